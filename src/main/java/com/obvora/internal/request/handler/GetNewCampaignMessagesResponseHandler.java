/*
 * Stores the messages of one campaign from a JSON response into Realm and then tells the listener
 * which campaign was updated. The campaign guid kept by the constructor is written as both the
 * campaign and the thread guid of every message. onSuccess saves all messages before calling the
 * listener, so the listener can read them from the database; onFailure only logs and does not call
 * the listener.
 */
package com.obvora.internal.request.handler;

import android.content.Context;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.realmdatabase.PulRealmCampaignEntities;
import com.obvora.internal.realmdatabase.PulRealmMessageEntities;
import com.obvora.internal.request.listener.GetNewCampaignMessagesRequestListener;
import com.obvora.internal.util.Utils;
import com.obvora.internal.util.deferred.DeferredHttpRequest;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNewCampaignMessagesResponseHandler implements DeferredHttpRequest.JsonHandler {
    private final String TAG = "GetNewCampaignMessages";
    private final Context context = Injector.INSTANCE.getAppContextComponent().applicationContext();
    private final GetNewCampaignMessagesRequestListener listener;
    private final String campaignGuid;

    /**
     * The listener may be null, since onSuccess checks it before use.
     */
    public GetNewCampaignMessagesResponseHandler(String _campaignGuid,GetNewCampaignMessagesRequestListener listener){
        campaignGuid = _campaignGuid;
        this.listener = listener;

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        RealmResults<PulRealmCampaignEntities> pulCampaignEntitiesList = realm.where(PulRealmCampaignEntities.class).equalTo("guid", campaignGuid).findAll();
        PulRealmCampaignEntities thisCampaignEntity;

        if (!pulCampaignEntitiesList.isEmpty()){
            thisCampaignEntity = pulCampaignEntitiesList.get(0);
        }
        realm.close();
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onSuccess(JSONObject response) {
        Log.d(TAG, "onSuccess");
        saveMessagesToDb(response);

        if (listener!=null){
            listener.onRequestFinished(campaignGuid);
        }
    }

    public void onFailure() {
        Log.d(TAG, "onFailure");
    }

    /**
     * Each message is written in its own Realm instance and transaction, so if a later message
     * fails to parse, the earlier ones stay stored. The response must carry a messages array, and
     * every message must hold both admin and user objects, because both are read before the sender
     * is checked.
     */
    private void saveMessagesToDb(JSONObject object){
        JSONArray response = object.optJSONArray("messages");

        for (int i = 0; i < response.length(); i++) {
            JSONObject message_obj = response.optJSONObject(i);
            String content = message_obj.optString("content");
            long created_at = message_obj.optLong("created_at");
            String sender = message_obj.optString("sender");
            String id = message_obj.optString("id");
            String company_name = message_obj.optString("company_name");
            String app_name = message_obj.optString("app_name");

            JSONObject admin_obj = message_obj.optJSONObject("admin");
            String admin_job_title = admin_obj.optString("job_title");
            String admin_name = admin_obj.optString("name");
            String admin_username = admin_obj.optString("username");
            String admin_avatar = admin_obj.optString("avatar");

            JSONObject user_obj = message_obj.optJSONObject("user");
            String user_avatar = user_obj.optString("avatar");
            String user_fullname = user_obj.optString("fullname");

            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();

            PulRealmMessageEntities messageEntity = new PulRealmMessageEntities();
            messageEntity.setCampaignGuid(campaignGuid);
            messageEntity.setThreadGuid(campaignGuid);
            messageEntity.setGuid(id);
            messageEntity.setTime(created_at);
            messageEntity.setMessage(content);
            // Campaign messages carry no subject, so an empty string is stored.
            messageEntity.setSubject("");

            // Only the exact string "admin" picks the admin fields; "Admin", any other value or a
            // missing sender (an empty string from optString) is stored as USER.
            if (sender.equals("admin")){
                messageEntity.setSender("ADMIN");
                messageEntity.setAvatar(admin_avatar);
                messageEntity.setInitials(Utils.getInitials(admin_name));
                messageEntity.setFullname(admin_name);
                messageEntity.setJobTitle(admin_job_title);
            }
            else {
                messageEntity.setSender("USER");
                messageEntity.setAvatar(user_avatar);
                messageEntity.setInitials(Utils.getInitials(user_fullname));
                messageEntity.setFullname(user_fullname);
                // Users have no job title, so the field is set empty.
                messageEntity.setJobTitle("");
            }

            realm.beginTransaction();
            // A stored message with the same primary key is overwritten, so fetching the same
            // messages again updates them instead of adding copies.
            realm.copyToRealmOrUpdate(messageEntity);
            realm.commitTransaction();
            realm.close();
        }
    }

}
