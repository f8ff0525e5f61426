/*
 * Handles the response to a request for a single inbox item. onSuccess reads the item's "type",
 * turns a "card" or "talk" JSON object into a Realm row that is inserted or replaced in the
 * database, and passes a plain PulCardEntity or PulTalkEntity built from the same values to the
 * listener. onFailure only forwards the failure. Each save opens its own Realm instance, writes in
 * one transaction and closes it before returning.
 */
package com.obvora.internal.request.handler;

import android.content.Context;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulCardEntity;
import com.obvora.internal.entities.PulTalkEntity;
import com.obvora.internal.realmdatabase.PulRealmCardEntities;
import com.obvora.internal.realmdatabase.PulRealmTalkEntities;
import com.obvora.internal.request.listener.GetInboxItemRequestListener;

import io.realm.Realm;

import org.json.JSONObject;

public class GetInboxItemResponseHandler {
    private final String TAG = "GetInboxItemResponse";

    private Context context = null;
    private GetInboxItemRequestListener listener = null;

    //========================================
    // CONSTRUCTOR

    public GetInboxItemResponseHandler(GetInboxItemRequestListener listener) {
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        this.listener = listener;
    }

    //========================================
    // PUBLIC METHODS

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onSuccess(JSONObject response) {
        Log.e(TAG, "onSuccess");
        // The listener receives null when "type" is neither "card" nor "talk", because
        // getInboxItem then stores nothing.
        listener.onRequestFinished(getInboxItem(response));
    }

    public void onFailure() {
        Log.e(TAG, "onFailure");
        listener.onRequestFailed();
    }

    //========================================
    // PRIVATE METHODS

    private Object getInboxItem(JSONObject object) {
        // optString yields an empty string for a missing key, so the equals checks below never see
        // null.
        String type = object.optString("type");
        Object inbox_object = null;
        if (type.equals("card")) {
            inbox_object = saveCardInDb(object);
        } else if (type.equals("talk")) {
            inbox_object = saveTalkInDb(object);
        }
        return inbox_object;
    }

    /**
     * Requires "front" and "back" to be present as JSON arrays, since toString is called on them
     * directly; they are kept as serialized text rather than parsed.
     */
    private Object saveCardInDb(JSONObject object) {
        // The creation time comes from "last_interaction_at"; optLong gives 0 when the key is
        // absent or not numeric.
        long created_at = object.optLong("last_interaction_at");
        String guid = object.optString("guid");
        String campaign_guid = object.optString("campaign_guid");
        String inbox_item_guid = object.optString("inbox_item_guid");
        boolean allow_reply = object.optBoolean("allow_reply");
        long expiry_at = object.optLong("expiry_at");
        int user_messages_unread = object.optInt("user_messages_unread");
        boolean both_replied = object.optBoolean("is_both_replied");
        // The entity stores read-state, so this negates the server's unread flag: a missing
        // "is_campaign_unread" reads as false and the card is saved as read.
        boolean campaignRead = !object.optBoolean("is_campaign_unread");
        object.optJSONArray("front");
        String front_array = object.optJSONArray("front").toString();
        String back_array = object.optJSONArray("back").toString();
        return createCard(created_at, guid, campaign_guid, inbox_item_guid, allow_reply, front_array, back_array, expiry_at, user_messages_unread, both_replied, campaignRead);
    }

    /**
     * Copies the values into an unmanaged Realm entity, upserts it, then builds the result from
     * that same object's getters. This still works after realm.close() because copyToRealmOrUpdate
     * leaves the passed object unmanaged; only the managed copy it returns is tied to the closed
     * instance.
     */
    private Object createCard(long created_at, String guid, String campaignguid, String inbox_item_guid, boolean allow_reply, String front_array, String back_array, long expiry_at, int user_messages_unread, boolean both_replied, boolean campaign_read) {
         Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        PulRealmCardEntities cardEntity = new PulRealmCardEntities();
        cardEntity.setCreatedAt(created_at);
        cardEntity.setGuid(guid);
        cardEntity.setInboxItemGuid(inbox_item_guid);
        cardEntity.setCampaignGuid(campaignguid);
        cardEntity.setAllowReply(allow_reply);
        cardEntity.setFrontArray(front_array);
        cardEntity.setBackArray(back_array);
        cardEntity.setExpiryAt(expiry_at);
        cardEntity.setUserMessagesUnread(user_messages_unread);
        cardEntity.setBothReplied(both_replied);
        cardEntity.setCampaignRead(campaign_read);
        realm.beginTransaction();
        // Inserts the card, or overwrites the stored row that has the same primary key.
        realm.copyToRealmOrUpdate(cardEntity);
        realm.commitTransaction();
        realm.close();
        return new PulCardEntity(cardEntity.getCreatedAt(), cardEntity.getGuid(), cardEntity.getCampaignGuid(), cardEntity.getInboxItemGuid(), cardEntity.isAllowReply(), cardEntity.getFrontArray(), cardEntity.getBackArray(), cardEntity.getExpiryAt(), cardEntity.getUserMessagesUnread(), cardEntity.isBothReplied(), cardEntity.isCampaignRead());
    }

    /**
     * Reads "both_replied", while cards read "is_both_replied". It requires "last_messages" as an
     * array and "admin" and "user" as objects, stores all three as JSON text, and returns a
     * PulTalkEntity built from the local values.
     */
    private PulTalkEntity saveTalkInDb(JSONObject object) {
        Long created_at = object.optLong("last_interaction_at");
        String guid = object.optString("guid");
        int user_messages_unread = object.optInt("user_messages_unread");
        boolean both_replied = object.optBoolean("both_replied");
        String last_messages_array = object.optJSONArray("last_messages").toString();
        String admin_object = object.optJSONObject("admin").toString();
        String user_object = object.optJSONObject("user").toString();
        PulRealmTalkEntities realmTalkEntity = new PulRealmTalkEntities();
        realmTalkEntity.setCreatedAt(created_at);
        realmTalkEntity.setGuid(guid);
        realmTalkEntity.setUserMessagesUnread(user_messages_unread);
        realmTalkEntity.setBothReplied(both_replied);
        realmTalkEntity.setLastMessagesArray(last_messages_array);
        realmTalkEntity.setAdminObject(admin_object);
        realmTalkEntity.setUserObject(user_object);
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(realmTalkEntity);
        realm.commitTransaction();
        realm.close();
        return new PulTalkEntity(created_at, guid, user_messages_unread, both_replied, last_messages_array, admin_object, user_object);

    }

}
