/*
 * Shows a map of store locations for a deal inside a RetailersMap fragment. onCreate sets up the
 * action bar from Utils.menuBtnMap, first loading the menu list through MenuUpdateUtility when it
 * is null or empty. It then chooses the location source: a fragment restored by the fragment
 * manager is kept, a "retailer_from_map" extra means Utils.storeLocationList is already filled,
 * and otherwise downloadData fetches locations for the "DealId" extra before adding the fragment.
 * Menus, the profile fetch and the 401 logout work as in RetailerBrandsActivity. Session details
 * are sent from onDestroy, and Back hides the task when this screen is the single home screen.
 */
package com.vellalia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.ProfileApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.VellaLiaStoreLocationModel;
import com.vellalia.model.ProfileModel;
import com.vellalia.model.StoreLocation;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.MenuUpdateUtility;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;

import java.util.ArrayList;

public class RetailerMapsActivity extends BaseActivity {


	/**
	 * Deal id from the "DealId" extra, or "0" when that extra is absent.
	 */
	private String mDealId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retailer_maps);
		initBottombar();
		FlurryAgent.onPageView();
		getSupportActionBar().hide();
		if (Utils.menuBtnMap != null && Utils.menuBtnMap.size() != 0) {
			// Both checks together mean exactly one menu button. When its id is "3", this screen
			// acts as home: prepareActionBar is called with false and setCurrentAsHome runs. With
			// two buttons, for example, the action bar always gets true.
			if (Utils.menuBtnMap.size() > 0 && Utils.menuBtnMap.size() == 1) {
				if ("3"
						.equalsIgnoreCase(Utils.getMenuButtonId())) {
					Utils.prepareActionBar(this, false);
					setCurrentAsHome();
				} else {
					Utils.prepareActionBar(this, true);
				}
			} else {
				Utils.prepareActionBar(this, true);
			}
		} else {
			// Without a loaded menu list, the same home decision is made in the callback, once
			// MenuUpdateUtility reports a successful update.
			MenuUpdateUtility.setMenuBtnList(this,new MenuUpdateUtility.MenuUpdateListener() {
				
				@Override
				public void onSuccessfulUpdate() {
					if (Utils.menuBtnMap.size() > 0
							&& Utils.menuBtnMap.size() == 1) {
						if ("3"
								.equalsIgnoreCase(Utils.getMenuButtonId())) {
							Utils.prepareActionBar(
									RetailerMapsActivity.this, false);
							setCurrentAsHome();
						} else {
							Utils.prepareActionBar(RetailerMapsActivity.this,
									true);
						}
					} else {
						Utils.prepareActionBar(RetailerMapsActivity.this, true);
					}
				}
			});
		}
		Utils.checkInternetConnectivity(this);

		
		// getExtras() is dereferenced, so the intent must carry extras.
		if (getIntent().getExtras().containsKey("DealId")) {
			mDealId = getIntent().getStringExtra("DealId");
		} else {
			mDealId = "0";
		}
		// After recreation, such as a rotation, the restored fragment already sits in
		// frameRetailersMap, and adding another would stack a second map on it.
		if (getSupportFragmentManager().findFragmentById(R.id.frameRetailersMap) != null) {
			// The RetailersMap restored by the fragment manager is kept as it is.
		} else if (!getIntent().getExtras().containsKey("retailer_from_map")) {
			// With no locations handed over, they come from the server, and the fragment is added
			// only after a "success" reply.
			downloadData("0", mDealId); // sending dummy store id
		} else {
			// RetailerBrandsActivity.startItemActivity stores the locations in
			// Utils.storeLocationList before it puts this extra.
			displayRetailersMapFragment(Utils.storeLocationList);
		}
	}

	/**
	 * Adds a fresh RetailersMap into frameRetailersMap; callers set Utils.storeLocationList first.
	 */
	private void displayRetailersMapFragment(ArrayList<StoreLocation> data) {
		RetailersMap retailersMap = new RetailersMap();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frameRetailersMap, retailersMap).commit();
	}

	/**
	 * Shows the loader, asks the server for locations of the given store and deal, and on success
	 * stores them and adds the map fragment.
	 */
	public void downloadData(String store_id, String deal_id) {
		Utils.showPopupLoader(RetailerMapsActivity.this,
				getString(R.string.loading_tipple));

		VellaLiaClient storeClient = new VellaLiaClient();
		storeClient.downloadNewStoreLocator(RetailerMapsActivity.this,
				store_id, deal_id, new WebAid.onDataRecievedListener() {

					@Override
					public void DataRecieved(String data) {
						try {
							Gson gsonObject = new Gson();
							VellaLiaStoreLocationModel vellaLiaStoreLocationModel = gsonObject
									.fromJson(data,
											VellaLiaStoreLocationModel.class);
							// A status other than "success" leaves the screen without a map
							// fragment.
							if ("success".equalsIgnoreCase((vellaLiaStoreLocationModel
									.getStatus()))) {
								Utils.storeLocationList = vellaLiaStoreLocationModel
										.getStoreLocation();
								displayRetailersMapFragment(Utils.storeLocationList);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							// Runs on every path, so the loader never stays up after a reply.
							Utils.hidePopupLoader();
						}
					}
				});
	}

	
	/**
	 * Shows the same menu as onCreateOptionsMenu and sends clicks through onOptionsItemSelected,
	 * so both menus behave the same.
	 */
	public void popUpMenu(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		if (Utils.isSkip()) {
			popup.getMenuInflater().inflate(R.menu.skip_menu, popup.getMenu());
		} else {
			popup.getMenuInflater().inflate(R.menu.update_logout_menu,
					popup.getMenu());
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return onOptionsItemSelected(item);
			}
		});
		popup.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (Utils.isSkip()) {
			getMenuInflater().inflate(R.menu.skip_menu, menu);
		} else {
			getMenuInflater().inflate(R.menu.update_logout_menu, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		case R.id.info:
			startActivity(new Intent(getApplicationContext(),
					SettingsActivity.class));
			break;

		case R.id.updateProfile:
			// The loader is hidden by onTaskCompleted in each response-code branch.
			Utils.showPopupLoader(this, getString(R.string.loading_tipple));
			profileApiCall();
			Log.e("inside updateProfile", "inside updateProfile");

			break;
		}

		// Every item is passed on to the superclass after the switch, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Api call to fetch profile of user
	 */
	private void profileApiCall() {
		ProfileApi profileApi = new ProfileApi();
		profileApi.executeRequest(ApiConstant.PROFILE_API_REQUESTID, this);
	}

	@Override
	public void updateNewsFeed() {

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onResume() {
		MyApplication.activityResumed();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused();
	}

	@Override
	protected void onDestroy() {

		// Here the session report runs on destroy rather than on stop: when the app is going to
		// the background, it sends the start and end times with the device id, ignores the reply,
		// marks the activity stopped and ends the Flurry session.
		if (Utils.isApplicationSentToBackground(this)) {

			String mStartSessionTime, mEndSessionTime;

			mStartSessionTime = MyApplication.mStartSessionTime;
			mEndSessionTime = MyApplication.mEndSessionTime;
			VellaLiaClient bdClient = new VellaLiaClient();

			bdClient.sendAppSessionDetails(this, Utils.getDeviceId(this),
					mStartSessionTime, mEndSessionTime,
					new WebAid.onDataRecievedListener() {

						@Override
						public void DataRecieved(String data) {

						}
					});

			MyApplication.activityStopped();
			FlurryAgent.onEndSession(this);

		}
		super.onDestroy();
	}

	@Override
	public void onTaskCompleted(final APIBaseClass responseObject,
			final int requestId) {
		super.onTaskCompleted(responseObject, requestId);
		// runOnUiThread keeps the dialogs and activity starts below on the UI thread, whichever
		// thread calls back.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				switch (requestId) {
				case ApiConstant.PROFILE_API_REQUESTID:
					final ProfileModel profileModel = ((ProfileApi) responseObject)
							.getResponse();
					// "200" opens the profile editor with the fetched values, "401" offers a
					// logout, and any other code shows a plain dialog.
					if ("200".equalsIgnoreCase(profileModel.getCode())) {

						Log.e("update profile",
								"update profie" + profileModel.getAge()
										.getAge_in() + "get id=="
										+ profileModel.getAge().getId());
						Utils.hidePopupLoader();
						Intent intent;
						intent = new Intent(RetailerMapsActivity.this,
								UpdateProfileActivity.class);
						// User preferences which include name, email, age , sex
						// and location
						intent.putExtra("fname", profileModel.getFname());
						intent.putExtra("lanme", profileModel.getLname());
						intent.putExtra("email", profileModel.getEmail());
						intent.putExtra("age", profileModel.getAge().getId());
						intent.putExtra("sex", profileModel.getSex().getId());
						intent.putExtra("location", profileModel.getLocation()
								.getId());
						startActivity(intent);
					} else if (profileModel.getCode()
							.equalsIgnoreCase("401")) {
						Utils.hidePopupLoader();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The dialog's Runnable resets stored preferences, the auth token
								// and the user id, removes notifications, closes or
								// creates-then-closes the Facebook session, and opens
								// LaunchActivity.
								Utils.showDialog(
										RetailerMapsActivity.this,
										"Server Issue " + profileModel.getCode(),
										"OK",
										null,
										new Runnable() {
											@Override
											public void run() {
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
												final Session session = Session
														.getActiveSession();
												if (session != null) {
													if (!session.isClosed()) {
														session.closeAndClearTokenInformation();
													}
												} else {
													final Session session1 = new Session(
															RetailerMapsActivity.this);
													Session.setActiveSession(session1);
													session1.closeAndClearTokenInformation();
												}
												Utils.hidePopupLoader();
												final Intent intent = new Intent(
														RetailerMapsActivity.this,
														LaunchActivity.class);
												startActivity(intent);
											}
										});
							}
						});

					} else {
						// The empty Runnable means OK only dismisses this dialog.
						Utils.hidePopupLoader();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Utils.showDialog(RetailerMapsActivity.this,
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

	@Override
	public void onBackPressed() {
		// The condition matches the home setup in onCreate, so when this screen is the single home
		// screen, Back sends the whole task to the background instead of finishing the activity.
		if (Utils.menuBtnMap.size() > 0 && Utils.menuBtnMap.size() == 1) {
			if ("3".equalsIgnoreCase(Utils
					.getMenuButtonId())) {
				moveTaskToBack(true);
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
}
