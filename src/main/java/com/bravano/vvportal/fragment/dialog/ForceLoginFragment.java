/*
 * Login screen with account/password and WeChat/QQ log-in, hosted by a HostActivity that also
 * serves as its LoginCallback. onClick starts a log-in attempt, sets hostActivity.isLoggingIn and
 * shows the groupPro overlay. Results arrive as LoginReceiver broadcasts or QQ EventBus events,
 * and most of them reset the buttons and report to the callback. In bind-phone mode the view is
 * hidden and the callback is asked to show the form at once. ButterKnife binds the view fields in
 * onCreateView and unbinds them in onDestroyView.
 */
package com.bravano.vvportal.fragment.dialog;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;
import com.publish.azRD933.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.image.CourseCoverLoader;
import com.bravano.vvportal.login.event.QqLoginCancelEvent;
import com.bravano.vvportal.login.event.QqLoginCompleteEvent;
import com.bravano.vvportal.login.event.QqLoginErrorEvent;
import com.bravano.vvportal.worker.LoginStateHelper;
import com.bravano.vvportal.worker.LoginWorker;
import com.bravano.vvportal.worker.ShareImageHelper;
import com.bravano.vvportal.worker.ThirdPartyLoginWorker;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 被迫登录的fragment
 */
public class ForceLoginFragment extends BaseFragment implements View.OnClickListener{

    private LoginReceiver receiver;
    private String fragmentTag;
    private HostActivity hostActivity;
    private Unbinder unbinder;
    /**
     * The two enabled flags are read from ShareImageHelper in onCreateView and decide which
     * third-party controls are shown.
     */
    private boolean bindPhoneMode, wechatEnabled, qqEnabled;
    private LoginCallback callback;
    /**
     * Created only when WeChat is enabled.
     */
    private IWXAPI api;

    public EditText accountInput;

    public EditText passwordInput;

    public Button loginButton;

    public Button qqLoginButton;

    public Button wechatLoginButton;

    public Button phoneLoginButton;

    public NetworkImageView avatarView;

    public View bindPhoneLayout;

    public View wechatLayout;

    public View qqLayout;

    public View thirdLoginLayout;

    /**
     * Progress overlay shown while a log-in is in progress.
     */
    View groupPro;

    @Override
    protected void onAttachContext(Context context) {
        // Only a HostActivity may host this fragment; any other activity fails this cast. The
        // reference is dropped again in onDetach.
        hostActivity = (HostActivity) getActivity();
        callback = (LoginCallback) hostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag is made unique per instance by appending the creation time, so onDestroy cancels only
        // this fragment's network requests.
        fragmentTag = ForceLoginFragment.class.getSimpleName() + System.currentTimeMillis();

        Bundle bundle = getArguments();
        // Without arguments, bindPhoneMode stays false and the normal form is shown.
        if (bundle != null) {
            bindPhoneMode = bundle.getBoolean("KEY_BIND_PHONE", false);
        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        unbinder = ButterKnife.bind(this, v);
        wechatEnabled = ShareImageHelper.isWechatEnabled();
        qqEnabled = ShareImageHelper.isQqEnabled();
        // The overlay consumes every touch, so controls under it cannot be pressed while it is
        // visible.
        groupPro.setOnTouchListener((view, motionEvent) -> true);

        if (bindPhoneMode) {
            // In bind-phone mode no click or text listeners are bound, so the hidden controls do
            // nothing.
            v.setVisibility(View.INVISIBLE);
            callback.showLoginForm();
        } else {
            v.setVisibility(View.VISIBLE);
            setupViews();
            bindListeners();
            if (wechatEnabled) refreshActivityState();
            if (wechatEnabled) initWxApi();
        }

        // Any touch that reaches the root resets the host's login state and is consumed.
        v.setOnTouchListener((view, motionEvent) -> {
            callback.resetLoginState();
            return true;
        });

        // Registration is paired with the unregister in onDestroyView, so events and broadcasts, whose
        // handlers touch the views, arrive only while the view exists.
        registerLoginReceiver();
        EventBus.getDefault().register(this);
        return v;
    }

    /**
     * Example traces: isKickMember false shows the kick notice. With true and pageFrom 1, it falls
     * through to the same notice. With true and pageFrom 1110, a toast appears, log-in is disabled
     * and the form is hidden. With true and any other pageFrom, such as -1, log-in stays enabled
     * and the form is hidden.
     */
    private void handleThirdKick(Intent intent) {
        int pageFrom = intent.getIntExtra("KEY_WORKER_DATA", -1);
        boolean isKickMember = intent.getBooleanExtra("KEY_IS_THIRD_KICK_MEMBER", false);
        if (isKickMember) {
            boolean isLoginEnabled = true;
            if (pageFrom != 1) {
                if (pageFrom == 1110) {
                    hostActivity.showToast(R.string.sts_12025);
                    isLoginEnabled = false;
                }
                callback.setLoginEnabled(isLoginEnabled);
                callback.hideLoginForm();
                return;
            }
        }
        callback.showKickNotice();
    }

    private void refreshActivityState() {
        hostActivity.refreshState();
    }

    private void registerLoginReceiver() {
        receiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("third_login_set_btn_true");
        filter.addAction("third_login_fail");
        filter.addAction("third_login_kick_member");
        filter.addAction("third_login_bind_pn");
        filter.addAction("third_login_success");
        BroadcastSender.registerReceiver(receiver, filter);
    }

    private void initWxApi() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例 WXAPIFactory.createWXAPI(Context,"wxappid",true)
        api = WXAPIFactory.createWXAPI(VVPApplication.instance, "-1", true);

        // 将应用的appId注册到微信
        api.registerApp("-1");
    }

