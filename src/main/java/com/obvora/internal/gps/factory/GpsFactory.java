/*
 * Hands out a single GpsManager, built on the first createManager call and returned again by every
 * later call.
 */
package com.obvora.internal.gps.factory;

import com.obvora.internal.gps.manager.GpsManager;
import com.obvora.internal.util.Logs;

public class GpsFactory {
	private static final String TAG = "Pulsate GpsFactory";
	/**
	 * Null until the first createManager call, then the instance reused for the rest of the
	 * process.
	 */
	private static GpsManager gpsManager = null;

	public static GpsManager createManager() {

		if (gpsManager == null) {
			Logs.showLog(Logs.LOG_GPS_MANAGER, "Creating new GpsManager");
			gpsManager = new GpsManager();

		} else {
			Logs.showLog(Logs.LOG_GPS_MANAGER, "Returning existing GpsManager");
		}

		return gpsManager;
	}
}
