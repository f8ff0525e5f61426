package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;
import io.realm.annotations.Required;

/**
 * Entity class for storing geofence events not sent yet
 */

public class PulRealmGeofenceEventEntities extends RealmObject {

    /**
     * Guid of the geofence
     */
    @Required
    private String guid;

    /**
     * Type of the event
     */
    @Required
    private String eventType;

    /**
     * Type of the geofence
     */
    @Required
    private String type;

    /**
     * Latitude of the event
     */
    @Required
    private String lat;

    /**
     * Longitude of the event
     */
    @Required
    private String lng;

    /**
     * Timestamp of the event
     */
    private long occuredAt;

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
     * @return type of the event
     */
    public String getEventType() {
        return eventType;
    }

    /**
     * @param eventType type of the event
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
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
     * @return latitude of the event
     */
    public String getLat() {
        return lat;
    }

    /**
     * @param lat latitude of the event
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * @return longitude of the event
     */
    public String getLng() {
        return lng;
    }

    /**
     * @param lng longitude of the event
     */
    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * @return timestamp of the event
     */
    public long getOccuredAt() {
        return occuredAt;
    }

    /**
     * @param occuredAt timestamp of the event
     */
    public void setOccuredAt(long occuredAt) {
        this.occuredAt = occuredAt;
    }
}
