/*
 * Shared base for screens with a bottom bar: it wires the three bar buttons and their surrounding
 * layouts to navigation, keeps the news-feed badge in step with the stored "newsfeed_count", and
 * writes location fixes into Utils.mlatitude and Utils.mlongitude. Lifecycle calls come in pairs:
 * the "LOGOUT" receiver lives from onCreate to onDestroy, and the location helper and
 * "update_count" receiver from onStart to onStop. When onStop sees the app going to the background
 * it clears the stored "session_flag"; the next onResume then sends the user-app-session request,
 * and a reply with code "200" in onTaskCompleted sets the flag again. Subclasses must call
 * initBottombar once their layout is set, before using the bar methods.
 */
package com.vellalia;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.OnTaskCompleteCallBack;
import com.vellalia.api.UserAppSessionApi;
import com.vellalia.location.LocationUtils;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.facebook.Session;
import com.google.android.gms.location.LocationListener;

@SuppressLint("NewApi")
public abstract class BaseActivity extends ActionBarActivity implements OnTaskCompleteCallBack {
	private ImageView mHomeButton;
	private ImageView mFavoriteButton;
	private ImageView mNewsfeedButton;
	private TextView mNewsFeedBadge;
	private Context mContext;
	/**
	 * One instance per activity. Its onCreate, and each granted permission result, replaces it,
	 * and onStart/onStop act on this activity's own helper.
	 */
	private LocationUtils mLocationUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The helper is built here with DocLocationListener but connects only in onStart; 2 * 60 *
		// 1000 evaluates to 120000.
		mLocationUtil = new LocationUtils(this, DocLocationListener);
		mLocationUtil.setInterval(2 * 60 * 1000);
		IntentFilter logoutIntentFilter = new IntentFilter("LOGOUT");
		// This receiver is registered on the activity context, not through LocalBroadcastManager,
		// so any "LOGOUT" broadcast finishes this activity; onDestroy unregisters it.
		registerReceiver(mReceiver, logoutIntentFilter);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		Log.d("LOGR", "Location result");
		switch (requestCode) {
		// Request code 1 is the code DocLocationListener uses when it asks for
		// ACCESS_FINE_LOCATION.
		case 1: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.d("LOGR", "gave location");
				// On a grant the old helper is disconnected, and a new one with the same listener
				// and interval is built and connected at once, so updates start without waiting
				// for the next onStart. An empty grantResults array falls to the denied branch.
				mLocationUtil.disconnectLocationService();
				mLocationUtil = new LocationUtils(this, DocLocationListener);
				mLocationUtil.setInterval(2 * 60 * 1000);
				mLocationUtil.connectLocationService();
			} else {
				Log.d("LOGR", "denied location");
			}
			return;
		}
		}
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private void userAppSessionApiCall() {
		 Log.e("userAppSessionApiCall", "userAppSessionApiCall== ");
		UserAppSessionApi userAppSessionApi = new UserAppSessionApi();
		userAppSessionApi.executeRequest(ApiConstant.USERAPPSESSION_API_REQUESTID, this);
	}

	@Override
	public void onTaskCompleted(final APIBaseClass responseObject,
			final int requestId) {
		// Handling is posted to the UI thread. Request ids other than the session one are ignored
		// here, and subclasses that override this and call super handle their own.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				switch (requestId) {
					case ApiConstant.USERAPPSESSION_API_REQUESTID:
						UserAppSessionApi userAppSessionApi = (UserAppSessionApi) responseObject;
						// Only code "200" marks the session as sent. Any other code leaves the
						// flag false, so the call is made again on the next onResume.
						if ("200".equalsIgnoreCase(userAppSessionApi
								.getResponse().getCode())) {
							VellaLiaPreference.getInstance().setBooleanValue(
									"session_flag", true);
						} else {
							Log.e("userAppSessionApiCall", "session not sent");
						}
				}
			}
		});
	}

	/**
	 * Shows the unknown-error message. The Runnable passed to Utils.showDialog closes the active
	 * Facebook session and clears its token; when no session is active, it creates one, makes it
	 * active and closes it the same way. The server and network dialogs below repeat this with a
	 * different message.
	 */
	private void showUnknownErrorDialog() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.showDialog(BaseActivity.this, getResources().getString(
						R.string.unknown_error), "OK", null, new Runnable() {

					@Override
					public void run() {
						Session session = Session.getActiveSession();
						if (session != null) {
							if (!session.isClosed()) {
								session.closeAndClearTokenInformation();
							}
						} else {
							session = new Session(BaseActivity.this);
							Session.setActiveSession(session);
							session.closeAndClearTokenInformation();
						}
					}
				});
			}
		});
	}

	private void showServerErrorDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.showDialog(BaseActivity.this,
						getResources().getString(R.string.server_error), "OK",
						null, new Runnable() {

							@Override
							public void run() {
								Session session = Session.getActiveSession();
								if (session != null) {
									if (!session.isClosed()) {
										session.closeAndClearTokenInformation();
									}
								} else {
									session = new Session(BaseActivity.this);
									Session.setActiveSession(session);
									session.closeAndClearTokenInformation();
								}
							}
						});
			}
		});
	}

	private void showNetworkErrorDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.showDialog(BaseActivity.this, getResources().getString(
						R.string.network_problem), "OK", null, new Runnable() {

					@Override
					public void run() {
						Session session = Session.getActiveSession();
						if (session != null) {
							if (!session.isClosed()) {
								session.closeAndClearTokenInformation();
							}
						} else {
							session = new Session(BaseActivity.this);
							Session.setActiveSession(session);
							session.closeAndClearTokenInformation();
						}
					}
				});
			}
		});
	}

	protected void updateBadge() {
		// Uses the badge found by initBottombar; before that call the field is null and nothing
		// happens.
		updateBadge(mNewsFeedBadge);
	}

	protected void updateBadge(TextView badge) {
		if (badge != null) {
			String count = VellaLiaPreference.getInstance().getStringValue(
					"newsfeed_count", "");
			// An empty stored count hides the badge with INVISIBLE, which keeps its layout space;
			// any other string, such as "0", is shown as it is.
			if (!count.equalsIgnoreCase("")) {
				badge.setVisibility(View.VISIBLE);
				badge.setText(count);
			} else {
				badge.setVisibility(View.INVISIBLE);
			}
		}
	}

	public abstract void updateNewsFeed();

	@Override
	public void onErrorOccur(APIBaseClass responseObject, int errorCode) {
		Utils.hidePopupLoader();
		// NETWORK_ERROR_CODE leads to the network dialog, SOCKET_TIMEOUT_ERROR_CODE to the server
		// dialog, and every other code to the unknown-error dialog; in all three cases the loader
		// is hidden first.
		if (errorCode == ApiConstant.NETWORK_ERROR_CODE) {
			showNetworkErrorDialog();
		} else if (errorCode == ApiConstant.SOCKET_TIMEOUT_ERROR_CODE) {
			showServerErrorDialog();
		} else {
			showUnknownErrorDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The default of true means no call is made when the flag was never stored; only onStop
		// sets it false. Example: the app goes to the background, so the flag becomes false; the
		// next resume sends the request, code "200" sets the flag true, and later resumes skip the
		// call.
		boolean sessionStatus = VellaLiaPreference.getInstance().getBooleanValue("session_flag", true);
		 Log.e("onResume", "onResume== " + sessionStatus);
		if (!sessionStatus) {
			userAppSessionApiCall();
		}
		updateBadge(mNewsFeedBadge);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// mLocationUtil already exists here because onCreate runs before onStart.
		mLocationUtil.connectLocationService();
		IntentFilter intentFilter = new IntentFilter("update_count");
		LocalBroadcastManager.getInstance(this).registerReceiver(updateCounter,
				intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLocationUtil.disconnectLocationService();
		if (Utils.isApplicationSentToBackground(this)) {
			VellaLiaPreference.getInstance().setBooleanValue("session_flag", false);
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				updateCounter);
	}

	LocationListener DocLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// Each fix checks the permission again; without it the listener asks for it with
			// request code 1, and the answer comes back through onRequestPermissionsResult.
			if (ContextCompat.checkSelfPermission(BaseActivity.this,
					android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

				if (location != null) {
					// Coordinates are stored as strings by concatenation, so 51.5 becomes "51.5".
					// Only a non-null fix sends the local "LOCATION_UPDATE" broadcast; a null one
					// resets both values to "0.0" and sends nothing.
					Utils.mlatitude = location.getLatitude() + "";
					Utils.mlongitude = location.getLongitude() + "";
					Intent intent = new Intent("LOCATION_UPDATE");
					LocalBroadcastManager.getInstance(getApplicationContext())
							.sendBroadcast(intent);
				} else {
					Utils.mlatitude = "0.0";
					Utils.mlongitude = "0.0";
				}
			} else {
				Log.d("LOGR", "permission not granted, asking for location");
				ActivityCompat.requestPermissions(BaseActivity.this,
						new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION },
						1);
			}

		}
	};

	/**
	 * Registered in onStart and unregistered in onStop, so "update_count" broadcasts refresh the
	 * badge only while the activity is started.
	 */
	BroadcastReceiver updateCounter = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateBadge(mNewsFeedBadge);

		}
	};

	/**
	 * The layout must contain all six bar ids, because the findViewById results are used without
	 * null checks. Each view gets its own listener instance, and the instances share no state.
	 */
	public void initBottombar() {


		mHomeButton = (ImageView) findViewById(R.id.homeButton);
		mFavoriteButton = (ImageView) findViewById(R.id.favoriteButton);
		mNewsfeedButton = (ImageView) findViewById(R.id.newsfeedButton);
		mNewsFeedBadge = (TextView) findViewById(R.id.newsfeedbadgeTv);
		mHomeButton.setOnClickListener(new BottombarClickListener());
		mFavoriteButton.setOnClickListener(new BottombarClickListener());
		mNewsfeedButton.setOnClickListener(new BottombarClickListener());
		findViewById(R.id.chatLayout).setOnClickListener(new BottombarClickListener());
		findViewById(R.id.fvtLayout).setOnClickListener(new BottombarClickListener());
		findViewById(R.id.homeLayout).setOnClickListener(new BottombarClickListener());

		// Index 0 matches none of the three buttons, so all of them show the unclicked image and
		// none is disabled.
		updateBottomButton(0);
	}

	public void setCurrentAsHome() {
		updateBottomButton(1);
	}

	public void setCurrentAsFavourite() {
		updateBottomButton(2);
	}

	public void setCurrentAsNewsFeed() {
		updateBottomButton(3);
	}

	/**
	 * Index 1, 2 or 3 selects home, favourite or news feed. That button gets its clicked image and
	 * is disabled; the other two get their unclicked image and keep their current enabled state.
	 */
	private void updateBottomButton(final int i) {
		if (i == 1) {
			mHomeButton.setImageResource(R.drawable.home_clicked);
			mHomeButton.setEnabled(false);
		} else {
			mHomeButton.setImageResource(R.drawable.home_unclicked);
		}

		if (i == 2) {
			mFavoriteButton.setImageResource(R.drawable.favourite_clicked);
			mFavoriteButton.setEnabled(false);
		} else {
			mFavoriteButton.setImageResource(R.drawable.favourite_unclicked);
		}

		if (i == 3) {
			mNewsfeedButton.setImageResource(R.drawable.newsfeed_clicked);
			mNewsfeedButton.setEnabled(false);
		} else {
			mNewsfeedButton.setImageResource(R.drawable.newsfeed_unclicked);
		}
	}


	class BottombarClickListener implements View.OnClickListener {
		public BottombarClickListener() {

		}

		public void LayoutClicked(View v) {

		}

		@Override
		public void onClick(View v) {
			// Taps on a surrounding layout are handled as taps on its button
			switch (v.getId()) {
				case R.id.homeLayout:
					// The recursive call goes straight to this method, so it runs whether or not
					// the button view is enabled; afterwards the second switch finds no match for
					// a layout id. chatLayout leads to the news-feed button.
					onClick(mHomeButton);
					break;
				case R.id.fvtLayout:
					onClick(mFavoriteButton);
					break;
				case R.id.chatLayout:
					onClick(mNewsfeedButton);
					break;
			}
			switch (v.getId()) {
				case R.id.homeButton:
					// With exactly one menu entry the main menu is skipped. Menu id "3" opens the
					// retailer map with "FROM_MAIN_MENU", and any other id opens the item list for
					// that id. Example: a single entry with id "5" starts BoozeItemsActivity with
					// menu_btn "5".
					if (Utils.menuBtnMap.size() == 1) {
						Log.e("inside menu size 1", "inside menu size 1");
						if ("3".equalsIgnoreCase(Utils.getMenuButtonId())) {
							Log.e("inside menu size 1 menu",
									"inside menu size 1 menu store");
							Intent i = new Intent(BaseActivity.this,
									RetailerMapsActivity.class);
							i.putExtra("retailer_from_map", "FROM_MAIN_MENU");
							startActivity(i);
						} else {
							Log.e("inside menu size 1 b",
									"inside menu size 1 boozeItem");
							Intent i = new Intent(BaseActivity.this, BoozeItemsActivity.class);
							i.putExtra("menu_btn", Utils.getMenuButtonId());
							startActivity(i);
						}
					} else {
						Log.e("inside menu size Mainm",
								"inside menu size Mainmenu");
						Intent i = new Intent(BaseActivity.this,
								MainMenuActivity.class);
						startActivity(i);
					}
					break;

				case R.id.favoriteButton:
					// Users in skip mode get the registration popup and stay on this screen; other
					// users see favourite highlighted before FavouriteActivity starts.
					if (Utils.isSkip()) {
						Utils.showRegisterationPopup(mContext);
					} else {
						mFavoriteButton.setImageResource(R.drawable.favourite_clicked);
						mHomeButton.setImageResource(R.drawable.home_unclicked);
						mNewsfeedButton.setImageResource(R.drawable.newsfeed_unclicked);
						Intent i = new Intent(BaseActivity.this,
								FavouriteActivity.class);
						startActivity(i);
					}
					break;
				// The news feed opens for every user; there is no skip check here.
				case R.id.newsfeedButton:
					mNewsfeedButton.setImageResource(R.drawable.newsfeed_clicked);
					mHomeButton.setImageResource(R.drawable.home_unclicked);
					mFavoriteButton
							.setImageResource(R.drawable.favourite_unclicked);

					Intent intent = new Intent(BaseActivity.this,
							PulsateInboxActivity.class);
					startActivity(intent);
					break;
			}

		}
	}

}
