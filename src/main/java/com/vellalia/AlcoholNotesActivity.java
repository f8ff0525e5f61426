/*
 * Shows the alcohol notes of a deal as HTML in a zoomable WebView. In onCreate, the notes list
 * held in Utils.vellaLiaAlcoholNotesDataList is rendered at once when it is non-empty. Otherwise
 * getAlcoholNotes downloads the notes for the deal id, parses them with Gson, stores the list in
 * that shared field and renders it, or shows a dialog that closes the screen. The update-profile
 * menu item starts a ProfileApi request whose reply reaches onTaskCompleted, which acts on the
 * returned code. Resume, pause and stop report session state to MyApplication.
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
import android.widget.Toast;

import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.ProfileApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.AlcoholNotesModel;
import com.vellalia.model.VellaLiaAlcoholNotesModel;
import com.vellalia.model.ProfileModel;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Shows the alcohol notes of a deal in a web view.
 */
public class AlcoholNotesActivity extends BaseActivity {

	private WebView webView;
	private String dealId,imageUrl;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alcohol_notes_layout);
		
		Utils.prepareActionBar(this,true);
		Utils.checkInternetConnectivity(this);
		
		/*Customize ActionBar*/
		getSupportActionBar().hide();
		
		Log.d("LOGR","In tasting note "+dealId);
		if(getIntent().getExtras().containsKey("dealId")){
			Log.d("LOGR","if extras");
			dealId = getIntent().getExtras().getString("dealId");
		} else {
			Log.d("LOGR","else extras");
			// A missing extra falls back to the id "0", which is then used for the download when
			// no notes are cached.
			dealId = "0";
		}
		
		webView = (WebView)findViewById(R.id.tastingNoteWebview);
		
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDisplayZoomControls(false);
		// Both settings stop the WebView from reusing stored responses; the page itself is the
		// HTML string loaded in prepareLayout.
		webView.getSettings().setCacheMode(webView.getSettings().LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		
		// Set Generic Bottom Bar
		initBottombar();
		
		// Only emptiness is checked here, not which deal the cached list was fetched for, so a
		// list stored by an earlier download is shown as it is.
		if(Utils.vellaLiaAlcoholNotesDataList!=null && Utils.vellaLiaAlcoholNotesDataList.size()>0) {
			Log.d("LOGR","if utils");
			prepareLayout(Utils.vellaLiaAlcoholNotesDataList);
		} else {
			Log.d("LOGR","else utils");
			Log.d("LOGR","calling notes from else");
			Toast.makeText(this,"in tasting note "+dealId,Toast.LENGTH_LONG).show();
			getAlcoholNotes(dealId);
		}
	}
	
	/**
	 * Loads the web view content of the first alcohol note into the layout.
	 */
	public void prepareLayout(ArrayList<AlcoholNotesModel> dataList) {
		
		// Only the first note is shown. Both callers pass a list already checked to be non-empty,
		// and the getWebview calls below rely on that.
		AlcoholNotesModel alcoholNotesModel = null;
		
		if(dataList.size() > 0) {
			alcoholNotesModel = dataList.get(0);
		}
		
		Log.d("LOGR","prepare layout "+alcoholNotesModel.getWebview());
		// A null base URL with type text/html and UTF-8 encoding renders the note's HTML string
		// directly.
		webView.loadDataWithBaseURL(null, alcoholNotesModel.getWebview(), "text/html", "UTF-8", null);
		
	}
	
	/**
	 * Fetches the alcohol notes of the given deal.
	 */
	private void getAlcoholNotes(String dealId) {
		
		Log.d("LOGR","in get alcohol notes "+dealId);
		Utils.showPopupLoader(this,"Fetching Alcohol Notes...");
		
		new VellaLiaClient().downloadAlcoholNotesJSon(this,dealId, new WebAid.onDataRecievedListener() {
			
			@Override
			public void DataRecieved(String response) {
				
				try {
					
					Gson gsonObj = new Gson();
					VellaLiaAlcoholNotesModel alcoholNotesModel = gsonObj.fromJson(response, VellaLiaAlcoholNotesModel.class);
					
					// The null check comes first, so the other tests never run on a null model.
					// The status must read "success" in any letter case, and the list must hold at
					// least one note, because prepareLayout reads its first entry.
					if(alcoholNotesModel!=null && alcoholNotesModel.getAlcoholNotes().size()>0 && "success".equalsIgnoreCase(alcoholNotesModel.getStatus())) {
						// Storing the list in the shared Utils field lets a later onCreate render
						// it without downloading again.
						Utils.vellaLiaAlcoholNotesDataList = alcoholNotesModel.getAlcoholNotes();
						prepareLayout(Utils.vellaLiaAlcoholNotesDataList);
					} else {
						// The dialog's OK action finishes the activity, so the user does not stay
						// on an empty WebView.
						Utils.showDialog(AlcoholNotesActivity.this, "We Are Unable To Retrive Alcohol Notes For This Product.Please Try Again Later.", "OK", null, new Runnable() {
							
							@Override
							public void run() {
								finish();
							}
						});
					}
				
				} catch(JsonSyntaxException e) {	
					e.printStackTrace();
					Utils.showDialog(AlcoholNotesActivity.this, "We Are Unable To Retrive Alcohol Notes For This Product.Please Try Again Later.", "OK", null, new Runnable() {
						
						@Override
						public void run() {
							finish();
						}
					});
				} finally {
					// The loader is hidden on success, on failure and on a JSON parse error. A
					// parse error shows the same failure dialog as any other failure.
					Utils.hidePopupLoader();
				}
			}
		});
	}
	
	@Override
	public void updateNewsFeed() {
		
	}

	public void popUpMenu(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		// This makes the same menu choice as onCreateOptionsMenu: the skip menu when
		// Utils.isSkip() holds, and the update/logout menu otherwise.
		if(Utils.isSkip()){
			popup.getMenuInflater().inflate(R.menu.skip_menu, popup.getMenu());
		}else{
			popup.getMenuInflater().inflate(R.menu.update_logout_menu, popup.getMenu());
		}

		popup.setOnMenuItemClickListener(new  PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				// Routing popup clicks through onOptionsItemSelected keeps one handler for both
				// the popup and the action bar menu.
				return AlcoholNotesActivity.this.onOptionsItemSelected(item);
			}
		});
		popup.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(Utils.isSkip()){
			getMenuInflater().inflate(R.menu.skip_menu, menu);
		}else{
			getMenuInflater().inflate(R.menu.update_logout_menu, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case android.R.id.home:
			onBackPressed();
			break;

		case R.id.info:
			startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
			break;

		case R.id.updateProfile:
			// The loader opened here is closed by each branch of onTaskCompleted for the profile
			// request id.
			Utils.showPopupLoader(this,getString(R.string.loading_tipple));
			profileApiCall();
			Log.e("inside updateProfile", "inside updateProfile");
			break;

		}
		// super is called for every item, handled or not, and its result is what gets returned.
		return super.onOptionsItemSelected(item);
	}

	private void profileApiCall() {
		ProfileApi profileApi = new ProfileApi();
		// Passing PROFILE_API_REQUESTID lets onTaskCompleted pick out this response and cast it
		// back to ProfileApi.
		profileApi.executeRequest(ApiConstant.PROFILE_API_REQUESTID, this);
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
		if (Utils.isApplicationSentToBackground(this)) {
			// The server reply is ignored. activityStopped is called only when the app has gone to
			// the background, not on every stop.
			new VellaLiaClient().sendAppSessionDetails(this,Utils.getDeviceId(this),MyApplication.mStartSessionTime,MyApplication.mEndSessionTime,new WebAid.onDataRecievedListener() {

				@Override
				public void DataRecieved(String response) {

				}
			});
			MyApplication.activityStopped();
		}
	}
	
	@Override
	public void onTaskCompleted(final APIBaseClass responseObject,final int requestId) {
		super.onTaskCompleted(responseObject,requestId);
		// The dialogs and activity starts below touch the UI, so all response handling is posted
		// to the main thread.
		runOnUiThread(new Runnable() {

			
			public void run() {
				switch (requestId) {

				case ApiConstant.PROFILE_API_REQUESTID:

					final ProfileModel profileModel = ((ProfileApi)responseObject).getResponse();
					// The code is compared as a string: "200" opens the profile editor, "401"
					// forces a logout, and any other value shows a plain server-issue dialog.
					if("200".equalsIgnoreCase(profileModel.getCode())){
						Log.e("update profile", "update profie"+profileModel.getAge().getAge_in()+ "get id=="+profileModel.getAge().getId());
						Utils.hidePopupLoader();
						Intent intent = new Intent(AlcoholNotesActivity.this,UpdateProfileActivity.class);
						intent.putExtra("fname", profileModel.getFname());
						intent.putExtra("lanme", profileModel.getLname());
						intent.putExtra("email", profileModel.getEmail());
						// Age, sex and location are passed as their ids, not as display values.
						intent.putExtra("age", profileModel.getAge().getId());

						intent.putExtra("sex", profileModel.getSex().getId());
						intent.putExtra("location", profileModel.getLocation().getId());

						startActivity(intent);

					}
					else if("401".equalsIgnoreCase(profileModel.getCode())){
						Utils.hidePopupLoader();
						runOnUiThread(new Runnable() {

							public void run() {
								Utils.showDialog(AlcoholNotesActivity.this, "Server Issue"+" "+profileModel.getCode(), "OK", null, new Runnable() {

									@Override
									public void run() {
										// After OK on a 401, stored preferences are wiped, the
										// auth token and user id are reset, notifications are
										// removed and the Facebook session's token is cleared, and
										// then LaunchActivity opens.
										VellaLiaPreference.getInstance().clearAllPrefData();
										VellaLiaPreference.getInstance().setStringValue("auth_token", "");
										VellaLiaPreference.getInstance().setIntValue("id", 0);
										GCMNotificationIntentService.removeAllNotification();
										Session session = Session.getActiveSession();
										if (session != null) {

											if (!session.isClosed()) {
												session.closeAndClearTokenInformation();
											}

										} else {

											// With no active session, a new one is created and set
											// active, and closeAndClearTokenInformation then
											// clears stored token information in this case too.
											session = new Session(AlcoholNotesActivity.this);
											Session.setActiveSession(session);

											session.closeAndClearTokenInformation();


										}
										Utils.hidePopupLoader();

										Intent intent = new Intent(AlcoholNotesActivity.this,LaunchActivity.class);
										startActivity(intent);

									}
								});

							}
						});

					}
					else {
						Utils.hidePopupLoader();
						runOnUiThread(new Runnable() {

							public void run() {
								// The OK action is empty, so the user stays on this screen.
								Utils.showDialog(AlcoholNotesActivity.this, "Server Issue", "OK", null, new Runnable() {

									@Override
									public void run() {

									}
								});

							}
						});
					}

					break;
				}
			}
		});
	}
}
