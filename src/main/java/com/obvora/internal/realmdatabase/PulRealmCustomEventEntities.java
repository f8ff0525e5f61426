package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;

/**
 * Entity class for storing custom events not sent yet
 */

public class PulRealmCustomEventEntities extends RealmObject {

    /**
     * Name of the event
     */
    private String eventName;

    /**
     * Timestamp of the event
     */
    private String occurredAt;

    /**
     * @return name of the event
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * @param eventName name of the event
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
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
