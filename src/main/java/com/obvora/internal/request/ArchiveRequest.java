/*
 * Archives one talk or one campaign for the current project by sending a JSON body in an HTTP PUT
 * to the general archive endpoint. The constructor reads the application context, access token and
 * project guid from the injector's app component. startHttpRequest creates the response handler
 * and only then starts the async task, because the task's onPreExecute calls handler.onStart. The
 * background step builds the body, sends it and reads the reply. onPostExecute then picks
 * onSuccess or onFailure from the HTTP status alone, and the reply text is never passed on.
 */
package com.obvora.internal.request;

import android.content.Context;
import android.os.AsyncTask;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.request.handler.ArchiveResponseHandler;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for archiving a campaign or a talk
 */

public class ArchiveRequest {

    /**
     * Access token associated with project
     */
    private final String apiAccessToken;

    /**
     * Guid associated with project
     */
    private final  String guid;

    /**
     * Context of the class
     */
    private Context context = null;

    /**
     * TAG of the class
     */
    private final  String TAG= "ArchiveRequest";

    /**
     * Campaign Guid
     */
    private final  String campaign_guid;

    /**
     * Item type, "thread" for a talk, anything else for a campaign
     */
    private final String type;

    /**
     * Callback after archive request
     */
    private ArchiveResponseHandler handler;

    /**
     * @param campaign_guid campaign Guid
     * @param type Guid Type
     */
    public ArchiveRequest(String campaign_guid, String type){
        // These values are read once, when the object is built, so the request uses the token and
        // guid that were current at that moment.
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
        guid =Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
        this.campaign_guid= campaign_guid;
        this.type=type;
    }

    /**
     * Start API call to archive campaign
     */
    public void startHttpRequest() {
        Logs.showLog(Logs.LOG_API_REQUEST_DATA, TAG + " startHttpRequest");
        // The handler is built here rather than in the constructor, so each call to this method
        // gets a new handler.
        handler = new ArchiveResponseHandler(campaign_guid,type);
        new ArchiveRequestAsyncTask().execute();
    }

    /**
     * creates the JSON string for API call
     *
     * @return json string for API call
     */
    private String createRequestString(){
        try {
            JSONObject postData = new JSONObject();
            JSONArray talk_array= new JSONArray();
            JSONArray campaign_array=new JSONArray();
            postData.put("guid", guid);
            // The alias key is added only when the user alias is non-empty, so a request without
            // an alias carries just the project guid and one guid array.
            if(!Utils.getUserAlias().isEmpty()) {postData.put("alias", Utils.getUserAlias()); }
            // Only the exact string "thread" counts as a talk, and any other type goes into the
            // campaign array.
            if(type.equals( "thread")){
                talk_array.put(campaign_guid);
            }else {
                campaign_array.put(campaign_guid);
            }
            // Exactly one of the two arrays holds an element, so only one key is written. For
            // example, type "thread" and guid "abc" give {"guid":…, "talks_guids":["abc"]}.
            if(talk_array.length()!=0){postData.put("talks_guids",talk_array);}
            if(campaign_array.length()!=0){postData.put("campaigns_guids",campaign_array);}
            Logs.showLog(Logs.LOG_API_REQUEST_JSON, TAG + " " + postData.toString());
            return postData.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        // Null is returned only when building the JSON throws a JSONException.
        return null;
    }

    /**
     * API Call
     */
    private class ArchiveRequestAsyncTask extends AsyncTask<String, String, String> {

        HttpURLConnection httpURLConnection;
        /**
         * The status starts at 400 so that an IOException thrown before getResponseCode still
         * leads onPostExecute to report a failure.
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
                URL url = new URL(Constants.HTTPS_PATH + "/api/mobile/v2/general/archive");
                Logs.showLog(Logs.LOG_API_REQUEST_DATA, TAG + " " + url.toString());
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setRequestProperty("Authorization", "Token token=" + apiAccessToken);
                httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                httpURLConnection.setRequestMethod("PUT");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream());
                String request_string = createRequestString();
                outputStreamWriter.write(request_string);
                outputStreamWriter.flush();
                responseCode = httpURLConnection.getResponseCode();
                InputStream in;
                // Status codes of 400 and above return their body on the error stream, while
                // getInputStream would throw for them.
                if (responseCode >= 400) {
                    in = httpURLConnection.getErrorStream();
                } else {
                    in = httpURLConnection.getInputStream();
                }
                // The error stream can be null when the server sends no body, so an empty string
                // is returned.
                if (in == null) {
                    return result.toString();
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
            // Only the status code decides the outcome. The body text collected in result is not
            // inspected.
            if(responseCode>= 400) {
                handler.onFailure();
            } else {
                handler.onSuccess();
            }
        }
    }

}
