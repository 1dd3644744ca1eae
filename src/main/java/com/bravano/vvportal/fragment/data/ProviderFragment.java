/*
 * Holds a single ProviderListener reference that other code sets and reads; because onCreate calls
 * setRetainInstance(true), the fragment instance and so this reference survive activity
 * recreation.
 */
package com.bravano.vvportal.fragment.data;

import android.content.Context;
import android.os.Bundle;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.listener.ProviderListener;

public class ProviderFragment extends BaseFragment {
    private ProviderListener provider;

    public ProviderListener getProvider() {
        return provider;
    }

    public void setProvider(ProviderListener provider) {
        this.provider = provider;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
