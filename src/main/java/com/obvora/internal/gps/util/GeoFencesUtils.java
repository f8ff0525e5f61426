package com.obvora.internal.gps.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class GeoFencesUtils {

    /**
     * Returns a pending intent that broadcasts the geofence transition action.
     *
     * @param context The {@link Context}.
     * @return A PendingIntent that triggers when a transition occurs.
     */

    public static PendingIntent getTransitionPendingIntent(Context context) {
        // Create an Intent for the geofence transition action
        Intent intent = new Intent("obvora.pulsatesdk.internal.gps.geofence.ACTION_RECEIVE_GEOFENCE");
        // Restricting the broadcast to this package means only this app's receivers get the
        // transition. Because the request code and action are fixed, every call yields the same
        // PendingIntent, updated in place.
        intent.setPackage(context.getPackageName());

        /*
         * Return the PendingIntent
         */
        return PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
