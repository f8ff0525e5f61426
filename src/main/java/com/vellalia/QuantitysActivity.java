/*
 * Shows a list of quantity options for a chosen category and subcategory, then routes a tap to the
 * next screen according to the "menu_btn" flow id. onCreate reads the intent extras, filling
 * defaults ("0" for ids and store, "2" for the flow). Without "retailer_from_map" it downloads the
 * quantity list, parses it with Gson and keeps it in Utils.quantityBtnList. With that extra it
 * takes the list from Utils.vellaLiaRetailerProductDataList by category and subcategory position,
 * and each path fills the list through a prepareLayout overload. The options menu and popup open a
 * profile request; onTaskCompleted turns its 200 result into the update-profile screen and its 401
 * result into a full sign-out.
 */
package com.vellalia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vellalia.adapters.BoozeItemQuantityAdapter;
import com.vellalia.adapters.BoozeItemRetailerQuantityAdapter;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.ProfileApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.VellaLiaDealsListModel;
import com.vellalia.model.VellaLiaQuantitiesBtnModel;
import com.vellalia.model.ProfileModel;
import com.vellalia.model.RetailerQuantityModel;
import com.vellalia.model.RetailerQuatity;
import com.vellalia.model.RetailerSubCategory;
import com.vellalia.types.Quantity;
import com.vellalia.types.Subcategory;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;

import java.util.ArrayList;

