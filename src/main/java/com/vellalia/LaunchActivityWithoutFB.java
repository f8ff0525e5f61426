/*
 * Runs the app's landing screen, which offers email sign-in, registration, skipping to the main
 * menu, and Facebook login. Facebook and register taps first reset the shared age, sex and
 * location lists in Utils to one placeholder each and request the real entries, which
 * onTaskCompleted appends. For Facebook, session state changes arrive through uiHelper and
 * callback, and a Graph "me" request fills the name, email and profile fields. FBProfileApi is
 * then called with the email, and onTaskCompleted chains to LoginApi, RegisterApi or
 * FacebbokProfileActivity from the fields set earlier. A local "CLOSE_LANDINGPAGE" broadcast
 * closes the screen.
 */
package com.vellalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

public class LaunchActivityWithoutFB extends BaseActivity implements View.OnClickListener {

	private Button mSignInEmailButton, mRegisterButton;
	private LoginButton mFacebookButton;
	private UiLifecycleHelper uiHelper;
	private final static String TAG = "LaunchActivityWithoutFB";
	/**
	 * Written by the Graph callback and read later in onTaskCompleted. The m*FbVal trio ends up
	 * with list-matched values, raw Facebook strings or empty strings. mAgeId, mSexId and
	 * mLocationId are left at whatever entry the list scans stopped on.
	 */
	private String mFirstName, mLastName, mEmailString, mLocationFbVal, mGenderFbVal, mAgeFbVal,
			mAgeIn, mAgeId, mSexType,mSexId, mLocationName, mLocationId,mUserName;

	private TextView mSkipTextview;
	/**
	 * Finishes this screen when another part of the app sends the local "CLOSE_LANDINGPAGE"
	 * broadcast. It is registered in onCreate and unregistered in onDestroy.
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
		setContentView(R.layout.activity_launching_without_fb);
		Log.d("LOGR", "Launch activity");

		// Empties the shared list of general notification messages; the size check only skips the
		// clear when the list is already empty.
		if (Utils.generalNotificationMsgList.size() > 0) {
			Utils.generalNotificationMsgList.clear();
		}

		GCMNotificationIntentService.removeGeneralNotification();

		// Must run here because it creates uiHelper, which onResume, onPause, onSaveInstanceState,
		// onActivityResult and onDestroy all call into.
		initializeUI(savedInstanceState);

		IntentFilter filter = new IntentFilter(
				"CLOSE_LANDINGPAGE");
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
	}

	/**
	 * Replaces each shared list with a new list holding one "Please Select One" entry with id "0",
	 * so the placeholder sits at position 0 ahead of the server entries that
	 * GET_FIELD_API_REQUESTID appends. Results from an earlier call are dropped. Location takes
	 * the name before the id, unlike Age and Sex.
	 */
	private void getAgeSexLocationFromServer() {
		Age objAge = new Age("0", "Please Select One","00.00","00.00");
		ArrayList<Age> zeroPosAgelist = new ArrayList<Age>();
		zeroPosAgelist.add(objAge);
		Utils.ageList = zeroPosAgelist;
		Sex objSex = new Sex("0", "Please Select One","00.00","00.00");
		ArrayList<Sex> zeroPosSexlist = new ArrayList<Sex>();
		zeroPosSexlist.add(objSex);
		Utils.sexList = zeroPosSexlist;
		Location objLocation = new Location("Please Select One","0","00.00","00.00");
		ArrayList<Location> zeroPosLocationlist = new ArrayList<Location>();
		zeroPosLocationlist.add(objLocation);
		Utils.locationList = zeroPosLocationlist;
		new GetFieldApi().executeRequest(ApiConstant.GET_FIELD_API_REQUESTID, this);	
	}

