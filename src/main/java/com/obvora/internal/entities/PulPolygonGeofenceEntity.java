package com.obvora.internal.entities;

import java.util.List;

/**
 * A polygon geofence, checked in code on each location fix.
 */
public class PulPolygonGeofenceEntity {

    public String guid;
    public String name;
    public List<PulLatLng> points;
    public boolean isInPolygon;

    public PulPolygonGeofenceEntity() {
    }

    /**
     * Ray casting: counts how many polygon edges a ray from the point towards growing longitude
     * crosses; an odd count means inside.
     */
    public boolean PointIsInRegion(double lat, double lng) {
        boolean inside = false;
        int count = points.size();
        for (int i = 0, j = count - 1; i < count; j = i++) {
            PulLatLng a = points.get(i);
            PulLatLng b = points.get(j);
            if ((a.lat > lat) != (b.lat > lat)
                    && lng < (b.lng - a.lng) * (lat - a.lat) / (b.lat - a.lat) + a.lng) {
                inside = !inside;
            }
        }
        return inside;
    }
}
