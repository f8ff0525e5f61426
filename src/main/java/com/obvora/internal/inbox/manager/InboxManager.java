/*
 * Keeps track of which inbox screens are showing and turns push payloads into system notifications
 * for talk threads, campaign threads and campaign cards. Visible fragments register in static
 * fields, so every InboxManager instance sees the same ones, and calls such as loadData,
 * refreshThread or refreshCardInInbox reach a fragment only when one is set. Network work goes to
 * request objects started with startHttpRequest. Local state is read from Realm and copied into
 * plain entities or final strings before the Realm is closed. Notification ids and PendingIntent
 * request codes are the hashCode of the thread or campaign guid, which ties the show, update and
 * hide calls for one item together.
 */
package com.obvora.internal.inbox.manager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.obvora.R;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulCardEntity;
import com.obvora.internal.entities.PulCardImpressionEntity;
import com.obvora.internal.entities.PulTalkEntity;
import com.obvora.internal.gcm.GcmService;
import com.obvora.internal.gcm.NotificationDismissedBroadcastReceiver;
import com.obvora.internal.inbox.InboxActivity;
import com.obvora.internal.inbox.InboxFragment;
import com.obvora.internal.inbox.thread.CardThreadFragment;
import com.obvora.internal.inbox.thread.ThreadFragment;
import com.obvora.internal.realmdatabase.PulRealmAppData;
import com.obvora.internal.realmdatabase.PulRealmCampaignEntities;
import com.obvora.internal.realmdatabase.PulRealmCardEntities;
import com.obvora.internal.realmdatabase.PulRealmMessageEntities;
import com.obvora.internal.realmdatabase.PulRealmTalkEntities;
import com.obvora.internal.request.ArchiveRequest;
import com.obvora.internal.request.GetInboxItemRequest;
import com.obvora.internal.request.GetNewCampaignMessagesRequest;
import com.obvora.internal.request.GetNewThreadMessagesRequest;
import com.obvora.internal.request.listener.GetInboxItemRequestListener;
import com.obvora.internal.request.listener.GetNewCampaignMessagesRequestListener;
import com.obvora.internal.request.listener.GetNewThreadMessagesRequestListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class InboxManager {

    private final String TAG = "Pulsate InboxManager";
    /**
     * Extra key put with value true on each intent this class builds for a notification tap.
     */
    private static final String NOTIFICATION_CLICK = "NotificationClick";
    private Context context;
    private static UUID guid;
    /**
     * Static, so a fragment registered through any instance is seen by all of them; null means no
     * inbox screen is registered, and the inbox calls below then do nothing.
     */
    private static InboxFragment inboxFragment = null;
    /**
     * Static like inboxFragment; showThreadNotification compares its threadGuid with a push before
     * notifying.
     */
    private static ThreadFragment threadFragment = null;
    /**
     * Static; showCampaignThreadNotification compares its guid with a push before notifying.
     */
    private static CardThreadFragment cardFragment = null;
    private static String apiAccessToken = null;
    /**
     * Holds the last message guid passed to downloadMessagesForThread; starts empty.
     */
    private String lastMessageThread = "";

    /**
     * Impressions gathered since the last clear; addCardImpression keeps at most one entry per
     * guid.
     */
    private List<PulCardImpressionEntity> cardImpressionsList = new ArrayList<>();

    public boolean newThreadButtonEnabled = true;


    /**
     * Injection runs before the context is read; the context kept is the application context, not
     * an activity.
     */
    public InboxManager() {
        Injector.INSTANCE.initInboxManagerComponent(this);
        this.context = Injector.INSTANCE.getAppContextComponent().applicationContext();
    }

    public void startInbox() {
        // Impressions from an earlier inbox session are dropped before a new one starts.
        cardImpressionsList.clear();
        // Passes an empty name, an empty guid and expiry "0"; the notification paths pass an
        // activity name, a guid and an expiry instead.
        Intent intent = InboxActivity.createIntent(context, "", "", "0");
        this.context.startActivity(intent);
    }

    public void setInboxFragment(InboxFragment inputInboxFragment){
        this.inboxFragment = inputInboxFragment;
    }

    /**
     * Clears the registration only when the given fragment is the one registered, so a fragment
     * going away does not unregister a newer one that registered after it.
     */
    public void removeInboxFragment(InboxFragment inputInboxFragment) {
        if (this.inboxFragment.equals(inputInboxFragment)) {
            this.inboxFragment = null;
        }
    }

    public void setThreadFragment(ThreadFragment inputThreadFragment){
        this.threadFragment = inputThreadFragment;
    }

    public void setCardThreadFragment(CardThreadFragment inputCardThreadFragment){
        this.cardFragment = inputCardThreadFragment;
    }

    public void setNewThreadButtonEnabled(boolean newThreadButtonEnabled) {
        this.newThreadButtonEnabled = newThreadButtonEnabled;
    }

    public void showToolbars() {
        if (this.inboxFragment != null) {
            this.inboxFragment.toolbarAnimateShow();
        }
    }

    /**
     * The update is posted with runOnUiThread so the fragment is touched only on the UI thread;
     * the fragment is checked again inside the Runnable because it can be unregistered between
     * posting and running.
     */
    public void onDownloadSuccess(final List<Object> inboxItems) {

        if (this.inboxFragment != null) {
            if (this.inboxFragment.getActivity() != null) {
                this.inboxFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (InboxManager.this.inboxFragment != null) {
                            InboxManager.this.inboxFragment.downloadDataOnCreateSuccess(inboxItems);
                        }
                    }
                });
            }
        }
    }

    /**
     * Nothing is returned; the item or the failure reaches the caller only through the listener.
     */
    public void downloadInboxItem(String itemGuid, String type, GetInboxItemRequestListener getInboxItemRequestListener) {
        GetInboxItemRequest getInboxItemRequest = new GetInboxItemRequest(itemGuid, type, getInboxItemRequestListener);
        getInboxItemRequest.startHttpRequest();
    }

    public void loadData() {
        if (this.inboxFragment != null) {
            this.inboxFragment.downloadDataOnCreate();
        }
    }

    public void loadMoreData() {
        if (this.inboxFragment != null) {
            this.inboxFragment.loadMoreData();
        }
    }

    /**
     * The last message guid is only stored in lastMessageThread; the request is built from the
     * thread guid alone.
     */
    public void downloadMessagesForThread(String thread_guid, String last_message_guid, GetNewThreadMessagesRequestListener getNewMessagesRequestListener) {
        this.lastMessageThread = last_message_guid;
        GetNewThreadMessagesRequest getNewMessagesRequest = new GetNewThreadMessagesRequest(thread_guid, getNewMessagesRequestListener);
        getNewMessagesRequest.startHttpRequest();
    }

    public void downloadMessagesForCampaignThread(String campaign_guid, GetNewCampaignMessagesRequestListener getNewMessagesRequestListener) {
        GetNewCampaignMessagesRequest getNewMessagesRequest = new GetNewCampaignMessagesRequest(campaign_guid, getNewMessagesRequestListener);
        getNewMessagesRequest.startHttpRequest();
    }

    /**
     * The second ArchiveRequest argument names the item kind: "card" here with a campaign guid,
     * "thread" in archiveTalk with a talk guid.
     */
    public void archiveCard(String campaign_guid) {
        ArchiveRequest archiveRequest = new ArchiveRequest(campaign_guid, "card");
        archiveRequest.startHttpRequest();

    }
    public void archiveTalk(String talk_guid) {
        ArchiveRequest archiveRequest = new ArchiveRequest(talk_guid, "thread");
        archiveRequest.startHttpRequest();
    }

    public void refreshThread() {
        if (this.threadFragment != null) {
            this.threadFragment.onRefreshCompleted();
        }
    }

    public void inboxFragmentRefreshInbox() {
        if (this.inboxFragment != null) {
            this.inboxFragment.refreshInbox();
        }
    }

    public void inboxFragmentUpdateCardPosition(int adapterPostion) {
        if (this.inboxFragment != null) {
            this.inboxFragment.refreshItem(adapterPostion);
        }
    }


    /**
     * Looks up the talk by guid and hands a plain copy to the inbox; nothing happens when no inbox
     * is registered or no talk matches.
     */
    public void refreshThreadInInbox(String threadGuid) {

        if (this.inboxFragment != null) {

            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            // refresh moves this Realm to the newest committed data, so writes made on other
            // threads just before this call are seen.
            realm.refresh();
            RealmResults<PulRealmTalkEntities> pulRealmTalkEntities = realm.where(PulRealmTalkEntities.class).equalTo("guid", threadGuid).findAll();

            if (pulRealmTalkEntities.isEmpty()) {
                realm.close();
            } else {
                PulRealmTalkEntities realmTalkEntity = pulRealmTalkEntities.first();
                // Every field is copied into a PulTalkEntity before close, because Realm-managed
                // objects cannot be read once their Realm is closed.
                PulTalkEntity talkEntity = new PulTalkEntity(realmTalkEntity.getCreatedAt(), realmTalkEntity.getGuid(), realmTalkEntity.getUserMessagesUnread(), realmTalkEntity.isBothReplied(), realmTalkEntity.getLastMessagesArray(), realmTalkEntity.getAdminObject(), realmTalkEntity.getUserObject());
                realm.close();
                inboxFragment.addItemToInbox(talkEntity);
            }

        }
    }

    /**
     * Matches on campaignGuid, not guid; every match is converted, but only the first reaches the
     * inbox.
     */
    public void refreshCardInInbox(String cardGuid) {

        if (this.inboxFragment != null) {

            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();
            RealmResults<PulRealmCardEntities> realmCardList = realm.where(PulRealmCardEntities.class).equalTo("campaignGuid", cardGuid).findAll();

            List<PulCardEntity> cardList = new ArrayList<>();

            for (PulRealmCardEntities realmCard : realmCardList) {
                PulCardEntity card = new PulCardEntity(realmCard.getCreatedAt(), realmCard.getGuid(), realmCard.getCampaignGuid(), realmCard.getInboxItemGuid(), realmCard.isAllowReply(), realmCard.getFrontArray(), realmCard.getBackArray(), realmCard.getExpiryAt(), realmCard.getUserMessagesUnread(), realmCard.isBothReplied(), realmCard.isCampaignRead());
                cardList.add(card);
            }

            if (!cardList.isEmpty()) {
                this.inboxFragment.addItemToInbox(cardList.get(0));
            }

            // The Realm stays open until the loop ends, since the results must remain readable
            // while they are copied.
            realm.close();
        }
    }

    public void refreshCard() {
        if (cardFragment != null) {
            cardFragment.onRefreshCompleted();
        }
    }

    /**
     * Callback for the avatar download; it gets the rounded image, or null when the download or
     * the decode fails.
     */
    public interface SimpleListener {
        void ImageDownloadFinished(Bitmap image);
    }

    /**
     * The download runs on an AsyncTask, and the listener is called from doInBackground, so on the
     * worker thread and not the UI thread.
     */
    private void getBitmapFromURL(String strURL, InboxManager.SimpleListener listener) {
        DownloadImageFromURL downloadImageFromURL = new DownloadImageFromURL(strURL, listener);
        downloadImageFromURL.execute();
    }

    /**
     * Returns a copy of the bitmap cut to the oval inside its bounds and transparent outside it: a
     * 100x100 avatar becomes a circle of diameter 100, a 200x100 one a flat ellipse. The input is
     * recycled and must not be used afterwards.
     */
    private static Bitmap getRoundedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the opaque alpha of this color matters here; the oval drawn with it serves as the
        // mask for the next draw.
        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Starts fully transparent so everything outside the oval stays clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawOval(rectF, paint);

        // SRC_IN keeps source pixels only where the destination already has alpha, which is inside
        // the oval just drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // Recycling frees the input's pixel memory; the only caller passes a freshly decoded
        // bitmap that it does not use again.
        bitmap.recycle();

        return output;
    }

    /**
     * onPreExecute and onPostExecute are empty, so all the work, including the callback, happens
     * in doInBackground.
     */
    private class DownloadImageFromURL extends AsyncTask<Void, Void, Void> {

        private SimpleListener listener;
        private String strURL;

        public DownloadImageFromURL(String strURL, InboxManager.SimpleListener listener) {
            this.strURL = strURL;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * The varargs parameter is ignored; the URL comes from the constructor.
         */
        @Override
        protected Void doInBackground(Void... url) {
            HttpURLConnection connection = null;
            try {
                URL urlImage = new URL(strURL);

                connection = (HttpURLConnection) urlImage.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream gives null when the data cannot be decoded as an image, and that
                // null is passed on rather than rounded.
                Bitmap decoded = BitmapFactory.decodeStream(input);
                input.close();

                // Called on the worker thread, so the notification building in the callers'
                // listeners also runs off the UI thread.
                this.listener.ImageDownloadFinished(decoded != null ? getRoundedBitmap(decoded) : null);


            } catch (IOException e) {
                // An I/O failure still reaches the listener, with null, so the notification is
                // built with a null large icon instead of being dropped.
                e.printStackTrace();
                this.listener.ImageDownloadFinished(null);
            } finally {
                // disconnect sits in finally so the connection is released whether decoding
                // succeeded or threw.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Handles a push for a talk thread: if that thread is open, it scrolls to the newest message
     * instead; otherwise it builds an intent and PendingIntent now and posts the notification once
     * the avatar download ends.
     */
    public void showThreadNotification(final Bundle extras) {

        // The bundle key "tg" carries the thread guid that is compared with the open
        // ThreadFragment.
        if (this.threadFragment != null && this.threadFragment.threadGuid.equals(extras.getString("tg"))) {
            this.threadFragment.scrollToLastPosition();
        } else {

            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();
            RealmResults<PulRealmAppData> pulAppDataList = realm.where(PulRealmAppData.class).findAll();
            if (!pulAppDataList.isEmpty()) {
                PulRealmAppData pulAppData = pulAppDataList.get(0);
                pulAppData.getAppName();
            }

            final String avatar = extras.getString("aa");
            final String fullname = extras.getString("an");
            final String job = extras.getString("at");

            final NotificationManager mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent inboxIntent = null;
            try {
                // The intent first targets an activity the host app may define at
                // <package>.activities.PulsateInboxActivity, loaded by reflection; if that class
                // cannot be loaded, the same thread opens through InboxActivity.
                Class<?> pulsateClass = Class.forName(this.context.getPackageName() + ".activities.PulsateInboxActivity");
                inboxIntent = new Intent(this.context, pulsateClass);
                inboxIntent.putExtra("PulsateInboxActivityName", "ThreadActivity");
                inboxIntent.putExtra("PulsateInboxActivityGuid", extras.getString("tg"));
                inboxIntent.putExtra(NOTIFICATION_CLICK, true);

            } catch (ClassNotFoundException e) {

                // The fallback carries the same activity name, guid and click flag, with expiry
                // "0".
                inboxIntent = InboxActivity.createIntent(this.context, "ThreadActivity", extras.getString("tg"), "0");
                inboxIntent.putExtra(NOTIFICATION_CLICK, true);

            } catch (Exception e) {

                inboxIntent = InboxActivity.createIntent(this.context, "ThreadActivity", extras.getString("tg"), "0");
                inboxIntent.putExtra(NOTIFICATION_CLICK, true);
            }

            // The request code is the thread guid's hashCode, so each thread has its own
            // PendingIntent, and FLAG_UPDATE_CURRENT puts the latest extras into it on later
            // pushes for that thread.
            final PendingIntent pendingIntentInbox = PendingIntent.getActivity(this.context, extras.getString("tg").hashCode(), inboxIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The callback runs on the worker thread after this method has returned and the Realm
            // has been closed; it reads only the final locals and the bundle, never Realm objects.
            this.getBitmapFromURL(avatar, new InboxManager.SimpleListener() {
                @Override
                public void ImageDownloadFinished(Bitmap bitmap) {

                    Uri soundUri = null;
                    // A missing "sound" key counts as "default" and selects the system
                    // notification sound.
                    if (extras.getString("sound", "default").equals("default")) {

                        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    } else {
                        String newsound = extras.getString("sound");

                        if (newsound.contains(".")) {
                            newsound = newsound.substring(0, newsound.lastIndexOf('.'));
                        }
                        soundUri = Uri.parse("android.resource://" + InboxManager.this.context.getPackageName() + "/raw/" + newsound);
                    }

                    // Priority 2 is PRIORITY_MAX. The title joins name and job with one space, and
                    // a null bitmap from a failed download is passed on as it is.
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(InboxManager.this.context).setPriority(2).setContentIntent(pendingIntentInbox).setSmallIcon(R.drawable.ic_notification) //set the small icon
                            .setLargeIcon(bitmap).setContentTitle(fullname + " " + job).setAutoCancel(true) //closing the notification after the user clicked on it
                            .setVibrate(new long[]{1000, 1000}).setSound(soundUri).setContentText(extras.getString("message")).setStyle(new NotificationCompat.BigTextStyle().bigText(extras.getString("message")));

                    // The notification id is the same guid hashCode, so a newer message for the
                    // thread replaces the earlier notification, and hideThreadNotification can
                    // cancel it.
                    mNotificationManager.notify(extras.getString("tg").hashCode(), mBuilder.build());

                    PowerManager pm = (PowerManager) InboxManager.this.context.getSystemService(Context.POWER_SERVICE);
                    // The wake lock is released right after it is acquired, so nothing is held
                    // once the callback returns.
                    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "wakeup");
                    wl.acquire();
                    wl.release();
                }
            });

            realm.close();
        }
    }

    /**
     * cancelAll removes every notification this app has posted, not only the inbox ones.
     */
    public void clearNotificationBar() {
        NotificationManager mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    /**
     * Cancels only when the thread is stored in Realm; the id is the thread guid's hashCode, the
     * same one showThreadNotification posts with.
     */
    public void hideThreadNotification(String thread_guid) {
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        RealmResults<PulRealmTalkEntities> threadList = realm.where(PulRealmTalkEntities.class).equalTo("guid", thread_guid).findAll();
        if (!threadList.isEmpty()) {
            PulRealmTalkEntities entities = threadList.get(0);

            NotificationManager mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(thread_guid.hashCode());

        }
        realm.close();
    }

    /**
     * Campaign-thread counterpart of showThreadNotification: scrolls the open card thread when its
     * guid matches, otherwise notifies with the newest stored message of the campaign. inboxObject
     * must be a PulCardEntity, and sound is used as given, with "default" selecting the system
     * sound.
     */
    public void showCampaignThreadNotification(final String campaign_guid, final Object inboxObject, final String sound) {

        if (this.cardFragment != null && this.cardFragment.guid.equals(campaign_guid)) {
            this.cardFragment.scrollToLastPosition();
        } else {

            Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
            realm.refresh();
            RealmResults<PulRealmAppData> pulAppDataList = realm.where(PulRealmAppData.class).findAll();
            if (!pulAppDataList.isEmpty()) {
                PulRealmAppData pulAppData = pulAppDataList.get(0);
                pulAppData.getAppName();
            }

            PulCardEntity cardEntity = (PulCardEntity)inboxObject;

            String s = cardEntity.created_at + "";

            // Messages are matched by campaignGuid, and the last one supplies avatar, sender, job
            // title and text; they are read into final strings so the callback never touches Realm
            // after close.
            RealmResults<PulRealmMessageEntities> pulRealmMessageEntities = realm.where(PulRealmMessageEntities.class).equalTo("campaignGuid", campaign_guid).findAll();

            final String avatar = pulRealmMessageEntities.last().getAvatar();
            final String fullname = pulRealmMessageEntities.last().getFullname();
            final String job = pulRealmMessageEntities.last().getJobTitle();
            final String message = pulRealmMessageEntities.last().getMessage();

            final NotificationManager mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent inboxIntent = null;
            try {
                Class<?> pulsateClass = Class.forName(this.context.getPackageName() + ".activities.PulsateInboxActivity");
                inboxIntent = new Intent(this.context, pulsateClass);
                inboxIntent.putExtra("PulsateInboxActivityName", "CardThreadActivity");
                inboxIntent.putExtra("PulsateInboxActivityGuid", campaign_guid);
                inboxIntent.putExtra(NOTIFICATION_CLICK, true);

            } catch (ClassNotFoundException e) {

                inboxIntent = InboxActivity.createIntent(this.context, "CardThreadActivity", campaign_guid, "0");
                inboxIntent.putExtra(NOTIFICATION_CLICK, true);
            } catch (Exception e) {
                inboxIntent = InboxActivity.createIntent(this.context, "CardThreadActivity", campaign_guid, "0");
                inboxIntent.putExtra(NOTIFICATION_CLICK, true);
            }

            // Request code and notification id are both campaign_guid.hashCode(), so all pushes
            // for one campaign share a single notification.
            final PendingIntent pendingIntentInbox = PendingIntent.getActivity(this.context, campaign_guid.hashCode(), inboxIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            this.getBitmapFromURL(avatar, new InboxManager.SimpleListener() {
                @Override
                public void ImageDownloadFinished(Bitmap bitmap) {

                    Uri soundUri = null;
                    if (sound.equals("default")) {
                        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    } else {
                        String newsound = sound;

                        if (newsound.contains(".")) {
                            newsound = newsound.substring(0, newsound.lastIndexOf('.'));
                        }
                        soundUri = Uri.parse("android.resource://" + InboxManager.this.context.getPackageName() + "/raw/" + newsound);
                    }

                    // Priority 1 is PRIORITY_HIGH, one step below the thread notification's
                    // PRIORITY_MAX.
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(InboxManager.this.context).setPriority(1).setContentIntent(pendingIntentInbox).setSmallIcon(R.drawable.ic_notification) //set the small icon
                            .setLargeIcon(bitmap).setContentTitle(fullname + " " + job).setAutoCancel(true) //closing the notification after the user clicked on it
                            .setVibrate(new long[]{1000, 1000}).setSound(soundUri).setContentText(message).setStyle(new NotificationCompat.BigTextStyle().bigText(message));

                    mNotificationManager.notify(campaign_guid.hashCode(), mBuilder.build());

                    PowerManager pm = (PowerManager) InboxManager.this.context.getSystemService(Context.POWER_SERVICE);
                    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "wakeup");
                    wl.acquire();
                    wl.release();
                }
            });

            realm.close();
        }
    }

    /**
     * Handles a campaign card push whose guid is under "cg". A null bundle or a missing "cg" does
     * nothing; otherwise a notification is always posted, at high priority only when no inbox is
     * showing.
     */
    public void showNotification(Bundle bundle) {
        // Reads the context from the injector again, replacing the one set in the constructor.
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        if (bundle != null){
            if (bundle.get("cg") != null) {
                if (bundle.get("cg").toString() != null) {

                    boolean showHeadsUp = true;

                    // With the inbox registered, the card is fetched and inserted while the
                    // notification keeps default priority; failures are ignored, and the fragment
                    // is checked again in the callback since it may be gone by then.
                    if (this.inboxFragment != null) {
                        downloadInboxItem(bundle.get("cg").toString(), "campaign", new GetInboxItemRequestListener() {
                            @Override
                            public void onRequestFinished(Object inboxItem) {
                                if (InboxManager.this.inboxFragment != null) {
                                    InboxManager.this.inboxFragment.showNewCardsMessage();
                                    InboxManager.this.inboxFragment.addItemToInbox(inboxItem);
                                }
                            }

                            @Override
                            public void onRequestFailed() {
                            }
                        });

                        //dont show any popups on main screens
                        showHeadsUp = false;
                    }

                    // Expiry from "ea" as text, "0" when absent; it goes into the intent as
                    // PulsateInboxActivityExpiry or through createIntent.
                    String expiry = "0";
                    if (bundle.get("ea") != null) {
                        if (bundle.get("ea").toString() != null) {
                            expiry = bundle.get("ea").toString();
                        }
                    }

                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent inboxIntent = null;
                    try {
                        Class<?> pulsateClass = Class.forName(context.getPackageName() + ".activities.PulsateInboxActivity");
                        inboxIntent = new Intent(context, pulsateClass);
                        inboxIntent.putExtra("PulsateInboxActivityName", "CardFrontActivity");
                        inboxIntent.putExtra("PulsateInboxActivityExpiry", expiry);
                        inboxIntent.putExtra("PulsateInboxActivityGuid", bundle.get("cg").toString());
                        inboxIntent.putExtra(NOTIFICATION_CLICK, true);

                    } catch (ClassNotFoundException e) {

                        inboxIntent = InboxActivity.createIntent(context, "CardFrontActivity", bundle.get("cg").toString(), expiry);
                        inboxIntent.putExtra(NOTIFICATION_CLICK, true);

                    } catch (Exception e) {

                        inboxIntent = InboxActivity.createIntent(context, "CardFrontActivity", bundle.get("cg").toString(), expiry);
                        inboxIntent.putExtra(NOTIFICATION_CLICK, true);

                    }

                    // The card guid's hashCode serves as request code here, as notification id,
                    // and as the dismiss request code, so hideNotification with the same guid
                    // cancels this notification.
                    PendingIntent pendingIntentInbox = PendingIntent.getActivity(context, bundle.get("cg").toString().hashCode(), inboxIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
                    realm.refresh();
                    RealmResults<PulRealmAppData> pulAppDataList = realm.where(PulRealmAppData.class).findAll();
                    // The title is the stored app name, or empty when there is no app data row.
                    String appName = "";
                    if (!pulAppDataList.isEmpty()) {
                        PulRealmAppData pulAppData = pulAppDataList.get(0);
                        appName = pulAppData.getAppName();
                    }

                    Uri soundUri = null;
                    if (bundle.getString("sound", "default").equals("default")) {
                        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    } else {
                        String newsound = bundle.getString("sound", "default");

                        if (newsound.contains(".")) {
                            newsound = newsound.substring(0, newsound.lastIndexOf('.'));
                        }
                        soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + newsound);
                    }

                    // Cards use a bundled large icon instead of a downloaded avatar, so this path
                    // posts synchronously, without a callback.
                    Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_large);

                    NotificationCompat.Builder mBuilder = null;
                    // The two builders set the same content, sound, vibration and delete intent;
                    // only the heads-up one sets priority 1 (PRIORITY_HIGH), while the other keeps
                    // the default priority.
                    if (showHeadsUp) {
                        mBuilder = new NotificationCompat.Builder(context).setPriority(1).setContentIntent(pendingIntentInbox).setSmallIcon(R.drawable.ic_notification) //set the small icon
                                .setLargeIcon(largeIcon).setContentTitle(appName).setAutoCancel(true) //closing the notification after the user clicked on it
                                .setDeleteIntent(createOnDismissedIntent(context, bundle.get("cg").toString()))
                                .setVibrate(new long[]{1000, 1000}).setSound(soundUri).setContentText(bundle.getString("message", "")).setStyle(new NotificationCompat.BigTextStyle().bigText(bundle.getString("message", "")));
                    } else {
                        mBuilder = new NotificationCompat.Builder(context).setContentIntent(pendingIntentInbox)
                                .setSmallIcon(R.drawable.ic_notification) //set the small icon
                                .setLargeIcon(largeIcon)
                                .setContentTitle(appName).setAutoCancel(true) //closing the notification after the user clicked on it
                                .setVibrate(new long[]{1000, 1000})
                                .setSound(soundUri)
                                .setDeleteIntent(createOnDismissedIntent(context, bundle.get("cg").toString()))
                                .setContentText(bundle.getString("message", ""))
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(bundle.getString("message", "")));
                    }
                    mNotificationManager.notify(bundle.get("cg").toString().hashCode(), mBuilder.build());

                    // The same brief wake lock as in the other paths, released here only after the
                    // Realm is closed.
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "wakeup");
                    wl.acquire();

                    realm.close();
                    wl.release();
                }
            }
        }
    }

    /**
     * Builds the broadcast that goes to NotificationDismissedBroadcastReceiver when the user
     * dismisses the card, carrying the guid under "pulsateDissmisedGuid"; the guid hashCode as
     * request code gives each card its own PendingIntent.
     */
    private PendingIntent createOnDismissedIntent(Context context, String notificationId) {
        Intent intent = new Intent(context, NotificationDismissedBroadcastReceiver.class);
        intent.putExtra("pulsateDissmisedGuid", notificationId);
        return PendingIntent.getBroadcast(context.getApplicationContext(), notificationId.hashCode(), intent, 0);
    }

    /**
     * Cancels by the same guid hashCode that showNotification posts with.
     */
    public void hideNotification(String campaignId) {
        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(campaignId.hashCode());
    }

    /**
     * Deletes every stored campaign whose guid equals the bundle's "cg", cancelling its
     * notification first, with one transaction per delete. The listener is called after the Realm
     * closes, also when nothing matched.
     */
    public void updateCampaign(Bundle bundle, GcmService.SimpleListener listener) {

        context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        RealmResults<PulRealmCampaignEntities> pulCampaignEntitiesList = realm.where(PulRealmCampaignEntities.class).equalTo("guid", bundle.getString("cg")).findAll();
        if (!pulCampaignEntitiesList.isEmpty()) {
            for (PulRealmCampaignEntities pulCampaignEntities : pulCampaignEntitiesList) {
                // The guid is read and the notification cancelled before removal, because a
                // removed Realm object can no longer be read.
                hideNotification(pulCampaignEntities.getGuid());
                realm.beginTransaction();
                pulCampaignEntities.removeFromRealm();
                realm.commitTransaction();
            }
        }
        realm.close();
        listener.UpdateFinished();
    }

    /**
     * A linear scan by guid; a later impression with a guid already in the list is dropped, so the
     * first one seen for each card is kept.
     */
    public void addCardImpression(PulCardImpressionEntity cardImpressionEntity) {

        boolean foundInList = false;
        for (PulCardImpressionEntity pulCard : this.cardImpressionsList) {
            if (pulCard.guid.equals(cardImpressionEntity.guid)) {
                foundInList = true;
            }
        }
        if (!foundInList) {
            this.cardImpressionsList.add(cardImpressionEntity);
        }
    }
    public void clearCardImpressionList() {
        this.cardImpressionsList.clear();
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes show up in this manager's list.
     */
    public List<PulCardImpressionEntity> getCardImpressionList() {
        return cardImpressionsList;
    }
}
