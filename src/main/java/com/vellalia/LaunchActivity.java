/*
 * Runs the landing screen, which offers email sign-in, registration, skipping to the main menu,
 * and Facebook login. Facebook login is a chain of steps: the Facebook button click resets the
 * shared static age, sex and location lists and requests them from the server, the Facebook
 * session callback fetches the /me profile and matches birthday, gender and location against those
 * lists, and then FBProfileApi is called with the Facebook email. Each API answer comes back
 * through onTaskCompleted, which on the UI thread logs the user in, registers them, or opens a
 * profile form. Any failure closes the Facebook session. Values read from Facebook are kept in
 * fields between the session callback and the later API responses.
 */
package com.vellalia;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.FBProfileApi;
import com.vellalia.api.GetFieldApi;
import com.vellalia.api.LoginApi;
import com.vellalia.api.RegisterApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.Age;
import com.vellalia.model.AgeSexLocationModel;
import com.vellalia.model.CreateUserModel;
import com.vellalia.model.Location;
import com.vellalia.model.Sex;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LaunchActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "LaunchActivity";

	private Button mSignInEmailButton;
	private Button mRegisterButton;
	private LoginButton mFacebookButton;
	private TextView mSkipTextview;
	/**
	 * Passes lifecycle events to the Facebook SDK. It is created in initializeUI during onCreate,
	 * so it exists before onResume, onPause, onSaveInstanceState, onActivityResult and onDestroy
	 * call it.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * Facebook email, set in the /me callback and later passed to FBProfileApi, LoginApi and
	 * RegisterApi.
	 */
	private String mEmailString;
	private String mFirstName;
	private String mLastName;
	private String mUserName;
	/**
	 * The three *FbVal fields hold what goes to registration or the profile form: a matched server
	 * label, raw Facebook text, an age number as text, or an empty string when that value is
	 * unknown.
	 */
	private String mLocationFbVal;
	private String mAgeFbVal;
	private String mGenderFbVal;
	/**
	 * Ids and labels of the server list entries last visited by the matching loops in
	 * onSessionStateChange; only the branch where birthday, location and gender are all present
	 * sets them.
	 */
	private String mAgeId;
	private String mAgeIn;
	private String mSexId;
	private String mSexType;
	private String mLocationName;
	private String mLocationId;

	/**
	 * Finishes this screen when the local "CLOSE_LANDINGPAGE" broadcast arrives; it is registered
	 * in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().hide();
		setContentView(R.layout.activity_launching);
		Log.d("LOGR","Launch activity");

		// Empties the shared list of pending general notification messages before the general
		// notification is removed.
		if(Utils.generalNotificationMsgList.size()>0) {
			Utils.generalNotificationMsgList.clear();
		}

		GCMNotificationIntentService.removeGeneralNotification();
		// Must run before any lifecycle method that uses uiHelper, because this is where uiHelper
		// is created.
		initializeUI(savedInstanceState);

		IntentFilter filter = new IntentFilter("CLOSE_LANDINGPAGE");
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

		// The "nofb" link gets underlined through the paint flag and opens
		// LaunchActivityWithoutFB.
		TextView mnofb = (TextView) findViewById(R.id.nofb);
		mnofb.setPaintFlags(mnofb.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		mnofb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LaunchActivity.this,
				LaunchActivityWithoutFB.class);
				startActivity(intent);
			}
		});
		// Fine location is requested at startup with request code 1, which
		// onRequestPermissionsResult matches. The outcome is only logged, so the screen works the
		// same either way.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {

			// if permission hasn't been granted yet
			Log.d("LOGR","permission not granted, asking for location");
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					1);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		Log.d("LOGR","Location result");
		// Only request code 1 is handled, and it only logs; no permission state is stored here.
		switch (requestCode) {
			case 1:
			{
				// If request is cancelled, the result arrays
				// are empty.
				if (grantResults.length > 0
						&& grantResults[0] ==
						PackageManager.PERMISSION_GRANTED) {

					Log.d("LOGR","gave location");
					Log.d("LOGR",permissions[0]);
				} else {
					Log.d("LOGR","denied location");
				}
				return;
			}
		}
	}

	/**
	 * Replaces the three shared static lists with fresh lists that each hold one placeholder
	 * entry, then starts GetFieldApi. The GET_FIELD response in onTaskCompleted appends the server
	 * entries after that placeholder, so index 0 stays the "Please Select One" choice.
	 */
	private void getAgeSexLocationFromServer() {
		//To store 0 position in the list in all arraylist
		Age objAge = new Age("0", "Please Select One", "00.00", "00.00");
		ArrayList<Age> zeroPosAgelist = new ArrayList<Age>();
		zeroPosAgelist.add(objAge);
		Utils.ageList = zeroPosAgelist;

		Sex objSex = new Sex("0", "Please Select One", "00.00", "00.00");
		ArrayList<Sex> zeroPosSexlist = new ArrayList<Sex>();
		zeroPosSexlist.add(objSex);
		Utils.sexList = zeroPosSexlist;

		Location objLocation = new Location("Please Select One", "0", "00.00", "00.00");
		ArrayList<Location> zeroPosLocationlist = new ArrayList<Location>();
		zeroPosLocationlist.add(objLocation);
		Utils.locationList = zeroPosLocationlist;

		//Get age, sex and location from field API
		new GetFieldApi().executeRequest(ApiConstant.GET_FIELD_API_REQUESTID, this);

	}

	private void initializeUI(Bundle savedInstanceState) {
		mSkipTextview = (TextView) findViewById(R.id.skipTextview);
		mSkipTextview.setOnClickListener(this);

		String pressiText = getResources().getString(R.string.press_i);
		SpannableString pressiv = new SpannableString(pressiText);
		pressiv.setSpan(new UnderlineSpan(), 0, pressiText.length(), 0);

		mSignInEmailButton = (Button) findViewById(R.id.signinEmailButton);
		mSignInEmailButton.setOnClickListener(this);

		mRegisterButton = (Button) findViewById(R.id.registerButton);
		mRegisterButton.setOnClickListener(this);

		mFacebookButton = (LoginButton) findViewById(R.id.authButton);
		mFacebookButton.setOnClickListener(this);
		// Asks Facebook for profile, email, birthday and location. Without an email the /me
		// callback ends in the fb_email dialog; a missing birthday, location or gender leads to
		// one of the partial branches.
		mFacebookButton.setReadPermissions(Arrays.asList("public_profile",
				"email", "user_birthday", "user_location"));

		// The status callback is passed to the helper here, so every Facebook session change
		// reaches onSessionStateChange.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
	}

	/**
	 * Initialized as a field, so it is already non-null when initializeUI hands it to
	 * UiLifecycleHelper during onCreate.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Runs for each Facebook session change. An opened session starts an asynchronous /me request,
	 * and a closed one only hides the loader shown in onClick. The /me result is split into eight
	 * cases by which of birthday, location and gender are present; each case sets the three *FbVal
	 * fields before launchFacebookProfile.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.isOpened()) {
			// make request to the /me API
			Log.i(TAG, "Logged in...");
			Request.newMeRequest(session,

					new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser user, Response response) {

							// A null user ends the chain here and hides the loader.
							if (user != null) {
								Map<String, String> map = new HashMap<String, String>();
								if (response != null
										&& response.getGraphObject() != null) {

									GraphObject object = response.getGraphObject();

									@SuppressWarnings("unchecked")
									Map<String, Object> map1 = object.asMap();
									if (map1 != null) {
										if (map1.get("email") != null) {
											mEmailString = user.asMap()
													.get("email").toString();
											Log.e("email email", "email email" + mEmailString);

											// Names are stored only when all three are present;
											// otherwise they keep earlier values, and if those are
											// null the later response opens the profile form
											// instead of registering.
											if (user.getName() != null && user.getFirstName() != null && user.getLastName() != null) {
												mUserName = user.getName().toString();
												mFirstName = user.getFirstName().toString();
												mLastName = user.getLastName().toString();
											}

												if (map1.get("birthday") != null && user.getLocation() != null
														&& user.getProperty("gender") != null) {
													String birth_day = map1.get("birthday").toString();
													Log.e("birth_day1", "birth_day" + birth_day);

													String location = user.getLocation().getProperty("name").toString();
													Log.e("Location1", "Current Location" + location);

													String gender = user.getProperty("gender").toString();
													Log.e("Gender1", "Gender" + gender);

													String[] splitDate = birth_day.split("/");
													// The birthday is split on "/" and passed as
													// calculateAge(parts[2], parts[1], parts[0]); for
													// "04/15/1990" that is calculateAge(1990, 15, 4).
													// Fewer than three parts gives -1, and a non-numeric
													// part throws NumberFormatException.
													int age = splitDate.length > 2 ? Utils.calculateAge(Integer.parseInt(splitDate[2]), Integer.parseInt(splitDate[1]), Integer.parseInt(splitDate[0])) : -1;
													Log.e("Age1", "Age" + age);
													boolean errorstring = false;

													// Each loop stops at the first case-insensitive
													// match and leaves the last visited entry's value
													// and id in the fields; for age 25 it stops at the
													// entry whose age_in is "25". The lists are filled
													// by the GetFieldApi response, so a match needs that
													// response to arrive before this callback.
													for (Age objAge : Utils.ageList) {
														mAgeIn = objAge.getAge_in();
														mAgeId = objAge.getId();
														if (String.valueOf(age).equalsIgnoreCase(mAgeIn)) {
															errorstring = true;
															break;
														} else {
															errorstring = false;
														}
													}

													for (Sex objsex : Utils.sexList) {
														mSexType = objsex.getSex_type();
														mSexId = objsex.getId();

														if (String.valueOf(gender).equalsIgnoreCase(mSexType)) {
															errorstring = true;
															break;
														} else {
															errorstring = false;
														}
													}

													// A non-matching location entry resets the name to
													// "" and the id to "0". With no match the location
													// therefore ends empty with id "0", and the flag is
													// set true on each pass.
													for (Location objLocation : Utils.locationList) {
														mLocationName = objLocation.getLocation_name();
														mLocationId = objLocation.getId();
														if (String.valueOf(location).equalsIgnoreCase(mLocationName)) {
															errorstring = true;
															break;
														} else {
															mLocationName = "";
															mLocationId = "0";
															errorstring = true;
														}
													}
													// Age and sex are cleared when the last visited
													// entry did not match, so an unmatched value ends as
													// "" with a null id. A null id later prevents direct
													// registration.
													if (!String.valueOf(age).equalsIgnoreCase(mAgeIn)) {
														mAgeIn = "";
														mAgeId = null;
													}
													if (!String.valueOf(gender).equalsIgnoreCase(mSexType)) {
														mSexType = "";
														mSexId = null;
													}
													if(errorstring) {
														mLocationFbVal = mLocationName;
														mAgeFbVal = mAgeIn;
														mGenderFbVal = mSexType;
														launchFacebookProfile(mLocationFbVal, mGenderFbVal, mAgeFbVal);
													} else {
														mLocationFbVal = "";
														mAgeFbVal = "";
														mGenderFbVal = "";
														launchFacebookProfile(mLocationFbVal, mGenderFbVal, mAgeFbVal);
													}
												} else if (map1.get("birthday") == null && user.getLocation() != null
														&& user.getProperty("gender") != null) {
													// The partial cases pass raw Facebook text (location
													// name, gender) and the computed age as text instead
													// of server labels, and they leave the id fields
													// unchanged.
													mLocationFbVal = user.getLocation().getProperty("name").toString();
													mGenderFbVal = user.getProperty("gender").toString();
													mAgeFbVal = "";
													launchFacebookProfile(mLocationFbVal, mGenderFbVal, mAgeFbVal);
												} else if (map1.get("birthday") != null && user.getLocation() == null
														&& user.getProperty("gender") != null) {
													String birth_day = map1.get("birthday").toString();
													mGenderFbVal = user.getProperty("gender").toString();
													String[] splitDate = birth_day.split("/");
													int age = splitDate.length > 2 ? Utils.calculateAge(Integer.parseInt(splitDate[2]), Integer.parseInt(splitDate[1]), Integer.parseInt(splitDate[0])) : -1;
													mAgeFbVal = String.valueOf(age);
													mLocationFbVal = "";
													launchFacebookProfile(mLocationFbVal, mGenderFbVal, mAgeFbVal);
												} else if (map1.get("birthday") != null && user.getLocation() != null
														&& user.getProperty("gender") == null) {
													String birth_day = map1.get("birthday").toString();
													String location = user.getLocation().getProperty("name").toString();
													String[] splitDate = birth_day.split("/");
													int age = splitDate.length > 2 ? Utils.calculateAge(Integer.parseInt(splitDate[2]), Integer.parseInt(splitDate[1]), Integer.parseInt(splitDate[0])) : -1;
													String gender = "";
													mLocationFbVal = location;
													mGenderFbVal = gender;
													mAgeFbVal = String.valueOf(age);
													launchFacebookProfile(location, gender, String.valueOf(age));
												} else if (map1.get("birthday") == null && user.getLocation() == null
														&& user.getProperty("gender") != null) {
													mGenderFbVal = user.getProperty("gender").toString();
													mLocationFbVal = "";
													mAgeFbVal = "";
													launchFacebookProfile(mLocationFbVal, mGenderFbVal, mAgeFbVal);
												} else if (map1.get("birthday") != null && user.getLocation() == null
														&& user.getProperty("gender") == null) {
													String birth_day = map1.get("birthday").toString();
													String[] splitDate = birth_day.split("/");
													int age = splitDate.length > 2 ? Utils.calculateAge(Integer.parseInt(splitDate[2]), Integer.parseInt(splitDate[1]), Integer.parseInt(splitDate[0])) : -1;
													mAgeFbVal = String.valueOf(age);
													mLocationFbVal = "";
													mGenderFbVal = "";
													launchFacebookProfile(mLocationFbVal, mGenderFbVal, mAgeFbVal);
												} else if (map1.get("birthday") == null && user.getLocation() != null
														&& user.getProperty("gender") == null) {
													mLocationFbVal = user.getLocation().getProperty("name").toString();
													mGenderFbVal = "";
													mAgeFbVal = "";
													launchFacebookProfile(mLocationFbVal, mGenderFbVal, mAgeFbVal);
												} else {
													// Reached when birthday, location and gender are all
													// missing; all three values go on empty.
													Log.e("No Data8", "No Data");
													mLocationFbVal = "";
													mGenderFbVal = "";
													mAgeFbVal = "";
													launchFacebookProfile(mLocationFbVal, mGenderFbVal, mAgeFbVal);
												}
										} else {
											// show an alert
											LaunchActivity.this.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Utils.showDialog(LaunchActivity.this,
															getResources().getString(R.string.fb_email),
															getString(R.string.ok), null,
															new Runnable() {

																@Override
																public void run() {
																	// Closes the session and clears the cached Facebook
																	// token. When no session is active, one is created
																	// and made active so its cached token can be cleared
																	// too; the other failure dialogs repeat this step.
																	Session session = Session.getActiveSession();
																	if (session != null) {
																		if (!session.isClosed()) {
																			session.closeAndClearTokenInformation();
																		}
																	} else {
																		session = new Session(LaunchActivity.this);
																		Session.setActiveSession(session);
																		session.closeAndClearTokenInformation();
																	}
																}
															});
												}
											});

										}
									}
								}
							} else {
								Utils.hidePopupLoader();
							}
						} // end of oncomplete


					}).executeAsync();
		} else if (state.isClosed()) {
			Utils.hidePopupLoader();
		}
	}

	/**
	 * Starts the server check of the Facebook email. The caller has already set the three *FbVal
	 * fields, and the later FBProfileApi response reads them.
	 */
	private void launchFacebookProfile(String locationVal, String genderVal, String ageVal) {

		getFBProfileApiCall();

	}

	// Facebook api calling
	private void getFBProfileApiCall() {
		// The response returns to onTaskCompleted under FBPROFILE_API_REQUESTID.
		new FBProfileApi(mEmailString, "1").executeRequest(ApiConstant.FBPROFILE_API_REQUESTID, LaunchActivity.this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the Facebook SDK finish a login started by the LoginButton,
		// which then fires the session callback.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
		// Unregisters the receiver added in onCreate so LocalBroadcastManager no longer holds this
		// activity after it is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		// The branches below record the entry route in both the "from_activity" preference and
		// Utils.fromActivity. The GET_FIELD response opens the first registration step only when
		// that route is "Login".
		if (v.getId() == R.id.signinEmailButton) {
			//Go to login via email screen
			Intent i = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.authButton) {
			//Get Facebook profile data
			Utils.showPopupLoader(this, getString(R.string.loading_tipple));

			// The field lists are requested as the Facebook login starts, so the /me callback can
			// match against them. The loader shown above is hidden by the callback, by the profile
			// form branch, or stays until a later screen opens.
			getAgeSexLocationFromServer();

			VellaLiaPreference.getInstance().setStringValue("from_activity", "FB");
			Utils.fromActivity = "FB";
		} else if (v.getId() == R.id.skipTextview) {
			VellaLiaPreference.getInstance().setStringValue("from_activity", "Skip");
			Utils.fromActivity = "Skip";
			//Go to main menu
			Utils.id = 0;
			Intent intent = new Intent(this,MainMenuActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.pressITextview) {
			VellaLiaPreference.getInstance().setStringValue("from_activity", "PressHere");
			Utils.fromActivity = "PressHere";
			//Go to more info screen
			Intent intent = new Intent(this, MoreInfoActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.registerButton) {
			VellaLiaPreference.getInstance().setStringValue("from_activity", "Login");
			Utils.fromActivity = "Login";
			//Get age, sex and location from server
			getAgeSexLocationFromServer();
		}
	}

	@Override
	public void onTaskCompleted(final APIBaseClass responseObject, int requestId) {
		super.onTaskCompleted(responseObject, requestId);
		// Copied into a final local so the anonymous Runnable can read it.
		final int Id = requestId;
		// All handling runs on the UI thread because each case starts activities or shows dialogs.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (Id) {

					case ApiConstant.LOGIN_API_REQUESTID:   // Login Api  Response Data

						CreateUserModel createUserModel = ((LoginApi) responseObject).getResponse();
						// Success needs both a user object and code "200". The token, id and first
						// name are saved to preferences and copied to the Utils statics before the
						// main menu opens.
						if (createUserModel.getUser() != null && "200".equalsIgnoreCase(createUserModel.getCode())) {
							VellaLiaPreference.getInstance().setStringValue("auth_token", createUserModel.getUser().getApi_token());
							VellaLiaPreference.getInstance().setIntValue("id", createUserModel.getUser().getId());
							VellaLiaPreference.getInstance().setStringValue("user_name", createUserModel.getUser().getFname());

							Utils.authTokenValue = createUserModel.getUser().getApi_token();
							Utils.id = createUserModel.getUser().getId();
							Utils.userName = createUserModel.getUser().getFname();
							Log.e("Logged id", "Logged id" + Utils.id);
							GCMNotificationIntentService.removeAllNotification();
							Intent intent = new Intent(LaunchActivity.this,
									MainMenuActivity.class);
							startActivity(intent);
						} else {
							//Logout from facebook
							Utils.showDialog(LaunchActivity.this, createUserModel.getMessage(), "OK", null, new Runnable() {
								@Override
								public void run() {
									Session session = Session.getActiveSession();
									if (session != null) {
										if (!session.isClosed()) {
											session.closeAndClearTokenInformation();
										}
									} else {
										session = new Session(LaunchActivity.this);
										Session.setActiveSession(session);
										session.closeAndClearTokenInformation();
									}
									VellaLiaPreference.getInstance().clearAllPrefData();
									GCMNotificationIntentService.removeAllNotification();
								}
							});
						}
						break;

					case ApiConstant.REGISTER_API_REQUESTID:   // Register Api Response Data

						// Same success rule and the same stored values as login, but notifications
						// are not removed on this path.
						CreateUserModel createUserModelReg = ((RegisterApi) responseObject).getResponse();
						if (createUserModelReg.getUser() != null && "200".equalsIgnoreCase(createUserModelReg.getCode())) {
							Utils.authTokenValue = createUserModelReg.getUser().getApi_token();
							Utils.id = createUserModelReg.getUser().getId();
							Utils.userName = createUserModelReg.getUser().getFname();
							VellaLiaPreference.getInstance().setStringValue("auth_token", createUserModelReg.getUser().getApi_token());
							VellaLiaPreference.getInstance().setIntValue("id", createUserModelReg.getUser().getId());
							VellaLiaPreference.getInstance().setStringValue("user_name", createUserModelReg.getUser().getFname());
							Intent intent = new Intent(LaunchActivity.this,
									MainMenuActivity.class);
							startActivity(intent);
						} else {
							//Logout from facebook
							Utils.showDialog(LaunchActivity.this, createUserModelReg.getMessage(), "OK", null, new Runnable() {
								@Override
								public void run() {
									Session session = Session.getActiveSession();
									if (session != null) {
										if (!session.isClosed()) {
											session.closeAndClearTokenInformation();
										}
									} else {
										session = new Session(LaunchActivity.this);
										Session.setActiveSession(session);
										session.closeAndClearTokenInformation();
									}
									VellaLiaPreference.getInstance().clearAllPrefData();
									GCMNotificationIntentService.removeAllNotification();
								}
							});
						}
						break;

					case ApiConstant.FBPROFILE_API_REQUESTID: // Facebook Profile  Response Data
						// On code "200" the flow goes on to LoginApi with the Facebook email,
						// device id, version name, stored coordinates and GCM id; that answer
						// comes back as LOGIN_API_REQUESTID.
						if ("200".equalsIgnoreCase(((FBProfileApi) responseObject).getResponse().getCode())) {

							GCMNotificationIntentService.removeAllNotification();
							LoginApi loginApi = new LoginApi(mEmailString, "", "1", Utils.getDeviceId(LaunchActivity.this),
									Utils.getVersionName(),String.valueOf(Utils.mlatitude), String.valueOf(Utils.mlongitude),
									Utils.gcmId,"ANDROID");
							loginApi.executeRequest(ApiConstant.LOGIN_API_REQUESTID, LaunchActivity.this);

						} else {
							GCMNotificationIntentService.removeAllNotification();
							// Direct registration runs only when names and email are known, all
							// three *FbVal values are empty and all three ids are non-null;
							// parseInt throws if an id is not numeric. In any other case the
							// loader is hidden and FacebbokProfileActivity opens with the names,
							// email and the three values as extras.
							if(mFirstName != null && mLastName != null && mEmailString != null && mLocationFbVal.equalsIgnoreCase("")
									&& mAgeFbVal.equalsIgnoreCase("") && mGenderFbVal.equalsIgnoreCase("")
									&& mAgeId != null && mSexId != null && mLocationId != null) {
								RegisterApi registerApi = new RegisterApi(mFirstName, mLastName, mEmailString, "", Integer.parseInt(mAgeId),
										Integer.parseInt(mSexId), Integer.parseInt(mLocationId), 1, Utils.getDeviceId(LaunchActivity.this), Utils.getVersionName(),
										String.valueOf(Utils.mlatitude), String.valueOf(Utils.mlongitude),
										Utils.gcmId,"ANDROID");
								registerApi.executeRequest(ApiConstant.REGISTER_API_REQUESTID, LaunchActivity.this);
							} else {
								Utils.hidePopupLoader();
								Intent intent = new Intent(LaunchActivity.this,
										FacebbokProfileActivity.class);
								intent.putExtra("fname", mFirstName);
								intent.putExtra("lname", mLastName);
								intent.putExtra("email", mEmailString);
								intent.putExtra("location", mLocationFbVal);
								intent.putExtra("age", mAgeFbVal);
								intent.putExtra("gender", mGenderFbVal);

								startActivity(intent);
							}
						}
						break;
					case ApiConstant.GET_FIELD_API_REQUESTID://Get age, sex and location from server

						AgeSexLocationModel ageSexLocationModel = ((GetFieldApi) responseObject).getResponse();
						if ("200".equalsIgnoreCase(ageSexLocationModel.getCode())) {

							// Server entries are appended after the placeholder added by
							// getAgeSexLocationFromServer, so index 0 stays the placeholder; an
							// empty server list leaves only that entry.
							if (ageSexLocationModel.getAge().size() > 0) {
								Utils.ageList.addAll(ageSexLocationModel.getAge());
							}
							if (ageSexLocationModel.getSex().size() > 0) {
								Utils.sexList.addAll(ageSexLocationModel.getSex());
							}
							if (ageSexLocationModel.getLocation().size() > 0) {
								Utils.locationList.addAll(ageSexLocationModel.getLocation());
							}
							// Only the register route goes on to RegisterStep1Activity; the
							// Facebook route waits for the session callback instead.
							if (Utils.fromActivity.equalsIgnoreCase("Login")) {
								Intent i = new Intent(getApplicationContext(),
										RegisterStep1Activity.class);
								startActivity(i);
							}
						} else {

							// Any code other than "200" is shown in the dialog, and OK logs out of
							// Facebook and clears preferences, as the other failures do.
							Utils.showDialog(LaunchActivity.this, "Server issue " + ageSexLocationModel.getCode(), "OK", null, new Runnable() {
								@Override
								public void run() {
									Session session = Session.getActiveSession();
									if (session != null) {
										if (!session.isClosed()) {
											session.closeAndClearTokenInformation();
										}
									} else {
										session = new Session(LaunchActivity.this);
										Session.setActiveSession(session);
										session.closeAndClearTokenInformation();
									}
									VellaLiaPreference.getInstance().clearAllPrefData();
									GCMNotificationIntentService.removeAllNotification();
								}
							});
						}
						break;
				}
			}
		});
	}

	@Override
	public void updateNewsFeed() {

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs only when the app as a whole goes to the background. It sends the device id and the
		// MyApplication session times with an empty listener, then calls
		// MyApplication.activityStopped.
		if(Utils.isApplicationSentToBackground(this)) {
			VellaLiaClient client = new VellaLiaClient();
			//Device id, start and end time
			client.sendAppSessionDetails(this,Utils.getDeviceId(this),MyApplication.mStartSessionTime,
					MyApplication.mEndSessionTime,new WebAid.onDataRecievedListener() {
				@Override
				public void DataRecieved(String data) {

				}
			});
			MyApplication.activityStopped();
		}
	}
}
