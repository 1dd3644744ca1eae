/*
 * Builds request parameters on top of the base map from ApiClient.params(). One method builds the
 * third-party log-in as a multipart request with an optional JPEG head image. The others build the
 * media playlist fields, optionally with signature fields. buildParams is buildSignedParams with
 * eTime 0, which leaves the signature fields out.
 */
package com.bravano.vvportal.network;

import android.graphics.Bitmap;

import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.config.ApiConfig;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.upload.FilePart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ParamBuilder {
    /** The third-party log-in: the platform's user, and the head image as the file "headimg". */
    public static MultipartRequest buildThirdLoginRequest(String openid, String unionid, int source, int area, int sex, String nickname,
                                                          Bitmap headImage, Object birthday, Object phone, String channel) {
        // Starts from ApiClient's base map, so its entries go out together with the log-in fields.
        HashMap<String, String> params = ApiClient.params();
        params.put("openid", openid);
        params.put("unionid", unionid);
        params.put("source", String.valueOf(source));
        params.put("area", String.valueOf(area));
        params.put("sex", String.valueOf(sex));
        params.put("nickname", nickname);
        params.put("channel", channel);
        HashMap<String, FilePart> files = new HashMap<>();
        // Without a head image the files map stays empty and the request carries only text parts.
        if (headImage != null) {
            File file = CacheFiles.getHeadImgFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The bitmap is written as a quality 90 JPEG to the cache's head image file, which
                // is then sent as the part "headimg".
                headImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
                files.put("headimg", new FilePart("headimg", file));
            } catch (IOException e) {
                // An IOException is logged rather than thrown, and the request is still built and
                // returned.
                ErrorLogger.log(e);
            }
        }
        return new MultipartRequest(ApiConfig.getApiUrl() + "/Member/thirdLogin", params, files);
    }

    /** The fields of a media playlist request (MediaRoutes reads book_id and media_id). */
    public static Map<String, String> buildParams(int courseId, String sequence, int appId, String identifier, int mediaId, int bookId) throws JSONException {
        // eTime 0 turns the signature branch off, so only the six playlist fields join the base
        // map.
        return buildSignedParams(courseId, sequence, appId, identifier, mediaId, bookId, 0, 0);
    }

    /** As buildParams, with the key's time and user; signPwd is the session token the key is signed with. */
    public static HashMap<String, String> buildSignedParams(int courseId, String sequence, int appId, String identifier, int mediaId, int bookId, int eTime, int userId) {
        HashMap<String, String> params = ApiClient.params();
        params.put("course_id", String.valueOf(courseId));
        params.put("sequence", sequence);
        params.put("app_id", String.valueOf(appId));
        params.put("identifier", identifier);
        params.put("media_id", String.valueOf(mediaId));
        params.put("book_id", String.valueOf(bookId));
        // Only a non-zero eTime adds e_time, user_id and signPwd; with eTime 0, userId is ignored.
        if (eTime != 0) {
            params.put("e_time", String.valueOf(eTime));
            params.put("user_id", String.valueOf(userId));
            // signPwd copies whatever is already under "token" in the base map; with no token
            // there, String.valueOf turns the null into the text "null".
            params.put("signPwd", String.valueOf(params.get("token")));
        }
        return params;
    }
}
