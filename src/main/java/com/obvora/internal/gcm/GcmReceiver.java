package com.obvora.internal.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * The SDK's receiver of the GCM broadcast: hands each push to GcmService, which keeps only the
 * SDK's own (thread "tg", campaign "cg"). The host app's receiver gets the same broadcast for its
 * own pushes.
 */
public class GcmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(intent).setComponent(new ComponentName(context, GcmService.class)));
    }
}
