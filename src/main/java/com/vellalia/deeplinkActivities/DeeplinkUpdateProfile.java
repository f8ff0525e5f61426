/*
 * Loads the user's profile from the server and routes on the reply. onCreate runs the shared setup
 * and sends the profile request with this activity as listener; onTaskCompleted receives the
 * result, matches it by request id and works on the UI thread. A "200" reply opens
 * UpdateProfileActivity filled with the profile, "401" shows a dialog whose button wipes local
 * login state and opens LaunchActivity, and any other code shows the same dialog with no action.
 */
package com.vellalia.deeplinkActivities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.vellalia.BaseActivity;
import com.vellalia.LaunchActivity;
import com.vellalia.MyApplication;
import com.vellalia.UpdateProfileActivity;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.ProfileApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.ProfileModel;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.facebook.Session;

public class DeeplinkUpdateProfile extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.prepareActionBar(this, true);
		getSupportActionBar().hide();
		Utils.checkInternetConnectivity(DeeplinkUpdateProfile.this);
		Utils.hidePopupLoader();
		MyApplication.activityResumed();
		getSupportActionBar().hide();
		profileApiCall();
		
	}

	@Override
	public void updateNewsFeed() {
	
	}
	
	/**
	 * The result comes back through onTaskCompleted tagged with PROFILE_API_REQUESTID, which is
	 * the case the switch there handles.
	 */
	private void profileApiCall() {
		ProfileApi profileApi = new ProfileApi();
		profileApi.executeRequest(ApiConstant.PROFILE_API_REQUESTID, 	DeeplinkUpdateProfile.this);
	}
	
	@Override
	public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {
		// The base handler runs first; the rest goes through runOnUiThread so the dialogs and
		// loader changes happen on the UI thread whichever thread calls back.
		super.onTaskCompleted(responseObject, requestId);
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				switch (requestId) {
				
				case ApiConstant.PROFILE_API_REQUESTID:
					ProfileModel profileModel = ((ProfileApi) responseObject).getResponse();
					// The code is compared as a string. A 200 reply must carry age, sex and
					// location objects, since getId is called on each with no null check; only
					// those ids, not display values, are passed on.
					if ("200".equalsIgnoreCase(profileModel.getCode())) {
						Log.e("update profile", "update profie"+profileModel.getAge().getAge_in()+"get id=="+profileModel.getAge().getId());
						Utils.hidePopupLoader();
						Intent intent = new Intent(DeeplinkUpdateProfile.this, UpdateProfileActivity.class);
						intent.putExtra("fname", profileModel.getFname());
						intent.putExtra("lanme", profileModel.getLname());
						intent.putExtra("email", profileModel.getEmail());
						intent.putExtra("age", profileModel.getAge().getId());
						intent.putExtra("sex", profileModel.getSex().getId());
						intent.putExtra("location", profileModel.getLocation().getId());
						startActivity(intent);	
					} else if("401".equalsIgnoreCase(profileModel.getCode())){
						// Session expired: clear local data and return to the launch screen
						Utils.hidePopupLoader();
						// This already runs on the UI thread, so runOnUiThread executes the dialog
						// setup at once rather than queueing it.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Utils.showDialog(DeeplinkUpdateProfile.this,"Server Issue", "OK",null, new Runnable() {

									@Override
									public void run() {
										// Runs only when the dialog button is pressed:
										// preferences, the stored auth token and user id are reset
										// and notifications removed before LaunchActivity opens.
										VellaLiaPreference.getInstance().clearAllPrefData();
										VellaLiaPreference.getInstance().setStringValue(
												"auth_token","");
										VellaLiaPreference.getInstance().setIntValue("id",	0);
										GCMNotificationIntentService.removeAllNotification();
										// With no active Facebook session, a new one is made
										// active only so closeAndClearTokenInformation can wipe
										// any cached token; an open active session is closed the
										// same way.
										Session session = Session.getActiveSession();
										if (session != null) {
											if (!session.isClosed()) {
												session.closeAndClearTokenInformation();
											}
										} else {
											session = new Session(DeeplinkUpdateProfile.this);
											Session.setActiveSession(session);
											session.closeAndClearTokenInformation();
										}
										Utils.hidePopupLoader();
										Intent intent = new Intent(DeeplinkUpdateProfile.this, LaunchActivity.class);
										startActivity(intent);
									}
								});
							}
						});
					} else {
						Utils.hidePopupLoader();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Codes other than 200 and 401 get the same dialog with an empty
								// button action, so the user stays on this activity.
								Utils.showDialog(DeeplinkUpdateProfile.this,"Server Issue", "OK",null, new Runnable() {

									@Override
									public void run() {
									
									}
								});
							}
						});
						
					}
					break;	
		
			
				default:
					break;
				
			}
		}
		});
	}


}
