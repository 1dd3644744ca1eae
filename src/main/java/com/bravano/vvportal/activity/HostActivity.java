package com.bravano.vvportal.activity;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bravano.vvportal.entity.Book;
import com.publish.azRD933.R;
import com.tencent.tauth.Tencent;

/** The base of the app's screens: what hosted fragments call on their activity. */
public class HostActivity extends FragmentActivity {
    public boolean isLoggingIn;
    public Tencent tencentApi;

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /** Readies QQ log-in for this screen. */
    public void refreshState() {
        if (tencentApi == null) tencentApi = Tencent.createInstance("-1", getApplicationContext());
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

    /** The log-in a locked item asks for. */
    public void openLoginPage() {
        showLoginRequired();
    }

    /** The purchase of a book that is not bought yet: bought through its activation code in the store. */
    public void openBuyPage(Book book, String from) {
        showToast(R.string.screens_buy_required);
    }

    public void showRecordError() {
        showToast(R.string.network_record_error);
    }
}
