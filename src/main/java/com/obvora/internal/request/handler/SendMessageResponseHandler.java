/*
 * Handles the reply to sending a message from either a thread screen or a card screen. On success
 * the reply is stored in Realm as a message sent by the user, and if a row was written it is
 * echoed to each supplied fragment. On failure each supplied fragment is told, without touching
 * the store. Either fragment may be null; when both are attached, the thread fragment decides how
 * the row is stored, while callbacks still go to every non-null one.
 */
package com.obvora.internal.request.handler;

import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulMessageEntity;
import com.obvora.internal.inbox.thread.CardThreadFragment;
import com.obvora.internal.inbox.thread.ThreadFragment;
import com.obvora.internal.realmdatabase.PulRealmMessageEntities;
import com.obvora.internal.util.Utils;

import io.realm.Realm;

import org.json.JSONObject;

public class SendMessageResponseHandler {

    private final String TAG = "SendMessageResponse";

    /**
     * Either fragment may be null; each non-null one receives the success and failure callbacks.
     */
    private ThreadFragment threadFragment = null;
    private CardThreadFragment cardFragment = null;
    private final PulMessageEntity messageEntity;

    public SendMessageResponseHandler(final ThreadFragment _threadFragment,
                                      final CardThreadFragment _cardFragment,
                                      final PulMessageEntity _messageEntity) {
        threadFragment = _threadFragment;
        cardFragment = _cardFragment;
        messageEntity = _messageEntity;
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onSuccess(JSONObject response) {
        Log.d(TAG, "onSuccess");

        // null here means neither fragment was attached to an activity, and then no fragment is
        // called.
        PulMessageEntity pulMessageEntity = saveMessagesToDb(response);

        if (pulMessageEntity != null) {
            if (threadFragment != null) {
                threadFragment.sendMessageSuccess(pulMessageEntity);
            }

            if (cardFragment != null) {
                cardFragment.sendMessageSuccess(pulMessageEntity);
            }
        }
    }

    public void onFailure() {
        Log.d(TAG, "onFailure");

        if (threadFragment != null) {
            // The thread screen gets back the entity it tried to send, while the card screen is
            // only told that sending failed.
            threadFragment.sendMessageFailure(messageEntity);
        }

        if (cardFragment != null) {
            cardFragment.sendMessageFailure();
        }
    }

    /**
     * Reads content, id, creation time and the user's avatar and full name from the reply, then
     * writes one row and builds a matching entity. With the thread fragment attached, the row
     * carries the thread guid and an empty campaign guid. Otherwise, with the card fragment
     * attached, it carries the campaign guid and an empty thread guid. Returns null when neither
     * is attached.
     */
    private PulMessageEntity saveMessagesToDb(JSONObject response) {

        String content = response.optString("content");
        // optLong returns 0 when created_at is missing, so the stored time is then 0.
        long created_at = response.optLong("created_at");
        response.optString("sender");
        String message_id = response.optString("id");
        response.optString("company_name");
        response.optString("app_name");

        // Admin fields are read but not stored
        JSONObject adminObject = response.optJSONObject("admin");
        adminObject.optString("job_title");
        adminObject.optString("name");
        adminObject.optString("username");
        adminObject.optString("avatar");

        // The user object supplies the avatar and the full name from which the initials are
        // derived.
        JSONObject userObject = response.optJSONObject("user");
        String user_avatar = userObject.optString("avatar");
        String user_fullname = userObject.optString("fullname");

        PulMessageEntity pulMessageEntity = null;

        Realm realm;

        // getActivity() is null once a fragment is detached, so a reply that arrives after the
        // screen has gone stores nothing for that screen.
        if (threadFragment != null && threadFragment.getActivity() != null) {
            realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();

            PulRealmMessageEntities realmMessageEntities = new PulRealmMessageEntities();

            realmMessageEntities.setCampaignGuid("");
            realmMessageEntities.setThreadGuid(messageEntity.threadguid);
            realmMessageEntities.setGuid(message_id);
            // Sender is fixed to USER because this reply is for a message the user sent.
            realmMessageEntities.setSender("USER");
            realmMessageEntities.setTime(created_at);
            realmMessageEntities.setMessage(content);
            realmMessageEntities.setAvatar(user_avatar);
            realmMessageEntities.setInitials(Utils.getInitials(user_fullname));
            realmMessageEntities.setFullname(user_fullname);
            realmMessageEntities.setJobTitle("");
            realmMessageEntities.setSubject("");

            realm.beginTransaction();
            // copyToRealmOrUpdate replaces a stored row with the same primary key instead of
            // adding a duplicate.
            realm.copyToRealmOrUpdate(realmMessageEntities);
            realm.commitTransaction();
            realm.close();

            // The entity gets the same values as the stored row, in the order the setters above
            // are called.
            pulMessageEntity = new PulMessageEntity("", messageEntity.threadguid, message_id, "USER", created_at, content, user_avatar, Utils.getInitials(user_fullname), user_fullname, "", "");
        } else if (cardFragment != null && cardFragment.getActivity() != null) {
            realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();

            PulRealmMessageEntities realmMessageEntities = new PulRealmMessageEntities();

            realmMessageEntities.setCampaignGuid(messageEntity.campaignguid);
            realmMessageEntities.setThreadGuid("");
            realmMessageEntities.setGuid(message_id);
            realmMessageEntities.setSender("USER");
            realmMessageEntities.setTime(created_at);
            realmMessageEntities.setMessage(content);
            realmMessageEntities.setAvatar(user_avatar);
            realmMessageEntities.setInitials(Utils.getInitials(user_fullname));
            realmMessageEntities.setFullname(user_fullname);
            realmMessageEntities.setJobTitle("");
            realmMessageEntities.setSubject("");

            realm.beginTransaction();
            realm.copyToRealmOrUpdate(realmMessageEntities);
            realm.commitTransaction();
            realm.close();

            pulMessageEntity = new PulMessageEntity(messageEntity.campaignguid, "", message_id, "USER", created_at, content, user_avatar, Utils.getInitials(user_fullname), user_fullname, "", "");
        }

        return pulMessageEntity;
    }
}
