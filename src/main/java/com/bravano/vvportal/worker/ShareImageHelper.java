package com.bravano.vvportal.worker;

import android.graphics.Bitmap;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.BitmapUtil;
import com.publish.azRD933.R;

import java.io.IOException;

/** Which outside services this build is set up for (res bools), and share thumbnails. */
public class ShareImageHelper {
    public static boolean isPushEnabled() {
        // Read from res bools on each call. The values are fixed per build.
        return VVPApplication.instance.getResources().getBoolean(R.bool.push_enabled);
    }

    public static boolean isWechatEnabled() {
        return VVPApplication.instance.getResources().getBoolean(R.bool.wechat_enabled);
    }

    public static boolean isQqEnabled() {
        return VVPApplication.instance.getResources().getBoolean(R.bool.qq_enabled);
    }

    /** The image at the URL, scaled to a share thumbnail, or null when it cannot be had. */
    public static Bitmap loadBitmap(String url) {
        try {
            // Scaled to 150 by 150. IO failures and runtime errors both give null instead of
            // throwing.
            return BitmapUtil.loadBitmap(url, null, 150, 150);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
