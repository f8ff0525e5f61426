/*
 * Public contract of the manager returned by PulsateFactory. It covers starting a session
 * (optionally under an alias or with beacons disabled), registering geofence and beacon listeners,
 * choosing the GPS power mode, and querying location and geofences. It also covers privacy and
 * alias logout, typed customer attributes and profile fields, named counters, events, and an
 * asynchronous unread-count query.
 */
package com.obvora.external.pulsate.manager;

import android.location.Location;

import com.obvora.external.pulsate.listener.IPulsateBeaconMonitorNotifierListener;
import com.obvora.external.pulsate.listener.IPulsateBeaconRangeNotifierListener;
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.internal.entities.PulGeoFenceEntity;
import com.obvora.internal.request.listener.GetUnreadCountRequestListener;
import com.obvora.internal.util.AuthorizationData;

import java.util.Date;
import java.util.List;

public interface IPulsateManager {
	public void startPulsateSession();
	public void startPulsateSessionForAlias(String alias);
	public void setGeofenceListener(IPulsateGeofenceListener listener);
	public void setCustomerAlias(String customerAlias);

	public void dismissInAppMessage();
	public void setNewThreadButtonEnabled(boolean isEnabled);
	public void showFeed();

	public Location getLastKnownLocation();
	public void setLowPowerGPS();
	public void setMediumPowerGPS();
	public void setHighPowerGPS();
	public void setNoPowerGPS();
	public void sendLocationWithBeaconEvents(boolean isEnabled);
	public List<PulGeoFenceEntity> getGeofenceEntities();
	
	public void setPrivacy(int privacy);
	public void logoutCurrentAlias();

	/**
	 * This is the only member that takes credentials, so a manager obtained from the no-argument
	 * factory overload can be given them afterwards.
	 */
	public void setAuthorizationData(AuthorizationData data);

	/**
	 * These overloads let one attribute key carry a string, int, float, Date or boolean value.
	 */
	public void createAttribute(String key, String value);
	public void createAttribute(String key, int value);
	public void createAttribute(String key, float value);
	public void createAttribute(String key, Date value);
	public void createAttribute(String key, boolean value);
	public void forceAttributeSync();

	// Set CustomerVariable

	public void updateGender(int gender);
	public void updateAge(String age);
	public void updateFirstName(String firstName);
	public void updateEmail(String email);
	public void updateLastName(String lastName);

	/**
	 * Counters are addressed by name, and each change carries its own int amount.
	 */
	public void incrementCounter(String name, int amount);
	public void decrementCounter(String name, int amount);

	public void setBeaconMonitorNotifier(IPulsateBeaconMonitorNotifierListener listener);
	public void setBeaconRangeNotifier(IPulsateBeaconRangeNotifierListener listener);

	public void startPulsateSessionWithBeaconsDisabled();

	//Sending Events
	public void createEvent(String eventName);
	public void createEvents(List<String> eventNames);
	/**
	 * The method returns void, so the count is delivered only through the listener.
	 */
	public void getUnreadCount(final GetUnreadCountRequestListener listener);
}
