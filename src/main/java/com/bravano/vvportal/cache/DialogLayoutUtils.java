/*
 * Sizes and places dialog windows using dimension resources or ScreenUtil screen sizes, and sets
 * cancel behaviour on DialogFragments. Each sizing method works on dialog.getWindow() and does
 * nothing when that window is null, so it must run once the dialog has a window. applyDialogLayout
 * holds the shared choice between fixed resource sizes on tablets and screen-based sizes on phones
 * or full-width requests.
 */
package com.bravano.vvportal.cache;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.publish.azRD933.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.display.ScreenUtil;

public class DialogLayoutUtils {

    public static void setDefaultDialogSize(Dialog dialog){
        Resources res = VVPApplication.instance.getResources();
        Window window = dialog.getWindow();
        if(window!= null){
            window.setGravity(Gravity.CENTER);
            // The one dimension is used for both width and height, giving a square window.
            int widthHeight = res.getDimensionPixelSize(R.dimen.helper_dialog_size);
            window.setLayout(widthHeight, widthHeight);
        }
    }

    public static void setViewerAudioDialogSize(Dialog dialog,Resources res){
        Window window = dialog.getWindow();
        if(window != null){
            window.setGravity(Gravity.CENTER);
            window.setLayout(res.getDimensionPixelSize(R.dimen.viewer_audio_progress_view_width),res.getDimensionPixelSize(R.dimen.viewer_audio_progress_view_height));
        }
    }

    public static void setDialogSize(Dialog dialog, Resources res, int dialogType) {
        // Never full width or height, so tablets get resource sizes and phones get the screen
        // width with the content height.
        applyDialogLayout(dialog, res, dialogType, false, false);
    }

    public static void applyDialogLayout(Dialog dialog, Resources res, int dialogType, boolean fullWidth, boolean fullHeight) {
        int width;
        int height;

        Window window = dialog.getWindow();
        if (window != null) {
            // Full width overrides device type: width is the screen width and fullHeight only
            // picks content height or full screen height.
            if (fullWidth) {
                width = ScreenUtil.getScreenWidth();
                if (!fullHeight)
                    height = ScreenUtil.getContentHeight();
                else
                    height = ScreenUtil.getScreenHeight();
            } else {
                // Tablets ignore fullHeight and use fixed sizes: dialogType 1 takes the
                // mod_password dimensions and any other value the login ones, so dialogType 0 on a
                // pad gives login_dialog_width by login_dialog_height.
                if (ScreenUtil.isPad()) {
                    switch (dialogType) {
                        case 1:
                            height = res.getDimensionPixelSize(R.dimen.mod_password_dialog_height);
                            width = res.getDimensionPixelSize(R.dimen.mod_password_dialog_width);
                            break;
                        default:
                            height = res.getDimensionPixelSize(R.dimen.login_dialog_height);
                            width = res.getDimensionPixelSize(R.dimen.login_dialog_width);
                            break;
                    }
                } else {
                    // Phones get the same screen-based size as the full-width path, so on a phone
                    // fullWidth changes nothing.
                    width = ScreenUtil.getScreenWidth();
                    if (!fullHeight)
                        height = ScreenUtil.getContentHeight();
                    else
                        height = ScreenUtil.getScreenHeight();
                }
            }

            window.setGravity(Gravity.CENTER);
            window.setLayout(width, height);
        }
    }

    public static void setDialogDismissable(DialogFragment dialog,boolean dismiss){
        // One flag drives both back-key and outside-touch cancelling.
        setDialogCancelable(dialog,dismiss,dismiss);
    }

    /**
     * 设置弹窗能否点击外部和用返回键取消
     */
    public static void setDialogCancelable(DialogFragment dialog, boolean cancelable, boolean canceledOnTouchOutside) {
        dialog.setCancelable(cancelable);
        // getDialog() is null until the DialogFragment has created its dialog, so this must be
        // called after that point.
        dialog.getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * 弹窗全屏
     */
    public static void setFullSize(Dialog dialog) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public static void setMenuDialogLayout(Dialog dialog, Resources res) {
        Window window = dialog.getWindow();
        if (window != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Phones in portrait span the full width; tablets and any landscape screen use a fixed
            // width, and START gravity pins that narrower panel to the leading edge.
            if(ScreenUtil.isPad() || ScreenUtil.isLandscape())
                width = res.getDimensionPixelSize(R.dimen.viewer_menu_dialog_width);
            window.setGravity(Gravity.START);
            window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public static void setPayDialogSize(Dialog dialog, Resources res) {
        Window window = dialog.getWindow();
        if(window != null){
            window.setGravity(Gravity.CENTER);
            window.setLayout(res.getDimensionPixelSize(R.dimen.pay_dialog_width),res.getDimensionPixelSize(R.dimen.pay_dialog_height));
        }
    }

    public static void setShareDialogSize(Dialog dialog,Resources res){
        Window window = dialog.getWindow();
        if(window != null){
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,res.getDimensionPixelSize(R.dimen.share_dialog_width));
        }
    }
}
