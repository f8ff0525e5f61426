package com.obvora.internal.request;

import android.content.Context;
import android.os.AsyncTask;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.request.handler.PrivacyResponseHandler;
import com.obvora.internal.util.Constants;
import com.obvora.internal.util.Logs;
import com.obvora.internal.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for subscribing or unsubscribing the user ("subscribe" / "unsubscribe")
 */

public class PrivacyRequest {

    /**
     * Access token associated with project
     */
    private final String apiAccessToken;

    /**
     * Guid associated with project
     */
    private final String guid;

    /**
     * Context of the class
     */
    private Context context = null;

    /**
     * TAG of the class
     */
    private final String TAG = "PrivacyRequest";

    /**
     * "subscribe" or "unsubscribe"
     */
    private final String privacy;

    /**
     * Callback after privacy request
     */
    private PrivacyResponseHandler handler;

    /**
     * @param privacy "subscribe" or "unsubscribe"
     */
    public PrivacyRequest(String privacy) {
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
        guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
        this.privacy = privacy;
    }

    /**
     * Start API call to set the privacy
     */
    public void startHttpRequest() {
        Logs.showLog(Logs.LOG_API_REQUEST_DATA, TAG + " startHttpRequest");
        handler = new PrivacyResponseHandler();
        new PrivacyRequestAsyncTask().execute();
    }

    /**
     * creates the JSON string for API call: {"guid":G,"alias":A,"privacy":"subscribe"}, alias only
     * when it is non-empty
     *
     * @return json string for API call
     */
    private String createRequestString() {
        try {
            JSONObject postData = new JSONObject();
            postData.put("guid", guid);
            if (!Utils.getUserAlias().isEmpty()) {
                postData.put("alias", Utils.getUserAlias());
            }
            postData.put("privacy", privacy);
            Logs.showLog(Logs.LOG_API_REQUEST_JSON, TAG + " " + postData.toString());
            return postData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * API Call
     */
    private class PrivacyRequestAsyncTask extends AsyncTask<String, String, String> {

        HttpURLConnection httpURLConnection;
        /**
         * Starts at 400, so a request that throws before a status arrives is reported as a
         * failure.
         */
        int responseCode = 400;

        @Override
        protected void onPreExecute() {
            handler.onStart();
        }

        @Override
        protected String doInBackground(String... arg) {

            StringBuilder result = new StringBuilder();

            try {
                URL url = new URL(Constants.HTTPS_PATH + "/api/mobile/v2/general/privacy");
                Logs.showLog(Logs.LOG_API_REQUEST_DATA, TAG + " " + url.toString());
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setRequestProperty("Authorization", "Token token=" + apiAccessToken);
                httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream());
                outputStreamWriter.write(createRequestString());
                outputStreamWriter.flush();
                responseCode = httpURLConnection.getResponseCode();
                InputStream in;
                // For status 400 and above the body is on the error stream.
                if (responseCode >= 400) {
                    in = httpURLConnection.getErrorStream();
                } else {
                    in = httpURLConnection.getInputStream();
                }
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = responseReader.readLine()) != null) {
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
            // Any status below 400 counts as success; the body is not read.
            if (responseCode >= 400) {
                handler.onFailure();
            } else {
                handler.onSuccess();
            }
        }
    }

}
