package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;

/**
 * Entity class for storing location events not sent yet
 */

public class PulRealmGeoLocationEntities extends RealmObject {

    /**
     * Type of the location event
     */
    private String type;

    /**
     * Latitude
     */
    private String lat;

    /**
     * Longitude
     */
    private String lng;

    /**
     * Timestamp of the event
     */
    private String occurredAt;

    /**
     * @return type of the location event
     */
    public String getType() {
        return type;
    }

    /**
     * @param type type of the location event
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return latitude
     */
    public String getLat() {
        return lat;
    }

    /**
     * @param lat latitude
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * @return longitude
     */
    public String getLng() {
        return lng;
    }

    /**
     * @param lng longitude
     */
    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * @return timestamp of the event
     */
    public String getOccurredAt() {
        return occurredAt;
    }

    /**
     * @param occurredAt timestamp of the event
     */
    public void setOccurredAt(String occurredAt) {
        this.occurredAt = occurredAt;
    }
}
