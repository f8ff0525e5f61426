package com.obvora.internal.entities;

import org.altbeacon.beacon.Beacon;

/**
 * A beacon currently seen, with the seconds since it was last ranged.
 */
public class PulBeaconEventEntity {

    public Beacon beacon;
    public int time;

    public PulBeaconEventEntity(Beacon beacon, int time) {
        this.beacon = beacon;
        this.time = time;
    }

    /**
     * Same beacon when all three identifiers match.
     */
    public boolean isBeaconEqualTo(Beacon other) {
        return beacon.getId1().toString().equals(other.getId1().toString())
                && beacon.getId2().toString().equals(other.getId2().toString())
                && beacon.getId3().toString().equals(other.getId3().toString());
    }
}
