package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;

/**
 * Entity class for storing the beacons in range
 */

public class PulRealmActiveBeaconList extends RealmObject {

    /**
     * First identifier of the beacon
     */
    private String id1;

    /**
     * Second identifier of the beacon
     */
    private String id2;

    /**
     * Third identifier of the beacon
     */
    private String id3;

    /**
     * @return first identifier of the beacon
     */
    public String getId1() {
        return id1;
    }

    /**
     * @param id1 first identifier of the beacon
     */
    public void setId1(String id1) {
        this.id1 = id1;
    }

    /**
     * @return second identifier of the beacon
     */
    public String getId2() {
        return id2;
    }

    /**
     * @param id2 second identifier of the beacon
     */
    public void setId2(String id2) {
        this.id2 = id2;
    }

    /**
     * @return third identifier of the beacon
     */
    public String getId3() {
        return id3;
    }

    /**
     * @param id3 third identifier of the beacon
     */
    public void setId3(String id3) {
        this.id3 = id3;
    }
}
