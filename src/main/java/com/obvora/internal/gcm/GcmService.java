package com.obvora.internal.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulCardEntity;
import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.request.listener.GetInboxItemRequestListener;
import com.obvora.internal.request.listener.GetNewCampaignMessagesRequestListener;
import com.obvora.internal.request.listener.GetNewThreadMessagesRequestListener;
import com.obvora.internal.util.Constants;
import com.obvora.internal.util.Logs;

/**
 * The SDK's push handler. GcmReceiver hands it each GCM message; it passes the SDK's own, by the
 * intent's extras, to the InboxManager:
 * - campaign push ("cg", "ea", "message", "sound"): the stored campaign is replaced and the card
 *   notification shown;
 * - reply in a card conversation ("cg" with a message id "mid", "sound"): the campaign's new
 *   messages are fetched, then the conversation notification is shown;
 * - thread push ("tg", "mid", "aa", "an", "at", "message", "sound"): the thread notification is
 *   shown and the thread's new messages are fetched.
 * The InboxManager works with fragments and AsyncTasks, so the work is posted to the main thread.
 */
public class GcmService extends IntentService {

    private static final String TAG = "Pulsate GcmService";
    private static final String MESSAGE_ID_FIELD = "mid";

    /**
     * Called once a campaign update has finished.
     */
    public interface SimpleListener {
        void UpdateFinished();
    }

    public GcmService() {
        super("GcmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Send errors and deleted-message notices carry no push of the SDK.
        if (extras != null && !extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onMessageReceived(extras);
                }
            });
        }
        GcmReceiver.completeWakefulIntent(intent);
    }

    private void onMessageReceived(final Bundle extras) {
        if (Logs.LOG_GCM) {
            Log.d(TAG, "onMessageReceived " + extras);
        }
        final InboxManager inboxManager = Injector.INSTANCE.getInboxManagerComponent().inboxManager();

        if (extras.getString(Constants.TALK_FIELD) != null) {
            final String threadGuid = extras.getString(Constants.TALK_FIELD);
            inboxManager.showThreadNotification(extras);
            inboxManager.downloadMessagesForThread(threadGuid, extras.getString(MESSAGE_ID_FIELD, ""), new GetNewThreadMessagesRequestListener() {
                @Override
                public void onRequestFinished() {
                    inboxManager.refreshThread();
                    inboxManager.refreshThreadInInbox(threadGuid);
                }

                @Override
                public void onRequestFailed() {
                }
            });

        } else if (extras.getString(Constants.CAMPAIGN_FIELD) != null && extras.getString(MESSAGE_ID_FIELD) != null) {
            final String sound = extras.getString("sound", "default");
            inboxManager.downloadMessagesForCampaignThread(extras.getString(Constants.CAMPAIGN_FIELD), new GetNewCampaignMessagesRequestListener() {
                @Override
                public void onRequestFinished(final String campaignId) {
                    inboxManager.refreshCard();
                    inboxManager.refreshCardInInbox(campaignId);
                    // The conversation notification needs the card itself.
                    inboxManager.downloadInboxItem(campaignId, Constants.INBOX_ENTITY_TYPE_CAMPAIGN, new GetInboxItemRequestListener() {
                        @Override
                        public void onRequestFinished(Object inboxItem) {
                            if (inboxItem instanceof PulCardEntity) {
                                inboxManager.showCampaignThreadNotification(campaignId, inboxItem, sound);
                            }
                        }

                        @Override
                        public void onRequestFailed() {
                        }
                    });
                }

                @Override
                public void onRequestFailed() {
                }
            });

        } else if (extras.getString(Constants.CAMPAIGN_FIELD) != null) {
            inboxManager.updateCampaign(extras, new SimpleListener() {
                @Override
                public void UpdateFinished() {
                    inboxManager.showNotification(extras);
                }
            });
        }
    }
}
