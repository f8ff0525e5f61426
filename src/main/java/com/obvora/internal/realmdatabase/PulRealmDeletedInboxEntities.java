package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Entity class for storing inbox items archived while the request failed
 */

public class PulRealmDeletedInboxEntities extends RealmObject {

    /**
     * Guid of the archived item
     */
    @PrimaryKey
    @Required
    private String guid;

    /**
     * Type of the archived item
     */
    private String type;

    /**
     * @return guid of the archived item
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @param guid guid of the archived item
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * @return type of the archived item
     */
    public String getType() {
        return type;
    }

    /**
     * @param type type of the archived item
     */
    public void setType(String type) {
        this.type = type;
    }
}
