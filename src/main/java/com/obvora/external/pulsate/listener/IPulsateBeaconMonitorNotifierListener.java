/*
 * Callback contract for AltBeacon region monitoring: entering a region, leaving it, and
 * determining its state.
 */
package com.obvora.external.pulsate.listener;

import org.altbeacon.beacon.Region;

public interface IPulsateBeaconMonitorNotifierListener {
	public void didEnterRegion(Region region);
	public void didExitRegion(Region region);
	public void didDetermineStateForRegion(int state, Region region);
}
