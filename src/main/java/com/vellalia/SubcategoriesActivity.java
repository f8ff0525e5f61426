/*
 * Shows a category's subcategories as a grid or a list. When a row is tapped, it fetches that
 * subcategory's quantity buttons from the server and picks the next screen from how many come
 * back: the quantity screen, a top deals screen, a retailer screen, or a deals lookup whose
 * results open the retailer brands screen. onCreate copies every intent extra into fields before
 * any layout is built, and the click handlers and server callbacks read those fields later.
 * Results reach later screens through static lists on Utils (subcategory, quantity and deal lists)
 * as well as through intent extras. The activity also serves the options and popup menus, handles
 * the profile request result, and reports the app session when the app goes to the background.
 */
package com.vellalia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vellalia.adapters.VellaLiaItemRetailerWineCountryAdapter;
import com.vellalia.adapters.VellaLiaItemRetailerWineGrapeAdapter;
import com.vellalia.adapters.BoozeItemRetailerSubCategoryAdapter;
import com.vellalia.adapters.BoozeItemSubCategoryAdapter;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.ProfileApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.VellaLiaDealsListModel;
import com.vellalia.model.VellaLiaQuantitiesBtnModel;
import com.vellalia.model.VellaLiaSubCategoriesBtnModel;
import com.vellalia.model.CountryQuantityModel;
import com.vellalia.model.GrapeQuantityModel;
import com.vellalia.model.ProfileModel;
import com.vellalia.model.RetailerSubCategory;
import com.vellalia.model.SubCategory;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Subcategory screen with two modes. Without the retailer_from_map extra it loads subcategory
 * buttons from the server. With it, it builds lists from Utils.vellaLiaRetailerProductDataList,
 * which must already hold an entry at the "position" extra.
 */
public class SubcategoriesActivity extends BaseActivity {
	
	/**
	 * Intent extra key for a boolean flag. onCreate reads it into mNeedList and defaults to false
	 * when the key is absent.
	 */
	public static final String NEED_LIST = "need_list";
	/**
	 * categoryId is the "categoryid" extra and goes into every server request made here. mStoreId
	 * is the "store_id" extra. subCategoryPos is the int "SubCategory_Position" extra turned into
	 * text, so a missing extra becomes "0"; onCreate compares it with "0", "1" and "-1" to choose
	 * the layout.
	 */
	private String categoryId;private String mStoreId;private String subCategoryPos;
	
	/**
	 * Value of the "menu_btn" extra, forwarded to every screen opened from here. A value of "3"
	 * lets taps use the real store id, and "2" sends single-quantity results to the retailer
	 * screen instead of top deals.
	 */
	private String mButtonPressedId;
	private VellaLiaClient client;
	/**
	 * winecategoryId starts as "-1", but onCreate replaces it with the "wineSubcategoryId" extra
	 * (which may be null) and then with "0" for categories without "Wine" in their name. position
	 * records the last tapped row in the store, country and grape views. categoryPostion is the
	 * int "position" extra and indexes both Utils.categoryBtnList and
	 * Utils.vellaLiaRetailerProductDataList.
	 */
	private String winecategoryId = "-1";private int position = 0; private int categoryPostion = 0;
/**
 * True whenever the launching intent carries the "retailer_from_map" key, whatever its value. It
 * picks the branch in onCreate and changes where the quantity callbacks send the user.
 */
private Boolean isFromRetailerMap = false;

	
	private boolean mNeedList=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subcategories);
		Utils.prepareActionBar(this, true);
		Utils.checkInternetConnectivity(this);
		Log.d("LOGR","Subcategories Activity");
		// The action bar is set up and then hidden. The same menu entries are offered by
		// popUpMenu, which anchors a popup to a view and shares onOptionsItemSelected.
		getSupportActionBar().hide();
		Intent intent=getIntent();
		
		((TextView)findViewById(R.id.maincategory)).setText(BoozeItemsActivity.selectedCategory);
		// Only the NEED_LIST read is guarded against a null intent. The reads below call
		// getIntent().getExtras() directly.
		if(intent!=null){
			mNeedList=intent.getBooleanExtra(NEED_LIST, false);
		}
		initBottombar();
		// Built from an int, so SubCategory_Position 0 or a missing extra both give "0". In the
		// map flow, "0" opens the country grid.
		subCategoryPos = "" + getIntent().getIntExtra("SubCategory_Position",0);
		// getExtras() is dereferenced here without a check, so this screen has to be started with
		// at least one extra. A bare intent throws at this line.
		categoryId = getIntent().getExtras().getString("categoryid");
		categoryPostion = getIntent().getIntExtra("position",0);
