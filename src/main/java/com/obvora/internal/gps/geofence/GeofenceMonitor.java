/*
 * Runs as a started and bound Android service that connects to Google Play location services,
 * requests fused location updates at one of four power levels, and registers circular geofences
 * through GeofencingApi. Each location fix is stored in GpsManager and tested against polygon
 * geofences parsed from SharedPreferences. A polygon the device is inside joins the active list
 * and sends an event with code 1. A one-second timer ages every active entry and sends code 2 once
 * it goes about 31 seconds unseen. The active list is shared between the timer thread and location
 * callbacks under this instance's monitor, and is persisted under "polygons" so a later instance
 * resumes it.
 */
package com.obvora.internal.gps.geofence;

import android.Manifest;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulGeoFenceEntity;
import com.obvora.internal.entities.PulLatLng;
import com.obvora.internal.entities.PulPolygonGeofenceEntity;
import com.obvora.internal.gps.manager.GpsManager;
import com.obvora.internal.gps.util.GeoFencesUtils;
import com.obvora.internal.gps.util.PulsateActivePolygons;
import com.obvora.internal.request.SendGeofenceEventRequest;
import com.obvora.internal.util.Logs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class GeofenceMonitor extends IntentService
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
               LocationListener {

  private static final String TAG = "Pulsate GeofenceMonitor";
  private final IBinder binder = new GeofenceMonitorBinder();
  private final GpsManager gpsManager;
  private final Context context;
  /**
   * Geofences passed to addGeofences while the client is not connected wait here until onConnected
   * registers them.
   */
  private final List<PulGeoFenceEntity> pulGeoFenceEntitiesList = new ArrayList<>();
  /**
   * Polygon definitions rebuilt by setupPolygonGeofences and read by checkPolygons on each
   * location fix.
   */
  private List<PulPolygonGeofenceEntity> pulPolygonGeofenceEntitiesList = new ArrayList<>();
  private GoogleApiClient googleApiClient;
  /**
   * Current power level as set by the setXxxPowerGPS methods (3 high, 2 medium, 1 low, 0 none), so
   * that a repeat request for the same level is skipped.
   */
  private int GPS_POWER_LVL;
  /**
   * One request object is reused and mutated by every power level, so settings made by one level
   * stay unless another overwrites them.
   */
  private final LocationRequest mLocationRequest = new LocationRequest();

  private Timer timer;
  private TimerTask timerTask;
  /**
   * Guarded by this instance's monitor because the timer thread removes entries while location
   * callbacks add them.
   */
  private List<PulsateActivePolygons> activePolygons = new ArrayList<>();
  private boolean activePolygonsRestored;

  /**
   * Dependencies come from the Injector singleton; the application context is used for the API
   * client, permission checks and the transition PendingIntent.
   */
  public GeofenceMonitor() {
    super("GeofenceMonitor");
    Logs.showLog(Logs.LOG_GPS_MANAGER, "GeofenceMonitor Constructor");
    gpsManager = Injector.INSTANCE.getGpsManagerComponent()
        .gpsManager();
    context = Injector.INSTANCE.getAppContextComponent()
        .applicationContext();
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  protected void onHandleIntent(Intent intent) {

  }

  /**
   * May run many times per instance; restoring before the timer starts means restored entries are
   * aged from the first tick.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.e(TAG, "onStartCommand");
    createActivePolygonsList();
    startActivePolygonsTimer();
    connectGoogleApi();
    // START_STICKY asks the system to recreate the service after it is killed, which reruns this
    // method.
    return START_STICKY;
  }

  private void connectGoogleApi() {
    // Repeated starts must not build a second client while one is connected or still connecting.
    if (googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
      return;
    }
    googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();
    googleApiClient.connect();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.e(TAG, "onDestroy");
    // Persisting before teardown lets the next instance restore the entries that are still active.
    saveActivePolygons();
    cleanupService();
    if (googleApiClient != null) {
      if (googleApiClient.isConnected()) {
        // Updates can only be removed from a connected client; disconnect runs either way.
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
      }
      googleApiClient.disconnect();
    }
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    Log.e(TAG, "onTaskRemoved");
    // The service lives on with its location updates, so the timer keeps ageing the polygons;
    // onDestroy stops it.
    saveActivePolygons();
  }

  /**
   * Synchronized with the timer and location paths because it replaces the shared list.
   */
  private synchronized void createActivePolygonsList() {
    // The stored list is read on this instance's first start only; later starts keep the live list.
    if (activePolygonsRestored) {
      return;
    }
    activePolygonsRestored = true;
    Gson gson = new GsonBuilder().create();
    String jsonArrayString = Injector.INSTANCE.getAppContextComponent()
        .sharedPreferences()
        .getString("polygons", "");
    if (!jsonArrayString.isEmpty()) {
      PulsateActivePolygons[] pulsateActivePolygonsList;
      pulsateActivePolygonsList = gson.fromJson(jsonArrayString, PulsateActivePolygons[].class);
      // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList that allows the
      // timer's remove and later adds.
      activePolygons = Arrays.asList(pulsateActivePolygonsList);
      activePolygons = new ArrayList<>(activePolygons);
    }
  }

  private void startActivePolygonsTimer() {
    //set a new Timer
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }

    timerTask = new TimerTask() {
      @Override
      public void run() {
        synchronized (GeofenceMonitor.this) {
          // An explicit Iterator is used so expired entries can be removed during the walk without
          // a ConcurrentModificationException.
          for (Iterator<PulsateActivePolygons> i = activePolygons.iterator(); i.hasNext(); ) {
              PulsateActivePolygons activePolygon = i.next();
              // Example: an entry seen at time 0 reaches 31 on the 31st one-second tick, and only
              // then is its exit sent and the entry dropped; a new sighting resets it to 0 first.
              activePolygon.time++;
              if(activePolygon.time > 30) {
                sendPolygonExitEvent(activePolygon.guid);
                i.remove();
              }
          }
        }
      }
    };

    timer = new Timer();
    // The first run comes one second after scheduling and then once per second.
    timer.schedule(timerTask, 1000, 1000);
  }

  private void sendPolygonEnterEvent(String guid) {
    // Sends the guid with code 1; the exit path sends code 2.
    SendGeofenceEventRequest startGeofenceEvent = new SendGeofenceEventRequest(guid, 1);
    startGeofenceEvent.startHttpRequest();
  }

  private void sendPolygonExitEvent(String guid) {
    SendGeofenceEventRequest startGeofenceEvent = new SendGeofenceEventRequest(guid, 2);
    startGeofenceEvent.startHttpRequest();
  }

  @Override
  public void onConnected(Bundle bundle) {
    // Starts location updates as soon as the client can serve them, at balanced accuracy.
    setMediumPowerGPS();
    if (!pulGeoFenceEntitiesList.isEmpty()) {
      // Copying and clearing first means addGeofences never reads from the list it may append to.
      List<PulGeoFenceEntity> pendingGeofences = new ArrayList<>(pulGeoFenceEntitiesList);
      pulGeoFenceEntitiesList.clear();
      addGeofences(pendingGeofences);
    }
  }

  @Override
  public void onConnectionSuspended(int i) {
  }

  private void cleanupService() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }
  }

  private synchronized void saveActivePolygons() {
    // An empty list removes the previously stored "polygons" value.
    if (!activePolygons.isEmpty()) {
      Gson gson = new GsonBuilder().create();
      // Written as a JSON array so createActivePolygonsList can read it back as
      // PulsateActivePolygons[].
      String jsonArrayString = gson.toJsonTree(activePolygons)
          .getAsJsonArray()
          .toString();
      SharedPreferences settings =
          Injector.INSTANCE.getAppContextComponent().sharedPreferences();
      SharedPreferences.Editor editor = settings.edit();
      editor.putString("polygons", jsonArrayString);
      editor.apply();
    } else {
      Injector.INSTANCE.getAppContextComponent().sharedPreferences().edit().remove("polygons").apply();
    }
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {

  }

  /**
   * Removes by guid only while connected; otherwise the request is dropped, not queued as
   * additions are.
   */
  public void removeGeofences(final List<PulGeoFenceEntity> geoFencesToRemove) {
    if(googleApiClient.isConnected()) {
    final List<String> IdsToRemove = new ArrayList<>();
    for (PulGeoFenceEntity geofenceEntity : geoFencesToRemove) {
      IdsToRemove.add(geofenceEntity.guid);
    }
    if(!IdsToRemove.isEmpty()) {
      // await() blocks until the result arrives, so it runs on a new thread for each call.
      new Thread(new Runnable() {
        @Override
        public void run() {
          LocationServices.GeofencingApi.removeGeofences(googleApiClient, IdsToRemove).await();
        }
      }).start();
    }
    }
  }

  /**
   * While connected, the geofences are registered at once; otherwise they are queued for
   * onConnected.
   */
  public void addGeofences(List<PulGeoFenceEntity> geoFencesToAdd) {
    if(googleApiClient.isConnected()) {
    final List<Geofence> geofences = new ArrayList<>();
    for (PulGeoFenceEntity geoFenceEntity : geoFencesToAdd) {
      Geofence newGf = geoFenceEntity.toGeofence();
      geofences.add(newGf);
    }
      // All geofences share one transition PendingIntent, so their transitions reach the same
      // receiver.
      final PendingIntent geoFenceIntent = GeoFencesUtils.getTransitionPendingIntent(context);
      new Thread(new Runnable() {
        @Override
        public void run() {
          LocationServices.GeofencingApi.addGeofences(googleApiClient, geofences, geoFenceIntent).await();
        }
      }).start();
    } else {
      pulGeoFenceEntitiesList.addAll(geoFencesToAdd);
    }
  }

  /**
   * Replaces the polygon list from the "polygonal_geofences" JSON. Each entry needs guid, name and
   * a path of two-element arrays, and may give isInPolygon, which defaults to false.
   */
  public void setupPolygonGeofences() {
    // Cleared first so each call replaces the set, and an empty or missing value leaves no
    // polygons.
    pulPolygonGeofenceEntitiesList.clear();
    String polygonsString = Injector.INSTANCE.getAppContextComponent().sharedPreferences()
        .getString("polygonal_geofences", "");
    if (!polygonsString.isEmpty()) {
      try {
        JSONArray polygonArray = new JSONArray(polygonsString);
        for (int i = 0; i < polygonArray.length(); i++) {
          String guid = polygonArray.getJSONObject(i).getString("guid");
          String name = polygonArray.getJSONObject(i).getString("name");
          boolean isInPolygon = polygonArray.getJSONObject(i).optBoolean("isInPolygon", false);
          List<PulLatLng> latLngList = new ArrayList<>();
          JSONArray pointsArray = polygonArray.getJSONObject(i).getJSONArray("path");
          for (int j = 0; j < pointsArray.length(); j++) {
            JSONArray points = pointsArray.getJSONArray(j);
            // The two elements of each point go to PulLatLng in reverse order, index 1 first.
            PulLatLng latLng = new PulLatLng(points.getDouble(1), points.getDouble(0));
            latLngList.add(latLng);
          }

          PulPolygonGeofenceEntity pulPolygonGeofence = new PulPolygonGeofenceEntity();
          pulPolygonGeofence.guid = guid;
          pulPolygonGeofence.name = name;
          pulPolygonGeofence.points = latLngList;
          pulPolygonGeofence.isInPolygon = isInPolygon;
          pulPolygonGeofenceEntitiesList.add(pulPolygonGeofence);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Runs only with fine-location permission and a connected client, and only when the level
   * changes.
   */
  public void setHighPowerGPS() {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
      if (googleApiClient != null && googleApiClient.isConnected()) {
        if (GPS_POWER_LVL != 3) {
          GPS_POWER_LVL = 3;
          // Location callbacks are delivered on the main thread's Looper.
          if (Looper.myLooper() == null) {
            Looper.prepare();
          }
          // Removing first replaces this listener's registration rather than adding a second one.
          LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
          // Only the priority changes here; interval values set by an earlier level stay on the
          // shared request.
          mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
          LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this, Looper.getMainLooper()); // LocationListener
          if (Looper.myLooper() == null) {
            Looper.loop();
          }
        }
      }
    }
  }

  public void setMediumPowerGPS() {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
      if (googleApiClient != null && googleApiClient.isConnected()) {
        if (GPS_POWER_LVL != 2) {
          GPS_POWER_LVL = 2;
          if (Looper.myLooper() == null) {
            Looper.prepare();
          }
          LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
          // The 10-second interval and 5-second fastest interval stay on the shared request when
          // another level is chosen later.
          mLocationRequest.setInterval(10000L);
          mLocationRequest.setFastestInterval(5000L);
          mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
          LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this, Looper.getMainLooper()); // LocationListener
          if (Looper.myLooper() == null) {
            Looper.loop();
          }
        }
      }
    }
  }

  /**
   * Same steps as setHighPowerGPS, at low-power priority.
   */
  public void setLowPowerGPS() {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
      if (googleApiClient != null && googleApiClient.isConnected()) {
        if (GPS_POWER_LVL != 1) {
          GPS_POWER_LVL = 1;
          if (Looper.myLooper() == null) {
            Looper.prepare();
          }
          LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
          mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
          LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this, Looper.getMainLooper()); // LocationListener
          if (Looper.myLooper() == null) {
            Looper.loop();
          }
        }
      }
    }
  }

  /**
   * Same steps as setHighPowerGPS, with no-power priority, which takes only locations that other
   * requests have already produced.
   */
  public void setNoPowerGPS() {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
      if (googleApiClient != null && googleApiClient.isConnected()) {
        if (GPS_POWER_LVL != 0) {
          GPS_POWER_LVL = 0;
          if (Looper.myLooper() == null) {
            Looper.prepare();
          }
          LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
          mLocationRequest.setPriority(LocationRequest.PRIORITY_NO_POWER);
          LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this, Looper.getMainLooper()); // LocationListener
          if (Looper.myLooper() == null) {
            Looper.loop();
          }
        }
      }
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    // Every fix is stored in GpsManager before the polygon check.
    gpsManager.setLastKnownLocation(location);
    checkPolygons(location);
  }

  /**
   * Returns null when there is no client; the fused API can also return null when it has no
   * location.
   */
  public Location getLastFusedLocation() {
    Location location = null;
    if (googleApiClient != null) {
      location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }
    return location;
  }

  /**
   * Returns the service object itself, so bound clients in the same process call its public
   * methods directly.
   */
  public class GeofenceMonitorBinder extends Binder {
    public GeofenceMonitor getService() {
      return GeofenceMonitor.this;
    }
  }

  /**
   * A polygon already active only has its age reset; only a new entry triggers the enter event.
   */
  private synchronized void addPolygonToActiveList(PulPolygonGeofenceEntity polygon) {
    for(PulsateActivePolygons activePolygon : activePolygons) {
      if(activePolygon.guid.equals(polygon.guid)) {
        activePolygon.time = 0;
        return;
      }
    }
    PulsateActivePolygons activePolygon = new PulsateActivePolygons(polygon.guid, 0);
    activePolygons.add(activePolygon);
    sendPolygonEnterEvent(polygon.guid);
  }

  /**
   * Reports only the polygons that contain the fix; leaving a polygon is detected by the timer
   * when sightings stop.
   */
  private void checkPolygons(Location location) {
    for (PulPolygonGeofenceEntity polygon : pulPolygonGeofenceEntitiesList) {
      boolean isInRegion = polygon.PointIsInRegion(location.getLatitude(), location.getLongitude());
      if(isInRegion) {
        addPolygonToActiveList(polygon);
      }
    }
  }
}
