/*
 * Shows a grid of retailers with deals for a chosen drink category, subcategory and quantity, and
 * opens a retailer's brands screen when one is tapped. onCreate reads the selection from the
 * intent extras and passes it to prepareSelectedBoozeItems, which downloads the deal list, stores
 * it in Utils.storeDealResponseDataList and hands it to prepareLayout. A grid tap requests deals
 * again for the chosen store through getDealForRetailerId, overwrites that shared list and starts
 * RetailerBrandsActivity. The menu can fetch the user profile; the result returns through
 * onTaskCompleted and either opens profile editing or, on a 401 code, clears stored login data and
 * returns to LaunchActivity.
 */
package com.vellalia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vellalia.adapters.RetailersAdapter;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.ProfileApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.VellaLiaDealsListModel;
import com.vellalia.model.ProfileModel;
import com.vellalia.model.StoreDealResponseData;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class RetailersActivity extends BaseActivity {

	private String category_id;
	private String subcategory_id;
	private String quantity_id;
	/**
	 * Menu button id as text. It is parsed with Integer.parseInt, so it must hold digits, and it
	 * is sent to the server as the flow identifier.
	 */
	private String mButtonPressedId;
	/**
	 * The default is replaced in onCreate by the "store_id" extra, which is null when that extra
	 * is absent.
	 */
	private String store_id="0";
	/**
	 * Passed on to RetailerBrandsActivity when a retailer tap finds deals.
	 */
	private Boolean isFromWineCategory=false;
	/**
	 * Stays "-1" when the intent has no "winecategory_id" extra, and is sent to the server as the
	 * wine category id.
	 */
	private String mWineCategoryId="-1";
	private Boolean isFromRetailerMap=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_retailers);
		((TextView)findViewById(R.id.maincategory)).setText(BoozeItemsActivity.selectedCategory);
		
		Utils.prepareActionBar(this, true);
		Utils.checkInternetConnectivity(this);
		Utils.hidePopupLoader();
	
		MyApplication.activityResumed();
		
		Log.d("LOGR", "Retailers Activity");
		initBottombar();
		
		isFromWineCategory = getIntent().getBooleanExtra("isFromWineCategory", false);
		mWineCategoryId = getIntent().getStringExtra("winecategory_id");
		if( mWineCategoryId == null ) mWineCategoryId = "-1";
		// Only the presence of the key counts, not its value; getExtras() must be non-null here.
		isFromRetailerMap = getIntent().getExtras().containsKey("retailer_from_map");
		mButtonPressedId = getIntent().getExtras().getString("menu_btn");
		// A missing or empty "menu_btn" becomes "0", so the parseInt call below always receives a
		// number.
		if(TextUtils.isEmpty(mButtonPressedId))
		{	mButtonPressedId = "0";
		}
		subcategory_id = getIntent().getExtras().getString("subcategoryId");
		category_id = getIntent().getExtras().getString("category_id");
		quantity_id = getIntent().getExtras().getString("quantity_id");
		store_id = getIntent().getExtras().getString("store_id");

		Log.d("LOGR","cat "+category_id+" subcat "+subcategory_id+" quant "+quantity_id+" store "+store_id+" wine "+mWineCategoryId);
		// The last two arguments are "0" as the favourite flag and Utils.id as text for the user
		// id.
		prepareSelectedBoozeItems(	store_id,
									category_id,
									subcategory_id,
									quantity_id,
									mWineCategoryId,
									Utils.getDeviceId(RetailersActivity.this),
									MyApplication.mStartSessionTime,
									Integer.parseInt(mButtonPressedId),
									"0",
									String.valueOf(Utils.id));
		
		getSupportActionBar().hide();
	}

	/**
	 * Shows the loader and requests the deal list for one selection. In the callback the reply is
	 * parsed with Gson, and a non-empty list replaces the shared Utils.storeDealResponseDataList
	 * and is bound to the grid. The final parameters are captured by the callback so that
	 * prepareLayout and the retry below see the same selection.
	 */
	private void prepareSelectedBoozeItems(	final String storeid, 
											final String categoryid, 
											final String subcategoryid, 
											final String quantityid,
											final String wineCategoryId,
											String deviceId,
											String startSessionId,
											int flowIdentifier,
											String isFromFav,
											String userId) {
		
		Utils.prepareActionBar(this, true);
		// finish() only schedules the close, so execution continues and the request below is still
		// sent.
		if (getIntent().getExtras() == null) {
			finish();
			Log.d("LOGR","Finishing retailer");
		}

		/************* Call json from server *******************/
		Utils.showPopupLoader(this, getString(R.string.loading_tipple));
		// The flow identifier is sent as text, for example 3 becomes "3".
		new VellaLiaClient().downloadProductQuantityRetailerDealsJSon(
				this,
				storeid, 
				categoryid, 
				subcategoryid, 
				quantityid,
				wineCategoryId,
				deviceId,
				startSessionId,
				""+flowIdentifier,
				isFromFav,
				userId,
				new WebAid.onDataRecievedListener() {
					@Override
					public void DataRecieved(String data) {
						try {
							Gson gsonObj = new Gson();
							VellaLiaDealsListModel vellaLiaDealDataList = gsonObj.fromJson(data,
								VellaLiaDealsListModel.class);
							// An empty list does not clear the grid. It takes the retry path
							// below.
							if (vellaLiaDealDataList.getStoreDealResponseData().size() > 0) {
								Utils.storeDealResponseDataList = vellaLiaDealDataList.getStoreDealResponseData();
								prepareLayout(Utils.storeDealResponseDataList,
									wineCategoryId,
									categoryid, 
									subcategoryid, 
									quantityid);
							} else {
								// On an empty result the request is repeated once with a fixed quantity
								// id: "4" for category "3", "20" for category "5". Any other
								// category leaves the grid empty. The retry reads the activity
								// fields, not this method's parameters.
								if (category_id.equalsIgnoreCase("3") && !"4".equals(quantityid)) {
									prepareSelectedBoozeItems(store_id, category_id,
											subcategory_id, "4" ,
											wineCategoryId,
											Utils.getDeviceId(RetailersActivity.this),
											MyApplication.mStartSessionTime,
											Integer.parseInt(mButtonPressedId),
											"0",
											String.valueOf(Utils.id));
								} else if(category_id.equalsIgnoreCase("5") && !"20".equals(quantityid)){
									prepareSelectedBoozeItems(store_id, category_id,
											subcategory_id, "20" ,
											wineCategoryId,
											Utils.getDeviceId(RetailersActivity.this),
											MyApplication.mStartSessionTime,
											Integer.parseInt(mButtonPressedId),
											"0",
											String.valueOf(Utils.id));
									
								}
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} finally {
							// Runs after every reply, whether or not parsing succeeded.
							Utils.hidePopupLoader();
						}
					}
				});
	}
	
	/**
	 * Binds a new adapter over the list. The click listener captures the same list, so tapping
	 * position 2 reads the store id of the third entry.
	 */
	private void prepareLayout( final ArrayList<StoreDealResponseData>
									storeDealResponseDataList,
								final String winecategory_id,
								final String category_id, 
								final String subcategory_id, 
								final String quantity_id) {

		/************** Prepare Adapter *********************/
		RetailersAdapter adapter = new RetailersAdapter(RetailersActivity.this,
				storeDealResponseDataList);
		GridView grdItems = (GridView) findViewById(R.id.grdRetailers);
		grdItems.setAdapter(adapter);

		grdItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The follow-up request keeps the selection that produced this grid but narrows it
				// to the tapped store. The menu button id is passed as text.
				getDealForRetailerId(storeDealResponseDataList.get(pos).getStore_id(),
							category_id, 
							subcategory_id, 
							quantity_id,
							pos,winecategory_id,
							Utils.getDeviceId(RetailersActivity.this),
							MyApplication.mStartSessionTime,
							mButtonPressedId,
							"0",
							String.valueOf(Utils.id));
			}
		});
		// Forces the grid to redraw from the adapter just set.
		adapter.notifyDataSetChanged();
		grdItems.invalidateViews();
	}
	
	/**
	 * Unlike the four-argument overload, this one sends the given position and no wine flag.
	 */
	protected void startItemActivity(String storeId, int pos,
			String subcategory_id) {

		Intent i = new Intent(getApplicationContext(), RetailerBrandsActivity.class);
		i.putExtra("Retailer_id", storeId);
		i.putExtra("Retailer_position", pos);
		i.putExtra("subcategoryId", subcategory_id);
		startActivity(i);
	}
	
	/**
	 * Used by getDealForRetailerId. Retailer_position is always 0 and pos is not used; the shared
	 * list has just been replaced with the tapped store's own results.
	 */
	protected void startItemActivity(String storeId, int pos,
			String subcategory_id, Boolean isFromWineCategory) {

		Intent i = new Intent(getApplicationContext(), RetailerBrandsActivity.class);
		i.putExtra("Retailer_id", storeId);
		i.putExtra("Retailer_position", 0);
		i.putExtra("subcategoryId", subcategory_id);
		i.putExtra("isFromWineCategory", isFromWineCategory);
		startActivity(i);
	}
	
	/**
	 * Starts the brands screen with no position or wine flag extras.
	 */
	protected void startItemActivity(String storeId, String subcategory_id) {

		Intent i = new Intent(getApplicationContext(), RetailerBrandsActivity.class);
		i.putExtra("Retailer_id", storeId);
		i.putExtra("subcategoryId", subcategory_id);
		startActivity(i);
	}
	
	/**
	 * Chooses between the same two menus as onCreateOptionsMenu, based on Utils.isSkip(), and
	 * sends each pick through onOptionsItemSelected so both menus act the same.
	 */
	public void popUpMenu(View v)
	{
		PopupMenu popup = new PopupMenu(this, v);
		if(Utils.isSkip()){
			popup.getMenuInflater().inflate(R.menu.skip_menu,
					popup.getMenu());
		}else{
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
		if(Utils.isSkip()){
			getMenuInflater().inflate(R.menu.skip_menu, menu);
		}else{
			getMenuInflater().inflate(R.menu.update_logout_menu, menu);
		}
		return true;
	}

	/**
	 * home goes back, info opens settings and updateProfile starts an asynchronous profile fetch.
	 * The superclass result is returned in every case.
	 */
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
			// This loader is hidden by each branch of onTaskCompleted.
			Utils.showPopupLoader(this, getString(R.string.loading_tipple));
			profileApiCall();
			Log.e("inside updateProfile", "inside updateProfile");
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	private void profileApiCall() {

		ProfileApi profileApi = new ProfileApi();
		// The request id lets onTaskCompleted recognise the reply, which is delivered to this
		// activity.
		profileApi.executeRequest(ApiConstant.PROFILE_API_REQUESTID, this);

	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Session start and end times are sent, and the app is marked stopped, only when the whole
		// app goes to the background; the server reply is ignored.
		if (Utils.isApplicationSentToBackground(this)) {
			new VellaLiaClient().sendAppSessionDetails(this,
					Utils.getDeviceId(this), MyApplication.mStartSessionTime,
					MyApplication.mEndSessionTime,
					new WebAid.onDataRecievedListener() {

						@Override
						public void DataRecieved(String data) {
						}
					});
			MyApplication.activityStopped();
		}
	}

	/**
	 * Requests deals again for the tapped store. A non-empty reply replaces the shared list and
	 * opens the brands screen with isFromWineCategory. An empty reply or malformed JSON only hides
	 * the loader and leaves the grid showing.
	 */
	public void getDealForRetailerId(final String store_id,
							final String category_id, 
							final String subcategory_id, 
							final String quantity_id,
							final int pos, 
							final String winecategory_id,
							String deviceId,
							String startSessionId,
							String flowIdentifier,
							String isFromFav,
							String userId) {
		Utils.showPopupLoader(this, getString(R.string.loading_tipple));
		new VellaLiaClient().downloadProductQuantityRetailerDealsJSon(
				this,store_id, category_id, subcategory_id, quantity_id,winecategory_id,deviceId,startSessionId,flowIdentifier,
				isFromFav,
				userId,
				new WebAid.onDataRecievedListener() {
					@Override
					public void DataRecieved(String data) {
						try {
							Gson gsonObj = new Gson();
							VellaLiaDealsListModel vellaLiaDealDataList = gsonObj.fromJson(data,
								VellaLiaDealsListModel.class);
							if(vellaLiaDealDataList.getStoreDealResponseData().size()>0){
								Utils.storeDealResponseDataList = vellaLiaDealDataList.getStoreDealResponseData();
								startItemActivity(store_id,
										pos, 
										subcategory_id,
										isFromWineCategory);
							}
							
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} finally {
							Utils.hidePopupLoader();
						}
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Paired with activityPaused in onPause.
		MyApplication.activityResumed();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused();

	}
	
	@Override
	public void updateNewsFeed() {

	}
	
	@Override
	public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {
		super.onTaskCompleted(responseObject, requestId);

		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				switch (requestId) {
		
				case ApiConstant.PROFILE_API_REQUESTID:

					final ProfileModel profileModel = ((ProfileApi) responseObject).getResponse();
					// Code "200" opens UpdateProfileActivity with the names and email, and with
					// the ids of the age, sex and location values.
					if ("200".equalsIgnoreCase(profileModel.getCode())) {

						Log.e("update profile", "update profie"+profileModel.getAge().getAge_in()+"get id=="+profileModel.getAge().getId());
						Utils.hidePopupLoader();
						Intent intent = new Intent(RetailersActivity.this,
								UpdateProfileActivity.class);
						intent.putExtra("fname", profileModel.getFname());
						intent.putExtra("lanme", profileModel.getLname());
						intent.putExtra("email", profileModel.getEmail());
						intent.putExtra("age", profileModel.getAge().getId());
						intent.putExtra("sex", profileModel.getSex().getId());
						intent.putExtra("location", profileModel.getLocation().getId());
						
						startActivity(intent);
					}else if("401".equalsIgnoreCase(profileModel.getCode())){
						Utils.hidePopupLoader();
						
						RetailersActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
								
								Utils.showDialog(RetailersActivity.this, "Server Issue "+profileModel.getCode(),
										"OK", null, new Runnable() {
											
									@Override
									public void run() {
										VellaLiaPreference.getInstance().clearAllPrefData();
										VellaLiaPreference.getInstance().setStringValue("auth_token", "");
										VellaLiaPreference.getInstance().setIntValue("id", 0);
										GCMNotificationIntentService.removeAllNotification();
										Session session = Session.getActiveSession();
										if(session != null){
											if (!session.isClosed()) {
												session.closeAndClearTokenInformation();
												 
											}
										}else{
											// When no session is active, a new one is made active
											// and then closed so that its cached token information
											// is cleared.
											Session newsession = new Session(
													RetailersActivity.this);
											Session.setActiveSession(newsession);
											newsession.closeAndClearTokenInformation();
										}
										Utils.hidePopupLoader();
										Intent intent =  new Intent(RetailersActivity.this,LaunchActivity.class);
										startActivity(intent);
									}
								});
								
								
							}
						});
					}else{
						// Any other code shows a dialog whose OK does nothing.
						Utils.hidePopupLoader();
						
						RetailersActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
								
								Utils.showDialog(RetailersActivity.this, "Server Issue",
										"OK", null, new Runnable() {
											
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
