package com.obvora.internal.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a GET request, kept in the order they were put. toString() gives the query
 * string with its leading "?", names and values URL-encoded, e.g. "?guid=abc&page=2&per_page=20".
 */
public class PulsateRequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public PulsateRequestParams() {
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            result.append(result.length() == 0 ? "?" : "&");
            try {
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }
}
