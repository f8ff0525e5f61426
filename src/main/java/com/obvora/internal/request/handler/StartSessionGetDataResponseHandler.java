/*
 * Handles the reply to the start-session request that also returns setup data. A success marks the
 * session active and makes sure one local user row holds the avatar URL from the reply. It then
 * hands beacons, circular geofences, polygon geofences and an optional in-app message, all parsed
 * from the same reply, to the session manager's listener if one is set. A failure only marks the
 * session inactive. Each section is parsed on its own, so a missing section gives an empty list, a
 * null array or a null entity without stopping the others.
 */
package com.obvora.internal.request.handler;

import android.content.Context;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulGeoFenceEntity;
import com.obvora.internal.entities.PulInAppMessageEntity;
import com.obvora.internal.realmdatabase.PulRealmBeaconEntities;
import com.obvora.internal.realmdatabase.PulRealmUserEntities;
import com.obvora.internal.session.manager.SessionManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartSessionGetDataResponseHandler {

    private final Context context;
    private final SessionManager sessionManager;
    private final String TAG = "Start&GetDataResponse";

    public StartSessionGetDataResponseHandler() {
        sessionManager = Injector.INSTANCE.getSessionManagerComponent().sessionManager();

        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
    }

    public void onStart() {
        Log.d(TAG, "onStart");

    }

    public void onSuccess(JSONObject response) {
        Log.d(TAG, "onSuccess");

        // The state is set before parsing, so the session already reads as active while the store
        // is being updated.
        sessionManager.setSessionState(true);
        parseResponse(response);
    }

    public void onFailure() {
        Log.d(TAG, "onFailure");

        sessionManager.setSessionState(false);
    }

    public boolean getUseSynchronousMode() {
        return false;
    }

    /**
     * Writes the user row and closes the store first, then builds the four listener arguments;
     * they are parsed only when a listener is set.
     */
    private void parseResponse(final JSONObject response) {

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();

        // The user table is treated as holding at most one row: when it is empty a row is created,
        // otherwise only the first row's avatar is updated.
        RealmResults<PulRealmUserEntities> usersList = realm.where(PulRealmUserEntities.class).findAll();

        if (usersList.isEmpty()) {
            PulRealmUserEntities user = new PulRealmUserEntities();

            user.setAge("");
            user.setAlias("");

            // The empty default stores "" when user_avatar_url is missing.
            user.setAvatar(response.optString("user_avatar_url", ""));

            user.setEmail("");
            user.setGender("");
            user.setLastName("");
            // The new row gets the fixed guid "1", and copyToRealmOrUpdate replaces rather than
            // duplicates a row with the same primary key.
            user.setGuid("1");
            user.setFirstName("");

            realm.beginTransaction();
            realm.copyToRealmOrUpdate(user);
            realm.commitTransaction();

        } else {
            // The first row is a managed object, so its setter writes to the database directly and
            // has to run inside this write transaction.
            realm.beginTransaction();
            PulRealmUserEntities user = usersList.first();

            user.setAvatar(response.optString("user_avatar_url", ""));

            realm.commitTransaction();
        }

        realm.close();

        // Arguments are built in the order beacons, geofences, polygons, in-app message, all from
        // the same response.
        if (sessionManager.getListener() != null) {
            sessionManager.getListener().onSuccess(getBeaconList(response), getGeofenceList(response), savePolygonGeofence(response), createInAppEntity(response));
        }
    }

    /**
     * Builds one entity per element of geofences from its guid, radius, type, location and name. A
     * missing geofences key returns an empty list. A JSONException on an element ends the loop and
     * returns the elements parsed before it; for example, with three geofences where the second
     * lacks name, only the first is returned.
     */
    private List<PulGeoFenceEntity> getGeofenceList(JSONObject response) {
        List<PulGeoFenceEntity> pulGeoFenceEntitiesList = new ArrayList<PulGeoFenceEntity>();
        try {
            JSONArray array = response.getJSONArray("geofences");
            for (int i = 0; i < array.length(); i++) {
                String guid = array.getJSONObject(i).getString("guid");
                int radius = array.getJSONObject(i).getInt("radius");
                String type = array.getJSONObject(i).getString("type");
                // location is [lng, lat]
                JSONArray location = array.getJSONObject(i).getJSONArray("location");
                // For location [-6.26, 53.35] this gives lat "53.35" and lng "-6.26", with both
                // kept as strings.
                String lat = "" + location.getDouble(1);
                String lng = "" + location.getDouble(0);
                String name = array.getJSONObject(i).getString("name");
                PulGeoFenceEntity geofenceEntity = new PulGeoFenceEntity(guid, lat, lng, name, radius, type, 0.0);
                pulGeoFenceEntitiesList.add(geofenceEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pulGeoFenceEntitiesList;
    }


    /**
     * Only each beacon's uuid is read, into beacon objects that this method does not save. As with
     * geofences, a missing beacons key gives an empty list, and a bad element ends the list at
     * that point.
     */
    private List<PulRealmBeaconEntities> getBeaconList(JSONObject response) {
        List<PulRealmBeaconEntities> pulBeaconEntitiesList = new ArrayList<PulRealmBeaconEntities>();

        try {
            JSONArray array = response.getJSONArray("beacons");
            for (int i = 0; i < array.length(); i++) {

                String uuid = array.getJSONObject(i).getString("uuid");

                PulRealmBeaconEntities beaconEntity = new PulRealmBeaconEntities();
                beaconEntity.setUuid(uuid);

                pulBeaconEntitiesList.add(beaconEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pulBeaconEntitiesList;
    }

    /**
     * Parses the same way as the custom-event handler's reader but on the nested
     * in_app_notification object. The result is null when that object is absent or has no keys,
     * has only size set when front is missing, and otherwise takes its destination fields from the
     * last call_to_action part's first attrs object.
     */
    private PulInAppMessageEntity createInAppEntity(final JSONObject mainObject) {

        PulInAppMessageEntity entity = null;

        if (mainObject != null) {

            JSONObject jsonObject = mainObject.optJSONObject("in_app_notification");

            if (jsonObject != null) {
                Iterator<String> keys = jsonObject.keys();

                if (keys.hasNext()) {
                    entity = new PulInAppMessageEntity();

                    entity.size = jsonObject.optString("size");
                    JSONArray frontArray = jsonObject.optJSONArray("front");

                    String type = jsonObject.optString("type");
                    String messagedestination_type = "";
                    String messagedestination = "";
                    JSONArray customevent = new JSONArray();

                    if (frontArray != null) {
                        for (int i = 0; i < frontArray.length(); i++) {
                            JSONObject mainJson = frontArray.optJSONObject(i);
                            String jsonType = mainJson.optString("type");

                            if (jsonType.equals("call_to_action")) {
                                JSONArray attrsArray = mainJson.optJSONArray("attrs");
                                JSONObject attrs = attrsArray != null ? attrsArray.optJSONObject(0) : null;
                                if (attrs != null) {
                                    messagedestination_type = attrs.optString("destination_type");
                                    messagedestination = attrs.optString("destination");

                                    // A missing in_app_events key makes customevent null, not an
                                    // empty array.
                                    customevent = attrs.optJSONArray("in_app_events");
                                }
                            }
                        }

                        entity.type = type;
                        entity.position = jsonObject.optString("position");
                        entity.messagedestination_type = messagedestination_type;
                        entity.messagedestination = messagedestination;
                        entity.messagebehaviour = messagedestination;
                        entity.customevent = customevent;
                        entity.campaignguid = jsonObject.optString("campaign_guid");
                        entity.partsarray = frontArray.toString();
                    }
                }
            }
        }

        return entity;
    }

    /**
     * Returns the polygonal_geofences array as given, or null when the key is missing or is not an
     * array, so the listener must accept null.
     */
    private JSONArray savePolygonGeofence(JSONObject mainObject) {
        JSONArray array = null;
        try {

            array = mainObject.getJSONArray("polygonal_geofences");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Returns a fixed sample in-app message with the keys createInAppEntity reads from
     * in_app_notification: size, type, position, campaign_guid and a front array ending in a
     * call_to_action part. Wrapped under that key and parsed, it would give destination_type card,
     * an empty destination because that key is absent, and a customevent with one entry. Returns
     * null only if the literal fails to parse.
     */
    public JSONObject createDemoObject() {

        JSONObject obj = null;
        try {
            obj = new JSONObject("{\"created_at\":1445943779,\"guid\":\"ao8-qjRj\",\"position\":\"top\",\"size\":\"large\",\"type\":\"personal\",\"campaign_guid\":\"spEo5TGa\",\"allow_reply\":true,\"front\":[{\"type\":\"admin_header_with_message\",\"position\":-1,\"attrs\":[{\"admin\":{\"job_title\":\"Personal Shopper\",\"name\":\"Alex Sample\",\"s_id\":\"535a47bb20096982ef000001\",\"avatar_url\":\"https:\\/\\/control.example\\/system\\/admins\\/avatars\\/535a\\/47bb\\/2009\\/6982\\/ef00\\/0001\\/small\\/Screen_Shot_2015-10-19_at_09.58.37.png?1445245131\"},\"message\":\"Hello Hello Hello\"}]},{\"type\":\"headline\",\"position\":1,\"attrs\":[{\"text\":\" first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event\"}]},{\"type\":\"text\",\"position\":2,\"attrs\":[{\"text\":\" first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event first_in_app_event  first_in_app_event first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event  first_in_app_event\"}]},{\"type\":\"call_to_action\",\"position\":3,\"attrs\":[{\"label\":\"Attend\",\"destination_type\":\"card\",\"in_app_events\":[{\"value\":\"first_in_app_event\"}]}]}]}");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

}
