/*
 * Callbacks for an archive request on one campaign guid and type. A success empties every stored
 * PulRealmDeletedInboxEntities row. A failure stores this campaign's guid and type as such a row
 * through copyToRealmOrUpdate.
 */
package com.obvora.internal.request.handler;

import android.content.Context;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.realmdatabase.PulRealmDeletedInboxEntities;
import com.obvora.internal.util.Logs;

import io.realm.Realm;
import io.realm.RealmResults;

public class ArchiveResponseHandler {

    private final String TAG = "ArchiveResponse";

    private final String campaign_guid, type;
    private final Context context;

    public ArchiveResponseHandler(String campaign_guid, String type) {
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();

        this.campaign_guid = campaign_guid;
        this.type = type;
    }

    public void onStart() {
        Logs.showLog(Logs.LOG_API_REQUEST_JSON, "ArchiveRequest onStart");
    }

    public void onSuccess() {
        Logs.showLog(Logs.LOG_API_REQUEST_JSON, "ArchiveRequest onSuccess");
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();

        RealmResults<PulRealmDeletedInboxEntities> pulDeletedInboxEntitieses = realm.where(PulRealmDeletedInboxEntities.class).findAll();

        realm.beginTransaction();
        // Clears all queued deleted-inbox rows, not only the one for campaign_guid.
        pulDeletedInboxEntitieses.clear();
        realm.commitTransaction();
        realm.close();
    }

    public void onFailure() {
        Logs.showLog(Logs.LOG_API_REQUEST_JSON, "ArchiveRequest onFailure");

        PulRealmDeletedInboxEntities deletedEntity = new PulRealmDeletedInboxEntities();
        deletedEntity.setGuid(campaign_guid);
        deletedEntity.setType(type);

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();

        realm.beginTransaction();
        // copyToRealmOrUpdate replaces a row sharing the primary key instead of adding a second
        // one.
        realm.copyToRealmOrUpdate(deletedEntity);
        realm.commitTransaction();
        realm.close();

    }
}
