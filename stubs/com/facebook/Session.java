// Stand-in for com.facebook.Session of the Facebook Android SDK 3.x (no served build).
// A sign-in with no login screen: opening reports OPENING at once and OPENED a moment later (the
// time a user spends on Facebook's login dialog); state changes reach the session's callbacks on
// the main thread, as upstream posts them.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    // UiLifecycleHelpers between onResume and onPause follow the active session, as upstream
    // does through its ACTION_ACTIVE_SESSION_SET broadcast.
    static final List<UiLifecycleHelper> followers = new ArrayList<UiLifecycleHelper>();

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SessionState state = SessionState.CREATED;

    /** Upstream reads the app id and the cached token through the context; the stand-in needs neither. */
    public Session(Context context) {
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        Session old;
        synchronized (Session.class) {
            old = activeSession;
            activeSession = session;
        }
        if (old != session) {
            for (UiLifecycleHelper helper : new ArrayList<UiLifecycleHelper>(followers)) {
                helper.activeSessionChanged(old, session);
            }
        }
    }

    public final synchronized SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return getState().isOpened();
    }

    public final boolean isClosed() {
        return getState().isClosed();
    }

    /** How long the user takes on Facebook's login dialog, which the stand-in doesn't show. */
    static final long LOGIN_DIALOG_MS = 1500;

    /** Called by LoginButton; the stand-in has no login screen, so the session opens by itself. */
    public final void openForRead(List<String> readPermissions) {
        synchronized (this) {
            if (state != SessionState.CREATED) {
                throw new UnsupportedOperationException("Cannot call openForRead on a session in state " + state);
            }
        }
        changeState(SessionState.OPENING);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getState() == SessionState.OPENING) {
                    changeState(SessionState.OPENED);
                }
            }
        }, LOGIN_DIALOG_MS);
    }

    public final void closeAndClearTokenInformation() {
        SessionState current = getState();
        if (current == SessionState.CREATED || current == SessionState.OPENING) {
            changeState(SessionState.CLOSED_LOGIN_FAILED);
        } else if (current == SessionState.OPENED) {
            changeState(SessionState.CLOSED);
        }
    }

    public final void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public final void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    private void changeState(final SessionState newState) {
        synchronized (this) {
            state = newState;
        }
        final List<StatusCallback> toCall;
        synchronized (callbacks) {
            toCall = new ArrayList<StatusCallback>(callbacks);
        }
        for (final StatusCallback callback : toCall) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, newState, null);
                }
            });
        }
    }
}
