/*
 * Handles the reply to a campaign messages request by storing each message as a
 * PulRealmMessageEntities row and then telling the listener. Each row is tagged with the campaign
 * guid given at construction and the talk_guid from the response. The sender field decides whether
 * admin or user profile fields fill the row. Writing stops as soon as the thread fragment has no
 * activity.
 */
package com.obvora.internal.request.handler;

import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.inbox.thread.CardThreadFragment;
import com.obvora.internal.realmdatabase.PulRealmMessageEntities;
import com.obvora.internal.request.listener.GetCampaignMessagesRequestListener;
import com.obvora.internal.util.Utils;
import com.obvora.internal.util.deferred.DeferredHttpRequest;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCampaignMessagesResponseHandler implements DeferredHttpRequest.JsonHandler {

    private final String TAG = "GetCampaignMessages";

    private final String campaignGuid;
    private final GetCampaignMessagesRequestListener listener;
    private CardThreadFragment cardThreadFragment = null;

    public GetCampaignMessagesResponseHandler(CardThreadFragment _cardFragment, String _campaignGuid, GetCampaignMessagesRequestListener listener) {
        cardThreadFragment = _cardFragment;
        campaignGuid = _campaignGuid;
        this.listener = listener;
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    /**
     * The listener is notified after saving finishes, and a null listener is allowed.
     */
    public void onSuccess(JSONObject response) {
        Log.d(TAG, "onSuccess");

        saveMessagesToDb(response);

        if (listener != null)
            listener.onRequestFinished();
    }

    public void onFailure() {
        Log.d(TAG, "onFailure");
        if (listener != null)
            listener.onRequestFailed();
    }

    private void saveMessagesToDb(JSONObject object) {

        // optString yields an empty string when talk_guid is absent.
        String talk_guid = object.optString("talk_guid");
        JSONArray response = object.optJSONArray("messages");

        // Messages are processed in response order, each with its own Realm instance and
        // transaction.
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

            // Once the fragment has no activity the loop ends and the remaining messages are not
            // saved; messages already written stay.
            if (cardThreadFragment.getActivity() == null)
                break;

            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();
            PulRealmMessageEntities messageEntity = new PulRealmMessageEntities();
            messageEntity.setCampaignGuid(campaignGuid);
            messageEntity.setThreadGuid(talk_guid);
            messageEntity.setGuid(id);
            messageEntity.setTime(created_at);
            messageEntity.setMessage(content);
            // Subject is always empty for these thread messages.
            messageEntity.setSubject("");

            // Any sender other than "admin" is treated as the user, so both "user" and an empty
            // string give USER.
            if (sender.equals("admin")) {
                messageEntity.setSender("ADMIN");
                messageEntity.setAvatar(admin_avatar);
                // Initials come from the same name that is stored as fullname.
                messageEntity.setInitials(Utils.getInitials(admin_name));
                messageEntity.setFullname(admin_name);
                messageEntity.setJobTitle(admin_job_title);
            } else {
                messageEntity.setSender("USER");
                messageEntity.setAvatar(user_avatar);
                messageEntity.setInitials(Utils.getInitials(user_fullname));
                messageEntity.setFullname(user_fullname);
                messageEntity.setJobTitle("");
            }

            realm.beginTransaction();
            // Inserts the row, or replaces the one sharing its primary key.
            realm.copyToRealmOrUpdate(messageEntity);
            realm.commitTransaction();
            realm.close();

        }
    }
}
