/*
 * Loads one page of inbox messages with a GET request. createPulsateRequest builds the query from
 * the app guid, page number, optional category, a fixed page size of 20 and the alias when one is
 * set. startHttpRequest wraps the listener in a response handler and then starts an AsyncTask that
 * calls onStart, fetches the page in the background, and on the UI thread hands the parsed JSON
 * object to onSuccess or calls onFailure.
 */
package com.obvora.internal.request;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.request.handler.GetInboxMoreResponseHandler;
import com.obvora.internal.request.listener.GetInboxRequestListener;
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

public class GetInboxMoreRequest {
  private final String TAG = GetInboxMoreRequest.class.getSimpleName();

  private GetInboxMoreResponseHandler handler;
  private final Context context;
  private final String guid, apiAccessToken, category;
  /**
   * Page number requested, sent as a decimal string.
   */
  private final int page;
  private GetInboxRequestListener listener = null;

  /**
   * Context, access token and app guid come from the Injector singleton; page and category are
   * kept for building the query.
   */
  public GetInboxMoreRequest(int page, String category, GetInboxRequestListener _listener) {
    context = Injector.INSTANCE.getAppContextComponent().applicationContext();
    apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
    guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();

    this.page = page;
    this.category = category;

    listener = _listener;
  }

  /**
   * Creating the handler before execute() lets onPreExecute call handler.onStart().
   */
  public void startHttpRequest() {
    Log.d(TAG, "startHttpRequest");
    handler = new GetInboxMoreResponseHandler(listener);

    new GetInboxMoreRequestAsyncTask().execute();
  }

  /**
   * The returned string is appended directly after the get_inbox path.
   */
  private String createPulsateRequest() {
    PulsateRequestParams params = new PulsateRequestParams();
    params.put("guid", guid);
    params.put("page", page + "");
    // The category "Feed" sends no category parameter; any other value is sent as given.
    if (!category.equals("Feed")) {
      params.put("category", category + "");
    }

    // Page size is fixed at 20 items.
    params.put("per_page", "20");
    if(!Utils.getUserAlias().isEmpty()) {
      params.put("alias", Utils.getUserAlias());
    }

    return params.toString();
  }

  private class GetInboxMoreRequestAsyncTask extends AsyncTask<String, String, String> {
    HttpURLConnection httpURLConnection;
    /**
     * Starts at 400, so a failure before a status is read is reported through onFailure.
     */
    int responseCode = 400;

    @Override protected void onPreExecute() {
      handler.onStart();
    }

    @Override protected String doInBackground(String... params) {
      StringBuilder result = new StringBuilder();

      try {
        URL url;


        url = new URL(Constants.HTTPS_PATH + "/api/mobile/v2/messages/get_inbox" + createPulsateRequest());

        httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setReadTimeout(10000);
        httpURLConnection.setConnectTimeout(10000);
        httpURLConnection.setRequestProperty("Authorization", "Token token=" + apiAccessToken);
        httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        httpURLConnection.setRequestMethod("GET");

        responseCode = httpURLConnection.getResponseCode();

        InputStream inputStream;
        if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
          inputStream = httpURLConnection.getInputStream();
        } else {
          inputStream = httpURLConnection.getErrorStream();
        }
        // With no stream the empty result is returned at once; the finally block still
        // disconnects. An empty body later fails JSON parsing.
        if (inputStream == null) {
          return result.toString();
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

    /**
     * A status of 400 or more fails directly. Otherwise the body must parse as a JSON object, e.g.
     * "" throws JSONException and calls onFailure.
     */
    @Override protected void onPostExecute(String result) {
      if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
        handler.onFailure();
        return;
      }

      try {
        handler.onSuccess(new JSONObject(result));
      } catch (JSONException e) {
        e.printStackTrace();
        handler.onFailure();
      }
    }
  }
}
