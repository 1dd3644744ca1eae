package com.bravano.vvportal;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: hands the attach to {@link #onAttachContext(Context)}.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hook runs only after super.onAttach, so a subclass sees an attached fragment.
        onAttachContext(context);
    }

    protected void onAttachContext(Context context) {
    }
}
