/*
 * Lets the user pick a brand to add to favourites. When the view is created it requests the
 * favourite list, and onTaskCompleted copies the returned brands into mBrandList; updateList then
 * builds a fresh AddNewAdapter over a copy of them, or shows the no-result text. Typing in the
 * search box filters that adapter, and picking a row copies its name into the box unless the brand
 * is already a favourite. The adapter calls back into addCallFromAdapter to send the add request,
 * and a successful add reloads the list and clears the box. A 401 code on either request clears
 * stored login data and opens LaunchActivity.
 */
package com.vellalia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellalia.LaunchActivity;
import com.vellalia.R;
import com.vellalia.adapters.AddNewAdapter;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.AddFavouriteApi;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.FavouritelistApi;
import com.vellalia.gcm.GCMNotificationIntentService;
import com.vellalia.model.BaseModel;
import com.vellalia.model.Brand;
import com.vellalia.model.FavouriteModel;
import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.facebook.Session;

import java.util.ArrayList;

/**
 * Registers itself as the list view's click and selection listener, the search box's TextWatcher
 * and the adapter's action listener, so every callback below runs on this one instance and shares
 * its fields.
 */
@SuppressLint("NewApi")
public class AddNewFragment extends BaseFragment implements AdapterView.OnItemSelectedListener,
AdapterView.OnItemClickListener, TextWatcher, AddNewAdapter.OnAdpaterActionListener{
	
	private EditText mSearchEt;
	/**
	 * Shows the no-result string when the loaded list is empty and stays blank otherwise.
	 */
	private TextView mEmptyTextView;
	private ListView mSearchListview;	
	/**
	 * Null until a non-empty list has loaded, and set back to null when a reload comes back empty;
	 * onTextChanged checks this before filtering.
	 */
	private AddNewAdapter mAddNewAdapter;
	private Context mContext;
	private Brand mBrandName;
	/**
	 * Holds the brands from the last list response; it is cleared at the start of every list
	 * response, so a failed reload leaves it empty.
	 */
	private ArrayList<Brand> mBrandList = new ArrayList<Brand>();
	/**
	 * Copy of the picked brand's isfav value; 1 means the brand is already a favourite.
	 */
	private int mIsFavId;
	/**
	 * Name and id of the last picked brand; both are reset to empty strings when the pick is
	 * already a favourite.
	 */
	private String mBrandNameString;
	private String mBrandId;
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The context is taken from the container, so the fragment must be inflated into a parent
		// view; this context is later used for toasts, the loader and the adapter.
		mContext = container.getContext();
		View view = inflater.inflate(R.layout.add_new_layout, container, false);
		
		mEmptyTextView = (TextView) view.findViewById(R.id.noResultFoundTextview);
		// Starts blank so no message shows while the first list request is still loading.
		mEmptyTextView.setText("");
		mSearchEt = (EditText)view.findViewById(R.id.searchEt);
		// Every edit of the search box reaches onTextChanged, including the setText calls made by
		// the row handlers and the add-success dialog.
		mSearchEt.addTextChangedListener(this);
		mSearchListview = (ListView) view.findViewById(R.id.searchList);
		mSearchListview.setOnItemSelectedListener(this);
		mSearchListview.setOnItemClickListener(this);
		return view;
	}
	
	/**
	 * Rebuilds the adapter from mBrandList each time instead of updating the old one. The adapter
	 * gets its own copy, so clearing mBrandList on the next response does not change the rows on
	 * screen. For example, 3 loaded brands give a new adapter over a 3-element copy, while 0
	 * brands detach the list and show the no-result text.
	 */
	private void updateList() {
		

		if (mBrandList != null && mBrandList.size() > 0) {
			updateEmptyView(false);
			ArrayList<Brand> arrayList = new ArrayList<Brand>();
			arrayList.addAll(mBrandList);
			mAddNewAdapter = new AddNewAdapter(mContext, R.layout.addnewlist_row, arrayList,this, this);
			mSearchListview.setAdapter(mAddNewAdapter);
		} else {
			// Any earlier adapter is detached so no stale rows stay under the empty text.
			mAddNewAdapter = null;
			mSearchListview.setAdapter(null);
			updateEmptyView(true);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Starts the favourite-list request each time the view is built; the result comes back
		// through onTaskCompleted with the list request id.
		FavouriteApiCall();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mBrandName = (Brand) parent.getItemAtPosition(position);
		mBrandNameString = mBrandName.getBrand_name();
		mBrandId = mBrandName.getId();
		mIsFavId = mBrandName.getIsfav();	
		// A brand with isfav 1 only gets a toast and clears the picked name and id. Any other
		// value puts the brand's name in the search box, which triggers onTextChanged and runs the
		// adapter filter with that name.
		if(mIsFavId == 1)
		{
			Toast.makeText(mContext, "Its already exist in favourite list", Toast.LENGTH_LONG).show();
			mBrandNameString ="";
			mBrandId = "";
		}
		else
		{
			mSearchEt.setText(mBrandNameString);
		}		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Same handling as onItemClick, for a row that becomes selected rather than clicked.
		mBrandName = (Brand) parent.getItemAtPosition(position);
		mBrandNameString = mBrandName.getBrand_name();
		mBrandId = mBrandName.getId();
		mIsFavId = mBrandName.getIsfav();		
		if(mIsFavId == 1)
		{
			Toast.makeText(mContext, "Its already exist in favourite list", Toast.LENGTH_LONG).show();
			mBrandNameString ="";
			mBrandId = "";
		}
		else
		{
			mSearchEt.setText(mBrandNameString);
			
		}		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Hides the soft keyboard first, when some view holds focus, then shows the loader and sends
	 * the add request for the given brand id. The loader stays up until onTaskCompleted handles
	 * the add-favourite response.
	 */
	public void addCallFromAdapter(String BrandId) {
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		Utils.showPopupLoader(mContext, getString(R.string.loading_tipple));
		new AddFavouriteApi(BrandId).executeRequest(ApiConstant.ADD_FAVOURITE_API_REQUESTID, this);		
	}
	
	
	/**
	 * Only shows a short toast; no request is sent.
	 */
	public void showAddedBrand(){
		Toast.makeText(mContext, "Brand already added to favourites",Toast.LENGTH_SHORT).show();		
	}
	
	/**
	 * Shows a loader that each code branch of the list response hides again.
	 */
	private void FavouriteApiCall(){
		Utils.showPopupLoader(getActivity(), getString(R.string.loading_tipple));
		new FavouritelistApi().executeRequest(ApiConstant.FAVOURIE_LIST_API_REQUESTID, this);
		
	}
	
	@Override
	public void onTaskCompleted(final APIBaseClass responseObject, final int requestId) {
		super.onTaskCompleted(responseObject, requestId);
		// Returns early when the fragment is no longer attached, since all the handling below
		// needs an activity.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// Posts the handling to the UI thread because it touches views and the adapter, and the
		// response may arrive on another thread.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				switch (requestId) {
				case ApiConstant.FAVOURIE_LIST_API_REQUESTID:
					
					final FavouriteModel favouriteModel = ((FavouritelistApi) responseObject).getResponse();				
					// Cleared before the code is checked, so any code other than 200 ends with an
					// empty list and the no-result text once updateList runs below.
					mBrandList.clear();
					// Codes are compared as strings: "200" loads the brands, "401" logs out, "404"
					// shows the empty view, and anything else shows the code in a dialog.
					if ("200".equalsIgnoreCase(favouriteModel.getCode())) {												
						if(favouriteModel.getBrands().size() >0){
							mBrandList.addAll(favouriteModel.getBrands());
							Log.e("Brands SISE","Brands SIZE"+favouriteModel.getBrands().size());	
						}
						Utils.hidePopupLoader();
												
					}	
					else {					
						if (favouriteModel.getCode().equalsIgnoreCase("401")) {
							Utils.hidePopupLoader();
							getActivity().runOnUiThread(new Runnable() {			
								@Override
								public void run() {
									Utils.showDialog(getActivity(), "Server Issue " + favouriteModel.getCode(), "OK",
											null, new Runnable() {
												@Override
												public void run() {	
													// Reset the session and move to launch screen
													
													VellaLiaPreference.getInstance().clearAllPrefData();
													VellaLiaPreference.getInstance().setStringValue("auth_token", "");
													VellaLiaPreference.getInstance().setIntValue("id", 0);
													GCMNotificationIntentService.removeAllNotification();
													
													//FB tear down on logout
													Session session = Session.getActiveSession();
											        // An open active session is closed and its token
											        // cleared; with no active session, a new one is made
											        // active and then closed so its token information is
											        // cleared as well.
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
						else if(favouriteModel.getCode().equalsIgnoreCase("404"))
						{
							Utils.hidePopupLoader();
							updateList();
						} else {
							Log.e("inside else", "Inside else" + favouriteModel.getCode());	
							Utils.hidePopupLoader();
							getActivity().runOnUiThread(new Runnable() {			
								@Override
								public void run() {
									Utils.showDialog(getActivity(), "Server Issue " + favouriteModel.getCode(), "OK",
											null, new Runnable() {
												@Override
												public void run() {																																	
												}
											});								
								}
							});
						}						
					}
					// Runs after every branch, so the screen always matches mBrandList, including
					// in the 404 case.
					updateList();
					break;
					
				case ApiConstant.ADD_FAVOURITE_API_REQUESTID:
					
					final BaseModel baseModel = ((AddFavouriteApi) responseObject).getResponse();				
					
					// On success the list is only reloaded after the user presses OK on the
					// dialog.
					if ("200".equalsIgnoreCase(baseModel.getCode())) {
						Log.e("inside success", "Inside success");
						Utils.hidePopupLoader();
						
						Utils.showDialog(getActivity(), "Brand successfully favourited.", "OK",
								null, new Runnable() {
							@Override
							public void run() {	
								// Reload the favourite brand list to get the updated one
								FavouriteApiCall();
								// Clearing the box calls updateAll on the adapter still on screen,
								// before the reload response replaces that adapter.
								mSearchEt.setText("");
								
							}
						});
						
					}else	if (baseModel.getCode().equalsIgnoreCase("401")) {
						Utils.hidePopupLoader();
						getActivity().runOnUiThread(new Runnable() {			
							@Override
							public void run() {
								Utils.showDialog(getActivity(), baseModel.getMessage(), "OK",
										null, new Runnable() {
											@Override
											public void run() {	
												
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
					else {
						Log.e("inside else", "Inside else");
						Utils.hidePopupLoader();
						getActivity().runOnUiThread(new Runnable() {			
							@Override
							public void run() {
								Utils.showDialog(getActivity(), baseModel.getMessage(), "OK",
										null, new Runnable() {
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
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The adapter only exists once a non-empty brand list was loaded
		if (mAddNewAdapter == null) {
			return;
		}
		// A non-empty query runs the adapter's filter; for example, typing "ab" filters by "ab".
		// Deleting back to empty calls updateAll instead of filtering by an empty string.
		if (s.length() > 0) {
			mAddNewAdapter.getFilter().filter(s.toString());
		}else{
			mAddNewAdapter.updateAll();
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	/**
	 * Declared by one of the implemented interfaces, so it can be called from outside this class
	 * as well as from updateList.
	 */
	@Override
	public void updateEmptyView(boolean show) {
		if (show) {
			mEmptyTextView.setText(R.string.no_result_found);
		} else {
			mEmptyTextView.setText("");
		}		
	}

	

}
