/*
 * Shows a favourites screen whose three radio tabs each swap a different fragment into one
 * container, starting on the add-new tab. Users who did not skip sign-in get a menu whose
 * update-profile item calls ProfileApi. onTaskCompleted then handles the reply: it opens the
 * profile editor on code "200", and on "401" clears saved login data and the Session before
 * returning to the launch screen. onStop reports session timing once the app goes to the
 * background.
 */
package com.vellalia.deeplinkActivities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vellalia.BaseActivity;
import com.vellalia.LaunchActivity;
import com.vellalia.MyApplication;
import com.vellalia.R;
import com.vellalia.SettingsActivity;
import com.vellalia.UpdateProfileActivity;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.ProfileApi;
import com.vellalia.fragment.AddNewFragment;
import com.vellalia.fragment.LiveNowFragment;
import com.vellalia.fragment.MyListFragment;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.ProfileModel;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;

public class DeeplinkAddNew extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	private RadioGroup radioGroup1;
	private TextView labelTextview;
	/**
	 * Reused for each fragment swap; every swap begins and commits a fresh transaction.
	 */
	private FragmentTransaction transaction;

	@Override
	@SuppressLint("NewApi") 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourite_menu);
		Utils.prepareActionBar(DeeplinkAddNew.this, true);
		// Paired with activityStopped in onStop, which is called only when the app has gone to the
		// background.
		MyApplication.activityResumed();
		initializeUi();
		initBottombar();
		setCurrentAsFavourite();

		Utils.showPopupLoader(this,getString(R.string.loading_tipple));
		getSupportActionBar().hide();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCurrentAsFavourite();
	}

	private void initializeUi() {

		// The live-now fragment committed here is replaced at once when the add-new tab is
		// selected below.
		getLiveNowApiCall();

		radioGroup1 =(RadioGroup)findViewById(R.id.radioGroup1);

		radioGroup1.setOnCheckedChangeListener(this);
		labelTextview = (TextView) findViewById(R.id.favouriteTv);

		// Selects the initial tab directly, since the listener only fires on a change.
		onCheckedChanged(radioGroup1, R.id.radioAddnew);
		// The first letter of the name is upper-cased, so "user" gives "User - your favourite
		// products"; this assumes a non-empty name when sign-in was not skipped.
		if(!Utils.isSkip())
			labelTextview.setText(Character.toString(Utils.userName.charAt(0)).toUpperCase() + Utils.userName.substring(1) + " - your favourite products" );
	}

	
	/**
	 * Api to get live now drink data.
	 */
	private void getLiveNowApiCall() {
		LiveNowFragment mLiveNowFragment = new LiveNowFragment();
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.main_menu_dynamic_layout,mLiveNowFragment);
		transaction.commit();
	}
	
	/**
	 * Api to get MyList drink data.
	 */
	private void getUserFavouriteListApiCall() {

		MyListFragment mMyListFragment = new MyListFragment();
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.main_menu_dynamic_layout,mMyListFragment);
		transaction.commit();
	}
	
	
	/**
	 * This methos checks which toogle button is selected and gets data according to that.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {


		// Each case checks its button, shows the loader and swaps in its fragment; any other id is
		// ignored.
		switch (checkedId) {

		case R.id.radioLiveNow:
			Utils.showPopupLoader(this,getString(R.string.loading_tipple));
			radioGroup1.check(R.id.radioLiveNow);
			getLiveNowApiCall();
			break;

		case R.id.radioMylist:
			radioGroup1.check(R.id.radioMylist);
			Utils.showPopupLoader(this,getString(R.string.loading_tipple));
			getUserFavouriteListApiCall();
			break;

		case R.id.radioAddnew:
			radioGroup1.check(R.id.radioAddnew);
			Utils.showPopupLoader(this,getString(R.string.loading_tipple));
			FavouriteApiCall();
			break;

		}
	}
	
	/**
	 * Api to get AddNew drink data.
	 */
	private void FavouriteApiCall() {
		AddNewFragment mAddNewFragment = new AddNewFragment();
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.main_menu_dynamic_layout,mAddNewFragment);
		transaction.commit();

	}
	
	/**
	 * Overriding function called on finishing of connection request.
	 * 
	 * @param responseObject
	 *            the response object comes from api class.
	 * @param requestId
	 *            request id of the request.
	 */
	@Override
	public void onTaskCompleted(final APIBaseClass responseObject,
			final int requestId) {
		super.onTaskCompleted(responseObject, requestId);

		// Posted to the UI thread because the work shows dialogs and starts activities.
		runOnUiThread(new Runnable() {

			@SuppressWarnings("static-access")
			public void run() {
				// Only the profile request is handled; any other id falls to default and does
				// nothing.
				switch (requestId) {

				// profile request issued from profileApiCall()
				case ApiConstant.PROFILE_API_REQUESTID:

					ProfileModel profileModel = ((ProfileApi) responseObject)
							.getResponse();
					// The code is compared as a string: "200" opens the editor, "401" logs the
					// user out, and anything else shows an error dialog.
					if ("200".equalsIgnoreCase(profileModel.getCode())) {
						
						Log.e("update profile", "update profie"
								+ profileModel.getAge().getAge_in()
								+ "get id=="
								+ profileModel.getAge().getId());

						Utils.hidePopupLoader();

						// Age, sex and location must be present in the model, since their ids are
						// read directly.
						Intent intent = new Intent(DeeplinkAddNew.this,UpdateProfileActivity.class);
						intent.putExtra("fname", profileModel.getFname());
						intent.putExtra("lanme", profileModel.getLname());
						intent.putExtra("email", profileModel.getEmail());
						intent.putExtra("age", profileModel.getAge().getId());
						intent.putExtra("sex", profileModel.getSex().getId());
						intent.putExtra("location",profileModel.getLocation().getId());
						startActivity(intent);

					}else if("401".equalsIgnoreCase(profileModel.getCode())){
						
						Utils.hidePopupLoader();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Utils.showDialog(DeeplinkAddNew.this,
										"Server Issue", "OK",
										null, new Runnable() {

											@Override
											public void run() {

												// Clears all saved preferences, then also blanks the
												// auth token and resets the id to 0.
												VellaLiaPreference.getInstance().clearAllPrefData();
												VellaLiaPreference.getInstance().setStringValue("auth_token", "");
												VellaLiaPreference.getInstance().setIntValue("id",0);
												GCMNotificationIntentService.removeAllNotification();

												// close facebook session
												Session session = Session.getActiveSession();

												// When there is no active Session, a new one is
												// created, made active and closed, so stored token
												// data is cleared either way.
												if (session != null) {
													if (!session.isClosed()) {
														session.closeAndClearTokenInformation();
													}
												} else { // if the session was not created
													Session yourSession = new Session(DeeplinkAddNew.this);
													Session.setActiveSession(yourSession);
													yourSession.closeAndClearTokenInformation();
												}

												Utils.hidePopupLoader();
												Intent intent = new Intent(DeeplinkAddNew.this,LaunchActivity.class);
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
								Utils.showDialog(DeeplinkAddNew.this,"Server Issue", "OK",null, new Runnable() {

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
	
	/**
	 * Function to create dropdown menu.
	 * 
	 * @param view
	 */
	public void popUpMenu(View view) {
		PopupMenu popup = new PopupMenu(this, view);
		// Skipped users get no menu, and the popup is never shown.
		if(!Utils.isSkip()){
			popup.getMenuInflater().inflate(R.menu.update_logout_menu, popup.getMenu());
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Popup items go through the same handler as the options menu.
					return onOptionsItemSelected(item);
				}
			});
			popup.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu hidden for skipped users.
		if(Utils.isSkip()){
			return false;
		}else{
			getMenuInflater().inflate(R.menu.update_logout_menu, menu);
			return true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.updateProfile:
			Utils.showPopupLoader(this,getString(R.string.loading_tipple));
			profileApiCall();
			break;
		case R.id.info:
			startActivity(new Intent(getApplicationContext(),SettingsActivity.class));
			
			break;

		}
		// Handled items still reach the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	private void profileApiCall(){
		ProfileApi profileApi = new ProfileApi();
		// Passing this as the callback routes the reply to onTaskCompleted under
		// PROFILE_API_REQUESTID.
		profileApi.executeRequest(ApiConstant.PROFILE_API_REQUESTID, this);
	}

	
	@Override
	public void updateNewsFeed() {
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Session details are sent, and activityStopped called, only when the whole app has gone
		// to the background; the send result is ignored.
		if(Utils.isApplicationSentToBackground(DeeplinkAddNew.this)){
			new VellaLiaClient().sendAppSessionDetails(DeeplinkAddNew.this, Utils.getDeviceId(DeeplinkAddNew.this), MyApplication.mStartSessionTime, MyApplication.mEndSessionTime, new WebAid.onDataRecievedListener() {

				@Override
				public void DataRecieved(String result) {
				}
			});
			MyApplication.activityStopped();
		}
	}
}
