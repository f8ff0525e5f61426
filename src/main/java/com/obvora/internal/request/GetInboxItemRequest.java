/*
 * Fetches one inbox item with a GET request. The item guid and type, the app guid and, when set,
 * the URL-encoded alias go in the query string. startHttpRequest wraps the listener in a response
 * handler and then starts an AsyncTask, which calls onStart, reads the response in the background
 * and, on the UI thread, passes the parsed JSON object to onSuccess or calls onFailure.
 */
package com.obvora.internal.request;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.request.handler.GetInboxItemResponseHandler;
import com.obvora.internal.request.listener.GetInboxItemRequestListener;
import com.obvora.internal.util.Constants;
import com.obvora.internal.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInboxItemRequest {
  private final String TAG = GetInboxItemRequest.class.getSimpleName();

  private GetInboxItemResponseHandler handler;
  private final Context context;
  /**
   * itemGuid and type are placed in the query exactly as given; only the alias goes through
   * URLEncoder.
   */
  private final String guid, itemGuid, apiAccessToken, type;
  private final GetInboxItemRequestListener listener;

  /**
   * Context, access token and app guid come from the Injector singleton, which must be initialized
   * beforehand.
   */
  public GetInboxItemRequest(String _itemGuid, String _type, GetInboxItemRequestListener _listener){
    context = Injector.INSTANCE.getAppContextComponent().applicationContext();
    apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
    guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
    type = _type;
    itemGuid = _itemGuid;
    listener = _listener;
  }

  /**
   * The handler is created before execute() so onPreExecute can call it.
   */
  public void startHttpRequest() {
    Log.e(TAG, "startHttpRequest");
    handler = new GetInboxItemResponseHandler(listener);

    new GetInboxItemRequestAsyncTask().execute();
  }

  private class GetInboxItemRequestAsyncTask extends AsyncTask<String, String, String> {
    HttpURLConnection httpURLConnection;
    /**
     * Defaults to 400, so an IOException before a status is read ends in onFailure.
     */
    int responseCode = 400;

    @Override protected void onPreExecute() {
      handler.onStart();
    }

    @Override protected String doInBackground(String... params) {
      StringBuilder result = new StringBuilder();

      try {
        URL url;
        // %5B and %5D are percent-encoded brackets, so the server sees the keys item[guid] and
        // item[type]. The alias parameter is added only when an alias is set.
        if (!Utils.getUserAlias().isEmpty()) {
          url =
              new URL(Constants.HTTPS_PATH + "/api/mobile/v2/messages/get_inbox_item?" + "item%5Bguid%5D=" + itemGuid +"&item%5Btype%5D=" + type + "&guid=" + guid + "&alias=" + URLEncoder.encode(Utils.getUserAlias(), "UTF-8"));
        } else {
          url =
              new URL(Constants.HTTPS_PATH + "/api/mobile/v2/messages/get_inbox_item?" + "item%5Bguid%5D=" + itemGuid +"&item%5Btype%5D=" + type + "&guid=" + guid);
        }



        httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setReadTimeout(10000);
        httpURLConnection.setConnectTimeout(10000);
        httpURLConnection.setRequestProperty("Authorization", "Token token=" + apiAccessToken);
        httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        httpURLConnection.setRequestMethod("GET");

        responseCode = httpURLConnection.getResponseCode();

        InputStream inputStream;
        // Statuses below 400 use the input stream, others the error stream, which may be null and
        // is then skipped.
        if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
          inputStream = httpURLConnection.getInputStream();
        } else {
          inputStream = httpURLConnection.getErrorStream();
        }

        if (inputStream != null) {
          BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
          String line;
          while ((line = rd.readLine()) != null) {
            result.append(line);
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      } finally {

        httpURLConnection.disconnect();
      }

      return result.toString();
    }

    /**
     * Any status of 400 or more fails directly. Otherwise the body must parse as a JSON object;
     * e.g. an empty body throws JSONException and also ends in onFailure.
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
