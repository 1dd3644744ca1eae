/*
 * Shows an organisation name as the title and a price as the message, with cancel and pay buttons
 * that report the choice to a callback. The two texts live in the arguments bundle, while the
 * callback is a plain field set separately.
 */
package com.bravano.vvportal.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.cache.DialogLayoutUtils;
import com.bravano.vvportal.entity.Goods;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.publish.azRD933.R;

import java.util.ArrayList;

/**
 * Shows an order (organisation and price) with pay and cancel. Paying is left to the callback:
 * this dialog marks nothing paid.
 */
public class PayDialogFragment extends BaseDialogFragment {

    public interface Callback {
        void onPayClick(boolean pay);
    }

    /**
     * Kept outside the arguments, so a recreated dialog has no callback until setCallback runs
     * again, and its taps are dropped until then.
     */
    private Callback callback;

    public static PayDialogFragment newInstance(int level, int contentID, int indexID, int copyRight, String orgAccount, String price, String orgName, String orderNo, Goods goods, String token, String uid, ArrayList<MediaItem> mediaItemList, int index, boolean isExperienceModel) {
        Bundle args = new Bundle();
        args.putString("orgName", orgName);
        args.putString("price", price);
        PayDialogFragment fragment = new PayDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("orgName"))
                .setMessage(requireArguments().getString("price"))
                .setNegativeButton(android.R.string.cancel, (d, which) -> report(false))
                .setPositiveButton(R.string.dialog_pay, (d, which) -> report(true))
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens in onStart, once the dialog window exists.
        DialogLayoutUtils.setPayDialogSize(getDialog(), getResources());
    }

    /**
     * Cancel reports false and pay reports true; with no callback set, the tap only closes the
     * dialog.
     */
    private void report(boolean pay) {
        if (callback != null) {
            callback.onPayClick(pay);
        }
    }
}
