package com.obvora.internal.entities;

import com.google.android.gms.location.Geofence;

/**
 * A circular geofence. lat and lng are kept as text, radius is in metres, distance is the last
 * computed distance from the device.
 */
public class PulGeoFenceEntity {

    public String guid;
    public String lat;
    public String lng;
    public String name;
    public int radius;
    public String type;
    public double distance;

    public PulGeoFenceEntity(String guid, String lat, String lng, String name, int radius, String type, double distance) {
        this.guid = guid;
        this.lat = lat;
        this.lng = lng;
        this.name = name;
        this.radius = radius;
        this.type = type;
        this.distance = distance;
    }

    /**
     * The Play services geofence for this entity, identified by its guid, reporting enter and
     * exit and never expiring.
     */
    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(guid)
                .setCircularRegion(Double.parseDouble(lat), Double.parseDouble(lng), radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
    }
}
