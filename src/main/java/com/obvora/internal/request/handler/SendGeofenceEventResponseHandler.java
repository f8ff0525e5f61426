/*
 * Response callbacks for sending a geofence event; each of the three stages only writes a debug
 * log line and touches no state.
 */
package com.obvora.internal.request.handler;

import android.util.Log;

public class SendGeofenceEventResponseHandler {

    private final String TAG = "SendGeofenceResponse";

    public SendGeofenceEventResponseHandler() {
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
