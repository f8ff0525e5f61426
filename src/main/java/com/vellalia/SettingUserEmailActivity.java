/*
 * Shows one of three contact pages (pricing error, technical error, feedback), picked by the int
 * extra "settings_detail". It fills a text view with HTML text and wires a button that opens an
 * email chooser with a preset subject. onCreate first sets the three static item numbers, then
 * reads the extra and calls initailize, which finds the views and hands the number to
 * prepareLayout. The lifecycle methods report resume and pause to MyApplication. onStop sends
 * session times when the app goes to the background.
 */
package com.vellalia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.flurry.android.FlurryAgent;

public class SettingUserEmailActivity extends ActionBarActivity {

	private Spanned mSpanned;
	private TextView txtGetStarted;
	private String mLayoutContent;
	private String[] mUserMailList = { "feedback@app.example" };
	private TextView btnDocsTopChoice;
	private int mSettingItemSelected;
	
	/**
	 * These are static and are reassigned on every onCreate, so they must be set before
	 * prepareLayout compares against them. For example, pricing is 5 on the skip or "PressHere"
	 * path and 4 otherwise.
	 */
	public static int SUBMIT_PRICING_ERROR_ITEM;
	public static int SUBMIT_TECHNICAL_ERROR_ITEM;
	public static int SUBMIT_SUGGESTIONS_AND_FEEDBACK;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_user_contact);

		FlurryAgent.onPageView();
		Utils.prepareActionBar(SettingUserEmailActivity.this,true);
		Utils.checkInternetConnectivity(this);
		
		// Either condition shifts all three item numbers up by one.
		if(Utils.isSkip() || Utils.fromActivity.equalsIgnoreCase("PressHere")){
			SUBMIT_PRICING_ERROR_ITEM = 5;
			SUBMIT_TECHNICAL_ERROR_ITEM = 4;
			SUBMIT_SUGGESTIONS_AND_FEEDBACK = 3;
		}
		else{
			SUBMIT_PRICING_ERROR_ITEM = 4;
			SUBMIT_TECHNICAL_ERROR_ITEM = 3;
			SUBMIT_SUGGESTIONS_AND_FEEDBACK = 2;
		}
		// getExtras() is used without a null check, so the activity must be started with extras.
		if (this.getIntent().getExtras().containsKey("settings_detail")) {
			mSettingItemSelected = this.getIntent().getExtras()
					.getInt("settings_detail");
		} else {
			// The smallest item number is 2, so 0 matches no item and falls to the empty branch of
			// prepareLayout.
			mSettingItemSelected = 0;
		}
		getSupportActionBar().hide();
		View customNav = findViewById(R.id.ham_title);
		// INVISIBLE hides the menu icon but keeps its space in the custom title bar.
		customNav.findViewById(R.id.ham_menu).setVisibility(View.INVISIBLE);
		initailize();
	}

	public void initailize() {
		txtGetStarted = (TextView) findViewById(R.id.txtGetStarted);
		btnDocsTopChoice = (TextView) findViewById(R.id.btnDocsTopChoice);
		// If no item matches, the button stays blank and gets no click listener.
		btnDocsTopChoice.setText("");
			prepareLayout(mSettingItemSelected);
	}

	public void prepareLayout(int settingItemSelected) {
		if (settingItemSelected == SUBMIT_PRICING_ERROR_ITEM) {
			mLayoutContent = "<p>Here at the TippleClub? we update our prices daily to make sure we keep our information accurate. If you notice a difference in price when you get to the store please ask the shop assistant if their displayed price is correct.</p>"
					+ "<p>If the displayed price is correct then please let us know at the TippleClub and we'll investigate the cause and update our information accordingly. </p>"
					+ "<p> Press the blue Submit Pricing Error button below to get in touch</p>";

			// A null image getter and tag handler mean images are not loaded and unknown tags are
			// ignored.
			mSpanned = Html.fromHtml(mLayoutContent, null, null);
			txtGetStarted.setText(mSpanned);
			btnDocsTopChoice.setText("Submit Pricing Error");
			btnDocsTopChoice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the recipients and subject are prefilled; the body is empty.
					sendMail(mUserMailList, "Retailer Pricing Error", "");
				}
			});
		} else if (settingItemSelected == SUBMIT_TECHNICAL_ERROR_ITEM) {

			mLayoutContent = "<p>Having technical issues with the TippleClub?? </p>"
					+ "<p> Please let us know and we'll work to get them resolved as quick as possible.</p>"
					+ "<p> All you have to do is let us know what handset model you are using and what the technical issue is. Leave the rest up to us!</p>";

			mSpanned = Html.fromHtml(mLayoutContent, null, null);
			txtGetStarted.setText(mSpanned);
			btnDocsTopChoice.setText("Submit Technical Error");
			btnDocsTopChoice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendMail(mUserMailList, "Report Technical Error", "");
				}
			});
		} else if (settingItemSelected == SUBMIT_SUGGESTIONS_AND_FEEDBACK) {

			mLayoutContent = "<p>Like our App? Please take a moment to rate us on the App Store.</p>"
					+ "<p>Got some suggested feedback or improvements? Please let us know.</p>"
					+ "<p>At the TippleClub, we're always looking at how we can improve and feedback from our TippleClub users plays a vital role in allowing us to become better and better! </p>"
					+ "<p>Press the blue Submit Feedback button below to get in touch</p>";

			mSpanned = Html.fromHtml(mLayoutContent, null, null);
			txtGetStarted.setText(mSpanned);
			btnDocsTopChoice.setText("Submit Feedback");
			btnDocsTopChoice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendMail(mUserMailList, "Feedback and Suggestions", "");
				}
			});
		} else {
			// The text view is never given this empty span, so it keeps its layout text.
			mLayoutContent = "";
			mSpanned = Html.fromHtml(mLayoutContent, null, null);
		}
	}

	/**
	 * EXTRA_EMAIL takes a String array of recipients. The "message/rfc822" type limits the chooser
	 * to apps that accept that MIME type.
	 */
	public void sendMail(String[] mailId, String sub, String body) {
		final Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.putExtra(android.content.Intent.EXTRA_EMAIL, mailId);
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, sub);
		email.putExtra(android.content.Intent.EXTRA_TEXT, body);
		email.setType("message/rfc822");
		startActivity(Intent.createChooser(email, "Choose an Email client :"));
	}

	/**
	 * This takes a View, so a layout onClick attribute can call it. Popup item clicks go through
	 * onOptionsItemSelected, so they get the same handling as action bar items.
	 */
	public void popUpMenu(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		popup.getMenuInflater().inflate(R.menu.settings_details,
				popup.getMenu());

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
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			// After going back, control still falls through to the superclass call below.
			onBackPressed();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with activityPaused in onPause, so MyApplication can track whether an activity is
		// in front.
		MyApplication.activityResumed();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Session details are sent only when Utils reports the app went to the background. The
		// response listener ignores the reply. Afterwards the activity is marked stopped and the
		// analytics session is ended.
		if(Utils.isApplicationSentToBackground(this)){
			new VellaLiaClient().sendAppSessionDetails(this,
					Utils.getDeviceId(this), MyApplication.mStartSessionTime,
					MyApplication.mEndSessionTime,
					new WebAid.onDataRecievedListener() {
						@Override
						public void DataRecieved(String data) {
						}
					});
			MyApplication.activityStopped();
			FlurryAgent.onEndSession(SettingUserEmailActivity.this);	
		}
	}
}