	private void initializeUI(Bundle savedInstanceState) {

		mSkipTextview = (TextView) findViewById(R.id.skipTextview);
		mSkipTextview.setOnClickListener(this);

		String text = getResources().getString(R.string.press_i);
		SpannableString content = new SpannableString(text);
		content.setSpan(new UnderlineSpan(), 0, text.length(), 0);

		mSignInEmailButton = (Button) findViewById(R.id.signinEmailButton);
		mSignInEmailButton.setOnClickListener(this);

		mRegisterButton = (Button) findViewById(R.id.registerButton);
		mRegisterButton.setOnClickListener(this);

		mFacebookButton = (LoginButton) findViewById(R.id.authButton);
		mFacebookButton.setOnClickListener(this);
		// Requests the email, birthday and location permissions whose values onSessionStateChange
		// reads from the Graph user.
		mFacebookButton.setReadPermissions(Arrays.asList("public_profile",
				"email", "user_birthday", "user_location"));
		// Routes session state changes to callback. uiHelper.onCreate receives the saved state so
		// an existing session can be restored.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
	}

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Only two states act. Opened fires an async Graph "me" request, closed hides the loader shown
	 * by the Facebook button, and any other state does nothing.
	 */
	private void onSessionStateChange(final Session session, SessionState state,
			Exception exception) {

		if (state.isOpened()) {
			Log.i(TAG, "Logged in...");
			Request.newMeRequest(session,
					new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser user, Response response) {
							// If the user, response, graph object or its map is null, none of the
							// nested steps run and nothing hides the loader.
							if (user != null) {
								Map<String, Object> responseData = new HashMap<String, Object>();
								if (response != null) {

									GraphObject graphObject = response
											.getGraphObject();
									if (graphObject != null) {

										Map<String, Object> resp = graphObject
												.asMap();

										if (resp != null) {
											// The presence of "email" in the raw response map
											// gates the whole profile path. Without it, the else
											// branch shows the fb_email dialog. Note the value is
											// read from user.asMap(), not resp.
											if (resp.get("email") != null) {
												mEmailString = user.asMap()
														.get("email").toString();
												Log.e("email email", "email email"
														+ mEmailString);
												// The names are set only when all three are
												// non-null, otherwise they keep their prior values
												// (null on first use). Null names later fail the
												// registration check and lead to
												// FacebbokProfileActivity.
												if (user.getName() != null
														&& user.getFirstName() != null
														&& user.getLastName() != null) {
													mUserName = user.getName().toString();
													mFirstName = user.getFirstName()
															.toString();
													mLastName = user.getLastName()
															.toString();
												}

												// The eight branches cover every combination of
												// birthday, location and gender being present or
												// absent. Only this all-present branch matches
												// values against the server lists; the others pass
												// raw Facebook strings or empty strings.
												if (resp.get("birthday") != null
														&& user.getLocation() != null
														&& user.getProperty("gender") != null) {
													String birth_day;
													String currentLocation;
													String gender;
													birth_day = resp.get("birthday")
															.toString();
													int age;
													boolean errorstring = false;
													Log.e("birth_day1",
															"birth_day" + birth_day);
													currentLocation = user
															.getLocation()
															.getProperty("name")
															.toString();
													Log.e("Location1",
															"Current Location"
																	+ currentLocation);

													gender = user.getProperty(
															"gender").toString();

													Log.e("Gender1", "Gender"
															+ gender);

													// The birthday is split on "/" and passed as (part
													// 2, part 1, part 0). For "05/21/1990" the call is
													// calculateAge(1990, 21, 5). Fewer than three parts
													// gives -1, and a non-numeric part throws
													// NumberFormatException.
													String[] birthArray = birth_day
															.split("/");
													age = birthArray.length < 3 ? -1 : Utils.calculateAge(
															Integer.parseInt(birthArray[2]),
															Integer.parseInt(birthArray[1]),
															Integer.parseInt(birthArray[0]));
													Log.e("Age1", "Age" + age);

													// Stops at the first entry whose age_in equals the
													// age text, ignoring case. On a miss, errorstring
													// ends false and mAgeIn and mAgeId hold the last
													// entry scanned.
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

													// errorstring is reused by each loop, so its result
													// is copied out before the next scan overwrites it.
													boolean ageMatched = errorstring;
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

													boolean sexMatched = errorstring;
													// Unlike the age and sex scans, a miss here resets
													// the name to "" and the id to "0" but still sets
													// errorstring true, so location never blocks the
													// match. If no entry matches, mLocationName ends ""
													// and mLocationId ends "0".
													for (Location objLocation : Utils.locationList) {
														mLocationName = objLocation.getLocation_name();
														mLocationId = objLocation.getId();
														if (String.valueOf(currentLocation).equalsIgnoreCase(mLocationName)) {
															errorstring = true;
															break;
														} else {
															mLocationName = "";
															mLocationId = "0";
															errorstring = true;
														}
													}

													// Only the age and sex matches decide the outcome.
													// On success the matched server strings are stored,
													// and the location may still be "". On failure all
													// three are cleared, which later routes to
													// FacebbokProfileActivity.
													if (ageMatched && sexMatched) {
														mLocationFbVal = mLocationName;
														mAgeFbVal = mAgeIn;
														mGenderFbVal = mSexType;
														launchFacebookProfile(mLocationFbVal,mGenderFbVal,mAgeFbVal);
													} else {
														mLocationFbVal = "";
														mAgeFbVal = "";
														mGenderFbVal = "";
														launchFacebookProfile(mLocationFbVal,mGenderFbVal,mAgeFbVal);
													}

												} else if (resp.get("birthday") == null
														&& user.getLocation() != null
														&& user.getProperty("gender") != null) {
													// Every partial branch leaves at least one of the
													// three values empty. A non-200 FBProfileApi reply
													// therefore opens FacebbokProfileActivity instead of
													// registering directly. The ids from earlier scans
													// are left untouched here.
													mLocationFbVal = user.getLocation().getProperty("name").toString();
													mGenderFbVal = user.getProperty("gender").toString();
													mAgeFbVal = "";
													launchFacebookProfile(mLocationFbVal,mGenderFbVal,mAgeFbVal);
												} else if (resp.get("birthday") != null
														&& user.getLocation() == null
														&& user.getProperty("gender") != null) {
													String birth_day;
													int age;
													birth_day = resp.get("birthday").toString();
													mGenderFbVal = user.getProperty("gender")
															.toString();
													String[] birthArray = birth_day.split("/");
													age = birthArray.length < 3 ? -1 : Utils.calculateAge(
															Integer.parseInt(birthArray[2]),
															Integer.parseInt(birthArray[1]),
															Integer.parseInt(birthArray[0]));
													// Becomes "-1" when the birthday has fewer than
													// three "/" parts.
													mAgeFbVal = String.valueOf(age);
													mLocationFbVal = "";
													launchFacebookProfile(mLocationFbVal,mGenderFbVal,mAgeFbVal);
												} else if (resp.get("birthday") != null
														&& user.getLocation() != null
														&& user.getProperty("gender") == null) {
													String birth_day, currentLocation;
													int age;
													birth_day = resp.get("birthday").toString();
													currentLocation = user.getLocation().getProperty("name").toString();
													String[] birthArray = birth_day.split("/");
													age = birthArray.length < 3 ? -1 : Utils.calculateAge(
															Integer.parseInt(birthArray[2]),
															Integer.parseInt(birthArray[1]),
															Integer.parseInt(birthArray[0]));
													String gender = "";
													mLocationFbVal = currentLocation;
													mGenderFbVal = gender;
													mAgeFbVal = String.valueOf(age);
													launchFacebookProfile(mLocationFbVal,mGenderFbVal,mAgeFbVal);
												} else if (resp.get("birthday") == null
														&& user.getLocation() == null
														&& user.getProperty("gender") != null) {
													mGenderFbVal = user.getProperty("gender").toString();
													mLocationFbVal = "";
													mAgeFbVal = "";
													launchFacebookProfile(mLocationFbVal,mGenderFbVal,mAgeFbVal);
												} else if (resp.get("birthday") != null
														&& user.getLocation() == null
														&& user.getProperty("gender") == null) {
													String birth_day;
													int age;
													birth_day = resp.get("birthday").toString();
													String[] birthArray = birth_day.split("/");
													age = birthArray.length < 3 ? -1 : Utils.calculateAge(
															Integer.parseInt(birthArray[2]),
															Integer.parseInt(birthArray[1]),
															Integer.parseInt(birthArray[0]));
													mAgeFbVal = String.valueOf(age);
													mLocationFbVal = "";
													mGenderFbVal = "";
													launchFacebookProfile(mLocationFbVal,mGenderFbVal,mAgeFbVal);
												} else if (resp.get("birthday") == null
														&& user.getLocation() != null
														&& user.getProperty("gender") == null) {
													mLocationFbVal = user.getLocation().getProperty("name").toString();
													mGenderFbVal = "";
													mAgeFbVal = "";
													launchFacebookProfile(mLocationFbVal,mGenderFbVal,mAgeFbVal);
												} else {
													// Reached only when birthday, location and gender
													// are all absent.
													Log.e("No Data8", "No Data");
													mLocationFbVal = "";
													mGenderFbVal = "";
													mAgeFbVal = "";
													launchFacebookProfile(mLocationFbVal,mGenderFbVal,mAgeFbVal);
												}

											} else {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Utils.showDialog(
																LaunchActivityWithoutFB.this,
																getResources().getString(R.string.fb_email),
																getString(R.string.ok),
																null,
																new Runnable() {

																	// Closes the active Facebook session and clears its
																	// token. If there is none, a new session bound to
																	// this activity is made active and cleared, so the
																	// next login starts without a stored token. The
																	// three error dialogs in onTaskCompleted repeat this
																	// reset.
																	@Override
																	public void run() {
																		// reset
																		// session
																		Session session = Session
																				.getActiveSession();
																		if (session != null) {
																			if (!session
																					.isClosed()) {
																				session.closeAndClearTokenInformation();
																			}
																		} else {
																			session = new Session(
																					LaunchActivityWithoutFB.this);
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
								}
							}
						}
					}).executeAsync();

		} else if (state.isClosed()) {
			Utils.hidePopupLoader();
		}
	}

	/**
	 * Starts the email lookup; onTaskCompleted reads the profile values from the m*FbVal fields
	 * assigned just before each call.
	 */
	private void launchFacebookProfile(String locationVal, String genderVal, String ageVal) {
		getFBProfileApiCall();
	}

	private void getFBProfileApiCall() {
		// The reply arrives in onTaskCompleted under FBPROFILE_API_REQUESTID.
		FBProfileApi fbProfileApi = new FBProfileApi(mEmailString, "1");
		fbProfileApi.executeRequest(ApiConstant.FBPROFILE_API_REQUESTID, this);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the Facebook login activity result to uiHelper so the session can move to its
		// next state and reach callback.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// uiHelper must see each lifecycle step for the Facebook session to track the activity;
		// the same holds for onPause, onDestroy and onSaveInstanceState.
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
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

	@Override
	public void onSaveInstanceState(final Bundle savedState) {
		super.onSaveInstanceState(savedState);
		uiHelper.onSaveInstanceState(savedState);
	}

	@Override
	public void onClick(final View v) {

		if (v.getId() == R.id.signinEmailButton) {
			Intent i = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.authButton) {
			// Shows the loader and starts the list fetch; the Facebook session change and the list
			// reply arrive independently.
			Utils.showPopupLoader(this, getString(R.string.loading_tipple));
			getAgeSexLocationFromServer();
			// Stores the origin both in preferences and in Utils.fromActivity. The GET_FIELD
			// handler checks the static copy to decide whether to navigate.
			VellaLiaPreference.getInstance().setStringValue(
					"from_activity",
					"FB");
			Utils.fromActivity = "FB";

		} else if (v.getId() == R.id.skipTextview) {
			VellaLiaPreference.getInstance().setStringValue(
					"from_activity",
					"Skip");
			Utils.fromActivity = "Skip";
			// Skipping resets the shared user id to 0 before opening the main menu.
			Utils.id = 0;
			Intent intent = new Intent(LaunchActivityWithoutFB.this, MainMenuActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.pressITextview) {
			VellaLiaPreference.getInstance().setStringValue(
					"from_activity",
					"PressHere");
			Utils.fromActivity = "PressHere";
			Intent intent = new Intent(LaunchActivityWithoutFB.this, MoreInfoActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.registerButton) {
			VellaLiaPreference.getInstance().setStringValue(
					"from_activity",
					"Login");
			Utils.fromActivity = "Login";
			// Registration does not navigate here. RegisterStep1Activity opens only once the list
			// request returns code "200" with fromActivity set to "Login".
			getAgeSexLocationFromServer();
		}
	
	}

	@Override
	public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {
		super.onTaskCompleted(responseObject, requestId);
		// Each case casts responseObject to the API class that matches its request id.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (requestId) {

				case ApiConstant.FBPROFILE_API_REQUESTID:

					if ("200".equalsIgnoreCase(((FBProfileApi) responseObject).getResponse().getCode())) {

						GCMNotificationIntentService.removeAllNotification();
						// A "200" email lookup logs in with the Facebook email, an empty second
						// argument, "1", and the device id, app version, coordinates and push id
						// held in Utils.
						LoginApi api = new LoginApi(mEmailString, "", "1",Utils.getDeviceId(LaunchActivityWithoutFB.this), Utils.getVersionName(),String.valueOf(Utils.mlatitude),String.valueOf(Utils.mlongitude), Utils.gcmId, "ANDROID");
						api.executeRequest(ApiConstant.LOGIN_API_REQUESTID, LaunchActivityWithoutFB.this);

					} else {
						GCMNotificationIntentService.removeAllNotification();
						
						// Registration needs non-null names and email and all three profile values
						// non-empty. It then parses the ids left by the list scans; the
						// placeholder id "0" parses to 0. Otherwise the loader is hidden and
						// FacebbokProfileActivity gets whatever was collected, nulls included.
						if (mFirstName != null && mLastName != null
								&& mEmailString != null
								&& !mLocationFbVal.equalsIgnoreCase("")
								&& !mAgeFbVal.equalsIgnoreCase("")
								&& !mGenderFbVal.equalsIgnoreCase("")) {
							RegisterApi registerApi = new RegisterApi(
									mFirstName, mLastName, mEmailString,"", Integer.parseInt(mAgeId),
									Integer.parseInt(mSexId), Integer.parseInt(mLocationId),1, Utils.getDeviceId(LaunchActivityWithoutFB.this), Utils.getVersionName(),String.valueOf(Utils.mlatitude),
									String.valueOf(Utils.mlongitude), Utils.gcmId,
									"ANDROID");
							registerApi.executeRequest(ApiConstant.REGISTER_API_REQUESTID, LaunchActivityWithoutFB.this);
						} else {
							Utils.hidePopupLoader();

							Intent intent = new Intent(LaunchActivityWithoutFB.this,FacebbokProfileActivity.class);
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
				case ApiConstant.REGISTER_API_REQUESTID:

					CreateUserModel createUserResponse = ((RegisterApi) responseObject).getResponse();
					// Success needs both a user object and code "200". The token, id and first
					// name are written to the Utils statics and to preferences so both copies
					// agree.
					if (createUserResponse.getUser() != null&& "200".equalsIgnoreCase(createUserResponse.getCode())) {
						Utils.authTokenValue = createUserResponse.getUser().getApi_token();
						Utils.id = createUserResponse.getUser().getId();
						Utils.userName = createUserResponse.getUser().getFname();
						VellaLiaPreference.getInstance().setStringValue("auth_token",createUserResponse.getUser().getApi_token());
						VellaLiaPreference.getInstance().setIntValue("id", createUserResponse.getUser().getId());
						VellaLiaPreference.getInstance().setStringValue("user_name",createUserResponse.getUser().getFname());
						Intent intent = new Intent(LaunchActivityWithoutFB.this, MainMenuActivity.class);
						startActivity(intent);
					} else {
						// On failure, the server message is shown. OK resets the Facebook session,
						// wipes all stored preferences and removes notifications.
						Utils.showDialog(LaunchActivityWithoutFB.this,
								createUserResponse.getMessage(), "OK", null,
								new Runnable() {
									@Override
									public void run() {
										Session session = Session.getActiveSession();
										if (session != null) {
											if (!session.isClosed()) {
												session.closeAndClearTokenInformation();
											}
										} else {
											session = new Session(LaunchActivityWithoutFB.this);
											Session.setActiveSession(session);
											session.closeAndClearTokenInformation();
										}
										VellaLiaPreference
												.getInstance()
												.clearAllPrefData();
										GCMNotificationIntentService.removeAllNotification();
									}
								});
					}
					break;
				case ApiConstant.LOGIN_API_REQUESTID:
					CreateUserModel userResponse = ((LoginApi) responseObject).getResponse();
					// Same success rule and stored fields as registration, with the preferences
					// written before the statics and notifications removed before opening the main
					// menu.
					if (userResponse.getUser() != null&& "200".equalsIgnoreCase(userResponse.getCode())) {
						VellaLiaPreference.getInstance().setStringValue("auth_token",userResponse.getUser().getApi_token());
						VellaLiaPreference.getInstance().setIntValue("id", userResponse.getUser().getId());
						VellaLiaPreference.getInstance().setStringValue("user_name",userResponse.getUser().getFname());
						Utils.authTokenValue = userResponse.getUser().getApi_token();
						Utils.id = userResponse.getUser().getId();
						Utils.userName = userResponse.getUser().getFname();
						Log.e("Logged id", "Logged id" + Utils.id);
						GCMNotificationIntentService.removeAllNotification();
						Intent intent = new Intent(LaunchActivityWithoutFB.this,MainMenuActivity.class);
						startActivity(intent);
					} else {
						Utils.showDialog(LaunchActivityWithoutFB.this,
								userResponse.getMessage(), "OK", null,
								new Runnable() {
									@Override
									public void run() {
										Session session = Session.getActiveSession();
										if (session != null) {
											if (!session.isClosed()) {
												session.closeAndClearTokenInformation();
											}
										} else {
											session = new Session(LaunchActivityWithoutFB.this);
											Session.setActiveSession(session);
											session.closeAndClearTokenInformation();
										}
										VellaLiaPreference.getInstance()
												.clearAllPrefData();
										GCMNotificationIntentService.removeAllNotification();
									}
								});
					}
					break;
					
				case ApiConstant.GET_FIELD_API_REQUESTID:
					AgeSexLocationModel ageSexLocationModel = ((GetFieldApi) responseObject).getResponse();
					// On "200", server entries are appended after the placeholder, and empty lists
					// are skipped. Only the register path navigates; for "FB" the lists are simply
					// left filled for the Graph callback's matching.
					if("200".equalsIgnoreCase(ageSexLocationModel.getCode())){
						if(ageSexLocationModel.getAge().size() >0){
							Utils.ageList.addAll(ageSexLocationModel.getAge());
						}
						if(ageSexLocationModel.getSex().size() >0){
							Utils.sexList.addAll(ageSexLocationModel.getSex());
						}
						if(ageSexLocationModel.getLocation().size() >0){
							Utils.locationList.addAll(ageSexLocationModel.getLocation());
						}
						
						if(Utils.fromActivity.equalsIgnoreCase("Login")){
							Intent i = new Intent(getApplicationContext(), RegisterStep1Activity.class);
							startActivity(i);
						}
					}else{
						// A non-200 reply shows its code and runs the same session and preference
						// reset as the login failure.
						Utils.showDialog(LaunchActivityWithoutFB.this,
								"Server issue "+ageSexLocationModel.getCode(), "OK", null,
								new Runnable() {
									@Override
									public void run() {
										Session session = Session.getActiveSession();
										if (session != null) {
											if (!session.isClosed()) {
												session.closeAndClearTokenInformation();
											}
										} else {
											session = new Session(LaunchActivityWithoutFB.this);
											Session.setActiveSession(session);
											session.closeAndClearTokenInformation();
										}
										VellaLiaPreference.getInstance()
												.clearAllPrefData();
										GCMNotificationIntentService.removeAllNotification();
									}
								});
					}
					break;
				
				default:
					break;
				}
		}});

	}

	@Override
	public void updateNewsFeed() {
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Runs only when the whole app is leaving the foreground. It then sends the session start
		// and end times from MyApplication with the device id, discards the reply, and calls
		// MyApplication.activityStopped().
		if (Utils.isApplicationSentToBackground(this)) {
			VellaLiaClient client = new VellaLiaClient();
			client.sendAppSessionDetails(this, Utils.getDeviceId(this),
					MyApplication.mStartSessionTime,
					MyApplication.mEndSessionTime,
					new WebAid.onDataRecievedListener() {

						@Override
						public void DataRecieved(String data) {
						}
					});

			MyApplication.activityStopped();
		}
	}

	
}
