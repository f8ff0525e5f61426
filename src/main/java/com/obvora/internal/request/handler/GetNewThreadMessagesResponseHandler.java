/*
 * Stores the messages of one thread from a JSON response into Realm, one transaction per message,
 * and then calls the listener. The thread guid from the constructor is written as both the thread
 * and the campaign guid of each message, and the subject is left empty. Messages are saved before
 * the listener is called, so it can read them; onFailure only logs.
 */
package com.obvora.internal.request.handler;

import android.content.Context;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.realmdatabase.PulRealmMessageEntities;
import com.obvora.internal.request.listener.GetNewThreadMessagesRequestListener;
import com.obvora.internal.util.Utils;
import com.obvora.internal.util.deferred.DeferredHttpRequest;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNewThreadMessagesResponseHandler implements DeferredHttpRequest.JsonHandler {
    private final String TAG = "GetNewThreadMessages";
    private final Context context = Injector.INSTANCE.getAppContextComponent().applicationContext();
    private final GetNewThreadMessagesRequestListener listener;
    private final String threadGuid;

    /**
     * The listener must not be null: onSuccess calls it without a check.
     */
    public GetNewThreadMessagesResponseHandler(String _threadGuid,GetNewThreadMessagesRequestListener listener){
        threadGuid = _threadGuid;
        this.listener = listener;
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onSuccess(JSONObject response) {
        Log.d(TAG, "onSuccess");
        saveMessagesToDb(response);
        listener.onRequestFinished();
    }

    public void onFailure() {
        Log.d(TAG, "onFailure");
    }

    /**
     * The response must carry a messages array, and each message must hold both admin and user
     * objects, because both are read before sender decides which one is used. Each pass opens and
     * closes its own Realm instance, so earlier messages stay stored if a later one fails.
     */
    private void saveMessagesToDb(JSONObject responseObj){
        JSONArray response = responseObj.optJSONArray("messages");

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
            messageEntity.setCampaignGuid(threadGuid);
            messageEntity.setThreadGuid(threadGuid);
            messageEntity.setGuid(id);
            messageEntity.setTime(created_at);
            messageEntity.setMessage(content);
            messageEntity.setSubject("");

            // Any sender other than exactly "admin", including a missing one, is stored as USER
            // with the user's avatar and name.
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
            // A message whose primary key is already stored is overwritten rather than duplicated.
            realm.copyToRealmOrUpdate(messageEntity);
            realm.commitTransaction();
            realm.close();
        }
    }
}
