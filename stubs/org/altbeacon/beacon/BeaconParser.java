// Stand-in for org.altbeacon.beacon.BeaconParser of the AltBeacon android-beacon-library 2.x (no
// served build). The stand-in receives beacons already parsed, so the layout is only kept.
package org.altbeacon.beacon;

public class BeaconParser {

    private String beaconLayout;

    public BeaconParser() {
    }

    public BeaconParser setBeaconLayout(String beaconLayout) {
        this.beaconLayout = beaconLayout;
        return this;
    }

    @Override
    public String toString() {
        return "BeaconParser[" + beaconLayout + "]";
    }
}
