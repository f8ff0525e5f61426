/*
 * Shows one news item as HTML in a WebView. onCreate sets up the action bar, the WebView settings
 * and the bottom bar, then shows a loader and starts the news request. The result comes back
 * through onTaskCompleted, which hides the loader and then loads the first returned item, logs the
 * user out on a 401, or shows an error dialog. The same callback handles the profile request
 * started from the menu, and opens UpdateProfileActivity with the profile fields as extras. The
 * fetched list is also kept in the static Utils.newsList, and the lifecycle hooks pause and resume
 * the WebView and report session times when the app goes to the background.
 */
package com.vellalia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.NewsApi;
import com.vellalia.api.ProfileApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.NewsModel;
import com.vellalia.model.ProfileModel;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;

import java.lang.reflect.InvocationTargetException;

public class NewsActivity extends BaseActivity {
	/**
	 * Assigned in initializeUi and used by onResume, onPause and the news result handler, so
	 * initializeUi must run in onCreate before any of them.
	 */
	private WebView mNewsView;
	private TextView newsFeedBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity);
		Log.d("News", "NewsActivity");
		Utils.prepareActionBar(this, true);
		initializeUi();
		initBottombar();
		// Runs after initializeUi because the result handler writes into mNewsView.
		newsApiCall();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume the WebView through reflection
		try {
			// Looks up WebView.onResume by name and invokes it on mNewsView. All four reflection
			// exceptions are caught and ignored, so a failed lookup or call still lets the
			// activity resume normally.
			Class.forName("android.webkit.WebView")
					.getMethod("onResume", (Class[]) null)
					.invoke(mNewsView, (Object[]) null);
		} catch (ClassNotFoundException cnfe) {
		} catch (NoSuchMethodException nsme) {
		} catch (InvocationTargetException ite) {
		} catch (IllegalAccessException iae) {
		}
	}

	/**
	 * Silences lint's API-level check for the WebView settings calls below.
	 */
	@SuppressLint("NewApi")
	private void initializeUi() {

		mNewsView = (WebView) findViewById(R.id.newsWebview);

		// JavaScript is enabled so scripts inside the loaded news HTML can run. Zoom is supported,
		// but the on-screen zoom buttons are hidden.
		mNewsView.getSettings().setJavaScriptEnabled(true);
		mNewsView.getSettings().setBuiltInZoomControls(true);
		mNewsView.getSettings().setSupportZoom(true);
		mNewsView.getSettings().setDisplayZoomControls(false);
	}

	/**
	 * Builds a popup anchored at v with the same menu choice as onCreateOptionsMenu (skip_menu
	 * when Utils.isSkip() is true, otherwise update_logout_menu). Clicks are forwarded to
	 * onOptionsItemSelected, so the popup and the action bar share one handler.
	 */
	public void popUpMenu(View v) {
		PopupMenu popup = new PopupMenu(this, v);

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
		// Inflate the menu; this adds items to the action bar if it is present.
		if (Utils.isSkip()) {
			getMenuInflater().inflate(R.menu.skip_menu, menu);
		} else {
			getMenuInflater().inflate(R.menu.update_logout_menu, menu);
		}
		return true;
	}

	/**
	 * Handles Up, settings and profile update. Every path still returns the superclass result, so
	 * items not listed here also reach the superclass handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			onBackPressed();
			break;

		case R.id.info:
			startActivity(new Intent(getApplicationContext(),
					SettingsActivity.class));
			break;
		case R.id.updateProfile:
			// The loader shown here is hidden in onTaskCompleted once the profile response
			// arrives, whatever its code.
			Utils.showPopupLoader(this, getString(R.string.loading_tipple));
			profileApiCall();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void profileApiCall() {
		ProfileApi api = new ProfileApi();
		api.executeRequest(ApiConstant.PROFILE_API_REQUESTID, NewsActivity.this);
	}

	private void newsApiCall() {
		Utils.showPopupLoader(this, getString(R.string.loading_tipple));
		NewsApi api = new NewsApi();
		api.executeRequest(ApiConstant.NEWS_API_REQUESTID, NewsActivity.this);
	}

	@Override
	public void onTaskCompleted(APIBaseClass responseObject, final int requestId) {
		super.onTaskCompleted(responseObject, requestId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (requestId) {
				case ApiConstant.PROFILE_API_REQUESTID:

					final ProfileModel profileModel = ((ProfileApi) responseObject)
							.getResponse();

					// Codes are compared as strings: "200" opens the profile editor, "401" forces
					// a logout, and any other code shows a dialog with the code appended.
					if ("200".equalsIgnoreCase(profileModel.getCode())) {
						Utils.hidePopupLoader();
						Intent intent = new Intent(NewsActivity.this,
								UpdateProfileActivity.class);
						intent.putExtra("fname", profileModel.getFname());
						// Keys are spelled exactly as the receiver has to look them up, "lanme"
						// included. Age, sex and location are sent as ids, so those objects must
						// be non-null here.
						intent.putExtra("lanme", profileModel.getLname());
						intent.putExtra("email", profileModel.getEmail());
						intent.putExtra("age", profileModel.getAge().getId());
						intent.putExtra("sex", profileModel.getSex().getId());
						intent.putExtra("location", profileModel.getLocation()
								.getId());
						startActivity(intent);
					}
					else if ("401".equalsIgnoreCase(profileModel.getCode())) {
						Utils.hidePopupLoader();
						// This code already runs on the UI thread, so runOnUiThread executes the
						// dialog code at once instead of queueing it.
						NewsActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								Utils.showDialog(NewsActivity.this,
										"Server Issue " + profileModel.getCode(), "OK",
										null, new Runnable() {
											@Override
											public void run() {

												// Logout sequence run on OK: wipe the stored
												// preferences, overwrite the token and the user id,
												// drop all notifications, close the Facebook
												// session, then return to LaunchActivity.
												VellaLiaPreference
														.getInstance()
														.clearAllPrefData();
												VellaLiaPreference
														.getInstance()
														.setStringValue(
																"auth_token",
																"");
												VellaLiaPreference
														.getInstance()
														.setIntValue(
																"id",
																0);
												GCMNotificationIntentService
														.removeAllNotification();
												Session session = Session
														.getActiveSession();
												// When there is no active session, a new one is
												// created and made active only so that
												// closeAndClearTokenInformation can wipe any cached
												// Facebook token.
												if (session != null) {
													if (!session.isClosed()) {
														session.closeAndClearTokenInformation();
													}
												} else {

													session = new Session(
															NewsActivity.this);
													Session.setActiveSession(session);

													session.closeAndClearTokenInformation();

												}
												Utils.hidePopupLoader();
												Intent intent = new Intent(
														NewsActivity.this,
														LaunchActivity.class);
												startActivity(intent);

											}
										});

							}
						});
					} else {

						Utils.hidePopupLoader();

						NewsActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								Utils.showDialog(
										NewsActivity.this,
										"Server Issue "
												+ profileModel.getCode(),
										"OK",
										null, new Runnable() {

											@Override
											public void run() {

											}
										});

							}
						});
					}
					break;

				case ApiConstant.NEWS_API_REQUESTID:

					final NewsModel newsModel = ((NewsApi) responseObject)
							.getResponse();

					if ("200".equalsIgnoreCase(newsModel.getCode())) {
						Utils.hidePopupLoader();

						// An empty result list leaves the WebView unchanged. Otherwise the whole
						// list is kept in Utils.newsList, but only the data of item 0 is rendered.
						if (newsModel.getResult().size() > 0) {

							Utils.newsList = newsModel.getResult();
							// With a null base URL the page loads as about:blank, so relative
							// links in the HTML have no base to resolve against.
							mNewsView.loadDataWithBaseURL(null, Utils.newsList.get(0).getData(),
									"text/html", "UTF-8", null);

						}
					}

					else if ("401".equalsIgnoreCase(newsModel.getCode())) {
						// Same logout flow as the profile 401 branch, triggered by the news
						// response.
						Utils.hidePopupLoader();
						NewsActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								Utils.showDialog(NewsActivity.this,
										"Server Issue " + newsModel.getCode(), "OK",
										null, new Runnable() {
											@Override
											public void run() {

												VellaLiaPreference
														.getInstance()
														.clearAllPrefData();
												VellaLiaPreference
														.getInstance()
														.setStringValue(
																"auth_token",
																"");
												VellaLiaPreference
														.getInstance()
														.setIntValue(
																"id",
																0);
												GCMNotificationIntentService
														.removeAllNotification();
												Session session = Session
														.getActiveSession();
												if (session != null) {
													if (!session.isClosed()) {
														session.closeAndClearTokenInformation();
													}
												} else {

													session = new Session(
															NewsActivity.this);
													Session.setActiveSession(session);

													session.closeAndClearTokenInformation();

												}
												Utils.hidePopupLoader();
												Intent intent = new Intent(
														NewsActivity.this,
														LaunchActivity.class);
												startActivity(intent);

											}
										});

							}
						});
					} else {

						// Any other code only shows a dialog whose OK callback does nothing, so
						// the WebView stays empty with the loader hidden.
						Utils.hidePopupLoader();

						NewsActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								Utils.showDialog(
										NewsActivity.this,
										"Server issue "
												+ newsModel.getCode(),
										"OK", null, new Runnable() {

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

	@Override
	public void updateNewsFeed() {

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only when Utils.isApplicationSentToBackground returns true are the session start and end
		// times sent; the listener ignores the reply. MyApplication.activityStopped() is then
		// called.
		if (Utils.isApplicationSentToBackground(this)) {

			VellaLiaClient client = new VellaLiaClient();
			client.sendAppSessionDetails(NewsActivity.this, Utils.getDeviceId(this),
					MyApplication.mStartSessionTime, MyApplication.mEndSessionTime,
					new WebAid.onDataRecievedListener() {

						@Override
						public void DataRecieved(String data) {

						}
					});
			MyApplication.activityStopped();
		}
	}
	
	 @Override
	    public void onPause() {
	        super.onPause();
	        // Pause the WebView through reflection
	        try {
	            // Mirror of onResume: invokes WebView.onPause through reflection and ignores any
	            // failure.
	            Class.forName("android.webkit.WebView")
	                    .getMethod("onPause", (Class[]) null)
	                    .invoke(mNewsView, (Object[]) null);
	        } catch (ClassNotFoundException cnfe) {
	        } catch (NoSuchMethodException nsme) {
	        } catch (InvocationTargetException ite) {
	        } catch (IllegalAccessException iae) {
	        }
	    }
}
