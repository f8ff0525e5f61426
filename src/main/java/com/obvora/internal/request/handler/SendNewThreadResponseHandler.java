/*
 * Relays the outcome of creating a new thread to the thread fragment, passing back with it the
 * subject and category given at construction.
 */
package com.obvora.internal.request.handler;

import android.util.Log;

import com.obvora.internal.inbox.thread.ThreadFragment;

import org.json.JSONObject;

public class SendNewThreadResponseHandler {

    private final String TAG = "SendNewThreadResponse";

    private final ThreadFragment threadFragment;
    private final String subject;
    private final String category;
    private String message;

    public SendNewThreadResponseHandler(final ThreadFragment _threadFragment,
                                        final String _subject,
                                        final String _category) {
        threadFragment = _threadFragment;
        subject = _subject;
        category = _category;
    }

    public void onStart() {
        Log.d(TAG, "onStart");

    }

    public void onSuccess(JSONObject response) {
        Log.d(TAG, "onSuccess");

        // The fragment is called without a null check, so this handler needs a non-null one.
        threadFragment.sendNewThreadSuccess(response, subject, category);
    }

    public void onFailure() {
        Log.d(TAG, "onFailure");

        threadFragment.sendNewThreadFailure(message, subject, category);
    }

    public boolean getUseSynchronousMode() {
        return false;
    }
}
