/*
 * Receives a request's outcome: the body and response headers, or the error.
 */
package com.bravano.vvportal.network;

import java.util.Map;

public interface ApiCallback {
    void onSuccess(String body, Map<String, String> headers);

    void onError(Throwable error);
}
