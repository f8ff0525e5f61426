/*
 * Lazily creates one process-wide PulsateBeaconManager and returns that same instance on every
 * later call. It logs under the beacon-manager category whether the instance was created or
 * reused.
 */
package com.obvora.internal.beacon.factory;

import com.obvora.internal.beacon.manager.PulsateBeaconManager;
import com.obvora.internal.util.Logs;

public class BeaconFactory {
	private static final String TAG = "Pulsate BeaconFactory";
	private static PulsateBeaconManager beaconManager = null;
	
	public static PulsateBeaconManager createManager() {
		        
		if (beaconManager == null) {
			Logs.showLog(Logs.LOG_BEACON_MANAGER, "Creating new BeaconManager");
			beaconManager = new PulsateBeaconManager();
			
		} else {
			Logs.showLog(Logs.LOG_BEACON_MANAGER, "Returning existing BeaconManager");
		}
		
		return beaconManager;       
	}
}
