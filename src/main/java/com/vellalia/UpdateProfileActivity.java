/*
 * Shows a profile-edit form whose spinner options come from the server. onCreate shows a loader,
 * resets the shared Utils age, sex and location lists to a single placeholder entry, sends the
 * GetFieldApi request and reads prefill values from the intent extras. When the field response
 * arrives in onTaskCompleted, the server items are appended and initializeUI binds the spinners
 * and prefills the form. Spinner picks update ageId, sexId and locationId, and submit validates
 * the form before sending UpdateProfileApi. A 401 from either request clears stored login data,
 * closes the Facebook session and opens LaunchActivity.
 */
package com.vellalia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.vellalia.adapters.AgeArrayAdapter;
import com.vellalia.adapters.LocationArrayAdapter;
import com.vellalia.adapters.SexArrayAdapter;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.GetFieldApi;
import com.vellalia.api.UpdateProfileApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.Age;
import com.vellalia.model.AgeSexLocationModel;
import com.vellalia.model.BaseModel;
import com.vellalia.model.Location;
import com.vellalia.model.Sex;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;

import java.util.ArrayList;

public class UpdateProfileActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    private EditText mFNameEditText, mLNameEditText, passwordEdittext, emailEditText;
    private TableRow passwordRow;
    private Button submitButton;
    /**
     * Trimmed form values, captured only when submit passes validation.
     */
    private String mFnameString, mLnameString, ageString, locationString, passwordString,
            sexString;
    /**
     * Ids of the chosen spinner items, sent with the update request. onItemSelected sets them from
     * the selected item's own id, and initializeUI also sets them from the prefill values.
     */
    private int ageId, sexId, locationId;
    private Spinner ageSpinner, sexSpinner, locationSpinner;
    /**
     * Prefill values from the intent extras. initializeUI calls equalsIgnoreCase on each of them,
     * so all must be non-null by the time the field response is handled.
     */
    private String mFnameGetData, mLnameGetData, emailGetData, ageGetData, locationGetData,
            genderGetData;
    /**
     * 1 when Utils.fromActivity equals "FB" (ignoring case), otherwise 0. It is passed to
     * UpdateProfileApi as the last argument.
     */
    private int isFb = 0;
    private BaseModel baseModel;
    private AgeSexLocationModel ageSexLocationModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_profile);
        Utils.prepareActionBar(this, true);
        getSupportActionBar().hide();
        // The loader stays up until one of the response branches in onTaskCompleted hides it.
        Utils.showPopupLoader(UpdateProfileActivity.this, getString(R.string.loading_tipple));
        // Seeds the placeholder lists and starts the field request. The form is only bound once
        // that response is handled.
        getAgeSexLocationFromServer();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mFnameGetData = extras.getString("fname");
            // The last name is read under the key "lanme", so callers must put it under that exact
            // key.
            mLnameGetData = extras.getString("lanme");
            emailGetData = extras.getString("email");
            ageGetData = extras.getString("age");
            locationGetData = extras.getString("location");
            genderGetData = extras.getString("sex");
            // Logs every prefill value except the last name.
            Log.e("fetchData", "fetcgData" + mFnameGetData + "=" + emailGetData + "=" + ageGetData + "="
                    + locationGetData + "=" + genderGetData);
        } else {
            Log.e("Profile Bundle null", "Fb Bundle null");
        }
        // Hides the hamburger menu view on this screen.
        findViewById(R.id.ham_menu).setVisibility(View.INVISIBLE);
    }

    private void getAgeSexLocationFromServer() {
        // Position 0 of each list is a "Please Select One" placeholder
        Age objAge = new Age("0", "Please Select One", "00.00", "00.00");
        ArrayList<Age> zeroPosAgelist = new ArrayList<Age>();
        zeroPosAgelist.add(objAge);
        // These are shared static lists. onTaskCompleted appends to them and initializeUI builds
        // its adapters from them.
        Utils.ageList = zeroPosAgelist;
        Sex objSex = new Sex("0", "Please Select One", "00.00", "00.00");
        ArrayList<Sex> zeroPosSexlist = new ArrayList<Sex>();
        zeroPosSexlist.add(objSex);
        Utils.sexList = zeroPosSexlist;
        Location objLocation = new Location("Please Select One", "0", "00.00", "00.00");
        ArrayList<Location> zeroPosLocationlist = new ArrayList<Location>();
        zeroPosLocationlist.add(objLocation);
        Utils.locationList = zeroPosLocationlist;
        GetFieldApi api = new GetFieldApi();
        // The reply reaches onTaskCompleted under GET_FIELD_API_REQUESTID.
        api.executeRequest(ApiConstant.GET_FIELD_API_REQUESTID, this);
    }

    private void initializeUI() {
        // Runs from the field response, and only when the location list came back non-empty. It
        // binds the views and spinner adapters, then applies the prefill values.
        isFb = 0;
        emailEditText = (EditText) findViewById(R.id.emailEdittext1);
        mFNameEditText = (EditText) findViewById(R.id.fNameEdittext);
        mLNameEditText = (EditText) findViewById(R.id.lNameEdittext);
        passwordRow = (TableRow) findViewById(R.id.passwordRow);
        // For non-Facebook users the password row is shown and the keyboard on last name moves to
        // the next field. For Facebook users the row's visibility is left alone and last name ends
        // input with Done.
        if (!Utils.fromActivity.equalsIgnoreCase("FB")) {
            passwordRow.setVisibility(View.VISIBLE);
            mLNameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            isFb = 0;
        } else {
            mLNameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            isFb = 1;
        }
        passwordEdittext = (EditText) findViewById(R.id.passwordEdittext);
        submitButton = (Button) findViewById(R.id.submitButtonUpdateProfile);

        ageSpinner = (Spinner) findViewById(R.id.ageSpinner);
        ageSpinner.setOnItemSelectedListener(this);
        locationSpinner = (Spinner) findViewById(R.id.locationSpinner);
        locationSpinner.setOnItemSelectedListener(this);
        sexSpinner = (Spinner) findViewById(R.id.sexSpinner);
        sexSpinner.setOnItemSelectedListener(this);

        // All three adapters share the Utils lists, so positions here match the indices seeded
        // with the placeholder at 0.
        AgeArrayAdapter ageAdapter = new AgeArrayAdapter(this, R.layout.spinner_row_item, Utils.ageList);
        ageSpinner.setAdapter(ageAdapter);

        SexArrayAdapter sexadapter = new SexArrayAdapter(this, R.layout.spinner_row_item, Utils.sexList);
        sexSpinner.setAdapter(sexadapter);

        LocationArrayAdapter locationadapter = new LocationArrayAdapter(this, R.layout.spinner_row_item,
                Utils.locationList);
        locationSpinner.setAdapter(locationadapter);

        submitButton.setOnClickListener(this);
        // An empty extra leaves the field as the layout set it.
        if (!emailGetData.equalsIgnoreCase("")) {
            emailEditText.setText(emailGetData);
        }
        if (!mFnameGetData.equalsIgnoreCase("")) {
            mFNameEditText.setText(mFnameGetData);
        }
        if (!mLnameGetData.equalsIgnoreCase("")) {
            mLNameEditText.setText(mLnameGetData);
        }
        if (!ageGetData.equalsIgnoreCase("")) {
            Log.e("AGE GET DATA", "AGE GET DATA=" + ageGetData);
            ageId = Integer.parseInt(ageGetData);
            // The age extra becomes a spinner position by subtracting 18. For example, "25" gives
            // ageId 7, which selects position 7. When the spinner reports that selection,
            // onItemSelected replaces ageId with that item's own id.
            ageId = ageId - 18;
            Log.e("Age id after reduce 18", "Age id after reduce 18" + ageId);
            ageSpinner.setSelection(ageId);
        }
        if (!locationGetData.equalsIgnoreCase("")) {
            Log.e("Location Select", "" + locationGetData);
            locationId = Integer.parseInt(locationGetData);
            // The location extra is used directly as the spinner position, so it must count the
            // placeholder at 0.
            locationSpinner.setSelection(locationId);
        }

        if (!genderGetData.equalsIgnoreCase("")) {
            Log.e("Sex Select", "" + genderGetData);
            // As with location, the sex extra is used directly as a spinner position.
            sexId = Integer.parseInt(genderGetData);
            sexSpinner.setSelection(sexId);
        }
    }

    public void onClick(View v) {
        // Only the submit button is handled.
        if (v.getId() == R.id.submitButtonUpdateProfile) {
            Log.e("Successfully submitButtonProfile", "Successfully submitButtonProfile");
            displayProfileData();
        }

    }

    private void displayProfileData() {
        // Reads and checks the form, then sends the update. Checks run in order (first name, last
        // name, sex, age, location), and only the first failure is reported, as a toast.
        boolean errorstring = false;
        mFnameString = mFNameEditText.getText().toString().trim();
        mLnameString = mLNameEditText.getText().toString().trim();
        passwordString = passwordEdittext.getText().toString().trim();
        Log.e("Age spinner id", "Age Spinner id==" + ageSpinner.getSelectedItemPosition());

        // The value is already trimmed, so an empty password stays an empty string.
        if (passwordString.length() == 0) {
            passwordString = "";
        }

        if (mFnameString.length() == 0) {
            Toast.makeText(this, "Please Enter First Name", Toast.LENGTH_LONG).show();
            mFNameEditText.requestFocus();
            errorstring = true;
        } else if (mLnameString.length() == 0) {
            Toast.makeText(this, "Please Enter Last Name", Toast.LENGTH_LONG).show();
            mLNameEditText.requestFocus();
            errorstring = true;
        } else if (sexSpinner.getSelectedItemPosition() == 0) {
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
            // These strings come from the items' toString. The request itself sends ageId, sexId
            // and locationId from onItemSelected.
            sexString = sexSpinner.getItemAtPosition(sexSpinner.getSelectedItemPosition()).toString();
            ageString = ageSpinner.getItemAtPosition(ageSpinner.getSelectedItemPosition()).toString();
            locationString = locationSpinner.getItemAtPosition(locationSpinner.getSelectedItemPosition()).toString();
            Log.e("FBLoginApiCall", "ageId==" + ageId + "LocationId==" + locationId + "sexId==" + sexId);
            UpdateProfileApiCall();
        }

    }

    private void UpdateProfileApiCall() {
        // Shows the loader, then builds the request. The email comes from the intent extra, not
        // from emailEditText. The loader is hidden in the PROFILE_UPDATE branch of
        // onTaskCompleted.
        Utils.showPopupLoader(UpdateProfileActivity.this, getString(R.string.loading_tipple));
        UpdateProfileApi updateApi = new UpdateProfileApi(mFnameString, mLnameString, emailGetData, passwordString,
                ageId, sexId, locationId, isFb);
        // Pushes the new profile to the application's getPulsate() object on the UI thread, and
        // queues this before the request is executed.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int gender, age;
                // Maps sex id to a gender flag: sexId 2 gives 0, and any other id (for example 1)
                // gives 1.
                if (sexId - 1 == 1)
                    gender = 0;
                else
                    gender = 1;

                // The age sent is ageId minus one. For example, ageId 8 gives ageText "7".
                age = Integer.parseInt(String.valueOf(ageId - 1));
                String ageText = String.valueOf(age);
                ((MyApplication) getApplication()).getPulsate().updateFirstName(mFnameString);
                ((MyApplication) getApplication()).getPulsate().updateLastName(mLnameString);
                ((MyApplication) getApplication()).getPulsate().updateEmail(emailGetData);
                Log.d("LOGR", "UPdate profile " + String.valueOf(ageId - 1));

                ((MyApplication) getApplication()).getPulsate().updateAge(ageText);
                ((MyApplication) getApplication()).getPulsate().updateGender(gender);

            }
        });
        updateApi.executeRequest(ApiConstant.PROFILE_UPDATE_API_REQUESTID, this);

    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // One listener serves all three spinners. The item's type decides which id is updated, and
        // the id is parsed from the item's id string, so the placeholder sets it to 0.
        Object obj = adapterView.getItemAtPosition(position);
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

    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {
        super.onTaskCompleted(responseObject, requestId);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (requestId) {
                    case ApiConstant.PROFILE_UPDATE_API_REQUESTID: {
                        Utils.hidePopupLoader();
                        // On code "200", shows the server message in a dialog and stores the
                        // trimmed first name under "user_name" and in Utils.userName.
                        baseModel = ((UpdateProfileApi) responseObject).getResponse();
                        if ("200".equalsIgnoreCase(baseModel.getCode())) {
                            Log.e("inside success", "Inside success");
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Utils.showDialog(UpdateProfileActivity.this, baseModel.getMessage(), "OK", null,
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            });
                                }
                            });
                            VellaLiaPreference.getInstance().setStringValue("user_name",
                                    mFnameString.trim());
                            Utils.userName = mFnameString.trim();

                        } else {
                            Log.e("inside else", "Inside else");
                            // On 401, a dialog shows the code. Its OK action wipes preferences,
                            // blanks the auth token and id, removes notifications, ends the
                            // Facebook session and opens LaunchActivity.
                            if (baseModel.getCode().equalsIgnoreCase("401")) {
                                    Utils.hidePopupLoader();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.showDialog(UpdateProfileActivity.this,
                                                    "Server Issue " + baseModel.getCode(), "OK", null, new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            VellaLiaPreference.getInstance().clearAllPrefData();
                                                            VellaLiaPreference.getInstance().setStringValue(
                                                                    "auth_token", "");
                                                            VellaLiaPreference.getInstance().setIntValue("id",
                                                                    0);
                                                            GCMNotificationIntentService.removeAllNotification();
                                                            // An open active session is closed with its token
                                                            // cleared. If there is no active session, a new one
                                                            // is made active and closed, so cached token data is
                                                            // still cleared.
                                                            Session session = Session.getActiveSession();
                                                            if (session != null) {
                                                                if (!session.isClosed()) {
                                                                    session.closeAndClearTokenInformation();
                                                                }
                                                            } else {
                                                                session = new Session(UpdateProfileActivity.this);
                                                                Session.setActiveSession(session);
                                                                session.closeAndClearTokenInformation();
                                                            }
                                                            Utils.hidePopupLoader();
                                                            Intent intent = new Intent(UpdateProfileActivity.this,
                                                                    LaunchActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    });
                                        }
                                    });
                            } else {
                                // Any other code just shows the server's message.
                                Utils.hidePopupLoader();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.showDialog(UpdateProfileActivity.this, baseModel.getMessage(), "OK", null,
                                                new Runnable() {

                                                    @Override
                                                    public void run() {
                                                    }
                                                });
                                    }
                                });

                            }

                        }

                        break;
                    }
                    case ApiConstant.GET_FIELD_API_REQUESTID: {
                        // The field lists arrive here.
                        ageSexLocationModel = ((GetFieldApi) responseObject).getResponse();
                        if ("200".equalsIgnoreCase(ageSexLocationModel.getCode())) {
                            Utils.hidePopupLoader();
                            // Each list is appended only when the server sent items. initializeUI
                            // runs only inside the location branch, so an empty location list
                            // leaves the form unbound, with no submit listener.
                            if (ageSexLocationModel.getAge().size() > 0) {
                                Log.e("AGE SISE", "AGE SIZE" + ageSexLocationModel.getAge().size());
                                // Appending after the placeholder puts server items at positions 1
                                // to n.
                                Utils.ageList.addAll(ageSexLocationModel.getAge());
                            }
                            if (ageSexLocationModel.getSex().size() > 0) {
                                Log.e("SEX SISE", "SEX SIZE" + ageSexLocationModel.getSex().size());
                                Utils.sexList.addAll(ageSexLocationModel.getSex());
                            }
                            if (ageSexLocationModel.getLocation().size() > 0) {
                                Log.e("LOCATION SISE", "LOCATION SIZE" + ageSexLocationModel.getLocation().size());
                                Utils.locationList.addAll(ageSexLocationModel.getLocation());
                                initializeUI();
                            }

                        } else {
                            if (ageSexLocationModel.getCode().equalsIgnoreCase("401")) {
                                    Utils.hidePopupLoader();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.showDialog(UpdateProfileActivity.this,
                                                    "Server Issue " + ageSexLocationModel.getCode(), "OK", null,
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            VellaLiaPreference.getInstance().clearAllPrefData();
                                                            VellaLiaPreference.getInstance().setStringValue(
                                                                    "auth_token", "");
                                                            VellaLiaPreference.getInstance().setIntValue("id",
                                                                    0);
                                                            GCMNotificationIntentService.removeAllNotification();
                                                            Session session = Session.getActiveSession();
                                                            if (session != null) {
                                                                if (!session.isClosed()) {
                                                                    session.closeAndClearTokenInformation();
                                                                }
                                                            } else {
                                                                session = new Session(UpdateProfileActivity.this);
                                                                Session.setActiveSession(session);
                                                                session.closeAndClearTokenInformation();
                                                            }
                                                            Utils.hidePopupLoader();
                                                            Intent intent = new Intent(UpdateProfileActivity.this,
                                                                    LaunchActivity.class);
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
                                        // This dialog shows the response code rather than a
                                        // message.
                                        Utils.showDialog(UpdateProfileActivity.this, ageSexLocationModel.getCode(),
                                                "OK", null, new Runnable() {

                                                    @Override
                                                    public void run() {
                                                    }
                                                });
                                    }
                                });

                            }

                        }

                        break;
                    }
                }
            }
        });

    }

    public void popUpMenu(View v) {
        // The skip menu is used when Utils.isSkip() is true, and the update/logout menu otherwise.
        // Item clicks are routed to onOptionsItemSelected, so popup and action-bar items share one
        // handler.
        PopupMenu popup = new PopupMenu(this, v);
        if (Utils.isSkip())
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home triggers onBackPressed, and every item is then also passed to the base class.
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

    @Override
    protected void onStop() {
        super.onStop();
        if (Utils.isApplicationSentToBackground(this)) {
            VellaLiaClient bwClient = new VellaLiaClient();
            bwClient.sendAppSessionDetails(UpdateProfileActivity.this, Utils.getDeviceId(UpdateProfileActivity.this),
                    MyApplication.mStartSessionTime, MyApplication.mEndSessionTime,
                    new WebAid.onDataRecievedListener() {
                        @Override
                        public void DataRecieved(String data) {

                        }
                    });
            MyApplication.activityStopped();
        }
    }
}
