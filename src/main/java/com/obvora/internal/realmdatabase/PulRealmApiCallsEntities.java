package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;

/**
 * Entity class for storing the times api calls were made
 */

public class PulRealmApiCallsEntities extends RealmObject {

    /**
     * Name of the call
     */
    private String eventName;

    /**
     * Timestamp of the call
     */
    private long time;

    /**
     * @return name of the call
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * @param eventName name of the call
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * @return timestamp of the call
     */
    public long getTime() {
        return time;
    }

    /**
     * @param time timestamp of the call
     */
    public void setTime(long time) {
        this.time = time;
    }
}
