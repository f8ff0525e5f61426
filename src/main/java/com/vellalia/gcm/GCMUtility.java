package com.vellalia.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.vellalia.MyApplication;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.OnTaskCompleteCallBack;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * This class used for register application with google GCM
 * 
 */
public class GCMUtility implements OnTaskCompleteCallBack {

	/**
	 * Static, so it is shared by all instances and set by each registration attempt.
	 */
	static String regId = "";
	static GoogleCloudMessaging gcmObj;

	/**
	 * Bound to the Looper of the thread that constructs this object. That thread must have one.
	 */
	private Handler mHandler = new Handler();

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			registerGCM();
		}
	};

	/**
	 * Method used to register the application with google GCM server
	 */
	public static void registerGCM() {
		// Each call builds a new instance, including each timed retry, which calls back into this
		// method.
		GCMUtility gcmUtil = new GCMUtility();
		gcmUtil.registerInBackground(MyApplication.getApplication().getApplicationContext());
	}

	/**
	 * Method used to register the device with google GCM server in the
	 * background; on failure the registration is retried later.
	 */
	public void registerInBackground(final Context context ) {
		if (context != null) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String msg = "";
					try {
						// The GoogleCloudMessaging instance is created once and reused across
						// attempts.
						if (gcmObj == null) {
							gcmObj = GoogleCloudMessaging.getInstance(context);
						}
						// register blocks on the network, which is why it runs in doInBackground.
						regId = gcmObj.register(ApplicationConstants.GOOGLE_PROJ_ID);
						msg = "Registration ID :" + regId;

					} catch (IOException ex) {
						regId = "";
						msg = "Error :" + ex.getMessage();
					}
					return msg;
				}

				@Override
				protected void onPostExecute(String msg) {
					if (!TextUtils.isEmpty(regId)) {
						storeRegIdinSharedPref(context, regId);
					} else {
						// Without an id, registration is retried after 180000 ms (3 minutes),
						// repeating until it succeeds.
						mHandler.postDelayed(mRunnable, 180000); // 180 sec
					}
				}
			}.execute(null, null, null);
		}
	}

	/**
	 * Method used to save the device id to preference and also update into
	 * local
	 * 
	 * @param context
	 * @param registrationId
	 *            device code which is using for sending the push notification
	 */
	private static void storeRegIdinSharedPref(Context context, String registrationId) {
		Log.e("RegId","RegID>>>>>>"+registrationId);
		// The token is kept both in preferences and in Utils.gcmId for in-memory use.
		VellaLiaPreference.getInstance().setStringValue("gcm_device_token", registrationId);
		Utils.gcmId = registrationId;
	}

	@Override
	public void onTaskCompleted(APIBaseClass responseObject, int requestId) {

	}

    @Override
    public void onErrorOccur(APIBaseClass responseObject, int errorCode) {
        
    }
}
