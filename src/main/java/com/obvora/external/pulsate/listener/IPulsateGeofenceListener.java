/*
 * Callback contract for Play Services geofence enter, exit and trigger notifications.
 */
package com.obvora.external.pulsate.listener;

import com.google.android.gms.location.Geofence;

public interface IPulsateGeofenceListener {
	public void onEnter(Geofence geofence);
	public void onExit(Geofence geofence);
	public void onTrigger(Geofence geofence);	
}
