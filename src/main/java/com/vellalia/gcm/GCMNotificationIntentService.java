/*
 * Turns incoming push data messages into status-bar notifications. onHandleIntent keeps only
 * messages that carry all four expected extras and passes them to sendNotification.
 * sendNotification picks the notification type, appends the title to a per-type static list in
 * Utils and picks the screen to open. For general messages it may first load the menu
 * asynchronously. showNotification joins the stacked titles and posts them under a fixed id per
 * type, so repeated messages of one type update a single notification. News messages also trigger
 * a news-count request, whose response updates a preference and sends a local "update_count"
 * broadcast. A 401 response instead logs the user out.
 */
package com.vellalia.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.vellalia.BoozeItemsActivity;
import com.vellalia.FavouriteActivity;
import com.vellalia.LaunchActivity;
import com.vellalia.MainMenuActivity;
import com.vellalia.MyApplication;
import com.vellalia.NewsFeedActivity;
import com.vellalia.R;
import com.vellalia.RetailerMapsActivity;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.OnTaskCompleteCallBack;
import com.vellalia.api.SkipForNewsCountApi;
import com.vellalia.model.NewsCountModel;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.MenuUpdateUtility;
import com.vellalia.utils.Utils;
import com.facebook.Session;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;

public class GCMNotificationIntentService extends IntentService implements OnTaskCompleteCallBack{

    /**
     * One fixed id per type. Posting again with the same id replaces that type's notification
     * instead of adding a new one.
     */
    private static int NEWS_FEED_NOTIFICATION_ID = 1;
    private static int GENERAL_NOTIFICATION_ID = 2;
    private static int FAVOURITE_NOTIFICATION_ID = 3;

