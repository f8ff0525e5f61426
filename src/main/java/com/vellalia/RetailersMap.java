/*
 * Shows the stores in the shared Utils.storeLocationList as map markers and lets the user get
 * directions to a store or browse its deals. onAttach warns when that list is empty. onCreateView
 * inflates or reuses a static layout and adds the markers, and tapping a marker's info window
 * matches the marker back to a store by position before offering two choices. Finding deals
 * downloads the store's categories into Utils.vellaLiaRetailerProductDataList and opens
 * BoozeItemsActivity marked as coming from the map. onStop reports session times when the app goes
 * to the background.
 */
package com.vellalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellalia.model.VellaLiaRetailerProductDataModel;
import com.vellalia.model.StoreLocation;
import com.vellalia.types.Retailers;
import com.vellalia.utils.VellaLiaClient;
import com.vellalia.utils.Utils;
import com.vellalia.utils.WebAid;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

public class RetailersMap extends Fragment {
	/**
	 * Assigned in onCreateView and again in addRetailers from the nested map fragment.
	 */
	private GoogleMap map;
	private Fragment mFragment;
	private Retailers retailers;

	/**
	 * Static so the inflated layout, including the nested map fragment, is reused while it is
	 * alive. It is dropped in onDestroyView. createView detaches it from its previous parent first.
	 */
	private static View view;
	private String TAG = getClass().getSimpleName();
	
	/**
	 * Creates another RetailersMap lazily, and each instance keeps returning the one it created.
	 */
	public Fragment getFragment() {
		if (mFragment == null)
			mFragment = new RetailersMap();

		return mFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A null or empty list only triggers the dialog. The fragment still builds its view and
		// shows no markers.
		if(Utils.storeLocationList != null && Utils.storeLocationList.size() > 0 ) {
			//Everything is fine		 
		} else {
			adviseUserNoResults();
		}
	}
	
