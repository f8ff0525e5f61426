// Stand-in for com.google.android.gms.location.FusedLocationProviderApi of Google Play services
// (no served build). A device: it hands on to the platform LocationManager of the client's
// context (every provider but "passive"), so fixes that reach LocationManager (on Robolectric,
// ShadowLocationManager.simulateLocation) reach the listeners, on the given Looper, else the requesting thread's.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {

    private final Map<LocationListener, Forwarder> forwarders = new HashMap<LocationListener, Forwarder>();

    FusedLocationProviderApi() {
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        return requestLocationUpdates(client, request, listener, Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener, Looper looper) {
        // A second request for the same listener replaces the first, as upstream.
        removeLocationUpdates(client, listener);
        LocationManager locationManager = locationManager(client);
        Forwarder forwarder = new Forwarder(listener);
        for (String provider : locationManager.getAllProviders()) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                locationManager.requestLocationUpdates(provider, 0L, request.getSmallestDisplacement(), forwarder, looper);
            }
        }
        synchronized (forwarders) {
            forwarders.put(listener, forwarder);
        }
        return new PendingResult<Status>(new Status());
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Forwarder forwarder;
        synchronized (forwarders) {
            forwarder = forwarders.remove(listener);
        }
        if (forwarder != null) {
            locationManager(client).removeUpdates(forwarder);
        }
        return new PendingResult<Status>(new Status());
    }

    /** The newest last-known fix over all providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = locationManager(client);
        Location best = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static final class Forwarder implements android.location.LocationListener {
        private final LocationListener listener;

        Forwarder(LocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }
    }
}
