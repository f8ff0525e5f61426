/*
 * Collects an email address, checks it locally, and sends a password-reset request with a 1 or 0
 * flag taken from a checkbox, plus the device id, app version and stored coordinates. The click
 * handler stores the trimmed email in a field that the request method then reads, so validation
 * must run before the call. A popup loader is shown when the request starts and is hidden in the
 * completion callback. A 200 response shows the server message and, on OK, opens the login screen;
 * any other code shows the message only. Session details are reported when the app goes to the
 * background.
 */
package com.vellalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.ForgotpasswordApi;
import com.vellalia.model.BaseModel;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText emailEdittext;
	private Button submitButton;
	/**
	 * Written by onClick before forgotPasswordApiCall runs, which reads it instead of taking the
	 * email as a parameter.
	 */
	private String emailEditextString;
	private CheckBox isFbcheckbox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		Utils.prepareActionBar(this,true);
		initializeUI();
		getSupportActionBar().hide();
	}
	
	private void initializeUI() {
		emailEdittext = (EditText) findViewById(R.id.emailForgotPwdEdittext);
		submitButton = (Button) findViewById(R.id.submitForgotButton);
		isFbcheckbox = (CheckBox) findViewById(R.id.fbCheckbox);
		submitButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submitForgotButton) {
			
			// Set on either failure: blank input (for example "   " trims to "") or text that
			// Utils.validEmail rejects. The request is sent only if it stays false.
			boolean errorstring = false;
				emailEditextString = emailEdittext.getText().toString().trim();
				
				if (emailEditextString.length() != 0){
					if (!Utils.validEmail(emailEditextString)) {
						Toast.makeText(this, "Enter valid e-mail!",
								Toast.LENGTH_LONG).show();
						emailEdittext.requestFocus();
						errorstring = true;
					}
				} else if (emailEditextString.length() == 0) {
					Toast.makeText(this, "Please Enter Email id!",
							Toast.LENGTH_LONG).show();
					emailEdittext.requestFocus();
					errorstring = true;
				}

				if (!errorstring) {
					// A checked box sends inFb = 1 and an unchecked box sends 0. The same request
					// is made in both cases.
					if (isFbcheckbox.isChecked()){
						int inFb = 1;
						forgotPasswordApiCall(inFb);
					}
					else {
						int inFb = 0;
						forgotPasswordApiCall(inFb);
					}
				}
		}
	}

	private void forgotPasswordApiCall(int inFb) {
		 // The loader stays up until onTaskCompleted hides it in one of its two branches.
		 Utils.showPopupLoader(this, getString(R.string.loading_tipple));
		 new ForgotpasswordApi(emailEditextString,inFb,Utils.getDeviceId(this),Utils.getVersionName(),String.valueOf(Utils.mlatitude),String.valueOf(Utils.mlongitude)).executeRequest(ApiConstant.FORGOT_API_REQUESTID, this);
		
	}

	@Override
	public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {

		super.onTaskCompleted(responseObject, requestId);
		// Posting to the main thread lets the loader and dialog calls run there, whichever thread
		// delivers the response.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (requestId) {
				case ApiConstant.FORGOT_API_REQUESTID:
					final BaseModel baseModel =((ForgotpasswordApi) responseObject).getResponse();
					// The code is compared as the string "200". Only then does OK lead to
					// LoginActivity; otherwise the dialog's action does nothing.
					if ("200".equalsIgnoreCase(baseModel.getCode())) {
						Utils.hidePopupLoader();
						Utils.showDialog(ForgotPasswordActivity.this,baseModel.getMessage(), "OK", null, new Runnable() {

									@Override
									public void run() {
										Intent intent = new Intent(
												ForgotPasswordActivity.this,
												LoginActivity.class);
										startActivity(intent);
									}

								});
					} else {
						
						Utils.hidePopupLoader();
						Utils.showDialog(ForgotPasswordActivity.this,baseModel.getMessage(), "OK", null, new Runnable() {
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
		// Session times are sent only when the app has left the foreground, and the reply is
		// ignored.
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
