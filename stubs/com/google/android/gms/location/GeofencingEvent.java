// Stand-in for com.google.android.gms.location.GeofencingEvent of Google Play services (no served
// build). Reads the transition that the stand-in GeofencingApi.triggerTransition put in the Intent.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {

    static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    static final String EXTRA_GEOFENCE_IDS = "com.google.android.location.intent.extra.geofence_ids";
    static final String EXTRA_TRIGGERING_LOCATION = "com.google.android.location.intent.extra.triggering_location";

    private final int transition;
    private final List<Geofence> triggeringGeofences;
    private final Location triggeringLocation;

    private GeofencingEvent(int transition, List<Geofence> triggeringGeofences, Location triggeringLocation) {
        this.transition = transition;
        this.triggeringGeofences = triggeringGeofences;
        this.triggeringLocation = triggeringLocation;
    }

    /** Null when the intent carries no geofence event. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_TRANSITION)) {
            return null;
        }
        List<Geofence> geofences = new ArrayList<Geofence>();
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_GEOFENCE_IDS);
        if (ids != null) {
            for (final String id : ids) {
                Geofence geofence = LocationServices.GeofencingApi.getRegisteredGeofence(id);
                if (geofence == null) {
                    geofence = new Geofence() {
                        @Override
                        public String getRequestId() {
                            return id;
                        }
                    };
                }
                geofences.add(geofence);
            }
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1), geofences,
                (Location) intent.getParcelableExtra(EXTRA_TRIGGERING_LOCATION));
    }

    /**
     * Always false in this stub, and getErrorCode always gives -1, so an error carried by the
     * intent goes unreported; in Play services, hasError is true when the intent holds an error
     * code.
     */
    public boolean hasError() {
        return false;
    }

    public int getErrorCode() {
        return -1;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }

    public Location getTriggeringLocation() {
        return triggeringLocation;
    }
}
