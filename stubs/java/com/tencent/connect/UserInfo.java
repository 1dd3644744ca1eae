// Stand-in for the QQ open SDK's com.tencent.connect.UserInfo: there is no QQ profile here, so it answers an empty one.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        // Answers before returning; the QQ SDK answers later, after a network request.
        listener.onComplete(new JSONObject());
    }
}