public class QuantitysActivity extends BaseActivity 
{
	/**
	 * Read only by startBoozeByTypeActivity, for the subcategory id it forwards.
	 */
	private Subcategory item;
	/**
	 * The store id defaults to "0"; onCreate overwrites it and falls back to "0" again when the
	 * extra is missing.
	 */
	private String storeid="0", categoryid,subcategoryid;
    private ArrayList<RetailerQuantityModel> mRetailerQuantityModelList;
	/**
	 * Flow identifier from the "menu_btn" extra, or "2" when the extra is absent. It is forwarded
	 * with each launched screen and is the flowIdentifier sent by findDeals.
	 */
	private String mButtonPressedId;
    /**
     * Index into the subcategories of the chosen category in
     * Utils.vellaLiaRetailerProductDataList; it is 0 when the extra is absent.
     */
    private int subcategoryPos;
    /**
     * Kept as a String because it arrives as a string extra; it is parsed with Integer.parseInt
     * before being used as a list index.
     */
    private String categoryPos;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quantitys);
		Log.d("LOGR", "Quantities Activity");
		
		initBottombar(); 
		TextView mainCategory=(TextView) findViewById(R.id.maincategory);
		// The heading comes from a static field set by BoozeItemsActivity, not from this intent.
		mainCategory.setText(BoozeItemsActivity.selectedCategory);
        MyApplication.activityResumed();
        Utils.checkInternetConnectivity(this);


		Utils.prepareActionBar(this,true);

		Log.d("LOGR","About to set category");
		// getExtras() is dereferenced directly, so this screen expects to be started with extras.
		categoryid=getIntent().getExtras().getString("categoryId");
        subcategoryPos=getIntent().getIntExtra("SubCategory_Position",0);

        // Missing "Category_position" becomes "0", so the later parseInt gets a number in the
        // default case.
        if(getIntent().getStringExtra("Category_position")!=null) {
            categoryPos=getIntent().getStringExtra("Category_position");
        }else {
            categoryPos="0";
        }

		// The key here is "subCategoryId"; when it is absent the id becomes "0".
		if(getIntent().getExtras().getString("subCategoryId")!=null)
		{
			subcategoryid=getIntent().getExtras().getString("subCategoryId");
		}
		else
		{
			subcategoryid="0";
		}
		storeid = getIntent().getExtras().getString("Store_Selected_From_Map");
		if(storeid==null)
		{
			storeid="0";
		}
		if (getIntent().getExtras().containsKey("menu_btn"))
		{
			mButtonPressedId = getIntent().getExtras().getString("menu_btn");
		}
		else
		{
			mButtonPressedId = "2";
		}

		Log.d("LOGR", "cat " + categoryid + " subcat " + subcategoryid + " quant  store " + storeid);

        // Chooses the data path: the network download when the extra is absent, the in-memory
        // retailer data when it is present.
        if(!getIntent().getExtras().containsKey("retailer_from_map")){
            Log.e("not map", "not map");
            prepareSelectedBoozeItems(categoryid, subcategoryid, storeid);
        }else {
            // The list is taken from static data only when the flow id was passed and is not "2".
            // Example: Category_position "1" and SubCategory_Position 2 select the third
            // subcategory of the second category and use its quantity list.
            if(getIntent().getExtras().containsKey("menu_btn")&&!"2".equalsIgnoreCase(mButtonPressedId)) {
                mRetailerQuantityModelList=Utils.vellaLiaRetailerProductDataList.get(Integer.parseInt(categoryPos)).getSub_categories().get(subcategoryPos).getSubCategory_quantity();
            }

            Log.e("map", "map size=== " + mRetailerQuantityModelList.size());
            prepareLayout(storeid, categoryid, mRetailerQuantityModelList);
        }

		// Hidden last, after the retailer path's prepareLayout has called Utils.prepareActionBar,
		// so the bar ends up hidden on both paths.
		getSupportActionBar().hide();
	}


	private void prepareSelectedBoozeItems(final String categoryid, final String subcategoryid, final String storeid)
	{
		Utils.showPopupLoader(this,"LOADING");
		VellaLiaClient client = new VellaLiaClient();
		// The listener runs when the download finishes; until then the "LOADING" popup stays up.
		client.downloadQuantityBtnJSon(QuantitysActivity.this, categoryid, subcategoryid, new WebAid.onDataRecievedListener()
		{
			@Override
			public void DataRecieved(String data)
			{
				try
				{
					// The loader is hidden both here and in finally, so it also goes away when
					// parsing throws.
					Utils.hidePopupLoader();
					Gson gsonObject=new Gson();
					VellaLiaQuantitiesBtnModel vellaLiaQuantitiesBtnModel=gsonObject.fromJson(data,VellaLiaQuantitiesBtnModel.class);

					// The status is compared case-insensitively. Any other status, or an empty
					// quantity list, leaves the list view without an adapter and shows no message.
					if("success".equalsIgnoreCase(vellaLiaQuantitiesBtnModel.getStatus()))
					{	
						if(vellaLiaQuantitiesBtnModel.getQuantities().size()>0)
						{
							// Stored in a static field because the click handler below reads ids
							// from Utils.quantityBtnList rather than from its own parameter.
							Utils.quantityBtnList = vellaLiaQuantitiesBtnModel.getQuantities();

							prepareLayout(storeid, categoryid, subcategoryid, Utils.quantityBtnList);
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally 
				{
					Utils.hidePopupLoader();
				}
			}
		});
	}

	/**
	 * Fills the list for the downloaded-data path; the popup loader is hidden first in case it is
	 * still showing.
	 */
	private void prepareLayout(final String storeid, final String categoryid, final String subcategoryid, final ArrayList<RetailerQuatity> quantityBtnList)
	{
		Utils.hidePopupLoader();
		
		BoozeItemQuantityAdapter adapter = new BoozeItemQuantityAdapter(QuantitysActivity.this,quantityBtnList);
		ListView lstQuantitys = (ListView) findViewById(R.id.grdQuantitys);
		
		lstQuantitys.setAdapter(adapter);
        
		lstQuantitys.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
			{
				Utils.showPopupLoader(QuantitysActivity.this,"Loading Data...");

				// Re-reads the extra instead of mButtonPressedId, so this test is true only when
				// "menu_btn" was passed with the value "2"; the field's default of "2" does not
				// route here.
				if( (getIntent().getExtras().containsKey("menu_btn")) && ("2".equalsIgnoreCase(getIntent().getExtras().getString("menu_btn"))))
				{
					startRetailerBrandsActivity(storeid, categoryid, subcategoryid, quantityBtnList.get(pos).getId());
				}
				else
				{
					// A null subcategory id sends "0" for both the subcategory and the store
					// instead of the current values.
					if(subcategoryid!=null)
		    		{
		    			startTopDealsActivity(categoryid, Utils.quantityBtnList.get(pos).getId(), subcategoryid, storeid);
		    		}
		    		else
		    		{
		    			startTopDealsActivity(categoryid, Utils.quantityBtnList.get(pos).getId(), "0", "0");
		    		}
				}
			}
		});
	}

    /**
     * Fills the list for the map/retailer path with RetailerQuantityModel rows; unlike the other
     * overload it takes no subcategory id.
     */
    private void prepareLayout(final String store_id, final String category_id,final ArrayList<RetailerQuantityModel> retailerQuantityModelList) {
        Utils.prepareActionBar(this,true);

        Utils.hidePopupLoader();



        BoozeItemRetailerQuantityAdapter adapter = new BoozeItemRetailerQuantityAdapter(QuantitysActivity.this,retailerQuantityModelList);
        ListView lstQuantitys = (ListView) findViewById(R.id.grdQuantitys);

        lstQuantitys.setAdapter(adapter);

        lstQuantitys.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
            {

                // The reverse of the other overload's test: a "menu_btn" that is present and not
                // "2" downloads deals directly. The call sends "-1" as the wine category, "0" as
                // isFromFav, the session start time and Utils.id, with the category and
                // subcategory taken from the fields.
                if( (getIntent().getExtras().containsKey("menu_btn")) && !"2".equalsIgnoreCase(getIntent().getExtras().getString("menu_btn")))
                {
                    findDeals(store_id, categoryid, subcategoryid, retailerQuantityModelList.get(pos).getId(), "-1", Utils.getDeviceId(QuantitysActivity.this),
                            MyApplication.mStartSessionTime,mButtonPressedId, "0", String.valueOf(Utils.id));
                }
                else
                {


                    // This reads the extra keyed "subcategoryId" (lower-case c). When it is
                    // absent, the deals screen gets "0" as the subcategory.
                    if(getIntent().getExtras().getString("subcategoryId")!=null)
                    {
                        startTopDealsActivity(category_id, retailerQuantityModelList.get(pos).getId(), getIntent().getExtras().getString("subcategoryId"), "0");
                    }
                    else
                    {
                        startTopDealsActivity(category_id, retailerQuantityModelList.get(pos).getId(), "0", "0");
                    }
                }
            }
        });
    }

    /**
     * Shows a loader and opens the deals screen with the category, subcategory, quantity, store
     * and flow id; the loader is not hidden here.
     */
    private void startTopDealsActivity(String categoryid, String quantityid, String subcategoryId, String storeid)
    {
    	Utils.showPopupLoader(this,"Loading...");
  		
        Intent i = new Intent(getApplicationContext(),TopChoicesDealsActivity.class);
        i.putExtra("subcategoryId",subcategoryId);
        i.putExtra("categoryId",categoryid);
        i.putExtra("quantityId",quantityid);
        i.putExtra("storeId",storeid);
        i.putExtra("menu_btn",mButtonPressedId);
        startActivity(i);
    }

	/**
	 * The quantity's retailers are sent as a JSON string under "raw_json", together with alcohol,
	 * quantity and subcategory ids.
	 */
	protected void startBoozeByTypeActivity(Quantity quantity) 
	{
		String alcohol_id=getIntent().getExtras().getString("alcohol_id");		
		String quantity_id=quantity.getQuantity_id();
		String subcategory_id=item.getSubcategory_id();
		
		Intent i = new Intent(getApplicationContext(),RetailersActivity.class);
		i.putExtra("alcohol_id", alcohol_id);
	    i.putExtra("quantity_id", quantity_id);
	    i.putExtra("subcategory_id", subcategory_id);
	    i.putExtra("raw_json", quantity.getRetailers().toJSONString());
	    i.putExtra("menu_btn", mButtonPressedId);
	    startActivity(i);
	}
	
	
	
	public void popUpMenu(View v)
	{
		// The popup is anchored to v and offers the same menu choice as onCreateOptionsMenu.
		PopupMenu popup = new PopupMenu(QuantitysActivity.this, v);

	    if(Utils.isSkip())
	    {
	    	popup.getMenuInflater().inflate(R.menu.skip_menu, popup.getMenu());
	    }
	    else
	    {
	    	popup.getMenuInflater().inflate(R.menu.update_logout_menu, popup.getMenu());
	    }
	    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() 
	    {
	        @Override
	        public boolean onMenuItemClick(MenuItem item) 
	        {
	        	return onOptionsItemSelected(item);
	        }
	    });

	    popup.show();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
		// Returning true makes the inflated menu visible; which menu is used depends on
		// Utils.isSkip().
		if(Utils.isSkip())
	    {
	    	getMenuInflater().inflate(R.menu.skip_menu, menu);
	    }
	    else
	    {
	    	getMenuInflater().inflate(R.menu.update_logout_menu, menu);
	    }
		
		return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Shares its item handling with the popup menu; super.onOptionsItemSelected is called
		// after every item, handled or not.
		switch (item.getItemId())
		{
		case android.R.id.home:

			onBackPressed();
			break;
	
		case R.id.info:
			startActivity(new Intent(getApplicationContext(),SettingsActivity.class));
			break;
			
		case R.id.updateProfile:
            Utils.showPopupLoader(this, getString(R.string.loading_tipple));
            profileApiCall();
            Log.e("inside updateProfile", "inside updateProfile");
			break;

		}
		return super.onOptionsItemSelected(item);
	}
    // update profile call
    private void profileApiCall() {
        ProfileApi profileApi = new ProfileApi();
        profileApi.executeRequest(ApiConstant.PROFILE_API_REQUESTID, this);
    }
	
	/**
	 * Mixed key styles are used ("subcategoryId", "category_id", "quantity_id", "store_id"); the
	 * receiving screen must read these exact keys.
	 */
	private void startRetailerBrandsActivity(String store_id,String category_id,String subcategory_id,String quantity_id) {

        Intent i = new Intent(getApplicationContext(),RetailersActivity.class);
        i.putExtra("subcategoryId",subcategory_id);
        i.putExtra("category_id",category_id);
        i.putExtra("quantity_id",quantity_id);
        i.putExtra("store_id",store_id);
        i.putExtra("menu_btn", mButtonPressedId);
        startActivity(i);

	}


	/**
	 * Opens RetailerBrandsActivity with the store id under "Retailer_id".
	 */
	protected void startItemActivity(String storeId, String subcategory_id)
	{
		Intent i = new Intent(getApplicationContext(),RetailerBrandsActivity.class);
        i.putExtra("Retailer_id",storeId);
        i.putExtra("subcategory_id",subcategory_id);
        startActivity(i);
	}
	
	protected void onStart() 
	{
	    super.onStart();
	}

	/**
	 * Runs super first. Session details are reported only when Utils.isApplicationSentToBackground
	 * says the app left the foreground, not on every screen change, and the server reply is
	 * ignored.
	 */
	protected void onStop() 
	{
	    super.onStop();

	    if(Utils.isApplicationSentToBackground(this))
	    {
	    	VellaLiaClient client = new VellaLiaClient();
	    	client.sendAppSessionDetails(QuantitysActivity.this, Utils.getDeviceId(QuantitysActivity.this), 
	    								MyApplication.mStartSessionTime, MyApplication.mEndSessionTime, new WebAid.onDataRecievedListener()
	    	{
				@Override
				public void DataRecieved(String data)
				{
					
				}
	    	});
	    	
	    	
	    	// Marked after the session report is queued, followed by the end of the Flurry
	    	// session.
	    	MyApplication.activityStopped();
		    FlurryAgent.onEndSession(this);
        }
	}
	/**
	 * Downloads the deals for one store, category, subcategory and quantity. Only a "success"
	 * status with at least one deal stores the deals in Utils.storeDealResponseDataList and opens
	 * DtcRetailerBrandsActivity; any other reply just hides the loader and stays here.
	 */
	protected void findDeals(final String store_id, final String category_id, final String sub_categoryid, final String quantity_id, String winecategory_id, String device_id,
			String startSession_id, String flowIdentifier, String isFromFav, String userId) {
		VellaLiaClient client = new VellaLiaClient();
		client.downloadProductQuantityDealsJSon(QuantitysActivity.this, store_id, category_id, sub_categoryid, quantity_id, winecategory_id, 
										device_id, startSession_id, flowIdentifier, isFromFav, userId, new WebAid.onDataRecievedListener() {

			@Override
			public void DataRecieved(String data) {
				try {

                    // Hidden before parsing, so a failed parse or an empty result still removes
                    // the loader.
                    Utils.hidePopupLoader();
                    Gson gsonObject=new Gson();
                    VellaLiaDealsListModel storeDealResponseDataModel = gsonObject.fromJson(data,VellaLiaDealsListModel.class);

                    if("success".equalsIgnoreCase(storeDealResponseDataModel.getStatus())){
                        if(storeDealResponseDataModel.getStoreDealResponseData().size()>0){
                            Utils.hidePopupLoader();
                            // Set before startActivity so the static list already holds this
                            // result when the next screen starts.
                            Utils.storeDealResponseDataList = storeDealResponseDataModel.getStoreDealResponseData();

                            Intent intent = new Intent(QuantitysActivity.this, DtcRetailerBrandsActivity.class);
                            intent.putExtra("store_id", store_id);
                            intent.putExtra("category_id", category_id);
                            intent.putExtra("sub_categoryid", sub_categoryid);
                            intent.putExtra("quantity_id", quantity_id);
                            startActivity(intent);
                        }
                    }


				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}



	/**
	 * Each resume and pause is reported to MyApplication; onCreate also reports a resume.
	 */
	@Override protected void onResume(){
		super.onResume();
		MyApplication.activityResumed();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused();
	}

    @Override
    public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {
        super.onTaskCompleted(responseObject, requestId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (requestId) {
                    case ApiConstant.PROFILE_API_REQUESTID:
                        // The cast assumes a response with this request id came from a ProfileApi.
                        final ProfileModel profileModel = ((ProfileApi) responseObject).getResponse();

                        // On code "200" the profile is copied into extras; age, sex and location
                        // are sent as their ids, and the last name goes under the key "lanme".
                        if ("200".equalsIgnoreCase(profileModel.getCode())) {
                            Log.e("update profile", "update profie" + profileModel.getAge().getAge_in() + "get id==" + profileModel.getAge().getId());

                            Utils.hidePopupLoader();
                            Intent intent = new Intent(QuantitysActivity.this, UpdateProfileActivity.class);
                            intent.putExtra("fname", profileModel.getFname());
                            intent.putExtra("lanme", profileModel.getLname());
                            intent.putExtra("email", profileModel.getEmail());
                            intent.putExtra("age", profileModel.getAge().getId());
                            intent.putExtra("sex", profileModel.getSex().getId());
                            intent.putExtra("location", profileModel.getLocation().getId());

                            startActivity(intent);
                        } else if ("401".equalsIgnoreCase(profileModel.getCode())) {
                            Utils.hidePopupLoader();

                            QuantitysActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showDialog(QuantitysActivity.this, "Server Issue " + profileModel.getCode(), "OK", null, new Runnable() {
                                        @Override
                                        public void run() {
                                            // clear shared pref
                                            VellaLiaPreference.getInstance().clearAllPrefData();
                                            // Stored preferences are cleared, then auth_token is
                                            // set to "" and id to 0.
                                            VellaLiaPreference.getInstance().setStringValue("auth_token", "");
                                            VellaLiaPreference.getInstance().setIntValue("id", 0);

                                            // clear gcm notification
                                            GCMNotificationIntentService.removeAllNotification();
                                            //close facebook session
                                            Session session = Session.getActiveSession();
                                            // An open active Facebook session is closed and its
                                            // token cleared. When there is none, a new session is
                                            // made active and cleared, so the cached token is
                                            // removed either way.
                                            if (session != null) {
                                                if (!session.isClosed()) {
                                                    session.closeAndClearTokenInformation();
                                                }
                                            } else {
                                                session = new Session(QuantitysActivity.this);
                                                Session.setActiveSession(session);
                                                session.closeAndClearTokenInformation();
                                            }


                                            Utils.hidePopupLoader();
                                            // After sign-out the user is sent to LaunchActivity;
                                            // this activity is not finished here.
                                            Intent intent = new Intent(QuantitysActivity.this, LaunchActivity.class);
                                            startActivity(intent);


                                        }
                                    });
                                }
                            });

                        } else {
                            // Any other code shows a generic "Server Issue" dialog whose action
                            // does nothing.
                            Utils.hidePopupLoader();
                            QuantitysActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showDialog(QuantitysActivity.this, "Server Issue", "OK", null, new Runnable() {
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

    /**
     * Required override with an empty body; this screen has no news feed to update.
     */
    @Override
    public void updateNewsFeed() {

    }
}
