package com.obvora.external.pulsate.listener;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;

import java.util.Collection;

/**
 * Callback for beacon ranging, given the beacons seen in the ranged Region.
 */
public interface IPulsateBeaconRangeNotifierListener {
	public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region);
}
