/*
 * Wraps one MultipartRequest, sent through ApiClient.postMultipart, as an RxJava Single that
 * succeeds with the parsed code and body or fails.
 */
package com.bravano.vvportal.network.upload;

import android.util.Pair;

import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.network.MultipartRequest;

import java.util.Map;

import io.reactivex.Single;

import org.json.JSONObject;

public class RequestSender {
    /** Emits (the response's "code" as text, the body); fails when the request is not sent or fails. */
    public static Single<Pair<String, String>> send(MultipartRequest request) {
        // The request goes out inside create, so it is sent once for each subscription.
        return Single.create(emitter -> {
            boolean sent = ApiClient.postMultipart(request, new ApiCallback() {
                @Override
                public void onSuccess(String body, Map<String, String> headers) {
                    try {
                        // optString yields "" when "code" is missing; a body that is not JSON
                        // fails the Single instead.
                        emitter.onSuccess(new Pair<>(new JSONObject(body).optString("code"), body));
                    } catch (Exception e) {
                        // tryOnError, unlike onError, does not route the error elsewhere when the
                        // subscriber can no longer receive it.
                        emitter.tryOnError(e);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    emitter.tryOnError(error);
                }
            });
            // A false return from postMultipart fails the Single with "not sent".
            if (!sent) {
                emitter.tryOnError(new IllegalStateException("not sent"));
            }
        });
    }
}
