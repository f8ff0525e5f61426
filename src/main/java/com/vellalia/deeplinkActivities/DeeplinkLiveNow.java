/*
 * Hosts a tabbed favourites screen reached by deep link, opening on the live-now tab. A RadioGroup
 * drives onCheckedChanged, which swaps one of three fragments into main_menu_dynamic_layout
 * through a shared FragmentTransaction field. The update-profile menu item starts a ProfileApi
 * request. Its result comes back through onTaskCompleted and either opens the profile editor, logs
 * the user out on a 401 code, or shows an error dialog. onCreate marks the activity resumed in
 * MyApplication, and onStop reports session times and marks it stopped once the app goes to the
 * background.
 */
package com.vellalia.deeplinkActivities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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

public class DeeplinkLiveNow extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Tab selector; onCheckedChanged also checks on it the button whose id it is handling.
	 */
	private RadioGroup radioGroup1;
	private TextView labelTextview;
	/**
	 * Holds the latest transaction only; each tab method begins a fresh one and commits it at
	 * once, so none is reused.
	 */
	private FragmentTransaction transaction;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourite_menu);
		Utils.prepareActionBar(this, true);
		// Pairs with MyApplication.activityStopped in onStop.
		MyApplication.activityResumed();
		// Must follow setContentView, because initializeUi looks up views in the inflated layout.
		initializeUi();
		initBottombar();
		setCurrentAsFavourite();
		Utils.showPopupLoader(DeeplinkLiveNow.this,getString(R.string.loading_tipple));
		getSupportActionBar().hide();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the base-class call from onCreate so it applies again each time the activity
		// returns to the foreground.
		setCurrentAsFavourite();
	}

	private void initializeUi() {
		// Commits a live-now fragment before the views are found; the call through
		// onCheckedChanged below commits another, and since committed transactions run in order,
		// the later replace is what stays in the container.
		getLiveNowApiCall();
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup1.setOnCheckedChangeListener(this);
		labelTextview = (TextView) findViewById(R.id.favouriteTv);
		// Calling the listener directly selects the live-now tab and shows the loader as if the
		// user had tapped it.
		onCheckedChanged(radioGroup1, R.id.radioLiveNow);
		// In skip mode the layout's own label text is kept. Otherwise Utils.userName must be
		// non-empty, since charAt(0) throws on an empty string; for "anna" the label reads "Anna -
		// your favourite products".
		if (!Utils.isSkip()) {
			labelTextview
					.setText(Character.toString(Utils.userName.charAt(0))
							.toUpperCase()
							+ Utils.userName.substring(1) + " - your favourite products");
		}
	}

	/**
	 * Makes no request itself: it only replaces the container's content with a new
	 * LiveNowFragment.
	 */
	private void getLiveNowApiCall() {
		final LiveNowFragment mLiveNowFragment = new LiveNowFragment();
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.main_menu_dynamic_layout, mLiveNowFragment);
		transaction.commit();
	}

	private void getUserFavouriteListApiCall() {
		final MyListFragment mMyListFragment = new MyListFragment();
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.main_menu_dynamic_layout, mMyListFragment);
		transaction.commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each known id shows the loading popup and commits the matching fragment; any other id
		// does nothing.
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

		default:
			break;
		}
	}

	/**
	 * Shows the add-new tab by replacing the container with a new AddNewFragment.
	 */
	private void FavouriteApiCall() {
		final AddNewFragment mAddNewFragment = new AddNewFragment();
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.main_menu_dynamic_layout, mAddNewFragment);
		transaction.commit();
	}
	
	@Override
	public void onTaskCompleted(final APIBaseClass responseObject,
			final int requestId) {
		// The base class sees the result first; the rest is posted with runOnUiThread so dialogs
		// and activity launches run on the main thread, whichever thread delivered the result.
		super.onTaskCompleted(responseObject, requestId);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (requestId) {
				case ApiConstant.PROFILE_API_REQUESTID:
					ProfileModel profileModel = ((ProfileApi) responseObject)
							.getResponse();
					// The code is compared as a string ignoring case; a null code matches neither
					// branch and falls through to the generic dialog.
					if ("200"
							.equalsIgnoreCase(profileModel.getCode())) {
						// getAge() is used unguarded, so a 200 response needs an age object, as
						// the extras below also need sex and location objects.
						Log.e("update profile", "update profie"
								+ profileModel.getAge().getAge_in() + "get id=="
								+ profileModel.getAge().getId());
						Utils.hidePopupLoader();
						Intent intent = new Intent(DeeplinkLiveNow.this,
								UpdateProfileActivity.class);
						// Extra keys are literal strings, "lanme" included; the receiving screen
						// gets exactly these names.
						intent.putExtra("fname", profileModel.getFname());
						intent.putExtra("lanme", profileModel.getLname());
						intent.putExtra("email", profileModel.getEmail());
						intent.putExtra("age", profileModel.getAge().getId());
						intent.putExtra("sex", profileModel.getSex().getId());
						intent.putExtra("location", profileModel.getLocation()
								.getId());
						startActivity(intent);
					} else if ("401".equalsIgnoreCase(profileModel.getCode())) {
						// On a 401 code, pressing OK logs the user out.
						Utils.hidePopupLoader();
						runOnUiThread(new Runnable() {
							public void run() {
								Utils.showDialog(DeeplinkLiveNow.this,
										"Server Issue", "OK", null,
										new Runnable() {

											@Override
											public void run() {
												// Log the user out and return to the launch screen
												VellaLiaPreference
														.getInstance()
														.clearAllPrefData();
												VellaLiaPreference
														.getInstance()
														.setStringValue(
																"auth_token",
																"");
												VellaLiaPreference
														.getInstance()
														.setIntValue(
																"id",
																0);
												GCMNotificationIntentService
														.removeAllNotification();
												// Facebook login state is cleared as well. An open
												// active session is closed with its token removed.
												// When none is active, a new session is made active
												// and closed so any cached token is cleared.
												Session localSession = Session
														.getActiveSession();
												if (localSession != null) {
													if (!localSession
															.isClosed())
														localSession
																.closeAndClearTokenInformation();
												} else {
													Session localSession2 = new Session(
															DeeplinkLiveNow.this);
													Session
															.setActiveSession(localSession2);
													localSession2
															.closeAndClearTokenInformation();
												}
												Utils.hidePopupLoader();
												Intent intent1 = new Intent(
														DeeplinkLiveNow.this,
														LaunchActivity.class);
												// LaunchActivity is started without finishing this
												// activity.
												startActivity(intent1);

											}
										});

							}
						});
					} else {
						// Any other code shows the same dialog, with an OK action that does
						// nothing.
						Utils.hidePopupLoader();
						runOnUiThread(new Runnable() {
							public void run() {
								Utils.showDialog(DeeplinkLiveNow.this,
										"Server Issue", "OK", null,
										new Runnable() {

											@Override
											public void run() {

											}
										});

							}
						});
					}
					break;
				}

			}
		});
	}

	public void popUpMenu(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		// In skip mode nothing is inflated and the popup is never shown.
		if (!Utils.isSkip()) {
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.update_logout_menu, popup.getMenu());

			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					// Popup clicks go through onOptionsItemSelected, so the popup and the
					// action-bar menu share one handler.
					return DeeplinkLiveNow.this.onOptionsItemSelected(item);
				}
			});
			popup.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!Utils.isSkip()) {
			getMenuInflater().inflate(R.menu.update_logout_menu, menu);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every path returns the superclass result, so handled items are still passed up the
		// chain.
		switch (item.getItemId()) {

		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.info:
			startActivity(new Intent(getApplicationContext(),
					SettingsActivity.class));
			break;
		case R.id.updateProfile:
			// The loader stays up until onTaskCompleted hides it for the profile response.
			Utils.showPopupLoader(this,getString(R.string.loading_tipple));
			profileApiCall();
			break;
		default:
			// Do Nothing
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void profileApiCall() {

		ProfileApi profileApi = new ProfileApi();
		// Passing this makes the activity the receiver, so the result arrives in onTaskCompleted
		// under PROFILE_API_REQUESTID.
		profileApi.executeRequest(ApiConstant.PROFILE_API_REQUESTID, this);

	}

	@Override
	public void updateNewsFeed() {

	}
	/* Reports session times when the app goes to the background */
	@Override
	protected void onStop() {
		super.onStop();
		// The reply is ignored by the empty listener, and activityStopped runs only in this
		// background case.
		if (Utils.isApplicationSentToBackground(this)) {
			VellaLiaClient mNews = new VellaLiaClient();
			mNews.sendAppSessionDetails(DeeplinkLiveNow.this,
					Utils.getDeviceId(DeeplinkLiveNow.this),
					MyApplication.mStartSessionTime,
					MyApplication.mEndSessionTime,
					new WebAid.onDataRecievedListener() {
						@Override
						public void DataRecieved(String data) {

						}
					});
			MyApplication.activityStopped();
		}
	}
}
