/*
 * Handles the reply to a request that sent a batch of custom events. On success the reply body
 * becomes an in-app message entity, or null, and is passed to the listener given at construction.
 * On failure every event in the batch is written back into the Realm store as a new row, and the
 * listener is told of the failure only after the commit and close.
 */
package com.obvora.internal.request.handler;

import android.content.Context;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulCustomEventEntity;
import com.obvora.internal.entities.PulInAppMessageEntity;
import com.obvora.internal.listener.IPulsateSaveCustomEventListener;
import com.obvora.internal.realmdatabase.PulRealmCustomEventEntities;

import io.realm.Realm;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendCustomEventsResponseHandler {

    private final Context context;
    private final String TAG = "SendCustomEventsResp";

    private final IPulsateSaveCustomEventListener listener;
    private final List<PulCustomEventEntity> customEvents;

    /**
     * The list and the listener are kept by reference. onFailure iterates this same list, so it
     * must not be null when a failure is reported.
     */
    public SendCustomEventsResponseHandler(List<PulCustomEventEntity> _customEvent, IPulsateSaveCustomEventListener _listener) {
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();

        customEvents = _customEvent;
        listener = _listener;

    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onSuccess(JSONObject response) {
        Log.d(TAG, "onSuccess");

        // entity is null for a null or key-less reply, and the listener receives it unchanged.
        PulInAppMessageEntity entity = createInAppEntity(response);
        listener.onSuccess(entity);
    }

    public void onFailure() {
        Log.d(TAG, "onFailure");

        // refresh brings this thread's Realm instance up to the latest committed state before
        // anything is written.
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();

        // createObject is only allowed inside a write transaction, so the whole batch is added in
        // this one transaction and becomes visible together at the commit. An empty batch commits
        // nothing but still reports the failure.
        realm.beginTransaction();

        // Keep the unsent events so they can be sent again later
        for (PulCustomEventEntity customevent : customEvents) {
            PulRealmCustomEventEntities event = realm.createObject(PulRealmCustomEventEntities.class);
            event.setEventName(customevent.eventName);
            event.setOccurredAt(customevent.occurredAt);
        }

        realm.commitTransaction();
        realm.close();

        // The listener hears of the failure only after the events are stored and the instance is
        // closed.
        listener.onFail("onFailure");
    }

    /**
     * Returns null for a null or key-less reply, and returns the entity with only size set when
     * there is no front array. Otherwise it scans the front parts, and each call_to_action part
     * overwrites the destination fields, so with two such parts the later one wins. Only the first
     * object of a part's attrs array is read.
     */
    private PulInAppMessageEntity createInAppEntity(final JSONObject mainObject) {

        PulInAppMessageEntity entity = null;

        if (mainObject != null) {
            Iterator<String> keys = mainObject.keys();

            if (keys.hasNext()) {
                entity = new PulInAppMessageEntity();

                entity.size = mainObject.optString("size");
                JSONArray frontArray = mainObject.optJSONArray("front");

                String type = mainObject.optString("type");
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

                                // optJSONArray yields null when in_app_events is absent, so
                                // customevent can end up null rather than the empty array it
                                // started as.
                                customevent = attrs.optJSONArray("in_app_events");
                            }
                        }
                    }

                    entity.type = type;
                    entity.position = mainObject.optString("position");
                    entity.messagedestination_type = messagedestination_type;
                    entity.messagedestination = messagedestination;
                    entity.messagebehaviour = messagedestination;
                    entity.customevent = customevent;
                    entity.campaignguid = mainObject.optString("campaign_guid");
                    // The whole front array is stored as its JSON text, so every part, not only
                    // the call to action, travels with the entity.
                    entity.partsarray = frontArray.toString();
                }
            }
        }

        return entity;
    }
}
