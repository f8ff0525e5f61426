/*
 * Stores a full thread of messages from a JSON response into Realm and reports the result. The
 * response's top-level subject is copied onto every message, and the thread guid given to the
 * constructor fills both the thread and the campaign guid. onSuccess writes all messages before
 * calling onRequestFinished, and onFailure calls onRequestFailed; both skip the listener when it
 * is null.
 */
package com.obvora.internal.request.handler;

import android.content.Context;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.realmdatabase.PulRealmMessageEntities;
import com.obvora.internal.request.listener.GetThreadMessagesRequestListener;
import com.obvora.internal.util.Utils;
import com.obvora.internal.util.deferred.DeferredHttpRequest;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetThreadMessagesResponseHandler implements DeferredHttpRequest.JsonHandler {
    private final String TAG = "GetThreadMessages";
    private Context context = null;

    private final GetThreadMessagesRequestListener listener;
    private final String threadGuid;

    public GetThreadMessagesResponseHandler(String _threadGuid, GetThreadMessagesRequestListener listener){
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        threadGuid = _threadGuid;
        this.listener = listener;
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onSuccess(JSONObject response) {
        Log.d(TAG, "onSuccess");
        saveMessagesToDb(response);
        if (listener!=null){
            listener.onRequestFinished();
        }
    }

    public void onFailure() {
        Log.d(TAG, "onFailure");
        if (listener!=null){
            listener.onRequestFailed();
        }
    }

    private void saveMessagesToDb(JSONObject object){
        // optString returns an empty string when the response has no subject, so every message
        // then gets an empty subject.
        String subject = object.optString("subject");
        JSONArray response = object.optJSONArray("messages");

        // Each pass opens its own Realm instance and transaction, so a message that fails to parse
        // leaves the earlier ones stored. Both admin and user must be present in every message,
        // since both are read before sender is checked.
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
            String user_fullname = user_obj.optString("fullname","");

            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();

            PulRealmMessageEntities messageEntity = new PulRealmMessageEntities();
            messageEntity.setCampaignGuid(threadGuid);
            messageEntity.setThreadGuid(threadGuid);
            messageEntity.setGuid(id);
            messageEntity.setTime(created_at);
            messageEntity.setMessage(content);
            messageEntity.setSubject(subject);

            // Only the exact value "admin" selects the admin fields; "ADMIN" or an empty sender,
            // for example, falls to the USER branch.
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
                messageEntity.setJobTitle("");
            }

            realm.beginTransaction();
            // copyToRealmOrUpdate replaces a stored message with the same primary key, so loading
            // the thread again refreshes its messages instead of doubling them.
            realm.copyToRealmOrUpdate(messageEntity);
            realm.commitTransaction();
            realm.close();
        }
    }
}
