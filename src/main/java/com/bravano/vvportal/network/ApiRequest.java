/*
 * Wraps a Volley string request so that an ApiCallback gets either the decoded body together with
 * the response headers, or the error. Volley calls parseNetworkResponse first, and it keeps the
 * headers in a field. deliverResponse later passes the body and those headers to the callback.
 */
package com.bravano.vvportal.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose body and response headers go to an ApiCallback. The body is decoded with the
 * charset the response names (Volley's ISO-8859-1 when it names none).
 */
public class ApiRequest extends Request<String> {
    final Map<String, String> params;
    ApiCallback callback;
    private Map<String, String> responseHeaders;

    public ApiRequest(int method, String url, Map<String, String> params, ApiCallback callback) {
        // No Volley error listener is passed in; errors reach the callback through the
        // deliverError override instead.
        super(method, url, null);
        this.params = params;
        this.callback = callback;
        // Responses are not cached, so each request goes to the network.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The headers are kept here so that deliverResponse, which Volley runs after parsing, can
        // pass them to the callback.
        responseHeaders = response.headers;
        try {
            return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), null);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String body) {
        callback.onSuccess(body, responseHeaders);
    }

    @Override
    public void deliverError(VolleyError error) {
        callback.onError(error);
    }
}
