/*
 * Collects the account, phone and password fields and turns each of four buttons into the matching
 * LoginWorker request, tagged with this fragment's tag. Results come back as four event types,
 * which this fragment receives on the EventBus between onCreateView and onDestroyView. All four
 * are handled alike by onAnswer. Only the fields a button sends are checked for emptiness.
 */
package com.bravano.vvportal.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.login.event.BindAccountEvent;
import com.bravano.vvportal.login.event.LoginResultEvent;
import com.bravano.vvportal.login.event.RegisterResultEvent;
import com.bravano.vvportal.login.event.ResetPasswordEvent;
import com.bravano.vvportal.worker.LoginWorker;
import com.publish.azRD933.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The log-in form behind ForceLoginFragment.LoginCallback.showLoginForm: log in, register, reset the password or bind
 * a phone through LoginWorker. The form closes on result 1 and shows the server's refusal otherwise.
 */
public class LoginFormFragment extends BaseDialogFragment implements View.OnClickListener {
    private EditText accountInput, phoneInput, passwordInput;
    private TextView message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_form, container, false);
        accountInput = v.findViewById(R.id.form_account_input);
        phoneInput = v.findViewById(R.id.form_phone_input);
        passwordInput = v.findViewById(R.id.form_password_input);
        message = v.findViewById(R.id.form_message);
        // All four buttons share this fragment as their listener; onClick tells them apart by view
        // id.
        for (int id : new int[]{R.id.form_login_button, R.id.form_register_button, R.id.form_reset_button, R.id.form_bind_button}) {
            v.findViewById(id).setOnClickListener(this);
        }
        // Registered together with the view and unregistered in onDestroyView, so results arriving
        // after the view is gone are not delivered here.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** As the panel's log-in button, a button starts nothing while a field it sends is empty. */
    @Override
    public void onClick(View view) {
        Map<String, String> params = new HashMap<>();
        int id = view.getId();
        // Every button except bind sends account and password, and every button except login sends
        // the phone. So login sends two fields, bind one, and register and reset three.
        if (id != R.id.form_bind_button) {
            params.put("account", accountInput.getText().toString());
            params.put("password", passwordInput.getText().toString());
        }
        if (id != R.id.form_login_button) {
            params.put("phone", phoneInput.getText().toString());
        }
        // Any empty field stops the request; a field holding only spaces still passes.
        if (params.containsValue("")) {
            return;
        }
        if (id == R.id.form_bind_button) {
            // A new third-party member (answer 4013) binds its phone before it is signed in.
            if (VVPApplication.instance.pendingAccount != null) {
                // openid is added after the emptiness check, so its value is not checked. Without
                // a pending account, the bind goes out with the phone alone.
                params.put("openid", VVPApplication.instance.pendingAccount.openId);
            }
            LoginWorker.bindAccount(getTag(), params);
        } else if (id == R.id.form_login_button) {
            LoginWorker.loginAccount(true, getTag(), params);
        } else if (id == R.id.form_register_button) {
            LoginWorker.registerAccount(getTag(), params);
        } else {
            // Only the reset button reaches this branch, since it is the one remaining listener.
            LoginWorker.resetPassword(getTag(), params);
        }
    }

    /**
     * Result 1 closes the form; any other code is formatted into the login_refused string and
     * stays shown until the next answer.
     */
    private void onAnswer(int result) {
        if (result == 1) {
            dismiss();
        } else {
            message.setText(getString(R.string.login_refused, result));
        }
    }

    /**
     * Each result event lands on the main thread and goes to onAnswer, whichever button started
     * the request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginResultEvent e) {
        onAnswer(e.result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegister(RegisterResultEvent e) {
        onAnswer(e.result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetPassword(ResetPasswordEvent e) {
        onAnswer(e.result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBind(BindAccountEvent e) {
        onAnswer(e.result);
    }
}
