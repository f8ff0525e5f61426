package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;

/**
 * Entity class for storing user actions not sent yet
 */

public class PulRealmActionEntities extends RealmObject {

    /**
     * Guid of the item the action was made on
     */
    private String guid;

    /**
     * Name of the action
     */
    private String action;

    /**
     * Timestamp of the action
     */
    private long occurredAt;

    /**
     * @return guid of the item the action was made on
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @param guid guid of the item the action was made on
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * @return name of the action
     */
    public String getAction() {
        return action;
    }

    /**
     * @param action name of the action
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * @return timestamp of the action
     */
    public long getOccurredAt() {
        return occurredAt;
    }

    /**
     * @param occurredAt timestamp of the action
     */
    public void setOccurredAt(long occurredAt) {
        this.occurredAt = occurredAt;
    }
}
