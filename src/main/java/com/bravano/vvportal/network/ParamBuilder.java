package com.bravano.vvportal.network;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

// Interface first: the bodies come in with VVPApplication.
public class ParamBuilder {
    public static MultipartRequest buildThirdLoginRequest(String openid, String unionid, int source, int area, int sex, String nickname,
                                                          Bitmap headImage, Object birthday, Object phone, String channel) { throw new UnsupportedOperationException(); }

    public static Map<String, String> buildParams(int courseId, String sequence, int appId, String identifier, int mediaId, int bookId) throws JSONException { throw new UnsupportedOperationException(); }

    public static HashMap<String, String> buildSignedParams(int courseId, String sequence, int appId, String identifier, int mediaId, int bookId, int eTime, int userId) { throw new UnsupportedOperationException(); }
}
