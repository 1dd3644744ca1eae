/*
 * Builds dialog fragments and shows them on a given FragmentManager: message dialogs through
 * MessageDialogFragment, plus the payment dialog and the share dialog. Several helpers first look
 * up a fragment by tag and do nothing if one is attached, so a repeat call cannot stack a second
 * dialog; showInputDialog, showOptionDialog and the share path skip this check. The share helpers
 * all funnel into showShareDialogFull, which asks ShareDialogFragment.canShow before creating
 * anything. That method shows under FRAG_VVP_SHARE, the tag dismissShareDialog looks up. Button
 * and message texts come from string resources.
 */
package com.bravano.vvportal.worker;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.publish.azRD933.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookInfo;
import com.bravano.vvportal.entity.Goods;
import com.bravano.vvportal.fragment.dialog.MessageDialogFragment;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.fragment.dialog.ShareDialogFragment;
import com.bravano.vvportal.image.CourseCoverLoader;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.support.CourseCardTextBuilder;

import java.util.ArrayList;

public class DialogHelper {
    /**
     * Shows a one-button message dialog under tag; a call while a fragment with that tag is
     * attached does nothing.
     */
    public static void showConfirmDialog(Resources res, FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f == null) {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    tag,
                    null,
                    res.getString(R.string.sts_12019),
                    res.getString(R.string.sts_14028),
                    null,
                    true,
                    true
            );
            dialog.show(fm, tag);
        }
    }

    /**
     * Shows a titled dialog with two button texts and a third text. The callback is set before
     * show, so it is in place when the dialog appears.
     */
    public static void showTwoButtonDialog(Resources res, FragmentManager fm, String tag, MessageDialogFragment.Callback callback) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f == null) {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    tag,
                    res.getString(R.string.sts_14041),
                    null,
                    res.getString(R.string.sts_14043),
                    res.getString(R.string.sts_14044),
                    res.getString(R.string.sts_14042),
                    false,
                    false
            );
            dialog.setCallback(callback);
            dialog.show(fm, tag);
        }
    }

    /**
     * Unlike the other message helpers, this one creates a new dialog even when the tag is already
     * in use. The input settings and callback are applied before show.
     */
    public static void showInputDialog(Resources res, FragmentManager fm, String tag, MessageDialogFragment.Callback callback, String defaultInput, String hint, int maxLength, String inputType) {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                tag,
                null,
                res.getString(R.string.sts_12018),
                res.getString(R.string.sts_14008),
                res.getString(R.string.sts_14027),
                true,
                true
        );
        dialog.setInputArgs(defaultInput, hint, maxLength, inputType);
        dialog.setCallback(callback);
        dialog.show(fm, tag);
    }

    /**
     * With showOneButton true, only a left text is given and the right text is null; otherwise
     * both texts come from resources. setSingleButton receives the same flag, so the layout
     * matches the texts chosen.
     */
    public static void showOptionDialog(Resources res, FragmentManager fm, String tag, boolean showOneButton, MessageDialogFragment.Callback callback) {
        String title = res.getString(R.string.sts_20004);
        String msg = res.getString(R.string.sts_20005);
        String leftButtonText;
        String rightButtonText;
        if (showOneButton) {
            leftButtonText = res.getString(R.string.sts_14028);
            rightButtonText = null;
        } else {
            leftButtonText = res.getString(R.string.sts_20007);
            rightButtonText = res.getString(R.string.sts_20006);
        }
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(tag, title, msg, leftButtonText, rightButtonText, false, false);
        dialog.setSingleButton(showOneButton);
        dialog.setCallback(callback);
        dialog.show(fm, tag);
    }

    /**
     * Uses the same tag that showShareDialogFull shows under; nothing happens when no share dialog
     * is attached.
     */
    public static void dismissShareDialog(FragmentManager fm) {
        Fragment shareDialog = fm.findFragmentByTag("FRAG_VVP_SHARE");
        if (shareDialog != null) {
            ((ShareDialogFragment) shareDialog).dismiss();
        }
    }

    /**
     * Creates the payment dialog only when no FRAG_PAY fragment exists. It sets the callback and
     * then shows the dialog through a transaction begun on fm.
     */
    public static void showPayDialog(FragmentManager fm, int level, int contentID, int indexID, String orgName, int copyRight, String orgAccount, String price, String mOrderNo, PayDialogFragment.Callback callback, Goods goods, String token, String uid, ArrayList<MediaItem> mediaItemList, int index, boolean isExperienceModel) {
        FragmentTransaction transaction = fm.beginTransaction();
        PayDialogFragment dialog = (PayDialogFragment) fm.findFragmentByTag("FRAG_PAY");
        if (dialog == null) {
            dialog = PayDialogFragment.newInstance(level, contentID, indexID, copyRight, orgAccount, price, orgName, mOrderNo, goods, token, uid, mediaItemList, index, isExperienceModel);
            dialog.setCallback(callback);
            dialog.show(transaction, "FRAG_PAY");
        }
    }

    /**
     * Shares the book with index 0 and progress 0.
     */
    public static void showShareDialog(FragmentManager fm, Book book) {
        showShareDialogAt(fm, book, 0, 0);
    }

    /**
     * Derives the cover url and description from the book, then shares with the QR code off,
     * publish and summary types -1 and catalog type 1. Index, progress and the book's share type
     * are passed through unchanged.
     */
    public static void showShareDialogAt(FragmentManager fm, Book book, int index, long progress) {
        String imgUrl = CourseCoverLoader.getCoverUrl(book);
        String alias = CourseCardTextBuilder.buildDescription(book);
        showShareDialogInternal(fm,
                false,
                -1,
                -1,
                book.id,
                book.name,
                1,
                book.type,
                alias,
                imgUrl,
                book.shareUrl,
                index,
                progress,
                book.shareType);
    }

    /**
     * Same path as showShareDialogAt, but for a BookInfo, with catalog type 2 and index, progress
     * and share type all 0.
     */
    public static void showShareDialogForItem(FragmentManager fm, BookInfo bookInfo) {
        String imgUrl = CourseCoverLoader.getCoverUrl(bookInfo);
        String alias = CourseCardTextBuilder.buildDescription(bookInfo);
        showShareDialogInternal(fm,
                false,
                -1,
                -1,
                bookInfo.id,
                bookInfo.name,
                2,
                bookInfo.type,
                alias,
                imgUrl,
                bookInfo.shareUrl,
                0,
                0,
                0);
    }

    /**
     * Fills in showMode 1 and an empty QR code content; both callers also pass showQrCode false.
     */
    private static void showShareDialogInternal(FragmentManager fm, boolean showQrCode, int publishType, int summaryType, int bookID, String bookName, int catalogType, int bookType, String alias, String imgUrl, String shareUrl, int currIndex, long currProgress, int shareType) {
        showShareDialogFull(fm, showQrCode, publishType, summaryType, bookID, bookName, catalogType, bookType, alias, imgUrl, shareUrl, currIndex, currProgress, 1, "", shareType);
    }

    public static void showShareDialogFull(FragmentManager fm, boolean showQrCode, int publishType, int summaryType, int bookID, String bookName, int catalogType, int bookType, String alias, String imgUrl, String shareUrl, int currIndex, long currProgress, int showMode, String qrCodeContent, int shareType) {
        // canShow receives only the identifying fields. When it returns false, no dialog is
        // created and the call returns silently.
        if (ShareDialogFragment.canShow(showQrCode, publishType, summaryType, bookID, bookName, catalogType, bookType, shareUrl)) {
            ShareDialogFragment shareDialog = ShareDialogFragment.newInstance(showQrCode, publishType, summaryType, bookID, bookName, catalogType, bookType, alias, imgUrl, shareUrl, currIndex, currProgress, showMode, qrCodeContent, shareType);
            shareDialog.show(fm, "FRAG_VVP_SHARE");
        }
    }

    /**
     * Takes the message text directly, and reads the button text from the application instance
     * rather than from a passed Resources.
     */
    public static void showMessageDialog(FragmentManager fm, String tag, String msg, MessageDialogFragment.Callback callback) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f == null) {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    tag,
                    null,
                    msg,
                    VVPApplication.instance.getString(R.string.sts_14028),
                    null,
                    true,
                    true
            );
            dialog.show(fm, tag);
            dialog.setCallback(callback);
        }
    }

    /**
     * Shows a single-button warning with texts from resources; like the confirm dialog, it does
     * nothing while the tag is attached.
     */
    public static void showWarningDialog(Resources res, FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f == null) {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    tag,
                    null,
                    res.getString(R.string.sts_14045),
                    res.getString(R.string.sts_14046),
                    null,
                    false,
                    false
            );
            dialog.show(fm, tag);
        }
    }
}
