/*
 * Describes one HTTP request for HttpAsyncTask: path, domain, method, timeouts, body and headers.
 * Instances come from withUrl or asJsonPost and are adjusted with setters that return the same
 * object for chaining. Headers merge a static map shared by every instance with the instance's own
 * map, and getHeaders builds that merge anew on each call.
 */
package com.obvora.internal.util.deferred;

import com.obvora.internal.util.Constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HttpConfig {
    /**
     * In milliseconds, as HttpURLConnection reads them, so 10 * 1000 gives ten seconds for both
     * reading and connecting.
     */
    public static final int DEFAULT_READ_TIMEOUT = 10 * 1000;
    public static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
    private String url;
    private int readTimeout = DEFAULT_READ_TIMEOUT;
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private HttpRequestMethod requestMethod = HttpRequestMethod.GET;
    private Map<String,String> headers = new HashMap<String, String>();
    /**
     * Static, so a header added here goes on every request that any config describes from then on.
     */
    private static final Map<String,String> globalHeaders = new HashMap<String, String>();
    /**
     * Prefix that the task joins to url without a separator to form the address.
     */
    private String domain = Constants.HTTPS_PATH;
    private String requestBody;

    private HttpConfig(String url) {
        this.url = url;
    }

    public static HttpConfig withUrl(String url) {
        return new HttpConfig(url);
    }

    public static HttpConfig asJsonPost(String url, String stringifiedJson) {
        HttpConfig httpConfig = new HttpConfig(url);
        httpConfig.requestMethod = HttpRequestMethod.POST;
        httpConfig.requestBody = stringifiedJson;
        httpConfig.addHeader("Content-Type", "application/json; charset=UTF-8");
        return httpConfig;
    }

    public static void addGlobalHeader(String key, String value) {
        globalHeaders.put(key, value);
    }



    /**
     * @return domain
     */
    public String getDomain() {
        return domain;
    }


    /**
     * @return url
     */
    public String getUrl() {
        return url;
    }


    /**
     * @return read timeout
     */
    public int getReadTimeout() {
        return readTimeout;
    }


    /**
     * @return this
     */
    public HttpConfig setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }


    /**
     * @return connectTimeout
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }


    /**
     * @return this
     */
    public HttpConfig setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }


    /**
     * @return HttpRequestMethod
     */
    public HttpRequestMethod getRequestMethod() {
        return requestMethod;
    }


    /**
     * @return this
     */
    public HttpConfig setRequestMethod(HttpRequestMethod requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }


    /**
     * @return this
     */
    public HttpConfig addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }


    /**
     * @return request headers
     */
    public Map<String,String> getHeaders() {
        Map<String, String> allHeaders = new HashMap<String, String>();
        allHeaders.putAll(globalHeaders);
        // Instance headers go in second and so replace global ones of the same name: global X-A=1
        // with instance X-A=2 yields 2.
        allHeaders.putAll(headers);
        // The caller gets a fresh read-only copy, so changing a config's headers takes addHeader
        // or addGlobalHeader.
        return Collections.unmodifiableMap(allHeaders);
    }

    public String getRequestBody() {
        return requestBody;
    }
}
