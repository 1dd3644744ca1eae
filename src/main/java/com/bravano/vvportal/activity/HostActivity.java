package com.bravano.vvportal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.table.MenuDao;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.fragment.dialog.ForceLoginFragment;
import com.bravano.vvportal.fragment.dialog.LoginFormFragment;
import com.bravano.vvportal.login.event.AuthStateEvent;
import com.bravano.vvportal.login.event.BindAccountEvent;
import com.bravano.vvportal.login.event.LoginFailEvent;
import com.bravano.vvportal.login.event.LoginResultEvent;
import com.bravano.vvportal.login.event.LoginSessionEvent;
import com.bravano.vvportal.login.event.LoginUserEvent;
import com.bravano.vvportal.login.event.QqLoginCancelEvent;
import com.bravano.vvportal.login.event.QqLoginCompleteEvent;
import com.bravano.vvportal.login.event.QqLoginErrorEvent;
import com.bravano.vvportal.login.event.RegisterResultEvent;
import com.bravano.vvportal.model.app.AppData;
import com.bravano.vvportal.worker.LoginStateHelper;
import com.publish.azRD933.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The base of the app's screens: what hosted fragments call on their activity, and the forced-login panel. */
public class HostActivity extends FragmentActivity implements ForceLoginFragment.LoginCallback {
    private static final String LOGIN_PANEL = "FRAG_FORCE_LOGIN";
    private static final String LOGIN_FORM = "FRAG_LOGIN_FORM";
    public boolean isLoggingIn;
    public Tencent tencentApi;
    private final LoginAnswers loginAnswers = new LoginAnswers();

