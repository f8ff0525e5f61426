package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;

/**
 * Entity class for storing the beacons to monitor
 */

public class PulRealmBeaconEntities extends RealmObject {

    /**
     * Uuid of the beacon
     */
    private String uuid;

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
}
