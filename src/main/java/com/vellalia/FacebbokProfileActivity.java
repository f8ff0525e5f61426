/*
 * Collects age, sex and location from a user who arrives from Facebook login, fills the three
 * spinners ahead of time from the intent extras, and then registers the user. The flow is:
 * onCreate reads the extras, initializeUI binds each spinner to a static list in Utils and
 * preselects matches through getIndex, and onItemSelected records the chosen item ids in ageId,
 * sexId and locationId. The submit button runs displayFBData, which validates the spinners and
 * then calls FBLoginApiCall. onTaskCompleted stores the returned token and user data and opens
 * MainMenuActivity. Pressing back abandons the signup: it closes the Facebook session and wipes
 * the stored preferences.
 */
package com.vellalia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.vellalia.adapters.AgeArrayAdapter;
import com.vellalia.adapters.LocationArrayAdapter;
import com.vellalia.adapters.SexArrayAdapter;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.RegisterApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.Age;
import com.vellalia.model.CreateUserModel;
import com.vellalia.model.Location;
import com.vellalia.model.Sex;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;

import java.util.ArrayList;

public class FacebbokProfileActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    private Button submitButton;
    private Spinner locationSpinner;
    private Spinner ageSpinner;
    private Spinner sexSpinner;
    private ArrayList<String> agelist;
    private String ageString;
    private String sexString;
    private String locationString;
    private String fnameGetData;
    private String lnameGetData;
    private String emailGetData;
    private String ageGetData;
    private String locationGetData;
    private String genderGetData;
    /**
     * The id of the currently selected item in each spinner, written by onItemSelected and sent by
     * FBLoginApiCall; each stays 0 until a selection callback for that spinner fires.
     */
    private int ageId;
    private int sexId;
    private int locationId;
    private CreateUserModel createUserModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebbook_profile);
        Utils.prepareActionBar(this, false);
        // The keys read here are fname, lname, email, age, location and gender; age, location and
        // gender are later matched against the spinner labels, not against ids.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fnameGetData = extras.getString("fname");
            lnameGetData = extras.getString("lname");
            emailGetData = extras.getString("email");
            ageGetData = extras.getString("age");
            locationGetData = extras.getString("location");
            genderGetData = extras.getString("gender");
            Log.e("fetchData", "fetcgData" + fnameGetData + "=" + emailGetData + "=" + ageGetData + "="
                    + locationGetData + "=" + genderGetData);
        } else {
            Log.e("Fb Bundle null", "Fb Bundle null");
        }
        // Must run after the extras are read, because initializeUI uses ageGetData,
        // locationGetData and genderGetData to preselect the spinners.
        initializeUI();
    }

    private void initializeUI() {
        submitButton = (Button) findViewById(R.id.submitButtonFbProfile);
        ageSpinner = (Spinner) findViewById(R.id.ageSpinnerFbProfile);
        locationSpinner = (Spinner) findViewById(R.id.locationSpinnerFbProfile);
        sexSpinner = (Spinner) findViewById(R.id.sexSpinnerFbProfile);
        ageSpinner.setOnItemSelectedListener(this);
        sexSpinner.setOnItemSelectedListener(this);
        locationSpinner.setOnItemSelectedListener(this);
        // Creating adapter for spinner
        AgeArrayAdapter ageAdapter = new AgeArrayAdapter(this, R.layout.spinner_row_item, Utils.ageList);
        ageSpinner.setAdapter(ageAdapter);

        SexArrayAdapter sexadapter = new SexArrayAdapter(this, R.layout.spinner_row_item, Utils.sexList);
        sexSpinner.setAdapter(sexadapter);
        LocationArrayAdapter locationadapter = new LocationArrayAdapter(this, R.layout.spinner_row_item,
                Utils.locationList);
        locationSpinner.setAdapter(locationadapter);
        submitButton.setOnClickListener(this);
        // An empty string means Facebook supplied no value, so the spinner keeps its default
        // position 0, which displayFBData treats as unselected.
        if (!ageGetData.equalsIgnoreCase("")) {
            Log.e("AGE GET DATA","AGE GET DATA="+ageGetData);
            Log.e("Age Select", "" + getIndex(ageSpinner, ageGetData));
            // Changing the selection makes the spinner call onItemSelected, and that callback is
            // what sets ageId; the string match alone does not set it.
            ageSpinner.setSelection(getIndex(ageSpinner, ageGetData));
        }
        if (!locationGetData.equalsIgnoreCase("")) {
            Log.e("Location Select", "" + getIndex(locationSpinner, locationGetData));
            locationSpinner.setSelection(getIndex(locationSpinner, locationGetData));
        }
        if (!genderGetData.equalsIgnoreCase("")) {
            Log.e("Sex Select", "" + getIndex(sexSpinner, genderGetData));
            sexSpinner.setSelection(getIndex(sexSpinner, genderGetData));
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitButtonFbProfile) {
            Log.e("Successfully submitButtonFbProfile", "Successfully submitButtonFbProfile");
            displayFBData();
        }

    }

    /**
     * Position 0 of each spinner is treated as the placeholder. The checks run in the order sex,
     * age, location, and only the first failure shows a toast. For example, with sex at position 2
     * and age at 0, the user sees "Please Select Age" and no request is sent.
     */
    private void displayFBData() {
        boolean errorstring = false;
        if (sexSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Please Select Sex", Toast.LENGTH_LONG).show();
            errorstring = true;
        } else if (ageSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Please Select Age", Toast.LENGTH_LONG).show();
            errorstring = true;
        } else if (locationSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Please Select Location", Toast.LENGTH_LONG).show();
            errorstring = true;
        }

        if (!errorstring) {
            Log.e("Successfully Submitted FacebookProfile", "Successfully Submitted FacebookProfile");
            // These strings come from the selected items, but the register request is built from
            // the ids that onItemSelected recorded.
            sexString = sexSpinner.getItemAtPosition(sexSpinner.getSelectedItemPosition()).toString();
            ageString = ageSpinner.getItemAtPosition(ageSpinner.getSelectedItemPosition()).toString();
            locationString = locationSpinner.getItemAtPosition(locationSpinner.getSelectedItemPosition())
                    .toString();
            Log.e("FBLoginApiCall","ageId=="+ageId+"LocationId=="+locationId+"sexId=="+sexId);
            FBLoginApiCall();

        }

    }

    /**
     * All three spinners share this listener, so the runtime type of the selected item decides
     * which id is updated. The id is parsed with Integer.parseInt, so a non-numeric id throws
     * NumberFormatException.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof Age) {
            Age age = (Age) obj;
            ageId = Integer.parseInt(age.getId());

        }
        if (obj instanceof Sex) {
            Sex sex = (Sex) obj;
            sexId = Integer.parseInt(sex.getId());

        }
        if (obj instanceof Location) {
            Location location = (Location) obj;
            locationId = Integer.parseInt(location.getId());
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Runs three scans, one for each model type, and only the scan whose type matches this
     * spinner's items can find a match. It compares case-insensitively against age_in, sex_type or
     * location_name. A later scan that matches would overwrite the index, but a spinner holds
     * items of one type. It returns 0 when nothing matches. For example, if item 1's sex_type is
     * "Male", passing "male" returns 1.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0, ageId, locationId, sexId;
        Log.e("Count", "Count" + spinner.getCount());
        Log.e("myString","myString==="+myString);
        for (int i = 0; i < spinner.getCount(); i++) {
            Object obj = spinner.getItemAtPosition(i);
            if (obj instanceof Age) {
                Age age = (Age) obj;
                ageId = Integer.parseInt(age.getId());
                String ageVal = age.getAge_in();
                Log.e("ageVal", "ageVal="+ageVal);
                if (ageVal.equalsIgnoreCase(myString)) {
                    index = i;
                    Log.e("index","index"+index);
                    break;
                }
            }
        }
        for (int i = 0; i < spinner.getCount(); i++) {
            Object obj = spinner.getItemAtPosition(i);
            if (obj instanceof Sex) {
                Sex sex = (Sex) obj;
                sexId = Integer.parseInt(sex.getId());
                String sexType = sex.getSex_type();
                Log.e("sexType","sexType"+sexType);
                if(sexType.equalsIgnoreCase(myString)){
                    index = i;
                    Log.e("index","index"+index);
                    break;
                }

            }
        }
        for (int i = 0; i < spinner.getCount(); i++) {
            Object obj = spinner.getItemAtPosition(i);
            if (obj instanceof Location) {
                Location location = (Location) obj;
                locationId = Integer.parseInt(location.getId());
                String locatinNAme=location.getLocation_name();
                Log.e("locatinNAme","locatinNAme"+locatinNAme);
                if(locatinNAme.equalsIgnoreCase(myString)){
                    index = i;
                    Log.e("index","index"+index);
                    break;
                }
            }
        }
        return index;
    }
    /**
     * Builds the register request from the Facebook names and email, an empty fourth argument, the
     * three selected ids, the constant 1, the device id, the version name, Utils.mlatitude and
     * Utils.mlongitude as strings, Utils.gcmId and "ANDROID". The reply comes back to
     * onTaskCompleted under REGISTER_API_REQUESTID, where both branches hide the loader shown
     * here.
     */
    private void FBLoginApiCall() {
        Utils.showPopupLoader(this, getString(R.string.loading_tipple));
        RegisterApi registerLogInApi = new RegisterApi(fnameGetData, lnameGetData,
                emailGetData, "", ageId, sexId, locationId, 1, Utils.getDeviceId(this), Utils.getVersionName(),
                String.valueOf(Utils.mlatitude), String.valueOf(Utils.mlongitude), Utils.gcmId, "ANDROID");

        registerLogInApi.executeRequest(ApiConstant.REGISTER_API_REQUESTID, this);
    }

    @Override
    public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {
        super.onTaskCompleted(responseObject, requestId);
        // Posts the handling to the UI thread, which is required because it shows dialogs and
        // starts activities, whatever thread the callback arrives on.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (requestId) {

                    case ApiConstant.REGISTER_API_REQUESTID:
                        createUserModel = ((RegisterApi) responseObject).getResponse();
                        // Success requires both a non-null user and the code "200". Any other
                        // reply shows the server message in a dialog whose OK action does nothing,
                        // so the user stays on this screen.
                        if (createUserModel.getUser() != null && "200".equalsIgnoreCase(createUserModel.getCode())) {

                            Utils.hidePopupLoader();
                            Log.e("Auth_token", "id==" + createUserModel.getUser().getId());
                            // Save Authentication token with SharedPrefrence
                            VellaLiaPreference.getInstance().setStringValue("auth_token", createUserModel.getUser().getApi_token());
                            VellaLiaPreference.getInstance().setIntValue("id", createUserModel.getUser().getId());
                            VellaLiaPreference.getInstance().setStringValue("user_name", createUserModel.getUser().getFname());
                            // Save Authentication token, User Name and ID in Static
                            // variable.
                            Utils.authTokenValue = createUserModel.getUser().getApi_token();
                            Utils.id = createUserModel.getUser().getId();
                            Utils.userName = createUserModel.getUser().getFname();
                            // Sends a local broadcast with the action "CLOSE_LANDINGPAGE" before
                            // MainMenuActivity starts, so any receiver registered for that action
                            // can close its screen.
                            Intent broadcastIntent = new Intent("CLOSE_LANDINGPAGE");
                            LocalBroadcastManager.getInstance(FacebbokProfileActivity.this.getBaseContext()).sendBroadcast(
                                    broadcastIntent);

                            Intent intent = new Intent(FacebbokProfileActivity.this, MainMenuActivity.class);
                            startActivity(intent);

                        } else {
                            Utils.hidePopupLoader();
                            Utils.showDialog(FacebbokProfileActivity.this, createUserModel.getMessage(), "OK", null,
                                    new Runnable() {

                                        @Override
                                        public void run() {
                                        }
                                    });

                        }

                        break;

                }
            }
        });
    }

    public void popUpMenu(View v) {

    }

    /**
     * Returns true without inflating anything, so the menu stays empty; the home button is still
     * handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateNewsFeed() {

    }

    /**
     * Leaving this screen cancels the signup. An open active Facebook session is closed and its
     * token cleared. If no session is active, a new one is created, made active and closed, which
     * clears any cached token. All stored preferences and GCM notifications are then removed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Session session = Session.getActiveSession();
        if (session != null) {

            if (!session.isClosed()) {
                Log.e("iniside FB Session isClosed not null", " isClosed Session not null");
                session.closeAndClearTokenInformation();

            }
        } else {

            session = new Session(this);
            Session.setActiveSession(session);
            session.closeAndClearTokenInformation();

        }
        // Remove authentication token and other stored values
        VellaLiaPreference.getInstance().clearAllPrefData();
        GCMNotificationIntentService.removeAllNotification();
    }
    /**
     * When the whole app moves to the background, reports the session start and end times for this
     * device and marks the activity as stopped; the server reply is ignored.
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
