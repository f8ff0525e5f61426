/*
 * Shows the settings list and acts on the tapped row. onCreate builds the row labels, with a
 * different head for guests and the "PressHere" visitor than for signed-in users, and openSetting
 * picks its action from the label text. Logout shows a loader and sends a request. When it
 * completes, onTaskCompleted clears the local sign-in state, while onErrorOccur shows an error
 * dialog. The lifecycle methods report resume, pause and stop to MyApplication, and onStop also
 * sends session details when the whole app has gone to the background.
 */
package com.vellalia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellalia.adapters.SettingsAdapter;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.LogOutApi;
import com.vellalia.api.OnTaskCompleteCallBack;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The settings list. The info pages and the mail pages are opened with the tapped position as
 * the int extra "settings_detail", so the rows must stay where SettingsDetailsActivity and
 * SettingUserEmailActivity expect them: a signed-in user has "Logout" at 1, a guest (or the
 * "PressHere" visitor) has "Sign In" and "Register" at 1 and 2, which moves every later row down
 * by one.
 */
public class SettingsActivity extends ActionBarActivity implements OnTaskCompleteCallBack {

	/**
	 * Row labels in display order, also passed to SettingsAdapter. Taps are dispatched by label
	 * text, but the detail screens get the index, so both must stay in step.
	 */
	private ArrayList<String> mSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		FlurryAgent.onPageView();
		Utils.prepareActionBar(this, true);
		getSupportActionBar().hide();
		findViewById(R.id.ham_title).findViewById(R.id.ham_menu).setVisibility(View.INVISIBLE);

		// Row count depends on this branch. A signed-in user gets 10 rows with "Help" at 9, and a
		// guest gets 11 rows with "Help" at 10.
		if (Utils.isSkip() || Utils.fromActivity.equalsIgnoreCase("PressHere")) {
			mSettings = new ArrayList<String>(Arrays.asList("Share the VellaLia on Facebook", "Sign In", "Register"));
		} else {
			mSettings = new ArrayList<String>(Arrays.asList("Share the VellaLia on Facebook", "Logout"));
		}
		// The shared tail rows are appended after either head, so their indexes shift with the
		// head's length.
		mSettings.addAll(Arrays.asList("Suggestions & Feedback", "Report Technical Error", "Submit Pricing Error",
				"Terms & Conditions", "Privacy Policy", "Drink Aware", "About", "Help"));

		ListView settingsList = (ListView) findViewById(R.id.settingsList);
		settingsList.setAdapter(new SettingsAdapter(this, mSettings));
		settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position indexes mSettings directly, because the adapter was given the
				// same list.
				openSetting(position);
			}
		});
	}

	/**
	 * Matching on the label lets every branch work in both layouts. Only the "settings_detail"
	 * extra depends on the position.
	 */
	private void openSetting(int position) {
		String setting = mSettings.get(position);
		if ("Share the VellaLia on Facebook".equals(setting)) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, "Find the best drinks deals near you with VellaLia.");
			startActivity(Intent.createChooser(share, "Share VellaLia"));
		} else if ("Sign In".equals(setting)) {
			startActivity(new Intent(this, LoginActivity.class));
		} else if ("Register".equals(setting)) {
			startActivity(new Intent(this, LaunchActivity.class));
		} else if ("Logout".equals(setting)) {
			// The loader stays up until onTaskCompleted or onErrorOccur hides it.
			Utils.showPopupLoader(this, getString(R.string.loading_tipple));
			// This activity is the callback, so the outcome arrives in onTaskCompleted or
			// onErrorOccur with LOGOUT_API_REQUESTID.
			new LogOutApi(Utils.gcmId, "ANDROID").executeRequest(ApiConstant.LOGOUT_API_REQUESTID, this);
		} else if ("Drink Aware".equals(setting)) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.drinkaware.ie")));
		} else if (setting.equals("Suggestions & Feedback") || setting.equals("Report Technical Error")
				|| setting.equals("Submit Pricing Error")) {
			Intent intent = new Intent(this, SettingUserEmailActivity.class);
			intent.putExtra("settings_detail", position);
			startActivity(intent);
		} else {
			// Reached by "Terms & Conditions", "Privacy Policy", "About" and "Help", each sent
			// with its own position.
			Intent intent = new Intent(this, SettingsDetailsActivity.class);
			intent.putExtra("settings_detail", position);
			startActivity(intent);
		}
	}

	/**
	 * Whatever the server answers, the user is signed out here the same way as on a "401": the
	 * preferences, notifications and Facebook session are cleared, the screens with the bottom bar
	 * close on "LOGOUT", and LaunchActivity starts.
	 */
	@Override
	public void onTaskCompleted(APIBaseClass responseObject, int requestId) {
		// The UI and activity calls are posted to the main thread, whichever thread delivers the
		// result.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VellaLiaPreference.getInstance().clearAllPrefData();
				// After the full clear, auth_token and id are written again as an empty string and
				// 0.
				VellaLiaPreference.getInstance().setStringValue("auth_token", "");
				VellaLiaPreference.getInstance().setIntValue("id", 0);
				// The in-memory user id is reset apart from the preferences, because later calls
				// read Utils.id.
				Utils.id = 0;
				GCMNotificationIntentService.removeAllNotification();
				Session session = Session.getActiveSession();
				if (session != null) {
					if (!session.isClosed()) {
						session.closeAndClearTokenInformation();
					}
				} else {
					session = new Session(SettingsActivity.this);
					Session.setActiveSession(session);
					session.closeAndClearTokenInformation();
				}
				Utils.hidePopupLoader();
				// The broadcast goes out before LaunchActivity starts, so the screens listening
				// for "LOGOUT" close.
				sendBroadcast(new Intent("LOGOUT"));
				startActivity(new Intent(SettingsActivity.this, LaunchActivity.class));
				// Finishing removes settings from the back stack after logout.
				finish();
			}
		});
	}

	@Override
	public void onErrorOccur(APIBaseClass responseObject, final int errorCode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.hidePopupLoader();
				// Network errors map to network_problem, socket timeouts to server_error, and any
				// other code to unknown_error.
				int message = R.string.unknown_error;
				if (errorCode == ApiConstant.NETWORK_ERROR_CODE) {
					message = R.string.network_problem;
				} else if (errorCode == ApiConstant.SOCKET_TIMEOUT_ERROR_CODE) {
					message = R.string.server_error;
				}
				Utils.showDialog(SettingsActivity.this, getString(message), "OK", null, new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		// Session details are sent only when the whole app goes to the background.
		if (Utils.isApplicationSentToBackground(this)) {
			// The server's answer is ignored by the empty listener.
			new VellaLiaClient().sendAppSessionDetails(this, Utils.getDeviceId(this), MyApplication.mStartSessionTime,
					MyApplication.mEndSessionTime, new WebAid.onDataRecievedListener() {
						@Override
						public void DataRecieved(String data) {
						}
					});
			// These calls run only on the background path, together with the session report.
			MyApplication.activityStopped();
			FlurryAgent.onEndSession(this);
		}
	}
}
