/*
 * Hands the beacon service's binder result to the beacon manager taken from the injector. On
 * connect it stores the service, switches it to foreground scanning and marks the manager active;
 * on disconnect it clears the service and marks the manager inactive.
 */
package com.obvora.internal.beacon.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvora.internal.beacon.manager.PulsateBeaconManager;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.util.Logs;

public final class PulsateBeaconServiceConnection implements ServiceConnection {

    private final String TAG = "PulsateBeaconServiceConnection";

    private PulsateBeaconManager pulsateBeaconManager = null;

    public PulsateBeaconServiceConnection() {
        pulsateBeaconManager = Injector.INSTANCE.getBeaconManagerComponent().beaconManager();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logs.showLog(Logs.LOG_BEACON_MANAGER, "BeaconServiceConnection Connected");
        // The cast expects the binder of PulsateBeaconService; any other binder would throw
        // ClassCastException.
        PulsateBeaconService beaconService = ((PulsateBeaconService.BeaconServiceBinder) service).getService();
        if (pulsateBeaconManager != null) {
            pulsateBeaconManager.setBeaconServiceReference(beaconService);
            // This must follow setBeaconServiceReference, because the switch does nothing while
            // the stored service is null.
            pulsateBeaconManager.switchToForegroundBeaconService();
            // This also clears the manager's starting flag, so later start() calls are no longer
            // blocked by it.
            pulsateBeaconManager.setManagerState(true);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logs.showLog(Logs.LOG_BEACON_MANAGER, "BeaconServiceConnection Disconnected");
        if (pulsateBeaconManager != null) {
            // With the reference cleared, scan-mode switches and monitor refreshes in the manager
            // are skipped.
            pulsateBeaconManager.setBeaconServiceReference(null);
            pulsateBeaconManager.setManagerState(false);
        }
    }
}
