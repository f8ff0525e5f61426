package com.obvora.internal.beacon.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obvora.internal.beacon.manager.PulsateBeaconManager;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulBeaconEventEntity;
import com.obvora.internal.realmdatabase.PulRealmActiveBeaconList;
import com.obvora.internal.realmdatabase.PulRealmBeaconEntities;
import com.obvora.internal.request.SendBeaconEventRequest;
import com.obvora.internal.util.Logs;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

/**
 * IntentService for iBeacon monitoring
 */
public class PulsateBeaconService extends IntentService implements BeaconConsumer {

    private final String TAG = "PulsateBeaconService";

    /**
     * Foreground: 1100 ms scans back to back. Background: a 5000 ms scan, then a 10000 ms pause,
     * so radio time is about one third.
     */
    private final long FOREGROUND_BEACON_SCAN_PERIOD = 1100;
    private final long FOREGROUND_BETWEEN_SCAN_PERIOD = 0;
    private final long BACKGROUND_BEACON_SCAN_PERIOD = 5000;
    private final long BACKGROUND_BETWEEN_SCAN_PERIOD = 10000;

    private final String BEACON_ENTER_EVENT = "enter";
    private final String BEACON_EXIT_EVENT = "exit";

    private final BeaconManager beaconManager;
    private final IBinder binder;

    private PulsateBeaconManager pulsateBeaconManager;

    private List<PulBeaconEventEntity> visibleBeacons;

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Static and read by PulsateBeaconManager.start to detect a service that is gone while the
     * manager still reports active.
     */
    public static boolean isActiveService = false;    

    /**
     * This constructor calls the required super
     */
    public PulsateBeaconService() {
        super("PulsateBeaconService");
        binder = new BeaconServiceBinder();
        beaconManager = BeaconManager.getInstanceForApplication(Injector.INSTANCE.getAppContextComponent().application());
        visibleBeacons = new ArrayList<>();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Not reached from onStartCommand below, which does not call super, so no intent is queued to
     * the worker thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) { }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        // Runs on every start command, including a sticky restart with a null intent, which is
        // never read.
        isActiveService = true;
        createVisibleBeaconsList();
        initBeaconMonitoring();
        startVisibleBeaconsTimer();

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        isActiveService = false;
        // Releases the AltBeacon binding so scanning stops with the service.
        if (beaconManager.isBound(this)) {
            beaconManager.setBackgroundMode(false);
            beaconManager.unbind(this);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e(TAG, "onTaskRemoved");
        isActiveService = false;
        // Persist the currently visible beacons so they can be restored on the next start
        List<PulRealmActiveBeaconList> activeBeaconLists = new ArrayList<>();
        // Only the three identifiers are stored. The age counter is dropped, so restored beacons
        // start again from zero.
        synchronized (visibleBeacons) {
            for (PulBeaconEventEntity beaconEventEntity : visibleBeacons) {
                PulRealmActiveBeaconList activeBeacon = new PulRealmActiveBeaconList();
                activeBeacon.setId1(beaconEventEntity.beacon.getId1().toString());
                activeBeacon.setId2(beaconEventEntity.beacon.getId2().toString());
                activeBeacon.setId3(beaconEventEntity.beacon.getId3().toString());
                activeBeaconLists.add(activeBeacon);
            }
        }

        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();

        RealmResults<PulRealmActiveBeaconList> oldBeaconEntitiesList = realm.where(PulRealmActiveBeaconList.class).findAll();

        realm.beginTransaction();
        oldBeaconEntitiesList.clear();
        realm.copyToRealm(activeBeaconLists);
        realm.commitTransaction();

        realm.close();
    }

