/*
 * Creates a new conversation, together with its first message, through the create_talk endpoint
 * and reports the result to a SendNewThreadResponseHandler. The constructor captures the fragment,
 * message, subject, category and campaign GUID. startHttpRequest then builds the handler and runs
 * an AsyncTask. The task calls onStart on the UI thread, posts the nested JSON from
 * createRequestString in the background, and calls onFailure or onSuccess from the saved status
 * code.
 */
package com.obvora.internal.request;

import android.os.AsyncTask;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.inbox.thread.ThreadFragment;
import com.obvora.internal.request.handler.SendNewThreadResponseHandler;
import com.obvora.internal.util.Constants;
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

public class SendNewThreadRequest {

    /**
     * This class is used to invoke the API to create a new thread
     */
    private final String TAG = SendNewThreadRequest.class.getSimpleName();

    /**
     * The fragment, subject and category are handed to the response handler. Subject, category and
     * campaign GUID also go into the talk part of the body.
     */
    private final ThreadFragment threadFragment;
    private final String message;
    private final String subject;
    private final String category;
    private final String campaignGuid;
    private final String apiAccessToken;
    private final String guid;
    private SendNewThreadResponseHandler handler;




    public SendNewThreadRequest(ThreadFragment _threadFragment, String _message, String _subject, String _category, String _campaignGuid) {

        // The token and app GUID are read from the injector once, at construction. The other
        // values are stored exactly as passed.
        this.apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
        this.guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
        this.threadFragment = _threadFragment;
        this.message = _message;
        this.subject = _subject;
        this.category = _category;
        this.campaignGuid = _campaignGuid;
    }

    public void startHttpRequest() {

        Log.d(TAG, "startHttpRequest");

        // Assigned before execute because onPreExecute uses it immediately. A new task is made per
        // call since an AsyncTask runs only once.
        this.handler = new SendNewThreadResponseHandler(threadFragment, subject, category);
        new SendNewThreadRequestAsyncTask().execute();
    }

    private class SendNewThreadRequestAsyncTask extends AsyncTask<String, String, String> {

        HttpURLConnection httpURLConnection;
        /**
         * The 400 default makes a failure before any response, such as a timeout or a refused
         * connection, land in onFailure.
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

                URL url = new URL(Constants.HTTPS_PATH + "/api/mobile/v2/messages/create_talk");

                httpURLConnection = (HttpURLConnection) url.openConnection();

                // Ten seconds each, in milliseconds, for connecting and for every read.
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

                // Sends the flushed body and waits for the status. From here on, responseCode
                // holds the server's real status.
                responseCode = httpURLConnection.getResponseCode();

                // Bodies of 4xx and 5xx replies are only reachable through getErrorStream, because
                // getInputStream throws for them.
                InputStream inputStream;

                // Get Stream
                if (responseCode >= 400) {
                    inputStream = httpURLConnection.getErrorStream();
                } else {
                    inputStream = httpURLConnection.getInputStream();
                }

                // A null stream, as for an error status with no body, skips reading. The empty
                // result is then returned below like any other.
                if (inputStream != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                }

            } catch (IOException e) {
                // Only logged. Whatever was read so far is still returned, and onPostExecute
                // decides from responseCode.
                e.printStackTrace();
            } finally {
                httpURLConnection.disconnect();
            }

            return result.toString();

        }

        @Override
        protected void onPostExecute(String result) {

            // For example, a 201 with a JSON object body reaches onSuccess, a 422 reaches
            // onFailure, and a 200 whose body is empty or not a JSON object fails in the
            // JSONException branch.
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
     * Produces
     * {"guid":g,"alias":a,"talk":{"campaign_guid":c,"category":k,"subject":s,"message_attributes":{"content":m}}},
     * where alias appears only when non-empty. Returns null if a JSONException is thrown.
     */
    private String createRequestString() {

        try {

            JSONObject requestJSONObject = new JSONObject();

            requestJSONObject.put("guid", guid);

            if (!Utils.getUserAlias().isEmpty()) {
                requestJSONObject.put("alias", Utils.getUserAlias());
            }

            JSONObject talkJSONObject = new JSONObject();

            // Android's JSONObject.put removes the key when the value is null, so a null campaign
            // GUID, category or message leaves that key out.
            talkJSONObject.put("campaign_guid", campaignGuid);
            talkJSONObject.put("category", category);
            // Concatenating with an empty string always gives a String, so the subject key is
            // always written; a null subject is sent as the text null.
            talkJSONObject.put("subject", ""+subject);

            JSONObject messageBlockJSONObject = new JSONObject();
            messageBlockJSONObject.put("content", message);

            talkJSONObject.put("message_attributes", messageBlockJSONObject);

            requestJSONObject.put("talk", talkJSONObject);

            return requestJSONObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
