/*
 * Starts a session through the start_session_and_get_data endpoint and hands the parsed JSON reply
 * to a StartSessionGetDataResponseHandler. The body sent carries the app GUID, an optional alias,
 * device details, the last known location when fine-location permission is granted, and a
 * timestamp in seconds. A caller constructs the request with a registration id and calls
 * startHttpRequest. That call creates the handler and runs an AsyncTask: onStart on the UI thread,
 * the POST and read in the background, then onSuccess or onFailure on the UI thread.
 */
package com.obvora.internal.request;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.gps.manager.GpsManager;
import com.obvora.internal.request.handler.StartSessionGetDataResponseHandler;
import com.obvora.internal.session.manager.SessionManager;
import com.obvora.internal.util.Constants;
import com.obvora.internal.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartSessionGetDataRequest {

    /**
     * This class is used to invoke the API to start a new session and fetch data
     */
    private final String TAG = "Start&GetDataRequest";

    private final SessionManager sessionManager;
    private final GpsManager gpsManager;
    /**
     * Used for the permission check, for the package manager queries behind the app version and
     * Bluetooth state, and as the context for those calls.
     */
    private final Application application;
    private final String apiAccessToken;
    private final String guid;
    /**
     * Sent as the device token, unchanged.
     */
    private final String gcmRegistrationId;
    private boolean withoutData;
    private StartSessionGetDataResponseHandler handler;


    public StartSessionGetDataRequest(String _gcmRegistrationId, boolean withoutData) {

        // The managers, application, token and app GUID are all fetched from the injector once, in
        // the constructor.
        this.sessionManager = Injector.INSTANCE.getSessionManagerComponent().sessionManager();
        this.gpsManager = Injector.INSTANCE.getGpsManagerComponent().gpsManager();
        this.application = Injector.INSTANCE.getAppContextComponent().application();
        this.apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
        this.guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
        this.gcmRegistrationId = _gcmRegistrationId;
        this.withoutData = withoutData;
    }

    public void startHttpRequest() {

        Log.d(TAG, "startHttpRequest");

        // The handler is set before execute because onPreExecute calls it immediately. A fresh
        // task is built per call because an AsyncTask can only run once.
        this.handler = new StartSessionGetDataResponseHandler();
        new StartSessionGetDataRequestAsyncTask().execute();
    }

    private class StartSessionGetDataRequestAsyncTask extends AsyncTask<String, String, String> {

        HttpURLConnection httpURLConnection;
        /**
         * Defaulting to 400 means any exception before the status is read, for example a connect
         * timeout, is reported through onFailure.
         */
        int responseCode = HttpURLConnection.HTTP_BAD_REQUEST;

        @Override
        protected void onPreExecute() {
            handler.onStart();
        }

        @Override
        protected String doInBackground(String... args) {

            StringBuilder result = new StringBuilder();

            try {

                URL url = new URL(Constants.HTTPS_PATH + "/api/mobile/v2/general/start_session_and_get_data");

                httpURLConnection = (HttpURLConnection) url.openConnection();

                // Values are milliseconds: up to 10 seconds to connect and 10 seconds per read.
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setRequestProperty("Authorization", "Token token=" + apiAccessToken);
                httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                // Opening the output stream begins the request. The writer encodes with the
                // platform default charset, UTF-8 on Android, which agrees with the Content-Type
                // header.
                OutputStreamWriter wr = new OutputStreamWriter(httpURLConnection.getOutputStream());

                String requestBody = createRequestString();

                wr.write(requestBody);
                wr.flush();

                // Completes the request after the flush and blocks until the status line is
                // received.
                responseCode = httpURLConnection.getResponseCode();

                // Error statuses of 400 or more must be read from getErrorStream, since
                // getInputStream throws for them.
                InputStream inputStream;

                // Get Stream
                if (responseCode >= 400) {
                    inputStream = httpURLConnection.getErrorStream();
                } else {
                    inputStream = httpURLConnection.getInputStream();
                }

                // No body to read, so an empty string goes on to onPostExecute.
                if (inputStream == null) {
                    return result.toString();
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;

                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

            } catch (IOException e) {
                // Only printed. The partial or empty result is still returned, and the outcome
                // depends on responseCode.
                e.printStackTrace();
            } finally {
                httpURLConnection.disconnect();
            }

            return result.toString();

        }

        @Override
        protected void onPostExecute(String result) {

            // Success needs both a status below 400 and a body that parses as a JSON object; an
            // empty or non-object body fails through the JSONException branch.
            if (responseCode >= 400) {
                // Error
                handler.onFailure();
            } else{
                // Success
                try {

                    handler.onSuccess(new JSONObject(result));

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.onFailure();
                }

            }

        }
    }


    /**
     * Assembles
     * {"guid":…,"alias":…,"device":{…},"current_location":[lat,lon],"occurred_at":seconds}, with
     * alias only when non-empty. Returns null on a JSONException.
     */
    private String createRequestString() {

        try {

            JSONObject requestJSONObject = new JSONObject();

            requestJSONObject.put("guid", guid);

            if (!Utils.getUserAlias().isEmpty()) {
                requestJSONObject.put("alias", Utils.getUserAlias());
            }

            JSONObject deviceJSONObject = new JSONObject();

            deviceJSONObject.put("type", "android"); // Set type (android)
            deviceJSONObject.put("language", Locale.getDefault().getLanguage()); // Set Language
            deviceJSONObject.put("token", gcmRegistrationId); // Set Token
            deviceJSONObject.put("os_version", android.os.Build.VERSION.RELEASE); // Set OS Version
            deviceJSONObject.put("sdk_version", "2.7.2"); // Set SDK Version
            deviceJSONObject.put("app_version", getAppVersion()); // Set App Version
            deviceJSONObject.put("bluetooth_state", getBLEState()); // Set BLE State
            // getDisplayName(false, SHORT) gives the short name of standard time in the default
            // locale, ignoring daylight saving.
            deviceJSONObject.put("timezone", ""+ TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)); // Set Timezone

            requestJSONObject.put("device", deviceJSONObject);

            Location location = null;

            // Without fine-location permission the location stays null and is sent as zeros below.
            if (ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                location = gpsManager.getLastFusedLocation();
            }

            JSONArray currentLocJSONArray = new JSONArray();

            // The array is always two numbers in latitude, longitude order. With no location, or
            // no permission, it is [0,0].
            if (location == null) {
                currentLocJSONArray.put(0);
                currentLocJSONArray.put(0);
            } else{
                currentLocJSONArray.put(location.getLatitude());
                currentLocJSONArray.put(location.getLongitude());
            }

            requestJSONObject.put("current_location", currentLocJSONArray);
            // Seconds since the epoch, truncated by integer division; for example 12345678 ms
            // becomes 12345.
            requestJSONObject.put("occurred_at", System.currentTimeMillis() / 1000L);

            return requestJSONObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the version name of this app's own package, or "0.0" if the package manager reports
     * it as not found.
     */
    private String getAppVersion(){

        String versionName = "0.0";

        try {
            PackageInfo pInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Reports "unknown" when the device lacks the Bluetooth LE feature. Otherwise it reports "on"
     * or "off" from whether the default adapter is enabled.
     */
    private String getBLEState(){

        String bleState = "unknown";

        if (application.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

            BluetoothAdapter mBluetooth = BluetoothAdapter.getDefaultAdapter();

            if (!mBluetooth.isEnabled()) {
                bleState = "off";
            } else {
                bleState = "on";
            }

        }

        return bleState;
    }

}
