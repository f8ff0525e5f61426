/*
 * Starts a session through the start_session endpoint without asking for data, and only tells a
 * StartSessionResponseHandler whether it worked. The constructor takes a registration id and reads
 * the application, token and app GUID from the injector. startHttpRequest creates the handler and
 * runs an AsyncTask: onStart on the UI thread, then the POST of the device JSON from
 * createRequestString in the background. Finally onSuccess or onFailure runs on the UI thread,
 * chosen from the status code alone. The reply body is read but never parsed.
 */
package com.obvora.internal.request;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.request.handler.StartSessionResponseHandler;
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

import org.json.JSONException;
import org.json.JSONObject;

public class StartSessionRequest {

    /**
     * This class is used to invoke the API to start a new session without fetching data
     */
    private final String TAG = StartSessionRequest.class.getSimpleName();

    private final SessionManager sessionManager;
    private final Application application;
    private final String apiAccessToken;
    private final String guid;
    /**
     * Sent unchanged as the device token in the body.
     */
    private final String gcmRegistrationId;
    private StartSessionResponseHandler handler;


    public StartSessionRequest(String _gcmRegistrationId) {

        // Every injected value is fetched here once and reused for the lifetime of this request
        // object.
        this.sessionManager = Injector.INSTANCE.getSessionManagerComponent().sessionManager();
        this.application = Injector.INSTANCE.getAppContextComponent().application();
        this.apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
        this.guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
        this.gcmRegistrationId = _gcmRegistrationId;
    }

    public void startHttpRequest() {

        Log.d(TAG, "startHttpRequest");

        // The handler has to exist before execute, since onPreExecute calls it straight away. Each
        // call makes a new task because an AsyncTask can execute only once.
        this.handler = new StartSessionResponseHandler();
        new StartSessionRequestAsyncTask().execute();
    }

    private class StartSessionRequestAsyncTask extends AsyncTask<String, String, String> {

        HttpURLConnection httpURLConnection;
        /**
         * Stays 400 if an IOException happens before a status is read, so connection failures are
         * reported through onFailure.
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

                URL url = new URL(Constants.HTTPS_PATH + "/api/mobile/v2/general/start_session");

                httpURLConnection = (HttpURLConnection) url.openConnection();

                // Both timeouts are in milliseconds, so each is 10 seconds.
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setRequestProperty("Authorization", "Token token=" + apiAccessToken);
                httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                // The writer's default charset on Android is UTF-8, consistent with the
                // Content-Type header set above.
                OutputStreamWriter wr = new OutputStreamWriter(httpURLConnection.getOutputStream());

                String requestBody = createRequestString();

                wr.write(requestBody);
                wr.flush();

                // Runs after the flush. It sends the request and waits for the status, which alone
                // decides the outcome later.
                responseCode = httpURLConnection.getResponseCode();

                // For statuses of 400 or more, getInputStream throws, so the error stream is used
                // instead.
                InputStream inputStream;

                // Get Stream
                if (responseCode >= 400) {
                    inputStream = httpURLConnection.getErrorStream();
                } else {
                    inputStream = httpURLConnection.getInputStream();
                }

                // With no body stream, an empty string is returned and the status still decides
                // the outcome.
                if (inputStream == null) {
                    return result.toString();
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;

                // The body is collected with line breaks dropped, although onPostExecute ignores
                // it.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

            } catch (IOException e) {
                // Logged only. The task still returns, and a status already received keeps its
                // value.
                e.printStackTrace();
            } finally {
                httpURLConnection.disconnect();
            }

            return result.toString();

        }

        @Override
        protected void onPostExecute(String result) {

            // Unlike the data variant, the body is not parsed: any status below 400 counts as
            // success, even with an empty or non-JSON body.
            if (responseCode >= 400) {
                // Error
                handler.onFailure();
            } else{
                // Success
                handler.onSuccess();
            }

        }
    }


    /**
     * Produces {"guid":…,"alias":…,"device":{…},"occurred_at":seconds}, with alias only when
     * non-empty and no location. Returns null on a JSONException.
     */
    private String createRequestString() {

        try {

            JSONObject requestJSONObject = new JSONObject();

            requestJSONObject.put("guid", guid);

            if (!Utils.getUserAlias().isEmpty()) {
                requestJSONObject.put("alias", Utils.getUserAlias());
            }

            JSONObject deviceJSONObject = new JSONObject();

            // Android's JSONObject.put removes a key whose value is null, so a null registration
            // id or version name leaves that key out of device.
            deviceJSONObject.put("type", "android");                                                // Set type (android)
            deviceJSONObject.put("token", gcmRegistrationId);                                       // Set Token
            deviceJSONObject.put("os_version", android.os.Build.VERSION.RELEASE);         // Set OS Version
            deviceJSONObject.put("sdk_version", "2.7.2");                                           // Set SDK Version
            deviceJSONObject.put("app_version",getAppVersion());                                    // Set App Version
            deviceJSONObject.put("bluetooth_state", getBLEState());                                 // Set BLE State
            // The timezone is the short standard-time name in the default locale, with daylight
            // saving ignored. The concatenation keeps it a String.
            deviceJSONObject.put("timezone",""+ TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));  // Set Timezone
            // getLanguage gives the language code alone, for example "en", without the country.
            deviceJSONObject.put("language", Locale.getDefault().getLanguage());                    // Set Language

            requestJSONObject.put("device", deviceJSONObject);
            // Integer division truncates milliseconds to whole seconds; for example 5999 ms
            // becomes 5.
            requestJSONObject.put("occurred_at", System.currentTimeMillis() / 1000L);

            return requestJSONObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Looks up this app's own package; if the lookup throws NameNotFoundException, "0.0" is sent
     * instead.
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
     * "unknown" means the device has no Bluetooth LE feature. Otherwise the default adapter's
     * enabled flag maps to "on" or "off".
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
