// Stand-in for the QQ open SDK's com.tencent.connect.auth.QQToken: holds the openid.
package com.tencent.connect.auth;

public class QQToken {
    public String openId;
}
