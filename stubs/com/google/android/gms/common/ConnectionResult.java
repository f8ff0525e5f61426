// Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services (no served build).
// The stand-in GoogleApiClient never fails to connect, so no ConnectionResult is ever handed to
// the app; the methods it calls on one only have to compile: there is never a resolution to start.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
