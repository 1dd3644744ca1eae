package com.bravano.vvportal.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.DialogLayoutUtils;
import com.bravano.vvportal.support.QrCodeHelper;
import com.bravano.vvportal.worker.ShareImageHelper;
import com.publish.azRD933.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a book's link to WeChat (chat or moments, when this build has WeChat) or through the
 * system chooser; in QR mode it shows the QR code of the given content instead.
 */
public class ShareDialogFragment extends BaseDialogFragment {

    /** A QR share needs nothing more; a link share needs the book and its share URL. */
    public static boolean canShow(boolean showQrCode, int publishType, int summaryType, int bookID, String bookName, int catalogType, int bookType, String shareUrl) {
        return showQrCode || bookID > 0 && !TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(shareUrl);
    }

    public static ShareDialogFragment newInstance(boolean showQrCode, int publishType, int summaryType, int bookID, String bookName, int catalogType, int bookType, String alias, String imgUrl, String shareUrl, int currIndex, long currProgress, int showMode, String qrCodeContent, int shareType) {
        Bundle args = new Bundle();
        args.putBoolean("showQrCode", showQrCode);
        args.putString("bookName", bookName);
        args.putString("alias", alias);
        args.putString("imgUrl", imgUrl);
        args.putString("shareUrl", shareUrl);
        args.putString("qrCodeContent", qrCodeContent);
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(args.getString("bookName"));
        if (args.getBoolean("showQrCode")) {
            ImageView qr = new ImageView(requireContext());
            qr.setImageBitmap(QrCodeHelper.createQrBitmap(args.getString("qrCodeContent"), null));
            return builder.setView(qr).create();
        }
        String[] targets = ShareImageHelper.isWXShareEnabled()
                ? new String[]{getString(R.string.dialog_share_wechat), getString(R.string.dialog_share_moments), getString(R.string.dialog_share_more)}
                : new String[]{getString(R.string.dialog_share_more)};
        return builder.setItems(targets, (d, which) -> {
            if (which == targets.length - 1) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, args.getString("shareUrl"));
                startActivity(Intent.createChooser(send, args.getString("bookName")));
            } else {
                shareToWechat(which == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
            }
        }).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogLayoutUtils.setShareDialogSize(getDialog(), getResources());
    }

    private void shareToWechat(int scene) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(VVPApplication.instance, "-1", true);
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(VVPApplication.instance, R.string.sts_13053, Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle args = requireArguments();
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(args.getString("shareUrl")));
        msg.title = args.getString("bookName");
        msg.description = args.getString("alias");
        // The thumbnail is downloaded off the main thread, then WeChat is asked to send.
        VVPApplication.instance.executor.execute(() -> {
            Bitmap thumb = ShareImageHelper.loadBitmap(args.getString("imgUrl"));
            if (thumb != null) msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "share" + System.currentTimeMillis();
            req.message = msg;
            req.scene = scene;
            wxApi.sendReq(req);
        });
    }
}
