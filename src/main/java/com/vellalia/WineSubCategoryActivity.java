/*
 * Shows a list of wine sub-category buttons for one drink category and sends each tap to the next
 * screen. onCreate reads the intent extras and takes one of two paths. The normal path downloads
 * the buttons into Utils.wineSubCategoryBtnList and binds them with prepareLayout. The
 * retailer-map path reuses retailer data already held in Utils.vellaLiaRetailerProductDataList at
 * the "position" extra, and for menu button "3" filters the shared button list first. A tap either
 * opens SubcategoriesActivity directly or goes through getQuantitiesBtnRetailerAllList, which
 * downloads quantities and then opens a deals or retailer screen chosen by the "menu_btn" extra
 * and the retailer-map flag. Static lists on Utils are shared with other screens, and each network
 * callback here overwrites them.
 */
package com.vellalia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vellalia.adapters.BoozeItemRetailerSubCategoryAdapter;
import com.vellalia.adapters.BoozeItemWineRetailerSubCategoryAdapter;
import com.vellalia.adapters.BoozeItemWineSubCategoryAdapter;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.ProfileApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.VellaLiaDealsListModel;
import com.vellalia.model.VellaLiaQuantitiesBtnModel;
import com.vellalia.model.VellaLiaWineCategoryBtnModel;
import com.vellalia.model.ProfileModel;
import com.vellalia.model.RetailerSubCategory;
import com.vellalia.model.WineCategoryModel;
import com.vellalia.model.WineCategoryRetailerModel;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;

import java.util.ArrayList;

public class WineSubCategoryActivity extends BaseActivity {

	/**
	 * Set from the "categoryid" extra in onCreate and read again in prepareSelectedBoozeItems. The
	 * tap handlers that fall through to quantities use this field rather than their own parameter.
	 */
	private String categoryId;
	private VellaLiaClient client;
	/**
	 * Value of the "menu_btn" extra, and may be null. It is always compared as
	 * "2".equalsIgnoreCase(...) or "3".equalsIgnoreCase(...), so null simply fails both tests. It
	 * is also forwarded unchanged to every screen this activity starts.
	 */
	private String mButtonPressedId;
	/**
	 * Value of the "store_id" extra, or null when the extra is absent. The retailer-map layouts
	 * and the tap handlers pass it on.
	 */
	private String storeId;
	/**
	 * Keeps its initial "0" in the shown code and is only written to the log.
	 */
	private String winecategoryId = "0";
	/**
	 * Both retailer lists come from the retailer entry at categoryPostion and are filled only in
	 * the retailer-map flow.
	 */
	ArrayList<RetailerSubCategory> mRetailerSubcategoryList;
	ArrayList<WineCategoryRetailerModel> mRetailerWineSubcategoryList;
	/**
	 * Set to the row tapped in the retailer sub-category list before its quantities are fetched.
	 */
	private int position = 0;
	/**
	 * Index into Utils.vellaLiaRetailerProductDataList in the retailer-map flow, and into
	 * Utils.categoryBtnList otherwise.
	 */
	private int categoryPostion = 0;
	/**
	 * True whenever the intent carries the "retailer_from_map" key, whatever its value, and it
	 * decides which path onCreate takes.
	 */
	private Boolean isFromRetailerMap = false;
	/**
	 * Stays null except in the retailer-map flow with menu button "3". There it holds a copy of
	 * Utils.wineSubCategoryBtnList with the country and/or grape entry removed.
	 */
	private ArrayList<WineCategoryModel> wineSubCategoryBtnLocalList = null;

