/*
 * Holds one book viewer's serializable display and reading state: page range and layout, portrait
 * and landscape crop rectangles, the visible view rectangle, zoom and pan values, plus annotation,
 * question bank, menu, bookmark and per-page maps. The constructor fills defaults and takes the
 * user id from the application's current account. The setCropRects and setViewRect methods unpack
 * flat float arrays into these fields. setCropRects also picks which crop rectangle becomes the
 * view rectangle based on the current screen orientation.
 */
package com.bravano.vvportal.viewer.state;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.display.ScreenUtil;
import com.bravano.vvportal.reader.BaseViewerState;
import com.bravano.vvportal.reader.book.annotation.model.PageAnnotation;
import com.bravano.vvportal.viewer.book.model.MenuItem;
import com.bravano.vvportal.viewer.questionbank.data.model.QuestionBankItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewerState extends BaseViewerState implements Serializable {
    public int currentPage;
    public int startPage;
    public int columnCount;
    public int pageCount;
    public int rotation;
    public int displayMode;
    public String bookName;
    public String bookKey;
    public int zoomLevel;
    public String pageUrlTemplate;
    public int firstPage;
    public int lastPage;
    public float cropLeft;
    public float cropTop;
    public float cropRight;
    public float cropBottom;
    public float altCropLeft;
    public float altCropTop;
    public float altCropRight;
    public float altCropBottom;
    public float viewLeft;
    public float viewTop;
    public float viewRight;
    public float viewBottom;
    public String pageTag;
    public boolean reversed;
    public float scale;
    public float translateX;
    public float translateY;
    public float offsetX;
    public float offsetY;
    public float pivotX;
    public float pivotY;
    public boolean locked;
    /**
     * Zoom steps, fixed at 1, 2 and 4 by the constructor; the array reference is final but its
     * elements can still be written.
     */
    public final float[] scaleLevels;
    public boolean animating;
    public boolean modified;
    public int minScale;
    public int maxScale;
    public boolean doublePage;
    public boolean smoothScroll;
    public boolean forceSingle;
    public boolean hasNote;
    public boolean hasMenu, readLimited;
    public int readLimitPage, lessonId, lessonIndex, pageSize, landscapePageSize;
    public int selectedPage;
    public int selectedIndex;

    public boolean cacheEnabled;

    public HashMap<Integer, PageAnnotation> annotations;
    public HashMap<String, QuestionBankItem> questionBanks;
    public ArrayList<MenuItem> menuItems;
    /**
     * List of bookmarked page numbers
     */
    public ArrayList<Integer> bookmarkPages;
    public HashMap<Integer, Boolean> pageFlags;
    public HashMap<String, ArrayList<Object>> pageExtras;
    public HashMap<Integer, Integer> pageIndexMap;

    public int extraPages;

    public ViewerState() {
        super();
        this.bookId = -1;
        Account account = VVPApplication.instance.account;
        // With no signed-in account the user id falls back to -1, the same sentinel used for
        // bookId.
        this.userId = account != null ? account.userId : -1;
        this.isReady = false;
        this.isVisible = true;
        this.startPage = 0;
        this.columnCount = 0;
        this.pageCount = 0;
        this.rotation = 0;
        this.displayMode = 0;
        this.isDirty = false;
        this.firstPageSingle = false;
        this.bookName = "";
        this.bookKey = "";
        this.zoomLevel = 1;
        this.pageUrlTemplate = "";
        this.firstPage = 1;
        this.lastPage = 1;
        this.cropLeft = 0.0F;
        this.cropTop = 0.0F;
        this.cropRight = 0.0F;
        this.cropBottom = 0.0F;
        this.altCropLeft = 0.0F;
        this.altCropTop = 0.0F;
        this.altCropRight = 0.0F;
        this.altCropBottom = 0.0F;
        this.viewLeft = 0.0F;
        this.viewTop = 0.0F;
        this.viewRight = 0.0F;
        this.viewBottom = 0.0F;
        this.isLocked = false;
        this.isClosed = false;
        this.pageTag = "";
        this.reversed = false;
        this.scale = 1.0F;
        this.translateX = 0.0F;
        this.translateY = 0.0F;
        this.pivotX = 0.0F;
        this.pivotY = 0.0F;
        this.locked = false;
        this.scaleLevels = new float[]{1.0F, 2.0F, 4.0F};
        this.isRecycled = false;
        this.animating = false;
        this.minScale = 1;
        this.maxScale = 2;
        this.doublePage = false;
        this.smoothScroll = false;
        this.forceSingle = false;
        this.hasNote = false;
        this.selectedPage = 0;
        this.selectedIndex = 0;
        this.cacheEnabled = true;
    }

    /**
     * Expects exactly 12 floats: indices 0-3 are the crop rectangle, 4-7 the alternate crop
     * rectangle, 8-9 the pivot, and 10-11 are read into locals. An array of any other length
     * leaves every field unchanged.
     */
    public void setCropRects(float[] newRects) {
        if (newRects.length == 12) {
            this.cropLeft = newRects[0];
            this.cropTop = newRects[1];
            this.cropRight = newRects[2];
            this.cropBottom = newRects[3];

            this.altCropLeft = newRects[4];
            this.altCropTop = newRects[5];
            this.altCropRight = newRects[6];
            this.altCropBottom = newRects[7];

            this.pivotX = newRects[8];
            this.pivotY = newRects[9];

            float viewportLeft = newRects[10];
            float viewportTop = newRects[11];

            // In landscape, unless single-page display is forced, the view takes the alternate
            // crop. For example, landscape with forceSingle false copies indices 4-7 into the view
            // fields, while portrait copies indices 0-3.
            if (ScreenUtil.isLandscape() && !forceSingle) {
                this.viewLeft = altCropLeft;
                this.viewTop = altCropTop;
                this.viewRight = altCropRight;
                this.viewBottom = altCropBottom;
            } else {
                this.viewLeft = cropLeft;
                this.viewTop = cropTop;
                this.viewRight = cropRight;
                this.viewBottom = cropBottom;
            }
        }
    }

    /**
     * Expects exactly 6 floats: indices 0-3 are the view rectangle and 4-5 the pivot. Any other
     * length is ignored and leaves the crop rectangles untouched.
     */
    public void setViewRect(float[] newRects) {
        if (newRects.length == 6) {
            this.viewLeft = newRects[0];
            this.viewTop = newRects[1];
            this.viewRight = newRects[2];
            this.viewBottom = newRects[3];

            this.pivotX = newRects[4];
            this.pivotY = newRects[5];
        }
    }
}
