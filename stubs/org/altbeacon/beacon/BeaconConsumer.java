// Stand-in for org.altbeacon.beacon.BeaconConsumer of the AltBeacon android-beacon-library 2.x
// (no served build). Upstream also declares three Context methods; the stand-in binds no real
// service, so they are left out.
package org.altbeacon.beacon;

public interface BeaconConsumer {
    void onBeaconServiceConnect();
}
