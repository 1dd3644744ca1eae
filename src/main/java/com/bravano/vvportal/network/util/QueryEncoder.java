/*
 * Joins a map into a URL query string in the map's iteration order, with '&' only between pairs;
 * an empty map gives "".
 */
package com.bravano.vvportal.network.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class QueryEncoder {
    /** "k1=v1&k2=v2", each key and value URL-encoded as UTF-8. */
    public static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Uses URLEncoder's form encoding, so {"a b":"x&y"} gives "a+b=x%26y".
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
