/*
 * Returns landscapePageSize only in landscape, for content that is not pictures only, when
 * LessonIdsHelper.matches accepts the state's lesson; otherwise pageSize.
 */
package com.bravano.vvportal.cache;

import com.bravano.vvportal.display.ScreenUtil;
import com.bravano.vvportal.viewer.state.ViewerState;

public class PageSizeSelector {
    public static int pickPageSize(boolean isOnlyPic, ViewerState state) {
        //横屏，非纯图片
        if (ScreenUtil.isLandscape() && !isOnlyPic && LessonIdsHelper.matches(state.lessonId, state.landscapePageSize, state.lessonIndex))
            return state.landscapePageSize;
        else return state.pageSize;
    }
}
