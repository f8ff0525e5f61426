package com.vellalia.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps a GoogleApiClient with fused location updates and address lookup. Creating it builds the
 * client but does not connect; updates begin only after connectLocationService succeeds.
 */
public class LocationUtils {
	private static final String TAG = LocationUtils.class.getSimpleName();
	private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
	/**
	 * 5000 / 5 gives a 1000 ms fastest interval.
	 */
	private static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 5;
	private static final int UPDATE_INTERVAL_IN_SECONDS = 5;
	private static final int FAST_CEILING_IN_SECONDS = 1;
	private static final int MILLISECONDS_PER_SECOND = 1000;
	/**
	 * Request code passed to both the resolution intent and the error dialog, so the activity's
	 * result for either arrives with this code.
	 */
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 900;

	private GoogleApiClient mGoogleApiClient;
	private LocationListener mLocationListener;
	private Context mContext;
	private List<Geofence> mGeofenceList;
	private LocationRequest mLocationRequest;

	private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

		@Override
		public void onConnectionSuspended(int arg0) {
			
		}

		@Override
		public void onConnected(Bundle arg0) {
			// If Play services are unavailable, this shows an error dialog and location updates
			// never start.
			if (servicesConnected()) {
				startLocationUpdates();
			}
		}
	};

	private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			if (connectionResult.hasResolution()) {
				try {
					// mContext must be an Activity here, or the cast throws ClassCastException.
					connectionResult.startResolutionForResult((Activity) mContext, CONNECTION_FAILURE_RESOLUTION_REQUEST);
				} catch (IntentSender.SendIntentException e) { }
			} else {
				// With no resolution available, the failure is logged and no reconnect is attempted.
				Log.w(TAG, "Connection failed with no resolution");
			}
		}
	};

	public LocationUtils(Context mContext, LocationListener mLocationListener) {
		this.mContext = mContext;
		this.mLocationListener = mLocationListener;
		buildGoogleApiClient(mContext);
		create();
		isLocationServiceEnabled();
	}

	/**
	 * Builds GoogleApiClient
	 * 
	 * @param context
	 */
	synchronized private void buildGoogleApiClient(Context context) {
		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(mConnectionCallbacks)
				.addOnConnectionFailedListener(mConnectionFailedListener)
				.addApi(LocationServices.API).build();
	}

	/**
	 * Connect location service to receive location updates
	 */
	public void connectLocationService() {
		mGoogleApiClient.connect();
	}

	/**
	 * disconnect location updates
	 */
	public void disconnectLocationService() {
		// Updates are removed only while connected; disconnect is always called.
		if (mGoogleApiClient.isConnected()) {
			stopLocationUpdates();
		}
		mGoogleApiClient.disconnect();
	}

	/**
	 * create instance for location request
	 */
	private void create() {
		// Defaults are a 5000 ms interval, low-power priority and a 1000 ms fastest interval,
		// which the setters below may override before connecting.
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
		mLocationRequest.setFastestInterval(FAST_INTERVAL_CEILING_IN_MILLISECONDS);
	}

	/**
	 * @param l
	 *            value in milliseconds, default 5 seconds
	 */
	public void setInterval(long l) {
		mLocationRequest.setInterval(l);
	}

	/**
	 * @param l
	 *            Accuracy
	 */
	public void setPriority(int l) {
		mLocationRequest.setPriority(l);
	}

	/**
	 * @param l
	 *            value in milliseconds, default 1 second
	 */
	public void setFastestInterval(long l) {
		mLocationRequest.setFastestInterval(l);
	}

	/**
	 * Request location for the specified duration
	 * 
	 * @param l
	 */
	public void setExpirationDuration(long l) {
		mLocationRequest.setExpirationDuration(l);
	}

	/**
	 * @param l
	 *            request location until the specified time
	 */
	public void setExpirationTime(long l) {
		mLocationRequest.setExpirationTime(l);
	}

	/**
	 * @param updates
	 *            number of times to update the location
	 */
	public void setNumUpdates(int updates) {
		// Zero or negative counts are ignored and the previous setting stays.
		if (updates > 0)
			mLocationRequest.setNumUpdates(updates);
	}

	/**
	 * @param meters
	 *            send location updates if it is expected to cover the mts
	 */
	public void setSmallestDisplacement(float meters) {
		mLocationRequest.setSmallestDisplacement(meters);
	}

	/**
	 * Request client to receive location updates
	 */
	private void startLocationUpdates() {		
		try {
			// Failures are only logged. Updates go to the listener given to the constructor.
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mLocationListener);
		} catch (Exception e) {
			Log.d(TAG, "Requesting location updates failed", e);
		}
	}

	/**
	 * Remove location updates
	 */
	private void stopLocationUpdates() {
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mLocationListener);
	}

	/**
	 * Check for deployment of google play services in mobile
	 * 
	 * @return boolean value true or false
	 */
	private boolean servicesConnected() {
		boolean isServicesConnected = false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
		if (resultCode == ConnectionResult.SUCCESS) {
			isServicesConnected = true;
		} else {
			// mContext must be an Activity for this dialog, or the cast throws ClassCastException.
			GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) mContext, CONNECTION_FAILURE_RESOLUTION_REQUEST).show();
			isServicesConnected = false;
		}
		return isServicesConnected;
	}

	/**
	 * @return location information
	 */
	public Location getLocation() {
		// Returns null when the client is not connected or no last fix exists.
		Location mCurrentLocation = null;
		if (mGoogleApiClient.isConnected()) {
			mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			mCurrentLocation = (mCurrentLocation == null ? null : mCurrentLocation);
		}
		return mCurrentLocation;
	}

	/**
	 * @param latitude
	 * @param longitude
	 * @param mAddressListener
	 *            Get the readable address for the specified latitude and
	 *            longitude
	 */
	@SuppressLint("NewApi")
	public void getAddressFromLocation(final double latitude, final double longitude, final AddressListener mAddressListener) {
		// Without a platform geocoder, the web lookup runs on a plain thread, so the listener is
		// called off the main thread. It is called only for a non-empty address.
		if (Geocoder.isPresent()) {
			GetAddressTask addressTask = new GetAddressTask(mAddressListener, false, latitude, longitude);
			addressTask.execute();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String address = findAddressUsingGoogleApi(latitude, longitude, mAddressListener);
					if (!TextUtils.isEmpty(address)) {
						mAddressListener.getAddress(address);
					}
				}
			}).start();

		}
	}

	/**
	 * Get the readable address for the last known location
	 */
	@SuppressLint("NewApi")
	public void getAddressFromLocation(AddressListener mAddressListener, boolean isShowProgressDialog) {
		// If the client is not connected or no last location exists, the listener is never called.
		if (Geocoder.isPresent()) {
			Location location = getLocation();
			if(location != null){
				GetAddressTask addressTask = new GetAddressTask(mAddressListener, isShowProgressDialog,
						location.getLatitude(), location.getLongitude());
				addressTask.execute();
			}
		} else {
			mAddressListener.errorMessage("Service not available");
		}
	}

	/**
	 * Tries the platform geocoder first and falls back to the web lookup. The listener always
	 * receives a non-null string, empty when nothing was found.
	 */
	private class GetAddressTask extends AsyncTask<Void, Void, String> {

		private boolean isShowProgressDialog = false;
		private double latitude, longitude;
		private AddressListener addressListener;
		private ProgressDialog mProgressDialog;

		public GetAddressTask(AddressListener mAddressListener,boolean isShowProgressDialog, double latitude, double longitude) {
			this.addressListener = mAddressListener;
			this.isShowProgressDialog = isShowProgressDialog;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		@Override
		protected void onPreExecute() {
			if (isShowProgressDialog) {
				mProgressDialog = ProgressDialog.show(mContext, "", "Please wait..");
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
			int maxResults = 1;
			List<Address> addresses = null;
			try {
				addresses = geocoder.getFromLocation(latitude, longitude, maxResults);
			} catch (IOException ioException) {
				// Catch network or other I/O problems
			}
			String formatted_address = "";
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				// Produces "street, city, country". The street is used only when
				// getMaxAddressLineIndex is 0 or more, otherwise the text starts with ", ". A
				// missing locality or country prints as "null".
				formatted_address = String.format("%s, %s, %s",
						// If there's a street address, add it
						address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "",
						// Locality is usually a city
						address.getLocality(),
						// The country of the address
						address.getCountryName());
			} else {
				// May return null; onPostExecute turns that into "".
				formatted_address = findAddressUsingGoogleApi(latitude, longitude, null);
			}
			return formatted_address;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismisses only a dialog that onPreExecute actually showed.
			if (isShowProgressDialog) {
				mProgressDialog.dismiss();
			}
			result = TextUtils.isEmpty(result) ? "" : result;
			addressListener.getAddress(result);
		}
	}

	/**
	 * @param latitude
	 * @param longitude
	 * @param mAddressListener
	 *            Looks up the address through the Google geocoding web api,
	 *            used when no geocoder or geocoder result is available
	 */
	private String findAddressUsingGoogleApi(double latitude, double longitude, AddressListener mAddressListener) {
		// Coordinates and the default locale are appended as text. For example, 12.5 and 77.25
		// with locale en_US give latlng=12.5,77.25 and language=en_US.
		String googleMapUrl = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=false&language=" + Locale.getDefault();
		String address = null;
		AndroidHttpClient httpClient = null;
		try {
			// A new client is created on each call and closed in the finally block.
			httpClient = AndroidHttpClient.newInstance(LocationUtils.class.getName());
			JSONObject jsonObject = new JSONObject(httpClient.execute(new HttpGet(googleMapUrl), new BasicResponseHandler()));
			JSONArray results = (JSONArray) jsonObject.get("results");
			// The first non-empty formatted_address wins. An empty results array leaves address
			// null.
			for (int i = 0; i < results.length(); i++) {
				JSONObject r = results.getJSONObject(i);
				address = r.getString("formatted_address");
				if (!TextUtils.isEmpty(address)) {
					break;
				}
			}
		} catch (Exception ignored) {
			// When a listener is given, the error is reported on the calling thread; null is returned.
			if (mAddressListener != null) {
				mAddressListener.errorMessage(ignored.getMessage());
			}
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
		return address;
	}
	
	/**
	 * True when either the GPS or the network provider is enabled.
	 */
	public boolean isLocationServiceEnabled() {
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnable = false;
		if (locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			isGPSEnable = true;
		} else if (locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			isGPSEnable = true;
		}
		return isGPSEnable;
	}

	/**
	 * Stops updates but, unlike disconnectLocationService, leaves the client connected.
	 */
	public void stopReceivingLocationUpdates() {
		if(mGoogleApiClient.isConnected())
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mLocationListener);
	}
}
