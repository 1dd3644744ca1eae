/*
 * Builds a dialog that shows a book's name and share URL and, from its share button, hands the URL
 * as plain text to the system share chooser. newInstance stores the name and URL in the fragment
 * arguments, and onCreateDialog reads them back. onStart resizes the dialog once it is shown, and
 * canShow lets a caller first check for a positive id and a non-empty name and URL.
 */
package com.bravano.vvportal.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.cache.DialogLayoutUtils;
import com.publish.azRD933.R;

/**
 * Shares a book's link through the system chooser.
 */
public class ShareDialogFragment extends BaseDialogFragment {

    /** A share needs the book and its share URL. */
    public static boolean canShow(boolean showQrCode, int publishType, int summaryType, int bookID, String bookName, int catalogType, int bookType, String shareUrl) {
        return bookID > 0 && !TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(shareUrl);
    }

    /**
     * Only bookName and shareUrl are kept, as fragment arguments, so they survive the fragment
     * being recreated; every other parameter has no effect on the dialog.
     */
    public static ShareDialogFragment newInstance(boolean showQrCode, int publishType, int summaryType, int bookID, String bookName, int catalogType, int bookType, String alias, String imgUrl, String shareUrl, int currIndex, long currProgress, int showMode, String qrCodeContent, int shareType) {
        Bundle args = new Bundle();
        args.putString("bookName", bookName);
        args.putString("shareUrl", shareUrl);
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("bookName"))
                .setMessage(args.getString("shareUrl"))
                .setPositiveButton(R.string.screens_share, (d, which) -> {
                    // ACTION_SEND with type text/plain and EXTRA_TEXT offers the URL to any app
                    // that accepts shared text; the book name becomes the chooser's title.
                    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, args.getString("shareUrl"));
                    startActivity(Intent.createChooser(send, args.getString("bookName")));
                }).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing is done after super.onStart(), once getDialog() returns the dialog being shown.
        DialogLayoutUtils.setShareDialogSize(getDialog(), getResources());
    }
}
