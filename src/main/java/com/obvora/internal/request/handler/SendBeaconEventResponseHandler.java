/*
 * Holds a beacon and an event name for one send. onStart and onSuccess only log, while onFailure
 * writes one database row with the beacon's uuid, its major and minor identifiers and the event
 * name, so a failed send leaves a record behind.
 */
package com.obvora.internal.request.handler;

import android.content.Context;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.realmdatabase.PulRealmBeaconEventEntities;

import io.realm.Realm;

import org.altbeacon.beacon.Beacon;

public class SendBeaconEventResponseHandler {

    private final String TAG = "SendBeaconResponse";
    private final Context context = Injector.INSTANCE.getAppContextComponent().applicationContext();
    private final Beacon beacon;
    private final String beacon_event;

    public SendBeaconEventResponseHandler(Beacon beacon, String beacon_event) {
        this.beacon = beacon;
        this.beacon_event = beacon_event;
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onSuccess() {
        Log.d(TAG, "onSuccess");
    }

    /**
     * createObject must run inside the open transaction and always adds a new row, so two failures
     * for the same beacon and event leave two rows.
     */
    public void onFailure() {
        Log.d(TAG, "onFailure ");
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        realm.beginTransaction();
        PulRealmBeaconEventEntities beaconEvent = realm.createObject(PulRealmBeaconEventEntities.class);
        beaconEvent.setUuid(beacon.getId1().toString());
        beaconEvent.setMajor(beacon.getId2().toInt());
        beaconEvent.setMinor(beacon.getId3().toInt());
        beaconEvent.setEvent(beacon_event);
        realm.commitTransaction();
        realm.close();
    }
}
