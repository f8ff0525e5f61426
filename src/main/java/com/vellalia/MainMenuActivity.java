/*
 * Home screen that builds its buttons from the shared Utils.menuBtnMap, first fetching that map
 * through MenuUpdateUtility when it is empty. It either lists one row per entry with an optional
 * HTML description beneath, or with a single entry opens that entry's screen and finishes. On
 * create it tags the Pulsate user as registered or not and sends profile and news-count requests.
 * Their replies come back through onTaskCompleted and are handled on the UI thread. A 401 from
 * either reply shows a dialog whose OK clears stored login data and opens LaunchActivity.
 */
package com.vellalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.ProfileApi;
import com.vellalia.api.SkipForNewsCountApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.NewsCountModel;
import com.vellalia.model.ProfileModel;
import com.vellalia.types.BoozeItems;
import com.vellalia.utils.AppRater;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.MenuUpdateUtility;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class MainMenuActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Bound in initailize; onResume rewrites it each time with the updated-time label followed by
	 * Utils.getCurrentTime().
	 */
	private TextView getStartedTv;

	private boolean skipOnResume;

	/**
	 * Container that populateDynamicLayout clears and refills with menu rows and the description
	 * view; initailize must bind it before any layout is prepared.
	 */
	private LinearLayout dynamicLayout;
	/**
	 * Created on first use by addrow or addDescriptionView and reused after that.
	 */
	private LayoutInflater mLayoutInflater;

	private PackageInfo pInfo;

	/**
	 * Stored auth token read once in onCreate; the empty string means no user is logged in.
	 */
	private String mLoggedIn;
	/**
	 * Stored user id, 0 when none is saved.
	 */
	private int mUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppRater.app_launched(this);
		setContentView(R.layout.activity_main_menu_new);
		((MyApplication) getApplication()).getPulsate().startPulsateSession();
		Log.d("LOGR", "Main Menu Activity");

		// Both reads fall back to defaults when nothing is stored: the token to the empty string
		// and the id to 0, which is what the login check below relies on.
		mLoggedIn = VellaLiaPreference.getInstance().getStringValue(
				"auth_token", "");
		mUserId = VellaLiaPreference.getInstance().getIntValue(
				"id", 0);

		// The two Pulsate attributes are always written as an opposite pair, so exactly one of
		// registered and notRegistered is true.
		if (!"".equals(mLoggedIn)) {
			Log.d("LOGR", "Logged in");
			((MyApplication) getApplication()).getPulsate().createAttribute(
					"registered", true);
			((MyApplication) getApplication()).getPulsate().createAttribute(
					"notRegistered", false);
		} else if ("".equals(mLoggedIn)) {
			Log.d("LOGR", "not Logged in");
			((MyApplication) getApplication()).getPulsate().createAttribute(
					"notRegistered", true);
			((MyApplication) getApplication()).getPulsate().createAttribute(
					"registered", false);
		}

		Utils.prepareActionBar(this, true);

		Utils.checkInternetConnectivity(MainMenuActivity.this);

		// This loader stays up until populateDynamicLayout hides it after building the menu, which
		// it does only when the map has entries.
		Utils.showPopupLoader(this, "Loading...");

		// Must run before prepareLayout, since building rows needs dynamicLayout bound.
		initailize();

		// The map is static in Utils, so a later entry into this screen reuses the cached entries;
		// only a null or empty map triggers a fetch, and the layout is then built from the
		// listener once the update succeeds.
		if (Utils.menuBtnMap == null || Utils.menuBtnMap.size() == 0)
		{

			MenuUpdateUtility.setMenuBtnList(this,
					new MenuUpdateUtility.MenuUpdateListener() {

						@Override
						public void onSuccessfulUpdate() {
							Log.e("LOGR", "Mainmenu onSuccessfulUpdate...");
							prepareLayout();
						}
					});
		} else {
			Log.e("Mainmenu else...", "Mainmenu else...");
			prepareLayout();
		}

		initBottombar();
		setCurrentAsHome();

		// Both requests run asynchronously; each result comes back through onTaskCompleted, told
		// apart by its request id.
		profileApiCall();
		newsCountApiCall();

		skipOnResume = true;

		GCMNotificationIntentService.removeGeneralNotification();
	}

	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults)
	{
		Log.d("LOGR", "Location result");
		// Only request code 1 is handled, and it only logs whether the first permission was
		// granted; any other code does nothing.
		switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d("LOGR", "gave location");
                    
                } else {

                    Log.d("LOGR", "denied location");
                }
                return;
            }
        }
	}

	private void newsCountApiCall() {
		Log.e("NewscountAPi call", "NewsCount APi call");
		SkipForNewsCountApi api = new SkipForNewsCountApi();
		// The reply is matched in onTaskCompleted under NEWSCOUNT_API_REQUESTID.
		api.executeRequest(ApiConstant.NEWSCOUNT_API_REQUESTID, this);
	}

	@Override
	public void onBackPressed() {
		// Back sends the whole task to the background instead of finishing, so this screen stays
		// alive.
		moveTaskToBack(true);
	}

	private void prepareLayout() {
		// Always builds from the shared Utils.menuBtnMap, the same map the update listener has
		// just refreshed.
		populateDynamicLayout(Utils.menuBtnMap);
	}

	public void startBoozeItemsActivity(BoozeItems boozeItems) {
		Intent i = new Intent(getApplicationContext(), BoozeItemsActivity.class);
		// The items are passed to BoozeItemsActivity as a JSON string under raw_json.
		i.putExtra("raw_json", boozeItems.toJSONString());
		startActivity(i);
	}

	//	Method Added for Item Screen
	public void startBoozeItemsActivity(String tag, String subcategoryId) {
		//tag = 1 , 2 , 3
		//subcategoryId = 0 or sub category id
		Intent i = new Intent(getApplicationContext(), BoozeItemsActivity.class);
		// Both values travel as strings; every caller in this class passes "0" for the
		// subcategory.
		i.putExtra("subcategoryId", subcategoryId);
		i.putExtra("menu_btn", tag);
		startActivity(i);
	}

	public void popUpMenu(View v) {
		PopupMenu popup = new PopupMenu(MainMenuActivity.this, v);

		// Uses the same menu resource choice as onCreateOptionsMenu, and routes clicks through
		// onOptionsItemSelected, so the popup and the options menu share one handler.
		if (Utils.isSkip()) {
			popup.getMenuInflater().inflate(R.menu.skip_menu, popup.getMenu());
		} else {
			popup.getMenuInflater().inflate(R.menu.update_logout_menu,
					popup.getMenu());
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
		if (Utils.isSkip()) {
			getMenuInflater().inflate(R.menu.skip_menu, menu);
		} else {
			getMenuInflater().inflate(R.menu.update_logout_menu, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.info:
			startActivity(new Intent(getApplicationContext(),
					SettingsActivity.class));
			break;
		case R.id.updateProfile:
			// The loader shown here is hidden when the profile reply reaches onTaskCompleted.
			Utils.showPopupLoader(this,
					getString(R.string.loading_tipple));

			profileApiCall();
			Log.e("inside updateProfile", "inside updateProfile");
		default:
			break;
		}

		// The superclass result is returned for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	private void profileApiCall() {
		ProfileApi profileApi = new ProfileApi();
		// The reply is matched in onTaskCompleted under PROFILE_API_REQUESTID.
		profileApi.executeRequest(ApiConstant.PROFILE_API_REQUESTID, this);
	}

	private void startRetailersMapActivity() {
		Intent i = new Intent(getApplicationContext(), RetailerMapsActivity.class);
		// Carries a fixed marker string so the map screen can tell it was opened from here.
		i.putExtra("FROM_MAIN_MENU", "From_main_menu");
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the app visible and restarts the session clock if onStop had cleared it.
		MyApplication.activityResumed();
		setCurrentAsHome();
		// Refreshed on every resume, so the label shows when this screen was last brought forward.
		getStartedTv.setText(getString(R.string.booze_doc_updated_time) + " "
				+ Utils.getCurrentTime());

		if (skipOnResume) {
			skipOnResume = false;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Session details are sent only when the whole app, not just this screen, has left the
		// foreground; the end time is the one activityPaused stamped just before.
		if (Utils.isApplicationSentToBackground(this)) {

			VellaLiaClient client = new VellaLiaClient();
			client.sendAppSessionDetails(MainMenuActivity.this,
					Utils.getDeviceId(MainMenuActivity.this),
					MyApplication.mStartSessionTime,
					MyApplication.mEndSessionTime, new WebAid.onDataRecievedListener() {

						@Override
						public void DataRecieved(String data) {
							// Do Nothing

						}
					});

			// Clearing the start time makes the next activityResumed stamp a new one, so each
			// foreground period is reported as its own session.
			MyApplication.activityStopped();
			FlurryAgent.onEndSession(this);
		}

	}

	// below method will be using for populating dynamic layout

	public void populateDynamicLayout(TreeMap<String, String> menuBtnMap) {
		// Old rows are removed first, so a second call replaces the menu instead of adding
		// duplicates.
		dynamicLayout.removeAllViews();
		// With an empty shared map nothing is built and the loader stays up.
		if (Utils.menuBtnMap.size() > 0) {

			// with a single menu entry, go straight to its screen
			if (Utils.menuBtnMap.size() == 1) {
				// finish in both branches takes this screen off the back stack, so Back from the
				// opened screen does not return to an empty menu.
				if ("3".equalsIgnoreCase(Utils.getMenuButtonId())) {
					startRetailersMapActivity();
					finish();
				} else {
					Log.e("menusize else 1", "menu size else 1");
					startBoozeItemsActivity(Utils.getMenuButtonId(), "0");
					finish();
				}

			} else {

				Log.e("menusize else ", "menu size else ");
				// A TreeMap iterates in ascending string key order, so keys "1", "2", "3" give
				// rows in that order, while "10" would sort before "2"; each key becomes a button
				// tag and each value its label.
				Iterator<Map.Entry<String, String>> entries = menuBtnMap.entrySet()
						.iterator();
				while (entries.hasNext()) {
					Map.Entry<String, String> thisEntry = entries
							.next();
					addrow(thisEntry.getValue(), thisEntry.getKey());
				}
				// The description, when present, is always added after the last button.
				addDescriptionView();
			}

			Utils.hidePopupLoader();
		}

	}

	private void addrow(final String menuBtnText, final String tag) {
		if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(this);
		}

		View rootView = mLayoutInflater.inflate(R.layout.dynamic_menu_btn_row,
				null);
		TextView textViewBtn = (TextView) rootView
				.findViewById(R.id.dynamic_main_menu_btn);
		textViewBtn.setText(menuBtnText);
		// The map key is stored as the tag, and this activity as listener, so onClick can route by
		// it.
		textViewBtn.setTag(tag);
		textViewBtn.setOnClickListener(this);
		dynamicLayout.addView(rootView);
	}

	private void addDescriptionView() {
		// No view is added when Utils.descriptionText is null.
		if (Utils.descriptionText != null) {
			if (mLayoutInflater == null) {
				mLayoutInflater = LayoutInflater.from(this);
			}

			View rootView = mLayoutInflater.inflate(R.layout.row_description,
					null);
			WebView webView = (WebView) rootView
					.findViewById(R.id.row_description_webview);

			// JavaScript is enabled so scripts inside the description HTML can run.
			webView.getSettings().setJavaScriptEnabled(true); 
			// open links from the description in the external browser
			webView.setWebViewClient(new WebViewClient() { 
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) 
				{
					// Returning true stops the WebView from navigating, so the description stays
					// in place while the link opens in an outside viewer as a new task.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
					startActivity(browserIntent);
					return true;
				}
			});
			// The description is inserted as raw HTML inside a minimal document body and loaded as
			// UTF-8 with no base URL.
			webView.loadDataWithBaseURL(null, "<!DOCTYPE html> <html> <body>" + Utils.descriptionText + " </body> </html>","text/html", "UTF-8", null);

			dynamicLayout.addView(rootView);
		}
	}

	/**
	 * Binds the views used later; must run before populateDynamicLayout or onResume touch them.
	 */
	public void initailize() {
		dynamicLayout = (LinearLayout) findViewById(R.id.main_menu_dynamic_layout);
		getStartedTv = (TextView) findViewById(R.id.txtGetStarted);

	}

	@Override
	public void onClick(View v) {
		// Tags are the menu map keys set in addrow: "1" and "2" open the items screen with
		// subcategory "0", "3" opens the retailer map, any other tag does nothing.
		String tag = (String) v.getTag();
		if ("1".equalsIgnoreCase(tag)) {
			System.out.println("btn1 " + tag);
			startBoozeItemsActivity(tag, "0");
		} else if ("2".equalsIgnoreCase(tag)) {
			System.out.println("btn2 " + tag);
			startBoozeItemsActivity(tag, "0");
		} else if ("3".equalsIgnoreCase(tag)) {
			startRetailersMapActivity();
		}

	}

	private void setMenuBtnList() {
		// Same fetch-then-build path that onCreate takes for an empty map, with its own loader.
		Utils.showPopupLoader(this,
				getString(R.string.loading_tipple));

		MenuUpdateUtility.setMenuBtnList(this,
				new MenuUpdateUtility.MenuUpdateListener() {

					@Override
					public void onSuccessfulUpdate() {
						prepareLayout();
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stamps the session end time that onStop later sends, and marks the app hidden.
		MyApplication.activityPaused();
	}

	@Override
	public void onTaskCompleted(final APIBaseClass responseObject,
			final int requestId) {
		super.onTaskCompleted(responseObject, requestId);
		// All handling is posted to the UI thread because it hides loaders, shows dialogs and
		// updates the badge.
		MainMenuActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (requestId) {

				case ApiConstant.PROFILE_API_REQUESTID:
					// The response is cast by request id, so each id must match the API class that
					// issued it.
					final ProfileModel profileModel = ((ProfileApi) responseObject)
							.getResponse();
					// Codes are compared as strings: "200" updates the Pulsate profile, "401"
					// signs the user out after a dialog, anything else shows a plain server-issue
					// dialog.
					if ("200".equalsIgnoreCase(profileModel.getCode())) {
						Log.e("LOGR", "update profie" + profileModel.getAge().getAge_in() + "get id==" + profileModel.getAge().getId());
						Utils.hidePopupLoader();
						MainMenuActivity.this.runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								Log.d("LOGR", "Activity main menu used "+profileModel.getSex().getId()+" age "+ profileModel.getAge().getAge_in());
								// Sex id "1" gives gender 1 and any other id gives 0, for example
								// "2" gives 0.
								int gender =1;
								if(profileModel.getSex().getId().equals("1")){
									gender =1;
								}else{
									gender =0;
								}
								// Throws NumberFormatException when age_in is not a whole number,
								// before any Pulsate field is updated.
								Integer.parseInt(profileModel.getAge().getAge_in());
								String ageStr = profileModel.getAge().getAge_in();
								((MyApplication) getApplication()).getPulsate().updateFirstName(profileModel.getFname());
								((MyApplication) getApplication()).getPulsate().updateLastName(profileModel.getLname());
								((MyApplication) getApplication()).getPulsate().updateEmail(profileModel.getEmail());
								((MyApplication) getApplication()).getPulsate().updateAge(ageStr);
								((MyApplication) getApplication()).getPulsate().updateGender(gender);
								
							}
						});

					} else if ("401".equalsIgnoreCase(profileModel.getCode())) {
						Utils.hidePopupLoader();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Utils.showDialog(MainMenuActivity.this,
										"Server Issue "
												+ profileModel.getCode(), "OK",
										null, new Runnable() {
											@Override
											public void run() {
												// Resets token and id to the same empty-string and 0
												// values onCreate treats as logged out, then removes
												// notifications and closes the Facebook session
												// before LaunchActivity opens.
												VellaLiaPreference.getInstance()
														.clearAllPrefData();

												VellaLiaPreference.getInstance()
														.setStringValue(
																"auth_token",
																"");

												VellaLiaPreference.getInstance()
														.setIntValue("id",
																0);

												GCMNotificationIntentService
														.removeAllNotification();

												// Facebook User Sign Out
												Session session = Session
														.getActiveSession();
												// With no active session a new one is made active
												// only so its token information can be cleared.
												if (session != null) {
													if (!session.isClosed()) {
														session.closeAndClearTokenInformation();
													}
												} else {
													session = new Session(
															MainMenuActivity.this);
													Session.setActiveSession(session);
													session.closeAndClearTokenInformation();

												}

												Utils.hidePopupLoader();
												Intent intent = new Intent(
														MainMenuActivity.this,
														LaunchActivity.class);
												startActivity(intent);
											}
										});
							}
						});
						break;

					} else {
						Utils.hidePopupLoader();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Utils.showDialog(MainMenuActivity.this,
										"Server Issue", "OK", null,
										new Runnable() {
											@Override
											public void run() {

											}
										});
							}
						});

					}
					break;
				case ApiConstant.NEWSCOUNT_API_REQUESTID:
					// Cast to SkipForNewsCountApi, the class newsCountApiCall issues under this
					// id.
					final NewsCountModel mNewsCountModel = ((SkipForNewsCountApi) responseObject)
							.getResponse();
					Log.e("News count", "News count" + mNewsCountModel.getCode());
					if ("200".equalsIgnoreCase(mNewsCountModel.getCode())) {

						// A count of "0" is stored as the empty string; updateBadge runs only for
						// a non-zero count such as "5", which is stored as is.
						if(mNewsCountModel.getNewsfeedCount().equalsIgnoreCase("0")){
							VellaLiaPreference.getInstance().setStringValue("newsfeed_count", "");
						}
						else{
							VellaLiaPreference.getInstance().setStringValue("newsfeed_count", mNewsCountModel.getNewsfeedCount());
							updateBadge();
						}
					} else if (mNewsCountModel.getCode().equalsIgnoreCase("401")) {
						Utils.hidePopupLoader();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Utils.showDialog(MainMenuActivity.this,
										"Server Issue "
												+ mNewsCountModel.getCode(),
										"OK", null, new Runnable() {
											@Override
											public void run() {
												VellaLiaPreference.getInstance()
														.clearAllPrefData();

												VellaLiaPreference.getInstance()
														.setStringValue(
																"auth_token",
																"");

												VellaLiaPreference.getInstance()
														.setIntValue(
																"id",
																0);

												GCMNotificationIntentService
														.removeAllNotification();

												// Facebook User Sign Out
												Session session = Session
														.getActiveSession();
												if (session != null) {
													if (!session.isClosed()) {
														session.closeAndClearTokenInformation();
													}
												} else {
													session = new Session(
															MainMenuActivity.this);
													Session.setActiveSession(session);
													session.closeAndClearTokenInformation();

												}

												Utils.hidePopupLoader();
												Intent intent = new Intent(
														MainMenuActivity.this,
														LaunchActivity.class);
												startActivity(intent);
											}
										});
							}
						});
						break;
					} else {
						// Unlike the profile branch, this dialog leaves the loader as it is.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Utils.showDialog(MainMenuActivity.this,
										"Server issue " + mNewsCountModel
												.getCode(), "OK", null,
										new Runnable() {
											@Override
											public void run() {

											}
										});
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
	
	private void buildAlertMessageNoGps() {

	    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    // setCancelable(false) keeps Back and outside taps from closing the dialog, so only Yes,
	    // which opens the system location settings, or No ends it.
	    builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
	           .setCancelable(false)
	           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	               public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
	                   startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	               }
	           })
	           .setNegativeButton("No", new DialogInterface.OnClickListener() {
	               public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
	                    dialog.cancel();
	               }
	           });
	    final AlertDialog alert = builder.create();
	    alert.show();
	}

	@Override
	public void updateNewsFeed() {

	}


}
