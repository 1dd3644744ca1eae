/*
 * Binds ForceLoginFragment's view fields to views of its inflated layout and releases them again.
 * ButterKnife.bind in ForceLoginFragment.onCreateView builds this binding, and the Unbinder it
 * returns is unbound in onDestroyView.
 */
package com.bravano.vvportal.fragment.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.volley.toolbox.NetworkImageView;

import com.publish.azRD933.R;

public class ForceLoginFragment_ViewBinding implements Unbinder {
    private ForceLoginFragment target;

    /**
     * Each lookup fails with an exception naming the field if the layout lacks that id. The typed
     * lookups also fail if the view has a different class.
     */
    public ForceLoginFragment_ViewBinding(ForceLoginFragment target, View source) {
        this.target = target;

        target.groupPro = Utils.findRequiredView(source, R.id.group_pro, "field 'groupPro'");
        target.accountInput = Utils.findRequiredViewAsType(source, R.id.account_input, "field 'accountInput'", EditText.class);
        target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'passwordInput'", EditText.class);
        target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginButton'", Button.class);
        target.qqLoginButton = Utils.findRequiredViewAsType(source, R.id.qq_login_button, "field 'qqLoginButton'", Button.class);
        target.wechatLoginButton = Utils.findRequiredViewAsType(source, R.id.wechat_login_button, "field 'wechatLoginButton'", Button.class);
        target.phoneLoginButton = Utils.findRequiredViewAsType(source, R.id.phone_login_button, "field 'phoneLoginButton'", Button.class);
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", NetworkImageView.class);
        target.bindPhoneLayout = Utils.findRequiredView(source, R.id.bind_phone_layout, "field 'bindPhoneLayout'");
        target.wechatLayout = Utils.findRequiredView(source, R.id.wechat_layout, "field 'wechatLayout'");
        target.qqLayout = Utils.findRequiredView(source, R.id.qq_layout, "field 'qqLayout'");
        target.thirdLoginLayout = Utils.findRequiredView(source, R.id.third_login_layout, "field 'thirdLoginLayout'");
    }

    @Override
    public void unbind() {
        ForceLoginFragment target = this.target;
        // The target is cleared on the first call, so a second unbind throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the fragment's references to the destroyed view
        // hierarchy.
        target.groupPro = null;
        target.accountInput = null;
        target.passwordInput = null;
        target.loginButton = null;
        target.qqLoginButton = null;
        target.wechatLoginButton = null;
        target.phoneLoginButton = null;
        target.avatarView = null;
        target.bindPhoneLayout = null;
        target.wechatLayout = null;
        target.qqLayout = null;
        target.thirdLoginLayout = null;
    }
}
