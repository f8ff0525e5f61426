// Stand-in for org.altbeacon.beacon.RangeNotifier of the AltBeacon android-beacon-library 2.x (no served build).
package org.altbeacon.beacon;

import java.util.Collection;

public interface RangeNotifier {
    void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region);
}
