/*
 * Builds and posts one update_user JSON body, then reports the outcome to an
 * UpdateUserResponseHandler. startHttpRequest creates the handler around two lists that this
 * object owns, then runs an AsyncTask. The task's background step opens the connection and builds
 * the body from Realm rows, the inbox manager's impressions and device facts, filling those lists
 * as it goes. It then reads the reply. The handler gets the lists before they are filled, so it
 * sees their contents as they stand when onSuccess or onFailure runs on the UI thread.
 */
package com.obvora.internal.request;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulCardImpressionEntity;
import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.realmdatabase.PulRealmActionEntities;
import com.obvora.internal.realmdatabase.PulRealmUpdateUserEntities;
import com.obvora.internal.realmdatabase.PulRealmUserEntities;
import com.obvora.internal.request.handler.UpdateUserResponseHandler;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the update_user payload: stored profile, device details, pending custom tags and queued
 * user actions, with impressions grouped per guid and action.
 */
public class UpdateUserRequest {

    private final String TAG = "UpdateUserRequest";

    private final Context context;
    private final String apiAccessToken, guid;
    /**
     * Created anew on each startHttpRequest call before the task runs, because onPreExecute
     * already calls it.
     */
    private UpdateUserResponseHandler handler;
    private InboxManager inboxManager;

    /**
     * Holds one entry per queued action, except impressions, which share one entry per guid and
     * action with their times joined by commas.
     */
    private List<PulCardImpressionEntity> pulCardImpressionEntities = new ArrayList<>();

    /**
     * Unmanaged copies of the custom tag rows sent, so that the handler deletes these alone.
     */
    private List<PulRealmUpdateUserEntities> sentTags = new ArrayList<>();

    /**
     * Takes the context, access token, guid and inbox manager from the injector's components; the
     * guid is turned into a string once here and reused in every body.
     */
    public UpdateUserRequest() {
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        apiAccessToken = Injector.INSTANCE.getAppContextComponent().applicationAccessToken();
        guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
        inboxManager = Injector.INSTANCE.getInboxManagerComponent().inboxManager();
    }

    /**
     * The handler must exist before execute, since the task's onPreExecute calls handler.onStart
     * on the calling thread; it receives the impression and tag lists by reference and reads
     * whatever createRequestString later puts in them.
     */
    public void startHttpRequest() {
        Log.d(TAG, "startHttpRequest");
        handler = new UpdateUserResponseHandler(pulCardImpressionEntities, sentTags);
        new UpdateUserRequestAsyncTask().execute();
    }

    private class UpdateUserRequestAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Kept as a field so the finally block can disconnect it.
         */
        HttpURLConnection httpURLConnection;
        /**
         * Starts at 400 so that an IOException thrown before getResponseCode leaves the request
         * counted as failed in onPostExecute.
         */
        int responseCode = 400;

        UpdateUserRequestAsyncTask() {

        }

        @Override
        protected void onPreExecute() {
            handler.onStart();
        }

