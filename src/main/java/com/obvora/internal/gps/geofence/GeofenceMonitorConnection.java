/*
 * Links GpsManager to the bound GeofenceMonitor: on connect it unwraps the binder and stores the
 * service in GpsManager, and on disconnect it clears that reference.
 */
package com.obvora.internal.gps.geofence;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.gps.manager.GpsManager;

@SuppressWarnings("WeakerAccess")
public class GeofenceMonitorConnection implements ServiceConnection {

  private final String TAG = GeofenceMonitorConnection.class.getSimpleName();

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    // The cast works only with the in-process GeofenceMonitorBinder returned by
    // GeofenceMonitor.onBind.
    GeofenceMonitor geofenceMonitor =
        ((GeofenceMonitor.GeofenceMonitorBinder) service).getService();
    GpsManager gpsManager =
        Injector.INSTANCE.getGpsManagerComponent().gpsManager();
    if (gpsManager != null) {
      gpsManager.setGeoMonitorReference(geofenceMonitor);
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    GpsManager gpsManager =
        Injector.INSTANCE.getGpsManagerComponent().gpsManager();
    if (gpsManager != null) {
      gpsManager.setGeoMonitorReference(null);
    }
  }
}
