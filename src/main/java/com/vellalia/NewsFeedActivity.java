/*
 * Lists offers in a news feed and opens the chosen one. onCreate shows a loader and requests the
 * list, then wires the views and the bottom bar. onTaskCompleted fills a NewsFeedAdapter from the
 * result, shows the empty text when there are no items or on a 404, logs out on a 401, and shows
 * the server message for other codes. Tapping a row stores its id in the static Utils.newsId and
 * starts NewsActivity, which is how the choice reaches that screen. Both a successful load and a
 * 404 also clear the feed badge count and its notifications, while the profile menu item fetches
 * the profile and opens UpdateProfileActivity.
 */
package com.vellalia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vellalia.adapters.NewsFeedAdapter;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.NewsFeedListApi;
import com.vellalia.api.ProfileApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.NewsFeed;
import com.vellalia.model.NewsFeedModel;
import com.vellalia.model.ProfileModel;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;

public class NewsFeedActivity extends BaseActivity {

	/**
	 * Rebuilt on every successful non-empty load, wrapping the shared Utils.newsFeedList.
	 */
	private NewsFeedAdapter mNewsFeedAdapter;

	private ListView mNewsFeedList;

	private TextView mLabetTextview, mEmptyTextview;
	/**
	 * Id of the last tapped row, copied into Utils.newsId before NewsActivity starts.
	 */
	private int mNewsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_feed_list);
		Log.d("News", "NewsFeedActivity");
		Utils.prepareActionBar(this, true);
		// The request is sent before initializeUi. The result handler uses mNewsFeedList and
		// mEmptyTextview, so those views must be assigned before the response is handled.
		callNewsFeedListApi();

		initializeUi();
		initBottombar();
		// setCurrentAsNewsFeed runs here and again in onResume, so it also runs each time the
		// screen returns to the front.
		setCurrentAsNewsFeed();
	}

	private void callNewsFeedListApi() {
		Utils.showPopupLoader(this, getString(R.string.loading_tipple));
		NewsFeedListApi api = new NewsFeedListApi();
		api.executeRequest(ApiConstant.NEWSFEED_LIST_API_REQUESTID, 
				NewsFeedActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCurrentAsNewsFeed();
		// Counterpart of the MyApplication.activityStopped call made in onStop.
		MyApplication.activityResumed();
	}

	private void initializeUi() {
		mLabetTextview = (TextView) findViewById(R.id.labetTextview);
		mEmptyTextview = (TextView) findViewById(R.id.emptyTextview);
		mNewsFeedList = (ListView) findViewById(R.id.newsFeedlistListview);
		mNewsFeedList.setVisibility(View.VISIBLE);

		if (Utils.isSkip()) {
			mLabetTextview.setText(R.string.special_offer);
		} else {
			// Capitalizes only the first letter of Utils.userName. For example, "anna" becomes
			// "Anna - special offers just for you". The name must be non-empty, or charAt(0)
			// throws.
			mLabetTextview.setText(Character.toString(
					Utils.userName.charAt(0)).toUpperCase()
					+ Utils.userName.substring(1)
					+ " - special offers just for you");
		}
	}

	/**
	 * Popup twin of onCreateOptionsMenu: it uses the same skip-dependent menu and routes clicks
	 * through onOptionsItemSelected.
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
	 * Up, settings and profile update are handled here. The superclass result is returned on every
	 * path.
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
		api.executeRequest(ApiConstant.PROFILE_API_REQUESTID, NewsFeedActivity.this);
	}

	@Override
	public void onTaskCompleted(APIBaseClass responseObject, final int requestId) {
		super.onTaskCompleted(responseObject, requestId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (requestId) {
				case ApiConstant.NEWSFEED_LIST_API_REQUESTID:
					final NewsFeedModel newsFeedListModel = ((NewsFeedListApi) responseObject)
							.getResponse();
					if ("200".equalsIgnoreCase(newsFeedListModel.getCode())) {
						Utils.hidePopupLoader();
						// The badge is cleared on any "200" response, even when the list turns out
						// to be empty.
						removeBadge();
						if (newsFeedListModel.getResult().size() > 0) {
							// The result is kept in the static Utils.newsFeedList, which backs the
							// adapter directly.
							Utils.newsFeedList = newsFeedListModel.getResult();
							mNewsFeedList.setVisibility(View.VISIBLE);
							if (Utils.newsFeedList.size() > 0) {
								mNewsFeedAdapter = new NewsFeedAdapter(
										NewsFeedActivity.this,
										R.layout.news_feed_row,
										Utils.newsFeedList);
								mNewsFeedList.setAdapter(mNewsFeedAdapter);
								mNewsFeedList
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// Rows that are not NewsFeed objects are ignored.
												// For a NewsFeed, the id travels through
												// Utils.newsId because the intent carries no extra.
												final Object obj = parent
														.getItemAtPosition(position);
												if (obj instanceof NewsFeed) {
													final NewsFeed newsfeed = (NewsFeed) obj;
													mNewsId = newsfeed.getId();
													Utils.newsId = mNewsId;
													Intent intent = new Intent(
															NewsFeedActivity.this,
															NewsActivity.class);
													startActivity(intent);
												}
											}
										});
							}

						} else {
							// Empty list: the ListView keeps its layout space but is hidden with
							// INVISIBLE, while the empty text is shown.
							mNewsFeedList.setVisibility(View.INVISIBLE);
							mEmptyTextview.setVisibility(View.VISIBLE);
						}
					}
					else if (newsFeedListModel.getCode().equalsIgnoreCase("404")) {
						Utils.hidePopupLoader();
						
						removeBadge();
						mNewsFeedList.setVisibility(View.INVISIBLE);
						mEmptyTextview.setVisibility(View.VISIBLE);
					}
					else if (newsFeedListModel.getCode().equalsIgnoreCase("401")) {

						Utils.hidePopupLoader();
						NewsFeedActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								// The 401 dialog shows the server's own message. On OK the user is
								// logged out, only news-feed notifications are removed, and
								// LaunchActivity is started.
								Utils.showDialog(NewsFeedActivity.this,
										newsFeedListModel.getMessage(), "OK",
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
														.removeNewsFeedNotification();
												Session session = Session
														.getActiveSession();
												// With no active session, a fresh one is made active
												// just so closeAndClearTokenInformation can clear
												// any cached Facebook token.
												if (session != null) {
													if (!session.isClosed()) {
														session.closeAndClearTokenInformation();
													}
												} else {

													session = new Session(
															NewsFeedActivity.this);
													Session.setActiveSession(session);

													session.closeAndClearTokenInformation();

												}
												Utils.hidePopupLoader();
												Intent intent = new Intent(
														NewsFeedActivity.this,
														LaunchActivity.class);
												startActivity(intent);

											}
										});

							}
						});
					} else {
						Utils.hidePopupLoader();

						NewsFeedActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// Any other code shows the server message with an OK button that
								// does nothing.
								Utils.showDialog(NewsFeedActivity.this,
										newsFeedListModel.getMessage(), "OK",
										null, new Runnable() {

											@Override
											public void run() {

											}
										});
							}
						});
					}
					break;
				case ApiConstant.PROFILE_API_REQUESTID:
					final ProfileModel profileModel = ((ProfileApi) responseObject)
							.getResponse();
					// On "200", the profile fields are passed as extras, and age, sex and location
					// go as their ids, so each must be non-null.
					if ("200".equalsIgnoreCase(profileModel.getCode())) {
						Utils.hidePopupLoader();
						Intent intent = new Intent(NewsFeedActivity.this,
								UpdateProfileActivity.class);
						intent.putExtra("fname", profileModel.getFname());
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
						NewsFeedActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								Utils.showDialog(NewsFeedActivity.this,
										"Server Issue " + profileModel.getCode(), "OK",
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
														.removeNewsFeedNotification();
												Session session = Session
														.getActiveSession();
												if (session != null) {
													if (!session.isClosed()) {
														session.closeAndClearTokenInformation();
													}
												} else {

													session = new Session(
															NewsFeedActivity.this);
													Session.setActiveSession(session);

													session.closeAndClearTokenInformation();

												}
												Utils.hidePopupLoader();
												Intent intent = new Intent(
														NewsFeedActivity.this,
														LaunchActivity.class);
												startActivity(intent);

											}
										});

							}
						});
					} else {
						Utils.hidePopupLoader();

						NewsFeedActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// Other profile codes show a fixed "Server Issue" text without the
								// response code.
								Utils.showDialog(NewsFeedActivity.this,
										"Server Issue" ,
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

	/**
	 * Resets the stored newsfeed_count, empties Utils.newsfeedNotificationMsgList, removes the
	 * news-feed notification and redraws the badge through updateBadge. It is called for both
	 * "200" and "404" responses, so opening the list resets the unread state.
	 */
	private void removeBadge() {
		VellaLiaPreference.getInstance().setStringValue(
				"newsfeed_count", "");
		if (Utils.newsfeedNotificationMsgList.size() > 0) {
			Utils.newsfeedNotificationMsgList.clear();
		}
		GCMNotificationIntentService.removeNewsFeedNotification();
		updateBadge();

	}

	@Override
	public void updateNewsFeed() {

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reports the session start and end times only when Utils.isApplicationSentToBackground
		// returns true; the reply is ignored, then activityStopped is recorded.
		if (Utils.isApplicationSentToBackground(this)) {

			VellaLiaClient client = new VellaLiaClient();
			client.sendAppSessionDetails(NewsFeedActivity.this, Utils.getDeviceId(this),
					MyApplication.mStartSessionTime, MyApplication.mEndSessionTime,
					new WebAid.onDataRecievedListener() {

						@Override
						public void DataRecieved(String data) {

						}
					});
			MyApplication.activityStopped();
		}
	}

}
