/*
 * Posts one chat message to the create_message endpoint and reports the result to a
 * SendMessageResponseHandler. A caller builds the request with either a card-thread fragment or a
 * thread fragment plus a message entity, then calls startHttpRequest. That call creates the
 * handler and runs an AsyncTask. The task calls handler.onStart on the UI thread, then writes the
 * JSON from createRequestString and reads the reply on a background thread. Back on the UI thread
 * it picks onFailure or onSuccess from the stored status code.
 */
package com.obvora.internal.request;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulMessageEntity;
import com.obvora.internal.inbox.thread.CardThreadFragment;
import com.obvora.internal.inbox.thread.ThreadFragment;
import com.obvora.internal.request.handler.SendMessageResponseHandler;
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

public class SendMessageRequest {

    /**
     * This class is used to invoke the API to send message
     */
    private final String TAG = SendMessageRequest.class.getSimpleName();

    private Context context = null;
    /**
     * Each constructor sets only one of these two fragment fields and leaves the other null.
     * createRequestString checks cardFragment to choose the thread key, and both fields are passed
     * unchanged to the response handler.
     */
    private ThreadFragment threadFragment = null;
    private CardThreadFragment cardFragment = null;
    /**
     * Supplies the threadguid or campaignguid and the message text written into the body.
     */
    private final PulMessageEntity pulMessageEntities;
    private final String apiAccessToken;
    private final String guid;
    private SendMessageResponseHandler handler;


    /**
     * Context, access token and app GUID are read from the injector's app component once, here, so
     * every request built by this instance reuses them.
     */
    public SendMessageRequest(CardThreadFragment _cardFragment, PulMessageEntity _Pul_messageEntities) {

        this.context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        this.apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
        this.guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
        this.cardFragment = _cardFragment;
        this.pulMessageEntities = _Pul_messageEntities;
    }

    public SendMessageRequest(ThreadFragment _threadFragment, PulMessageEntity _Pul_messageEntities) {

        this.context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        this.apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
        this.guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
        this.threadFragment = _threadFragment;
        this.pulMessageEntities = _Pul_messageEntities;
    }

    /**
     * The handler must be assigned before execute because onPreExecute calls it at once. Each call
     * creates a new handler and a new task, since one AsyncTask instance can run only once.
     */
    public void startHttpRequest() {

        Log.d(TAG, "startHttpRequest");

        this.handler = new SendMessageResponseHandler(threadFragment, cardFragment, pulMessageEntities);
        new SendMessageRequestAsyncTask().execute();
    }

    private class SendMessageRequestAsyncTask extends AsyncTask<String, String, String> {

        HttpURLConnection httpURLConnection;
        /**
         * Starts at 400 so that an IOException thrown before any status is read, such as a connect
         * timeout, still ends in the failure branch of onPostExecute.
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

                URL url = new URL(Constants.HTTPS_PATH+ "/api/mobile/v2/messages/create_message");

                httpURLConnection = (HttpURLConnection) url.openConnection();

                // Both limits are in milliseconds, so connecting and each read may take up to 10
                // seconds before an IOException is thrown.
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setRequestProperty("Authorization", "Token token=" + apiAccessToken);
                httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                // The writer uses the platform default charset, which on Android is UTF-8,
                // matching the Content-Type header.
                OutputStreamWriter wr = new OutputStreamWriter(httpURLConnection.getOutputStream());

                String requestBody = createRequestString();

                wr.write(requestBody);
                wr.flush();

                // The flush above must come first: getResponseCode finishes sending the body and
                // blocks until the status line arrives.
                responseCode = httpURLConnection.getResponseCode();

                // HttpURLConnection throws from getInputStream on 4xx and 5xx statuses, so those
                // bodies are read from getErrorStream.
                InputStream inputStream;

                // Get Stream
                if (responseCode >= 400) {
                    inputStream = httpURLConnection.getErrorStream();
                } else {
                    inputStream = httpURLConnection.getInputStream();
                }

                // A status with no body leaves the error stream null, so there is nothing to read.
                if (inputStream == null) {
                    return result.toString();
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;

                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

            } catch (IOException e) {
                // The exception is only printed. The result may be empty or partial, and
                // responseCode holds either the real status or the default 400.
                e.printStackTrace();
            } finally {
                httpURLConnection.disconnect();
            }

            return result.toString();

        }

        @Override
        protected void onPostExecute(String result) {

            // Any status of 400 or more fails, including the default. Below that, the body must
            // parse: a 200 with an empty body throws JSONException and also ends in onFailure, so
            // onSuccess only ever gets parsed JSON.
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
     * Builds a body such as {"guid":g,"talk_guid":t,"content":m} for a thread fragment, adding
     * alias only when the stored alias is non-empty. Returns null if a JSONException is thrown.
     */
    private String createRequestString() {

        try {

            JSONObject requestJSONObject = new JSONObject();

            requestJSONObject.put("guid", guid);

            if (!Utils.getUserAlias().isEmpty()) {
                requestJSONObject.put("alias", Utils.getUserAlias());
            }

            // No card fragment means a plain thread keyed by the entity's threadguid; otherwise
            // the message is tied to a campaign through campaignguid.
            if (cardFragment == null)
                requestJSONObject.put("talk_guid", pulMessageEntities.threadguid);
            else
                requestJSONObject.put("campaign_guid", pulMessageEntities.campaignguid);

            requestJSONObject.put("content", pulMessageEntities.message);

            return requestJSONObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
