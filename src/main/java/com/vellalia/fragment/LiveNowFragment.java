/*
 * Shows the stores returned by the live-now request in a grid and opens a store's deals on tap.
 * With GPS on but both stored coordinates at "0.0", it first shows a loader and waits for either a
 * LOCATION_UPDATE local broadcast or a 3-second timer. Whichever comes first sends the request,
 * and mNeedToWaitForLocation makes sure only one of them does. The response fills
 * mLiveNowStoreList, and updateList switches between the grid and the no-data text. A tap fetches
 * that store's deals, stores them in Utils.storeDealResponseDataList and starts
 * RetailerBrandsActivity.
 */
package com.vellalia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.vellalia.LaunchActivity;
import com.vellalia.MyApplication;
import com.vellalia.R;
import com.vellalia.RetailerBrandsActivity;
import com.vellalia.adapters.LiveNowAdapter;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.LiveNowApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.VellaLiaDealsListModel;
import com.vellalia.model.LiveNowModel;
import com.vellalia.model.LiveNowStore;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class LiveNowFragment extends BaseFragment{

	private Context context;
	
	private GridView mGridView;
	private LiveNowAdapter mLiveNowAdapter;
	/**
	 * Store list behind the grid; it is cleared at the start of each live-now response and indexed
	 * by tap position.
	 */
	private ArrayList<LiveNowStore> mLiveNowStoreList = new ArrayList<LiveNowStore>();
	
	private TextView mNoRecordTv;
	
	private LocationUpdateListener mLocationUpdateListener;
	/**
	 * True only while a request is waiting on a location; the broadcast handler and the timer each
	 * clear it before sending, so whichever arrives second does nothing.
	 */
	private boolean mNeedToWaitForLocation = false;
	/**
	 * Kept so onDestroyView can cancel the timer before it fires.
	 */
	private CountDownTimer mLocationTimer;
	/**
	 * Starts false and is passed on as the isFromWineCategory extra.
	 */
	private Boolean isFromWineCategory = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so broadcasts arrive for the whole
		// fragment lifetime, not just while the view exists; onLocationUpdate ignores them unless
		// a wait is pending.
		mLocationUpdateListener =new LocationUpdateListener();
		IntentFilter filter = new IntentFilter("LOCATION_UPDATE");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocationUpdateListener, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mLocationUpdateListener!=null){
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocationUpdateListener);
		// Nulled after unregistering, so the receiver is unregistered at most once.
		mLocationUpdateListener = null;
		}
	}
	
	private class LocationUpdateListener extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			onLocationUpdate();
		}
		
	}
	
	/**
	 * Example: the broadcast arrives 1200 ms into the 3000 ms wait, clears the flag and sends the
	 * request; the timer's onFinish at 3000 ms then finds the flag false and sends nothing.
	 */
	public void onLocationUpdate(){
		if(mNeedToWaitForLocation){
			Utils.hidePopupLoader();
			mNeedToWaitForLocation = false;
			getLiveNowApiCall();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		// Cancels a pending wait so onFinish can't send a request or hide the loader after the
		// view is gone.
		if(mLocationTimer!=null){
			mLocationTimer.cancel();
			mLocationTimer = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		context = container.getContext();
		View view = inflater.inflate(R.layout.favourite_live_now, container, false);
		mNoRecordTv = (TextView) view.findViewById(R.id.noDataTv);
		mGridView = (GridView) view.findViewById(R.id.grdItems);
		
		// The adapter is created empty and only receives data from updateList.
		mLiveNowAdapter = new LiveNowAdapter(context);
		mGridView.setAdapter(mLiveNowAdapter);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
				// Passes the tapped store's id, "0" for category, subcategory, quantity and wine
				// category, the device id, the session start time, "1" for flowIdentifier and
				// isFromFav, and the user id as a string.
				if (mLiveNowStoreList != null) {
					getDealForRetailerId(
							mLiveNowStoreList.get(pos).getStore_id(), "0","0",
							"0", pos, "0", Utils.getDeviceId(context), MyApplication.mStartSessionTime, "1","1",String.valueOf(Utils.id));				
					}
				
			
			}
			
		});
		
		return view;
	}

	private void updateList() {
		// An empty or missing list hides the grid and shows the no-data text; the adapter keeps
		// its previous data but is not visible.
		if (mLiveNowStoreList != null && mLiveNowStoreList.size() > 0) {
			mNoRecordTv.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mLiveNowAdapter.setData(mLiveNowStoreList);
		} else {
			mNoRecordTv.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LocationManager lm = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
		
		// GPS off sends the request at once with whatever coordinates are stored. GPS on with
		// latitude and longitude both equal to the string "0.0" waits for a location. Any other
		// coordinates send the request at once.
		if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			getLiveNowApiCall();
		}else if(Utils.mlatitude.equalsIgnoreCase("0.0") && Utils.mlongitude.equalsIgnoreCase("0.0")){
			Utils.showPopupLoader(getActivity(), getString(R.string.loading_tipple));
			// Set before the timer starts, so a broadcast that arrives first can send the request.
			mNeedToWaitForLocation = true;
			// After 3000 ms onFinish sends request 12 only if no location broadcast has sent it
			// yet, and resets mNeedToWaitForLocation.
			mLocationTimer = new CountDownTimer(3000, 1000){
				
				@Override
				public void onFinish() { 
					if(mNeedToWaitForLocation){
						mNeedToWaitForLocation = false;
						Utils.hidePopupLoader();
						getLiveNowApiCall();
					}
				}
				
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
			}.start();
		}else{ 
			System.out.println("Latitude else :"+Utils.mlatitude+"Longitude :"+Utils.mlongitude);
		getLiveNowApiCall();
		}
	}
	
	/**
	 * Shows no loader itself; the response handler hides the shared loader in each code branch.
	 */
	private void getLiveNowApiCall(){
		LiveNowApi liveNowApi = new LiveNowApi();		
		liveNowApi.executeRequest(ApiConstant.LIVENOW_FAVOURITE_LIST_API_REQUESTID, this);
	}
	
	public void getDealForRetailerId(final String store_id,String category_id,String subcategory_id,String quantity_id,final int pos,String winecategory_id,String deviceId,String startSessionId,String flowIdentifier,String isFromFav,String userId) {
		Utils.showPopupLoader(getActivity(), getString(R.string.loading_tipple));
		new VellaLiaClient().downloadProductQuantityRetailerDealsJSon(getActivity(), store_id,category_id,subcategory_id,
				quantity_id,winecategory_id, deviceId, startSessionId, flowIdentifier,isFromFav,userId, new WebAid.onDataRecievedListener() {
				public void DataRecieved(String data) {
						// The loader is hidden in the finally block, so it closes whether parsing
						// succeeds or throws JsonSyntaxException.
						try {
							Gson gsonObj = new Gson();
							VellaLiaDealsListModel vellaLiaDealDataList = gsonObj.fromJson(data, VellaLiaDealsListModel.class);

							// An empty deal list only closes the loader; the activity opens only
							// when at least one deal came back, and the deals are handed over
							// through a static field in Utils.
							if (vellaLiaDealDataList.getStoreDealResponseData()
									.size() > 0) {
								Utils.storeDealResponseDataList = vellaLiaDealDataList
										.getStoreDealResponseData();
								startItemActivity(store_id, pos,subcategory_id,isFromWineCategory);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} finally {
							Utils.hidePopupLoader();
						}
					}
				});
	}
	
	protected void startItemActivity(String storeId,int pos,String subcategory_id,Boolean isFromWineCategory) {
		Intent i = new Intent(getActivity(), RetailerBrandsActivity.class);
		i.putExtra("Retailer_id", storeId);
		// Retailer_position is 0 whichever row was tapped, and isFromFav is always true.
		i.putExtra("Retailer_position", 0);
		i.putExtra("subcategoryId",subcategory_id);
		i.putExtra("isFromFav", true);
		i.putExtra("isFromWineCategory", isFromWineCategory);
		startActivity(i);
	}
	
	@Override
	public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {
		super.onTaskCompleted(responseObject, requestId);
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				switch (requestId) {
				case ApiConstant.LIVENOW_FAVOURITE_LIST_API_REQUESTID:
					// Cleared before the code is checked, so any non-200 response leaves the grid
					// hidden after updateList below.
					mLiveNowStoreList.clear();
					final LiveNowModel liveNowModel = ((LiveNowApi) responseObject).getResponse();					
					
					if ("200".equalsIgnoreCase(liveNowModel.getCode())) {						
						
						// On success, stored favourite notification messages are dropped before
						// the new stores are added.
						if(Utils.favouriteNotificationMsgList.size() > 0){
							Utils.favouriteNotificationMsgList.clear();
						}
						
						//removing old live now notification
						GCMNotificationIntentService.removeFavNotification();
						
						if(liveNowModel.getStores().size() > 0){		
							
							Log.e("Store SISE","Store SIZE"+liveNowModel.getStores().size());
							mLiveNowStoreList.addAll(liveNowModel.getStores());
							Utils.hidePopupLoader();							
						}
						Utils.hidePopupLoader();	
						
													
					} else {
						Log.e("inside else", "Inside else" + liveNowModel.getCode());
						Utils.hidePopupLoader();
						// "404" shows the empty view; "401" runs the logout steps on OK; any other
						// code shows the server's message in a dialog that only closes.
						if(liveNowModel.getCode().equalsIgnoreCase("404")){
							Utils.hidePopupLoader();	
							updateList();
						}
						else if (liveNowModel.getCode().equalsIgnoreCase("401")) {
							
							Utils.hidePopupLoader();
							getActivity().runOnUiThread(new Runnable() {			
								@Override
								public void run() {
									Utils.showDialog(getActivity(), liveNowModel.getMessage(), "OK",
											null, new Runnable() {
										@Override
										public void run() {	
											
											// On OK: wipes preferences, resets the token and user
											// id, removes notifications, closes or clears the
											// Facebook session, and opens LaunchActivity.
											VellaLiaPreference.getInstance().clearAllPrefData();
											VellaLiaPreference.getInstance().setStringValue("auth_token", "");
											VellaLiaPreference.getInstance().setIntValue("id", 0);
											GCMNotificationIntentService.removeAllNotification();
											
											//FB tear down on logout
											Session session = Session.getActiveSession();
									        if (session != null) {
									            if (!session.isClosed()) {
									                session.closeAndClearTokenInformation();
									            }
									        } else {
									            session = new Session(getActivity());
									            Session.setActiveSession(session);
									            session.closeAndClearTokenInformation();
									        }
											
											Utils.hidePopupLoader();
											Intent intent = new Intent(getActivity(), LaunchActivity.class);
											startActivity(intent);
										}
									});
								}
							});
						}
						else{
							Utils.hidePopupLoader();
							getActivity().runOnUiThread(new Runnable() {			
								@Override
								public void run() {
									Utils.showDialog(getActivity(), liveNowModel.getMessage(), "OK",
											null, new Runnable() {
										@Override
										public void run() {																			
										}
									});
								}
							});
						}
					}
					// Runs after every branch, so the grid or the no-data text always matches the
					// list.
					updateList();
					break;	
				default:
					break;
				}
			}
		});
	}
	
}