    private void createVisibleBeaconsList() {
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        RealmResults<PulRealmActiveBeaconList> visibleBeaconsList = realm.where(PulRealmActiveBeaconList.class).findAll();
        for (PulRealmActiveBeaconList beaconList : visibleBeaconsList) {
            Beacon newBeacon = new Beacon.Builder()
                    .setId1(beaconList.getId1())
                    .setId2(beaconList.getId2())
                    .setId3(beaconList.getId3())
                    .build();

            // Restored at age 0. Unless ranged again, each one gets an exit event about 31 seconds
            // after the start.
            PulBeaconEventEntity beaconEventEntity = new PulBeaconEventEntity(newBeacon, 0);
            synchronized (visibleBeacons) {
                visibleBeacons.add(beaconEventEntity);
            }
        }

        realm.beginTransaction();
        // Cleared after reading so the same saved list is not restored on a later start.
        visibleBeaconsList.clear();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Provides a reference to the Pulsate beacon manager and initialises the iBeacon manager instance for monitoring
     */
    private void initBeaconMonitoring() {
        Logs.showLog(Logs.LOG_BEACON_MANAGER, "BeaconService initBeaconMonitoring");
        pulsateBeaconManager = Injector.INSTANCE.getBeaconManagerComponent().beaconManager();
        // Binds once with foreground periods. The unbind and bind below repeat this so the parser
        // added here is already registered when the binding is made.
        setForegroundScanning();
        if (beaconManager.isBound(this))
            beaconManager.unbind(this);
        // Standard iBeacon layout. It must be in the parser list before bind, or no iBeacon frames
        // are parsed.
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        beaconManager.bind(this);
    }

    /**
     * Every second ages each visible beacon; beacons unseen for more than 30 ticks get an exit event and are removed
     */
    private void startVisibleBeaconsTimer() {
        // Cancels any earlier timer so a repeated onStartCommand does not leave two tickers ageing
        // the same list.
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
                synchronized (visibleBeacons) {
                    Iterator<PulBeaconEventEntity> i = visibleBeacons.iterator();
                    while (i.hasNext()) {
                        PulBeaconEventEntity beaconEventEntity = i.next();
                        // One tick per second. With the "> 30" test, the exit event fires on the 31st
                        // tick without a sighting, about 31 s.
                        beaconEventEntity.time += 1;
                        if (beaconEventEntity.time > 30) {
                            sendBeaconExitEvent(beaconEventEntity.beacon);
                            i.remove();
                        }
                    }
                }
            }
        };

        timer = new Timer();
        // First tick after 1 s, then every 1 s on the Timer's own thread.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Called from the BeaconService. Creates a Realm instance and gets the latest list of iBeacon's
     * We also call startMonitoringBeacons
     */
    @Override
    public void onBeaconServiceConnect() {
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        List<PulRealmBeaconEntities> pulBeaconEntitiesList = realm.where(PulRealmBeaconEntities.class).findAll();
        setMonitorNotifier();
        // The results are read before close. They are live Realm results and are unusable once the
        // Realm is closed.
        startMonitoringBeacons(pulBeaconEntitiesList);
        realm.close();
    }


    /**
     * Called when a region has been entered/exited/state changed
     */
    private void setMonitorNotifier() {
        beaconManager.setMonitorNotifier(new MonitorNotifier() {
            /**
             * Called when the monitored beacon enters the region. Forwards to the PulsateManager's monitorListener
             * We also call startRangingRegion
             */
            @Override
            public void didEnterRegion(Region region) {
                if (pulsateBeaconManager != null && pulsateBeaconManager.pulsateManager != null && pulsateBeaconManager.pulsateManager.monitorListener != null)
                    pulsateBeaconManager.pulsateManager.monitorListener.didEnterRegion(region);
                startRangingRegion(region);
            }

            /**
             * Called when a monitored beacon exits the region. Forwards to the PulsateManager's monitorListener
             */
            @Override
            public void didExitRegion(Region region) {
                if (pulsateBeaconManager != null && pulsateBeaconManager.pulsateManager != null && pulsateBeaconManager.pulsateManager.monitorListener != null)
                    pulsateBeaconManager.pulsateManager.monitorListener.didExitRegion(region);
            }

            /**
             * Called when the monitored beacon state changes. Forwards to the PulsateManager's monitorListener
             */
            @Override
            public void didDetermineStateForRegion(int state, Region region) {
                if (pulsateBeaconManager != null && pulsateBeaconManager.pulsateManager != null && pulsateBeaconManager.pulsateManager.monitorListener != null)
                    pulsateBeaconManager.pulsateManager.monitorListener.didDetermineStateForRegion(state, region);
            }
        });
    }

