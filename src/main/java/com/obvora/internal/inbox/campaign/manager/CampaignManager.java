/*
 * Holds the campaign payload field names and the notification-click constant used with campaigns.
 * Constructing it registers this instance with the injector's campaign manager component.
 */
package com.obvora.internal.inbox.campaign.manager;

import android.content.Context;

import com.obvora.internal.dagger.Injector;

public class CampaignManager {
    public static final String TAG = "Pulsate CampaignManager";

    public static final String NOTIFICATION_CLICK = "NotificationClick";

    public static final String MESSAGE_FIELD = "message";
    public static final String HTML_FIELD = "html";
    public static final String SUBJECT_FIELD = "cs";
    public static final String PREVIEW_FIELD = "cp";

    private static String apiAccessToken = null;

    public CampaignManager () {
        // Each construction re-initialises the injector's component with this instance.
        Injector.INSTANCE.initCampaignManagerComponent(this);
    }

    private static void initialize(Context context){}


    public void campaignDownloadFailure(){
    }

}
