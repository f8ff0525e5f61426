/*
 * Reacts to the outcome of sending a crash log. On success it deletes every stored crash log row,
 * not only the one just sent; on failure it stores this handler's crash log as a new row so that
 * the log stays in the database.
 */
package com.obvora.internal.request.handler;

import android.content.Context;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.realmdatabase.PulCrashLogEntities;

import io.realm.Realm;
import io.realm.RealmResults;

public class SendCrashResponseHandler {

    private final String TAG = "SendCrashHandler";
    private Context context = null;
    private String crashLog = null;

    public SendCrashResponseHandler(String crashLog) {
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        this.crashLog = crashLog;
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    /**
     * clear on the findAll result removes all PulCrashLogEntities rows inside the transaction.
     */
    public void onSuccess() {
        Log.d(TAG, "onSuccess");

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();

        RealmResults<PulCrashLogEntities> crashLogEntities =
                realm.where(PulCrashLogEntities.class)
                        .findAll();

        realm.beginTransaction();
        crashLogEntities.clear();
        realm.commitTransaction();
        realm.close();

    }

    public void onFailure() {
        Log.d(TAG, "onFailure");
        saveCrashToDb();
    }

    /**
     * copyToRealm always inserts, so each failed send adds another row, even for the same text,
     * until the next success clears them all.
     */
    private void saveCrashToDb() {

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        PulCrashLogEntities realmMessageEntities = new PulCrashLogEntities();
        realmMessageEntities.setCrashlog(crashLog);
        realm.beginTransaction();
        realm.copyToRealm(realmMessageEntities);
        realm.commitTransaction();
        realm.close();

    }
}