	/**
	 * Assumes the intent has extras, because getExtras() returns null when there are none and the
	 * getString calls below would throw. setContentView runs first so that the findViewById calls
	 * here and in the layout methods find their views.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quantitys);
		FlurryAgent.onPageView();

		Utils.prepareActionBar(WineSubCategoryActivity.this, true);

		Utils.checkInternetConnectivity(WineSubCategoryActivity.this);
		Log.d("LOGR", "Wine sub cat Activity");
		TextView categories = (TextView) findViewById(R.id.maincategory);
		// The heading comes from a static field on BoozeItemsActivity, so it shows whatever
		// category that screen last stored.
		categories.setText(BoozeItemsActivity.selectedCategory);

		// Hidden right after prepareActionBar has configured it. Menu actions still reach
		// onOptionsItemSelected through popUpMenu.
		getSupportActionBar().hide();
		initBottombar();

		categoryId = getIntent().getExtras().getString("categoryid");
		categoryPostion = getIntent().getIntExtra("position", 0);
		storeId = getIntent().getExtras().getString("store_id");
		// Tests only whether the key exists, so a null or empty value still counts as coming from
		// the retailer map.
		isFromRetailerMap = getIntent().getExtras().containsKey(
				"retailer_from_map");
		mButtonPressedId = getIntent().getExtras().getString("menu_btn");
		Log.d("LOGR", "cat " + categoryId + " store " + storeId + " catpos "
				+ categoryPostion + " wine " + winecategoryId);
		// Normal path: the buttons are downloaded and bound asynchronously, and the list stays
		// empty until the response arrives.
		if (isFromRetailerMap == false) {
			prepareSelectedBoozeItems();
		} else {
			// Menu button "3" gets a filtered button list bound by prepareDealsWineSubLayout. Any
			// other button in the retailer-map flow binds the full shared list with
			// prepareWineSubLayout.
			if ("3".equalsIgnoreCase(mButtonPressedId)) {
				wineSubCategoryBtnLocalList = new ArrayList<WineCategoryModel>();
				// categoryPostion must be a valid index into
				// Utils.vellaLiaRetailerProductDataList, otherwise get throws before anything is
				// shown.
				mRetailerWineSubcategoryList = Utils.vellaLiaRetailerProductDataList
						.get(categoryPostion).getWine_categories();
				mRetailerSubcategoryList = Utils.vellaLiaRetailerProductDataList
						.get(categoryPostion).getSub_categories();
				// Leave out the country (index 0) or grape (index 1) button
				// when the retailer has no entries for it
				if (Utils.vellaLiaRetailerProductDataList
						.get(categoryPostion).getWine_categories().get(0)
						.getBycountry() != null
						&& !""
								.equalsIgnoreCase(Utils.vellaLiaRetailerProductDataList
										.get(categoryPostion)
										.getWine_categories().get(0)
										.getBycountry().get(0).getButton_name())) {
					// Reached only when the first country entry has a non-empty button name, so
					// this level decides whether the grape button stays.
					if (Utils.vellaLiaRetailerProductDataList
							.get(categoryPostion).getWine_categories().get(0)
							.getBygrape() != null
							&& !""
									.equalsIgnoreCase(Utils.vellaLiaRetailerProductDataList
											.get(categoryPostion)
											.getWine_categories().get(0)
											.getBygrape().get(0).getButton_name())) {
						if (Utils.vellaLiaRetailerProductDataList
								.get(categoryPostion).getWine_categories().get(0)
								.getBycountry() == null
								|| Utils.vellaLiaRetailerProductDataList
										.get(categoryPostion).getWine_categories().get(0)
										.getBygrape() == null
								|| ""
										.equalsIgnoreCase(Utils.vellaLiaRetailerProductDataList
												.get(categoryPostion)
												.getWine_categories().get(0)
												.getBycountry().get(0).getButton_name())
								|| ""
										.equalsIgnoreCase(Utils.vellaLiaRetailerProductDataList
												.get(categoryPostion)
												.getWine_categories().get(0)
												.getBygrape().get(0).getButton_name())) {
							for (int i = 0; i < Utils.wineSubCategoryBtnList.size(); i++) {
								if (i != 1 && i != 0) {
									WineCategoryModel categoryModel = Utils.wineSubCategoryBtnList
											.get(i);
									Log.i("WineSub", categoryModel.toString());
									wineSubCategoryBtnLocalList.add(categoryModel);
								}
							}
						}
					} else {
						// Country present, grape missing: every entry except index 1 is copied.
						// For example [country, grape, A, B] becomes [country, A, B].
						for (int i = 0; i < Utils.wineSubCategoryBtnList.size(); i++) {
							if (i != 1) {
								WineCategoryModel categoryModel = Utils.wineSubCategoryBtnList
										.get(i);
								Log.i("WineSub", categoryModel.toString());
								wineSubCategoryBtnLocalList.add(categoryModel);
							}
						}
					}
				} else {
					// Country missing: every entry except index 0 is copied, so [country, grape,
					// A, B] becomes [grape, A, B]. Grape is not tested on this branch.
					for (int i = 0; i < Utils.wineSubCategoryBtnList.size(); i++) {
						if (i != 0) {
							wineSubCategoryBtnLocalList.add(Utils.wineSubCategoryBtnList.get(i));
						}	
					}
				}
				// An empty local list falls back to the full shared list. This happens when both
				// country and grape are present, because nothing is copied then. It also happens
				// when the shared list has only the one entry that was skipped, for example a
				// single-entry list with no country.
				if (wineSubCategoryBtnLocalList != null
						&& wineSubCategoryBtnLocalList.size() > 0) {
					prepareDealsWineSubLayout(categoryId,
							wineSubCategoryBtnLocalList, categoryPostion,
							storeId);
				} else {
					prepareDealsWineSubLayout(categoryId,
							Utils.wineSubCategoryBtnList, categoryPostion,
							storeId);
				}
			} else {
				// No filtering here: the full shared list is shown. Utils.wineSubCategoryBtnList
				// must already be set by an earlier screen or download, because it is used without
				// a check.
				mRetailerWineSubcategoryList = Utils.vellaLiaRetailerProductDataList
						.get(categoryPostion).getWine_categories();
				prepareWineSubLayout(categoryId,
						Utils.wineSubCategoryBtnList, categoryPostion, storeId);
			}
		}
	}

	/**
	 * Prepare wine sub list for Retailers
	 * 
	 * @param categoryid
	 * @param wineSubCategoryBtnList
	 * @param categoryPostion
	 * @param storeId
	 */
	private void prepareWineSubLayout(final String categoryid,
			final ArrayList<WineCategoryModel> wineSubCategoryBtnList,
			final int categoryPostion, final String storeId) {
		// Any loader still showing from an earlier screen is dismissed before the list appears.
		Utils.hidePopupLoader();
		// prepare adapter
		BoozeItemWineRetailerSubCategoryAdapter adapter = new BoozeItemWineRetailerSubCategoryAdapter(
				WineSubCategoryActivity.this, wineSubCategoryBtnList);
		// Find listview by its id and set the adapter in listview
		ListView lstQuantitys = (ListView) findViewById(R.id.grdQuantitys);
		lstQuantitys.setAdapter(adapter);
		lstQuantitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {

				// Rows 0 and 1 open SubcategoriesActivity with the tapped row's own id. Every
				// later row asks for quantities instead.
				switch (pos) {
				case 0:
					startItemActivity(categoryPostion + "", categoryid,
							wineSubCategoryBtnList.get(pos).getId(), pos,
							storeId);
					break;
				case 1:
					startItemActivity(categoryPostion + "", categoryid,
							wineSubCategoryBtnList.get(pos).getId(), pos,
							storeId);
					break;
				default:
					// Passes store "0" and wine category "0", not the storeId parameter, so the
					// quantity lookup is not tied to a store on this path.
					getQuantitiesBtnRetailerAllList(categoryId, "0", "0", 0,
							categoryPostion, "0");
					break;
				}
			}
		});
	}

	/**
	 * Prepare sub category when coming from TopDeals
	 * 
	 * @param categoryId
	 * @param wineSubCategoryBtnList
	 * @param categoryPostion
	 * @param storeId
	 */
	private void prepareDealsWineSubLayout(final String categoryId,
			final ArrayList<WineCategoryModel> wineSubCategoryBtnList,
			final int categoryPostion, final String storeId) {
		// Same binding as prepareWineSubLayout, but the list here may be filtered, so a row's
		// position no longer says which button it is.
		Utils.hidePopupLoader();
		// prepare adapter
		BoozeItemWineRetailerSubCategoryAdapter adapter = new BoozeItemWineRetailerSubCategoryAdapter(
				WineSubCategoryActivity.this, wineSubCategoryBtnList);
		// Find listview by its id and set the adapter in listview
		ListView lstQuantitys = (ListView) findViewById(R.id.grdQuantitys);
		lstQuantitys.setAdapter(adapter);
		lstQuantitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {

				// The tag the adapter set on the row's first child is used instead of pos. The row
				// must be a LinearLayout and the tag a numeric String, otherwise the cast or
				// parseInt throws inside the click handler.
				int btnPos = -1;
				LinearLayout layoutView = ((LinearLayout) v);
				View tagVal = layoutView.getChildAt(0);
				btnPos = Integer.parseInt((String) tagVal.getTag());

				// Tags 1, 2, 4 and 5 open SubcategoriesActivity with the item at pos. Any other
				// tag asks for quantities. For example, a row tagged "3" at pos 1 goes to
				// getQuantitiesBtnRetailerAllList, not to the item at index 1.
				switch (btnPos) {
				case 1:
					startItemActivity(categoryPostion + "", categoryId,
							wineSubCategoryBtnList.get(pos).getId(), pos,
							storeId);
					break;
				case 2:
					startItemActivity(categoryPostion + "", categoryId,
							wineSubCategoryBtnList.get(pos).getId(), pos,
							storeId);
					break;
				case 4:
					startItemActivity(categoryPostion + "", categoryId,
							wineSubCategoryBtnList.get(pos).getId(), pos,
							storeId);
					break;
				case 5:
					startItemActivity(categoryPostion + "", categoryId,
							wineSubCategoryBtnList.get(pos).getId(), pos,
							storeId);
					break;
				default:
					// Unlike prepareWineSubLayout, this path passes the real storeId, so menu "3"
					// can look up deals for that store.
					getQuantitiesBtnRetailerAllList(categoryId, "0", storeId,
							0, categoryPostion, "0");
					break;

				}
			}
		});
		// The title comes from the retailer entry at categoryPostion, the same entry that onCreate
		// already dereferenced.
		TextView txtMoreDeals = (TextView) findViewById(R.id.txtMoreDetails);
		txtMoreDeals
				.setText(Utils.vellaLiaRetailerProductDataList
						.get(categoryPostion)
						.getCategory_name());
	}

	/**
	 * Prepare all method calls to invoke Boozeby Country,Grape, Quantity
	 */
	private void prepareSelectedBoozeItems() {
		// Prepare info Pop up panel
		Utils.showPopupLoader(WineSubCategoryActivity.this, "Loading...");
		// Re-read from the intent even though onCreate has set the field, so this method also
		// works when called on its own.
		categoryId = getIntent().getExtras().getString("categoryid");
		// Download Json file from sever, parse the data & keeps in a list.
		VellaLiaClient client = new VellaLiaClient();
		// The response arrives in a callback, and this method returns right after the request is
		// issued.
		client.downloadWineSubCategoryBtnJSon(WineSubCategoryActivity.this,
				categoryId, new WebAid.onDataRecievedListener() {

					@Override
					public void DataRecieved(String data) {
						try {
							Utils.hidePopupLoader();
							Gson gsonObject = new Gson();
							VellaLiaWineCategoryBtnModel vellaLiaWineCategoryBtnModel = gsonObject
									.fromJson(data,
											VellaLiaWineCategoryBtnModel.class);

							// A non-"success" status changes nothing: the list stays unbound and
							// only the finally block's loader hide runs.
							if ("success".equalsIgnoreCase(vellaLiaWineCategoryBtnModel
									.getStatus())) {
								// The first non-empty menu list replaces the shared
								// Utils.wineSubCategoryBtnList that the retailer-map flow and
								// other screens read.
								if (vellaLiaWineCategoryBtnModel
										.getWineCategoryMenus().size() > 0) {
									Utils.wineSubCategoryBtnList = vellaLiaWineCategoryBtnModel
											.getWineCategoryMenus();
									prepareLayout(categoryPostion, categoryId,
											Utils.wineSubCategoryBtnList);
								} else {
									// With no sub-category buttons, this screen is skipped:
									// QuantitysActivity opens and finish() removes this screen, so
									// Back does not return to an empty list.
									Utils.hidePopupLoader();
									// When categoryId is null, the screen stays open with nothing
									// in the list.
									if (categoryId != null) {
										startItemActivity(categoryId);
										finish();
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							// The dialog's action is empty, so dismissing it leaves the user on
							// this screen.
							Utils.showDialog(WineSubCategoryActivity.this,
									"Server Issue", "OK", null, new Runnable() {

										@Override
										public void run() {

										}
									});
						} finally {
							// Runs on success, on a non-success status and on a parse failure. A
							// null or malformed response leaves the list empty and shows a message.
							Utils.hidePopupLoader();
						}
					}
				});
	}

	/**
	 * Binds the downloaded buttons for the normal, non-retailer path.
	 */
	private void prepareLayout(final int categoryPostion,
			final String categoryid,
			final ArrayList<WineCategoryModel> wineSubCategoryBtnList) {
		Utils.hidePopupLoader();
		// prepare adapter
		BoozeItemWineSubCategoryAdapter adapter = new BoozeItemWineSubCategoryAdapter(
				WineSubCategoryActivity.this, wineSubCategoryBtnList);
		// Find listview by its id and set the adapter in listview
		ListView lstQuantitys = (ListView) findViewById(R.id.grdQuantitys);
		lstQuantitys.setAdapter(adapter);
		lstQuantitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {

				// The wine category ids are fixed by row rather than read from the list: row 0
				// sends "1" and row 1 sends "2". The field storeId is forwarded and may be null on
				// this path.
				if (pos == 0) {
					startItemActivity(categoryPostion + "", categoryid, "1",
							pos, storeId);
				} else if (pos == 1) {
					startItemActivity(categoryPostion + "", categoryid, "2",
							pos, storeId);
				} else {
					// Any row after the first two goes to the all-quantities lookup with store
					// "0".
					getQuantitiesBtnRetailerAllList(categoryId, "0", "0", 0,
							categoryPostion, "0");
				}
			}
		});
		TextView txtMoreDeals = (TextView) findViewById(R.id.txtMoreDetails);
		// Needs Utils.categoryBtnList filled up to categoryPostion, or get() throws. A deep link
		// opened before Top Deals has no list yet and leaves the title empty.
		if (Utils.categoryBtnList != null) {
			txtMoreDeals.setText(Utils.categoryBtnList.get(categoryPostion)
					.getC_name());
		}
	}

	/**
	 * Display Retailer's subcategories list
	 * 
	 * @param categoryid
	 * @param retailerSubCategoryBtnList
	 * @param categoryPostion
	 * @param store_id
	 */
	private void prepareLayout(final String categoryid,
			final ArrayList<RetailerSubCategory> retailerSubCategoryBtnList,
			final int categoryPostion, final String store_id) {
		// Calls prepareActionBar again, even though onCreate already prepared and hid the bar.
		Utils.prepareActionBar(WineSubCategoryActivity.this, true);
		Utils.hidePopupLoader();
		// prepare adapter
		BoozeItemRetailerSubCategoryAdapter adapter = new BoozeItemRetailerSubCategoryAdapter(
				WineSubCategoryActivity.this, retailerSubCategoryBtnList);
		// Find listview by its id and set the adapter in listview
		ListView lstQuantitys = (ListView) findViewById(R.id.grdQuantitys);
		lstQuantitys.setAdapter(adapter);
		lstQuantitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				position = pos;

				getQuantitiesBtnRetailerList(categoryid,
						retailerSubCategoryBtnList.get(pos)
								.getSubCategory_id(), store_id, pos,
						categoryPostion, "-1", retailerSubCategoryBtnList);
			}
		});
	}

	/**
	 * Starts an activity to display Sub categories by Category ID
	 * 
	 * @param category
	 *            Category ID
	 */
	protected void startItemActivity(String category) {
		Intent i = new Intent(getApplicationContext(), QuantitysActivity.class);
		i.putExtra("categoryId", category);
		// "menu_btn" is forwarded only when this intent had it, so the next screen sees the same
		// flow.
		if (getIntent().hasExtra("menu_btn")) {
			i.putExtra("menu_btn", mButtonPressedId);
		}
		// Bundle.putExtra with a null String still stores the key, so the next screen's
		// containsKey test matches this one's.
		if (getIntent().getExtras().containsKey("retailer_from_map")) {
			i.putExtra("retailer_from_map", getIntent().getExtras()
					.getString("retailer_from_map"));
		}
		startActivity(i);
	}

	/**
	 * Starts an activity by passing category ID, subcategory ID, boozeby
	 * wineCategory ID to invoke subcategories with Grape or Country name
	 * 
	 * @param category
	 * @param wineCategory
	 * @param pos
	 * @param storeId
	 */
	protected void startItemActivity(String categoryPostion, String category,
			String wineCategory, int pos, String storeId) {
		Intent i = new Intent(getApplicationContext(),
				SubcategoriesActivity.class);
		i.putExtra("position", Integer.parseInt(categoryPostion));
		i.putExtra("SubCategory_Position", pos);
		i.putExtra("categoryid", category);
		i.putExtra("store_id", storeId);
		// The third argument is stored as "wineSubcategoryId". Depending on the caller, it holds a
		// wine button id, a fixed "1"/"2", or a retailer sub-category id.
		i.putExtra("wineSubcategoryId", wineCategory);
		if (getIntent().hasExtra("menu_btn")) {
			i.putExtra("menu_btn", mButtonPressedId);
		}
		if (getIntent().getExtras().containsKey("retailer_from_map")) {
			i.putExtra("retailer_from_map", getIntent().getExtras()
					.getString("retailer_from_map"));
		}
		startActivity(i);
	}

	/*
	 * @attributes public void from Action Bar for Popup Menu
	 * 
	 * 
	 * @returns Popup Call
	 */
	public void popUpMenu(View v) {
		// Uses the same menu choice as onCreateOptionsMenu, based on Utils.isSkip(), so the popup
		// and the action bar offer the same items.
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
				// Sends popup clicks through onOptionsItemSelected, so both menus share one
				// handler.
				return onOptionsItemSelected(item);

			}
		});
		// showing popup menu
		popup.show();

	}

	/*
	 * @attributes inflate Action Bar Menu
	 * 
	 * 
	 * @returns Menu Object
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		if (Utils.isSkip()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.skip_menu, menu);
		} else {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.update_logout_menu, menu);
		}

		return true;
	}

	/*
	 * @calls ActionBar Selected Item Yhis call invoked depending on Function
	 * 
	 * 
	 * @returns Handled or Default
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each case does its own work, and then the call always falls through to super. The method
		// returns whatever super returns, not a value of its own.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.onBackPressed();
			break;

		case R.id.info:
			startActivity(new Intent(getApplicationContext(),
					SettingsActivity.class));
			break;

		case R.id.updateProfile:
			// The loader shown here is hidden in onTaskCompleted once the profile response
			// arrives.
			Utils.showPopupLoader(this, getString(R.string.loading_tipple));
			profileApiCall();
			Log.e("inside updateProfile", "inside updateProfile");
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * @API call to get info about the user
	 * 
	 * 
	 * @return Void
	 */
	private void profileApiCall() {
		// Passes this activity as the receiver, so the result comes back through onTaskCompleted
		// with PROFILE_API_REQUESTID.
		ProfileApi profileApi = new ProfileApi();
		profileApi.executeRequest(ApiConstant.PROFILE_API_REQUESTID, this);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// The session report runs only when Utils.isApplicationSentToBackground says the whole app
		// is leaving the foreground, not on every screen change.
		super.onStop();

		// Flurry
		if (Utils.isApplicationSentToBackground(this)) {
			// Sends the start and end session times stored on MyApplication. The empty callback
			// means the server reply is ignored.
			new VellaLiaClient()
					.sendAppSessionDetails(WineSubCategoryActivity.this, Utils
							.getDeviceId(WineSubCategoryActivity.this),
							MyApplication.mStartSessionTime,
							MyApplication.mEndSessionTime,
							new WebAid.onDataRecievedListener() {

								@Override
								public void DataRecieved(String data) {

								}
							});
			MyApplication.activityStopped();
			FlurryAgent.onEndSession(this);

		}
	}

	/**
	 * Starts the retailers activity for an alcohol type, quantity and
	 * subcategory
	 * 
	 * @param alcohol_id
	 * @param quantity_id
	 * @param subcategory_id
	 */
	protected void startBoozeByTypeActivity(String alcohol_id,
			String quantity_id, String subcategory_id) {
		// Opens RetailersActivity with the keys "alcohol_id", "quantity_id" and "subcategory_id",
		// a different set from startRetailerBrandsActivity.
		Intent i = new Intent(getApplicationContext(),
				RetailersActivity.class);
		i.putExtra("alcohol_id", alcohol_id);
		i.putExtra("quantity_id", quantity_id);
		i.putExtra("subcategory_id", subcategory_id);
		startActivity(i);
	}

	/**
	 * Displays all quantities available by Alcohol ID and subcategory ID
	 * 
	 * @param categoryid
	 *            Alcohol category ID
	 * @param subcategoryid
	 *            - Filter/sort by ID
	 * @param storeid
	 *            Store Id
	 * @param pos
	 *            Position of the list
	 * @param categoryPostion
	 *            position of the category
	 * @param subCategoryBtnList
	 *            Sub category buttons list
	 */
	public void getQuantitiesBtnList(final String categoryid,
			final String subcategoryid, final String storeid, final int pos,
			final int categoryPostion,
			final ArrayList<WineCategoryModel> subCategoryBtnList) {
		// Download Json file from sever, parse the data & keeps in a list.
		VellaLiaClient client = new VellaLiaClient();
		// A single quantity skips the choice screen and opens deals or retailers straight away.
		// Several quantities open SubcategoriesActivity. A non-success status, an empty list or
		// any exception does nothing, and exceptions are only printed.
		client.downloadQuantityBtnJSon(WineSubCategoryActivity.this,
				categoryid, subcategoryid, new WebAid.onDataRecievedListener() {

					@Override
					public void DataRecieved(String data) {
						try {
							Gson gsonObject = new Gson();
							VellaLiaQuantitiesBtnModel vellaLiaQuantitiesBtnModel = gsonObject
									.fromJson(data,
											VellaLiaQuantitiesBtnModel.class);

							if ("success".equalsIgnoreCase(vellaLiaQuantitiesBtnModel
									.getStatus())
									&& vellaLiaQuantitiesBtnModel
											.getQuantities().size() > 0) {
								Utils.quantityBtnList = vellaLiaQuantitiesBtnModel
										.getQuantities();

								if (Utils.quantityBtnList.size() == 1) {
									// Outside the retailer map, and for any menu button but "2",
									// the single quantity opens TopChoicesDealsActivity. Otherwise
									// RetailersActivity opens with isFromWineCategory set.
									if (isFromRetailerMap == false && !"2".equalsIgnoreCase(mButtonPressedId)) {
										if (subcategoryid != null) {
											// A null subcategoryid is replaced by "0", and then
											// the store is sent as "0" too, instead of storeid.
											startTopDealsActivity(
													categoryid,
													Utils.quantityBtnList
															.get(0).getId(),
													subcategoryid, storeid);
										} else {
											startTopDealsActivity(
													categoryid,
													Utils.quantityBtnList
															.get(0).getId(),
													"0", "0");
										}

									} else {
										startRetailerBrandsActivity(
												storeid,
												categoryid,
												subcategoryid,
												Utils.quantityBtnList.get(0)
														.getId(), true);
									}

								} else {
									// Uses the tapped button's id from subCategoryBtnList as the
									// wine category, so pos must be a valid index into that list.
									startItemActivity(categoryPostion + "",
											categoryid, subCategoryBtnList.get(
													pos).getId(), pos, storeid);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});
	}
	
	/**
	 * Get retailer deals
	 * @param categoryid
	 * @param subcategoryid
	 * @param storeid
	 * @param pos
	 * @param categoryPostion
	 * @param winecategoryid
	 * @param retailerSubCategoryBtnList
	 */
	public void getQuantitiesBtnRetailerList(final String categoryid,
			final String subcategoryid, final String storeid, final int pos,
			final int categoryPostion, final String winecategoryid, final ArrayList<RetailerSubCategory> retailerSubCategoryBtnList) {
		// Download Json file from sever, parse the data & keeps in a list.
		VellaLiaClient client = new VellaLiaClient();
		// Same quantity download as getQuantitiesBtnList, but a single quantity goes to findDeals
		// and several go to SubcategoriesActivity.
		client.downloadQuantityBtnJSon(WineSubCategoryActivity.this,
				categoryid, subcategoryid, new WebAid.onDataRecievedListener() {

					@Override
					public void DataRecieved(String data) {
						try {
							Gson gsonObject = new Gson();
							VellaLiaQuantitiesBtnModel vellaLiaQuantitiesBtnModel = gsonObject
									.fromJson(data,
											VellaLiaQuantitiesBtnModel.class);
							if ("success".equalsIgnoreCase(vellaLiaQuantitiesBtnModel
									.getStatus())
									&& vellaLiaQuantitiesBtnModel
											.getQuantities().size() > 0) {
								Utils.quantityBtnList = vellaLiaQuantitiesBtnModel
										.getQuantities();
								if (Utils.quantityBtnList.size() == 1) {
									// Sends the device id, the session start time,
									// mButtonPressedId as the flow identifier, "0" as isFromFav
									// and Utils.id as the user id.
									findDeals(storeid, categoryid, subcategoryid,
											Utils.quantityBtnList.get(0).getId(), winecategoryid,
											Utils.getDeviceId(WineSubCategoryActivity.this),
											MyApplication.mStartSessionTime,mButtonPressedId,"0",String.valueOf(Utils.id));

								} else {
									// The retailer sub-category id is passed as the wine
									// sub-category id for the next screen.
									startItemActivity(categoryPostion + "",
											categoryid, retailerSubCategoryBtnList.get(
													pos).getSubCategory_id(), pos, storeid);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Uses camel-case keys ("categoryId", "storeId") and always puts "menu_btn", even when it is
	 * null.
	 */
	private void startTopDealsActivity(String categoryid, String quantityid,
			String subcategoryId, String storeid) {
		Intent i = new Intent(getApplicationContext(),
				TopChoicesDealsActivity.class);
		i.putExtra("subcategoryId", subcategoryId);
		i.putExtra("categoryId", categoryid);
		i.putExtra("quantityId", quantityid);
		i.putExtra("storeId", storeid);
		i.putExtra("menu_btn", mButtonPressedId);
		startActivity(i);
	}

	/**
	 * Opens RetailersActivity with the store, category, sub-category and quantity. It does not set
	 * "isFromWineCategory".
	 */
	private void startRetailerBrandsActivity(String store_id,
			String category_id, String subcategory_id, String quantity_id) {
		Intent i = new Intent(getApplicationContext(), RetailersActivity.class);
		i.putExtra("subcategoryId", subcategory_id);
		i.putExtra("category_id", category_id);
		i.putExtra("quantity_id", quantity_id);
		i.putExtra("store_id", store_id);
		startActivity(i);
	}

	/**
	 * Same as the four-argument version, plus the "isFromWineCategory" flag.
	 */
	private void startRetailerBrandsActivity(String store_id,
			String category_id, String subcategory_id, String quantity_id, Boolean isFromWineCategory) {
		Intent i = new Intent(getApplicationContext(), RetailersActivity.class);
		i.putExtra("subcategoryId", subcategory_id);
		i.putExtra("category_id", category_id);
		i.putExtra("quantity_id", quantity_id);
		i.putExtra("store_id", store_id);
		i.putExtra("isFromWineCategory", isFromWineCategory);
		startActivity(i);
	}
	
	/**
	 * Downloads the deals and opens the retailer brands screen
	 * 
	 * @param store_id
	 *            Store ID
	 * @param category_id
	 * @param sub_categoryid
	 * @param quantity_id
	 */
	protected void findDeals(final String store_id, final String category_id,
			final String sub_categoryid, final String quantity_id,
			final String winecategory_id, final String device_id,
			final String startSesion_id, final String flowIdentifier, final String isFromFav, final String userId) {
		// The deals go into the shared Utils.storeDealResponseDataList and are not put in the
		// intent. DtcRetailerBrandsActivity receives only the four ids, and only when the list is
		// non-empty.
		VellaLiaClient client = new VellaLiaClient();

		client.downloadProductQuantityDealsJSon(WineSubCategoryActivity.this,
				store_id, category_id, sub_categoryid, quantity_id, winecategory_id, device_id, startSesion_id, flowIdentifier, isFromFav, userId,
				new WebAid.onDataRecievedListener() {

					@Override
					public void DataRecieved(String data) {
						try {
							/*
							 * Hide Loder since we have data in the JSON
							 * Then parsing the JSON data
							 */
							Utils.hidePopupLoader();
							Gson gsonObject = new Gson();
							VellaLiaDealsListModel storeDealResponseDataModel = gsonObject
									.fromJson(data,
											VellaLiaDealsListModel.class);

							// A non-success status or an empty deal list opens nothing. The loader
							// is already hidden, so the user stays here.
							if ("success".equalsIgnoreCase(storeDealResponseDataModel
									.getStatus())) {
								if (storeDealResponseDataModel
										.getStoreDealResponseData().size() > 0) {
									Utils.hidePopupLoader();
									Utils.storeDealResponseDataList = storeDealResponseDataModel
											.getStoreDealResponseData();

									Intent intent = new Intent(
											WineSubCategoryActivity.this,
											DtcRetailerBrandsActivity.class);
									intent.putExtra("store_id", store_id);
									intent.putExtra("category_id", category_id);
									intent.putExtra("sub_categoryid",
											sub_categoryid);
									intent.putExtra("quantity_id", quantity_id);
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
	 * Display Wine Deals from Top Choices
	 * @param store_id
	 * @param category_id
	 * @param sub_categoryid
	 * @param quantity_id
	 * @param winecategory_id
	 * @param device_id
	 * @param startSession_id
	 * @param flowIdentifier
	 */
	protected void showDeals(final String store_id, final String category_id,
			final String sub_categoryid, final String quantity_id,
			final String winecategory_id, final String device_id,
			final String startSession_id, final String flowIdentifier, final String isFromFav, final String userId) {
		// Same download as findDeals, but the result opens TopChoicesDealsActivity. That intent
		// also carries the wine category, isFromWineCategory=true and "menu_btn".
		VellaLiaClient client = new VellaLiaClient();

		client.downloadProductQuantityDealsJSon(WineSubCategoryActivity.this,
				store_id, category_id, sub_categoryid, quantity_id, winecategory_id, device_id, startSession_id, flowIdentifier, isFromFav, userId,
				new WebAid.onDataRecievedListener() {

					@Override
					public void DataRecieved(String data) {
						try {
							/*
							 * Hide Loder since we have data in the JSON
							 * Then parsing the JSON data
							 */
							Utils.hidePopupLoader();
							Gson gsonObject = new Gson();
							VellaLiaDealsListModel storeDealResponseDataModel = gsonObject
									.fromJson(data,
											VellaLiaDealsListModel.class);

							if ("success".equalsIgnoreCase(storeDealResponseDataModel
									.getStatus())) {
								if (storeDealResponseDataModel
										.getStoreDealResponseData().size() > 0) {
									Utils.hidePopupLoader();
									Utils.storeDealResponseDataList = storeDealResponseDataModel
											.getStoreDealResponseData();
									Intent intent = new Intent(WineSubCategoryActivity.this, TopChoicesDealsActivity.class);
									intent.putExtra("storeId", store_id);
									intent.putExtra("categoryId", category_id);
									intent.putExtra("subcategoryId", sub_categoryid);
									intent.putExtra("quantityId", quantity_id);
									intent.putExtra("winecategory_id", winecategory_id);
									intent.putExtra("isFromWineCategory", true);
									intent.putExtra("menu_btn", mButtonPressedId);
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
	 * To get Sub categories idea of wine list
	 * 
	 * @param categoryId
	 */
	public void getWineRetailerSubCategoryBtnList(final String categoryId) {
		// Only refreshes Utils.wineSubCategoryBtnList and leaves the list on screen alone. An
		// empty or failed response keeps the previous shared list.
		VellaLiaClient client = new VellaLiaClient();
		client.downloadWineSubCategoryBtnJSon(WineSubCategoryActivity.this,
				categoryId, new WebAid.onDataRecievedListener() {

					@Override
					public void DataRecieved(String data) {
						try {
							Utils.hidePopupLoader();
							Gson gsonObject = new Gson();
							VellaLiaWineCategoryBtnModel vellaLiaWineCategoryBtnModel = gsonObject
									.fromJson(data,
											VellaLiaWineCategoryBtnModel.class);

							if ("success".equalsIgnoreCase(vellaLiaWineCategoryBtnModel
									.getStatus())) {
								if (vellaLiaWineCategoryBtnModel
										.getWineCategoryMenus().size() > 0) {
									Utils.wineSubCategoryBtnList = vellaLiaWineCategoryBtnModel
											.getWineCategoryMenus();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Displays all quantities available by Alcohol ID and subcategory ID
	 * 
	 * @param categoryid
	 *            Alcohol category ID
	 * @param subcategoryid
	 *            - Filter/sort by ID
	 * @param storeid
	 *            Store Id
	 * @param pos
	 *            Position of the list
	 * @param categoryPostion
	 *            position of the category
	 */
	public void getQuantitiesBtnRetailerAllList(final String categoryid,
			final String subcategoryid, final String storeid, final int pos,
			final int categoryPostion, final String winecategory_id) {
		// Download Json file from sever, parse the data & keeps in a list.
		Utils.showPopupLoader(WineSubCategoryActivity.this, "Loading...");
		VellaLiaClient client = new VellaLiaClient();
		client.downloadQuantityBtnJSon(WineSubCategoryActivity.this,
				categoryid, subcategoryid, new WebAid.onDataRecievedListener() {

					@Override
					public void DataRecieved(String data) {
						try {
							Utils.hidePopupLoader();
							Gson gsonObject = new Gson();
							VellaLiaQuantitiesBtnModel vellaLiaQuantitiesBtnModel = gsonObject
									.fromJson(data,
											VellaLiaQuantitiesBtnModel.class);

							if ("success".equalsIgnoreCase(vellaLiaQuantitiesBtnModel
									.getStatus())
									&& vellaLiaQuantitiesBtnModel
											.getQuantities().size() > 0) {
								// Only the first quantity is used, whatever the size of the list.
								// For example, with three quantities the deals are still fetched
								// for entry 0.
								Utils.quantityBtnList = vellaLiaQuantitiesBtnModel
										.getQuantities();
								// Normal path with any menu button but "2": showDeals with store
								// "0" and sub-category "0". Menu "3" (or retailer map): findDeals
								// for storeid. Otherwise, for example menu "2": RetailersActivity
								// with the given subcategoryid.
								if (isFromRetailerMap == false && !"2".equalsIgnoreCase(mButtonPressedId)) {
									showDeals("0", categoryid, "0", Utils.quantityBtnList
											.get(0).getId(), winecategory_id,
											Utils.getDeviceId(WineSubCategoryActivity.this),
											MyApplication.mStartSessionTime,mButtonPressedId,"0",String.valueOf(Utils.id));
								}else {
									if ("3".equalsIgnoreCase(mButtonPressedId)) {
									findDeals(storeid, categoryid, "0", Utils.quantityBtnList
											.get(0).getId(), winecategory_id,
											Utils.getDeviceId(WineSubCategoryActivity.this),
											MyApplication.mStartSessionTime,mButtonPressedId,"0",String.valueOf(Utils.id));
									} else {
										startRetailerBrandsActivity(storeid, categoryid, subcategoryid, Utils.quantityBtnList
												.get(0).getId(), true);
									}
								}
								
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's visibility to MyApplication, together with activityPaused below
		// and activityStopped in onStop.
		MyApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused();
	}

	@Override
	public void onTaskCompleted(final APIBaseClass responseObject,
			final int requestId) {
		// super runs first, and then the handling is posted to the UI thread so that dialogs and
		// activity starts happen on the main thread, whichever thread delivers the result.
		super.onTaskCompleted(responseObject, requestId);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (requestId) {
				case ApiConstant.PROFILE_API_REQUESTID:
					// The cast assumes the PROFILE_API_REQUESTID response object is a ProfileApi.
					final ProfileModel profileModel = ((ProfileApi) responseObject)
							.getResponse();
					// Code "200" opens UpdateProfileActivity with the profile fields. getAge(),
					// getSex() and getLocation() are used without null checks, so a missing part
					// throws here.
					if ("200".equalsIgnoreCase(profileModel.getCode())) {
						Log.e("update profile", "update profie"
								+ profileModel.getAge().getAge_in()
								+ "get id==" + profileModel.getAge().getId());
						Utils.hidePopupLoader();
						Intent intent = new Intent(
								WineSubCategoryActivity.this,
								UpdateProfileActivity.class);
						intent.putExtra("fname", profileModel.getFname());
						intent.putExtra("lanme", profileModel.getLname());
						intent.putExtra("email", profileModel.getEmail());
						intent.putExtra("age", profileModel.getAge().getId());
						intent.putExtra("sex", profileModel.getSex().getId());
						intent.putExtra("location", profileModel.getLocation()
								.getId());
						startActivity(intent);

					} else if ("401".equalsIgnoreCase(profileModel.getCode())) {
						Utils.hidePopupLoader();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Utils.showDialog(WineSubCategoryActivity.this,
										"Server Issue " + profileModel.getCode(), "OK",
										null, new Runnable() {

											@Override
											public void run() {

												// Clears all stored preferences, then blanks
												// "auth_token" and zeroes "id" again.
												VellaLiaPreference.getInstance()
														.clearAllPrefData();
												VellaLiaPreference.getInstance()
														.setStringValue(
																"auth_token",
																"");
												VellaLiaPreference.getInstance()
														.setIntValue(
																"id",
																0);
												GCMNotificationIntentService
														.removeAllNotification();
												// A session that is already closed is left alone.
												// With no active session, a new one is created, made
												// active and cleared, so any stored token
												// information is removed either way.
												Session session = Session
														.getActiveSession();
												if (session != null) {
													if (!session.isClosed()) {
														session.closeAndClearTokenInformation();
													}
												} else {
													session = new Session(
															WineSubCategoryActivity.this);
													Session.setActiveSession(session);

													session.closeAndClearTokenInformation();
												}
												Utils.hidePopupLoader();
												Intent intent = new Intent(
														WineSubCategoryActivity.this,
														LaunchActivity.class);
												startActivity(intent);
											}
										});
							}
						});

					} else {
						// Any other code shows a generic dialog whose action does nothing, so the
						// user stays on this screen.
						Utils.hidePopupLoader();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Utils.showDialog(WineSubCategoryActivity.this,
										"Server Issue", "OK",
										null, new Runnable() {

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
	 * Empty: this screen does nothing when the news feed update is called.
	 */
	@Override
	public void updateNewsFeed(){
		
	}
}
