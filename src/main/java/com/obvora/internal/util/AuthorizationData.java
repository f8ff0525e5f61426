/*
 * Holds the three credentials an app must supply. The constructor checks them once, so code
 * reading the public final fields can rely on all three being non-null, the id and key being
 * exactly 64 characters, and the GCM id being non-empty.
 */
package com.obvora.internal.util;

public class AuthorizationData {

    public static final String TAG = "AuthorizationData";

    public final String APP_ID;
    public final String APP_KEY;
    public final String GCM_APP_ID;

    public AuthorizationData(String appId, String appKey, String gcmAppId) {
        if (appId == null) {
            throw new IllegalStateException("AuthorizationData - APP_ID is null");
        }
        if (appKey == null) {
            throw new IllegalStateException("AuthorizationData - APP_KEY is null");
        }
        if (gcmAppId == null || gcmAppId.isEmpty()) {
            throw new IllegalStateException("AuthorizationData - GCM_APP_ID is null or empty");
        }
        // The null checks must come first, because calling length() on a null id or key would
        // throw a NullPointerException instead of the descriptive IllegalStateException.
        if(appId.length()!=64){
            throw new IllegalStateException("AuthorizationData - APP_ID length must be 64");
        }
        if(appKey.length()!=64){
            throw new IllegalStateException("AuthorizationData - APP_KEY length must be 64");
        }
        APP_ID = appId;
        APP_KEY = appKey;
        GCM_APP_ID = gcmAppId;
    }
}
