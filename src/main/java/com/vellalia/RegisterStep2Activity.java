/*
 * Runs the second registration screen: it takes first and last name plus sex, age and location
 * from three spinners, and submits them with the e-mail and password passed in from
 * RegisterStep1Activity. onItemSelected records the numeric id of each spinner's current item in
 * mSexId, mAgeId and mLocationId. doRegister checks the inputs and hands those ids to
 * startRegisterApi, which also pushes name, e-mail, age and gender to the application's Pulsate
 * object before sending the request. onTaskCompleted stores the returned token, user id and first
 * name in preferences and in Utils statics, broadcasts "CLOSE_LANDINGPAGE" and opens
 * MainMenuActivity; on failure it shows the server message.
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
import android.widget.EditText;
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

public class RegisterStep2Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private EditText mFnameEditText;
	private EditText mLnameEdittext;
	private Button mSubmitButton;
	private Spinner mLocationSpinner;
	private Spinner mSexSpinner;
	private Spinner mAgeSpinner;

	/**
	 * Ids of the currently selected age, sex and location items, parsed in onItemSelected; each
	 * stays 0 until that listener has reported a selection for its spinner.
	 */
	private int mAgeId;
	private int mSexId;
	private int mLocationId;
	private String mFnameString;
	private String mLnameString;
	private String mAgeString;
	private String mSexString;
	private String mLocationString;
	/**
	 * E-mail and password come from step 1's intent extras; they stay null if the extras bundle is
	 * missing, and that null is passed on to the request as is.
	 */
	private String mEmailAddress;

	private String mPassword;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_step_two);
		Utils.prepareActionBar(this, true);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			mEmailAddress = bundle.getString("email_address");
			Log.e("Email","Email==="+mEmailAddress);
			mPassword = bundle.getString("password");
		}
		else{
			Log.e("Bundle null","Bundle null");
		}
		initializeUI();
		getSupportActionBar().hide();
	}

	private void initializeUI(){
		mFnameEditText = (EditText)findViewById(R.id.firstNameEdittext);
		mLnameEdittext = (EditText)findViewById(R.id.lastNameEdittext);
		mSubmitButton = (Button)findViewById(R.id.submitButtonSteptwo);
		mSubmitButton.setOnClickListener(this);
		
		
		
		mAgeSpinner = (Spinner)findViewById(R.id.ageSpinner);
		mAgeSpinner.setOnItemSelectedListener(this);
		// The three spinners share this activity as their listener and take their lists from
		// static lists in Utils; doRegister treats position 0 of each as nothing chosen.
		AgeArrayAdapter ageAdapter = new AgeArrayAdapter(this, R.layout.spinner_row_item, Utils.ageList);
		mAgeSpinner.setAdapter(ageAdapter);

		
		mLocationSpinner = (Spinner)findViewById(R.id.locationSpinner);
		mLocationSpinner.setOnItemSelectedListener(this);
		LocationArrayAdapter locationadapter = new LocationArrayAdapter(this, R.layout.spinner_row_item, Utils.locationList);
		mLocationSpinner.setAdapter(locationadapter);

		mSexSpinner = (Spinner)findViewById(R.id.sexSpinner);
		mSexSpinner.setOnItemSelectedListener(this);
		SexArrayAdapter sexadapter = new SexArrayAdapter(this, R.layout.spinner_row_item, Utils.sexList);
		mSexSpinner.setAdapter(sexadapter);
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submitButtonSteptwo) {
			Log.e("Successfully Registered","Successfully Registered");
			doRegister();
		}
	}

	private void doRegister(){
		
		// Checks run in a fixed order (first name, last name, sex, age, location) and stop at the
		// first failure, so only one toast is shown per click; the spinner checks move no focus.
		boolean errorstring = false;
		mFnameString = mFnameEditText.getText().toString().trim();
		mLnameString = mLnameEdittext.getText().toString().trim();
		
		if(mFnameString.length() == 0) {
			Toast.makeText(RegisterStep2Activity.this, "Please Enter First Name!", Toast.LENGTH_LONG).show();
			mFnameEditText.requestFocus();
			errorstring = true;	
		}
		else if(mLnameString.length() == 0) {
			Toast.makeText(RegisterStep2Activity.this, "Please Enter Last Name!", Toast.LENGTH_LONG).show();
			mLnameEdittext.requestFocus();
			errorstring = true;	
		}
		else if (mSexSpinner.getSelectedItemPosition() == 0) {
			Toast.makeText(RegisterStep2Activity.this, "Please Select Sex", Toast.LENGTH_LONG).show();
			errorstring = true;
		}
		
		else if (mAgeSpinner.getSelectedItemPosition() == 0) {
			Toast.makeText(RegisterStep2Activity.this, "Please Select Age", Toast.LENGTH_LONG).show();
			errorstring = true;
		}
		
		else if (mLocationSpinner.getSelectedItemPosition() == 0) {
			Toast.makeText(RegisterStep2Activity.this, "Please Select Location", Toast.LENGTH_LONG).show();
			errorstring = true;
		}	
		
		if (!errorstring) {
			// These display strings are stored in fields but not sent; the request uses the ids
			// captured by onItemSelected.
			mSexString = mSexSpinner.getItemAtPosition(mSexSpinner.getSelectedItemPosition()).toString();
			mAgeString = mAgeSpinner.getItemAtPosition(mAgeSpinner.getSelectedItemPosition()).toString();
			mLocationString = mLocationSpinner.getItemAtPosition(mLocationSpinner.getSelectedItemPosition()).toString();
			// is_fb is 0 and the device id fills the deviceType2 parameter; latitude and longitude
			// are the values stored in Utils, converted to text.
			startRegisterApi(mFnameString, mLnameString, mEmailAddress, mPassword, mAgeId, mSexId, mLocationId, 0, Utils.getDeviceId(this), Utils.getVersionName(), String.valueOf(Utils.mlatitude), String.valueOf(Utils.mlongitude));
		}
	}

	private void startRegisterApi(String firstName, String lastName, String email_address2, String password2, int ageId2,
			int sexId2, int locationId2, int is_fb, String deviceType2, String appVersion, String userLatitude, String userLongitude) {
		// The loader shown here is hidden in both branches of onTaskCompleted.
		Utils.showPopupLoader(this, getString(R.string.loading_tipple));
		RegisterApi registerApi = new RegisterApi(firstName, lastName, email_address2, password2, ageId2, sexId2, locationId2, is_fb, deviceType2, appVersion, userLatitude,  userLongitude, Utils.gcmId, "ANDROID");
		
		int gender;
		Log.d("LOGR", "Sexid2 "+(sexId2-1));
		Log.d("LOGR", "Register step 2 used");
		// Gender is 0 when sexId2 is 1 and 1 for any other id, including 0.
		if(sexId2==1){
			gender=0;
		}
		else{
			gender=1;
		}
		// Age goes to Pulsate as the id minus one, so an ageId2 of 3 gives "2"; the log above
		// prints sexId2 minus one in the same way.
		String age=String.valueOf((ageId2-1));
		
		((MyApplication) getApplication()).getPulsate().updateFirstName(firstName);
		((MyApplication) getApplication()).getPulsate().updateLastName(lastName);
		((MyApplication) getApplication()).getPulsate().updateEmail(email_address2);
		((MyApplication) getApplication()).getPulsate().updateAge(age);
		((MyApplication) getApplication()).getPulsate().updateGender(gender);
		// The Pulsate updates above happen before the request is sent, so they are made whether or
		// not registration succeeds.
		registerApi.executeRequest(ApiConstant.REGISTER_API_REQUESTID, RegisterStep2Activity.this);

		
	}

	@Override
	public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {
		super.onTaskCompleted(responseObject, requestId);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (requestId) {
				case ApiConstant.REGISTER_API_REQUESTID:
					RegisterApi registerApi = (RegisterApi)responseObject;
					CreateUserModel userModel = registerApi.getResponse();
					// Success needs both a non-null user and code "200"; anything else shows the
					// server message with an OK action that does nothing.
					if(userModel.getUser() != null && "200".equalsIgnoreCase(userModel.getCode())) {
						Utils.hidePopupLoader();
						// Token, id and first name are written to preferences and mirrored into
						// Utils statics, so both stores hold the same values after registration.
						VellaLiaPreference.getInstance().setStringValue("auth_token", userModel.getUser().getApi_token());
						VellaLiaPreference.getInstance().setIntValue("id", userModel.getUser().getId());
						VellaLiaPreference.getInstance().setStringValue("user_name", userModel.getUser().getFname());

						Utils.authTokenValue = userModel.getUser().getApi_token();
						Utils.id = userModel.getUser().getId();
						Utils.userName = userModel.getUser().getFname();
						GCMNotificationIntentService.removeAllNotification();
						// The local broadcast "CLOSE_LANDINGPAGE" is sent before the main menu
						// starts; only receivers registered for that action in this process get
						// it.
						Intent broadcastIntent = new Intent("CLOSE_LANDINGPAGE");
						LocalBroadcastManager.getInstance(RegisterStep2Activity.this.getBaseContext()).sendBroadcast(broadcastIntent);
						Intent intent = new Intent(RegisterStep2Activity.this, MainMenuActivity.class);
						RegisterStep2Activity.this.startActivity(intent);	
					}
					else{
						Utils.hidePopupLoader();
						Utils.showDialog(RegisterStep2Activity.this, userModel.getMessage() ,"OK",null, new Runnable() {
							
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, leaving the options menu empty.
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();		
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void updateNewsFeed() {
	}
	@Override
	public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
		// All three spinners report here, and the item's type decides which id to update; getId
		// must return numeric text, since parseInt throws otherwise.
		Object object = adapter.getItemAtPosition(position);
		if(object instanceof Age) {
			Age ageModel = (Age)object;
			mAgeId = Integer.parseInt(ageModel.getId());
		}
		if(object instanceof Sex) {
			Sex sexModel = (Sex)object;
			mSexId = Integer.parseInt(sexModel.getId());
		}
		if(object instanceof Location) {
			Location location_model = (Location)object;
			mLocationId = Integer.parseInt(location_model.getId());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapter) {

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sends the same background-session report as step 1, sent only when the whole app leaves
		// the foreground, with the reply ignored.
		if(Utils.isApplicationSentToBackground(this)){
			VellaLiaClient vellaLiaClient = new VellaLiaClient();
			vellaLiaClient.sendAppSessionDetails(RegisterStep2Activity.this, Utils.getDeviceId(this), MyApplication.mStartSessionTime, MyApplication.mEndSessionTime, new WebAid.onDataRecievedListener() {
				@Override
				public void DataRecieved(String response) {
					
				}
			});
			MyApplication.activityStopped();
		}
	}
}
