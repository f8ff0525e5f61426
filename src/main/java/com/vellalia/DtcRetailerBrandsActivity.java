/*
 * Shows the brands of one retailer, taken from the shared Utils.storeDealResponseDataList.
 * onCreate reads the store id and category extras, finds that store's index, copies its brands
 * into Utils.storeBrandsResponseDataList, and fills the list and the header image.
 * startItemActivity fetches nearby locations for a chosen brand's deal and opens the map with
 * them. The popup and options menus both go through onOptionsItemSelected, whose profile entry
 * sends a profile request that onTaskCompleted answers.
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
import com.vellalia.model.StoreDealResponseData;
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

public class DtcRetailerBrandsActivity extends BaseActivity {
	private LayoutInflater mLayoutInflater;
	private View mListviewFooterView; // footer view added to the brands list
	/**
	 * Index into Utils.storeDealResponseDataList of the store being shown; it stays 0 when no
	 * store id matches.
	 */
	private int retailerPos;
	private String category_id;
	private String subcategory_id;
	private String quantity_id;
	private String retailerId;
	private Boolean isFromWineCategory = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retailer_brands);
		FlurryAgent.onPageView();

		Utils.prepareActionBar(this, true);

		Log.d("LOGR", "DtcRetailers Activity");
		// The layout set above must already be in place, because the bar views are looked up in
		// it.
		initBottombar();

		Utils.checkInternetConnectivity(this);

		category_id = getIntent().getStringExtra("category_id");
		subcategory_id = getIntent().getStringExtra("sub_categoryid");
		quantity_id = getIntent().getStringExtra("quantity_id");
		retailerId = getIntent().getStringExtra("store_id");

		isFromWineCategory = getIntent().getBooleanExtra("isFromWineCategory",
				false);

		if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(this);

		}

		// Inflated once without a parent; prepareLayout adds it as the list footer.
		mListviewFooterView = mLayoutInflater.inflate(
				R.layout.deals_footer_text_layout, null);

		// Utils.storeDealResponseDataList must already be filled; when it is empty, the list and
		// the header stay unfilled.
		prepareSelectedBoozeItems(retailerId, Utils.storeDealResponseDataList);

		getSupportActionBar().hide();

	}

	private void prepareSelectedBoozeItems(final String retailerId,
			ArrayList<StoreDealResponseData> storeDealResponseDataList) {

		// Linear search with a case-insensitive id match, where the first match wins. Example: ids
		// "12" and "7" with retailerId "7" give retailerPos 1. A null retailerId matches nothing,
		// so index 0 is used.
		for (int i = 0; i < storeDealResponseDataList.size(); i++) {

			if ((storeDealResponseDataList.get(i).getStore_id())
					.equalsIgnoreCase(retailerId)) {

				retailerPos = i;

				break;

			}
		}

		// When nothing matches but the list is not empty, the first store's brands are shown.
		if (storeDealResponseDataList.size() > 0) {

			Utils.storeBrandsResponseDataList = storeDealResponseDataList.get(
					retailerPos).getBrands();
			prepareLayout(Utils.storeBrandsResponseDataList, retailerPos,
					subcategory_id);

		}

	}

	private void prepareLayout(
			ArrayList<Brands> storeBrandsResponseDataList, int position,
			String sub_categoryid) {

		Utils.prepareActionBar(this, true);

		// The adapter gets the whole store list plus the index, not the brand list copied above.
		BrandItemAdapter adapter = new BrandItemAdapter(this,
				sub_categoryid, position,
				Utils.storeDealResponseDataList, isFromWineCategory, false);

		ListView grdItems = (ListView) findViewById(R.id.grdBrands);
		// The footer is added before setAdapter, which ListView requires on platform versions
		// below API 19.
		grdItems.addFooterView(mListviewFooterView);
		grdItems.setAdapter(adapter);

		new ImageLoader(getApplicationContext()).DisplayImage(
				Utils.storeDealResponseDataList.get(position)
						.getStore_imagelong(),
				(ImageView) findViewById(R.id.imgRetailer), R.color.white);

	}

	protected void startItemActivity(Brands retailer) {

		// The message uses the store at retailerPos, so this method relies on onCreate having set
		// that index.
		Utils.showPopupLoader(
				DtcRetailerBrandsActivity.this,
				"Finding "
						+ Utils.storeDealResponseDataList.get(retailerPos)
								.getStore_name() + " retailers near by...");

		// The request carries the store id and the chosen brand's deal id; the reply arrives as a
		// raw string in DataRecieved.
		new VellaLiaClient().downloadNewStoreLocator(this,
				Utils.storeDealResponseDataList.get(retailerPos).getStore_id(),
				retailer.getDeal_id(),
				new WebAid.onDataRecievedListener() {
					@Override
					public void DataRecieved(String data) {
						try {
							Gson gsonObj = new Gson();
							VellaLiaStoreLocationModel storeLocationModel = gsonObj
									.fromJson(data,
											VellaLiaStoreLocationModel.class);

							// Only status "success" stores the locations in
							// Utils.storeLocationList and opens the map, which also receives the
							// raw JSON as "retailer_from_map"; any other status only closes the
							// loader.
							if ("success".equalsIgnoreCase(storeLocationModel
									.getStatus())) {
								Utils.storeLocationList = storeLocationModel
										.getStoreLocation();
								Intent i = new Intent(getApplicationContext(),
										RetailerMapsActivity.class);
								i.putExtra("retailer_from_map", data);
								startActivity(i);
								
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} finally {
							// finally closes the loader whatever happens above, including a
							// JsonSyntaxException or any other exception that leaves the try.
							Utils.hidePopupLoader();

						}

					}
				});

	}

	public void popUpMenu(View v) {
		PopupMenu popup = new PopupMenu(DtcRetailerBrandsActivity.this, v);
		// Uses the same skip-mode choice as onCreateOptionsMenu, and items go to
		// onOptionsItemSelected, so both menus behave alike.
		if (Utils.isSkip()) {
			popup.getMenuInflater().inflate(R.menu.skip_menu, popup.getMenu());
		} else {
			popup.getMenuInflater()
					.inflate(R.menu.update_logout_menu, popup.getMenu());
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
			// The loader stays up until onTaskCompleted handles the profile reply or onErrorOccur
			// hides it.
			Utils.showPopupLoader(
					DtcRetailerBrandsActivity.this,
					getString(R.string.loading_tipple));

			profileApiCall();
			Log.e("inside updateProfile", "inside updateProfile");
			break;

		}

		// Every branch falls through to the superclass result instead of returning true.
		return super.onOptionsItemSelected(item);
	}

	private void profileApiCall() {
		ProfileApi profileApi = new ProfileApi();
		profileApi.executeRequest(ApiConstant.PROFILE_API_REQUESTID, 
				DtcRetailerBrandsActivity.this);

	}

	@Override
	protected void onStart() {
		// BaseActivity's onStart connects location and registers the badge receiver.
		super.onStart();
	}

	@Override
	protected void onStop() {
		// The superclass step disconnects location and clears session_flag when the app goes to
		// the background. The report below sends the device id and the MyApplication start and end
		// times, and its reply is ignored.
		super.onStop();

		if (Utils.isApplicationSentToBackground(this)) {
			new VellaLiaClient().sendAppSessionDetails(this,
					Utils.getDeviceId(this), MyApplication.mStartSessionTime,
					MyApplication.mEndSessionTime, new WebAid.onDataRecievedListener() {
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
		// Runs after BaseActivity's onResume, so the session check and the badge refresh happen
		// first.
		MyApplication.activityResumed();
	}

	@Override
	public void onPause() {
		super.onPause();
		MyApplication.activityPaused();
	}

	@Override
	public void updateNewsFeed() {

	}

	@Override
	public void onTaskCompleted(final APIBaseClass responseObject,
			final int requestId) {
		// super runs first so the session request is still handled. Its switch ignores the profile
		// id, and the switch here ignores the session id.
		super.onTaskCompleted(responseObject, requestId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				switch (requestId) {

				case ApiConstant.PROFILE_API_REQUESTID:
					final ProfileModel profileModel = ((ProfileApi) responseObject)
							.getResponse();
					// Code "200" opens UpdateProfileActivity with the names, the email and the ids
					// of age, sex and location; the last name goes under the key "lanme", and the
					// receiving screen must read that key.
					if ("200".equalsIgnoreCase(profileModel.getCode())) {
						Log.e("update profile",
								"update profie" + profileModel.getAge().getAge_in() + "get id=="
										+ profileModel.getAge().getId());
						Utils.hidePopupLoader();

						Intent intent = new Intent(
								DtcRetailerBrandsActivity.this,
								UpdateProfileActivity.class);
						intent.putExtra("fname", profileModel.getFname());
						intent.putExtra("lanme", profileModel.getLname());
						intent.putExtra("email", profileModel.getEmail());
						intent.putExtra("age",
								profileModel.getAge().getId());
						intent.putExtra("sex",
									profileModel.getSex().getId());
						intent.putExtra("location",
										profileModel.getLocation().getId());
						startActivity(intent);

					} else if ("401".equalsIgnoreCase(profileModel.getCode())) {
						// Code "401" shows "Server Issue 401". Its OK action clears all stored
						// preferences, resets auth_token to "" and id to 0, removes notifications,
						// closes the Facebook session as BaseActivity does, and returns to
						// LaunchActivity.
						Utils.hidePopupLoader();
						// This already runs on the UI thread, so Activity.runOnUiThread runs the
						// nested Runnable at once.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Utils.showDialog(DtcRetailerBrandsActivity.this,
										"Server Issue "+ profileModel.getCode(), "OK", null, new Runnable() {
											@Override
											public void run() {
												VellaLiaPreference
														.getInstance()
														.clearAllPrefData();
												VellaLiaPreference
														.getInstance()
														.setStringValue(
																"auth_token", "");
												VellaLiaPreference
														.getInstance()
														.setIntValue("id", 0);
												GCMNotificationIntentService
														.removeAllNotification();
												Session session = Session
														.getActiveSession();
												if (session != null) {
													if (!session.isClosed()) {
														session.closeAndClearTokenInformation();
													}
												} else {
													session = new Session(
															DtcRetailerBrandsActivity.this);
													Session.setActiveSession(session);
													session.closeAndClearTokenInformation();
												}
												Utils.hidePopupLoader();
												Intent intent = new Intent(
														DtcRetailerBrandsActivity.this,
														LaunchActivity.class);
												startActivity(intent);

											}
										});
							}
						});

					} else {
						// Any other code hides the loader and shows a plain "Server Issue" dialog
						// whose OK does nothing.
						Utils.hidePopupLoader();
						DtcRetailerBrandsActivity.this
								.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Utils.showDialog(
												DtcRetailerBrandsActivity.this,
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
