package com.obvora.internal.util.deferred;

/**
 * The HTTP methods the deferred requests use; getMethod() is the name given to
 * HttpURLConnection.setRequestMethod.
 */
public enum HttpRequestMethod {
    GET("GET"),
    POST("POST"),
    PUT("PUT");

    private final String method;

    HttpRequestMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
