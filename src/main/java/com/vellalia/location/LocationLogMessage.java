/*
 * Holds fixed public String constants with status and error text about location services,
 * connecting and address lookup.
 */
package com.vellalia.location;

public class LocationLogMessage  {

	/**
	 * Each value is a compile-time constant, so classes that use it get the text copied in when
	 * they compile; changing a string needs those classes recompiled too.
	 */
	public static final String location_services_connected = "Location services connected",
			google_play_services_is_not_available_on_your_device_ = "Google Play services is not available on your device.",
			no_address_found = "No address found for location", no_geocoder_available = "Cannot get address. No geocoder available.",
			location_requested = "Periodic updates requested",
			location_services_disconnected = "Location services disconnected",
			start_updates = "Start Updates", stop_updates = "Stop Updates",
			periodic_update_stop = "Stopping periodic updates",
			location_updates_stopped = "Periodic updates stopped",
			play_services_available = "Google Play services is available",
			no_connection = "No connection: Cannot request location",
			no_location_available = "Location not available";
	
}
