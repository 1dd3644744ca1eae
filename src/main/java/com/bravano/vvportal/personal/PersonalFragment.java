/*
 * Shows the "Me" screen as one of two panels, guest or member, chosen by ApiClient.isLoggedIn().
 * Buttons start work in UserInfoWorker, PersonalWorker and ApiClient. Results come back as
 * broadcasts, and the receiver forwards them to onAnswer from onCreateView until onDestroyView
 * unregisters it. onAnswer redraws the panels, the name, the status line or the message list. A
 * long press on a message requests its deletion, and the answer to that reloads the list.
 */
package com.bravano.vvportal.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.entity.MessageItem;
import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.worker.BuyListWorker;
import com.bravano.vvportal.worker.LoginStateHelper;
import com.bravano.vvportal.worker.PersonalWorker;
import com.bravano.vvportal.worker.UserInfoWorker;
import com.publish.azRD933.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The app info's "Me" page (menu type 3) over a home screen: a guest's way to the log-in panel; a member's name (edit
 * type 1), log-out, activation codes (the bought books then join the shelf through the buy list) and messages, a long
 * press deleting one.
 */
public class PersonalFragment extends BaseFragment {
    /**
     * Tag passed with each message-list load.
     */
    private static final String SIGN = "PersonalFragment";
    private View guest, member;
    private TextView name, message;
    private ListView messages;
    /**
     * Forwards every registered action to onAnswer.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onAnswer(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personal, container, false);
        guest = v.findViewById(R.id.personal_login);
        member = v.findViewById(R.id.personal_member);
        name = v.findViewById(R.id.personal_name);
        message = v.findViewById(R.id.personal_message);
        messages = v.findViewById(R.id.personal_messages);
        EditText nameInput = v.findViewById(R.id.personal_name_input);
        EditText codeInput = v.findViewById(R.id.personal_code_input);
        // The host has to be a HostActivity, which opens the log-in page.
        guest.setOnClickListener(view -> ((HostActivity) getActivity()).openLoginPage());
        v.findViewById(R.id.personal_logout).setOnClickListener(view -> logout());
        // Edit type 1 sends the typed text as the new name; edit_info_success then shows the saved
        // nickname.
        v.findViewById(R.id.personal_name_save).setOnClickListener(view -> UserInfoWorker.requestEditInfo(1, nameInput.getText().toString()));
        v.findViewById(R.id.personal_activate).setOnClickListener(view ->
                PersonalWorker.requestBookDetail(codeInput.getText().toString(), -1, -1, -1, -1, null, null, null));
        IntentFilter filter = new IntentFilter();
        // Nine actions are registered. The three onAnswer has no case for (setting_logout_fail,
        // edit_info_fail and personal_message_message_fail) fall to its default failure text.
        for (String action : new String[]{"global_login_notify", "setting_logout_success", "setting_logout_fail", "edit_info_success",
                "edit_info_fail", "activate_success", "activate_fail", "personal_message_message_success", "personal_message_message_fail"}) {
            filter.addAction(action);
        }
        // Registered here and unregistered in onDestroyView, so answers arrive only while the
        // views exist.
        BroadcastSender.registerReceiver(receiver, filter);
        showAccount();
        return v;
    }

    @Override
    public void onDestroyView() {
        BroadcastSender.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /** The guest's button, or the member's name and messages. */
    private void showAccount() {
        // Read before the login check, but used only when logged in.
        Account account = VVPApplication.instance.account;
        boolean loggedIn = ApiClient.isLoggedIn();
        guest.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        member.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // Each redraw clears the last status text.
        message.setText("");
        if (loggedIn) {
            name.setText(account.nickname);
            loadMessages();
        }
    }

    private void loadMessages() {
        // Type 81 is the same type a long-press deletion sends.
        PersonalWorker.loadPersonalData(SIGN, 81, false, 0, 20);
    }

    private void logout() {
        // A successful call hands the body and headers to UserInfoWorker; only a failed call shows
        // the failure text here.
        ApiClient.requestLogout(new ApiCallback() {
            @Override
            public void onSuccess(String body, Map<String, String> headers) {
                UserInfoWorker.executeLogout(body, headers);
            }

            @Override
            public void onError(Throwable error) {
                message.setText(R.string.personal_fail);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void onAnswer(Intent intent) {
        switch (intent.getAction()) {
            case "setting_logout_success":
                // A logout broadcast counts as success only with worker data 1. Any other value,
                // or none (read as 0), shows the failure text and keeps the member panel.
                if (intent.getIntExtra("KEY_WORKER_DATA", 0) != 1) {
                    message.setText(R.string.personal_fail);
                    return;
                }
                // LoginStateHelper is told first, then the panels are redrawn from the new login
                // state.
                LoginStateHelper.notifyLogoutSuccess();
                showAccount();
                break;
            case "global_login_notify":
                showAccount();
                break;
            case "edit_info_success":
                name.setText(VVPApplication.instance.account.nickname);
                break;
            case "activate_success":
                message.setText(R.string.personal_activated);
                // Once a code is accepted, the buy list is fetched for the user's id, passed as
                // text.
                BuyListWorker.fetchBuyList(String.valueOf(VVPApplication.instance.account.userId), 0);
                break;
            case "activate_fail":
                // The server's result code fills the refused message, or 0 when the broadcast has
                // none.
                message.setText(getString(R.string.login_refused, intent.getIntExtra("API_RESULT", 0)));
                break;
            case "personal_message_message_success":
                ArrayList<MessageItem> list = (ArrayList<MessageItem>) intent.getSerializableExtra("KEY_WORKER_DATA");
                if (list == null) {
                    // A message deleted: the list again.
                    loadMessages();
                } else {
                    showMessages(list);
                }
                break;
            default:
                // Covers the three fail actions and any other action.
                message.setText(R.string.personal_fail);
        }
    }

    private void showMessages(ArrayList<MessageItem> list) {
        ArrayList<String> rows = new ArrayList<>();
        for (MessageItem item : list) {
            // One row per message, with title and content on two lines, in list order, so a row's
            // position is also its index in list.
            rows.add(item.title + "\n" + item.content);
        }
        messages.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        // The long press reads the same list the adapter was built from; returning true consumes
        // the press.
        messages.setOnItemLongClickListener((parent, view, position, id) -> {
            PersonalWorker.submitPersonalAction(81, list.get(position).id, "delete");
            return true;
        });
    }
}
