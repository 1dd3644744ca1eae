package com.bravano.vvportal;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments: hands the attach to {@link #onAttachContext(Context)}.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hook runs only after super.onAttach, so the fragment is already attached to the
        // context when a subclass handles it.
        onAttachContext(context);
    }

    protected void onAttachContext(Context context) {
    }
}
