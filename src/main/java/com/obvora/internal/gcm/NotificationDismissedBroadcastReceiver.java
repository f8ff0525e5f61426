package com.obvora.internal.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvora.internal.util.Logs;

/**
 * Delete intent of the campaign notifications (InboxManager.showNotification): it is told the
 * campaign guid of a notification the user swiped away.
 */
public class NotificationDismissedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String campaignGuid = intent.getStringExtra("pulsateDissmisedGuid");
        Logs.showLog(Logs.LOG_GCM, "Notification dismissed " + campaignGuid);
    }
}