    /** QQ's answer to a log-in the panel started, handed to the panel as its events. */
    public final IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            EventBus.getDefault().post(new QqLoginCompleteEvent(response));
        }

        @Override
        public void onError(UiError error) {
            EventBus.getDefault().post(new QqLoginErrorEvent());
        }

        @Override
        public void onCancel() {
            EventBus.getDefault().post(new QqLoginCancelEvent());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a separate subscriber object, so a subclass that registers itself on EventBus
        // (BookStoreActivity) does not collide with these answers.
        EventBus.getDefault().register(loginAnswers);
        // Opened from the push notification (NotificationHelper): its messages are read.
        if (getIntent().getBooleanExtra("START_FROM_NOTIFICATION", false)) {
            VVPApplication.instance.clearPushMessages();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(loginAnswers);
        super.onDestroy();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /** A home screen's page for one of the app info's menus, made with the menu's name. */
    public interface MenuPage {
        Fragment create(String name);
    }

    /** The button of the app info's menu of the type, named as the menu: a tap shows its page over the container. */
    protected void showMenuButton(int type, int buttonId, int container, MenuPage page) {
        // The finally block closes the connection even when listing the menus throws.
        DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
        try {
            for (AppData.MenuItem menu : MenuDao.getInstance().listMenus(connection)) {
                // Several menus of the same type rebind the same button, and the last one's name
                // and page win.
                if (menu.type == type) {
                    Button button = findViewById(buttonId);
                    button.setText(menu.name);
                    button.setVisibility(View.VISIBLE);
                    // The page is made on every tap, so each tap pushes a new page onto the back
                    // stack.
                    button.setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                            .add(container, page.create(menu.name)).addToBackStack(null).commit());
                }
            }
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /** Readies QQ log-in for this screen. */
    public void refreshState() {
        if (tencentApi == null) {
            // Made once per activity; later calls keep the same instance.
            tencentApi = Tencent.createInstance("-1", getApplicationContext());
        }
    }

    public void showLoginRequired() {
        showToast(R.string.network_login_required);
    }

    public void showNetworkError() {
        showToast(R.string.network_init_net_fail);
    }

    public void showLinkError() {
        showToast(R.string.network_link_error);
    }

    /** The log-in a locked item asks for: the forced-login panel over this screen; Back closes it. */
    public void openLoginPage() {
        // Already showing: a second request adds no second panel.
        if (getSupportFragmentManager().findFragmentByTag(LOGIN_PANEL) != null) {
            return;
        }
        // The back stack entry is named, so hideLoginForm can pop to it by name.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ForceLoginFragment(), LOGIN_PANEL)
                .addToBackStack(LOGIN_PANEL).commit();
    }

    /** The purchase of a book that is not bought yet: bought through its activation code in the store. */
    public void openBuyPage(Book book, String from) {
        showToast(R.string.screens_buy_required);
    }

    public void showRecordError() {
        showToast(R.string.network_record_error);
    }

    /** A touch beside the panel's controls puts the keyboard away. */
    @Override
    public void resetLoginState() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The member the server names for a third-party log-in, kept for the next step. */
    @Override
    public void onLoginDataReceived(Account account) {
        VVPApplication.instance.pendingAccount = account;
    }

    /** While log-in is disabled the panel's controls start none (the flag the panel checks). */
    @Override
    public void setLoginEnabled(boolean enabled) {
        isLoggingIn = !enabled;
    }

    /** The account and password form (phone log-in, binding a phone); it stays when the panel closes. */
    @Override
    public void showLoginForm() {
        if (getSupportFragmentManager().findFragmentByTag(LOGIN_FORM) != null) {
            return;
        }
        // show commits without a back stack entry, so popping LOGIN_PANEL leaves the form in
        // place.
        new LoginFormFragment().show(getSupportFragmentManager(), LOGIN_FORM);
    }

    @Override
    public void hideLoginForm() {
        // Pops the panel's entry and everything above it. If no entry has that name, nothing is
        // popped.
        getSupportFragmentManager().popBackStack(LOGIN_PANEL, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void showKickNotice() {
        showToast(R.string.sts_12025);
    }

    /** A log-in started from the panel or its form: success closes the panel and tells the screens, a refusal unlocks it. */
    private void onLoginAnswer(boolean success) {
        Fragment panel = getSupportFragmentManager().findFragmentByTag(LOGIN_PANEL);
        // The form stays when the panel closes (a new third-party member binding its phone).
        if (panel == null ? getSupportFragmentManager().findFragmentByTag(LOGIN_FORM) == null : panel.getView() == null) {
            return;
        }
        // Controls are unlocked before either branch, so a refusal leaves them usable.
        setLoginEnabled(true);
        if (success) {
            hideLoginForm();
            LoginStateHelper.notifyLoginSuccess();
        } else if (panel != null) {
            // Only the panel has group_pro, so a refusal with the form alone shows no toast.
            panel.getView().findViewById(R.id.group_pro).setVisibility(View.GONE);
            showToast(R.string.login_fail);
        }
    }

    /** A third-party answer the panel's receiver decides on, with the member the server named; it ends the wait. */
    private void sendToPanel(String action, Account account) {
        // Unlocks even when no panel is there to receive the answer.
        setLoginEnabled(true);
        if (getSupportFragmentManager().findFragmentByTag(LOGIN_PANEL) == null) {
            return;
        }
        Intent intent = new Intent(action);
        // account may be null; "third_login_success" is sent without one.
        intent.putExtra("KEY_WORKER_DATA", account);
        BroadcastSender.sendBroadcast(intent);
    }

    /** The answers of the log-in workers (password, register and bind, then QQ and WeChat). */
    public class LoginAnswers {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPasswordLogin(LoginResultEvent e) {
            // A result of 1 is a success; any other value is a refusal.
            onLoginAnswer(e.result == 1);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRegister(RegisterResultEvent e) {
            onLoginAnswer(e.result == 1);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onBind(BindAccountEvent e) {
            onLoginAnswer(e.result == 1);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onThirdPartyLogin(AuthStateEvent e) {
            // Every auth-state event counts as a success.
            onLoginAnswer(true);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLoginFail(LoginFailEvent e) {
            onLoginAnswer(false);
        }

        /** 4013: a new third-party member binds a phone first. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onBindPhone(LoginSessionEvent e) {
            sendToPanel("third_login_bind_pn", e.account);
        }

        /** 1216: the member is signed in elsewhere; the panel keeps it and unlocks, and a success without the kick flag shows its notice. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onKickMember(LoginUserEvent e) {
            // Kick first, then success, so the panel already has the member when the success
            // arrives.
            sendToPanel("third_login_kick_member", e.account);
            sendToPanel("third_login_success", null);
        }
    }
}
