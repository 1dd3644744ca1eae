// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent: keeps the openid; login answers at once with a random openid and access token (no QQ here).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public String getOpenId() {
        return token.openId;
    }

    /** No QQ service here uses the access token. */
    public void setAccessToken(String accessToken, String expiresIn) {
    }

    public QQToken getQQToken() {
        return token;
    }

    /** The token QQ gives back after the user signs in, as its listener gets it (on the main thread). */
    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            answer.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            answer.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The QQ SDK answers only through the activity's result; here the answer comes unasked.
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(answer));
        return 0;
    }
}
