/*
 * Turns each Play services geofence transition into a server request, a stored event and a
 * listener callback. onReceive drops null or failed events. Then, for each triggering geofence, it
 * starts a SendGeofenceEventRequest, calls saveGeofenceEvent and passes the geofence to the
 * GpsManager listener by transition code. saveGeofenceEvent takes the geofence type from the
 * GpsManager's active geofence list and writes one PulRealmGeofenceEventEntities row in its own
 * Realm transaction. Both methods use the GpsManager obtained from the Injector.
 */
package com.obvora.internal.gps.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulGeoFenceEntity;
import com.obvora.internal.gps.manager.GpsManager;
import com.obvora.internal.realmdatabase.PulRealmGeofenceEventEntities;
import com.obvora.internal.request.SendGeofenceEventRequest;

import io.realm.Realm;

import java.util.List;

/**
 * Receives the transitions of the circular geofences that GeofenceMonitor registers with Play
 * services (GeoFencesUtils.getTransitionPendingIntent). For each triggering geofence it sends the
 * event, stores it and tells the app's geofence listener, if one is set.
 */
public class GeofenceReceiver extends BroadcastReceiver {

    private static final String TAG = "Pulsate GeofenceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent == null || geofencingEvent.hasError()) {
            // For a null event the error code is left out, so the log reads only "Geofencing event
            // error ".
            Log.e(TAG, "Geofencing event error " + (geofencingEvent == null ? "" : geofencingEvent.getErrorCode()));
            return;
        }

        // geofence transition types: 1 = enter, 2 = exit
        int transition = geofencingEvent.getGeofenceTransition();
        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
        Location location = geofencingEvent.getTriggeringLocation();
        GpsManager gpsManager = Injector.INSTANCE.getGpsManagerComponent().gpsManager();
        // Falls back to GpsManager's last known location; if location is still null,
        // saveGeofenceEvent stores empty lat and lng strings.
        if (location == null) {
            location = gpsManager.getLastKnownLocation();
        }

        if (triggeringGeofences == null) {
            return;
        }
        // One event has a single transition for all its geofences, so entering two geofences at
        // once gives two requests, two stored rows and two onEnter calls.
        for (Geofence geofence : triggeringGeofences) {
            String geofenceGuid = geofence.getRequestId();

            SendGeofenceEventRequest sendGeofenceEventRequest = new SendGeofenceEventRequest(geofenceGuid, transition);
            sendGeofenceEventRequest.startHttpRequest();

            saveGeofenceEvent(gpsManager, geofenceGuid, transition, location);

            IPulsateGeofenceListener listener = gpsManager.getListener();
            if (listener != null) {
                // Any transition code other than 1 or 2 goes to onTrigger.
                if (transition == 1) {
                    listener.onEnter(geofence);
                } else if (transition == 2) {
                    listener.onExit(geofence);
                } else {
                    listener.onTrigger(geofence);
                }
            }
        }
    }

    /**
     * Stores the event with the geofence's type and the device location at the transition.
     */
    private void saveGeofenceEvent(GpsManager gpsManager, String geofenceGuid, int transition, Location location) {
        String type = "";
        // The loop does not stop at a match, so if two active entities share the guid the last
        // one's type wins. With no match the type stays empty, which still fills the @Required
        // field.
        for (PulGeoFenceEntity geoFenceEntity : gpsManager.activeGeoFenceEntityList) {
            if (geoFenceEntity.guid.equals(geofenceGuid)) {
                type = geoFenceEntity.type;
            }
        }

        String eventType;
        if (transition == 1) {
            eventType = "enter";
        } else if (transition == 2) {
            eventType = "exit";
        } else {
            // For example, transition 4 is stored as "4".
            eventType = String.valueOf(transition);
        }

        Realm realm = Realm.getInstance(Injector.INSTANCE
                .getAppContextComponent()
                .realmConfiguration());
        // Brings this Realm instance up to the latest data before the write transaction starts.
        realm.refresh();

        PulRealmGeofenceEventEntities geofenceEventEntity = new PulRealmGeofenceEventEntities();
        geofenceEventEntity.setGuid(geofenceGuid);
        geofenceEventEntity.setEventType(eventType);
        geofenceEventEntity.setType(type);
        geofenceEventEntity.setLat(location != null ? location.getLatitude() + "" : "");
        geofenceEventEntity.setLng(location != null ? location.getLongitude() + "" : "");
        // Stored in seconds since the epoch, so 1700000000123 ms becomes 1700000000.
        geofenceEventEntity.setOccuredAt(System.currentTimeMillis() / 1000);
        realm.beginTransaction();
        realm.copyToRealm(geofenceEventEntity);
        realm.commitTransaction();
        // Each call opens its own Realm instance, so that instance is closed here after the
        // commit.
        realm.close();
    }
}
