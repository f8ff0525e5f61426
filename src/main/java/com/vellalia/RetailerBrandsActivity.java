/*
 * Shows the brands offered by one store, picked from the shared Utils.storeDealResponseDataList,
 * under that store's banner image. onCreate reads the intent extras and builds a footer view. It
 * then calls prepareSelectedBoozeItems, which finds the store's position and hands its brands to
 * prepareLayout to fill the list. startItemActivity fetches store locations for a deal, keeps them
 * in Utils.storeLocationList and opens RetailerMapsActivity. Both menus lead to
 * onOptionsItemSelected; the profile request answers in onTaskCompleted, which opens the profile
 * editor, or on a 401 code clears the stored login and returns to LaunchActivity.
 */
package com.vellalia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.vellalia.adapters.BrandItemAdapter;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.ProfileApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.VellaLiaStoreLocationModel;
import com.vellalia.model.Brands;
import com.vellalia.model.ProfileModel;
import com.vellalia.types.Retailer;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.ImageLoader;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class RetailerBrandsActivity extends BaseActivity {

	/**
	 * Index of the shown store in Utils.storeDealResponseDataList, set by
	 * prepareSelectedBoozeItems and read by prepareLayout and startItemActivity; it stays 0 when
	 * neither the position extra nor an id match sets it.
	 */
	private int retailerPos;
	private Retailer item;
	private LayoutInflater mLayoutInflater;
	private Boolean isFromWineCategory = false;
	private boolean mIsFromFav = false;
	/**
	 * retailerId comes from the "Retailer_id" extra; subcategory_id comes from "subcategoryId" and
	 * falls back to "0" when that extra is absent.
	 */
	private String retailerId, subcategory_id;
	/**
	 * Built once in onCreate and added below the brand list in prepareLayout.
	 */
	private View mListviewFooterView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retailer_brands);
		Utils.prepareActionBar(this, true);
		MyApplication.activityResumed();
		initBottombar();
		Log.d("LOGR", "Retailer Brands activity");
		Utils.checkInternetConnectivity(this);
		mIsFromFav =getIntent().getBooleanExtra("isFromFav", false);
		
		// getExtras() is dereferenced directly here, so the intent must carry an extras bundle.
		if(getIntent().getExtras().getString("subcategoryId")!=null){
			subcategory_id = getIntent().getExtras().getString("subcategoryId");
		} else {
			subcategory_id = "0";
		}
		if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(this);
		}
		isFromWineCategory = getIntent().getBooleanExtra("isFromWineCategory",
				false);
		// Inflated with no parent, so it is a standalone view ready for ListView.addFooterView.
		mListviewFooterView = mLayoutInflater.inflate(
				R.layout.deals_footer_text_layout, null);

		prepareSelectedBoozeItems(); // fetching selected brands of stores data &
										// drawing view

		getSupportActionBar().hide();
	}

	/**
	 * Function to show stores data along with brands. The store is looked up
	 * in Utils.storeDealResponseDataList by the position or store id passed
	 * in the intent.
	 * 
	 */
	private void prepareSelectedBoozeItems() {
		retailerId = getIntent().getStringExtra("Retailer_id");

		// An explicit "Retailer_position" extra wins over the id search: with position 2 the third
		// store is shown, whatever "Retailer_id" holds. Otherwise the first store whose id equals
		// retailerId, ignoring case, is used.
		if (getIntent().getExtras().containsKey("Retailer_position")) {
			retailerPos = getIntent().getIntExtra("Retailer_position", 0);

		} else {
			if (Utils.storeDealResponseDataList != null) {
				for (int i = 0; i < Utils.storeDealResponseDataList.size(); i++) {
					// The call is made on each store's id with retailerId as the argument, so a
					// missing "Retailer_id" (null) matches nothing and leaves retailerPos
					// unchanged.
					if (Utils.storeDealResponseDataList.get(i).getStore_id()
							.equalsIgnoreCase(retailerId)) {
						retailerPos = i;
						break;
					}
				}
			}
		}

		// The list and banner are filled only when stores are loaded; with a null or empty list
		// the screen stays without them.
		if (Utils.storeDealResponseDataList != null
				&& Utils.storeDealResponseDataList.size()>0) {
			// The chosen store's brands are also published in the static
			// Utils.storeBrandsResponseDataList for other code to read.
			Utils.storeBrandsResponseDataList = Utils.storeDealResponseDataList
					.get(retailerPos).getBrands();

			prepareLayout(Utils.storeBrandsResponseDataList, retailerPos,
					subcategory_id);
		}

	}

	/**
	 * Fills the brand list and shows the store's banner image.
	 */
	private void prepareLayout(ArrayList<Brands> storeBrandsResponseDataList,
			int retailerPos, String subcategory_id) {
		Utils.prepareActionBar(this, true);

		// The adapter receives the whole store list and the position, along with the subcategory
		// id and the wine-category and favourite flags from the intent.
		BrandItemAdapter adapter = new BrandItemAdapter(this, subcategory_id,retailerPos,Utils.storeDealResponseDataList,isFromWineCategory,mIsFromFav);
		ListView grdItems = (ListView) findViewById(R.id.grdBrands);
		// The footer is added before setAdapter, the order older ListView versions require for
		// footers.
		grdItems.addFooterView(mListviewFooterView);
		grdItems.setAdapter(adapter);

		ImageLoader imageLoader = new ImageLoader(getApplicationContext());
		imageLoader.DisplayImage(Utils.storeDealResponseDataList.get(retailerPos)
				.getStore_imagelong(), (ImageView) findViewById(R.id.imgRetailer), R.color.white);
	}

	

	/**
	 * Downloads the store locations for the given deal and opens the map.
	 */
	protected void startItemActivity(final Brands retailer) {
		// The loader text names the current store, for example "Finding Acme retailers near
		// by..."; the callback's finally block hides it.
		Utils.showPopupLoader(this, "Finding "
				+ Utils.storeDealResponseDataList.get(retailerPos)
						.getStore_name() + " retailers near by...");
		VellaLiaClient storeLocationClient = new VellaLiaClient();

		// The request pairs the current store's id with the deal id of the tapped brand.
		storeLocationClient.downloadNewStoreLocator(this,
				Utils.storeDealResponseDataList.get(retailerPos).getStore_id(),retailer.getDeal_id(),
				new WebAid.onDataRecievedListener() {

					@Override
					public void DataRecieved(String data) {
						try {
							Gson gsonObj = new Gson();
							VellaLiaStoreLocationModel storeLocationModel = gsonObj
									.fromJson(data,
											VellaLiaStoreLocationModel.class);
							// Only a "success" status opens the map; any other status, including
							// null, only hides the loader.
							if ("success".equalsIgnoreCase(storeLocationModel
									.getStatus())) {
								Utils.storeLocationList = storeLocationModel
										.getStoreLocation();
									Intent mapIntent = new Intent(
											getApplicationContext(),
											RetailerMapsActivity.class);
									// RetailerMapsActivity checks for this key, and when it is
									// present it shows Utils.storeLocationList set just above
									// instead of downloading again.
									mapIntent.putExtra("retailer_from_map",
											data);
									mapIntent.putExtra("DealId",
											retailer.getDeal_id());
									startActivity(mapIntent);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} finally {
							Utils.hidePopupLoader();
						}
					}
				});

	}

	
	/**
	 * Uses the same menu as onCreateOptionsMenu (skip_menu while Utils.isSkip() is true, otherwise
	 * update_logout_menu) and forwards clicks to onOptionsItemSelected, so both menus act the
	 * same.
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
			// The loader shown here is hidden in onTaskCompleted in each response-code branch.
			Utils.showPopupLoader(this, getString(R.string.loading_tipple));
			profileApiCall();
			Log.e("inside updateProfile", "inside updateProfile");

			break;
		}

		// After any handled case the item still goes to the superclass, and its result is
		// returned.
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
		// Runs only when the whole app is leaving the foreground: it reports the session start and
		// end times with the device id, ignores the reply, marks the activity stopped and ends the
		// Flurry session.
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
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.activityResumed();
	}

	@Override
	public void onPause() {
		super.onPause();
		MyApplication.activityPaused();
	}

	@Override
	public void onTaskCompleted(final APIBaseClass responseObject,
			final int requestId) {
		super.onTaskCompleted(responseObject, requestId);
		// The handling is posted with runOnUiThread so that the dialogs and startActivity run on
		// the UI thread, whichever thread delivers the result.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				switch (requestId) {
				case ApiConstant.PROFILE_API_REQUESTID:
					final ProfileModel profileModel = ((ProfileApi) responseObject)
							.getResponse();
					// Code "200" opens UpdateProfileActivity, "401" offers a logout, and any other
					// code shows a plain "Server Issue" dialog.
					if ("200".equalsIgnoreCase(profileModel.getCode())) {

						Log.e("update profile",
								"update profie" + profileModel.getAge()
										.getAge_in() + "get id=="
										+ profileModel.getAge().getId());
						Utils.hidePopupLoader();
						Intent intent = new Intent(
								RetailerBrandsActivity.this,
								UpdateProfileActivity.class);
						// User preferences which include name, email, age , sex
						// and location
						intent.putExtra("fname", profileModel.getFname());
						intent.putExtra("lanme", profileModel.getLname());
						intent.putExtra("email", profileModel.getEmail());
						// Age, sex and location are passed as their ids, not as display text.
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
								// The Runnable given to the dialog carries out the logout: stored
								// data, token and user id are reset, notifications are removed,
								// the Facebook session is closed, and LaunchActivity is opened.
								Utils.showDialog(
										RetailerBrandsActivity.this,
										"Server Issue " + profileModel.getCode(),
										"OK",
										null,
										new Runnable() {
											@Override
											public void run() {
												// After clearAllPrefData, auth_token and id are
												// written explicitly, so they hold "" and 0
												// afterwards.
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
												// With no active session, a new one is made active
												// and then closed, so any cached Facebook token is
												// cleared too.
												final Session session = Session
														.getActiveSession();
												if (session != null) {
													if (!session.isClosed()) {
														session.closeAndClearTokenInformation();
													}
												} else {
													final Session session1 = new Session(
															RetailerBrandsActivity.this);
													Session.setActiveSession(session1);
													session1.closeAndClearTokenInformation();
												}
												Utils.hidePopupLoader();
												final Intent intent = new Intent(
														RetailerBrandsActivity.this,
														LaunchActivity.class);
												startActivity(intent);
											}
										});
							}
						});

					} else {
						// For any other code the dialog's Runnable is empty, so pressing OK only
						// dismisses it.
						Utils.hidePopupLoader();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Utils.showDialog(RetailerBrandsActivity.this,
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
}
