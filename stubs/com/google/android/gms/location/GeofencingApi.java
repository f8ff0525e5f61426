// Stand-in for com.google.android.gms.location.GeofencingApi of Google Play services (no served
// build). A device: it keeps the registered geofences, each with the PendingIntent it reports to.
// Hook for tests: triggerTransition(...) plays the device noticing a transition and sends the
// geofence's PendingIntent, which GeofencingEvent reads.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GeofencingApi {

    private final Map<String, Geofence> geofences = new LinkedHashMap<String, Geofence>();
    private final Map<String, PendingIntent> pendingIntents = new LinkedHashMap<String, PendingIntent>();
    private Context context;

    GeofencingApi() {
    }

    public synchronized PendingResult<Status> addGeofences(GoogleApiClient client, List<Geofence> geofenceList, PendingIntent pendingIntent) {
        context = client.getContext();
        for (Geofence geofence : geofenceList) {
            geofences.put(geofence.getRequestId(), geofence);
            pendingIntents.put(geofence.getRequestId(), pendingIntent);
        }
        return new PendingResult<Status>(new Status());
    }

    public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds) {
        for (String requestId : geofenceRequestIds) {
            geofences.remove(requestId);
            pendingIntents.remove(requestId);
        }
        return new PendingResult<Status>(new Status());
    }

    synchronized Geofence getRegisteredGeofence(String requestId) {
        return geofences.get(requestId);
    }

    /**
     * Stand-in hook: the device reports that a registered geofence saw a transition
     * (Geofence.GEOFENCE_TRANSITION_ENTER or _EXIT); its PendingIntent is sent.
     */
    public void triggerTransition(String requestId, int transition, Location location) throws PendingIntent.CanceledException {
        PendingIntent pendingIntent;
        Context sendContext;
        synchronized (this) {
            pendingIntent = pendingIntents.get(requestId);
            sendContext = context;
        }
        if (pendingIntent == null) {
            throw new IllegalArgumentException("No geofence registered with id " + requestId);
        }
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(requestId);
        Intent fillIn = new Intent();
        fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
        fillIn.putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, ids);
        fillIn.putExtra(GeofencingEvent.EXTRA_TRIGGERING_LOCATION, location);
        pendingIntent.send(sendContext, 0, fillIn);
    }
}
