/*
 * Sends one beacon event to the server as a JSON POST and reports its start, success or failure to
 * a response handler. The constructor takes its collaborators, access token and application GUID
 * from the injector and records the device location once, when the request is built.
 * startHttpRequest does nothing unless the "sessionStart" preference is true. When it proceeds, it
 * creates the handler and then runs an AsyncTask that builds the body with createRequestString,
 * posts it, reads the reply and picks onSuccess or onFailure from the status code alone.
 */
package com.obvora.internal.request;

import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.gps.manager.GpsManager;
import com.obvora.internal.pulsate.manager.PulsateManager;
import com.obvora.internal.request.handler.SendBeaconEventResponseHandler;
import com.obvora.internal.request.listener.SendBeaconEventRequestListener;
import com.obvora.internal.util.Constants;
import com.obvora.internal.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.altbeacon.beacon.Beacon;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendBeaconEventRequest {

    private final String TAG = "SendBeaconEventRequest";

    private final PulsateManager manager;
    private final GpsManager gpsManager;
    private final Application application;

    private SendBeaconEventRequestListener listener;
    private SendBeaconEventResponseHandler handler;

    private final Beacon beacon;
    private final String beacon_event;
    /**
     * Sent in the Authorization header as "Token token=" followed by this value.
     */
    private final String apiAccessToken;
    private final String guid;

    /**
     * Recorded once, in the constructor, so the request carries the location known when it was
     * built, not when it is posted. Null means the body has no current_location key.
     */
    private Location lastKnownLocation;

    public SendBeaconEventRequest(Beacon _beacon, String _beacon_event) {

        manager = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
        gpsManager = Injector.INSTANCE.getGpsManagerComponent().gpsManager();
        application = Injector.INSTANCE.getAppContextComponent().application();
        apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
        guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();

        beacon = _beacon;
        beacon_event = _beacon_event;

        // Must run after gpsManager and application are assigned, because setLastKnownLocation
        // reads both.
        setLastKnownLocation();
    }

    public void startHttpRequest() {

        // A missing preference counts as false, so no event is sent until a session has been
        // flagged as started.
        boolean sessionStart = Injector.INSTANCE.getAppContextComponent().sharedPreferences().getBoolean("sessionStart", false);

        if (sessionStart) {
            Log.d(TAG, "startHttpRequest");

            // The handler has to exist before execute, because onPreExecute calls handler.onStart
            // on the main thread. Each call replaces the previous handler.
            handler = new SendBeaconEventResponseHandler(beacon, beacon_event);

            new SendBeaconEventRequestAsyncTask().execute();
        }
    }

    private class SendBeaconEventRequestAsyncTask extends AsyncTask<String, String, String> {

        String requestBody;
        /**
         * Starts at 400, so a failure before getResponseCode returns, such as an IOException while
         * connecting, reaches onPostExecute as a failure.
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

                URL url = new URL(Constants.HTTPS_PATH + "/api/mobile/v2/general/send_beacon_event");

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setRequestProperty("Authorization", "Token token=" + apiAccessToken);
                httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                OutputStreamWriter wr = new OutputStreamWriter(httpURLConnection.getOutputStream());

                // The body is built on the background thread, just before it is written.
                requestBody = createRequestString();

                wr.write(requestBody);
                wr.flush();

                responseCode = httpURLConnection.getResponseCode();

                InputStream inputStream;

                // For codes of 400 and above, HttpURLConnection keeps the body on the error
                // stream; getInputStream would throw instead.
                if (responseCode >= 400) {
                    inputStream = httpURLConnection.getErrorStream();
                }

                else {
                    inputStream = httpURLConnection.getInputStream();
                }

                // getErrorStream can return null when there is no error body. The method then
                // returns an empty string, and the finally block still disconnects.
                if (inputStream == null) {
                    return result.toString();
                }

                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

                String line;

                // Lines are joined without separators, so line breaks in the reply are dropped.
                while ((line = in.readLine()) != null) {
                    result.append(line);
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
            // Only the status code decides the outcome; the reply text is not passed on. For
            // example, 200 leads to onSuccess, 404 to onFailure, and an exception before any
            // response leaves 400 and so leads to onFailure.
            if (responseCode >= 400) {

                handler.onFailure();

            } else {

                handler.onSuccess();

            }
        }
    }

    /**
     * Produces {"guid":…, "alias":…, "current_location":[lat, lon], "beacon":{"uuid", "major",
     * "minor", "event"}}, leaving out alias and current_location when they have no value. Returns
     * null if building the JSON throws.
     */
    private String createRequestString() {
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put("guid", guid);

            if(!Utils.getUserAlias().isEmpty()) {
                requestObject.put("alias", Utils.getUserAlias());
            }

            JSONObject beaconObject = new JSONObject();
            // The first identifier is upper-cased, and all three identifiers are sent as strings.
            beaconObject.put("uuid", beacon.getId1().toString().toUpperCase());
            beaconObject.put("major", beacon.getId2().toString());
            beaconObject.put("minor", beacon.getId3().toString());
            // Concatenating with "" turns a null event into the text "null".
            beaconObject.put("event", "" + beacon_event);

            if (lastKnownLocation != null) {
                JSONArray location = new JSONArray();
                // Latitude comes first, then longitude.
                location.put(lastKnownLocation.getLatitude());
                location.put(lastKnownLocation.getLongitude());
                requestObject.put("current_location", location);
            }

            requestObject.put("beacon", beaconObject);

            return requestObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void setLastKnownLocation() {

        // Defaults to false, so a location is attached only once this preference has been switched
        // on.
        boolean sendLocation = Injector.INSTANCE.getAppContextComponent().sharedPreferences().getBoolean("sendLocationWithBeaconEvents", false);

        if (sendLocation) {

            Location lastKnownLocation = null;

            // Even with the preference on, the location stays null unless fine location permission
            // has been granted at runtime.
            if (ContextCompat.checkSelfPermission(application, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                lastKnownLocation = gpsManager.getLastFusedLocation();
            }

            this.lastKnownLocation = lastKnownLocation;
        }
        else {
            this.lastKnownLocation = null;
        }
    }

}