// Only the key's presence counts; its value is never compared.
isFromRetailerMap = getIntent().getExtras().containsKey("retailer_from_map");
		mButtonPressedId = getIntent().getExtras().getString("menu_btn");
		mStoreId = getIntent().getExtras().getString("store_id");
		winecategoryId = getIntent().getExtras().getString("wineSubcategoryId");

		Log.d("LOGR", "cat "+categoryId+" store "+mStoreId+" catpos "+categoryPostion+" Subcatpos "+subCategoryPos+ " wine "+winecategoryId);
		
		
		System.out.println("******");
		System.out.println("subCategoryPos : " + subCategoryPos);
		System.out.println("categoryId : " + categoryId);
		System.out.println("categoryPostion : " + categoryPostion);
		System.out.println("isFromRetailerMap : " + isFromRetailerMap);
		System.out.println("mButtonPressedId : " + mButtonPressedId);
		System.out.println("mStoreId : " + mStoreId);
		System.out.println("winecategoryId : " + winecategoryId);
		System.out.println("******");
		// Catalogue flow: the subcategory buttons are downloaded rather than taken from a stored
		// list.
		if(!isFromRetailerMap){
			// The wine subcategory extra is kept only when Utils.categoryBtnList exists and its
			// entry at categoryPostion has a name containing "Wine". For example, a "Red Wine"
			// entry with extra "12" requests with "12". A null list or any other name resets the
			// field to "0", and the request is sent with "0".
			if(Utils.categoryBtnList != null && Utils.categoryBtnList.get(categoryPostion).getC_name().contains("Wine")) {
				prepareSelectedBoozeItems(winecategoryId);
	}
	else
	{
		winecategoryId = "0";
		prepareSelectedBoozeItems(winecategoryId);
	}

		}
		else{
			// Map flow with menu_btn "3": the intent's store id is used. Traced by
			// SubCategory_Position: 0 gives the country grid, 1 gives the grape list, -1 gives the
			// store's own subcategory grid, and any other value, such as 7, goes to the quantity
			// request with subcategory "7".
			if ("3".equalsIgnoreCase(mButtonPressedId)) {
			
			if ("0".equalsIgnoreCase(subCategoryPos)) {
				// The retailer entry at categoryPostion must hold at least one wine category.
				// get(0) throws on an empty list, and only the first entry's country list is
				// shown.
				ArrayList<CountryQuantityModel> countryQuantityModelDataList = Utils.vellaLiaRetailerProductDataList
						.get(categoryPostion).getWine_categories().get(0)
						.getBycountry();
				prepareLayoutCountryLayout(categoryId,
						countryQuantityModelDataList, categoryPostion);
			} else if ("1".equalsIgnoreCase(subCategoryPos)) {
				ArrayList<GrapeQuantityModel> grapeQuantityModelDataList = Utils.vellaLiaRetailerProductDataList
						.get(categoryPostion).getWine_categories().get(0)
						.getBygrape();

				prepareLayoutGrapeLayout(categoryId, grapeQuantityModelDataList,
						categoryPostion);
			} else  if ("-1".equalsIgnoreCase(subCategoryPos)) {
				// Kept in a field as well as passed on, so this list stays reachable after layout.
				mRetailerSubcategoryList = Utils.vellaLiaRetailerProductDataList
						.get(categoryPostion).getSub_categories();
				prepareLayout(categoryId, mRetailerSubcategoryList,
						categoryPostion, mStoreId);
			}
			else {
				// The position text is sent as the subcategory id, with row 0 and wine id "0". The
				// callback goes straight to findDeals without showing any list.
				getQuantitiesBtnRetailerAllList(categoryId, subCategoryPos, mStoreId, 0,
						categoryPostion,"0");
			}

		} else {
			// Map flow with any other menu button: the same country and grape choices, but with
			// store "0". Here "-1" has no grid of its own, so it reaches the quantity request as
			// subcategory "-1".
			if ("0".equalsIgnoreCase(subCategoryPos)) {
				ArrayList<CountryQuantityModel> countryQuantityModelDataList = Utils.vellaLiaRetailerProductDataList
						.get(categoryPostion).getWine_categories().get(0)
						.getBycountry();
				prepareLayoutCountryLayout(categoryId,
						countryQuantityModelDataList, categoryPostion);
			} else if ("1".equalsIgnoreCase(subCategoryPos)) {
				
				ArrayList<GrapeQuantityModel> grapeQuantityModelDataList = Utils.vellaLiaRetailerProductDataList
						.get(categoryPostion).getWine_categories().get(0)
						.getBygrape();
				prepareLayoutGrapeLayout(categoryId, grapeQuantityModelDataList,
						categoryPostion);
			} else {
				// Store id "0" is sent instead of mStoreId on this branch.
				getQuantitiesBtnRetailerAllList(categoryId, subCategoryPos, "0", 0,
						categoryPostion,"0");
			}
		}
		}
	}
	/**
	 * Store subcategories for categoryPostion. It is filled only in the map flow with menu_btn "3"
	 * and position "-1".
	 */
	ArrayList<RetailerSubCategory> mRetailerSubcategoryList;
	/**
	 * Shows the loader and requests the subcategory buttons for categoryId and the given wine id.
	 * On "success" with at least one row, the rows are stored in Utils.subCategoryBtnList and
	 * bound by prepareLayout. On "success" with no rows, it jumps to the quantity screen for the
	 * whole category. Any other status only hides the loader. An exception in the callback, such
	 * as a null response or list, shows a "Server Issue" dialog.
	 */
	private void prepareSelectedBoozeItems(String winecategory_id) {
		Utils.showPopupLoader(SubcategoriesActivity.this, "Loading...");
		// Re-reads the extra so the request uses the intent's value even if the field was changed
		// since onCreate.
		categoryId = getIntent().getExtras().getString("categoryid");
		VellaLiaClient mClient = new VellaLiaClient();
		mClient.downloadSubCategoryBtnJSon(SubcategoriesActivity.this, categoryId,winecategory_id,
				new WebAid.onDataRecievedListener() {

					@Override
					public void DataRecieved(String data) {
						try {
							// The loader is hidden at the start of the callback and again in
							// finally, so every path, including exceptions, ends with it hidden.
							Utils.hidePopupLoader();
							Gson gsonObject = new Gson();
							VellaLiaSubCategoriesBtnModel vellaLiaSubCategoriesBtnModel = gsonObject.fromJson(
									data, VellaLiaSubCategoriesBtnModel.class);							
							if ("success".equalsIgnoreCase(vellaLiaSubCategoriesBtnModel.getStatus())) {
								if (vellaLiaSubCategoriesBtnModel
										.getSubCategories().size() > 0) {

									// Stored in the static Utils field as well as passed to
									// prepareLayout, replacing any list from an earlier screen.
									Utils.subCategoryBtnList = vellaLiaSubCategoriesBtnModel
											.getSubCategories();
									
									prepareLayout(categoryPostion,categoryId,
											subCategoryPos,
											Utils.subCategoryBtnList);

								} else {
									Utils.hidePopupLoader();
									// With a null categoryId nothing opens and this screen stays
									// up with no rows.
									if(categoryId!=null){
										startItemActivity(categoryId);
										// Finishing after opening the quantity screen means Back
										// from there skips this empty screen.
										finish();
									}
									
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// The dialog's Runnable is empty, so OK only dismisses it and the
							// screen stays as it was.
							Utils.showDialog(SubcategoriesActivity.this,
									"Server Issue", "OK", null,
									new Runnable() {

										@Override
										public void run() {
										}
									});
						} finally {

							Utils.hidePopupLoader();
						}
					}
				});
	}
	
	/**
	 * Binds server subcategories. When subCategoryPos is "1" they go into the list and the grid is
	 * hidden; any other value uses the grid and hides the list. A tap on a category other than
	 * "3", "5" or "8" opens the quantity screen with the row's id. Those three first call
	 * getQuantitiesBtnList with store "0", so a single or empty quantity list can skip the
	 * quantity screen. Example: category "5", row 2 calls getQuantitiesBtnList("5",
	 * list.get(2).getId(), "0", 2, categoryPostion, list).
	 */
	private void prepareLayout(final int categoryPostion,final String categoryid, String subCategoryPos,
			final ArrayList<SubCategory> subCategoryBtnList) {
		Utils.hidePopupLoader();
		GridView grdItems = (GridView) findViewById(R.id.grdItems);
		ListView listItem = (ListView) findViewById(R.id.listItems);
		if(subCategoryPos.equalsIgnoreCase("1")){
			BoozeItemSubCategoryAdapter adapter = new BoozeItemSubCategoryAdapter(
					SubcategoriesActivity.this, subCategoryBtnList);
			grdItems.setVisibility(View.GONE);
			listItem.setAdapter(adapter);
			listItem .setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
										View v, int pos, long id) {
					if (!categoryid.equalsIgnoreCase ("3") &&
							!categoryid.equalsIgnoreCase ("5") &&
							!categoryid.equalsIgnoreCase ("8")) {

						// ""+categoryPostion gives the text form that startItemActivity sends as
						// Category_position.
						startItemActivity(""+categoryPostion, categoryid,
								subCategoryBtnList.get(pos).getId(), pos);
					} else {
						getQuantitiesBtnList(categoryid, subCategoryBtnList
								.get(pos).getId(), "0", pos,
								categoryPostion, subCategoryBtnList);
					}
				}
			});
		}
		else{
			BoozeItemSubCategoryAdapter adapter = new BoozeItemSubCategoryAdapter(this,subCategoryBtnList);
			listItem.setVisibility(View.GONE);
			grdItems.setAdapter(adapter);
			grdItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int pos,
						long id) {
					
					if (!categoryid.equalsIgnoreCase ("3") &&
							!categoryid.equalsIgnoreCase ("5") &&
							!categoryid.equalsIgnoreCase ("8")) {
						
						startItemActivity(""+categoryPostion, categoryid,
								subCategoryBtnList.get(pos).getId(), pos);
					} else {
						getQuantitiesBtnList(categoryid, subCategoryBtnList
								.get(pos).getId(), "0", pos,
								categoryPostion, subCategoryBtnList);
					}
				}
			});
			
		}
		
		
	}
	
	/**
	 * Binds the store's own subcategories to the grid and hides the list. Each tap records the row
	 * in position and requests that subcategory's quantities with the given store id and wine id
	 * "-1". The whole list is passed along so the callback can read the tapped row's own quantity
	 * list.
	 */
	private void prepareLayout(final String categoryid,final ArrayList<RetailerSubCategory> retailerSubCategoryBtnList,
			int categoryPostion,String store_id) {
		Utils.prepareActionBar(this, true);
		Utils.hidePopupLoader();
		BoozeItemRetailerSubCategoryAdapter adapter = new BoozeItemRetailerSubCategoryAdapter(
				this, retailerSubCategoryBtnList);
		GridView grdItems = (GridView) findViewById(R.id.grdItems);
		ListView listItem = (ListView) findViewById(R.id.listItems);
		listItem.setVisibility(View.GONE);
		grdItems.setAdapter(adapter);
		// Copied into finals so the anonymous listener can read them after this method returns.
		final String stor_id = store_id;
		final int category_Postion = categoryPostion;
		grdItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				
				position = pos;
				getQuantitiesBtnRetailerList(categoryid,
						retailerSubCategoryBtnList.get(pos)
								.getSubCategory_id(), stor_id,
						pos, category_Postion, "-1",retailerSubCategoryBtnList);
			}
		});
		
		if (Utils.vellaLiaRetailerProductDataList
				.get(categoryPostion).getCategory_name() != null) {
		}
	}
	
	/**
	 * Country grid; the list is hidden. A tap uses mStoreId only when menu_btn is "3" and the id
	 * is non-null and non-empty; otherwise it sends store "0". For example, menu_btn "3" with
	 * mStoreId "" sends "0". The wine id "1" marks the country path in the quantity and deals
	 * requests.
	 */
	private void prepareLayoutCountryLayout(final String categoryid,
			final ArrayList<CountryQuantityModel> retailerSubCategoryBtnList,
			int categoryPostion) {
		Utils.prepareActionBar(this, true);
		Utils.hidePopupLoader();
		VellaLiaItemRetailerWineCountryAdapter adapter = new VellaLiaItemRetailerWineCountryAdapter(
				this, retailerSubCategoryBtnList);
		GridView grdItems = (GridView) findViewById(R.id.grdItems);
		ListView listItem = (ListView) findViewById(R.id.listItems);
		listItem.setVisibility(View.GONE);
		grdItems.setAdapter(adapter);
		final int category_Postion = categoryPostion;
		grdItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				position = pos;
				if ("3".equalsIgnoreCase(mButtonPressedId)
						&& mStoreId != null && !"".equalsIgnoreCase(mStoreId)) {
					getQuantitiesBtnRetailerCountryList(categoryid,
							retailerSubCategoryBtnList.get(pos)
									.getSubCategory_id(), mStoreId, pos,
							category_Postion, "1",retailerSubCategoryBtnList);
				} else {
					getQuantitiesBtnRetailerCountryList(categoryid,
							retailerSubCategoryBtnList.get(pos)
									.getSubCategory_id(), "0", pos,
							category_Postion, "1",retailerSubCategoryBtnList);
				}
			}
		});
	}
	
	/**
	 * Grape list; the grid is hidden. Store selection works as in the country grid, but the wine
	 * id is "2" and the row id comes from getId() rather than getSubCategory_id().
	 */
	private void prepareLayoutGrapeLayout(
			final String categoryid,
			final ArrayList<GrapeQuantityModel> retailerSubCategoryBtnList,
			int categoryPostion) {
		Utils.prepareActionBar(this, true);
		Utils.hidePopupLoader();
		VellaLiaItemRetailerWineGrapeAdapter adapter = new VellaLiaItemRetailerWineGrapeAdapter(
				this, retailerSubCategoryBtnList);
		GridView grdItems = (GridView) findViewById(R.id.grdItems);
		
		grdItems.setVisibility(View.GONE);
		ListView listItem = (ListView) findViewById(R.id.listItems);
		listItem.setAdapter(adapter);
		final int category_Postion = categoryPostion;
		listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				position = pos;
				if ("3".equalsIgnoreCase(mButtonPressedId)
						&& mStoreId != null && !"".equalsIgnoreCase(mStoreId)) {
					getQuantitiesBtnRetailerGrapeList(categoryid,
							retailerSubCategoryBtnList.get(pos).getId(),
							mStoreId, pos, category_Postion, "2",retailerSubCategoryBtnList);
				} else {
					getQuantitiesBtnRetailerGrapeList(categoryid,
							retailerSubCategoryBtnList.get(pos).getId(), "0",
							pos, category_Postion, "2",retailerSubCategoryBtnList);
				}
			}
		});
	}

	/**
	 * Opens the quantity screen for a whole category, used when the server returns no
	 * subcategories. menu_btn and retailer_from_map are copied only when the incoming intent has
	 * them.
	 */
	protected void startItemActivity(String category) {
		Intent i = new Intent(getApplicationContext(),
				QuantitysActivity.class);
		i.putExtra("categoryId", category);
		if (getIntent().hasExtra("menu_btn")) {
			i.putExtra("menu_btn", mButtonPressedId);
		}
		// The value is copied with getString, so a non-String value arrives as null under the same
		// key. A presence check like the one in onCreate still sees the map flow.
		if (getIntent().getExtras().containsKey("retailer_from_map")) {
			i.putExtra("retailer_from_map", getIntent().getExtras()
					.getString("retailer_from_map"));
		}
		startActivity(i);
	}

	/**
	 * Opens the quantity screen for one subcategory. Example: categoryPostion "2" and row 4 with
	 * id "17" send Category_position "2" (text), SubCategory_Position 4 (int) and subCategoryId
	 * "17".
	 */
	protected void startItemActivity(String categoryPostion, String category,
			String subCategory, int pos) {
		Intent i = new Intent(getApplicationContext(),
				QuantitysActivity.class);
		i.putExtra("Category_position", categoryPostion);
		i.putExtra("SubCategory_Position", pos);
		i.putExtra("categoryId", category);
		i.putExtra("subCategoryId", subCategory);
		if (getIntent().hasExtra("menu_btn")) {
			i.putExtra("menu_btn", mButtonPressedId);
		}
		if (getIntent().getExtras().containsKey("retailer_from_map")) {
			i.putExtra("retailer_from_map", getIntent().getExtras()
					.getString("retailer_from_map"));
		}
		startActivity(i);
	}
	
	/**
	 * Builds a popup anchored to v. It inflates the same menu that onCreateOptionsMenu chooses
	 * from Utils.isSkip, so both menus offer the same items.
	 */
	public void popUpMenu(View v) {

		PopupMenu popup = new PopupMenu(this, v);
		if (Utils.isSkip()) {
			popup.getMenuInflater().inflate(R.menu.skip_menu, popup.getMenu());
		} else {
			popup.getMenuInflater().inflate(R.menu.update_logout_menu, popup.getMenu());
		}
		

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Clicks go through onOptionsItemSelected, so the popup and the action bar behave
				// the same. Its result tells the popup whether the click was consumed.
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

	/**
	 * updateProfile shows the loader and sends the profile request; onTaskCompleted hides the
	 * loader when PROFILE_API_REQUESTID returns. info opens settings and home acts as Back. Every
	 * case then falls through to the superclass, whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.updateProfile: {
			Utils.showPopupLoader(SubcategoriesActivity.this, getString(R.string.loading_tipple));
			profileApiCall();
			Log.e("inside updateProfile", "inside updateProfile");
			break;
		}
		case R.id.info: {
			Intent intent = new Intent(getApplicationContext(),
					SettingsActivity.class);
			startActivity(intent);
			break;
		}
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void profileApiCall() {
		ProfileApi profileApi = new ProfileApi();
		// The request id lets onTaskCompleted tell this response apart. This activity is passed as
		// the receiver of the result.
		profileApi.executeRequest(ApiConstant.PROFILE_API_REQUESTID, this);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Reports only when Utils says the app is going to the background. It sends the device id with
	 * the session start and end times, ignores the reply, then notifies MyApplication and ends the
	 * Flurry session. When the check is false, stopping reports nothing.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (Utils.isApplicationSentToBackground(this)) {

			final VellaLiaClient mClient = new VellaLiaClient();
			mClient.sendAppSessionDetails(SubcategoriesActivity.this,
					Utils.getDeviceId(this),
					MyApplication.mStartSessionTime,
					MyApplication.mEndSessionTime,
					new WebAid.onDataRecievedListener() {

						@Override
						public void DataRecieved(String data) {
						}
					});

			// The session times are read into the request before activityStopped and the Flurry
			// call run.
			MyApplication.activityStopped();
			FlurryAgent.onEndSession(this);

		}

	}
	
	/**
	 * Opens the retailer screen with snake_case keys alcohol_id, quantity_id and subcategory_id.
	 * The startRetailerBrandsActivity overloads use "subcategoryId" for the same screen.
	 */
	protected void startBoozeByTypeActivity(String alcohol_id,
			String quantity_id, String subcategory_id) {
		Intent i = new Intent(getApplicationContext(),
				RetailersActivity.class);
		i.putExtra("alcohol_id", alcohol_id);
		i.putExtra("quantity_id", quantity_id);
		i.putExtra("subcategory_id", subcategory_id);
		startActivity(i);
	}
	
	/**
	 * Used by the catalogue flow. It requests the tapped subcategory's quantities, and exactly one
	 * quantity skips the quantity screen. Outside the map flow, and when menu_btn is not "2", that
	 * single quantity opens top deals; otherwise it opens the retailer screen. Several quantities
	 * open the quantity screen. An empty list maps category "3" to quantity "4" and "5" to "20";
	 * other categories open the quantity screen. A non-success status does nothing, and an
	 * exception shows "Server Issue".
	 */
	public void getQuantitiesBtnList(final String categoryid,
			final String subcategoryid, final String storeid, final int pos,
			final int categoryPostion, final ArrayList<SubCategory> subCategoryBtnList) {
		
		// Wine id is "-1" unless the category name at categoryPostion in Utils.categoryBtnList
		// contains "Wine"; then it is the field set in onCreate.
		String winecategory_id = "-1";
if(Utils.categoryBtnList != null && Utils.categoryBtnList.get(categoryPostion).getC_name().contains("Wine")){
			winecategory_id = winecategoryId;
		}

final String wineCategoryValue = winecategory_id;
			
		VellaLiaClient mClient = new VellaLiaClient();
		mClient.downloadQuantityBtnJSon(SubcategoriesActivity.this, categoryid,
				subcategoryid, new WebAid.onDataRecievedListener() {

					@Override
					public void DataRecieved(String data) {
						try {
							Gson gsonObject = new Gson();
							VellaLiaQuantitiesBtnModel vellaLiaQuantitiesBtnModel = gsonObject
									.fromJson(data,
											VellaLiaQuantitiesBtnModel.class);
							if ("success"
									.equalsIgnoreCase(vellaLiaQuantitiesBtnModel
											.getStatus())) {
								if (vellaLiaQuantitiesBtnModel.getQuantities()
										.size() > 0) {
									// Each non-empty response replaces the shared
									// Utils.quantityBtnList.
									Utils.quantityBtnList = vellaLiaQuantitiesBtnModel
											.getQuantities();
									if (Utils.quantityBtnList.size() == 1) {
										if (!isFromRetailerMap
												&& !"2"
														.equalsIgnoreCase(mButtonPressedId)) {
											// With a null subcategory id, both the subcategory and
											// store become "0", so the given store id is dropped.
											if (subcategoryid != null) {

												startTopDealsActivity(
														categoryid, Utils.quantityBtnList
																.get(0).getId(),
														subcategoryid, storeid,
														wineCategoryValue);
											} else {
												startTopDealsActivity(
														categoryid, Utils.quantityBtnList
																.get(0).getId(),
														"0", "0",
														wineCategoryValue);
											}
										} else {
											startRetailerBrandsActivity(storeid,
													categoryid, subcategoryid,
													Utils.quantityBtnList
															.get(0).getId(), wineCategoryValue);
										}

									} else {
										// start new activity
										startItemActivity(""+categoryPostion,categoryid,
												subCategoryBtnList.get(pos).getId(), pos);
									}

								} else {
									// Example: category "3", not from the map, menu_btn "1",
									// subcategory "8" opens top deals with quantity "4",
									// subcategory "8" and the caller's store id.
									if (categoryid
											.equalsIgnoreCase("3")) {
										if (!isFromRetailerMap
												&& !"2"
														.equalsIgnoreCase(mButtonPressedId)) {
											if (subcategoryid != null) {
												startTopDealsActivity(
														categoryid, "4",
														subcategoryid, storeid,
														wineCategoryValue);
											} else {
												startTopDealsActivity(
														categoryid, "4", "0",
														"0", wineCategoryValue);
											}
										} else {
											// Map flow or menu_btn "2": the same fixed quantity
											// goes to the retailer screen with the wine id text.
											startRetailerBrandsActivity(storeid,
													categoryid, subcategoryid,
													"4", wineCategoryValue);
										}
									} else if (categoryid
											.equalsIgnoreCase("5")) {
										if (!isFromRetailerMap
												&& !"2"
														.equalsIgnoreCase(mButtonPressedId)) {
											if (subcategoryid != null) {
												startTopDealsActivity(
														categoryid, "20",
														subcategoryid, storeid,
														wineCategoryValue);
											} else {
												startTopDealsActivity(
														categoryid, "20", "0",
														"0", wineCategoryValue);
											}
										} else {
											startRetailerBrandsActivity(storeid,
													categoryid, subcategoryid,
													"20", wineCategoryValue);
										}
									} else {
										// start new activity
										startItemActivity(""+categoryPostion,categoryid,
												subCategoryBtnList.get(pos).getId(), pos);
									}

								}

							}
						} catch (Exception e) {
							e.printStackTrace();
							Utils.showDialog(SubcategoriesActivity.this,
									"Server Issue", "OK", null,
									new Runnable() {

										@Override
										public void run() {
										}
									});
						}
					}
				});
	}
	
	/**
	 * Retailer variant. With one quantity it goes straight to the deals lookup. With more, outside
	 * the map flow it opens the quantity screen. In the map flow it looks at the subcategory's own
	 * quantity list: any count other than one opens the quantity screen, otherwise it uses the first entry.
	 * An empty server list does nothing.
	 */
	public void getQuantitiesBtnRetailerList(final String categoryid,
			final String subcategoryid, final String storeid, final int pos, final int categoryPostion,final String winecategory_id,final ArrayList<RetailerSubCategory> retailerSubCategoryBtnList) {
		VellaLiaClient mClient = new VellaLiaClient();
		mClient.downloadQuantityBtnJSon(SubcategoriesActivity.this, categoryid,
				subcategoryid, new WebAid.onDataRecievedListener() {

					@Override
					public void DataRecieved(String data) {
						try {
							Gson gsonObject = new Gson();
							VellaLiaQuantitiesBtnModel vellaLiaQuantitiesBtnModel = gsonObject
									.fromJson(data,
											VellaLiaQuantitiesBtnModel.class);
							// A non-success status falls through with no screen change and no
							// message.
							if ("success"
									.equalsIgnoreCase(vellaLiaQuantitiesBtnModel
											.getStatus())) {
								if (vellaLiaQuantitiesBtnModel.getQuantities()
										.size() > 0) {
									Utils.quantityBtnList = vellaLiaQuantitiesBtnModel
											.getQuantities();
									if (Utils.quantityBtnList.size() == 1) {
										// Besides the ids, the deals request carries the device
										// id, the session start time, menu_btn as the flow
										// identifier, "0" for the favourite flag and Utils.id as
										// text.
										findDeals(storeid, 
												categoryid, subcategoryid,
												Utils.quantityBtnList
														.get(0).getId(), winecategory_id,Utils.getDeviceId(SubcategoriesActivity.this) ,MyApplication.mStartSessionTime,mButtonPressedId,"0",String.valueOf(Utils.id));
									} else if(!isFromRetailerMap){
										startItemActivity(""+categoryPostion,categoryid,
												retailerSubCategoryBtnList.get(pos).getSubCategory_id(), pos);
									} else if(retailerSubCategoryBtnList.get(pos).getSubCategory_quantity().size()!=1){
										startItemActivity(""+categoryPostion,categoryid,
												retailerSubCategoryBtnList.get(pos).getSubCategory_id(), pos);
									} else {
										findDeals(storeid, categoryid,
												subcategoryid, 
												retailerSubCategoryBtnList.get(pos).getSubCategory_quantity().get(0).getId(), winecategory_id,Utils.getDeviceId(SubcategoriesActivity.this) ,MyApplication.mStartSessionTime,mButtonPressedId,"0",String.valueOf(Utils.id));
									}
								} 
								
							}
						} catch (Exception e) {
							// Errors are only logged here. Unlike getQuantitiesBtnList, no dialog
							// appears and the screen stays put.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Opens top deals with camelCase keys. menu_btn is always forwarded, even when it is null.
	 */
	private void startTopDealsActivity(String categoryid,
			String quantity_id, String subcategory_id, String storeid,
			String winecategory_id) {
		Intent i = new Intent(getApplicationContext(),
				TopChoicesDealsActivity.class);
		i.putExtra("subcategoryId", subcategory_id);
		i.putExtra("categoryId", categoryid);
		i.putExtra("quantityId", quantity_id);
		i.putExtra("storeId", storeid);
		i.putExtra("winecategory_id", winecategory_id);
		i.putExtra("menu_btn", mButtonPressedId);
		startActivity(i);
	}

	/**
	 * Retailer screen with the wine id as text. The subcategory uses the camelCase key
	 * "subcategoryId"; the other ids use snake_case keys.
	 */
	private void startRetailerBrandsActivity(String store_id, String category_id,
			String subcategory_id, String quantity_id,String winecategory_id) {
		Intent i = new Intent(getApplicationContext(),
				RetailersActivity.class);
		i.putExtra("subcategoryId", subcategory_id);
		i.putExtra("category_id", category_id);
		i.putExtra("quantity_id", quantity_id);
		i.putExtra("store_id", store_id);
		i.putExtra("winecategory_id", winecategory_id);
		i.putExtra("menu_btn", mButtonPressedId);
		startActivity(i);
		
	}
	
	/**
	 * Same screen and keys as the overload above, but sends a Boolean under isFromWineCategory
	 * instead of a wine id.
	 */
	private void startRetailerBrandsActivity(String store_id, final String category_id,
			String subcategory_id, String quantity_id,Boolean isFromWineCategory) {
		Intent i = new Intent(getApplicationContext(),
				RetailersActivity.class);
		i.putExtra("subcategoryId", subcategory_id);
		i.putExtra("category_id", category_id);
		i.putExtra("quantity_id", quantity_id);
		i.putExtra("store_id", store_id);
		i.putExtra("isFromWineCategory", isFromWineCategory);
		i.putExtra("menu_btn", mButtonPressedId);
		startActivity(i);
	
		
	}
	/**
	 * Sends the store, category, subcategory, quantity and wine ids plus device, session, flow,
	 * favourite and user values to the deals request. On "success" with at least one deal, it
	 * replaces Utils.storeDealResponseDataList and opens the retailer brands screen. That intent
	 * carries only the four ids and isFromWineCategory, which is always true, whatever the
	 * category. No deals, another status or an exception leaves this screen showing.
	 */
	protected void findDeals(final String store_id, final String category_id,final String sub_categoryid,final String quantity_id,
			String winecategory_id,String device_id,String startSession_id,String flowIdentifier,String isFromFav,String userId) {
			   
			   final VellaLiaClient mClient = new VellaLiaClient();
			   mClient.downloadProductQuantityDealsJSon(SubcategoriesActivity.this,store_id, category_id, sub_categoryid, quantity_id,winecategory_id, device_id, startSession_id, flowIdentifier, isFromFav, userId, new WebAid.onDataRecievedListener() {
			      
			      @Override
			      public void DataRecieved(String data) {
			         try {
			            // Hides any loader shown earlier. This method never shows one itself.
			            Utils.hidePopupLoader();
			            Gson gsonObject = new Gson();
			            VellaLiaDealsListModel storeDealResponseDataModel = gsonObject.fromJson(data, VellaLiaDealsListModel.class);
			            if("success".equalsIgnoreCase(storeDealResponseDataModel.getStatus())){
			               if(storeDealResponseDataModel.getStoreDealResponseData().size()>0){
			                  Utils.hidePopupLoader();
			                  Utils.storeDealResponseDataList = storeDealResponseDataModel.getStoreDealResponseData();
			                  
			                  // start new activity
			                  Intent intent = new Intent(SubcategoriesActivity.this, DtcRetailerBrandsActivity.class);
				                     intent.putExtra("store_id", store_id);
				                     intent.putExtra("category_id", category_id);
				                     intent.putExtra("sub_categoryid", sub_categoryid);
				                     intent.putExtra("quantity_id", quantity_id);
				                     intent.putExtra("isFromWineCategory", true);
				                     
				                     startActivity(intent);
			               }
			            }
			         } catch (Exception e) {
			            e.printStackTrace();
			         }
			      }
			   });
			}
	
/**
 * Country path. A single quantity goes to findDeals with the tapped country's subcategory id.
 * Several quantities open the quantity screen for that row. With an empty list, category "3" or
 * "5" still runs findDeals, but with subcategory "0", so the country id is left out. Example:
 * category "3", row id "9", wine id "1" calls findDeals(storeid, "3", "0", "4", "1", ...).
 */
public void getQuantitiesBtnRetailerCountryList(final String categoryid,
	final String subcategoryid, final String storeid, final int pos, final int categoryPostion,final String winecategory_id,final ArrayList<CountryQuantityModel> retailerSubCategoryBtnList) {
VellaLiaClient mClient = new VellaLiaClient();
mClient.downloadQuantityBtnJSon(SubcategoriesActivity.this, categoryid,
		subcategoryid, new WebAid.onDataRecievedListener() {

			@Override
			public void DataRecieved(String data) {
				try {
					Gson gsonObject = new Gson();
					VellaLiaQuantitiesBtnModel vellaLiaQuantitiesBtnModel = gsonObject
							.fromJson(data,
									VellaLiaQuantitiesBtnModel.class);
					if ("success"
							.equalsIgnoreCase(vellaLiaQuantitiesBtnModel
									.getStatus())) {
						if (vellaLiaQuantitiesBtnModel.getQuantities()
								.size() > 0) {
							Utils.quantityBtnList = vellaLiaQuantitiesBtnModel
									.getQuantities();
							if (Utils.quantityBtnList.size() == 1) {
								findDeals(storeid, 
										categoryid, subcategoryid,
										Utils.quantityBtnList
												.get(0).getId(), winecategory_id,Utils.getDeviceId(SubcategoriesActivity.this) ,MyApplication.mStartSessionTime,mButtonPressedId,"0",String.valueOf(Utils.id));
							} else {
								// The row id comes from getSubCategory_id() here, matching the id
								// used in the request.
								startItemActivity(""+categoryPostion,categoryid, retailerSubCategoryBtnList.get(pos).getSubCategory_id(), pos);
							}
						} else {
							if (categoryid
									.equalsIgnoreCase("3")) {
								findDeals(storeid, 
										categoryid, "0",
										"4", winecategory_id,Utils.getDeviceId(SubcategoriesActivity.this) ,MyApplication.mStartSessionTime,mButtonPressedId,"0",String.valueOf(Utils.id));
							} else if (categoryid
									.equalsIgnoreCase("5")) {

								findDeals(storeid, 
										categoryid, "0",
										"20",winecategory_id,Utils.getDeviceId(SubcategoriesActivity.this) ,MyApplication.mStartSessionTime,mButtonPressedId,"0",String.valueOf(Utils.id));
							} else {
								// start new Activity
								startItemActivity(""+categoryPostion,categoryid, retailerSubCategoryBtnList.get(pos).getSubCategory_id(), pos);
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
}

/**
 * Grape path, with the same branches as the country path. The row's id is read with getId(), both
 * for the request and for the quantity screen. Example: category "5" with an empty list calls
 * findDeals with subcategory "0" and quantity "20".
 */
public void getQuantitiesBtnRetailerGrapeList(final String categoryid,
	final String subcategoryid, final String storeid, final int pos, final int categoryPostion,final String winecategory_id,final ArrayList<GrapeQuantityModel> retailerSubCategoryBtnList) {
VellaLiaClient mClient = new VellaLiaClient();
mClient.downloadQuantityBtnJSon(SubcategoriesActivity.this, categoryid,
		subcategoryid, new WebAid.onDataRecievedListener() {

			@Override
			public void DataRecieved(String data) {
				try {
					Gson gsonObject = new Gson();
					VellaLiaQuantitiesBtnModel vellaLiaQuantitiesBtnModel = gsonObject
							.fromJson(data,
									VellaLiaQuantitiesBtnModel.class);
					if ("success"
							.equalsIgnoreCase(vellaLiaQuantitiesBtnModel
									.getStatus())) {
						if (vellaLiaQuantitiesBtnModel.getQuantities()
								.size() > 0) {
							Utils.quantityBtnList = vellaLiaQuantitiesBtnModel
									.getQuantities();
							if (Utils.quantityBtnList.size() == 1) {
								findDeals(storeid, 
										categoryid, subcategoryid,
										Utils.quantityBtnList
												.get(0).getId(), winecategory_id,Utils.getDeviceId(SubcategoriesActivity.this) ,MyApplication.mStartSessionTime,mButtonPressedId,"0",String.valueOf(Utils.id));
							} else {
								startItemActivity(""+categoryPostion,categoryid, retailerSubCategoryBtnList.get(pos).getId(), pos);
							}
						} else {
							if (categoryid
									.equalsIgnoreCase("3")) {
								findDeals(storeid, 
										categoryid, "0",
										"4",winecategory_id,Utils.getDeviceId(SubcategoriesActivity.this) ,MyApplication.mStartSessionTime,mButtonPressedId,"0",String.valueOf(Utils.id));
							} else if (categoryid
									.equalsIgnoreCase("5")) {

								findDeals(storeid, 
										categoryid, "0",
										"20",winecategory_id,Utils.getDeviceId(SubcategoriesActivity.this) ,MyApplication.mStartSessionTime,mButtonPressedId,"0",String.valueOf(Utils.id));
							} else {
								startItemActivity(""+categoryPostion,categoryid, retailerSubCategoryBtnList.get(pos).getId(), pos);
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
}

/**
 * Path with no list shown. Any non-empty quantity list goes to findDeals with its first quantity,
 * even when there are several. The deals request uses subcategory "0"; subcategoryid is sent only
 * to the quantity request. An empty list maps category "3" to "4" and "5" to "20"; any other
 * category leaves the screen empty. Errors are only logged.
 */
public void getQuantitiesBtnRetailerAllList(final String categoryid,
		final String subcategoryid, final String storeid, final int pos,final int categoryPostion,final String winecategory_id) {

		VellaLiaClient mClient = new VellaLiaClient();
		mClient.downloadQuantityBtnJSon(SubcategoriesActivity.this, categoryid,
					subcategoryid, new WebAid.onDataRecievedListener() {

						@Override
						public void DataRecieved(String data) {
							try {
								Gson gsonObject = new Gson();
								VellaLiaQuantitiesBtnModel vellaLiaQuantitiesBtnModel = gsonObject
										.fromJson(data,
												VellaLiaQuantitiesBtnModel.class);
								if ("success"
										.equalsIgnoreCase(vellaLiaQuantitiesBtnModel
												.getStatus())) {
									if (vellaLiaQuantitiesBtnModel.getQuantities()
											.size() > 0) {
										Utils.quantityBtnList = vellaLiaQuantitiesBtnModel
												.getQuantities();
										findDeals(storeid, 
												categoryid, "0",
												Utils.quantityBtnList
														.get(0).getId(), winecategory_id,Utils.getDeviceId(SubcategoriesActivity.this) ,MyApplication.mStartSessionTime,mButtonPressedId,"0",String.valueOf(Utils.id));
									} else {
										if (categoryid
												.equalsIgnoreCase("3")) {
											findDeals( storeid, 
													categoryid, "0",
													"4",winecategory_id,Utils.getDeviceId(SubcategoriesActivity.this) ,MyApplication.mStartSessionTime,mButtonPressedId,"0",String.valueOf(Utils.id));
										} else if (categoryid
												.equalsIgnoreCase("5")) {

											findDeals(storeid, 
													categoryid, "0",
													"20",winecategory_id,Utils.getDeviceId(SubcategoriesActivity.this) ,MyApplication.mStartSessionTime,mButtonPressedId,"0",String.valueOf(Utils.id));
										}
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
	
}

/**
 * Tells MyApplication this screen is in front, paired with activityPaused below.
 */
@Override
protected void onResume() {
	super.onResume();
	MyApplication.activityResumed();
}
@Override
protected void onPause() {
	super.onPause();
	
	MyApplication.activityPaused();

	  }

/**
 * The superclass sees the result first. The handling then runs through runOnUiThread so that
 * dialogs and startActivity happen on the main thread, whatever thread delivers the result.
 */
@Override
public void onTaskCompleted(final APIBaseClass responseObject, int requestId) {
	super.onTaskCompleted(responseObject, requestId);

	// A final copy so the anonymous Runnable can read the request id.
	final int tempRequestId = requestId;

	runOnUiThread(new Runnable() {

		@Override
		public void run() {
			ProfileApi profileApi;

			switch (tempRequestId) {

			case ApiConstant.PROFILE_API_REQUESTID: {
				profileApi = (ProfileApi) responseObject; 
				final ProfileModel profileModel = profileApi.getResponse();
				// Code "200" hides the loader and opens profile editing with the names, the email,
				// and the ids of age, sex and location. The last name travels under the key
				// "lanme".
				if ("200".equalsIgnoreCase(profileModel.getCode())) {
					Log.e("update profile", "update profie"+ profileModel.getAge().getAge_in() + "get id=="+ profileModel.getAge().getId());
					
					Utils.hidePopupLoader();
					Intent intent = new Intent(SubcategoriesActivity.this,
							UpdateProfileActivity.class);

					intent.putExtra("fname", profileModel.getFname());
					intent.putExtra("lanme", profileModel.getLname());
					intent.putExtra("email", profileModel.getEmail());
					intent.putExtra("age", profileModel.getAge().getId());
					intent.putExtra("sex", profileModel.getSex().getId());
					intent.putExtra("location", profileModel.getLocation()
							.getId());

					startActivity(intent);

				} else if ((profileModel.getCode()).equalsIgnoreCase("401")) {
					Utils.hidePopupLoader();
					
					// Already on the UI thread here, so runOnUiThread runs this at once rather
					// than queueing it.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Utils.showDialog(SubcategoriesActivity.this,
									"Server Issue " +profileModel.getCode(), "OK", null,
									new Runnable() {

										@Override
										public void run() {
											
											VellaLiaPreference preference = VellaLiaPreference
													.getInstance();
											preference
													.clearAllPrefData();

											// After clearAllPrefData, auth_token and id are set
											// explicitly to "" and 0.
											preference
													.setStringValue(
															"auth_token",
															"");
											preference
													.setIntValue(
															"id",
															0);
											GCMNotificationIntentService
													.removeAllNotification();

											Session session = Session
													.getActiveSession();
											// An open active session is closed and its token
											// cleared. With no active session, a new one is made
											// active and closed at once, which also clears any
											// cached token.
											if (session != null) {

												if (!session
														.isClosed()) {
													session
															.closeAndClearTokenInformation();

												}
											} else {

												session = new Session(
														SubcategoriesActivity.this);
												Session
														.setActiveSession(session);
												session
														.closeAndClearTokenInformation();
											}
											Utils.hidePopupLoader();

											Intent intent = new Intent(
													SubcategoriesActivity.this,
													LaunchActivity.class);
											startActivity(intent);

										}
									});
							
						}
					});

				} else {

					// Any other code hides the loader and shows a plain "Server Issue" dialog
					// whose OK only dismisses it.
					Utils.hidePopupLoader();
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Utils.showDialog(SubcategoriesActivity.this,
									"Server Issue" , "OK", null,
									new Runnable() {

										@Override
										public void run() {
											} });										
							
						
						}
						});

				}

				break;
			}

			default:
				break;
			}
		}
	});

}

	/**
	 * Overrides the base hook with no action on this screen.
	 */
	@Override
	public void updateNewsFeed() {
		
	}

	
}
