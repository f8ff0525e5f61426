/*
 * Ties the SDK session to the app's lifecycle. The constructor pulls collaborators from the
 * injector, reads the "sessionStart" preference into manageSessions and registers component and
 * activity lifecycle callbacks on the application. While manageSessions is true, activity creation
 * and resumption call startSession, which gets a GCM registration id and then sends the
 * start-session request. A TRIM_MEMORY_UI_HIDDEN trim ends the session, and stopPulsate also logs
 * out and turns management off. isSessionActive becomes true only through a setSessionState(true)
 * call made from outside this class.
 */
package com.obvora.internal.session.manager;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvora.internal.PulsateApp;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.gcm.GCMUtils;
import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.listener.IPulsateSessionStartListener;
import com.obvora.internal.pulsate.manager.PulsateManager;
import com.obvora.internal.realmdatabase.PulRealmUserEntities;
import com.obvora.internal.request.EndSessionRequest;
import com.obvora.internal.request.StartSessionGetDataRequest;
import com.obvora.internal.util.Logs;
import com.obvora.internal.util.deferred.DeferredHttpRequest;
import com.obvora.internal.util.deferred.HttpResponse;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.UUID;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {
    private final String TAG = "Start&";

    private String apiAccessToken;
    private UUID guid;

    /**
     * Together these flags make startSession a no-op while a session is active or starting; both
     * change only through startSession and setSessionState.
     */
    private boolean isSessionActive = false;
    private boolean isSessionStarting = false;

    /**
     * Keeps its initial value until a GCM registration succeeds; getGcmId and every
     * EndSessionRequest use whatever is stored here.
     */
    private String gcmRegisterID = "";
    private PulsateApp application;

    private PulsateManager pulsateManager;
    private InboxManager inboxManager;

    /**
     * Set on activity create, start and resume; cleared on pause, stop and the UI-hidden trim.
     */
    public Activity currentActivity = null;

    private final ComponentCallbacks2 callbacks = new ComponentCallbacks2() {

        @Override
        public void onTrimMemory(int level) {
            // Only the UI-hidden level, which Android sends once all of the app's UI has gone to
            // the background, ends the session; every other trim level is ignored.
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                if (Logs.LOG_ACTIVITY_LIFE) {
                    Log.d(TAG, "Session Ending");
                }

                currentActivity = null;
                // The in-app message is dismissed before background mode is set, and the image
                // memory cache is emptied before the session ends.
                pulsateManager.dismissInAppMessage();
                pulsateManager.setBackgroundMode();

                ImageLoader imageLoader = Injector.INSTANCE.getAppContextComponent().imageLoader();
                imageLoader.clearMemoryCache();

                endSession();

                System.gc();
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onLowMemory() {
            //handle low memory
            System.gc();
        }
    };

    private IPulsateSessionStartListener listener = null;

    public IPulsateSessionStartListener getListener() {
        return listener;
    }

    public void setListener(IPulsateSessionStartListener _listener) {
        listener = _listener;
    }


    /**
     * Drives foreground mode and session starts from activity events; registered by
     * registerApplicationLifeCallbacks.
     */
    private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = activity;

            pulsateManager.setForegroundMode();

            // startSession itself rejects the call when a session is active or starting, so
            // repeated creations do not send duplicate start requests.
            if (manageSessions) {
                if (activity.getIntent().getExtras() != null && !activity.getIntent().getExtras().isEmpty() &&
                        !activity.getIntent().getExtras().getString("startActivity", "").equals("")) {
                    startSession();
                } else {
                    startSession();
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            currentActivity = activity;

            pulsateManager.setForegroundMode();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
            // The pulsate manager receives the resumed activity before showInAppMessage is called.
            pulsateManager.setCurrentActivity(activity);

            pulsateManager.showInAppMessage();

            pulsateManager.setForegroundMode();

            // Resuming during an active session reaches startSession's guard, so a set listener
            // gets onFail("Session is active or is starting already") on each such resume.
            if (manageSessions) {
                startSession();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (Logs.LOG_ACTIVITY_LIFE) {
                Log.d(TAG, "onActivityPaused ");
            }
            // The next activity's create, start or resume sets this field again.
            currentActivity = null;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (Logs.LOG_ACTIVITY_LIFE) {
                Log.d(TAG, "onActivityStopped");
            }
            currentActivity = null;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (Logs.LOG_ACTIVITY_LIFE) {
                Log.d(TAG, "onActivitySaveInstanceState");
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (Logs.LOG_ACTIVITY_LIFE) {
                Log.d(TAG, "onActivityDestroyed");
            }

            System.gc();
        }
    };

    /**
     * Public and mutable: startSession sets it true and stopPulsate sets it false, and this class
     * never writes the change back to the "sessionStart" preference.
     */
    public boolean manageSessions = false;

    public SessionManager() {
        if (Logs.LOG_SESSION_MANAGER) {
            Log.d(TAG, "SessionManager Constructor");
        }

        // The manager registers itself with the injector before fetching the application, pulsate
        // and inbox managers it depends on.
        Injector.INSTANCE.initSessionManagerComponent(this);
        application = Injector.INSTANCE.getAppContextComponent().application();
        pulsateManager = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
        inboxManager = Injector.INSTANCE.getInboxManagerComponent().inboxManager();

        // Defaults to false when the preference is absent, so lifecycle events start no session
        // until startSession is called directly.
        manageSessions = Injector.INSTANCE.getAppContextComponent().sharedPreferences().getBoolean("sessionStart", false);

        // Lifecycle events can reach this instance only after this registration.
        registerApplicationLifeCallbacks();

        if (manageSessions) {
            if (currentActivity != null) {
                startSession();
            }
        }
    }

    /**
     * Checks both flags, sets isSessionStarting, and then requests a GCM id; only a successful
     * registration goes on to send the start-session request.
     */
    public void startSession() {
        if (!isSessionActive && !isSessionStarting) {
            if (Logs.LOG_SESSION_MANAGER) {
                Log.d(TAG, "Session Starting");
            }
            // Turning management on here means later activity creations and resumes keep trying to
            // start sessions.
            manageSessions = true;
            isSessionStarting = true;

            // Safe to call repeatedly, because registerApplicationLifeCallbacks removes each
            // callback before adding it again.
            registerApplicationLifeCallbacks();

            GCMUtils.initGCM(new GCMUtils.GcmRegistrationListener() {
                @Override
                public void onGcmRegistrationSuccess(String gcmRegisterID) {
                    // The id is passed straight to the request, and it is stored in the field only
                    // after that request has been started.
                    initSession(gcmRegisterID, false);

                    SessionManager.this.gcmRegisterID = gcmRegisterID;
                }

                @Override
                public void onGcmRegistrationFailure(String errorMessage) {
                    Log.e(TAG, "onGcmRegistrationFailure" + errorMessage);

                    if (listener != null) {
                        // A set listener gets the GCM error text appended to
                        // "onGcmRegistrationFailure".
                        listener.onFail("onGcmRegistrationFailure" + errorMessage);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onFail("Session is active or is starting already");
            }
        }
    }

    public String getGcmId() {
        return gcmRegisterID;
    }

    /**
     * Builds the start-session request from the GCM id and background flag and starts it;
     * startSession always passes false, and no result is handled here.
     */
    private void initSession(String gcmRegisterID, boolean isBg) {
        if (Logs.LOG_SESSION_MANAGER) {
            Log.d(TAG, "Session Init");
        }

        //start new session request
        StartSessionGetDataRequest startSessionGetDataRequest = new StartSessionGetDataRequest(gcmRegisterID, isBg);
        startSessionGetDataRequest.startHttpRequest();
    }

    private void finalizeSession() {

    }

    /**
     * Turns session management off, dismisses any in-app message and clears the image memory cache
     * before ending the session.
     */
    public void stopPulsate() {
        manageSessions = false;
        pulsateManager.dismissInAppMessage();
        ImageLoader imageLoader = Injector.INSTANCE.getAppContextComponent().imageLoader();
        imageLoader.clearMemoryCache();
        // With no active session, this only resets both flags; no logout is sent.
        if (!isSessionActive) {
            if (Logs.LOG_SESSION_MANAGER) {
                Log.d(TAG, "Trying to end session but session isnt active");
            }

            setSessionState(false);
        } else {
            // Both outcomes clear "startSessionRequest", mark the session inactive, send
            // EndSessionRequest and save the user; they differ only in what "logoutRequest" ends
            // up holding.
            DeferredHttpRequest.post("/api/mobile/v2/general/logout", getLogoutRequest())
                    .then(new DoneCallback<HttpResponse>() {
                @Override
                public void onDone(HttpResponse result) {
                    Log.e(TAG, "onDone");

                    SharedPreferences settings = Injector.INSTANCE.getAppContextComponent().sharedPreferences();
                    SharedPreferences.Editor editor = settings.edit();
                    // After a successful logout, no logout body stays stored.
                    editor.putString("logoutRequest", "");
                    editor.putString("startSessionRequest", "");
                    editor.apply();

                    setSessionState(false);

                    EndSessionRequest endSessionRequest = new EndSessionRequest(gcmRegisterID);
                    endSessionRequest.startHttpRequest();

                    saveUserToSharedPreferences();
                }
            }).fail(new FailCallback<HttpResponse>() {
                @Override
                public void onFail(HttpResponse result) {
                    Log.e(TAG, "onFail");

                    SharedPreferences settings = Injector.INSTANCE.getAppContextComponent().sharedPreferences();
                    SharedPreferences.Editor editor = settings.edit();
                    // On failure the logout JSON is stored, built anew by this call from the user
                    // table as it stands now.
                    editor.putString("logoutRequest", getLogoutRequest());
                    editor.putString("startSessionRequest", "");
                    editor.apply();

                    saveUserToSharedPreferences();

                    setSessionState(false);

                    EndSessionRequest endSessionRequest = new EndSessionRequest(gcmRegisterID);
                    endSessionRequest.startHttpRequest();
                }
            });

            System.gc();
        }
    }

    /**
     * Copies eight fields of the first stored user into a JSON string under the "user" preference.
     * An empty user table writes nothing and keeps any earlier value.
     */
    private void saveUserToSharedPreferences() {
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        // Refreshing first makes the query see the latest committed user data.
        realm.refresh();

        RealmResults<PulRealmUserEntities> usersList = realm.where(PulRealmUserEntities.class).findAll();
        if (!usersList.isEmpty()) {
            try {
                PulRealmUserEntities userEntity = usersList.get(0);
                JSONObject userObject = new JSONObject();
                userObject.put("guid", userEntity.getGuid());
                userObject.put("firstName", userEntity.getFirstName());
                userObject.put("lastName", userEntity.getLastName());
                userObject.put("avatar", userEntity.getAvatar());
                userObject.put("email", userEntity.getEmail());
                userObject.put("alias", userEntity.getAlias());
                userObject.put("gender", userEntity.getGender());
                userObject.put("age", userEntity.getAge());
                SharedPreferences settings = Injector.INSTANCE.getAppContextComponent().sharedPreferences();
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("user", userObject.toString());
                editor.apply();

            } catch (JSONException e) {
                // A JSONException leaves the preference unchanged, and the realm is still closed
                // below.
                e.printStackTrace();
            }
        }
        realm.close();
    }

    /**
     * Builds the logout body from the application GUID plus the first user's alias when the alias
     * is non-empty; with no user or an empty alias, the body holds only "guid". It returns null if
     * JSON building fails.
     */
    private String getLogoutRequest() {
        try {
            JSONObject logoutRequest = new JSONObject();
            logoutRequest.put("guid", Injector.INSTANCE.getAppContextComponent().applicationGUID());
            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();
            RealmResults<PulRealmUserEntities> pulRealmUserEntities = realm.where(PulRealmUserEntities.class).findAll();
            if (!pulRealmUserEntities.isEmpty()) {
                if (!pulRealmUserEntities.first().getAlias().isEmpty()) {
                    logoutRequest.put("alias", pulRealmUserEntities.first().getAlias());
                }
            }
            realm.close();

            return logoutRequest.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike stopPulsate, this sends no logout and leaves manageSessions unchanged, so the next
     * activity creation or resume starts a new session.
     */
    private void endSession() {
        if (!isSessionActive) {
            if (Logs.LOG_SESSION_MANAGER) {
                Log.d(TAG, "Trying to end session but session isnt active");
            }

            // Resetting here also clears isSessionStarting, so an unfinished start no longer
            // blocks startSession.
            setSessionState(false);
        } else {
            // The user is saved before the end request is sent and before the session is marked
            // inactive.
            saveUserToSharedPreferences();

            EndSessionRequest endSessionRequest = new EndSessionRequest(gcmRegisterID);
            endSessionRequest.startHttpRequest();

            setSessionState(false);

            System.gc();
        }
    }


    public boolean getSessionState() {
        return isSessionActive;
    }

    /**
     * Always clears isSessionStarting: passing true completes a start, and passing false ends or
     * abandons one.
     */
    public void setSessionState(boolean _sessionState) {
        if (Logs.LOG_SESSION_MANAGER) {
            Log.d(TAG, "Setting Session state to " + _sessionState);
        }

        isSessionActive = _sessionState;
        isSessionStarting = false;
    }

    /**
     * Each callback is removed before it is added, so calls from both the constructor and
     * startSession leave one registration of each.
     */
    private void registerApplicationLifeCallbacks() {
        if (Logs.LOG_ACTIVITY_LIFE) {
            Log.d(TAG, "registerApplicationLifeCallbacks");
        }

        application.unregisterComponentCallbacks(callbacks);
        application.registerComponentCallbacks(callbacks);

        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
}
