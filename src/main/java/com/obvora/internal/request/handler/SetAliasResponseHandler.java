/*
 * Response callbacks for a set-alias request; success and failure alike only log a debug line and
 * change no state.
 */
package com.obvora.internal.request.handler;

import android.util.Log;

public class SetAliasResponseHandler {

    private final String TAG = "SetAliasResponse";

    public SetAliasResponseHandler() {
    }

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
