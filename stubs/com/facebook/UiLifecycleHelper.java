// Stand-in for com.facebook.UiLifecycleHelper of the Facebook Android SDK 3.x (no served build).
// Keeps the activity's StatusCallback on the active session between onResume and onPause.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session(activity));
        }
    }

    public void onResume() {
        Session session = Session.getActiveSession();
        if (session != null && callback != null) {
            session.addCallback(callback);
        }
        synchronized (Session.followers) {
            if (!Session.followers.contains(this)) {
                Session.followers.add(this);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stand-in's login has no screen of its own, so there is no result to hand on.
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
        synchronized (Session.followers) {
            Session.followers.remove(this);
        }
        Session session = Session.getActiveSession();
        if (session != null && callback != null) {
            session.removeCallback(callback);
        }
    }

    public void onDestroy() {
    }

    void activeSessionChanged(Session oldSession, Session newSession) {
        if (callback == null) {
            return;
        }
        if (oldSession != null) {
            oldSession.removeCallback(callback);
        }
        if (newSession != null) {
            newSession.addCallback(callback);
        }
    }
}
