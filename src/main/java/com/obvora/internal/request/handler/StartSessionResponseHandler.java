/*
 * Updates the session manager's state from the outcome of a plain start-session request.
 */
package com.obvora.internal.request.handler;

import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.session.manager.SessionManager;

public class StartSessionResponseHandler {

    private final SessionManager sessionManager;
    private final String TAG = "StartSessionResponse";

    public StartSessionResponseHandler() {
        sessionManager = Injector.INSTANCE.getSessionManagerComponent().sessionManager();
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    /**
     * Success only sets the flag; unlike failure, it does not notify the listener.
     */
    public void onSuccess() {
        Log.d(TAG, "onSuccess");

        sessionManager.setSessionState(true);
    }

    /**
     * The listener, if set, gets an empty message before the state flips to false, so during the
     * callback the state has not yet changed.
     */
    public void onFailure() {
        Log.d(TAG, "onFailure");

        if (sessionManager.getListener() != null) {
            sessionManager.getListener().onFail("");
        }

        sessionManager.setSessionState(false);
    }
}
