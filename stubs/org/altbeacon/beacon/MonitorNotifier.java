// Stand-in for org.altbeacon.beacon.MonitorNotifier of the AltBeacon android-beacon-library 2.x (no served build).
package org.altbeacon.beacon;

public interface MonitorNotifier {
    int INSIDE = 1;
    int OUTSIDE = 0;

    void didEnterRegion(Region region);

    void didExitRegion(Region region);

    void didDetermineStateForRegion(int state, Region region);
}