    /**
     * Starts monitoring the list of pulsate Beacon's. This will monitor every Beacon as it will match the UUID
     * @param pulBeaconEntitiesList List of Beacons to monitor
     */
    private void startMonitoringBeacons(List<PulRealmBeaconEntities> pulBeaconEntitiesList) {
        for(PulRealmBeaconEntities pulBeaconEntities : pulBeaconEntitiesList) {
            try {
                // The UUID is the region's unique id and its first identifier, so the region
                // matches only beacons of that UUID, whatever their major and minor.
                beaconManager.startMonitoringBeaconsInRegion(new Region(pulBeaconEntities.getUuid(), Identifier.parse(pulBeaconEntities.getUuid()), null, null));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called once the manager has detected a beacon within the region. We start ranging on this specific region
     * @param region Detected Region
     */
    private void startRangingRegion(Region region) {
        // The notifier is set again on every region entry before ranging that region.
        setRangeNotifier();
        startRangingUuid(region.getUniqueId());
    }

    /**
     * Called when a region has been ranged
     */
    private void setRangeNotifier() {
        beaconManager.setRangeNotifier(new RangeNotifier() {
            /**
             * Called when beacons have been ranged. Forwards to the PulsateManager's rangeListener
             * and adds each ranged beacon to the visible beacons list
             */
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beaconCollection, Region region) {
                if (pulsateBeaconManager != null && pulsateBeaconManager.pulsateManager != null && pulsateBeaconManager.pulsateManager.rangeListener != null)
                    pulsateBeaconManager.pulsateManager.rangeListener.didRangeBeaconsInRegion(beaconCollection, region);

                for (Beacon beacon : beaconCollection) {
                    addBeaconToEnteredBeaconList(beacon);
                }
            }
        });
    }

    /**
     * Starts the ranging for the specific region
     */
    private void startRangingUuid(String Uuid) {
        try {
            // Ranging starts only while bound to AltBeacon. Otherwise the entry is ignored.
            if (beaconManager.isBound(this))
                beaconManager.startRangingBeaconsInRegion(new Region(Uuid, Identifier.parse(Uuid), null, null));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void addBeaconToEnteredBeaconList(Beacon beacon) {
        synchronized (visibleBeacons) {
            for (PulBeaconEventEntity beaconEventEntity : visibleBeacons) {
                // A beacon already listed only has its age reset, so the enter event is sent once per
                // visibility period.
                if (beaconEventEntity.isBeaconEqualTo(beacon)) {
                    beaconEventEntity.time = 0;
                    return;
                }
            }

            PulBeaconEventEntity pulBeaconEventEntity = new PulBeaconEventEntity(beacon, 0);
            visibleBeacons.add(pulBeaconEventEntity);
        }
        sendBeaconEnterEvent(beacon);
    }

    private void sendBeaconEnterEvent(Beacon beacon) {
        Log.e(TAG, "sendBeaconEnterEvent");
        SendBeaconEventRequest sendBeaconEventRequest = new SendBeaconEventRequest(beacon, BEACON_ENTER_EVENT);
        sendBeaconEventRequest.startHttpRequest();
    }

    private void sendBeaconExitEvent(Beacon beacon) {
        Log.e(TAG, "sendBeaconExitEvent");
        SendBeaconEventRequest sendBeaconEventRequest = new SendBeaconEventRequest(beacon, BEACON_EXIT_EVENT);
        sendBeaconEventRequest.startHttpRequest();
    }

    /**
     * Sets the options on the iBeacon Service for maximum speed of scanning
     * If the service is already bound, we'll unbind, apply the new settings and then bind
     */
    public void setForegroundScanning() {
        Log.e(TAG, "setForegroundScanning");
        beaconManager.setForegroundScanPeriod(FOREGROUND_BEACON_SCAN_PERIOD);
        beaconManager.setForegroundBetweenScanPeriod(FOREGROUND_BETWEEN_SCAN_PERIOD);

        // Background periods also get the fast values, so scanning runs at full speed whichever
        // mode AltBeacon is in.
        beaconManager.setBackgroundScanPeriod(FOREGROUND_BEACON_SCAN_PERIOD);
        beaconManager.setBackgroundBetweenScanPeriod(FOREGROUND_BETWEEN_SCAN_PERIOD);

        // New periods take effect by rebinding. The mode is set before unbind and is not set again
        // on a first bind.
        if (beaconManager.isBound(this)) {
            beaconManager.setBackgroundMode(false);
            beaconManager.unbind(this);
        }
        beaconManager.bind(this);
    }

    /**
     * Sets the options on the iBeacon Service for minimum speed of scanning
     * If the service is already bound, we'll unbind, apply the new settings and then bind
     */
    public void setBackgroundScanning() {
        Log.e(TAG, "setBackgroundScanning");
        beaconManager.setForegroundScanPeriod(BACKGROUND_BEACON_SCAN_PERIOD);
        beaconManager.setForegroundBetweenScanPeriod(BACKGROUND_BETWEEN_SCAN_PERIOD);

        beaconManager.setBackgroundScanPeriod(BACKGROUND_BEACON_SCAN_PERIOD);
        beaconManager.setBackgroundBetweenScanPeriod(BACKGROUND_BETWEEN_SCAN_PERIOD);

        // Same rebind sequence as setForegroundScanning, with background mode switched on.
        if (beaconManager.isBound(this)) {
            beaconManager.setBackgroundMode(true);
            beaconManager.unbind(this);
        }
        beaconManager.bind(this);
    }

    /**
     * Refreshes the Monitor based on the current Beacon database content
     */
    public void refreshBeaconMonitor() {
        Realm realm = Realm.getInstance(Injector.INSTANCE.getAppContextComponent().realmConfiguration());
        realm.refresh();
        List<PulRealmBeaconEntities> pulBeaconEntitiesList = realm.where(PulRealmBeaconEntities.class).findAll();
        startMonitoringBeacons(pulBeaconEntitiesList);
        realm.close();
    }

    // The iBeacon Service needs a binder that can be obtained when a bound service connection is created
    public class BeaconServiceBinder extends Binder {
        /**
         * Returns this instance directly, so it works only for a client in the same process.
         */
        public PulsateBeaconService getService() {
            return PulsateBeaconService.this;
        }
    }

    public String regionToString(Region region) {
        String UUID = "UUID " + region.getUniqueId();
        String ID1 = ", ID1 " + region.getId1();
        String ID2 = ", ID2 " + region.getId2();
        String ID3 = ", ID3 " + region.getId3();
        String BLEAdress = ", BLEAdress " + region.getBluetoothAddress();
        return  UUID + ID1 + ID2 + ID3 + BLEAdress ;
    }

    public String beaconToString(Beacon beacon) {
        String beaconString = "Beacon Data: ";
        beaconString += "Distance " + beacon.getDistance();
        beaconString += ", UUID " + beacon.getServiceUuid();
        beaconString += ", ID1 " + beacon.getId1();
        beaconString += ", ID2 " + beacon.getId2();
        beaconString += ", ID3 " + beacon.getId3();
        beaconString += ", BLE Adress" + beacon.getBluetoothAddress();
        return beaconString;
    }
}
