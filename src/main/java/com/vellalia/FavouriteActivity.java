/*
 * Hosts a three-tab radio bar that swaps LiveNowFragment, MyListFragment or AddNewFragment into
 * main_menu_dynamic_layout, together with a menu offering Settings and Update Profile. Update
 * Profile fetches the profile through ProfileApi and, on code 200, opens UpdateProfileActivity
 * with its fields. On code 401 it clears the stored login and the Facebook session and returns to
 * LaunchActivity. In skip mode (Utils.isSkip) the greeting and both menus are suppressed.
 */
package com.vellalia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.ProfileApi;
import com.vellalia.fragment.AddNewFragment;
import com.vellalia.fragment.LiveNowFragment;
import com.vellalia.fragment.MyListFragment;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.ProfileModel;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;

public class FavouriteActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private TextView labelTextview;
    private RadioGroup radioGroup1;

    /**
     * Holds the most recent transaction; each tab switch begins and commits a new one.
     */
    private FragmentTransaction transaction;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourite_menu);
        Utils.prepareActionBar(this, true);
        initializeUi();
        initBottombar();
        setCurrentAsFavourite();
        // Shows the loader while the first tab's content loads.
        Utils.showPopupLoader(this, getString(R.string.loading_tipple));
        // The action bar is hidden right after being prepared; popUpMenu offers the same menu
        // items.
        getSupportActionBar().hide();
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called again on every return to this screen, not only at creation.
        setCurrentAsFavourite();
    }

    private void initializeUi() {
        // Live Now is loaded before the radio listener is registered, so the first content does
        // not depend on a check-change event.
        getLiveNowApiCall();
        radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        radioGroup1.setOnCheckedChangeListener(this);

          labelTextview = (TextView) findViewById(R.id.favouriteTv);
          // The greeting appears only outside skip mode and capitalises the first character of
          // Utils.userName; for example, "anna" becomes "Anna - your favourite products".
          if(!Utils.isSkip()){
          labelTextview.setText(Character.toString(Utils.userName.charAt(0)).toUpperCase()
                  + Utils.userName.substring(1) + " " + "-"
                  + " " + "your favourite products");
          }


    }

    private void getLiveNowApiCall() {
        LiveNowFragment mLiveNowFragment = new LiveNowFragment();
        transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment is in the container. No back-stack entry is added,
        // so pressing back does not return to the previous tab.
        transaction.replace(R.id.main_menu_dynamic_layout, mLiveNowFragment);
        transaction.commit();
    }

    private void getUserFavouriteListApiCall() {
        MyListFragment mMyListFragment = new MyListFragment();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_menu_dynamic_layout, mMyListFragment);
        transaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each tab shows the loader and then swaps its fragment in; ids not listed here are
        // ignored.
        switch (checkedId) {
            case R.id.radioLiveNow:
                Utils.showPopupLoader(this, getString(R.string.loading_tipple));
                getLiveNowApiCall();
                break;
            case R.id.radioMylist:
                Utils.showPopupLoader(this, getString(R.string.loading_tipple));
                getUserFavouriteListApiCall();
                break;

            case R.id.radioAddnew:
                Utils.showPopupLoader(this, getString(R.string.loading_tipple));
                FavouriteApiCall();
                break;

        }

    }

    private void FavouriteApiCall() {
        AddNewFragment mAddNewFragment = new AddNewFragment();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_menu_dynamic_layout, mAddNewFragment);
        transaction.commit();
    }

    @Override
    public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {
        super.onTaskCompleted(responseObject, requestId);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (requestId) {
                // On 200, the next screen receives names, email and the age, sex and location ids,
                // not their labels. On 401, the dialog's OK action clears the preferences, writes
                // auth_token as "" and id as 0, closes the Facebook session the same way
                // FacebbokProfileActivity.onBackPressed does, and opens LaunchActivity. Any other
                // code shows a dialog whose OK does nothing.
                case ApiConstant.PROFILE_API_REQUESTID:
                    ProfileModel profileModel = ((ProfileApi) responseObject).getResponse();
                    if ("200".equalsIgnoreCase(profileModel.getCode())) {
                        Log.e("update profile", "update profie"+profileModel.getAge().getAge_in()+"get id=="+profileModel.getAge().getId());
                        Utils.hidePopupLoader();
                        Intent intent = new Intent(FavouriteActivity.this, UpdateProfileActivity.class);
                        intent.putExtra("fname", profileModel.getFname());
                        intent.putExtra("lanme", profileModel.getLname());
                        intent.putExtra("email", profileModel.getEmail());
                        intent.putExtra("age", profileModel.getAge().getId());
                        intent.putExtra("sex", profileModel.getSex().getId());
                        intent.putExtra("location", profileModel.getLocation().getId());
                        startActivity(intent);
                    } else if ("401".equalsIgnoreCase(profileModel.getCode())) {
                        Utils.hidePopupLoader();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showDialog(FavouriteActivity.this, "Server Issue", "OK", null, new Runnable() {

                                    @Override
                                    public void run() {

                                        VellaLiaPreference.getInstance().clearAllPrefData();
                                        VellaLiaPreference.getInstance().setStringValue("auth_token", "");
                                        VellaLiaPreference.getInstance().setIntValue("id", 0);
                                        GCMNotificationIntentService.removeAllNotification();

                                        Session session = Session.getActiveSession();
                                        if (session != null) {
                                            if (!session.isClosed()) {
                                                session.closeAndClearTokenInformation();

                                            }
                                        } else {
                                            session = new Session(FavouriteActivity.this);
                                            Session.setActiveSession(session);
                                            session.closeAndClearTokenInformation();

                                        }

                                        Utils.hidePopupLoader();
                                        Intent intent = new Intent(FavouriteActivity.this, LaunchActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }

                        });

                    } else {
                        Utils.hidePopupLoader();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showDialog(FavouriteActivity.this, "Server Issue", "OK", null, new Runnable() {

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
     * Shows nothing in skip mode. Otherwise it inflates the same menu as the options menu and
     * routes clicks through onOptionsItemSelected, so both menus share one handler.
     */
    public void popUpMenu(View v) {
        PopupMenu popup = new PopupMenu(FavouriteActivity.this, v);
        if(!Utils.isSkip()){
        MenuInflater menuInflation = popup.getMenuInflater();
        menuInflation.inflate(R.menu.update_logout_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
        popup.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false in skip mode means no options menu is shown.
        if(Utils.isSkip()){
            return false;
        }else{
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.update_logout_menu, menu);
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.info:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;
            // The loader stays up until the ProfileApi reply reaches onTaskCompleted under
            // PROFILE_API_REQUESTID, where each branch hides it.
            case R.id.updateProfile:
                Utils.showPopupLoader(FavouriteActivity.this, getString(R.string.loading_tipple));
                profileApiCall();

                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    private void profileApiCall() {
        ProfileApi profileApi = new ProfileApi();
        profileApi.executeRequest(ApiConstant.PROFILE_API_REQUESTID, this);
    }

    @Override
    public void updateNewsFeed() {

    }

    /**
     * When the app goes to the background, reports the session start and end times for this device
     * and marks the activity as stopped; the server reply is ignored.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (Utils.isApplicationSentToBackground(this)) {
            new VellaLiaClient().sendAppSessionDetails(this, Utils.getDeviceId(this), MyApplication.mStartSessionTime,
                    MyApplication.mEndSessionTime, new WebAid.onDataRecievedListener() {

                        @Override
                        public void DataRecieved(String data) {

                        }
                    });
            MyApplication.activityStopped();

        }
    }
}
