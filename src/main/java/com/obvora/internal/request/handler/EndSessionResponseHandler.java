/*
 * Callbacks for an end-session request, built with the impression entries that went into it. Both
 * outcomes mark the session as ended through SessionManager. A success deletes, in one
 * transaction, all queued actions, beacon events, custom tag rows, geofence events and location
 * rows. A failure writes each impression time back as its own action row.
 */
package com.obvora.internal.request.handler;

import android.content.Context;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulCardImpressionEntity;
import com.obvora.internal.realmdatabase.PulRealmActionEntities;
import com.obvora.internal.realmdatabase.PulRealmBeaconEventEntities;
import com.obvora.internal.realmdatabase.PulRealmGeoLocationEntities;
import com.obvora.internal.realmdatabase.PulRealmGeofenceEventEntities;
import com.obvora.internal.realmdatabase.PulRealmUpdateUserEntities;
import com.obvora.internal.session.manager.SessionManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class EndSessionResponseHandler {

    private final String TAG = "EndSessionResponse";

    private final Context context;
    private final SessionManager sessionManager;

    private List<PulCardImpressionEntity> pulCardImpressionEntities = new ArrayList<>();

    public EndSessionResponseHandler(List<PulCardImpressionEntity> pulCardImpressionEntities) {
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        sessionManager = Injector.INSTANCE.getSessionManagerComponent().sessionManager();

        this.pulCardImpressionEntities = pulCardImpressionEntities;
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onSuccess() {
        Log.d(TAG, "onSuccess");
        // The session is marked ended before the local cleanup, on success and failure alike.
        sessionManager.setSessionState(false);
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();

        RealmResults<PulRealmActionEntities> pulActionEntitiesList = realm.where(PulRealmActionEntities.class).findAll();
        RealmResults<PulRealmBeaconEventEntities> pulBeaconEventEntitiesList = realm.where(PulRealmBeaconEventEntities.class).findAll();
        RealmResults<PulRealmUpdateUserEntities> pulUpdateUserEntities = realm.where(PulRealmUpdateUserEntities.class).findAll();
        RealmResults<PulRealmGeofenceEventEntities> pulGeofenceEventEntities = realm.where(PulRealmGeofenceEventEntities.class).findAll();
        RealmResults<PulRealmGeoLocationEntities> pulLocationEventEntities = realm.where(PulRealmGeoLocationEntities.class).findAll();

        // All five clears share one transaction, so they commit together.
        realm.beginTransaction();

        pulActionEntitiesList.clear();
        pulBeaconEventEntitiesList.clear();
        pulUpdateUserEntities.clear();
        pulGeofenceEventEntities.clear();
        pulLocationEventEntities.clear();

        realm.commitTransaction();
        realm.close();
    }

    public void onFailure() {
        Log.d(TAG, "onFailure");
        sessionManager.setSessionState(false);

        // Only impression entries are restored; other actions in the list are not written back
        // here.
        for (PulCardImpressionEntity entity : pulCardImpressionEntities) {

            if (entity.action.equals("talk_impression") || entity.action.equals("campaign_impression")) {

                // Each merged entry is split back into single times, so "100,250" yields two rows,
                // with times 100 and 250 parsed as long.
                String[] occuredAtArray = entity.occurred_at.split(",");

                for (String occured_at : occuredAtArray) {
                    // A Realm instance and a transaction are opened and closed for each time
                    // value.
                    Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
                    realm.refresh();

                    realm.beginTransaction();
                    PulRealmActionEntities actionEntity = realm.createObject(PulRealmActionEntities.class);
                    actionEntity.setGuid(entity.guid);
                    actionEntity.setOccurredAt(Long.parseLong(occured_at));
                    actionEntity.setAction(entity.action);
                    realm.copyToRealm(actionEntity);
                    realm.commitTransaction();
                    realm.close();
                }
            }
        }
    }
}
