/*
 * Shows a grid of drink categories and turns a tap into the next step: a subcategory screen, a
 * wine screen, a quantity screen, top deals, retailers, or a deal search. Downloads are parsed
 * with Gson and stored in static Utils lists before the next screen is started, so those lists are
 * shared state that later taps read by grid position. Most network calls show the popup loader and
 * hide it in their callback. The action bar depends on Utils.menuBtnMap, which is fetched first
 * when empty. The menu fetches the profile through ProfileApi, whose result comes back in
 * onTaskCompleted.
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
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vellalia.adapters.BoozeItemCategoryAdapter;
import com.vellalia.adapters.BoozeItemRetailerCategoryAdapter;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.ProfileApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.VellaLiaCategoriesBtnModel;
import com.vellalia.model.VellaLiaDealsListModel;
import com.vellalia.model.VellaLiaQuantitiesBtnModel;
import com.vellalia.model.VellaLiaWineCategoryBtnModel;
import com.vellalia.model.ProfileModel;
import com.vellalia.model.RetailerCategory;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.MenuUpdateUtility;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Grid of drink categories, in two modes. Without the "retailer_from_map" extra, categories are
 * downloaded from the server. With it, they come from Utils.vellaLiaRetailerProductDataList. The
 * "menu_btn" extra steers where a single-quantity pick leads: "2" opens RetailersActivity, "3"
 * runs a deal search, and any other value opens TopChoicesDealsActivity.
 */
public class BoozeItemsActivity extends BaseActivity {

	private TextView txtTellTheDocTextView;
	/**
	 * Static, so it keeps the last name tapped in the server-mode grid across instances; taps in
	 * the retailer-mode grid never change it.
	 */
	public static String selectedCategory="";

