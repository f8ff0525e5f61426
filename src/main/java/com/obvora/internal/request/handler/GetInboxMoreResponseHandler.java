/*
 * Handles a response carrying a further page of inbox items plus category names. onSuccess parses
 * "inbox_items" in order, upserting each card or talk into Realm and collecting the matching plain
 * entity, then builds the category list and passes both to the listener if one is set. Stored rows
 * are not deleted first; items are only added or overwritten by primary key. Each item is written
 * in its own transaction on a freshly opened and closed Realm instance, so if a later item fails,
 * the earlier items are already stored.
 */
package com.obvora.internal.request.handler;

import android.content.Context;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulCardEntity;
import com.obvora.internal.entities.PulTalkEntity;
import com.obvora.internal.realmdatabase.PulRealmCardEntities;
import com.obvora.internal.realmdatabase.PulRealmTalkEntities;
import com.obvora.internal.request.listener.GetInboxRequestListener;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetInboxMoreResponseHandler {
    private final String TAG = "GetInboxMoreResponse";

    private Context context = null;


    private GetInboxRequestListener listener = null;


    //========================================
    // CONSTRUCTOR

    public GetInboxMoreResponseHandler(GetInboxRequestListener listener) {
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        this.listener = listener;
    }

    //========================================
    // PUBLIC METHODS

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onSuccess(JSONObject response) {
        Log.d(TAG, "onSuccess");
        // Items are saved to the database here, before the listener check, so the writes happen
        // even when no listener is set.
        List<Object> inboxObjects = getInboxList(response);
        List<String> categoryObjects = getCategories(response);
        // The listener is optional; with none, the parsed results are dropped after saving.
        if (listener != null) {
            listener.onRequestFinished(inboxObjects, categoryObjects);
        }
    }

    public void onFailure() {
        Log.d(TAG, "onFailure");

        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    //========================================
    // PRIVATE METHODS

    private List<String> getCategories(JSONObject object){
        // Requires "categories" to be present as an array, since length() is called on it
        // directly.
        JSONArray response = object.optJSONArray("categories");
        ArrayList<String> categoryObjects = new ArrayList<>();
        // Fixed entries bracket the server's list: ["News","Offers"] becomes
        // ["Feed","News","Offers","Messages"], and an empty array gives just ["Feed","Messages"].
        categoryObjects.add("Feed");
        for(int i=0; i< response.length(); i++) {
            categoryObjects.add(response.optString(i));
        }
        categoryObjects.add("Messages");
        return categoryObjects;
    }

    private List<Object> getInboxList(JSONObject object){
        JSONArray response = object.optJSONArray("inbox_items");
        ArrayList<Object> inboxObjects = new ArrayList<>();
        // The output follows response order, and entries whose "type" is neither "card" nor "talk"
        // are skipped, so the list can be shorter than the array.
        for(int i=0; i< response.length(); i++) {
            // Each element must be a JSON object, because optString is called on the result
            // directly.
            String type = response.optJSONObject(i).optString("type");
            if(type.equals("card")) {
                inboxObjects.add(saveCardInDb(response.optJSONObject(i)));
            } else if (type.equals("talk")) {
                inboxObjects.add(saveTalkInDb(response.optJSONObject(i)));
            }
        }
        return inboxObjects;
    }

    private Object saveCardInDb(JSONObject object) {
        long created_at = object.optLong("last_interaction_at");
        String guid = object.optString("guid");
        String campaign_guid = object.optString("campaign_guid");
        String inbox_item_guid = object.optString("inbox_item_guid");
        boolean allow_reply = object.optBoolean("allow_reply");
        long expiry_at = object.optLong("expiry_at");
        int user_messages_unread = object.optInt("user_messages_unread");
        boolean both_replied = object.optBoolean("is_both_replied");
        // The entity stores read-state: a missing or false "is_campaign_unread" saves the card as
        // read.
        boolean campaignRead = !object.optBoolean("is_campaign_unread");
        object.optJSONArray("front");
        // Both "front" and "back" must be present as arrays; they are stored as serialized JSON
        // text.
        String front_array = object.optJSONArray("front").toString();
        String back_array = object.optJSONArray("back").toString();
        return createCard(created_at, guid, campaign_guid, inbox_item_guid, allow_reply, front_array, back_array, expiry_at, user_messages_unread, both_replied, campaignRead);
    }

    /**
     * Builds the unmanaged entity first and then upserts it. The returned PulCardEntity reads from
     * that unmanaged object, which stays usable after realm.close() because only the copy returned
     * by copyToRealmOrUpdate belongs to the closed instance.
     */
    private Object createCard(long created_at, String guid, String campaignguid, String inbox_item_guid, boolean allow_reply, String front_array, String back_array, long expiry_at, int user_messages_unread, boolean both_replied, boolean campaign_read) {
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
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        realm.beginTransaction();
        // Inserts or replaces the row with the same primary key, so fetching an item that is
        // already stored updates it in place instead of duplicating it.
        realm.copyToRealmOrUpdate(cardEntity);
        realm.commitTransaction();
        realm.close();
        return new PulCardEntity(cardEntity.getCreatedAt(), cardEntity.getGuid(), cardEntity.getCampaignGuid(), cardEntity.getInboxItemGuid(), cardEntity.isAllowReply(), cardEntity.getFrontArray(), cardEntity.getBackArray(), cardEntity.getExpiryAt(), cardEntity.getUserMessagesUnread(), cardEntity.isBothReplied(), cardEntity.isCampaignRead());
    }

    /**
     * Reads "both_replied" for talks, where cards read "is_both_replied". "last_messages", "admin"
     * and "user" must be present and are stored as serialized JSON text; the returned entity is
     * built from the local values.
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