    /**
     * Clears hostActivity.isLoggingIn so onClick accepts a new attempt, restores clickability and
     * hides the overlay.
     */
    private void resetLoginButtons() {
        hostActivity.isLoggingIn = false;
        loginButton.setClickable(true);
        qqLoginButton.setClickable(true);
        wechatLoginButton.setClickable(true);
        phoneLoginButton.setClickable(true);
        wechatLayout.setClickable(true);
        qqLayout.setClickable(true);

        groupPro.setVisibility(View.GONE);
    }

    /**
     * With both providers, both entries and the shared container are shown. With one provider, the
     * container is hidden and that entry drops its placement beside the other, then centres in its
     * parent. With neither, all three are hidden.
     */
    private void updateLoginLayout() {
        if (wechatEnabled && qqEnabled) {
            wechatLayout.setVisibility(View.VISIBLE);
            qqLayout.setVisibility(View.VISIBLE);
            thirdLoginLayout.setVisibility(View.VISIBLE);
        } else {
            thirdLoginLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams wechatLayoutRL;
            RelativeLayout.LayoutParams qqLayoutRL;
            if (wechatEnabled) {
                wechatLayout.setVisibility(View.VISIBLE);
                qqLayout.setVisibility(View.GONE);
                wechatLayoutRL = (RelativeLayout.LayoutParams)wechatLayout.getLayoutParams();
                wechatLayoutRL.removeRule(RelativeLayout.START_OF);
                wechatLayoutRL.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else if (qqEnabled) {
                wechatLayout.setVisibility(View.GONE);
                qqLayout.setVisibility(View.VISIBLE);
                qqLayoutRL = (RelativeLayout.LayoutParams)qqLayout.getLayoutParams();
                qqLayoutRL.removeRule(RelativeLayout.END_OF);
                qqLayoutRL.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                wechatLayout.setVisibility(View.GONE);
                qqLayout.setVisibility(View.GONE);
                thirdLoginLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bindListeners() {
        loginButton.setOnClickListener(ForceLoginFragment.this);
        qqLoginButton.setOnClickListener(ForceLoginFragment.this);
        wechatLoginButton.setOnClickListener(ForceLoginFragment.this);
        phoneLoginButton.setOnClickListener(ForceLoginFragment.this);
        wechatLayout.setOnClickListener(ForceLoginFragment.this);
        qqLayout.setOnClickListener(ForceLoginFragment.this);
        // Both fields share the same logic, and each watcher rereads both fields, so either edit
        // updates the login button.
        accountInput.addTextChangedListener(new LoginTextWatcher());
        passwordInput.addTextChangedListener(new LoginTextWatcher());
    }

    private void setupViews() {
        // A logged-in viewer gets no QQ, phone or bind-phone options. Otherwise QQ is hidden only
        // if another login is active, and the third-party layout follows the enabled flags.
        if (LoginStateHelper.isViewerLoggedIn()) {
            qqLoginButton.setVisibility(View.GONE);
            phoneLoginButton.setVisibility(View.GONE);
            bindPhoneLayout.setVisibility(View.GONE);
        } else {
            if (LoginStateHelper.isOtherLoggedIn()) {
                qqLoginButton.setVisibility(View.GONE);
            }
            updateLoginLayout();
        }
        // Without an account, no avatar is loaded.
        if (VVPApplication.instance.account == null) {
            return;
        }
        // Example: imageDomain "D" and headImage "h.png" give "D/h.png".
        String url = VVPApplication.instance.appInfo.imageDomain + "/" + VVPApplication.instance.account.headImage;
        CourseCoverLoader.load(avatarView, url);
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged with fragmentTag, which the account log-in in onClick uses.
        VVPApplication.instance.cancelRequests(fragmentTag);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes before unbind, so no broadcast or event handler can touch the view
        // fields after they are nulled.
        BroadcastSender.unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        hostActivity = null;
        super.onDetach();
    }

    /**
     * Each case except success resets the buttons and hides the form. Success goes through
     * handleThirdKick.
     */
    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "third_login_success":
                        handleThirdKick(intent);
                        break;
                    case "third_login_fail":
                        callback.setLoginEnabled(true);
                        resetLoginButtons();
                        callback.hideLoginForm();
                        break;
                    case "third_login_set_btn_true":
                        resetLoginButtons();
                        callback.hideLoginForm();
                        break;
                    case "third_login_kick_member":
                        // The account travels as a Serializable under KEY_WORKER_DATA; it is cast
                        // and passed on as is.
                        Account account = (Account) intent.getSerializableExtra("KEY_WORKER_DATA");
                        callback.onLoginDataReceived(account);
                        resetLoginButtons();
                        callback.hideLoginForm();
                        break;
                    case "third_login_bind_pn":
                        callback.showLoginForm();
                        callback.hideLoginForm();
                        break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginComplete(QqLoginCompleteEvent e) {
        // QQ completion is handed to ThirdPartyLoginWorker with the host's Tencent API. The
        // overlay stays up until a later broadcast resets it.
        ThirdPartyLoginWorker.handleQqLogin(hostActivity.tencentApi, e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginCancel(QqLoginCancelEvent e) {
        // Cancel and error are handled identically: the buttons are reset, log-in is re-enabled
        // and the form is hidden.
        resetLoginButtons();
        callback.setLoginEnabled(true);
        callback.hideLoginForm();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginError(QqLoginErrorEvent e) {
        resetLoginButtons();
        callback.setLoginEnabled(true);
        callback.hideLoginForm();
    }

    /**
     * Implemented by the host activity, which onAttachContext casts to this type.
     */
    public interface LoginCallback {
        void resetLoginState();
        void onLoginDataReceived(Account account);
        void setLoginEnabled(boolean enabled);
        void showLoginForm();
        void hideLoginForm();
        void showKickNotice();
    }

    /** Starts the log-in the control stands for; the progress overlay blocks the others meanwhile. */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Phone login skips the in-progress guard and does not show the overlay.
        if (id == R.id.phone_login_button) {
            callback.showLoginForm();
            return;
        }
        if (hostActivity.isLoggingIn) {
            return;
        }
        if (id == R.id.login_button) {
            // The selected state is set by LoginTextWatcher only when both fields are non-empty,
            // so an unselected button means a field is empty.
            if (!loginButton.isSelected()) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("account", accountInput.getText().toString());
            params.put("password", passwordInput.getText().toString());
            LoginWorker.loginAccount(true, fragmentTag, params);
        } else if (id == R.id.wechat_login_button || id == R.id.wechat_layout) {
            ThirdPartyLoginWorker.sendWechatAuth(api, 2);
        } else if (id == R.id.qq_login_button || id == R.id.qq_layout) {
            hostActivity.tencentApi.login(hostActivity, "all", hostActivity.qqLoginListener);
        } else {
            // Unknown ids return before the in-progress flag and overlay are set.
            return;
        }
        // Set only after an attempt has started; resetLoginButtons clears it.
        hostActivity.isLoggingIn = true;
        groupPro.setVisibility(View.VISIBLE);
    }

    class LoginTextWatcher implements TextWatcher {

        /**
         * Example: account "a" with an empty password leaves the button unselected; filling the
         * password selects it.
         */
        public void afterTextChanged(Editable s) {
            String accountText = accountInput.getText().toString();
            String passwordText = passwordInput.getText().toString();
            boolean isLoginEnabled = false;
            if (!TextUtils.isEmpty(accountText) && !TextUtils.isEmpty(passwordText)) {
                isLoginEnabled = true;
            }
            loginButton.setSelected(isLoginEnabled);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
}
