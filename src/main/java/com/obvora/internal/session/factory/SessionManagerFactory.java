/*
 * Hands out one shared SessionManager, built lazily on the first createManager call and reused on
 * every later call.
 */
package com.obvora.internal.session.factory;

import android.util.Log;

import com.obvora.internal.session.manager.SessionManager;

public class SessionManagerFactory {

    private static final String TAG = "SessionManagerFactory";

    private static SessionManager sessionManager = null;

    /**
     * Only the first call runs the SessionManager constructor and its callback registration.
     */
    public static SessionManager createManager() {
        if (sessionManager == null) {
            Log.e(TAG, "Creating new manager");
            sessionManager = new SessionManager();
        } else{
            Log.e(TAG, "Returning existing manager");
        }
        return sessionManager;
    }
}
