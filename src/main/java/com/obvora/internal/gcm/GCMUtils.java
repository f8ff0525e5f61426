package com.obvora.internal.gcm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.util.Constants;
import com.obvora.internal.util.Logs;

import java.io.IOException;

/**
 * Registers the device with GCM for the SDK's pushes. The registration id becomes the device
 * token that the session start sends.
 */
public class GCMUtils {

    private static final String TAG = "Pulsate GCMUtils";

    /**
     * Exactly one of the two methods is called per initGCM call, on the main thread.
     */
    public interface GcmRegistrationListener {
        void onGcmRegistrationSuccess(String gcmRegisterID);
        void onGcmRegistrationFailure(String errorMessage);
    }

    /**
     * Registers in the background, because register blocks on the network, and reports the
     * result to the listener from onPostExecute.
     */
    public static void initGCM(final GcmRegistrationListener listener) {
        final Context context = Injector.INSTANCE.getAppContextComponent().applicationContext();
        final String senderId = getSenderId(context);

        new AsyncTask<Void, Void, String>() {
            private String errorMessage = "";

            @Override
            protected String doInBackground(Void... params) {
                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                    return gcm.register(senderId);
                } catch (IOException e) {
                    errorMessage = e.getMessage();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String gcmRegisterID) {
                if (gcmRegisterID != null && !gcmRegisterID.isEmpty()) {
                    if (Logs.LOG_GCM) {
                        Log.d(TAG, "GCM registration id " + gcmRegisterID);
                    }
                    listener.onGcmRegistrationSuccess(gcmRegisterID);
                } else {
                    listener.onGcmRegistrationFailure(errorMessage);
                }
            }
        }.execute();
    }

    /**
     * The sender id set through AuthorizationData, else the manifest meta-data GCMApplicationId.
     */
    private static String getSenderId(Context context) {
        if (!Constants.GCM_APP_ID.isEmpty()) {
            return Constants.GCM_APP_ID;
        }
        String senderId = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A numeric android:value arrives as a number, not as a String.
            if (ai.metaData != null && ai.metaData.get(Constants.PULSATE_GCM_APPLICATION_ID) != null) {
                senderId = ai.metaData.get(Constants.PULSATE_GCM_APPLICATION_ID).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return senderId == null ? "" : senderId;
    }
}