	private void adviseUserNoResults() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.app_name)
		.setMessage(R.string.no_retailers)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			// OK only dismisses the dialog.
			public void onClick(DialogInterface dialog, int which) {
				//do nothing
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		createView(inflater);
		try {
			SupportMapFragment supFrag = (com.google.android.gms.maps.SupportMapFragment) getChildFragmentManager()
					.findFragmentById(R.id.restMap);
			// If the map fragment is unavailable, the cached view is dropped and creation
			// starts over with a fresh inflate. If its map is unavailable, the view is shown
			// without stores.
			if (supFrag == null) {
				view = null;
				// view was reset to null, so the repeated call inflates the layout again.
				return RetailersMap.this.onCreateView(inflater, container, savedInstanceState);
			} 
			map = supFrag.getMap();
			
			if (map == null) {
				// Map is not available, show the layout without stores
				return view;
			}
		}catch (InflateException e) {
			// Inflation failure is logged, and addRetailers still runs on whatever view exists.
			Log.e(TAG,  "Couldn't inflate", e);
		}
		addRetailers(Utils.storeLocationList); 
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		view = null;
	}

	private void createView(LayoutInflater inflater) {
		if (view != null) { // An instance created already, don't create again.
			// A View can have only one parent, so the cached view must be removed before the
			// fragment returns it again.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		} else
			view = inflater.inflate(R.layout.fragment_retailers_map, null);
	}

	/**
	 * Reads the map from the nested fragment, adds one marker per store, centres the camera and
	 * registers the info window handler. Coordinates are parsed from strings, so an unparsable
	 * value throws, is logged below, and stops the remaining markers and the listener from being
	 * added.
	 */
	private void addRetailers(ArrayList<StoreLocation> storeLocationList) {
		map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.restMap))
				.getMap();
		if (storeLocationList == null)
			storeLocationList = new ArrayList<StoreLocation>();
		
		try {
			map.clear();
			for (StoreLocation stores : storeLocationList) {
				map.addMarker(new MarkerOptions()
						.position(
								new LatLng(Float.parseFloat(stores.getS_latitude()),Float
										.parseFloat(stores.getS_longitude())))
						.title(stores.getStore_name())
						.snippet(stores.getBranch_name()));
			}

			// Both branches centre on the device position from Utils.mlatitude and
			// Utils.mlongitude at zoom 10, not on a store.
			if (storeLocationList.size() > 0) {
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(Double.parseDouble(Utils.mlatitude),
								Double.parseDouble(Utils.mlongitude)), 10));
			} else {
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(Double.parseDouble(Utils.mlatitude),
								Double.parseDouble(Utils.mlongitude)), 10));
			}
			// After that, the zoom animates from 10 to 15 over 3000 ms.
			map.animateCamera(CameraUpdateFactory.zoomTo(15), 3000, null);
		    map.setMyLocationEnabled(true);
		    
		    map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					promptUserForAction(marker);
				}
			});

		} catch (Exception e) {
			Log.e(TAG, "Error Adding Retailers", e);
		}

	}
	
	protected void promptUserForAction(Marker marker) {
		
		final StoreLocation location = findRetailerForMarker(marker);
		if (null != location) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Index 0 gives directions, index 1 finds the store's deals.
			String[] choices = {"Get Directions", "Find Deals"};
			
			builder.setTitle(location.getStore_name())
			.setItems(choices, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int pos) {
			               switch (pos) {
							case 0:
								getDirections(location);
								break;
							case 1:
								findDeals(location);
								break;

							default:
								break;
							}
			           }
			    });
			
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Returns the first store whose coordinates lie within 1 metre of the marker, or null. Markers
	 * are placed at store coordinates, so the store that produced a marker matches; if two stores
	 * share a position, the first in the list wins. distanceBetween writes the distance in metres
	 * into distance[0].
	 */
	private StoreLocation findRetailerForMarker(Marker marker) {

		Iterator<StoreLocation> iterator = Utils.storeLocationList.iterator();
		while (iterator.hasNext()) {
			StoreLocation location = iterator.next();
			float[] distance = {0f};
			Location.distanceBetween(Float.parseFloat(location.getS_latitude()), 
									Float.parseFloat(location.getS_longitude()),
									marker.getPosition().latitude, 
									marker.getPosition().longitude,
									distance);
				if (distance[0] < 1) {
					return location;
				}
		}
		return null;
	}
	
	private void getDirections(StoreLocation location) {
		// The destination is the store's latitude and longitude, joined by a comma.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
			Uri.parse("http://maps.google.com/maps?f=d&daddr=" + 
				Float.parseFloat(location.getS_latitude()) + "," + 
				Float.parseFloat(location.getS_longitude())));
		// The intent is sent directly to the Google Maps app's activity rather than to any viewer.
		intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity") );
		startActivity(intent);
	}
	
	/**
	 * On a "success" status with categories, the shared product list is replaced and
	 * BoozeItemsActivity opens with menu button "3" and the store id. An empty category list shows
	 * a dialog whose OK finishes the host activity. Any other status only hides the loader.
	 */
	protected void findDeals(final StoreLocation location) {
		Utils.showPopupLoader(getActivity(), "Finding deals for " + location.getStore_name() + "...");
		new VellaLiaClient().downloadRetailerCategoryForStore(getActivity(), 
			location.getStore_id(), new WebAid.onDataRecievedListener() {

				@Override
				public void DataRecieved(String data) {
					try {
						Utils.hidePopupLoader();
						Gson gsonObject = new Gson();
						VellaLiaRetailerProductDataModel
							retailerProductDataModel = gsonObject.fromJson(data,
								VellaLiaRetailerProductDataModel.class);

						if ("success".
								equalsIgnoreCase(retailerProductDataModel.getStatus())) {

							if( retailerProductDataModel.getCategory().size() > 0 ) {
								Utils.hidePopupLoader();
								Utils.vellaLiaRetailerProductDataList = retailerProductDataModel
										.getCategory();
								Intent i = new Intent(getActivity(), BoozeItemsActivity.class);
								i.putExtra("retailer_from_map", "retailer_from_map");
								i.putExtra("menu_btn", "3");
								i.putExtra("Store_Selected_From_Map", location.getStore_id());
								startActivity(i);
								
							} else {
								Utils.hidePopupLoader();
								Utils.showDialog(getActivity(),
										"No Data To Diaplay", "OK", null,
										new Runnable() {
											@Override
											public void run() {
												getActivity().finish();
											}
										});
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						Utils.hidePopupLoader();
					}
				}
			});
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Same session report as the activity screens, and the Flurry session is ended too.
		if (Utils.isApplicationSentToBackground(getActivity())) {
			
			new VellaLiaClient().sendAppSessionDetails(getActivity(), Utils.getDeviceId(getActivity()), 
					MyApplication.mStartSessionTime, 
					MyApplication.mEndSessionTime,
					new WebAid.onDataRecievedListener() {
						
						@Override
						public void DataRecieved(String data) {
							
						}
					});
			MyApplication.activityStopped();
			FlurryAgent.onEndSession(getActivity());
		}
	}
}
