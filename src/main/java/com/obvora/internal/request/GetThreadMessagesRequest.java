package com.obvora.internal.request;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.inbox.thread.ThreadFragment;
import com.obvora.internal.request.handler.GetThreadMessagesResponseHandler;
import com.obvora.internal.request.listener.GetThreadMessagesRequestListener;
import com.obvora.internal.util.Constants;
import com.obvora.internal.util.PulsateRequestParams;
import com.obvora.internal.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches every message of one thread (talk) for the thread screen. The handler stores them in
 * Realm under the talk guid, with the thread subject on each.
 */
public class GetThreadMessagesRequest {
    private final String TAG = GetThreadMessagesRequest.class.getSimpleName();

    private GetThreadMessagesResponseHandler handler;
    private final Context context;
    private final ThreadFragment threadFragment;
    private final String guid, apiAccessToken, talkGuid;
    private final GetThreadMessagesRequestListener listener;

    public GetThreadMessagesRequest(ThreadFragment _threadFragment, String _talkGuid, GetThreadMessagesRequestListener _listener) {
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
        guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
        threadFragment = _threadFragment;
        talkGuid = _talkGuid;
        listener = _listener;
    }

    public void startHttpRequest() {
        Log.d(TAG, "startHttpRequest");
        // Made before execute(), because onPreExecute calls handler.onStart() at once.
        handler = new GetThreadMessagesResponseHandler(talkGuid, listener);

        new GetThreadMessagesRequestAsyncTask().execute();
    }

    /**
     * Query parameters for get_messages, appended straight to the path: guid, talk_guid and the
     * alias if one is set.
     */
    private String createPulsateRequest() {
        PulsateRequestParams params = new PulsateRequestParams();
        params.put("guid", guid);
        params.put("talk_guid", talkGuid);
        if (!Utils.getUserAlias().isEmpty()) {
            params.put("alias", Utils.getUserAlias());
        }

        return params.toString();
    }

    private class GetThreadMessagesRequestAsyncTask extends AsyncTask<String, String, String> {
        HttpURLConnection httpURLConnection;
        /**
         * Starts at 400 so that a failure before any status is read ends in onFailure.
         */
        int responseCode = 400;

        @Override
        protected void onPreExecute() {
            handler.onStart();
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuilder result = new StringBuilder();

            try {
                URL url = new URL(Constants.HTTPS_PATH + "/api/mobile/v2/messages/get_messages" + createPulsateRequest());

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setRequestProperty("Authorization", "Token token=" + apiAccessToken);
                httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                httpURLConnection.setRequestMethod("GET");

                responseCode = httpURLConnection.getResponseCode();

                InputStream inputStream;
                // Error statuses are read from the error stream, because getInputStream throws for them.
                if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = httpURLConnection.getInputStream();
                } else {
                    inputStream = httpURLConnection.getErrorStream();
                }

                BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = rd.readLine()) != null) {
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
            if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                handler.onFailure();
                return;
            }

            // A body that is not a JSON object, such as the empty one left after an I/O error,
            // ends in onFailure.
            try {
                handler.onSuccess(new JSONObject(result));
            } catch (JSONException e) {
                e.printStackTrace();
                handler.onFailure();
            }
        }
    }
}
