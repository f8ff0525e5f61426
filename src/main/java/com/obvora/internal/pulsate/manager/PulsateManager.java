/*
 * Acts as the SDK's public entry point and turns each call into work for sub-managers, local Realm
 * records, shared preference flags or HTTP requests. The constructors inject the application,
 * record the app's display name once, and create the beacon, session, GPS, in-app and inbox
 * managers. startPulsateSession later waits for the fine location permission and then re-creates
 * the beacon and GPS managers, and it also re-creates the session manager. When a session starts
 * successfully, the server's geofences, beacons and in-app message pass through the session
 * listener into the GPS, beacon and in-app managers. Profile changes are written to the first
 * stored user row and also queued as update records through updateProperty. Events, privacy
 * changes and unread-count queries go straight out as HTTP requests.
 */
package com.obvora.internal.pulsate.manager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.obvora.external.pulsate.listener.IPulsateBeaconMonitorNotifierListener;
import com.obvora.external.pulsate.listener.IPulsateBeaconRangeNotifierListener;
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.PulsateApp;
import com.obvora.internal.beacon.factory.BeaconFactory;
import com.obvora.internal.beacon.manager.PulsateBeaconManager;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulCustomEventEntity;
import com.obvora.internal.entities.PulGeoFenceEntity;
import com.obvora.internal.entities.PulInAppMessageEntity;
import com.obvora.internal.gps.factory.GpsFactory;
import com.obvora.internal.gps.manager.GpsManager;
import com.obvora.internal.inappmessage.InAppFactory;
import com.obvora.internal.inappmessage.InAppManager;
import com.obvora.internal.inbox.factory.InboxFactory;
import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.listener.IPulsateSaveCustomEventListener;
import com.obvora.internal.listener.IPulsateSessionStartListener;
import com.obvora.internal.realmdatabase.PulRealmAppData;
import com.obvora.internal.realmdatabase.PulRealmBeaconEntities;
import com.obvora.internal.realmdatabase.PulRealmGeoFenceEntities;
import com.obvora.internal.realmdatabase.PulRealmUpdateUserEntities;
import com.obvora.internal.realmdatabase.PulRealmUserEntities;
import com.obvora.internal.request.GetInboxRequest;
import com.obvora.internal.request.PrivacyRequest;
import com.obvora.internal.request.SendCustomEventRequest;
import com.obvora.internal.request.UpdateUserRequest;
import com.obvora.internal.request.listener.GetUnreadCountRequestListener;
import com.obvora.internal.session.factory.SessionManagerFactory;
import com.obvora.internal.session.manager.SessionManager;
import com.obvora.internal.util.AuthorizationData;
import com.obvora.internal.util.Constants;
import com.obvora.internal.util.Logs;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.json.JSONArray;

public class PulsateManager implements IPulsateManager {

    /**
     * Listeners handed in through setBeaconMonitorNotifier and setBeaconRangeNotifier. This class
     * only stores them in these public fields and never calls them itself.
     */
    public IPulsateBeaconMonitorNotifierListener monitorListener;
    public IPulsateBeaconRangeNotifierListener rangeListener;

    /**
     * Log tag for the Log.d messages written when an input is rejected as empty.
     */
    private final String TAG = "Pulsate PulsateManager";

    /**
     * Filled in by the app context component in the constructors. It must be set before
     * SaveAppName, SaveAuthData, startBeaconManager or startGpsManager use it as the context.
     */
    @Inject
    PulsateApp application;

    /**
     * Each of these is created in the constructors, so most methods find them non-null. The start
     * and idle methods replace these references with fresh factory results rather than reusing
     * them.
     */
    private SessionManager sessionManager = null;
    private PulsateBeaconManager beaconManager = null;
    private GpsManager gpsManager = null;
    private InboxManager inboxManager = null;
    private InAppManager inAppManager = null;

    /**
     * The component is initialised before injection, and injection happens before SaveAppName
     * reads the application. Only then are the sub-managers created. No scanning, GPS or session
     * starts until one of the startPulsateSession methods is called.
     */
    public PulsateManager(){
        Injector.INSTANCE.initPulsateManagerComponent(this);
        Injector.INSTANCE.getAppContextComponent().inject(this);
        Logs.showLog(Logs.LOG_PULSATE_MANAGER, "PulsateManager Constructor");
        this.startInboxManager();
        SaveAppName();
        beaconManager = BeaconFactory.createManager();
        sessionManager = SessionManagerFactory.createManager();
        gpsManager = GpsFactory.createManager();
        inAppManager = InAppFactory.createManager();
    }

