/*
 * Collects an e-mail address and password on the first registration screen, checks them locally,
 * then asks the server about the address before moving on. A submit click runs doRegister, which
 * trims the four inputs into fields, shows a toast for only the first failed check, and on success
 * calls getFBProfileApiCall. The reply arrives in onTaskCompleted: a "200" code shows the server's
 * message in a dialog and keeps the user here, while any other code opens RegisterStep2Activity
 * with the stored e-mail and password. onStop reports session times when the app goes to the
 * background.
 */
package com.vellalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.UserProfileApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.BaseModel;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;

public class RegisterStep1Activity extends BaseActivity implements View.OnClickListener{

	private EditText mEmailAddressEt1;
	private EditText mEmailAddressEt2;
	private EditText mPasswordEt1;
	private EditText mPasswordEt2;
	private Button mSubmitButton;
	/**
	 * Trimmed copies of the inputs, written by doRegister and read later by getFBProfileApiCall
	 * and onTaskCompleted, so they always hold the values from the most recent submit.
	 */
	private String mEmailAddressEt1String;
	private String mEmailAddressEtSring2;
	private String mPasswordEt1String;
	private String mPasswordEtString2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_step_one);
		Utils.prepareActionBar(this, true);
		initializeUI();
		getSupportActionBar().hide();
	}

	private void initializeUI(){
		mEmailAddressEt1 = (EditText)findViewById(R.id.emailEdittext1);

		mEmailAddressEt2 = (EditText)findViewById(R.id.emailEdittext2);

		mPasswordEt1 = (EditText)findViewById(R.id.passwordEdittext1);
		mPasswordEt2 = (EditText)findViewById(R.id.passwordEdittext2);

		mSubmitButton = (Button)findViewById(R.id.submit);
		mSubmitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit) {
			doRegister();
		}
	}
private void doRegister() {
		
		
		// Set by the first failing check, and every later check is guarded by it, so only one
		// toast appears per submit.
		boolean errorstring = false;
		
		mEmailAddressEt1String = mEmailAddressEt1.getText().toString().trim();
		
		mEmailAddressEtSring2 = mEmailAddressEt2.getText().toString().trim();
		
		mPasswordEt1String = mPasswordEt1.getText().toString().trim();
		mPasswordEtString2 = mPasswordEt2.getText().toString().trim();
		
		
		if (!(mEmailAddressEt1String.length() == 0)){
			if (!(Utils.validEmail(mEmailAddressEt1String))) {
					Toast.makeText(RegisterStep1Activity.this, "Enter valid e-mail!", Toast.LENGTH_LONG).show();
					mEmailAddressEt1.requestFocus();
					errorstring = true;
				} else if(!(mEmailAddressEt1String.equalsIgnoreCase(mEmailAddressEtSring2))) {
					Toast.makeText(RegisterStep1Activity.this, "Please Re-enter Email id! both are not matched", Toast.LENGTH_LONG).show();
					mEmailAddressEt2.requestFocus();
					errorstring = true;	
				}
		} else if(mEmailAddressEt1String.length() == 0) {
			Toast.makeText(RegisterStep1Activity.this, "Please Enter Email id!", Toast.LENGTH_LONG).show();
			mEmailAddressEt1.requestFocus();
			errorstring = true;	
		}
		
		// Password checks run only if the e-mail passed, in order: non-empty, at least 6
		// characters, Utils.containAlphanumeric, then an exact, case-sensitive match with the
		// confirmation; for example, a 5-character entry stops at the length toast.
		if (!errorstring) {
			if (mPasswordEt1String.length() == 0) {
				mPasswordEt1.requestFocus();
				Toast.makeText(RegisterStep1Activity.this, "Please enter Password!", Toast.LENGTH_LONG).show();
				errorstring = true;
			} 
			else if(!(mPasswordEt1String.length() == 0)){
					if (mPasswordEt1String.length() < 6) {
						mPasswordEt1.requestFocus();
						Toast.makeText(RegisterStep1Activity.this, "Password should be minimum 6 characters", Toast.LENGTH_LONG).show();
						errorstring = true;
					}
					else if (mPasswordEt1String.length()>=6){
						if (Utils.containAlphanumeric(mPasswordEt1String)) {
							if (!(mPasswordEt1String.equals(mPasswordEtString2))) {
										mPasswordEt2.requestFocus();
										Toast.makeText(RegisterStep1Activity.this, "Confirm password is not same as password!", Toast.LENGTH_LONG).show();
										errorstring = true;
								}
						}
						else {
							mPasswordEt1.requestFocus();
							Toast.makeText(RegisterStep1Activity.this, "Password should be alphanumeric", Toast.LENGTH_LONG).show();
							errorstring = true;
						}
					}
				}
			}
		if(!errorstring){
   			getFBProfileApiCall();
   			}
		

	}
private void getFBProfileApiCall() {
		// Sends the first e-mail field with the fixed second argument "0"; the result comes back
		// through onTaskCompleted under USERPROFILE_API_REQUESTID.
		UserProfileApi userProfileApi = new UserProfileApi(mEmailAddressEt1String, "0");
	    userProfileApi.executeRequest(ApiConstant.USERPROFILE_API_REQUESTID, RegisterStep1Activity.this);
	}
	
	/**
	 * Inflates one of two menus depending on Utils.isSkip() and routes each item click through
	 * onOptionsItemSelected, which acts only on the home item and passes every other item to the
	 * superclass.
	 */
	public void popUpMenu(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		if (Utils.isSkip()) {
			popup.getMenuInflater().inflate(R.menu.skip_menu, popup.getMenu());	
		}else {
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
		// Returns true without inflating anything, so the options menu stays empty.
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
	public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {
		super.onTaskCompleted(responseObject, requestId);
		// runOnUiThread moves the dialog and activity start onto the main thread, whichever thread
		// delivered the callback.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				switch (requestId) {
				case ApiConstant.USERPROFILE_API_REQUESTID:
					UserProfileApi userProfileApi = (UserProfileApi)responseObject;
					BaseModel baseModel = userProfileApi.getResponse();
					// Code "200" keeps the user on this screen with the server's message and an OK
					// action that does nothing; any other code, including a null one, proceeds to
					// step 2.
					if ("200".equalsIgnoreCase(baseModel.getCode())) {
	                	Utils.showDialog(RegisterStep1Activity.this, baseModel.getMessage(),"OK",null, new Runnable() {
							
							@Override
							public void run() {
							}
						});
					}else {
						GCMNotificationIntentService.removeAllNotification();
						Intent intent = new Intent(RegisterStep1Activity.this, RegisterStep2Activity.class);
						// Step 2 reads these two extras back under the same keys, "email_address"
						// and "password".
						intent.putExtra("email_address", mEmailAddressEt1String);
						intent.putExtra("password", mPasswordEt1String);
						RegisterStep1Activity.this.startActivity(intent);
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
		// Only when the whole app goes to the background: sends the device id and the session
		// start and end times from MyApplication, ignores the reply, then calls
		// MyApplication.activityStopped.
		if(Utils.isApplicationSentToBackground(this)){
			VellaLiaClient vellaLiaClient = new VellaLiaClient();
			vellaLiaClient.sendAppSessionDetails(RegisterStep1Activity.this, Utils.getDeviceId(this), MyApplication.mStartSessionTime, MyApplication.mEndSessionTime, new WebAid.onDataRecievedListener() {
				@Override
				public void DataRecieved(String response) {
					
				}
			});
			MyApplication.activityStopped();
		}
	}
	
}
