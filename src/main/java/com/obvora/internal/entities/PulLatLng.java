package com.obvora.internal.entities;

/**
 * One point of a polygon geofence, in degrees.
 */
public class PulLatLng {

    public double lat;
    public double lng;

    public PulLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
