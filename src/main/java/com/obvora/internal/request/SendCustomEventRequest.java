/*
 * Sends a batch of custom in-app events to the server as one JSON POST and reports the outcome to
 * a response handler. The handler is built from the same event list and listener. Unlike the
 * beacon and geofence requests, startHttpRequest has no session check, so every call posts. The
 * AsyncTask builds the body with createRequestString on the background thread and reads the reply
 * from the input or error stream. onPostExecute then treats codes of 400 and above as failure, and
 * otherwise parses the reply as a JSON object for onSuccess.
 */
package com.obvora.internal.request;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulCustomEventEntity;
import com.obvora.internal.listener.IPulsateSaveCustomEventListener;
import com.obvora.internal.request.handler.SendCustomEventsResponseHandler;
import com.obvora.internal.util.Constants;
import com.obvora.internal.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendCustomEventRequest {

    private final String TAG = "SendCustomEventRequest";

    private Application application = null;

    private SendCustomEventsResponseHandler handler;

    private final List<PulCustomEventEntity> customEvents;
    private final String apiAccessToken;
    private final String guid;

    private final IPulsateSaveCustomEventListener listener;

    /**
     * The list reference is stored as given and read later on the background thread, so the events
     * serialized are whatever the list holds when the task runs.
     */
    public SendCustomEventRequest(List<PulCustomEventEntity> customEvent, IPulsateSaveCustomEventListener listener) {

        application = Injector.INSTANCE.getAppContextComponent().application();
        apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
        guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();

        customEvents = customEvent;
        this.listener = listener;
    }

    public void startHttpRequest() {

        Log.d(TAG, "startHttpRequest");

        // The handler must be assigned before execute, because onPreExecute calls handler.onStart.
        handler = new SendCustomEventsResponseHandler(customEvents, listener);
        new SendCustomEventRequestAsyncTask().execute();
    }


    private class SendCustomEventRequestAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Starts at 400, so an IOException before a status arrives ends in onFailure.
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

                URL url = new URL(Constants.HTTPS_PATH + "/api/mobile/v2/general/send_in_app_events");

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

                // For codes of 400 and above the body is on the error stream, because
                // getInputStream would throw for them.
                if (responseCode >= 400) {
                    inputStream = httpURLConnection.getErrorStream();
                }

                else {
                    inputStream = httpURLConnection.getInputStream();
                }

                // A null stream yields an empty result. That empty string then fails to parse in
                // onPostExecute, so it ends in onFailure even after a 2xx status.
                if (inputStream == null) {
                    return result.toString();
                }

                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

                String line;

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
            // Error statuses go straight to onFailure, without parsing the reply.
            if (responseCode >= 400) {

                handler.onFailure();

            } else {

                try {
                    // A 2xx reply counts as success only if its body parses as a JSON object. For
                    // example, a body of "[]" or "" throws JSONException and is routed to
                    // onFailure.
                    handler.onSuccess(new JSONObject(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.onFailure();
                }
            }
        }
    }

    /**
     * Produces {"guid":…, "alias":…, "in_app_events":[{"name":…, "occurred_at":…}, …]}, leaving
     * out alias when it is empty. Returns null if building the JSON throws.
     */
    private String createRequestString() {
        try {
            JSONObject mainObject = new JSONObject();
            mainObject.put("guid", guid);

            if(!Utils.getUserAlias().isEmpty()) {
                mainObject.put("alias", Utils.getUserAlias());
            }

            JSONArray eventsArray = new JSONArray();
            JSONObject eventObject;

            // An empty list still produces a request, with "in_app_events":[].
            for (PulCustomEventEntity customEvent : customEvents) {
                eventObject = new JSONObject();
                eventObject.put("name", customEvent.eventName);
                eventObject.put("occurred_at", customEvent.occurredAt);

                eventsArray.put(eventObject);
            }

            mainObject.put("in_app_events", eventsArray);

            return mainObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
