package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Entity class for storing the circular geofences to monitor
 */

public class PulRealmGeoFenceEntities extends RealmObject {

    /**
     * Guid of the geofence
     */
    @PrimaryKey
    @Required
    private String guid;

    /**
     * Latitude of the centre
     */
    private String lat;

    /**
     * Longitude of the centre
     */
    private String lng;

    /**
     * Name of the geofence
     */
    private String name;

    /**
     * Type of the geofence
     */
    private String type;

    /**
     * Radius in metres
     */
    private int radius;

    /**
     * @return guid of the geofence
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @param guid guid of the geofence
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * @return latitude of the centre
     */
    public String getLat() {
        return lat;
    }

    /**
     * @param lat latitude of the centre
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * @return longitude of the centre
     */
    public String getLng() {
        return lng;
    }

    /**
     * @param lng longitude of the centre
     */
    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * @return name of the geofence
     */
    public String getName() {
        return name;
    }

    /**
     * @param name name of the geofence
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return type of the geofence
     */
    public String getType() {
        return type;
    }

    /**
     * @param type type of the geofence
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return radius in metres
     */
    public int getRadius() {
        return radius;
    }

    /**
     * @param radius radius in metres
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }
}