        @Override
        protected String doInBackground(String... args) {
            // Gathers the reply body, which stays empty on an IOException or when no stream is
            // available.
            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL(Constants.HTTPS_PATH + "/api/mobile/v2/general/update_user");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Connecting and reading each time out after 10000 ms, which surfaces as an
                // IOException caught below.
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setRequestProperty("Authorization", "Token token=" + apiAccessToken);
                httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                // Opening the output stream connects before the body exists; createRequestString
                // then runs on this background thread, so its Realm queries happen off the UI
                // thread.
                OutputStreamWriter wr = new OutputStreamWriter(httpURLConnection.getOutputStream());

                String requestBody = createRequestString();

                wr.write(requestBody);
                wr.flush();

                // Reading the status sends the written body and waits for the reply.
                responseCode = httpURLConnection.getResponseCode();

                InputStream inputStream;
                // Statuses of 400 and above carry their body on the error stream, where
                // getInputStream would throw for them.
                if (responseCode >= 400) {
                    inputStream = httpURLConnection.getErrorStream();
                } else {
                    inputStream = httpURLConnection.getInputStream();
                }

                // getErrorStream can return null when the server sent no body, and reading is
                // skipped then.
                if (inputStream != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    // Lines are joined without their line breaks.
                    for (String line; (line = reader.readLine()) != null; ) {
                        result.append(line);
                    }
                }
            } catch (IOException e) {
                // The exception is only logged; responseCode keeps its last value, so a failure
                // after the status was read still reports by that status.
                e.printStackTrace();
            } finally {
                httpURLConnection.disconnect();
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            if (responseCode >= 400) {
                handler.onFailure();
            } else {
                handler.onSuccess();
            }
        }
    }

    /**
     * Returns the JSON text, or null if a JSONException occurs while building it. Along the way it
     * appends to sentTags and pulCardImpressionEntities, which the handler already holds; each
     * call adds to those lists rather than replacing them.
     */
    private String createRequestString() {
        String s = null;
        JSONObject mainObj = null;
        try {
            mainObj = new JSONObject();

            mainObj.put("guid", guid);
            // The alias key is left out entirely when the stored alias is empty.
            if (!Utils.getUserAlias().isEmpty()) mainObj.put("alias", Utils.getUserAlias());

            JSONObject user_obj = new JSONObject();

            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            // refresh brings this Realm instance up to date with writes made on other threads
            // before querying.
            realm.refresh();

            RealmResults<PulRealmUserEntities> usersList = realm.where(PulRealmUserEntities.class).findAll();

            // Only the first user row is read; with no rows, user holds just the device object.
            if (!usersList.isEmpty()) {
                PulRealmUserEntities userEntity = usersList.get(0);
                user_obj.put("email", userEntity.getEmail());
                user_obj.put("firstName", userEntity.getFirstName());
                user_obj.put("lastName", userEntity.getLastName());
                user_obj.put("age", userEntity.getAge());
                user_obj.put("gender", userEntity.getGender());
            }

            JSONObject device_obj = new JSONObject();
            device_obj.put("type", "android");
            device_obj.put("os_version", Build.VERSION.RELEASE);
            device_obj.put("sdk_version", "2.7.2");
            device_obj.put("app_version", getAppVersion());
            // Reports on, off, or unknown when the device lacks Bluetooth LE.
            device_obj.put("bluetooth_state", getBLEState());
            device_obj.put("language", Locale.getDefault().getLanguage());

            user_obj.put("device", device_obj);

            mainObj.put("user", user_obj);

            JSONArray custom_params_array = new JSONArray();

            // Every stored custom tag row is sent as key, value, type and action, where type comes
            // from getValueType and action from getType.
            RealmResults<PulRealmUpdateUserEntities> pulUpdateUserEntitiesList = realm.where(PulRealmUpdateUserEntities.class).findAll();
            for (PulRealmUpdateUserEntities updateUserentity : pulUpdateUserEntitiesList) {
                JSONObject custom_params_array_object = new JSONObject();
                custom_params_array_object.put("key", updateUserentity.getKey());
                custom_params_array_object.put("value", updateUserentity.getValue());
                custom_params_array_object.put("type", updateUserentity.getValueType());
                custom_params_array_object.put("action", updateUserentity.getType());
                custom_params_array.put(custom_params_array_object);

                // The copy carries only key, value and occurred time, not the value type or
                // action.
                PulRealmUpdateUserEntities sentTag = new PulRealmUpdateUserEntities();
                sentTag.setKey(updateUserentity.getKey());
                sentTag.setValue(updateUserentity.getValue());
                sentTag.setOccuredAt(updateUserentity.getOccuredAt());
                sentTags.add(sentTag);
            }
            mainObj.put("custom_tags", custom_params_array);


            JSONArray user_actions_array = new JSONArray();

            RealmResults<PulRealmActionEntities> pulActionEntitiesesList = realm.where(PulRealmActionEntities.class).findAll();
            // Every non-impression row gets its own entry, even when guid and action repeat.
            for (PulRealmActionEntities actionEntity : pulActionEntitiesesList) {

                // Impressions with the same guid and action collapse into one entry. For example,
                // times 100 and 160 become occurred_at "100,160".
                if (actionEntity.getAction().equals("talk_impression") || actionEntity.getAction().equals("campaign_impression")) {

                    boolean found_flag = false;

                    // At most one entry can match, since a new entry is added only when none
                    // matched, but the loop still scans the whole list.
                    for (PulCardImpressionEntity impressionEntity : pulCardImpressionEntities) {
                        if (impressionEntity.guid.equals(actionEntity.getGuid()) && impressionEntity.action.equals(actionEntity.getAction())) {
                            found_flag = true;
                            impressionEntity.occurred_at = impressionEntity.occurred_at + "," + actionEntity.getOccurredAt();
                        }
                    }

                    if (!found_flag) {
                        PulCardImpressionEntity impressionEntity = new PulCardImpressionEntity(actionEntity.getGuid(), actionEntity.getAction(), "" + actionEntity.getOccurredAt());
                        pulCardImpressionEntities.add(impressionEntity);
                    }
                } else {
                    PulCardImpressionEntity impressionEntity = new PulCardImpressionEntity(actionEntity.getGuid(), actionEntity.getAction(), "" + actionEntity.getOccurredAt());
                    pulCardImpressionEntities.add(impressionEntity);
                }
            }

            // Impressions held by the inbox manager merge into the same per guid and action
            // entries, and any other action in that list is ignored. For example, a queued entry
            // holding "100" and an inbox impression at 250 for the same guid and action become
            // "100,250".
            for (PulCardImpressionEntity entity : inboxManager.getCardImpressionList()) {

                if (entity.action.equals("talk_impression") || entity.action.equals("campaign_impression")) {

                    boolean found_flag = false;

                    for (PulCardImpressionEntity impressionEntity : pulCardImpressionEntities) {

                        if (impressionEntity.guid.equals(entity.guid) && impressionEntity.action.equals(entity.action)) {
                            found_flag = true;
                            impressionEntity.occurred_at = impressionEntity.occurred_at + "," + entity.occurred_at;
                        }
                    }

                    if (!found_flag) {
                        PulCardImpressionEntity impressionEntity = new PulCardImpressionEntity(entity.guid, entity.action, "" + entity.occurred_at);
                        pulCardImpressionEntities.add(impressionEntity);
                    }
                }
            }

            for (PulCardImpressionEntity impressionEntity : pulCardImpressionEntities) {

                JSONObject user_actions_array_object = new JSONObject();
                user_actions_array_object.put("guid", impressionEntity.guid);
                user_actions_array_object.put("action", impressionEntity.action);

                // Merged impression times are split back on commas and sent as an array of
                // strings, so "100,250" becomes ["100","250"]; other actions send their single
                // time as a string under occurred_at.
                if (impressionEntity.action.equals("talk_impression") || impressionEntity.action.equals("campaign_impression")) {

                    String[] stringArray = impressionEntity.occurred_at.split(",");

                    JSONArray occured_at_array = new JSONArray();
                    for (String occured_at : stringArray) {
                        occured_at_array.put(occured_at);
                    }
                    user_actions_array_object.put("occurred_at_array", occured_at_array);
                } else {
                    user_actions_array_object.put("occurred_at", "" + impressionEntity.occurred_at);
                }

                user_actions_array.put(user_actions_array_object);
            }

            mainObj.put("user_actions", user_actions_array);

            // The request time is sent in whole seconds as a string, so 1234567 ms becomes "1234".
            mainObj.put("occurred_at", "" + (System.currentTimeMillis() / 1000));
            // The entries in sentTags and pulCardImpressionEntities are plain objects, so they
            // stay usable after this close.
            realm.close();
            s = mainObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }


    /**
     * Returns the installed versionName, or "0.0" when the package lookup fails.
     */
    private String getAppVersion() {
        String version;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "0.0";
        }
        return version;
    }

    private String getBLEState() {
        String state = "unknown";
        // Without the Bluetooth LE feature the state stays unknown; otherwise it follows whether
        // the default adapter is enabled.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            BluetoothAdapter mBluetooth = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetooth.isEnabled())
                state = "off";
            else
                state = "on";
        }
        return state;
    }
}
