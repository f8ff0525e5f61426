package com.obvora.internal.beacon.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obvora.internal.beacon.service.PulsateBeaconService;
import com.obvora.internal.beacon.service.PulsateBeaconServiceConnection;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.pulsate.manager.PulsateManager;
import com.obvora.internal.realmdatabase.PulRealmBeaconEntities;
import com.obvora.internal.util.Logs;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * Bridge class to control the Managing of iBeacons
 * Internally handles the starting and stopping of background scanning
 */
public class PulsateBeaconManager {

    public final PulsateManager pulsateManager;

    private final String TAG = "BeaconManager";

    private PulsateBeaconService pulsateBeaconService;
    private PulsateBeaconServiceConnection pulsateBeaconServiceConnection;
    private Intent beaconServiceIntent;
    private final Application application;

    private boolean isManagerActive = false;
    private boolean isManagerStarting = false;

    public PulsateBeaconManager() {
        Logs.showLog(Logs.LOG_BEACON_MANAGER, "BeaconManager Constructor");
        Injector.INSTANCE.initBeaconManagerComponent(this);
        pulsateManager = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
        application = Injector.INSTANCE.getAppContextComponent().application();
    }

    /**
     * Start the iBeacon Service for Background Scanning
     */
    public void start() {
        // Blocks repeat calls while a start is pending. Only setManagerState or stopBeaconService
        // clear this flag, so if the service never connects, start() keeps returning here until
        // stopBeaconService is called.
        if (isManagerStarting)
            return;

        // Both flags are checked because isManagerActive can stay true after the service has been
        // destroyed or its task removed. In that case the service's static flag is false and the
        // service is started again.
        if (isManagerActive && PulsateBeaconService.isActiveService)
            return;

        Logs.showLog(Logs.LOG_BEACON_MANAGER, "BeaconManager Starting");

        // Set before the service calls so that start() re-entered during startup returns at the
        // first guard.
        isManagerStarting = true;
        initBeaconService();
        // Started before binding so the service is a started service and outlives
        // unbindBeaconService. Only stopService ends it.
        startBeaconService();
        bindBeaconService();
    }

    public boolean getManagerState() {
        return isManagerActive;
    }

    /**
     * Clears the starting flag for both true and false, so a failed or lost connection also allows
     * start() again.
     */
    public void setManagerState(boolean _beaconState) {
        Logs.showLog(Logs.LOG_BEACON_MANAGER, "Setting BeaconManager state to " + _beaconState);
        isManagerStarting = false;
        isManagerActive = _beaconState;
    }

    /**
     * Sets a reference to the PulsateBeaconService
     * Called from the PulsateBeaconServiceConnection when a connection to the service is established
     * @param _beaconService reference to the PulsateBeaconService
     */
    public void setBeaconServiceReference(PulsateBeaconService _beaconService) {
        pulsateBeaconService = _beaconService;
    }

    public void switchToForegroundBeaconService() {
        if (pulsateBeaconService != null)
            pulsateBeaconService.setForegroundScanning();
    }

    public void switchToBackgroundBeaconService() {
        if (pulsateBeaconService != null)
            pulsateBeaconService.setBackgroundScanning();
    }

    /**
     * Create the intent for the PulsateBeaconService
     */
    private void initBeaconService() {
        Logs.showLog(Logs.LOG_BEACON_MANAGER, "Creating BeaconService");
        beaconServiceIntent = new Intent(application, PulsateBeaconService.class);
    }

    /**
     * Start the PulsateBeaconService
     * startService creates the Service but as an unbound service
     */
    private void startBeaconService() {
        Logs.showLog(Logs.LOG_BEACON_MANAGER, "Starting BeaconService");
        application.startService(beaconServiceIntent);
    }

    /**
     * Binds to the already running startService
     * Will call the PulsateBeaconServiceConnection
     */
    private void bindBeaconService() {
        Logs.showLog(Logs.LOG_BEACON_MANAGER, "Binding BeaconService");
        pulsateBeaconServiceConnection = new PulsateBeaconServiceConnection();
        application.bindService(beaconServiceIntent, pulsateBeaconServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbind from the current started service
     * Called after the service has been started but before the service has then been stopped
     */
    private void unbindBeaconService() {
        // Unbinds whenever a binding was requested, even before the service reference arrives.
        if (pulsateBeaconServiceConnection != null) {
            try {
                Logs.showLog(Logs.LOG_BEACON_MANAGER, "Unbinding BeaconService");
                application.unbindService(pulsateBeaconServiceConnection);
            }
            catch(IllegalArgumentException ex) {
                Logs.showLog(Logs.LOG_BEACON_MANAGER, "Unbinding BeaconService failed, service not registered");
            }
            pulsateBeaconService = null;
            pulsateBeaconServiceConnection = null;
        }
    }

    /**
     * Will stop background scanning of iBeacons
     * Unbinds from the service and then stops the service
     */
    public void stopBeaconService() {
        // A null intent means the service was never started or was already stopped, so a repeated
        // call does nothing.
        if (beaconServiceIntent != null) {
            unbindBeaconService();
            // Unbinding first matters because a service bound with BIND_AUTO_CREATE is not
            // destroyed by stopService while the binding remains.
            application.stopService(beaconServiceIntent);
            beaconServiceIntent = null;
            isManagerStarting = false;
            isManagerActive = false;
        }
    }

    /**
     * Update iBeacon Database with new iBeacons. Also notifies the Service the Beacon Database has been updated so the new iBeacons can be monitored
     */
    public void updateBeacons(List<PulRealmBeaconEntities> newBeaconEntitiesList) {
        Logs.showLog(Logs.LOG_BEACON_MANAGER, "Updating Beacons Database");
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();

        // The whole table is replaced in one transaction. An empty list leaves no beacons stored.
        RealmResults<PulRealmBeaconEntities> oldBeaconEntitiesList = realm.where(PulRealmBeaconEntities.class).findAll();

        realm.beginTransaction();
        oldBeaconEntitiesList.clear();
        realm.copyToRealm(newBeaconEntitiesList);
        realm.commitTransaction();

        realm.close();

        // Without a bound service, the new list is read on the service's next
        // onBeaconServiceConnect.
        if (pulsateBeaconService != null)
            pulsateBeaconService.refreshBeaconMonitor();
    }
}
