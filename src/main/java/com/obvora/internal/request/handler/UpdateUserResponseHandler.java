package com.obvora.internal.request.handler;

import android.content.Context;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.realmdatabase.PulRealmActionEntities;
import com.obvora.internal.realmdatabase.PulRealmBeaconEventEntities;
import com.obvora.internal.realmdatabase.PulRealmGeofenceEventEntities;
import com.obvora.internal.realmdatabase.PulRealmUpdateUserEntities;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * On success, clears four queued local tables in one transaction: actions, beacon events, user
 * updates and geofence events. On failure nothing is removed.
 */
public class UpdateUserResponseHandler {

    private final Context context;
    private final String TAG = "UpdateUserResponse";
    private String geofence_guid;

    public UpdateUserResponseHandler() {
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onSuccess() {
        Log.d(TAG, "onSuccess");

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();

        RealmResults<PulRealmActionEntities> pulActionEntitiesList = realm.where(PulRealmActionEntities.class).findAll();
        RealmResults<PulRealmBeaconEventEntities> pulBeaconEventEntitiesList = realm.where(PulRealmBeaconEventEntities.class).findAll();
        RealmResults<PulRealmUpdateUserEntities> pulUpdateUserEntities = realm.where(PulRealmUpdateUserEntities.class).findAll();
        RealmResults<PulRealmGeofenceEventEntities> pulGeofenceEventEntities = realm.where(PulRealmGeofenceEventEntities.class).findAll();

        // The pending events were sent, so drop them from the local store
        realm.beginTransaction();

        // RealmResults.clear() deletes the matched rows from the database, not only from the list,
        // so it has to run inside the transaction.
        pulActionEntitiesList.clear();
        pulBeaconEventEntitiesList.clear();
        pulUpdateUserEntities.clear();
        pulGeofenceEventEntities.clear();

        realm.commitTransaction();
        realm.close();
    }

    public void onFailure() {
        Log.d(TAG, "onFailure");
    }
}
