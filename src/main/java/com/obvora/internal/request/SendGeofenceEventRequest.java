/*
 * Reports a geofence enter or exit transition to the server as a JSON POST. The constructor stores
 * the geofence GUID and the transition code along with injected collaborators. startHttpRequest
 * proceeds only when the "sessionStart" preference is true; it then creates the response handler
 * and runs the AsyncTask. The task builds the body with createRequestString on the background
 * thread, which also reads the current fused location at that moment. onPostExecute reports
 * failure for codes of 400 and above and success otherwise, and ignores the reply text.
 */
package com.obvora.internal.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.gps.manager.GpsManager;
import com.obvora.internal.request.handler.SendGeofenceEventResponseHandler;
import com.obvora.internal.util.Constants;
import com.obvora.internal.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendGeofenceEventRequest {

    private final String TAG = "SendGeofenceRequest";

    private SendGeofenceEventResponseHandler handler;

    private final Context context;
    private final GpsManager gpsManager;

    private final String geofence_guid;
    private final int transition;
    private final String apiAccessToken;
    private final String guid;

    public SendGeofenceEventRequest(String _geofence_guid, int _transition) {
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        gpsManager = Injector.INSTANCE.getGpsManagerComponent().gpsManager();
        apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
        guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();

        geofence_guid = _geofence_guid;
        transition = _transition;
    }

    public void startHttpRequest() {
        // A missing preference reads as false, so no geofence event is sent before a session has
        // been flagged as started.
        boolean sessionStart = Injector.INSTANCE.getAppContextComponent().sharedPreferences().getBoolean("sessionStart", false);

        if (sessionStart) {
            Log.d(TAG, "startHttpRequest");

            // The handler is created before execute, because onPreExecute calls handler.onStart.
            handler = new SendGeofenceEventResponseHandler();
            new SendCustomEventRequestAsyncTask().execute();
        }
    }

    /**
     * Runs inside doInBackground, so the location is read when the request is posted, not when it
     * is built. There is no opt-in preference here: a location is sent whenever fine location
     * permission is granted and the fused location is not null.
     */
    private String createRequestString() {
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put("guid", guid);

            if(!Utils.getUserAlias().isEmpty()) {
                requestObject.put("alias", Utils.getUserAlias());
            }

            // This GUID identifies the geofence and is separate from the application "guid" above.
            // A transition other than 1 or 2 produces a body with no "event" key at all.
            requestObject.put("geofence_guid", geofence_guid);

            // geofence transition types: 1 = enter, 2 = exit
            if (transition == 1) {
                requestObject.put("event", "enter");
            }
            else if (transition == 2) {
                requestObject.put("event", "exit");
            }

            Location lastKnownLocation = null;

            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                lastKnownLocation = gpsManager.getLastFusedLocation();
            }

            // The array is always created, but it is attached as current_location, in [latitude,
            // longitude] order, only when a location exists.
            JSONArray location = new JSONArray();
            if (lastKnownLocation != null) {
                location.put(lastKnownLocation.getLatitude());
                location.put(lastKnownLocation.getLongitude());
                requestObject.put("current_location", location);
            }

            return requestObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts to the geofence event endpoint and reports through the geofence response handler.
     */
    private class SendCustomEventRequestAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Starts at 400, so an IOException before getResponseCode returns is reported as a
         * failure.
         */
        int responseCode = 400;

        HttpURLConnection httpURLConnection;

        @Override
        protected void onPreExecute() {
            handler.onStart();
        }

        @Override
        protected String doInBackground(String... params) {

            StringBuilder result = new StringBuilder();

            try {

                URL url = new URL(Constants.HTTPS_PATH + "/api/mobile/v2/general/send_geofence_event");

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setRequestProperty("Authorization", "Token token=" + apiAccessToken);
                httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                OutputStreamWriter wr = new OutputStreamWriter(httpURLConnection.getOutputStream());

                String requestBody = createRequestString();

                wr.write(requestBody);
                wr.flush();

                responseCode = httpURLConnection.getResponseCode();

                InputStream inputStream;

                // For codes of 400 and above, the reply body is on the error stream rather than
                // the input stream.
                if (responseCode >= 400) {
                    inputStream = httpURLConnection.getErrorStream();
                }

                else {
                    inputStream = httpURLConnection.getInputStream();
                }

                // A null stream skips reading, and the method falls through to return an empty
                // string after the finally block disconnects.
                if (inputStream != null) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

                    String line;

                    while ((line = in.readLine()) != null) {
                        result.append(line);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                httpURLConnection.disconnect();
            }

            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the status code is checked; the reply text in result is not used. For example,
            // 204 leads to onSuccess and 500 to onFailure.
            if (responseCode >= 400) {
                handler.onFailure();
            } else {
                handler.onSuccess();
            }
        }
    }
}
