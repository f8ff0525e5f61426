/*
 * Turns an inbox JSON response into Realm rows and a list of plain entity objects for the caller.
 * onSuccess opens a Realm instance to clear stored cards and talks when page is 1, closes it, and
 * then getInboxList walks inbox_items, sending each card to saveCardInDb and each talk to
 * saveTalkInDb. Each saver writes one row with copyToRealmOrUpdate in its own Realm instance and
 * returns a PulCardEntity or PulTalkEntity; these collect in response order. The listener then
 * receives that list and an empty category list, while onFailure leaves the database as it was.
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
import com.obvora.internal.util.deferred.DeferredHttpRequest;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the inbox response. For page 1 it replaces every stored card and talk with the items in
 * the response, and for a later page it adds them; then it passes the page's list to the listener.
 */
public class GetInboxWithCategoryResponseHandler implements DeferredHttpRequest.JsonHandler {
    private final String TAG = "GetInboxWithCatResponse";
    private Context context = null;
    private GetInboxRequestListener listener = null;
    /**
     * Page number given by the caller; only the value 1 makes onSuccess delete stored cards and
     * talks first.
     */
    private final int page;

    public GetInboxWithCategoryResponseHandler(GetInboxRequestListener _listener, int page){
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        listener = _listener;
        this.page = page;

    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onSuccess(JSONObject response) {
        Log.d(TAG, "onSuccess");

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();

        RealmResults<PulRealmCardEntities> pulRealmCardEntities = realm.where(PulRealmCardEntities.class).findAll();
        RealmResults<PulRealmTalkEntities> pulRealmTalkEntities = realm.where(PulRealmTalkEntities.class).findAll();

        // The wipe of all cards and talks, on page 1 only, is committed in its own transaction
        // before any item is parsed. Each item is then written in a separate transaction, so a
        // failure partway leaves only the items written so far.
        realm.beginTransaction();

        // clear on these result sets deletes every matching row from the database. For page 2 or
        // later the transaction commits with no change, so earlier pages stay and the new items
        // join them.
        if (page == 1) {
            pulRealmCardEntities.clear();
            pulRealmTalkEntities.clear();
        }

        realm.commitTransaction();
        realm.close();

        // Items are parsed and written only after the wipe has been committed, so a page-1
        // response ends with just its own items stored.
        List<Object> inboxObjects = getInboxList(response);
        List<String>  categoryObjects = new ArrayList<String>();;

        if (listener!=null){
            listener.onRequestFinished(inboxObjects,categoryObjects);
        }
    }

    /**
     * Nothing is cleared or written on failure, so the rows from the last successful response
     * remain.
     */
    public void onFailure() {
        Log.d(TAG, "onFailure");

        if (listener!=null){
            listener.onRequestFailed();
        }
    }

    /**
     * Builds a list that always starts with "Feed" and "Messages", followed by each "categories"
     * entry in order; ["Sports","News"] gives Feed, Messages, Sports, News. The response must hold
     * that array, because optJSONArray yields null when the key is missing and length() would then
     * throw.
     */
    private List<String> getCategories(JSONObject object){
        JSONArray response = object.optJSONArray("categories");

        ArrayList<String>  categoryObjects = new ArrayList<String>();

            categoryObjects.add("Feed");
            categoryObjects.add("Messages");
        for (int i = 0; i < response.length(); i++) {

            categoryObjects.add(response.optString(i));
        }

        return categoryObjects;
    }

    /**
     * Returns one entity per item whose type is "card" or "talk", in array order; other types are
     * skipped, so ["card","poll","talk"] yields two entries. inbox_items must be present and each
     * element must be an object, since optJSONArray and optJSONObject yield null otherwise.
     */
    private List<Object> getInboxList(JSONObject object){
        JSONArray response = object.optJSONArray("inbox_items");

        ArrayList<Object>  inboxObjects = new ArrayList<Object>();

        for (int i = 0; i < response.length(); i++) {

            // optString gives an empty string when type is missing, so such an item matches
            // neither branch and is skipped.
            String type = response.optJSONObject(i).optString("type");
            if (type.equals("card")){
                inboxObjects.add(saveCardInDb(response.optJSONObject(i)));
            }
            else if (type.equals("talk")){
                inboxObjects.add(saveTalkInDb(response.optJSONObject(i)));
            }
        }

        return inboxObjects;

    }

    /**
     * The stored creation time comes from last_interaction_at; missing numbers become 0 and
     * missing booleans false. campaign_read is the inverse of is_campaign_unread, so a card
     * without that key counts as read. front and back must be arrays and are kept as their JSON
     * text.
     */
    private Object saveCardInDb(JSONObject object){
        long created_at = object.optLong("last_interaction_at");
        String guid = object.optString("guid");
        String campaign_guid = object.optString("campaign_guid");
        String inbox_item_guid = object.optString("inbox_item_guid");
        boolean allow_reply = object.optBoolean("allow_reply");
        long expiry_at = object.optLong("expiry_at");
        int user_messages_unread = object.optInt("user_messages_unread");
        boolean both_replied = object.optBoolean("is_both_replied");
        boolean campaign_read = !object.optBoolean("is_campaign_unread");

        object.optJSONArray("front");

        String front = object.optJSONArray("front").toString();
        String back = object.optJSONArray("back").toString();


        return createCard(created_at,guid, campaign_guid,inbox_item_guid,
                allow_reply,front,back,
                expiry_at,user_messages_unread,
                both_replied,campaign_read);
    }

    /**
     * copyToRealmOrUpdate overwrites a stored card that has the same primary key instead of adding
     * another row.
     */
    private Object createCard(long created_at,
                              String guid,
                              String campaignguid,
                              String inbox_item_guid,
                              boolean allow_reply,
                              String front,
                              String back,
                              long expiry_at,
                              int user_messages_unread,
                              boolean both_replied,
                              boolean campaign_read) {

        PulRealmCardEntities cardEntity = new PulRealmCardEntities();
        cardEntity.setCreatedAt(created_at);
        cardEntity.setGuid(guid);
        cardEntity.setInboxItemGuid(inbox_item_guid);
        cardEntity.setCampaignGuid(campaignguid);
        cardEntity.setAllowReply(allow_reply);
        cardEntity.setFrontArray(front);
        cardEntity.setBackArray(back);

        cardEntity.setExpiryAt(expiry_at);
        cardEntity.setUserMessagesUnread(user_messages_unread);
        cardEntity.setBothReplied(both_replied);
        cardEntity.setCampaignRead(campaign_read);

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(cardEntity);
        realm.commitTransaction();
        realm.close();


        // The result is built from the unmanaged cardEntity, whose getters return the values set
        // above, so it does not depend on the Realm instance that was just closed.
        return new PulCardEntity(cardEntity.getCreatedAt(),
                cardEntity.getGuid(),
                cardEntity.getCampaignGuid(),
                cardEntity.getInboxItemGuid(),
                cardEntity.isAllowReply(),
                cardEntity.getFrontArray(),
                cardEntity.getBackArray(),
                cardEntity.getExpiryAt(),
                cardEntity.getUserMessagesUnread(),
                cardEntity.isBothReplied(),
                cardEntity.isCampaignRead());
    }



    /**
     * Same steps as saveCardInDb, done inline for a talk. The replied flag is read from
     * both_replied, not is_both_replied as for cards. last_messages must be an array and admin and
     * user must be objects, since each is turned into JSON text with toString.
     */
    private PulTalkEntity saveTalkInDb(JSONObject object){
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


        return new PulTalkEntity(created_at,
                guid,
                user_messages_unread,
                both_replied,
                last_messages_array,
                admin_object,
                user_object);

    }

}
