package com.bravano.vvportal.fragment.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publish.azRD933.R;

public class ForceLoginFragment_ViewBinding implements Unbinder {
    private ForceLoginFragment target;

    public ForceLoginFragment_ViewBinding(ForceLoginFragment target, View source) {
        this.target = target;

        target.groupPro = Utils.findRequiredView(source, R.id.group_pro, "field 'groupPro'");
    }

    @Override
    public void unbind() {
        ForceLoginFragment target = this.target;
        // Calling unbind twice is rejected instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.groupPro = null;
    }
}