    /**
     * Same set-up as the no-argument constructor, except that the given authorization values are
     * saved first. The inbox and other managers are therefore created only after the application
     * component has been rebuilt with those values.
     */
    public PulsateManager(AuthorizationData _authData) {
        Logs.showLog(Logs.LOG_PULSATE_MANAGER, "PulsateManager Constructor");
        Injector.INSTANCE.initPulsateManagerComponent(this);
        Injector.INSTANCE.getAppContextComponent().inject(this);
        SaveAuthData(_authData);
        this.startInboxManager();
        SaveAppName();
        beaconManager = BeaconFactory.createManager();
        sessionManager = SessionManagerFactory.createManager();
        gpsManager = GpsFactory.createManager();
        inAppManager = InAppFactory.createManager();
    }

    /**
     * Stores the host app's display name in a PulRealmAppData row, and only when no such row
     * exists yet, so later constructions leave it unchanged. When the app declares a label
     * resource (labelRes non-zero), that string is resolved. Otherwise the label is loaded through
     * the package manager.
     */
    private void SaveAppName() {
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        // Refreshing brings this Realm instance up to the latest committed state before the
        // emptiness check, so a row written elsewhere is seen and not duplicated.
        realm.refresh();
        RealmResults<PulRealmAppData> pulAppDataList = realm.where(PulRealmAppData.class).findAll();
        if(pulAppDataList.isEmpty()){
            int stringId = application.getApplicationInfo().labelRes;
            realm.beginTransaction();
            PulRealmAppData appData = realm.createObject(PulRealmAppData.class);
            appData.setAppName(stringId != 0 ? application.getString(stringId)
                    : application.getApplicationInfo().loadLabel(application.getPackageManager()).toString());
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Copies the three authorization values into static fields of Constants, which makes them
     * process-wide rather than per instance. It then calls initApplicationComponent with the
     * injected application, so application must already be injected when this runs.
     */
    private void SaveAuthData(AuthorizationData _authData){
        Constants.APP_ID = _authData.APP_ID;
        Constants.APP_KEY = _authData.APP_KEY;
        Constants.GCM_APP_ID = _authData.GCM_APP_ID;
        Injector.INSTANCE.initApplicationComponent(application);
    }

    /**
     * Replaces the session manager with a new one and attaches a listener that feeds the server's
     * start-up data into the other managers. The session is started here only when the new session
     * manager already has a current activity; otherwise the listener is attached but no session is
     * started.
     */
    private void startSessionManager() {
        sessionManager =  SessionManagerFactory.createManager();
        sessionManager.setListener(new IPulsateSessionStartListener() {
            @Override
            public void onSuccess(List<PulRealmBeaconEntities> pulBeaconEntitiesList, List<PulGeoFenceEntity> pulGeoFenceEntitiesList, JSONArray pulPolygonGeofenceEntitiesList, PulInAppMessageEntity inAppMessageEntity) {
                // On success, geofences are handled first and beacons second. The in-app message
                // is then passed to the in-app manager before showInAppMessage is asked to display
                // it, so the show call acts on the message just received.
                updateGeofences(pulGeoFenceEntitiesList, pulPolygonGeofenceEntitiesList);
                updateBeaconManager(pulBeaconEntitiesList);
                setInAppMessage(inAppMessageEntity);
                showInAppMessage();
            }

            // Failure is ignored: there is no retry and no state change, so the managers keep
            // whatever data they already had.
            @Override
            public void onFail(String error) {

            }
        });
        if(sessionManager.currentActivity!=null)
            sessionManager.startSession();

    }

    /**
     * Starts beacon scanning only once ACCESS_FINE_LOCATION is granted. Without the permission, a
     * one-shot Timer calls this method again on its own thread after 5000 ms, so the check repeats
     * every five seconds until the permission arrives. Each attempt uses a new Timer. Once
     * granted, a new beacon manager replaces the field and is started.
     */
    private void startBeaconManager() {
        int PM1 = ContextCompat.checkSelfPermission(application, android.Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasPermission1 = PM1 == PackageManager.PERMISSION_GRANTED;
        if(!hasPermission1) {
            // Retry until the location permission has been granted
            final Timer myTimer = new Timer("startBeaconManager", false);
            TimerTask task = new TimerTask() {
                public void run() {
                    // Cancelling inside run ends this Timer's non-daemon thread after its single
                    // run. The recursive call then schedules a fresh Timer if the permission is
                    // still missing.
                    myTimer.cancel();
                    startBeaconManager();
                }
            };
            myTimer.schedule(task, 5000);
        } else {
            beaconManager = BeaconFactory.createManager();
            beaconManager.start();
        }
    }

    /**
     * Stops the beacon and GPS services when idleMode is true and starts them again when it is
     * false. Each manager is touched only if its field is already non-null. In that case the field
     * is first replaced with a fresh factory result, and stop or start is called on that result.
     */
    public void setIdleMode(boolean idleMode) {
        if (idleMode) {
            if (beaconManager != null) {
                beaconManager = BeaconFactory.createManager();
                beaconManager.stopBeaconService();
            }

            if (gpsManager != null) {
                gpsManager = GpsFactory.createManager();
                gpsManager.stopGpsService();
            }

        } else {
            if (beaconManager != null) {
                beaconManager = BeaconFactory.createManager();
                beaconManager.start();
            }


            if (gpsManager != null) {
                gpsManager = GpsFactory.createManager();
                gpsManager.start();
            }
        }
    }

    /**
     * Mirrors startBeaconManager for GPS. It uses the same permission check and the same
     * five-second self-rescheduling timer, then creates and starts a new GPS manager once
     * ACCESS_FINE_LOCATION is granted.
     */
    private void startGpsManager() {
        int PM1 = ContextCompat.checkSelfPermission(application, android.Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasPermission1 = PM1 == PackageManager.PERMISSION_GRANTED;
        if(!hasPermission1) {
            // Retry until the location permission has been granted
            final Timer myTimer = new Timer("startGpsManager", false);
            TimerTask task = new TimerTask() {
                public void run() {
                    myTimer.cancel();
                    startGpsManager();
                }
            };
            myTimer.schedule(task, 5000);
        } else {
            gpsManager = GpsFactory.createManager();
            gpsManager.start();
        }
    }

    /**
     * Always replaces the inbox manager with a fresh one; both constructors call it.
     */
    private void startInboxManager() {
        this.inboxManager = InboxFactory.createManager();
    }

    /**
     * Creates the in-app manager only if it is missing. The instance built in the constructor,
     * with any activity or message already set on it, is therefore kept across session starts.
     */
    private void startInAppManager() {
        if (this.inAppManager == null) {
            this.inAppManager = InAppFactory.createManager();
        }
    }

    /**
     * Starts beacons, GPS, the server session and the in-app manager in that order, then records
     * sessionStart as true. The permission timers may defer the beacon and GPS start, so the flag
     * can be true before either one is running. apply writes the preference asynchronously.
     */
    @Override
    public void startPulsateSession() {
        startBeaconManager();
        startGpsManager();
        startSessionManager();
        startInAppManager();
        SharedPreferences settings = Injector.INSTANCE.getAppContextComponent().sharedPreferences();
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("sessionStart", true);
        editor.apply();
    }

    /**
     * Sets the alias on the first stored user row, or creates a row with guid "1", this alias and
     * every other field empty when none exists. It then starts a full session. The Realm is closed
     * before startPulsateSession runs. Unlike the profile setters, the alias is not queued through
     * updateProperty.
     */
    @Override
    public void startPulsateSessionForAlias(String alias) {
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        RealmResults<PulRealmUserEntities> pulRealmUserEntities = realm.where(PulRealmUserEntities.class).findAll();

        if(pulRealmUserEntities.isEmpty()){
            PulRealmUserEntities user = new PulRealmUserEntities();
            user.setAge("");
            user.setAlias(alias);
            user.setAvatar("");
            user.setEmail("");
            user.setGender("");
            user.setLastName("");
            user.setGuid("1");
            user.setFirstName("");
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(user);
            realm.commitTransaction();
        }else{
            realm.beginTransaction();
            // Changing a field on the managed object returned by first() inside the transaction
            // saves it directly, so no copy is needed on this branch.
            PulRealmUserEntities user = pulRealmUserEntities.first();
            user.setAlias(alias);
            realm.commitTransaction();
        }
        realm.close();
        startPulsateSession();
    }

    /**
     * Same as startPulsateSession but without startBeaconManager, so this call does not start
     * beacon scanning. The beacon manager from the constructor is still non-null, however, so a
     * later setIdleMode(false) would start it.
     */
    @Override
    public void startPulsateSessionWithBeaconsDisabled() {
        startGpsManager();
        startSessionManager();
        startInAppManager();
        SharedPreferences settings = Injector.INSTANCE.getAppContextComponent().sharedPreferences();
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("sessionStart", true);
        editor.apply();

    }

    /**
     * Clears shown notifications and stops the session. It then blanks the alias on the first user
     * row, or creates an empty row with guid "1" if there is none, and sets sessionStart to false.
     * Other profile fields on the row are kept.
     */
    @Override
    public void logoutCurrentAlias() {
        this.inboxManager.clearNotificationBar();
        this.sessionManager.stopPulsate();

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        RealmResults<PulRealmUserEntities> pulRealmUserEntities = realm.where(PulRealmUserEntities.class).findAll();

        if (pulRealmUserEntities.isEmpty()) {
            PulRealmUserEntities user = new PulRealmUserEntities();
            user.setAge("");
            user.setAlias("");
            user.setAvatar("");
            user.setEmail("");
            user.setGender("");
            user.setLastName("");
            user.setGuid("1");
            user.setFirstName("");
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(user);
            realm.commitTransaction();
        } else {
            realm.beginTransaction();
            PulRealmUserEntities user = pulRealmUserEntities.first();
            user.setAlias("");
            realm.commitTransaction();
        }
        realm.close();

        SharedPreferences settings = Injector.INSTANCE.getAppContextComponent().sharedPreferences();
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("sessionStart", false);
        editor.apply();
    }

    @Override
    public void setNewThreadButtonEnabled(boolean enabled) {
        // Forwarded only when an inbox manager exists; both constructors create one.
        if (inboxManager != null) {
            inboxManager.setNewThreadButtonEnabled(enabled);
        }
    }

    @Override
    public void setAuthorizationData(AuthorizationData authorizationData) {
        // Updates the static authorization values and rebuilds the application component. Managers
        // that already exist are not re-created by this call.
        SaveAuthData(authorizationData);
    }

    @Override
    public void sendLocationWithBeaconEvents(boolean enabled) {
        // Only stores the flag under sendLocationWithBeaconEvents in shared preferences; nothing
        // else in this class reads it.
        SharedPreferences settings = Injector.INSTANCE.getAppContextComponent().sharedPreferences();
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("sendLocationWithBeaconEvents", enabled);
        editor.apply();
    }

    @Override
    public void updateFirstName(String firstName) {
        // An empty name is logged and dropped, with nothing written or queued. Otherwise the name
        // goes into the first user row, or into a new row with guid "1" and every other field
        // empty. It is then queued as a "string" update record under the key firstName.
        if(firstName.isEmpty())
            Log.d(TAG, "updateFirstName - firstName is empty");
        else{
            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();
            RealmResults<PulRealmUserEntities> pulRealmUserEntities = realm.where(PulRealmUserEntities.class).findAll();

            if(pulRealmUserEntities.isEmpty()){
                PulRealmUserEntities user = new PulRealmUserEntities();
                user.setAge("");
                user.setAlias("");
                user.setAvatar("");
                user.setEmail("");
                user.setGender("");
                user.setLastName("");
                user.setGuid("1");
                user.setFirstName(firstName);
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(user);
                realm.commitTransaction();
            }else{
                realm.beginTransaction();
                PulRealmUserEntities user = pulRealmUserEntities.first();
                user.setFirstName(firstName);
                realm.commitTransaction();
            }
            realm.close();

            updateProperty("update", "firstName", firstName, "string");
        }
    }

    @Override
    public void updateLastName(String lastName) {
        // Same flow as updateFirstName, for the lastName field and key.
        if(lastName.isEmpty())
            Log.d(TAG, "updateLastName - lastName is empty");
        else{
            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();
            RealmResults<PulRealmUserEntities> pulRealmUserEntities = realm.where(PulRealmUserEntities.class).findAll();

            if(pulRealmUserEntities.isEmpty()){
                PulRealmUserEntities user = new PulRealmUserEntities();
                user.setAge("");
                user.setAlias("");
                user.setAvatar("");
                user.setEmail("");
                user.setGender("");
                user.setLastName(lastName);
                user.setGuid("1");
                user.setFirstName("");
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(user);
                realm.commitTransaction();
            }else{
                realm.beginTransaction();
                PulRealmUserEntities user = pulRealmUserEntities.first();
                user.setLastName(lastName);
                realm.commitTransaction();
            }
            realm.close();

            updateProperty("update", "lastName", lastName, "string");
        }
    }

    @Override
    public void updateEmail(String email) {
        // Same flow as updateFirstName, for email. The value is stored and queued exactly as
        // given, with no format check.
        if(email.isEmpty())
            Log.d(TAG, "updateEmail - email is empty");
        else {
            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();
            RealmResults<PulRealmUserEntities> pulRealmUserEntities = realm.where(PulRealmUserEntities.class).findAll();

            if(pulRealmUserEntities.isEmpty()){
                PulRealmUserEntities user = new PulRealmUserEntities();
                user.setAge("");
                user.setAlias("");
                user.setAvatar("");
                user.setEmail(email);
                user.setGender("");
                user.setLastName("");
                user.setGuid("1");
                user.setFirstName("");
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(user);
                realm.commitTransaction();
            }else{
                realm.beginTransaction();
                PulRealmUserEntities user = pulRealmUserEntities.first();
                user.setEmail(email);
                realm.commitTransaction();
            }
            realm.close();

            updateProperty("update", "email", email, "string");
        }
    }

    @Override
    public void updateGender(int gender) {
        // 0 maps to "female" and 1 to "male"; any other value gives an empty string. That empty
        // value is still written to the user row and clears a stored gender. updateProperty skips
        // empty values, though, so no update record is queued; for example, updateGender(2) stores
        // "" and queues nothing.
        String genderType = "";
        if (gender == 0) {
            genderType = "female";
        } else if (gender == 1) {
            genderType = "male";
        }

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        RealmResults<PulRealmUserEntities> pulRealmUserEntities = realm.where(PulRealmUserEntities.class).findAll();

        if(pulRealmUserEntities.isEmpty()){
            PulRealmUserEntities user = new PulRealmUserEntities();
            user.setAge("");
            user.setAlias("");
            user.setAvatar("");
            user.setEmail("");
            user.setGender(genderType);
            user.setLastName("");
            user.setGuid("1");
            user.setFirstName("");
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(user);
            realm.commitTransaction();
        }else{
            realm.beginTransaction();
            PulRealmUserEntities user = pulRealmUserEntities.first();
            user.setGender(genderType);
            realm.commitTransaction();
        }
        realm.close();

        updateProperty("update", "gender", genderType, "string");
    }

    @Override
    public void updateAge(String age) {
        // Age is kept as text, so "30" is stored and queued as given with value type "string".
        // There is no numeric check.
        if(age.isEmpty())
            Log.d(TAG, "updateAge - age is empty");
        else {
            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();
            RealmResults<PulRealmUserEntities> pulRealmUserEntities = realm.where(PulRealmUserEntities.class).findAll();

            if(pulRealmUserEntities.isEmpty()){
                PulRealmUserEntities user = new PulRealmUserEntities();
                user.setAge(age);
                user.setAlias("");
                user.setAvatar("");
                user.setEmail("");
                user.setGender("");
                user.setLastName("");
                user.setGuid("1");
                user.setFirstName("");
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(user);
                realm.commitTransaction();
            }else{
                realm.beginTransaction();
                PulRealmUserEntities user = pulRealmUserEntities.first();
                user.setAge(age);
                realm.commitTransaction();
            }
            realm.close();

            updateProperty("update", "age", age, "string");
        }
    }

    /**
     * The body is empty, so calling it changes nothing.
     */
    @Override
    public void setCustomerAlias(String customerAlias) {

    }

    @Override
    public void setPrivacy(int subscribe) {
        // 1 sends a subscribe request and 0 an unsubscribe request; any other value does nothing.
        if (subscribe == 1) {
            PrivacyRequest request = new PrivacyRequest("subscribe");
            request.startHttpRequest();
        } else if (subscribe == 0) {
            PrivacyRequest request = new PrivacyRequest("unsubscribe");
            request.startHttpRequest();
        }
    }

    @Override
    public void createAttribute(String attributeName, String attributeValue) {
        // Both name and value must be non-empty. The value is queued with type "String",
        // capitalised, unlike the "string" used by the profile setters.
        if(attributeName.isEmpty())
            Log.d(TAG, "createAttribute - attributeName is empty");
        else if(attributeValue.isEmpty())
            Log.d(TAG, "createAttribute - attributeValue is empty");
        else
            updateProperty("update", attributeName, attributeValue, "String");
    }

    @Override
    public void createAttribute(String attributeName, int attributeValueInt) {
        // The int becomes its decimal text, so 42 is queued as "42" with type "Integer". That text
        // can never be empty, so only the name is checked.
        if(attributeName.isEmpty())
            Log.d(TAG, "createAttribute - attributeName is empty");
        else
            updateProperty("update", attributeName, attributeValueInt+"", "Integer");
    }

    @Override
    public void createAttribute(String attributeName, float attributeValueFloat) {
        // Queued as Float.toString text, so 1.5f becomes "1.5". Very large or very small values
        // use exponent form, such as "1.0E10".
        if(attributeName.isEmpty())
            Log.d(TAG, "createAttribute - attributeName is empty");
        else
            updateProperty("update", attributeName, attributeValueFloat+"", "Float");
    }

    @Override
    public void createAttribute(String attributeName, boolean attributeValueBool) {
        // Queued as the text "true" or "false" with type "Boolean".
        if(attributeName.isEmpty())
            Log.d(TAG, "createAttribute - attributeName is empty");
        else
            updateProperty("update",attributeName, attributeValueBool+"","Boolean");
    }

    @Override
    public void createAttribute(String attributeName, Date attributeValueDate) {
        // The Date becomes text through Date.toString, which uses the default time zone and is not
        // an ISO format. A null Date becomes the text "null" and is still queued.
        if(attributeName.isEmpty())
            Log.d(TAG, "createAttribute - attributeName is empty");
        else
            updateProperty("update",attributeName,attributeValueDate+"","Date");
    }

    @Override
    public void createEvent(String event) {
        // Sends one custom event at once, stamped with the current time in whole seconds as text;
        // for example, 12345 ms gives "12". If the server answers with an in-app message, it is
        // set and shown. Failures are ignored.
        if(event.isEmpty())
            Log.d(TAG, "createEvent - event is empty");
        else {
            List<PulCustomEventEntity> customEvents = new ArrayList<PulCustomEventEntity>();
            PulCustomEventEntity customEvent = new PulCustomEventEntity(event, System.currentTimeMillis() / 1000 + "");
            customEvents.add(customEvent);
            SendCustomEventRequest request = new SendCustomEventRequest(customEvents, new IPulsateSaveCustomEventListener() {
                @Override
                public void onSuccess(PulInAppMessageEntity inAppMessageEntity) {
                    if (inAppMessageEntity != null) {
                        setInAppMessage(inAppMessageEntity);
                        showInAppMessage();
                    }
                }

                @Override
                public void onFail(String error) {

                }
            });
            request.startHttpRequest();
        }
    }

    @Override
    public void createEvents(List<String> events) {
        // Batches several events into one request. Only an empty list is rejected; empty strings
        // inside the list are sent as they are. Each event reads the clock separately, so
        // timestamps in one batch can differ by a second when the loop crosses a second boundary.
        if(events.isEmpty())
            Log.d(TAG, "createEvent - event is empty");
        else {
            List<PulCustomEventEntity> customEvents = new ArrayList<PulCustomEventEntity>();
            for (String event : events) {
                PulCustomEventEntity customEvent = new PulCustomEventEntity(event, System.currentTimeMillis() / 1000 + "");
                customEvents.add(customEvent);
            }
            SendCustomEventRequest request = new SendCustomEventRequest(customEvents, new IPulsateSaveCustomEventListener() {
                @Override
                public void onSuccess(PulInAppMessageEntity inAppMessageEntity) {
                    if (inAppMessageEntity != null) {
                        setInAppMessage(inAppMessageEntity);
                        showInAppMessage();
                    }
                }

                @Override
                public void onFail(String error) {

                }
            });
            request.startHttpRequest();
        }
    }

    @Override
    public void incrementCounter(String counterName, int value) {
        // Queues an "increment" record with the amount as text. The amount is not checked, so 0 or
        // a negative such as -3 (queued as "-3") goes through as well.
        if(counterName.isEmpty())
            Log.d(TAG, "incrementCounter - counterName is empty");
        else
            updateProperty("increment", counterName, value+"", "Integer");
    }

    @Override
    public void decrementCounter(String counterName, int value) {
        // Same as incrementCounter, with the update type "decrement".
        if(counterName.isEmpty())
            Log.d(TAG, "decrementCounter - counterName is empty");
        else
            updateProperty("decrement", counterName, value+"", "Integer");
    }

    //MARK :- manual force syncAttributes
    @Override
    public void forceAttributeSync() {
        // Starts an UpdateUserRequest built with no arguments, so what it sends is decided inside
        // the request.
        UpdateUserRequest request = new UpdateUserRequest();
        request.startHttpRequest();
    }

    @Override
    public void showFeed() {
        // Opens the inbox through the inbox manager when one exists.
        if (this.inboxManager != null)
            this.inboxManager.startInbox();
    }

    @Override
    public void setHighPowerGPS() {
        // This and the next three power setters only forward to the GPS manager, and they do
        // nothing when it is null.
        if (gpsManager != null)
            gpsManager.setHighPowerGPS();
    }

    @Override
    public void setMediumPowerGPS() {
        if (gpsManager != null) {
            gpsManager.setMediumPowerGPS();
        }
    }

    @Override
    public void setLowPowerGPS() {
        if (gpsManager != null) {
            gpsManager.setLowPowerGPS();
        }
    }

    @Override
    public void setNoPowerGPS() {
        if (gpsManager != null) {
            gpsManager.setNoPowerGPS();
        }
    }

    @Override
    public List<PulGeoFenceEntity> getGeofenceEntities() {
        // Returns the GPS manager's own list reference rather than a copy.
        return gpsManager.activeGeoFenceEntityList;
    }

    @Override
    public Location getLastKnownLocation() {
        // Returns null when there is no GPS manager; otherwise it returns that manager's last
        // fused location.
        return gpsManager == null ? null : gpsManager.getLastFusedLocation();
    }

    @Override
    public void setGeofenceListener(IPulsateGeofenceListener _geofenceListiner) {
        // The listener is attached to the current GPS manager only. When startGpsManager or
        // setIdleMode later creates a new manager, this method does not pass the listener on.
        if(gpsManager != null) {
            gpsManager.setListener(_geofenceListiner);
        }
    }

    @Override
    public void setBeaconMonitorNotifier(IPulsateBeaconMonitorNotifierListener listener) {
        monitorListener = listener;
    }

    @Override
    public void setBeaconRangeNotifier(IPulsateBeaconRangeNotifierListener listener) {
        rangeListener = listener;
    }

    public void showInAppMessage() {
        // Forwards to the in-app manager. The session and event listeners also call it right after
        // setting a message.
        inAppManager.showInAppMessage();
    }

    @Override
    public void dismissInAppMessage() {
        inAppManager.dismissInAppMessage();
    }

    @Override
    public void getUnreadCount(GetUnreadCountRequestListener listener){
        // The count is not returned here. The request is started and reports back through the
        // given listener.
        GetInboxRequest getInboxRequest = new GetInboxRequest(listener);
        getInboxRequest.startHttpRequest();
    }

    public void setCurrentActivity(Activity activity) {
        // Hands the activity to the in-app manager only. The session manager's currentActivity,
        // which startSessionManager checks, is a separate field.
        inAppManager.setCurrentActivity(activity);
    }

    private void setInAppMessage(PulInAppMessageEntity entity) {
        inAppManager.setInAppMessage(entity);
    }

    public void setForegroundMode() {
        // Beacons switch first, then GPS; each step is skipped when its manager is null.
        setBeaconManagerForegroundMode();
        setGpsManagerForegroundMode();
    }

    public void setBackgroundMode() {
        // Same order as setForegroundMode, switching to the background services instead.
        setBeaconManagerBackgroundMode();
        setGpsManagerBackgroundMode();
    }

    private void setGpsManagerForegroundMode() {
        if (gpsManager != null)
            gpsManager.setForeground();
    }

    private void setGpsManagerBackgroundMode() {
        if (gpsManager != null) {
            gpsManager.setBackground();
        }
    }

    private void setBeaconManagerForegroundMode() {
        if (beaconManager != null)
            beaconManager.switchToForegroundBeaconService();
    }

    private void setBeaconManagerBackgroundMode() {
        if (beaconManager != null) {
            beaconManager.switchToBackgroundBeaconService();
        }
    }

    private void updateProperty(String updateType,String propertyName,String propertyValue,String valueType){
        // Writes one PulRealmUpdateUserEntities record for a pending change. The record holds the
        // key, the operation ("update", "increment" or "decrement"), the value as text, its type
        // name and the time in whole seconds. Nothing is written when the operation, name or value
        // is empty, which is why an empty gender is never queued. The value type itself is not
        // checked.
        if(!updateType.isEmpty() && !propertyName.isEmpty() && !propertyValue.isEmpty()){
            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();
            PulRealmUpdateUserEntities entity = new PulRealmUpdateUserEntities();
            entity.setKey(propertyName);
            entity.setType(updateType);
            entity.setValue(propertyValue);
            entity.setValueType(valueType);
            entity.setOccuredAt(System.currentTimeMillis()/1000);
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(entity);
            realm.commitTransaction();
            realm.close();
        }
    }

    /**
     * Replaces the stored circular geofences with the given list inside one transaction. All
     * existing rows are cleared and each entity is then copied in, so geofences missing from the
     * new list are removed. Polygon geofences are saved as JSON text only for a non-null,
     * non-empty array, so a null or empty array leaves the previous JSON in place. Nothing happens
     * at all when gpsManager is null.
     */
    public void updateGeofences(List<PulGeoFenceEntity> pulGeoFenceEntitiesList,JSONArray pulPolygonGeofenceEntitiesList){
        if (gpsManager != null) {
            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();
            RealmResults<PulRealmGeoFenceEntities> geofenceRealmList = realm.where(PulRealmGeoFenceEntities.class).findAll();
            realm.beginTransaction();
            // Clearing the live query results inside the transaction deletes those rows from
            // Realm.
            geofenceRealmList.clear();
            for (PulGeoFenceEntity geofence : pulGeoFenceEntitiesList) {
                PulRealmGeoFenceEntities geofenceRealm = new PulRealmGeoFenceEntities();
                geofenceRealm.setGuid(geofence.guid);
                geofenceRealm.setLat(geofence.lat);
                geofenceRealm.setLng(geofence.lng);
                geofenceRealm.setName(geofence.name);
                geofenceRealm.setRadius(geofence.radius);
                geofenceRealm.setType(geofence.type);
                realm.copyToRealmOrUpdate(geofenceRealm);
            }
            realm.commitTransaction();

            if(pulPolygonGeofenceEntitiesList!=null && pulPolygonGeofenceEntitiesList.length()!=0){
                SharedPreferences settings = Injector.INSTANCE.getAppContextComponent().sharedPreferences();
                final SharedPreferences.Editor editor = settings.edit();
                editor.putString("polygonal_geofences", pulPolygonGeofenceEntitiesList.toString());
                editor.apply();
            }

            // Called only after the commit, so the stored geofence rows already reflect the new
            // list.
            gpsManager.updateGeofences();

            realm.close();
        }
    }

    public void updateBeaconManager(List<PulRealmBeaconEntities> pulBeaconEntitiesList) {
        // Passes the beacon list to the beacon manager when one exists; the list is not kept in
        // this class.
        if (beaconManager != null){
            beaconManager.updateBeacons(pulBeaconEntitiesList);
        }
    }

}
