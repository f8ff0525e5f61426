/*
 * Reads a store, category and quantity selection from the launching intent, downloads the matching
 * deals through VellaLiaClient and lists them, with a footer, through BoozeByTypeDealsAdapter. The
 * selection is kept in fields set in onCreate and read again by prepareLayout and findDeals. Each
 * successful non-empty download is also written to the shared static
 * Utils.storeDealResponseDataList. The options menu and the popup menu both go through
 * onOptionsItemSelected. Its profile item starts a ProfileApi request whose result returns through
 * onTaskCompleted, which opens the profile editor on code 200 or, on 401, clears stored login data
 * and returns to the launch screen.
 */
package com.vellalia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.vellalia.adapters.BoozeByTypeDealsAdapter;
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
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;

import java.util.ArrayList;

public class TopChoicesDealsActivity extends BaseActivity {

    /**
     * Filled from intent extras in onCreate with no defaults, so each is null when its extra is
     * absent; categoryid and quantityid are later handed to prepareLayout as they stand.
     */
    private String storeid, categoryid, quantityid;
    private LayoutInflater mLayoutInflater;
    /**
     * Stays "0" unless the launching intent carries a non-null subcategoryId extra.
     */
    private String subcategory_id = "0";
    /**
     * Boxed Boolean, forwarded both to the adapter and to DtcRetailerBrandsActivity in findDeals.
     */
    private Boolean isFromWineCategory = false;
    /**
     * Taken from the "menu_btn" extra and null without it; it is sent to the server as the flow
     * identifier and forwarded to the next screen.
     */
    private String mButtonPressedId;
    /**
     * "-1" when the intent has no winecategory_id extra; onCreate also resets it explicitly in
     * that case.
     */
    private String mWineCategoryId = "-1";
    /**
     * Inflated once in onCreate so that prepareLayout only has to attach it to the list.
     */
    private View mListviewFooterView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booze_by_type_deals);
        FlurryAgent.onPageView();
        Utils.prepareActionBar(this, true);
        Utils.checkInternetConnectivity(this);
        initBottombar();

        // getExtras() is dereferenced directly, so the activity must be started with at least one
        // extra or these lines throw a NullPointerException.
        if (null != getIntent().getExtras().getString("subcategoryId"))
            subcategory_id = getIntent().getExtras().getString("subcategoryId");
        // The containsKey checks keep the field defaults when an extra is missing, unlike the
        // three plain reads below.
        if (getIntent().getExtras().containsKey("isFromWineCategory"))
            isFromWineCategory = getIntent().getBooleanExtra("isFromWineCategory", false);
        if (getIntent().getExtras().containsKey("menu_btn"))
            mButtonPressedId = getIntent().getExtras().getString("menu_btn");

        if (getIntent().getExtras().containsKey("winecategory_id")) {
            mWineCategoryId = getIntent().getStringExtra("winecategory_id");
        } else {
            mWineCategoryId = "-1";
        }

        categoryid = getIntent().getExtras().getString("categoryId");
        quantityid = getIntent().getExtras().getString("quantityId");
        storeid = getIntent().getExtras().getString("storeId");

        if (mLayoutInflater == null)
            mLayoutInflater = LayoutInflater.from(this);

        // The footer is created before the download starts, so it already exists when the callback
        // reaches prepareLayout.
        mListviewFooterView = mLayoutInflater.inflate(R.layout.deals_footer_text_layout, null);

        // Starts the first download with "0" as isFromFav and the numeric Utils.id turned into a
        // String as the user id.
        prepareSelectedBoozeItems(storeid, categoryid, subcategory_id
                , quantityid, mWineCategoryId, Utils.getDeviceId(this), MyApplication.mStartSessionTime, mButtonPressedId,
                "0", String.valueOf(Utils.id));
        getSupportActionBar().hide();
    }

    /**
     * Downloads the deals for the selected booze item and shows them on this page
     *
     * @param store_id
     * @param category_id
     * @param sub_categoryid
     * @param quantity_id
     * @param winecategory_id
     * @param device_id
     * @param startSession_id
     * @param flow_identifier by default send button identity
     * @param isFromFav
     * @param userId
     */
    private void prepareSelectedBoozeItems(final String store_id, final String category_id,
                                           final String sub_categoryid, final String quantity_id,
                                           final String winecategory_id, final String device_id, final String startSession_id,
                                           final String flow_identifier, final String isFromFav, final String userId) {

        // The loader is hidden in the callback both at the start of the try and in finally, so it
        // is dismissed even when parsing throws.
        Utils.showPopupLoader(this, "Loading...");
        VellaLiaClient vellaLiaClient = new VellaLiaClient();
        vellaLiaClient.downloadProductQuantityDealsJSon(this, store_id, category_id, sub_categoryid,
                quantity_id, winecategory_id, device_id, startSession_id, flow_identifier, isFromFav, userId,
                new WebAid.onDataRecievedListener() {

                    @Override
                    public void DataRecieved(String data) {
                        try {
                            Utils.hidePopupLoader();
                            Gson gsonObject = new Gson();
                            VellaLiaDealsListModel storeDealResponseDataModel = gsonObject.fromJson(data, VellaLiaDealsListModel.class);
                            // The literal comes first, so a null status gives false instead of an
                            // exception; the check is case-insensitive, so "SUCCESS" also passes.
                            if ("success".equalsIgnoreCase(storeDealResponseDataModel.getStatus())) {
                                // An empty deal list leaves the screen with no adapter and no
                                // footer, and the loader is already hidden; a null list throws and
                                // lands in the catch below.
                                if (storeDealResponseDataModel.getStoreDealResponseData().size() > 0) {
                                    Utils.storeDealResponseDataList = storeDealResponseDataModel.getStoreDealResponseData();
                                    // Passes the fields categoryid, subcategory_id and quantityid
                                    // rather than this method's parameters; onCreate supplies the
                                    // same values for both, but winecategory_id comes from the
                                    // parameter.
                                    prepareLayout(Utils.storeDealResponseDataList, categoryid, subcategory_id,
                                            quantityid, winecategory_id);
                                }
                            }

                        } catch (Exception e) {
                            // Malformed JSON or missing fields are only logged, so the user sees
                            // an empty list.
                            e.printStackTrace();
                        } finally {
                            Utils.hidePopupLoader();
                        }
                    }
                });
    }

    /**
     * Adds the footer to the deals list and binds the store deals to it through the adapter
     *
     * @param storeDealResponseDataList
     */
    private void prepareLayout(final ArrayList<StoreDealResponseData> storeDealResponseDataList,
                               String categoryid, String subcategory_id, String quantityid,
                               String winecategory_id) {

        Utils.hidePopupLoader();
        // The flow identifier sent to the adapter is the menu_btn value from the intent.
        String flowIdentifier = mButtonPressedId;
        final ListView lstQuantitys = (ListView) findViewById(R.id.grdRetailers);
        // The footer is added before setAdapter, the order older Android versions require; each
        // call to prepareLayout adds the footer again.
        lstQuantitys.addFooterView(mListviewFooterView);
        BoozeByTypeDealsAdapter adapter = new BoozeByTypeDealsAdapter(this, storeDealResponseDataList,
                subcategory_id, isFromWineCategory, categoryid, quantityid, winecategory_id,
                Utils.getDeviceId(this), MyApplication.mStartSessionTime, flowIdentifier);
        lstQuantitys.setAdapter(adapter);

    }
    /**
     * Shows the same menu as the options menu, anchored to v, picked by Utils.isSkip(); clicks are
     * routed to onOptionsItemSelected so both menus act the same way.
     */
    public void popUpMenu(View v){
        PopupMenu popup = new PopupMenu(this, v);
        if(Utils.isSkip())
            popup.getMenuInflater().inflate(R.menu.skip_menu, popup.getMenu());
        else
            popup.getMenuInflater().inflate(R.menu.update_logout_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
        popup.show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Utils.isSkip() true inflates skip_menu, otherwise the update/logout menu; returning true
        // makes the menu show.
        if(Utils.isSkip())
            getMenuInflater().inflate(R.menu.skip_menu, menu);
        else
            getMenuInflater().inflate(R.menu.update_logout_menu, menu);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, updateProfile starts the profile request and info opens
        // SettingsActivity; every case, handled or not, still returns the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.updateProfile:
                // The loader stays up until onTaskCompleted hides it for whichever response code
                // arrives.
                Utils.showPopupLoader(this, getString(R.string.loading_tipple));
                profileApiCall();
                Log.e("inside updateProfile","inside updateProfile");
                break;

            case R.id.info:
                startActivity(new Intent(getApplicationContext(),SettingsActivity.class));
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * The request id lets onTaskCompleted recognise the reply; this activity is passed as the
     * receiver.
     */
    private void profileApiCall(){
        ProfileApi api = new ProfileApi();
        api.executeRequest(ApiConstant.PROFILE_API_REQUESTID, this);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only when Utils.isApplicationSentToBackground reports true are the session start and end
        // times sent, with the reply ignored, before MyApplication and Flurry are told the session
        // stopped.
        if (Utils.isApplicationSentToBackground(this)) {
            /* Call the api here for update end time */
            VellaLiaClient vellaLiaClient = new VellaLiaClient();
            vellaLiaClient.sendAppSessionDetails(this, Utils.getDeviceId(this),
                    MyApplication.mStartSessionTime, MyApplication.mEndSessionTime, new WebAid.onDataRecievedListener() {

                        @Override
                        public void DataRecieved(String data) {

                        }
                    });
            MyApplication.activityStopped();
            FlurryAgent.onEndSession(this);
        }
    }

    /**
     * Empty override: this screen takes no action on news feed updates.
     */
    @Override
	public void updateNewsFeed() { }

    /**
     * Runs the same download as prepareSelectedBoozeItems, with the store name in the loader text,
     * but on a non-empty success it stores the deals and opens DtcRetailerBrandsActivity with the
     * selection instead of filling this list.
     */
    public void findDeals(final String store_name, final String store_id, final String category_id,
                             final String sub_categoryid, final String quantity_id, final String winecategory_id,
                             final String device_id, final String startSession_id, final String flowIdentifier
                             , final String isFromFav, final String userId) {

        Utils.showPopupLoader(this, "Finding deals for " + store_name + "...");
        VellaLiaClient vellaLiaClient = new VellaLiaClient();
        vellaLiaClient.downloadProductQuantityDealsJSon(this, store_id, category_id, sub_categoryid,
                quantity_id, winecategory_id, device_id, startSession_id, flowIdentifier, isFromFav, userId,
                new WebAid.onDataRecievedListener() {

                    @Override
                    public void DataRecieved(String data) {
                        try {
                            Utils.hidePopupLoader();
                            Gson gsonObject = new Gson();
                            VellaLiaDealsListModel storeDealResponseDataModel = gsonObject.fromJson(data, VellaLiaDealsListModel.class);
                            if ("success".equalsIgnoreCase(storeDealResponseDataModel.getStatus())) {
                                if (storeDealResponseDataModel.getStoreDealResponseData().size() > 0) {
                                    Utils.hidePopupLoader();
                                    Utils.storeDealResponseDataList = storeDealResponseDataModel.getStoreDealResponseData();

                                    Intent mIntent = new Intent(TopChoicesDealsActivity.this, DtcRetailerBrandsActivity.class);
                                    // These extras use underscore keys such as store_id, unlike
                                    // the storeId and categoryId keys this activity reads in
                                    // onCreate.
                                    mIntent.putExtra("store_id", store_id);
                                    mIntent.putExtra("category_id", category_id);
                                    mIntent.putExtra("sub_categoryid", sub_categoryid);
                                    mIntent.putExtra("quantity_id", quantity_id);
                                    // The Boolean field is auto-unboxed here; it is never null
                                    // because it starts as false and is only set from
                                    // getBooleanExtra.
                                    mIntent.putExtra("isFromWineCategory", isFromWineCategory);
                                    mIntent.putExtra("menu_btn", mButtonPressedId);
                                    startActivity(mIntent);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported to MyApplication so it can track whether an activity is in
        // the foreground.
        MyApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }
    @Override
    public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {
        // The superclass handles the response first; runOnUiThread then makes sure the intents and
        // dialogs below run on the UI thread, whichever thread calls this method.
        super.onTaskCompleted(responseObject, requestId);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                switch (requestId) {
                    case ApiConstant.PROFILE_API_REQUESTID:
                        // The cast is valid because only profileApiCall uses
                        // PROFILE_API_REQUESTID, and it uses a ProfileApi.
                        final ProfileModel profileModel = ((ProfileApi) responseObject).getResponse();
                        // The response code is compared as a string, and "200" means the profile
                        // was fetched.
                        if ("200".equalsIgnoreCase(profileModel.getCode())) {
                            // getAge() is dereferenced here and below, so a 200 response without
                            // an age object throws inside this Runnable.
                            Log.e("update profile","update profie"+profileModel.getAge().getAge_in()+"get id=="+profileModel.getAge().getId());
                            Utils.hidePopupLoader();
                            Intent intent = new Intent(TopChoicesDealsActivity.this, UpdateProfileActivity.class);
                            intent.putExtra("fname",profileModel.getFname());
                            intent.putExtra("lanme",profileModel.getLname());
                            intent.putExtra("email",profileModel.getEmail());
                            // The age, sex and location ids are passed as extras rather than their
                            // display values.
                            intent.putExtra("age",profileModel.getAge().getId());
                            intent.putExtra("sex",profileModel.getSex().getId());
                            intent.putExtra("location",profileModel.getLocation().getId());
                            startActivity(intent);

                        } else if ("401".equalsIgnoreCase(profileModel.getCode())) {
                            Utils.hidePopupLoader();
                            TopChoicesDealsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showDialog(TopChoicesDealsActivity.this, "Server Issue " + profileModel.getCode(), "OK", null, new Runnable() {
                                        @Override
                                        public void run() {
                                            // After all preferences are cleared, auth_token is set
                                            // to "" and id to 0, so later reads find these exact
                                            // values rather than missing keys.
                                            VellaLiaPreference.getInstance().clearAllPrefData();
                                            VellaLiaPreference.getInstance().setStringValue("auth_token", "");
                                            VellaLiaPreference.getInstance().setIntValue("id", 0);
                                            GCMNotificationIntentService.removeAllNotification();
                                            // An open active Facebook session is closed and its
                                            // token cleared; if there is none, a new session is
                                            // made active and cleared so any cached token is
                                            // removed as well.
                                            Session mSession = Session.getActiveSession();
                                            if (mSession != null) {
                                                if (!mSession.isClosed()) {
                                                    mSession.closeAndClearTokenInformation();
                                                }
                                            } else {
                                                mSession = new Session(TopChoicesDealsActivity.this);
                                                Session.setActiveSession(mSession);
                                                mSession.closeAndClearTokenInformation();
                                            }
                                            Utils.hidePopupLoader();
                                            Intent intent = new Intent(TopChoicesDealsActivity.this, LaunchActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            });

                        } else {
                            // Any other code shows a plain "Server Issue" dialog whose OK action
                            // does nothing.
                            Utils.hidePopupLoader();
                            TopChoicesDealsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showDialog(TopChoicesDealsActivity.this, "Server Issue", "OK", null, new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    });
                                }
                            });
                        }
                        break;
                    // Other request ids are left to the superclass call above.
                    default:
                        break;
                }
            }
        });
    }
}