    /**
     * One builder serves every notification this service posts, so any value set on it stays in
     * place for later calls.
     */
    NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
            this);
    /**
     * A field rather than a local, because the asynchronous menu callback in sendNotification
     * assigns it after the method has returned.
     */
    private Intent resultIntent = null;
    String messageText = "";

    public GCMNotificationIntentService(){
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent){
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Messages with empty extras skip all handling but still reach the wakeful completion
        // below.
        if (!extras.isEmpty()){
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)){
                // send errors are ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)){
                // deleted messages are ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)){

                // All four keys must be present; a message missing any one is dropped without a
                // notification.
                if (extras.get(ApplicationConstants.NOTIFICATION_TYPE)!=null 
                        &&extras.get(ApplicationConstants.TITLE_KEY) !=null
                        &&extras.get(ApplicationConstants.MSG_KEY) !=null
                        &&extras.get(ApplicationConstants.NEWS_FEED_COUNT_KEY) !=null ) {
                    // Each value is turned into its string form by concatenation, whatever type
                    // the extra holds.
                    sendNotification(this, extras.get(ApplicationConstants.MSG_KEY)+"",
                                extras.get(ApplicationConstants.TITLE_KEY)+"", 
                                extras.get(ApplicationConstants.NEWS_FEED_COUNT_KEY)+"",
                                extras.get(ApplicationConstants.NOTIFICATION_TYPE)+"");
                    
                }
            }
         }
        // Reached on every path, including ignored and dropped messages, so the receiver that
        // started this service can finish its wakeful hand-off.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    /**
     * The response comes back to this service's onTaskCompleted under NEWSCOUNT_API_REQUESTID.
     */
    private void newsCountApiCall() {
        Log.e("NewscountAPi call", "NewsCount APi call");
            SkipForNewsCountApi upApiClass = new SkipForNewsCountApi();
            upApiClass.executeRequest(ApiConstant.NEWSCOUNT_API_REQUESTID, this);
    }

    private void sendNotification(Context context, String msg, String title,
            String newsfeedCount, String notificationType){
        // Reset so a target screen left over from an earlier message is never reused.
        resultIntent = null;
        // The id extra must be all digits; it is parsed as a user id. For example, msg "42" gives
        // userId 42, and any non-digit msg produces no notification.
        if (TextUtils.isDigitsOnly(msg)){
            int userId = Integer.parseInt(msg);
            Log.e("msg...", "msg... " + msg + "<<<<userid>>>> " + userId + "<<<<title>>>> " + title
                    + " <<<<newsFeedCount>>>>> \t" + newsfeedCount+"type==="+notificationType);
            int notificationId = 0;
            // A per-call copy of the type's stacked titles, taken after the new title is appended.
            ArrayList<String> notificationMsgList = new ArrayList<String>();
            if (notificationType
                    .equalsIgnoreCase(ApplicationConstants.NOTIFICATION_TYPE_NEWSFEED)){
                // News messages are not checked against the user id. Each one adds its title,
                // targets the news feed and refreshes the unread count.
                Utils.newsfeedNotificationMsgList.add(title);
                notificationMsgList.addAll(Utils.newsfeedNotificationMsgList);
                notificationId = NEWS_FEED_NOTIFICATION_ID;
                resultIntent = new Intent(this, NewsFeedActivity.class);
                resultIntent.putExtra("msg", msg);
                newsCountApiCall();
            } else if (notificationType
                    .equalsIgnoreCase(ApplicationConstants.NOTIFICATION_TYPE_FAVOURITE)){
            	// Favourite and general messages are only shown when the id matches the signed-in
            	// id in Utils.id; other ids return before anything is stacked.
            	if(userId!=Utils.id){
            		return;
            	}
                notificationId = FAVOURITE_NOTIFICATION_ID;
                Utils.favouriteNotificationMsgList.add(title);
                notificationMsgList.addAll(Utils.favouriteNotificationMsgList);

                // In skip mode no intent is created, so nothing is posted. The title still stays
                // in the static list and appears in the next favourite notification.
                if (!Utils.isSkip()) {
                    resultIntent = new Intent(this, FavouriteActivity.class);
                    resultIntent.putExtra("msg", msg);
                }
            }
                    else if (notificationType
                    .equalsIgnoreCase(ApplicationConstants.NOTIFICATION_TYPE_GENERAL)){
                    if(userId!=Utils.id){
                    	return;
                    }
                  notificationId = GENERAL_NOTIFICATION_ID;
                  Utils.generalNotificationMsgList.add(title);
                  notificationMsgList.addAll(Utils.generalNotificationMsgList);
                  

                            // General messages in skip mode open the launch screen.
                            if (Utils.isSkip()) {
                                resultIntent = new Intent(this,
                                        LaunchActivity.class);
                                resultIntent
                                        .putExtra("msg", msg);
                            }else{
                            	
                        // When the menu map is not loaded yet, the target screen cannot be chosen.
                        // The menu is loaded first and the notification is posted from the
                        // callback. The method itself then falls through with resultIntent still
                        // null, so nothing is posted twice.
                        if(null==Utils.menuBtnMap||Utils.menuBtnMap.size()==0){
                        	// the menu has to be loaded before the target screen is known
                        	final int notificationIdCopy=notificationId;
                        	 MenuUpdateUtility.setMenuBtnList(context, new MenuUpdateUtility.MenuUpdateListener() {
								
								@Override
								public void onSuccessfulUpdate() {
									 // Target choice: exactly one menu button with id "3" opens
									 // the retailer map; one button with any other id opens the
									 // items screen with that id; two or more buttons open the
									 // main menu; an empty map posts nothing.
									 if (Utils.menuBtnMap.size() > 0) {
				                            if (Utils.menuBtnMap.size() == 1) {

												if ("3".equalsIgnoreCase(Utils
														.getMenuButtonId())) {
				                                    resultIntent = new Intent(
				                                            context,
				                                            RetailerMapsActivity.class);
				                                    resultIntent
				                                            .putExtra(
				                                                    "msg",
				                                                    msg);
												} else {
				                                    resultIntent = new Intent(
				                                            context,
				                                            BoozeItemsActivity.class);
												resultIntent.putExtra("menu_btn", Utils.getMenuButtonId());	
				                                    resultIntent
				                                            .putExtra(
				                                                    "msg",
				                                                    msg);
												}
				                            } else {
				                                resultIntent = new Intent(context,
				                                        MainMenuActivity.class);
				                                resultIntent
				                                        .putExtra(
				                                                "msg",
				                                                msg);
				                            }
				                            if (resultIntent != null) {
				                                showNotification(resultIntent,
				                                        notificationMsgList,
				                                        notificationIdCopy);
				                            }
								 }
								}
							});
                             
                         }else{
                            // The same target rule as in the menu callback, applied directly
                            // because the menu is already loaded.
                            if (Utils.menuBtnMap.size() > 0) {
                                if (Utils.menuBtnMap.size() == 1) {

									if ("3".equalsIgnoreCase(Utils
											.getMenuButtonId())) {
                                        resultIntent = new Intent(
                                                context,
                                                RetailerMapsActivity.class);
                                        resultIntent
                                                .putExtra(
                                                        "msg",
                                                        msg);
									} else {
                                        resultIntent = new Intent(
                                                context,
                                                BoozeItemsActivity.class);
										resultIntent.putExtra("menu_btn",
												Utils.getMenuButtonId());
                                        resultIntent
                                                .putExtra(
                                                        "msg",
                                                        msg);
									}
                                } else {
                                    resultIntent = new Intent(context,
                                            MainMenuActivity.class);
                                    resultIntent
                                            .putExtra(
                                                    "msg",
                                                    msg);
                                }
                                if (resultIntent != null) {
                                    showNotification(resultIntent,
                                            notificationMsgList, notificationId);
                                    // Returns so the general notification is not posted a second
                                    // time by the shared check at the end.
                                    return;
                                }
                            }
                         }
                             }     
					 } else {
                return;
            }
            // Posts for news messages, favourite messages outside skip mode, and general messages
            // in skip mode.
            if (resultIntent != null) {
                showNotification(resultIntent,
                        notificationMsgList, notificationId);
            }
        }
                         }

    private void showNotification(Intent resultIntent,
			ArrayList<String> notificationMsgList, int notificationId) {
        if (resultIntent == null)
            {
                Log.d("MM", "The screen open intent is null");
        }
        
        // NEW_TASK is required to start an activity from a service context. SINGLE_TOP reuses the
        // target activity if it is already on top.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        // Request code 0 with FLAG_UPDATE_CURRENT: when a matching pending intent already exists,
        // its extras are replaced with this message's values.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // show notification to the status bar
        NotificationManager notificationManager = getNotificationManager();

        mNotifyBuilder.setContentIntent(resultPendingIntent);
        int defaults = 0;
        // Lights, vibration and sound come from the system defaults.
        defaults = defaults | Notification.DEFAULT_LIGHTS
                | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
        mNotifyBuilder.setDefaults(defaults);
       
        Log.e("str", "str>>>" + messageText);

        messageText = "";
        // Joins the stacked titles, each trimmed and followed by a newline. For example, ["Sale ",
        // "New"] gives "Sale\nNew\n".
        if (notificationMsgList.size() > 0) {
            for (int i = 0; i < notificationMsgList.size(); i++) {
                messageText = messageText
                        + notificationMsgList.get(i).toString().trim() + "\n";
            }

            mNotifyBuilder.setContentTitle("TippleClub");
            mNotifyBuilder.setSmallIcon(R.drawable.ic_launcher);
        }

        // The big-text style shows every stacked line when the notification is expanded; the
        // content text holds the same string.
        mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(messageText));

        mNotifyBuilder.setContentText(messageText);
        // Tapping the notification dismisses it.
        mNotifyBuilder.setAutoCancel(true);

        notificationManager.notify(notificationId, mNotifyBuilder.build());
    }

    /**
     * Cancels all three notifications and empties their title lists, so the next message of each
     * type starts a fresh stack.
     */
    public static void removeAllNotification(){
        removeNewsFeedNotification();
        removeGeneralNotification();
        removeFavNotification();
    }

    /**
     * Clearing the list as well as cancelling matters: otherwise old titles would reappear in the
     * next news notification.
     */
    public static void removeNewsFeedNotification(){
        getNotificationManager().cancel(NEWS_FEED_NOTIFICATION_ID);
        Utils.newsfeedNotificationMsgList.clear();
    }

    public static void removeGeneralNotification(){
        getNotificationManager().cancel(GENERAL_NOTIFICATION_ID);
        Utils.generalNotificationMsgList.clear();
    }

    public static void removeFavNotification(){
        getNotificationManager().cancel(FAVOURITE_NOTIFICATION_ID);
        Utils.favouriteNotificationMsgList.clear();
    }

    /**
     * Uses the application object, so the static remove methods work without a running service
     * instance.
     */
    public static NotificationManager getNotificationManager(){
        return (NotificationManager) MyApplication.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onTaskCompleted(APIBaseClass responseObject, int requestId){
        switch (requestId){
        case ApiConstant.NEWSCOUNT_API_REQUESTID:
            NewsCountModel mNewsCountModel = ((SkipForNewsCountApi) responseObject).getResponse();
            Log.e("News count", "News count"+mNewsCountModel.getCode());
            // A count of "0" stores an empty string and sends no broadcast. Any other count, such
            // as "5", is stored and broadcast.
            if ("200".equalsIgnoreCase(mNewsCountModel.getCode())) {
                if (mNewsCountModel.getNewsfeedCount().equalsIgnoreCase("0")) {
                    VellaLiaPreference.getInstance().setStringValue("newsfeed_count", "");
                }
                else
                {
                VellaLiaPreference.getInstance().setStringValue("newsfeed_count", mNewsCountModel.getNewsfeedCount());
                sendUpdateCountBroadcast();
                    }
                
            }else{
                // "401" shows a dialog whose OK action logs out. It clears preferences, token and
                // id, removes all notifications, clears the Facebook session and opens the launch
                // screen.
                if (mNewsCountModel.getCode().equalsIgnoreCase("401")) {
                    Utils.hidePopupLoader();
                    Utils.showDialog(this,
                    "Server Issue "+mNewsCountModel.getCode(), "OK", null, new Runnable() {
                        public void run() {
                            VellaLiaPreference.getInstance().clearAllPrefData();
                                VellaLiaPreference.getInstance().setStringValue("auth_token","");
                                VellaLiaPreference.getInstance().setIntValue("id",0);
                                removeAllNotification();
                                
                                Session session = Session.getActiveSession();
                                
                                        // An open active session is closed and its token cleared.
                                        // With no active session, a new one is made active and its
                                        // token information cleared.
                                        if (session != null) {
                                            if (!session.isClosed()) {
                                                session.closeAndClearTokenInformation();                                                
                                            }
                                        } else {
                                        session = new Session(GCMNotificationIntentService.this);
                                            Session.setActiveSession(session);
                                            session.closeAndClearTokenInformation();
                                        }
                                
                                Utils.hidePopupLoader();
                                Intent intent = new Intent(GCMNotificationIntentService.this,LaunchActivity.class);
                                // NEW_TASK is needed because the activity is started from a
                                // service.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                    });
                }else{
                // Any other error code shows a dialog with no follow-up action.
                Utils.showDialog(this,
                "Server issue "+mNewsCountModel.getCode(), "OK", null, new Runnable() {
                    public void run() {}
                });
            }
            }
            break;
        }
            
    }
    
    private void sendUpdateCountBroadcast() {
        // The broadcast carries no extras; receivers must read the count from the "newsfeed_count"
        // preference.
        Intent intent = new Intent("update_count");
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }
    /**
     * Request errors are not acted on, so the stored count and notifications stay as they were.
     */
    @Override
    public void onErrorOccur(APIBaseClass responseObject, int errorCode) {
        
    }
}
