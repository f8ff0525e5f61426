/*
 * Applies a get-data response. Beacon UUIDs and circular geofences are parsed into lists, and the
 * polygonal geofence array is passed through as it is; all of them go to PulsateManager. onSuccess
 * updates beacons first, then geofences, then records the time of the success. That record keeps
 * one getdata row, replaced on each success.
 */
package com.obvora.internal.request.handler;

import android.content.Context;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulGeoFenceEntity;
import com.obvora.internal.pulsate.manager.PulsateManager;
import com.obvora.internal.realmdatabase.PulRealmApiCallsEntities;
import com.obvora.internal.realmdatabase.PulRealmBeaconEntities;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDataResponseHandler {

    private final String TAG = "GetDataResponse";

    private final Context context;
    private final PulsateManager pulsateManager;

    public GetDataResponseHandler() {
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        pulsateManager = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onSuccess(JSONObject response) {
        Log.d(TAG, "onSuccess");
        pulsateManager.updateBeaconManager(getBeaconList(response));
        pulsateManager.updateGeofences(getGeofenceList(response), savePolygonGeofence(response));
        saveSuccessToDB();
    }

    public void onFailure() {
        Log.d(TAG, "onFailure");
    }

    private void saveSuccessToDB() {

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();

        // Old getdata rows are removed in the same transaction that adds the new one, so one
        // getdata row remains after commit.
        RealmResults<PulRealmApiCallsEntities> getDataEntities = realm.where(PulRealmApiCallsEntities.class).equalTo("eventName", "getdata").findAll();
        realm.beginTransaction();
        getDataEntities.clear();

        PulRealmApiCallsEntities getInboxEntity = realm.createObject(PulRealmApiCallsEntities.class);
        getInboxEntity.setEventName("getdata");
        // Stored in whole seconds.
        getInboxEntity.setTime(System.currentTimeMillis() / 1000);

        realm.commitTransaction();
        realm.close();
    }

    private List<PulGeoFenceEntity> getGeofenceList(JSONObject response) {
        List<PulGeoFenceEntity> pulGeoFenceEntitiesList = new ArrayList<>();
        try {
            // A missing geofences key or any malformed entry stops parsing, but entries parsed
            // before it are still returned, so a bad third entry yields a list of two.
            JSONArray array = response.getJSONArray("geofences");

            for (int i = 0; i < array.length(); i++) {
                String guid = array.getJSONObject(i).getString("guid");
                int radius = array.getJSONObject(i).getInt("radius");
                String type = array.getJSONObject(i).getString("type");
                JSONArray location = array.getJSONObject(i).getJSONArray("location");
                // The location array is read as longitude at index 0 and latitude at index 1, both
                // kept as strings: [10.5, 20.25] gives lat "20.25" and lng "10.5".
                String lat = "" + location.getDouble(1);
                String lng = "" + location.getDouble(0);
                String name = array.getJSONObject(i).getString("name");

                // The last argument is always 0.0 here.
                PulGeoFenceEntity geofenceEntity = new PulGeoFenceEntity(guid, lat, lng, name, radius, type, 0.0);
                pulGeoFenceEntitiesList.add(geofenceEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pulGeoFenceEntitiesList;
    }

    private JSONArray savePolygonGeofence(JSONObject mainObject) {
        JSONArray jsonArray = null;
        try {
            // Returns null when polygonal_geofences is missing or not an array, and that null goes
            // on to updateGeofences.
            jsonArray = mainObject.getJSONArray("polygonal_geofences");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    private List<PulRealmBeaconEntities> getBeaconList(JSONObject response) {
        List<PulRealmBeaconEntities> pulBeaconEntitiesList = new ArrayList<>();
        try {
            // Only uuid is read per beacon, and a bad entry stops parsing early here too, keeping
            // the beacons read before it.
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
}
