/*
 * Handles a full inbox response by replacing the stored inbox. onSuccess first deletes every
 * stored card and talk, then parses "inbox_items" and writes all new rows in one transaction, and
 * reports items, categories and the unread total to whichever listeners are set. Parsing is split
 * from saving: createCardObject and createTalkObject build unmanaged Realm entities and, as a side
 * effect, append the plain PulCardEntity or PulTalkEntity to the inboxObjects field, which
 * getInboxList returns after the batch write. The wipe and the rewrite are separate transactions,
 * so between them the database holds no inbox rows.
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
import com.obvora.internal.request.listener.GetUnreadCountRequestListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetInboxResponseHandler {
    private String TAG = "GetInboxResponse";

    private Context context = null;
    /**
     * Created once per handler in the constructor and only appended to by createCard and
     * createTalkObject; it holds the plain entities in response order and is the list getInboxList
     * returns.
     */
    private ArrayList<Object> inboxObjects;

    private GetInboxRequestListener listener = null;
    private GetUnreadCountRequestListener unreadListener = null;


    //========================================
    // CONSTRUCTOR

    public GetInboxResponseHandler(GetInboxRequestListener listener, GetUnreadCountRequestListener unreadListener) {
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        this.inboxObjects = new ArrayList<>();

        this.listener = listener;
        this.unreadListener = unreadListener;
    }

    //========================================
    // PUBLIC METHODS

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onSuccess(JSONObject response) {
        Log.d(TAG, "onSuccess");

        // 1: Get Realm
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        // refresh updates this instance to the newest committed data, so the queries below see all
        // stored rows.
        realm.refresh();

        // 2: Query for all the cards and talks
        RealmResults<PulRealmCardEntities> pulRealmCardEntities = realm.where(PulRealmCardEntities.class).findAll();
        // findAll returns every row of each type, so clearing these results removes the whole
        // stored inbox, not just the items present in this response.
        RealmResults<PulRealmTalkEntities> pulRealmTalkEntities = realm.where(PulRealmTalkEntities.class).findAll();

        // 3: Start Transaction
        realm.beginTransaction();

        // 4: Delete cards and talks
        pulRealmCardEntities.clear();
        // The deletions are committed and this instance closed before parsing; getInboxList opens
        // its own instance for the rewrite.
        pulRealmTalkEntities.clear();

        // 5: Commit changes
        realm.commitTransaction();

        // 6: Close Realm
        realm.close();

        // getInboxList both saves the new rows and fills the list handed on, so it must run before
        // the listener call.
        List<Object> inboxObjects = getInboxList(response);
        List<String> categoryObjects = getCategories(response);
        if (listener != null) {
            listener.onRequestFinished(inboxObjects, categoryObjects);
        }

        if (unreadListener != null) {
            // optInt gives 0 when "total_unread" is missing, so the unread listener is then told
            // 0.
            unreadListener.onRequestFinished(response.optInt("total_unread"));
        }
    }

    /**
     * Only the inbox listener hears about a failure; the unread listener is not called and stored
     * rows are left untouched.
     */
    public void onFailure() {
        Log.d(TAG, "onFailure");

        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    //========================================
    // PRIVATE METHODS

    private List<String> getCategories(JSONObject object){
        // Requires "categories" as an array. "Feed" and "Messages" lead the list, so
        // ["News","Offers"] gives ["Feed","Messages","News","Offers"].
        JSONArray response = object.optJSONArray("categories");
        ArrayList<String> categoryObjects = new ArrayList<>();
        categoryObjects.add("Feed");
        categoryObjects.add("Messages");
        for(int i=0; i< response.length(); i++) {
            categoryObjects.add(response.optString(i));
        }
        return categoryObjects;
    }


    private List<Object> getInboxList(JSONObject object){
        JSONArray response = object.optJSONArray("inbox_items");
        ArrayList<PulRealmCardEntities> realmCardList = new ArrayList<>();
        ArrayList<PulRealmTalkEntities> realmTalkList = new ArrayList<>();
        // Cards and talks go into separate lists for the write, but inboxObjects keeps the mixed
        // response order because each create call appends as it parses. Unknown types are skipped.
        for(int i=0; i< response.length(); i++) {
            String type = response.optJSONObject(i).optString("type");
            if(type.equals("card")) {
                realmCardList.add(createCardObject(response.optJSONObject(i)));
            } else if (type.equals("talk")) {
                realmTalkList.add(createTalkObject(response.optJSONObject(i)));
            }
        }

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        // One transaction covers the whole batch: cards are upserted first, then talks, each
        // replacing any row with the same primary key.
        realm.beginTransaction();
        for(PulRealmCardEntities realmCard: realmCardList) {
            realm.copyToRealmOrUpdate(realmCard);
        }
        for(PulRealmTalkEntities realmTalk: realmTalkList) {
            realm.copyToRealmOrUpdate(realmTalk);
        }
        realm.commitTransaction();
        realm.close();
        return inboxObjects;
    }

    private PulRealmCardEntities createCardObject(JSONObject object) {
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
        // "front" and "back" must be present as arrays; they are stored as serialized JSON text.
        String front_array = object.optJSONArray("front").toString();
        String back_array = object.optJSONArray("back").toString();
        return createCard(created_at, guid, campaign_guid, inbox_item_guid, allow_reply, front_array, back_array, expiry_at, user_messages_unread, both_replied, campaignRead);
    }

    /**
     * Builds the unmanaged entity that getInboxList later upserts, and records a PulCardEntity
     * with the same values in inboxObjects. The returned entity is what gets written; the recorded
     * one is what the listener receives.
     */
    private PulRealmCardEntities createCard(long created_at, String guid, String campaignguid, String inbox_item_guid, boolean allow_reply, String front_array, String back_array, long expiry_at, int user_messages_unread, boolean both_replied, boolean campaign_read) {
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
        PulCardEntity cardObject = new PulCardEntity(cardEntity.getCreatedAt(), cardEntity.getGuid(), cardEntity.getCampaignGuid(), cardEntity.getInboxItemGuid(), cardEntity.isAllowReply(), cardEntity.getFrontArray(), cardEntity.getBackArray(), cardEntity.getExpiryAt(), cardEntity.getUserMessagesUnread(), cardEntity.isBothReplied(), cardEntity.isCampaignRead());
        inboxObjects.add(cardObject);
        return cardEntity;
    }

    /**
     * Reads "both_replied", while cards use "is_both_replied". It requires "last_messages",
     * "admin" and "user" to be present, keeps them as JSON text, and appends a PulTalkEntity to
     * inboxObjects before returning the unmanaged entity for the batch write.
     */
    private PulRealmTalkEntities createTalkObject(JSONObject object) {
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
        PulTalkEntity threadObject = new PulTalkEntity(created_at, guid, user_messages_unread, both_replied, last_messages_array, admin_object, user_object);
        inboxObjects.add(threadObject);
        return realmTalkEntity;
    }

}
