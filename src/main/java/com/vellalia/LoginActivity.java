package com.vellalia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.LoginApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.CreateUserModel;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;

/*
 * This activity handles the login funttionality of the app. If login is success
 * page is navigated to Main Menu activity.
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEmailEdittext;
	private String mEmailEditextString;
	private String mPasswordEditextString;
	private EditText mPasswordEdittext;
	private Button mLoginButton;
	private TextView mForgotPasswordTextview;

	/*
	 * oncreate() method is called when activity is launched for the fist time.
	 * basically first method that is called when activity is launched. usually is
	 * used to initialize the UI of the activity,assignment of the variables,checking
	 * the default fields of the activity
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		Utils.prepareActionBar(this, true);
		
		initializeUI();
		getSupportActionBar().hide();
	}

	/*
	 * initialize UI method is used as inner method for painting UI of the page.
	 * this is inner method, which is called from onCreate() method.
	 */	
	private void initializeUI() {
		mEmailEdittext = (EditText) findViewById(R.id.emailLoginEdittext);
		mPasswordEdittext = (EditText) findViewById(R.id.passwordLoginEdittext);
		mForgotPasswordTextview=(TextView)findViewById(R.id.forgotPasswordTextview);
		mForgotPasswordTextview.setOnClickListener(this);
		mLoginButton = (Button) findViewById(R.id.loginButton);
		mLoginButton.setOnClickListener(this);
	}
	
	/*
	 * onclick() method is used to handle click event of the button.
	 * this method is automatically called, when user click the button.
	 * 
	 * loginButton is used to handle click event of the LoginButton, 
	 * by calling a method doLogin(), which validated the form and hit api for logged in. 
	 */

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.loginButton) {
			// Both the preference and the Utils copy are set before validation, so they change
			// even when the form is rejected.
			VellaLiaPreference.getInstance().setStringValue("from_activity", "Login");
			Utils.fromActivity="Login";
			doLogin();
		} else if (v.getId() == R.id.forgotPasswordTextview){
			Intent intent = new Intent(this, ForgotPasswordActivity.class);
			startActivity(intent);		
		}
	}
	/*
	 * doLogin() method is method is used to validated the form fields, that user
	 * mandatory to fill in the fields of email and password.
	 */
	private void doLogin() {

		boolean errorstring = false;
		// Both values are trimmed, so surrounding spaces neither count toward the length nor reach
		// the server.
		mEmailEditextString = mEmailEdittext.getText().toString().trim();
		mPasswordEditextString = mPasswordEdittext.getText().toString().trim();
		if (mEmailEditextString.length() != 0){
			if (!Utils.validEmail(mEmailEditextString)) {
				Toast.makeText(this, "Enter valid e-mail!",
						Toast.LENGTH_LONG).show();
				mEmailEdittext.requestFocus();
				errorstring = true;
			}
		} else if (mEmailEditextString.length() == 0) {
			Toast.makeText(this, "Please Enter Email id!",
					Toast.LENGTH_LONG).show();
			mEmailEdittext.requestFocus();
			errorstring = true;
		}
		// Password checks run only after the email passes, so at most one toast is shown per tap.
		if (!errorstring) {
			if (mPasswordEditextString.length() == 0) {
				mPasswordEdittext.requestFocus();
				Toast.makeText(this,
						"Please enter password!",
						Toast.LENGTH_LONG).show();
				errorstring = true;
			} else if (mPasswordEditextString.length() != 0) {
				// Length is counted after trimming. For example, " abc12 " becomes "abc12", which
				// has 5 characters and is rejected.
				if (mPasswordEditextString.length() < 6) {
					mPasswordEdittext.requestFocus();
					Toast.makeText(this,
							"Password should be minimum 6 characters",
							Toast.LENGTH_LONG).show();
					errorstring = true;
				} else if (mPasswordEditextString.length() >= 6) {
					// The final rule is left to Utils.containAlphanumeric. A password of 6 or more
					// characters that fails it is still rejected.
					if (!Utils
							.containAlphanumeric(mPasswordEditextString)) {
						mPasswordEdittext.requestFocus();
						Toast.makeText(
								this,
								"Password should be alphanumeric",
								Toast.LENGTH_LONG).show();
						errorstring = true;
					}
				}
			}
		}

		if (!errorstring) {
			// "0" is passed as the inFb value for an email login.
			startLoginApi(mEmailEditextString, mPasswordEditextString, "0",
					Utils.getDeviceId(this), Utils.getVersionName(), String
							.valueOf(Utils.mlatitude), String
							.valueOf(Utils.mlongitude));
		}

	}
	
    /*
     * startLoginApi() method is used to create the inputs of the api and send the request
     * to login api.*/

	private void startLoginApi(String mEmail, String mPassword, String mInfb,
			String mDeviceId, String mAppversion, String mLatitude,
			String mLongitude) {
		Utils.showPopupLoader(this,getString(R.string.loading_tipple));
		// Request id 1 must match the case in onTaskCompleted. The stored GCM id and the platform
		// name are sent with the credentials.
		new LoginApi(mEmail,mPassword , mInfb, mDeviceId,mAppversion,mLatitude,mLongitude,Utils.gcmId,"ANDROID").executeRequest(ApiConstant.LOGIN_API_REQUESTID, this);
	}
	

	/*
	 * onTaskCompleted() method is called when the response is received from the server.
	 * createUserModel object contains the response. On success the user values are stored
	 * in preferences and variables and after that it navigates to Main Menu Activity.
	 * requestId switch case is used to pick the response of the login call.
	 * A dialog with the server message is shown when login fails.
	 */
	

	@Override
	public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {

		super.onTaskCompleted(responseObject, requestId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (requestId) {
				case ApiConstant.LOGIN_API_REQUESTID:
					CreateUserModel createUserModel =((LoginApi) responseObject).getResponse();
					// A "200" code alone is not enough. The user object must also be present,
					// because every stored value below is read from it.
					if (createUserModel.getUser() != null && "200".equalsIgnoreCase(createUserModel.getCode())) {
						// Token, id and first name are kept both in preferences and in Utils
						// statics. Code that reads either copy relies on both being written here.
						VellaLiaPreference.getInstance().setStringValue("auth_token", createUserModel.getUser().getApi_token());
						
						VellaLiaPreference.getInstance().setIntValue("id", createUserModel.getUser().getId());
						VellaLiaPreference.getInstance().setStringValue("user_name",createUserModel.getUser().getFname());
						Utils.authTokenValue = createUserModel.getUser().getApi_token();
						Utils.id =createUserModel.getUser().getId();
						Utils.userName = createUserModel.getUser().getFname();
						// The loader is hidden on both paths before anything else is shown.
						Utils.hidePopupLoader();
						GCMNotificationIntentService.removeAllNotification();
						
						// This is a local broadcast. It reaches only receivers in this process
						// that are registered with LocalBroadcastManager for "CLOSE_LANDINGPAGE".
						Intent broadcastIntent = new Intent("CLOSE_LANDINGPAGE");
				        LocalBroadcastManager.getInstance(LoginActivity.this.getBaseContext()).sendBroadcast(broadcastIntent);
						Intent intent = new Intent(LoginActivity.this,MainMenuActivity.class);
						startActivity(intent);

					} else {
						Utils.hidePopupLoader();
						// On failure the server's message is shown, and the empty runnable leaves
						// the user on this screen to retry.
						Utils.showDialog(LoginActivity.this,createUserModel.getMessage(), "OK", null, new Runnable() {
									@Override
									public void run() {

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

	
	public void popUpMenu(View view) {
	

	}
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// This is called when the Home (Up) button is pressed
			// in the Action Bar.
			this.onBackPressed();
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
	protected void onStop() {
		super.onStop();
		
		// Session details are sent only when the whole app goes to the background, not when
		// switching between its screens. The reply is ignored.
		if(Utils.isApplicationSentToBackground(this)){
			VellaLiaClient vellaLiaClient=new VellaLiaClient();
			
			vellaLiaClient.sendAppSessionDetails(this,
					Utils.getDeviceId(this), MyApplication.mStartSessionTime,
					MyApplication.mEndSessionTime, new WebAid.onDataRecievedListener() {
						
						@Override
						public void DataRecieved(String data) {
							
						}
					});
			MyApplication.activityStopped();
		}		
	}

}
