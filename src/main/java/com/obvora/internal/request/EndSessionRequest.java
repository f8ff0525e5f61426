/*
 * Builds a single JSON body and POSTs it from an AsyncTask. The body holds the stored user
 * profile, custom tag updates, user actions and location events from Realm, plus device details
 * and impressions held in memory by the inbox manager. startHttpRequest creates the response
 * handler around the impressions list and then runs the task. The task opens the connection and
 * only then calls createRequestString, so Realm reads, list building and deleting the stored
 * actions all happen on the background thread. The handler gets onStart before the call and then
 * onSuccess or onFailure, chosen only by the HTTP status code.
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
import com.obvora.internal.entities.PulCardImpressionEntity;
import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.realmdatabase.PulRealmActionEntities;
import com.obvora.internal.realmdatabase.PulRealmGeoLocationEntities;
import com.obvora.internal.realmdatabase.PulRealmUpdateUserEntities;
import com.obvora.internal.realmdatabase.PulRealmUserEntities;
import com.obvora.internal.request.handler.EndSessionResponseHandler;
import com.obvora.internal.session.manager.SessionManager;
import com.obvora.internal.util.Constants;
import com.obvora.internal.util.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// pushes user data, actions and location events to the server at the end of a session
public class EndSessionRequest {
  private final String TAG = EndSessionRequest.class.getSimpleName();

  /**
   * Created in startHttpRequest, which is the only place the task is started, so the task
   * callbacks always find it set.
   */
  private EndSessionResponseHandler handler;
  /**
   * Read once at construction; gcmRegistrationId is sent as the device token and apiAccessToken
   * goes into the Authorization header.
   */
  private final String gcmRegistrationId, guid, apiAccessToken;
  private final Application application;
  private final SessionManager sessionManager;
  /**
   * Handed to the handler before it is filled, then populated by createRequestString. It is only
   * ever added to, so its entries last as long as this instance.
   */
  private List<PulCardImpressionEntity> pulCardImpressionEntities = new ArrayList<>();
  /**
   * Supplies the in-memory impressions, and its list is emptied once they are copied here.
   */
  private InboxManager inboxManager;

  /**
   * Every collaborator comes from the Injector singleton, so its components must be set up before
   * this constructor runs.
   */
  public EndSessionRequest(String _gcmRegistrationId) {
    sessionManager = Injector.INSTANCE.getSessionManagerComponent().sessionManager();
    application = Injector.INSTANCE.getAppContextComponent().application();
    apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
    guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
    gcmRegistrationId = _gcmRegistrationId;
    inboxManager = Injector.INSTANCE.getInboxManagerComponent().inboxManager();
  }

  /**
   * The handler has to exist before execute(), because onPreExecute calls handler.onStart(). As
   * with any AsyncTask, execute() must be called on the UI thread.
   */
  public void startHttpRequest() {
    Log.d(TAG, "startHttpRequest");
    handler = new EndSessionResponseHandler(pulCardImpressionEntities);

    new EndSessionRequestAsyncTask().execute();
  }

  /**
   * Returns the serialized body, or null if any JSONException is thrown while it is being built.
   */
  private String createRequestString() {
    String dataString = null;
    try {
      JSONObject params = new JSONObject();
      params.put("guid", guid);
      // The alias key is sent only when an alias is set; an empty alias leaves it out.
      if (!Utils.getUserAlias().isEmpty()) {
        params.put("alias", Utils.getUserAlias());
      }

      JSONObject user_object = new JSONObject();

      final Realm realmInstance = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
      // Refreshing moves this instance to the latest committed data, so rows written by other
      // threads are included.
      realmInstance.refresh();

      final RealmResults<PulRealmUserEntities> pulUserEntitiesList = realmInstance.where(PulRealmUserEntities.class).findAll();
      // Only the first stored user row is used. With no rows, the user object carries just the
      // device object added below.
      if(!pulUserEntitiesList.isEmpty()) {
        PulRealmUserEntities userEntity = pulUserEntitiesList.get(0);
        user_object.put("email", userEntity.getEmail());
        user_object.put("firstName", userEntity.getFirstName());
        user_object.put("lastName", userEntity.getLastName());
        user_object.put("age", userEntity.getAge());
        user_object.put("gender", userEntity.getGender());
      }

      JSONObject device_object = new JSONObject();
      device_object.put("type", "android");
      device_object.put("token", gcmRegistrationId);
      device_object.put("os_version", Build.VERSION.RELEASE);
      // The SDK version is a fixed literal here.
      device_object.put("sdk_version", "2.7.2");
      device_object.put("app_version", getAppVersion());
      device_object.put("bluetooth_state", getBLEState());
      device_object.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
          + "");
      device_object.put("language", Locale.getDefault().getLanguage());

      user_object.put("device", device_object);
      params.put("user", user_object);

      JSONArray custom_params_array = new JSONArray();
      final RealmResults<PulRealmUpdateUserEntities> pulUpdateUserEntitiesList = realmInstance.where(PulRealmUpdateUserEntities.class).findAll();
      // Each stored update becomes one custom_tags entry. Note the mapping: the JSON "type" takes
      // getValueType() and "action" takes getType().
      for(PulRealmUpdateUserEntities entity : pulUpdateUserEntitiesList) {
        JSONObject custom_params_array_object = new JSONObject();
        custom_params_array_object.put("key", entity.getKey());
        custom_params_array_object.put("value", entity.getValue());
        custom_params_array_object.put("type", entity.getValueType());
        custom_params_array_object.put("action", entity.getType());

        custom_params_array.put(custom_params_array_object);
      }

      params.put("custom_tags", custom_params_array);
      
      // user actions array; impressions of the same guid are merged into one entry
      JSONArray user_actions_array = new JSONArray();
      final RealmResults<PulRealmActionEntities> pulActionEntitiesesList = realmInstance.where(PulRealmActionEntities.class).findAll();
      for (PulRealmActionEntities entityImpressions : pulActionEntitiesesList) {
        // Example: stored rows guid A talk_impression at 100, then guid A campaign_impression at
        // 200, give one entry with action talk_impression and occurred_at "100,200". This happens
        // because matching treats both impression actions alike.
        if (entityImpressions.getAction().equals("talk_impression") || entityImpressions.getAction().equals("campaign_impression")) {
          // Becomes true once an existing entry with the same guid has taken this timestamp, and
          // then no new entry is added. Matching is on guid, against impression entries only.
          Boolean notFound = false;
          // A new impression entry is added only when none matched, so each guid has at most one
          // impression entry and this loop appends to at most one.
          for (PulCardImpressionEntity pulHolder : pulCardImpressionEntities) {
            if (pulHolder.guid.equals(entityImpressions.getGuid()) && (pulHolder.action.equals("talk_impression") || pulHolder.action.equals("campaign_impression"))) {
              notFound = true;
              pulHolder.occurred_at += "," + entityImpressions.getOccurredAt();
            }
          }
          if (!notFound) {
            PulCardImpressionEntity pulHolder = new PulCardImpressionEntity(entityImpressions.getGuid(), entityImpressions.getAction(), entityImpressions.getOccurredAt() + "");
            pulCardImpressionEntities.add(pulHolder);
          }
        } else {
          // Non-impression actions are never merged; each stored row becomes its own entry,
          // duplicates included.
          PulCardImpressionEntity pulHolder = new PulCardImpressionEntity(entityImpressions.getGuid(), entityImpressions.getAction(), entityImpressions.getOccurredAt() + "");
          pulCardImpressionEntities.add(pulHolder);
        }
      }
      // add impressions from the in-memory list in the inbox manager
      for (PulCardImpressionEntity pulImpressionEntity : inboxManager.getCardImpressionList()) {
        if (pulImpressionEntity.action.equals("talk_impression") || pulImpressionEntity.action.equals("campaign_impression")) {
          Boolean notFound = false;
          for (PulCardImpressionEntity pulHolder : pulCardImpressionEntities) {
            if (pulHolder.guid.equals(pulImpressionEntity.guid) && (pulHolder.action.equals("talk_impression") || pulHolder.action.equals("campaign_impression"))) {
              notFound = true;
              pulHolder.occurred_at += "," + pulImpressionEntity.occurred_at;
            }
          }
          if (!notFound) {
            PulCardImpressionEntity pulHolder = new PulCardImpressionEntity(pulImpressionEntity.guid, pulImpressionEntity.action, pulImpressionEntity.occurred_at + "");
            pulCardImpressionEntities.add(pulHolder);
          }
        }
      }
      // Emptied after copying so these impressions are not included again in the next request.
      inboxManager.clearCardImpressionList();
      for (PulCardImpressionEntity pulCardImpressionEntity : pulCardImpressionEntities) {
        JSONObject user_actions_array_object = new JSONObject();
        user_actions_array_object.put("guid", pulCardImpressionEntity.guid);
        user_actions_array_object.put("action", pulCardImpressionEntity.action);
        if (pulCardImpressionEntity.action.equals("talk_impression") || pulCardImpressionEntity.action.equals("campaign_impression")) {
          // The joined timestamps are split back out, e.g. "100,200" becomes the string array
          // ["100","200"].
          String[] data = pulCardImpressionEntity.occurred_at.split(",");

          JSONArray occured_at_array = new JSONArray();
          for (String added : data) {
            occured_at_array.put(added);
          }
          user_actions_array_object.put("occurred_at_array", occured_at_array);
        } else {
          // Every other action sends a single occurred_at string.
          user_actions_array_object.put("occurred_at", pulCardImpressionEntity.occurred_at + "");
        }
        user_actions_array.put(user_actions_array_object);
      }

      params.put("user_actions", user_actions_array);

      // user location events array
      JSONArray user_location_events_array = new JSONArray();
      final RealmResults<PulRealmGeoLocationEntities> pulLocationEntitiesesList = realmInstance.where(PulRealmGeoLocationEntities.class).findAll();

      // Each location event becomes {type, current_location: [lat, lng], occurred_at}.
      for(PulRealmGeoLocationEntities entity : pulLocationEntitiesesList) {
        JSONObject custom_location_event_array_object = new JSONObject();
        custom_location_event_array_object.put("type", entity.getType());

        JSONArray location_array = new JSONArray();
        location_array.put(entity.getLat());
        location_array.put(entity.getLng());
        custom_location_event_array_object.put("current_location", location_array);
        custom_location_event_array_object.put("occurred_at", entity.getOccurredAt());

        user_location_events_array .put(custom_location_event_array_object);
      }

      // the stored actions are removed once they have been added to the request
      realmInstance.beginTransaction();
      RealmResults<PulRealmActionEntities> _pulActionEntitiesesList = pulActionEntitiesesList;
      _pulActionEntitiesesList.clear();
      realmInstance.commitTransaction();

      params.put("events", user_location_events_array);
      // Request time in whole seconds since the epoch, as a string; e.g. 5999 ms gives "5".
      params.put("occurred_at", (System.currentTimeMillis() / 1000L) + "");

      // Closed only after every Realm value has been copied into the JSON, because the live
      // RealmResults cannot be read once the instance is closed.
      realmInstance.close();
      dataString = params.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return dataString;
  }

  /**
   * Runs the network call off the UI thread; its callbacks connect the handler to the request's
   * outcome.
   */
  private class EndSessionRequestAsyncTask extends AsyncTask<String, String, String> {
    HttpURLConnection httpURLConnection;
    /**
     * Starts at 400, so a failure before any status is read (e.g. an IOException while connecting)
     * is reported through onFailure.
     */
    int responseCode = 400;

    @Override protected void onPreExecute() {
      handler.onStart();
    }

    @Override protected String doInBackground(String... params) {
      StringBuilder result = new StringBuilder();

      try {
        URL url =
            new URL(Constants.HTTPS_PATH + "/api/mobile/v2/general/end_session_and_update_data");
        httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setReadTimeout(10000);
        httpURLConnection.setConnectTimeout(10000);
        httpURLConnection.setRequestProperty("Authorization", "Token token=" + apiAccessToken);
        httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        // The body is built only after the output stream is open, which keeps the Realm work on
        // this background thread.
        OutputStreamWriter wr = new OutputStreamWriter(httpURLConnection.getOutputStream());

        String requestBody = createRequestString();

        wr.write(requestBody);
        wr.flush();

        responseCode = httpURLConnection.getResponseCode();

        InputStream inputStream;
        // Statuses below 400 are read from the input stream, others from the error stream, which
        // can be null.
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

      // The collected text is returned, but onPostExecute decides on the status code alone.
      return result.toString();
    }

    @Override protected void onPostExecute(String result) {
      // Example: 204 leads to onSuccess, while 500, or the default 400 after an early IOException,
      // leads to onFailure.
      if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
        handler.onFailure();
        return;
      }

      handler.onSuccess();
    }
  }

  /**
   * Returns the package versionName, or "0.0" when the package info can't be found.
   */
  private String getAppVersion() {
    String appVersion;
    try {
      PackageInfo pInfo =
          application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
      appVersion = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      appVersion = "0.0";
    }
    return appVersion;
  }

  /**
   * Returns "unknown" when the device lacks the Bluetooth LE feature, otherwise "on" or "off"
   * according to the default adapter's enabled state.
   */
  private String getBLEState() {
    String state = "unknown";
    if (application.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
      BluetoothAdapter mBluetooth = BluetoothAdapter.getDefaultAdapter();
      if (!mBluetooth.isEnabled()) {
        state = "off";
      } else {
        state = "on";
      }
    }

    return state;
  }
}
