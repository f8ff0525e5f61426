package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;

/**
 * Entity class for storing beacon events not sent yet
 */

public class PulRealmBeaconEventEntities extends RealmObject {

    /**
     * Uuid of the beacon
     */
    private String uuid;

    /**
     * Major of the beacon
     */
    private int major;

    /**
     * Minor of the beacon
     */
    private int minor;

    /**
     * Type of the event
     */
    private String event;

    /**
     * @return uuid of the beacon
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * @param uuid uuid of the beacon
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * @return major of the beacon
     */
    public int getMajor() {
        return major;
    }

    /**
     * @param major major of the beacon
     */
    public void setMajor(int major) {
        this.major = major;
    }

    /**
     * @return minor of the beacon
     */
    public int getMinor() {
        return minor;
    }

    /**
     * @param minor minor of the beacon
     */
    public void setMinor(int minor) {
        this.minor = minor;
    }

    /**
     * @return type of the event
     */
    public String getEvent() {
        return event;
    }

    /**
     * @param event type of the event
     */
    public void setEvent(String event) {
        this.event = event;
    }
}
