package com.obvora.internal.request;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.request.handler.GetInboxResponseHandler;
import com.obvora.internal.request.listener.GetInboxRequestListener;
import com.obvora.internal.request.listener.GetUnreadCountRequestListener;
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
 * Fetches the inbox with a GET. It is built either for one page of messages or, through the
 * single-argument constructor, for the unread count alone.
 */
public class GetInboxRequest {

    private final String TAG = "GetInboxRequest";

    private GetInboxRequestListener listener;
    private GetUnreadCountRequestListener unreadListener;
    private GetInboxResponseHandler handler;
    private Context context;
    private String apiAccessToken;
    private String guid;
    private int page;

    public GetInboxRequest(int _page, GetInboxRequestListener _listener) {

        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
        guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();

        page = _page;
        listener = _listener;
    }

    public GetInboxRequest(GetUnreadCountRequestListener listener) {
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
        guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();

        // Page 0 marks an unread-count request, and createPulsateRequest turns it into per_page=0
        // instead of a page of 20. Only unreadListener is set here; listener stays null.
        page = 0;
        unreadListener = listener;

    }

    public void startHttpRequest() {

        Log.d(TAG, "startHttpRequest");

        // The handler is created here, before execute(), because onPreExecute calls
        // handler.onStart() on the calling thread. Exactly one of the two listeners is non-null.
        handler = new GetInboxResponseHandler(listener, unreadListener);

        new GetInboxRequestAsyncTask().execute();
    }

    private class GetInboxRequestAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Starts at 400, so the failure path is taken if an IOException hits before any status is
         * read.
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

                // The query string from createPulsateRequest is appended straight to the path.
                URL url = new URL(Constants.HTTPS_PATH + "/api/mobile/v2/messages/get_inbox" + createPulsateRequest());

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setRequestProperty("Authorization", "Token token=" + apiAccessToken);
                httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                httpURLConnection.setRequestMethod("GET");

                responseCode = httpURLConnection.getResponseCode();

                InputStream inputStream;

                // Bodies of 4xx/5xx responses are read from the error stream, because
                // getInputStream throws IOException for those codes.
                if (responseCode >= 400) {
                    inputStream = httpURLConnection.getErrorStream();
                } else {
                    inputStream = httpURLConnection.getInputStream();
                }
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
            // A status of 400 or more fails without parsing the body. Otherwise the body must
            // parse as a JSON object. An empty or cut-off body, for example after a read error
            // that follows a 200, ends in onFailure too.
            if (responseCode >= 400) {

                handler.onFailure();

            } else {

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
     * For example, page 3 gives guid, page "3" and per_page "20". Page 0 gives per_page "0".
     */
    private String createPulsateRequest() {
        PulsateRequestParams requestParams = new PulsateRequestParams();
        requestParams.put("guid", guid);
        requestParams.put("page", "" + page);
        if (page == 0) {
            requestParams.put("per_page", "0");
        } else {
            requestParams.put("per_page", "20");
        }

        // The alias is sent only when one is set; an empty alias leaves the key out.
        if (!Utils.getUserAlias().isEmpty()) {
            requestParams.put("alias", Utils.getUserAlias());
        }

        return requestParams.toString();

    }
}
