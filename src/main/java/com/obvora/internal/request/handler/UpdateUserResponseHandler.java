package com.obvora.internal.request.handler;

import android.content.Context;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulCardImpressionEntity;
import com.obvora.internal.realmdatabase.PulRealmActionEntities;
import com.obvora.internal.realmdatabase.PulRealmBeaconEventEntities;
import com.obvora.internal.realmdatabase.PulRealmGeofenceEventEntities;
import com.obvora.internal.realmdatabase.PulRealmUpdateUserEntities;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Arrays;
import java.util.List;

/**
 * On success, clears four queued local tables in one transaction: actions, beacon events, user
 * updates and geofence events. Of the actions and user updates, only the rows that the request
 * sent are deleted; rows queued while it was on its way stay for the next one. On failure nothing
 * is removed.
 */
public class UpdateUserResponseHandler {

    private final Context context;
    private final String TAG = "UpdateUserResponse";
    private String geofence_guid;
    private final List<PulCardImpressionEntity> sentActions;
    private final List<PulRealmUpdateUserEntities> sentTags;

    public UpdateUserResponseHandler(List<PulCardImpressionEntity> sentActions, List<PulRealmUpdateUserEntities> sentTags) {
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        this.sentActions = sentActions;
        this.sentTags = sentTags;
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

        // RealmResults.clear() and remove() delete the rows from the database, not only from the
        // list, so they have to run inside the transaction. A removed row takes the last row's
        // place, so the lists are walked from the end.
        for (int i = pulActionEntitiesList.size() - 1; i >= 0; i--) {
            PulRealmActionEntities action = pulActionEntitiesList.get(i);
            for (PulCardImpressionEntity sent : sentActions) {
                if (sent.guid.equals(action.getGuid()) && sent.action.equals(action.getAction())
                        && Arrays.asList(sent.occurred_at.split(",")).contains("" + action.getOccurredAt())) {
                    pulActionEntitiesList.remove(i);
                    break;
                }
            }
        }
        pulBeaconEventEntitiesList.clear();
        for (int i = pulUpdateUserEntities.size() - 1; i >= 0; i--) {
            PulRealmUpdateUserEntities tag = pulUpdateUserEntities.get(i);
            for (PulRealmUpdateUserEntities sent : sentTags) {
                if (sent.getKey().equals(tag.getKey()) && sent.getValue().equals(tag.getValue())
                        && sent.getOccuredAt() == tag.getOccuredAt()) {
                    pulUpdateUserEntities.remove(i);
                    break;
                }
            }
        }
        pulGeofenceEventEntities.clear();

        realm.commitTransaction();
        realm.close();
    }

    public void onFailure() {
        Log.d(TAG, "onFailure");
    }
}
