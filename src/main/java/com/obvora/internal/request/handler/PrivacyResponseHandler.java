/*
 * Logs each stage of a privacy request under one tag and does nothing else; it holds no state.
 */
package com.obvora.internal.request.handler;

import android.util.Log;

public class PrivacyResponseHandler {

    private final String TAG = "PrivacyResponse";

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onSuccess() {
        Log.d(TAG, "onSuccess");
    }

    public void onFailure() {
        Log.d(TAG, "onFailure");
    }
}