	/**
	 * Copied from the launching intent; used as the store id for the retailer-mode grid and
	 * forwarded to QuantitysActivity.
	 */
	private String Store_Selected_From_Map;
	/**
	 * The "menu_btn" extra, or null when absent; later steps compare it case-insensitively with
	 * "2" and "3".
	 */
	private String mButtonPressedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booze_items);
		Log.e("LOGR", "BoozeItemsActivity...");
		initBottombar();
		FlurryAgent.onPageView();
		
		
		// With exactly one menu button and an id other than "3", this screen becomes the home:
		// prepareActionBar gets false and setCurrentAsHome runs. Every other case passes true.
		if (Utils.menuBtnMap != null && Utils.menuBtnMap.size() != 0) {
			
			if (Utils.menuBtnMap.size() > 0
					&& Utils.menuBtnMap.size() == 1) {
				if("3".equalsIgnoreCase(Utils.getMenuButtonId()))
				{
					Utils.prepareActionBar(this, true);	
				}else{
					Utils.prepareActionBar(this, false);
					setCurrentAsHome();
				}
				
			} else {
				Utils.prepareActionBar(this, true);
			}

		} else {

			// A null or empty map is loaded first, and the same action-bar choice runs only after
			// the update succeeds, so until then the bar is not prepared.
			MenuUpdateUtility.setMenuBtnList(this,
					new MenuUpdateUtility.MenuUpdateListener() {
						@Override
						public void onSuccessfulUpdate() {
							if (Utils.menuBtnMap.size() > 0
									&& Utils.menuBtnMap.size() == 1) {
								
								if("3".equalsIgnoreCase(Utils.getMenuButtonId()))
								{
									Utils.prepareActionBar(BoozeItemsActivity.this, true);	
								}else{
									Utils.prepareActionBar(BoozeItemsActivity.this, false);
									setCurrentAsHome();
								}
							} else {
								Utils.prepareActionBar(BoozeItemsActivity.this,true);
							}

						}
					});
		}
		Utils.checkInternetConnectivity(this);
		
		// Precondition: the launching intent must carry extras, since getExtras() is dereferenced
		// directly here and in the start methods below.
		mButtonPressedId=getIntent().getExtras().getString("menu_btn");
		
		Store_Selected_From_Map=getIntent().getExtras().getString("Store_Selected_From_Map");
		System.out.println("mButtonPressedId == "+mButtonPressedId);
		
		if(!getIntent().getExtras().containsKey("retailer_from_map")){

			// When offline, only a dialog appears and the grid stays empty; nothing retries when
			// the connection returns.
			if (Utils.isOnline(this)) {
				setCategoryBtnList();
			} else {
				// onCreate already runs on the UI thread, so this runnable runs at once.
				runOnUiThread(new Runnable() {
					public void run() {
						Utils.showDialog(BoozeItemsActivity.this, getResources().getString(R.string.no_internet),
								"OK", null, new Runnable() {
									public void run() {
									}
								});
					}
				});
			}
		}else{
			
			if(getIntent().getExtras().containsKey("menu_btn") && !"2".equalsIgnoreCase(mButtonPressedId))
			{
				System.out.println("vellaLiaRetailerProductDataList ==== "+Utils.vellaLiaRetailerProductDataList.size());
			}
			// Retailer mode reads the static list prepared before this screen opened; it must not
			// be null.
			prepareLayout(Utils.vellaLiaRetailerProductDataList,Store_Selected_From_Map);
		}
		getSupportActionBar().hide();
	}

	

	/**
	 * The loader is hidden in finally, so a parse failure or a non-success status still clears it;
	 * in those cases no adapter is set.
	 */
	private void setCategoryBtnList() {
		Utils.showPopupLoader(this, getString(R.string.loading_tipple));
		new VellaLiaClient().downloadCategoryBtnJSon(this,
				new WebAid.onDataRecievedListener() {

					public void DataRecieved(String data) {
						try {

							Gson gsonObject = new Gson();

							VellaLiaCategoriesBtnModel vellaLiaCategoriesBtnModel = gsonObject
									.fromJson(data,
											VellaLiaCategoriesBtnModel.class);
							if ("success".equalsIgnoreCase(vellaLiaCategoriesBtnModel
									.getStatus())) {

								if (vellaLiaCategoriesBtnModel.getCategories()
										.size() > 0) {
									// An empty category list leaves the earlier
									// Utils.categoryBtnList in place, and prepareLayout below
									// still builds the grid from it.
									Utils.categoryBtnList = vellaLiaCategoriesBtnModel
											.getCategories();
									System.out.println("size=== "
											+ Utils.categoryBtnList.size());

								}
								prepareLayout();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							Utils.hidePopupLoader();
						}
					}
				});

	}

	/**
	 * In server mode every route passes store id "0", and the category id comes from getId().
	 */
	private void prepareLayout() {
		BoozeItemCategoryAdapter adapter = new BoozeItemCategoryAdapter(this,
				Utils.categoryBtnList);
		GridView gridview = (GridView) findViewById(R.id.grdItems);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long arg3) {
				// Reads the static list when the tap happens, so if another download replaced it,
				// pos indexes the new list.
				selectedCategory= Utils.categoryBtnList.get(pos).getC_name();
				if ("yes".equalsIgnoreCase(Utils.categoryBtnList.get(pos)
						.getHas_subcategory())) {
					// The substring test is case-sensitive: "Sparkling White Wine" matches, "red
					// wine" does not and goes to the plain subcategory screen.
					if (Utils.categoryBtnList.get(pos).getC_name()
							.contains("Red Wine")
							|| Utils.categoryBtnList.get(pos).getC_name()
									.contains("White Wine")) {

						startItemActivityforWineCategory(
								Utils.categoryBtnList.get(pos).getId(), pos,
								"0");

					} else {
						startItemActivityforSubCategory(Utils.categoryBtnList
								.get(pos).getId(), pos, "0");
					}

				} else {
					// No subcategories: quantities are fetched with subcategory "0" and store "0".
					getQuantitiesBtnList(Utils.categoryBtnList.get(pos)
							.getId(), "0", "0",pos);

				}

			}
		});
	}

	/**
	 * Each get(0) below needs non-empty sub_categories, wine_categories, bycountry and bygrape
	 * lists; an empty one throws inside the click handler.
	 */
	private void prepareLayout(
			final ArrayList<RetailerCategory> categoryBtnList,
			final String storeId) {
		BoozeItemRetailerCategoryAdapter adapter = new BoozeItemRetailerCategoryAdapter(
				this, categoryBtnList);
		GridView gridview = (GridView) findViewById(R.id.grdItems);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long arg3) {
				// The "" + concatenation turns a null id into "null", so both a null id and the
				// literal "0" or "null" mean the category has no subcategories. An id of 14
				// becomes "14" and passes.
				if (!"0".equalsIgnoreCase(""
						+ categoryBtnList.get(pos)
								.getSub_categories().get(0)
								.getSubCategory_id())
						&& !"null"
								.equalsIgnoreCase(""
										+ categoryBtnList
												.get(pos).getSub_categories()
												.get(0).getSubCategory_id())) {
					// && binds tighter than ||, so the test is (country "" and grape "") or
					// (country "null" and grape "null"). A mixed pair such as "" and "null", or a
					// real null name, which matches neither literal, leads to the wine download
					// instead.
					if (""
							.equalsIgnoreCase(categoryBtnList.get(pos).getWine_categories().get(0).getBycountry().get(0).getButton_name())
							&& ""
									.equalsIgnoreCase(categoryBtnList.get(pos).getWine_categories().get(0).getBygrape().get(0).getButton_name())
							|| "null"
									.equalsIgnoreCase(categoryBtnList.get(pos).getWine_categories().get(0).getBycountry().get(0).getButton_name())
							&& "null"
									.equalsIgnoreCase(categoryBtnList.get(pos).getWine_categories().get(0).getBygrape().get(0).getButton_name())) {

						startItemActivityforSubCategory(categoryBtnList.get(
								pos).getCategory_id(), pos, storeId);
					} else {
						getWineRetailerSubCategoryBtnList(
								categoryBtnList.get(pos).getCategory_id(), pos,
								storeId);
					}
				} else {
					// The list is passed along so that the multi-quantity branch reads the
					// category id from the retailer list, not from Utils.categoryBtnList.
					getQuantitiesBtnList(categoryBtnList, categoryBtnList.get(
							pos).getCategory_id(), "0", storeId,pos);

				}

			}
		});
	}

	/**
	 * The position is sent as a String, while the other start methods send an int under
	 * "position"; the "retailer_from_map" extra is forwarded only when this screen got it.
	 */
	protected void startItemActivityforQuantity(String categoryId,
			String subCategoryId,int pos) {
		Log.e("Category id == " + categoryId, "subcategory id == "
				+ subCategoryId);
		Intent i1 = new Intent(getApplicationContext(),
				QuantitysActivity.class);
		i1.putExtra("categoryId", categoryId);
		i1.putExtra("subcategoryId", subCategoryId);
		i1.putExtra("Category_position", ""+pos);
		i1.putExtra("Store_Selected_From_Map", Store_Selected_From_Map);
		i1.putExtra("menu_btn", mButtonPressedId);
		
		if(getIntent().getExtras().containsKey("retailer_from_map"))
		{
			i1.putExtra("retailer_from_map", getIntent().getExtras().getString("retailer_from_map"));		
		}
		startActivity(i1);
    }

	/**
	 * "position" is written under either condition; putting it twice stores the same int.
	 * "SubCategory_Position" is always -1 from this screen.
	 */
	protected void startItemActivityforSubCategory(String categoryid, int pos,
			String storeId) {

		Intent i1 = new Intent(getApplicationContext(),
				SubcategoriesActivity.class);
		i1.putExtra("categoryid", categoryid);
		i1.putExtra("store_id", storeId);
		i1.putExtra("SubCategory_Position", -1);
		if (getIntent().hasExtra("menu_btn")) {
			i1.putExtra("position", pos);
			i1.putExtra("menu_btn", getIntent().getStringExtra("menu_btn"));
		}

		if (getIntent().getExtras().containsKey("retailer_from_map")) {
			i1.putExtra("position", pos);
			i1.putExtra("retailer_from_map", getIntent().getExtras()
					.getString("retailer_from_map"));
		}
		startActivity(i1);
	}

	/**
	 * Unlike the subcategory start, no "SubCategory_Position" is sent; callers fill
	 * Utils.wineSubCategoryBtnList first on the retailer path.
	 */
	protected void startItemActivityforWineCategory(String categoryid, int pos,
			String storeId) {
		Intent i1 = new Intent(getApplicationContext(),
				WineSubCategoryActivity.class);
		i1.putExtra("categoryid", categoryid);
		i1.putExtra("store_id", storeId);
		if (getIntent().hasExtra("menu_btn")) {
			i1.putExtra("position", pos);
			i1.putExtra("menu_btn", mButtonPressedId);
		}

		if (getIntent().getExtras().containsKey("retailer_from_map")) {
			i1.putExtra("position", pos);
			i1.putExtra("retailer_from_map", getIntent().getExtras()
					.getString("retailer_from_map"));
		}
		startActivity(i1);
	}
	
	/**
	 * The popup uses the same skip-or-profile menu choice as onCreateOptionsMenu and forwards
	 * clicks to onOptionsItemSelected, so both menus share one handler.
	 */
	public void popUpMenu(View view){
		
		final PopupMenu popup = new PopupMenu(this, view);
		if(Utils.isSkip())
			popup.getMenuInflater().inflate(R.menu.skip_menu, popup.getMenu());
		else{
			popup.getMenuInflater().inflate(R.menu.update_logout_menu, popup.getMenu());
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
		if(Utils.isSkip())
			getMenuInflater().inflate(R.menu.skip_menu, menu);
		else{
			getMenuInflater().inflate(R.menu.update_logout_menu, menu);
		}
		
		return true;
	}

	/**
	 * The result of super is returned for every item, including the ones handled here.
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

	private void profileApiCall() {

		ProfileApi api = new ProfileApi();
		api.executeRequest(ApiConstant.PROFILE_API_REQUESTID, this);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Unlike the server variant, this one shows no loader of its own but still hides it in
	 * finally. A failed status, an empty list or a parse error leaves the user on this grid with
	 * no message.
	 */
	public void getQuantitiesBtnList(final ArrayList<RetailerCategory> categoryBtnList,String categoryid, String subcategoryid, final String storeid,final int pos) {

		new VellaLiaClient().downloadQuantityBtnJSon(this, categoryid,
				subcategoryid, new WebAid.onDataRecievedListener() {

					public void DataRecieved(String data) {
						try {

							Gson gsonObject = new Gson();

							VellaLiaQuantitiesBtnModel vellaLiaQuantitiesBtnModel = gsonObject
									.fromJson(data,
											VellaLiaQuantitiesBtnModel.class);

							if ("success"
									.equalsIgnoreCase(vellaLiaQuantitiesBtnModel
											.getStatus())
									&& vellaLiaQuantitiesBtnModel
											.getQuantities().size() > 0) {
								Utils.quantityBtnList = vellaLiaQuantitiesBtnModel
										.getQuantities();

								// A single quantity skips the quantity screen. mButtonPressedId
								// picks the target: "2" opens retailers, "3" searches deals, and
								// anything else, null included, opens top deals.
								if (Utils.quantityBtnList.size() == 1) {
									
																		
									if("2".equalsIgnoreCase(mButtonPressedId))
									{
										startRetailerBrandsActivity(storeid, categoryid, subcategoryid, Utils.quantityBtnList.get(0).getId(), "-1");
									}else if("3".equalsIgnoreCase(mButtonPressedId))
									{
										findDeals(storeid, categoryid, subcategoryid,
												Utils.quantityBtnList.get(0).getId(), "-1",
												Utils.getDeviceId(BoozeItemsActivity.this),
												MyApplication.mStartSessionTime,
												BoozeItemsActivity.this.mButtonPressedId, "0",
												String.valueOf(Utils.id));
									}else if (subcategoryid != null) {

										// Both callers in this class pass subcategory "0", never
										// null, so this call is the one they reach; in server mode
										// storeid is "0" as well.
										startTopDealsActivity(categoryid,
												Utils.quantityBtnList.get(0)
														.getId(), subcategoryid,
												storeid);
									} else {
										startTopDealsActivity(categoryid,
												Utils.quantityBtnList.get(0)
														.getId(), "0", "0");

									}
								} else {
									// For the only caller,
									// categoryBtnList.get(pos).getCategory_id() is the same id
									// passed as categoryid.
									startItemActivityforQuantity(
											categoryBtnList.get(pos).getCategory_id(), "0",pos);

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							Utils.hidePopupLoader();
						}
					}
				});

	}

	/**
	 * The routing matches the retailer variant above, except that the multi-quantity case reads
	 * getId() from the static Utils.categoryBtnList at response time.
	 */
	public void getQuantitiesBtnList(String categoryid, String subcategoryid,
			final String storeid,final int pos) {
		Utils.showPopupLoader(this, "Loading...");
		new VellaLiaClient().downloadQuantityBtnJSon(this, categoryid,
				subcategoryid, new WebAid.onDataRecievedListener() {

					public void DataRecieved(String data) {

						try {

							Gson gsonObject = new Gson();

							VellaLiaQuantitiesBtnModel vellaLiaQuantitiesBtnModel = gsonObject
									.fromJson(data,
											VellaLiaQuantitiesBtnModel.class);

							if ("success"
									.equalsIgnoreCase(vellaLiaQuantitiesBtnModel
											.getStatus())
									&& vellaLiaQuantitiesBtnModel
											.getQuantities().size() > 0) {
								Utils.quantityBtnList = vellaLiaQuantitiesBtnModel
										.getQuantities();

								if (Utils.quantityBtnList.size() == 1) {
																		
									if("2".equalsIgnoreCase(mButtonPressedId))
									{
										startRetailerBrandsActivity(storeid, categoryid, subcategoryid, Utils.quantityBtnList.get(0).getId(), "-1");
									}else if("3".equalsIgnoreCase(mButtonPressedId))
									{
										findDeals(storeid, categoryid, subcategoryid,
												Utils.quantityBtnList.get(0).getId(), "-1",
												Utils.getDeviceId(BoozeItemsActivity.this),
												MyApplication.mStartSessionTime,
												BoozeItemsActivity.this.mButtonPressedId, "0",
												String.valueOf(Utils.id));
									}else if (subcategoryid != null) {

										startTopDealsActivity(categoryid,
												Utils.quantityBtnList.get(0)
														.getId(), subcategoryid,
												storeid);
									} else {
										startTopDealsActivity(categoryid,
												Utils.quantityBtnList.get(0)
														.getId(), "0", "0");

									}
								} else {
									startItemActivityforQuantity(
											Utils.categoryBtnList.get(pos).getId(), "0",pos);

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							Utils.hidePopupLoader();
						}
					}
				});
	}

	/**
	 * These extras use camel-case keys ("categoryId", "storeId"), while
	 * startRetailerBrandsActivity and findDeals use snake-case keys; keep each set exactly as
	 * spelled.
	 */
	private void startTopDealsActivity(String categoryid,
			String quantityid, String subcategoryId, String storeid) {
		Intent i1 = new Intent(getApplicationContext(),
				TopChoicesDealsActivity.class);
		i1.putExtra("subcategoryId", subcategoryId);
		i1.putExtra("categoryId", categoryid);
		i1.putExtra("quantityId", quantityid);
		i1.putExtra("storeId", storeid);
		i1.putExtra("menu_btn", mButtonPressedId);
		startActivity(i1);
	}

	/**
	 * The wine screen opens only after a success status with at least one wine menu has been
	 * stored in Utils.wineSubCategoryBtnList; otherwise nothing happens.
	 */
	public void getWineRetailerSubCategoryBtnList(final String categoryId,
			final int pos, final String storeId) {
		Utils.showPopupLoader(this, "Loading Data....");
		new VellaLiaClient().downloadWineSubCategoryBtnJSon(this, categoryId,
				new WebAid.onDataRecievedListener() {

					public void DataRecieved(String data) {
						try {
							Utils.hidePopupLoader();
							Gson gsonObject = new Gson();

							VellaLiaWineCategoryBtnModel vellaLiaWineCategoryBtnModel = gsonObject
									.fromJson(data,
											VellaLiaWineCategoryBtnModel.class);
							if ("success".equalsIgnoreCase(vellaLiaWineCategoryBtnModel.getStatus())
									&& vellaLiaWineCategoryBtnModel
											.getWineCategoryMenus().size() > 0) {
								Utils.wineSubCategoryBtnList = vellaLiaWineCategoryBtnModel
										.getWineCategoryMenus();
								startItemActivityforWineCategory(categoryId, pos, storeId);
							}
						} catch (Exception e) {
							e.printStackTrace();

						} finally {
							Utils.hidePopupLoader();
						}

					}
				});
	}

		/**
		 * Callers here pass winecategory_id "-1". No "menu_btn" extra is forwarded, unlike the
		 * other start methods.
		 */
		private void startRetailerBrandsActivity(String store_id,
				String category_id, String subcategory_id, String quantity_id,
				String winecategory_id) {
			Intent i1 = new Intent(getApplicationContext(),
					RetailersActivity.class);
			i1.putExtra("subcategoryId", subcategory_id);
			i1.putExtra("category_id", category_id);
			i1.putExtra("quantity_id", quantity_id);
			i1.putExtra("store_id", store_id);
			i1.putExtra("winecategory_id", winecategory_id);
			startActivity(i1);
		}
	
	/**
	 * The download receives "0" and Utils.id directly rather than isFromFav and userId. On a
	 * success status with at least one deal, the deals are stored in
	 * Utils.storeDealResponseDataList and DtcRetailerBrandsActivity is opened with the four ids.
	 */
	protected void findDeals(final String store_id, String category_id,
			final String sub_categoryid, String quantity_id,
			String winecategory_id, String device_id, String startSession_id,
			String flowIdentifier, String isFromFav, String userId) {

		Utils.showPopupLoader(this, "Finding deals...");

		new VellaLiaClient().downloadProductQuantityDealsJSon(this, store_id,
				category_id, sub_categoryid, quantity_id, winecategory_id,
				device_id, startSession_id, flowIdentifier, "0",
				String.valueOf(Utils.id), new WebAid.onDataRecievedListener() {

					public void DataRecieved(String data) {
						try {
							// Hidden first in the callback, so the loader is gone even when the
							// status fails or parsing throws.
							Utils.hidePopupLoader();
							Gson gsonObject = new Gson();

							VellaLiaDealsListModel storeDealResponseDataModel = gsonObject
									.fromJson(data,
											VellaLiaDealsListModel.class);

							if ("success"
									.equalsIgnoreCase(storeDealResponseDataModel
											.getStatus())
									&& storeDealResponseDataModel
											.getStoreDealResponseData().size() > 0) {

								Utils.hidePopupLoader();
								Utils.storeDealResponseDataList = storeDealResponseDataModel
										.getStoreDealResponseData();
								Intent i = new Intent(BoozeItemsActivity.this,
										DtcRetailerBrandsActivity.class);
								i.putExtra("store_id", store_id);
								i.putExtra("category_id", category_id);
								i.putExtra("sub_categoryid", sub_categoryid);
								i.putExtra("quantity_id", quantity_id);
								startActivity(i);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}
	/**
	 * Reports each resume and pause to MyApplication.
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
	 * Only when Utils judges the whole app to be in the background are the session start and end
	 * times sent with the device id and the Flurry session ended; the server response is ignored.
	 */
	@Override
	protected void onStop() {
    	super.onStop();
    	if (Utils.isApplicationSentToBackground(this)) {
    		new VellaLiaClient().sendAppSessionDetails(this, Utils.getDeviceId(this),
    				MyApplication.mStartSessionTime, MyApplication.mEndSessionTime, new WebAid.onDataRecievedListener() {
    					@Override
    					public void DataRecieved(String response) {
    					}
    				});
    		MyApplication.activityStopped();
        	FlurryAgent.onEndSession(this);
        }
    }


	/**
	 * super runs first, then the response is handled on the UI thread. A "200" code opens the
	 * profile editor, "401" logs the user out after a dialog, and any other code shows a generic
	 * error.
	 */
	@Override
	public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {
		super.onTaskCompleted(responseObject, requestId);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (requestId) {
				case ApiConstant.PROFILE_API_REQUESTID: {
					final ProfileModel profileModel = ((ProfileApi) responseObject)
							.getResponse();
					// The nested age, sex and location objects are dereferenced below, so a "200"
					// response must include them.
					if ("200".equalsIgnoreCase(profileModel.getCode())) {
						Log.e("update profile", "update profie"
								+ profileModel.getAge().getAge_in()
								+ "get id==" + profileModel.getAge().getId());

						Utils.hidePopupLoader();
						
						Intent intent = new Intent(BoozeItemsActivity.this, UpdateProfileActivity.class);
						intent.putExtra("fname", profileModel.getFname());
						// The last name goes under the key "lanme"; keep that exact spelling on
						// both ends.
						intent.putExtra("lanme", profileModel.getLname());
						intent.putExtra("email", profileModel.getEmail());
						intent.putExtra("age", profileModel.getAge().getId());
						intent.putExtra("sex", profileModel.getSex().getId());
						intent.putExtra("location", profileModel.getLocation().getId());						
						startActivity(intent);						
						
					} else if ("401".equalsIgnoreCase(profileModel.getCode())) {
						Utils.hidePopupLoader();
						runOnUiThread(new Runnable() {
							public void run() {
								Utils.showDialog(BoozeItemsActivity.this,
										"Server Issue " + profileModel.getCode(),
										"OK", null, new Runnable() {
											public void run() {
												// On OK, stored preferences are cleared, the token
												// is blanked, the id is reset to 0 and notifications
												// are removed before the Facebook session is closed.
												VellaLiaPreference.getInstance().clearAllPrefData();
												VellaLiaPreference.getInstance().setStringValue("auth_token", "");
												VellaLiaPreference.getInstance().setIntValue("id",0 );
												GCMNotificationIntentService.removeAllNotification();
												
														// With no active session, a new Session on this
														// context is made active and closed, so any cached
														// token information is still cleared.
														final Session session = Session.getActiveSession();
														if (session != null) {

															if (!session.isClosed()) {
																//clearing facebook session
																session.closeAndClearTokenInformation();
															}
														}else{
															final Session session1 = new Session(BoozeItemsActivity.this);
															Session.setActiveSession(session1);
															session1.closeAndClearTokenInformation();
														}
													Utils.hidePopupLoader();	
													// Started without clearing flags, so this screen
													// stays on the back stack under LaunchActivity.
													Intent intent=new Intent(BoozeItemsActivity.this,LaunchActivity.class);
													startActivity(intent);
												
												}
										});
							}
						});
						
					}

					else {
						Utils.hidePopupLoader();
						runOnUiThread(new Runnable() {
							public void run() {
								Utils.showDialog(BoozeItemsActivity.this,
										"Server Issue", "OK", null,
										new Runnable() {
											public void run() 
											{
											}
										});
							}
						});
						
					}
					
				} 
					
					break;
				}
			}
		});
	}


/**
 * Overrides an inherited hook; this screen does nothing on it.
 */
@Override
public void updateNewsFeed() {
	
}
@Override
public void onBackPressed() {
	// With exactly one menu button, Back moves the task to the background instead of finishing.
	// Unlike the action-bar choice in onCreate, this ignores the menu button id, and the map must
	// not be null here.
	if (Utils.menuBtnMap.size() == 1)
		moveTaskToBack(true);
	else
		super.onBackPressed();
}

}
