/*
 * Starts, binds and stops a GeofenceMonitor service, and keeps the at most 20 stored geofences
 * nearest the last known location registered with it. Location input goes through
 * setLastKnownLocation, which triggers setupGeofences. That method loads every geofence from
 * Realm, sorts them by distance, compares the nearest 20 with activeGeoFenceEntityList and sends
 * removals, then additions, to the monitor. The monitor reference arrives through
 * setGeoMonitorReference after binding. Until it arrives, geofence changes and power-mode calls
 * are skipped. The isManagerStarting and isManagerActive flags stop start from running twice.
 */
package com.obvora.internal.gps.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.internal.dagger.Injector;
import com.obvora.internal.entities.PulGeoFenceEntity;
import com.obvora.internal.gps.geofence.GeofenceMonitor;
import com.obvora.internal.gps.geofence.GeofenceMonitorConnection;
import com.obvora.internal.pulsate.manager.PulsateManager;
import com.obvora.internal.realmdatabase.PulRealmGeoFenceEntities;
import com.obvora.internal.realmdatabase.PulRealmGeoLocationEntities;
import com.obvora.internal.util.Logs;
import com.obvora.internal.util.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * GpsManager offers methods to start the GeofenceMonitor
 * It is responsible for:
 * -geofence rotation -> at most the 20 closest geofences are registered
 * -forwarding power level changes to the GeofenceMonitor
 * -keep in memory the geofences currently registered in the system
 */
public class GpsManager {

    /**
     * Created by start and cleared by stopGpsService, so non-null means the service was started
     * and not yet stopped.
     */
    private Intent                      gpsServiceIntent;
    /**
     * Null until setGeoMonitorReference is called and again after unbinding; every call into the
     * monitor checks it first.
     */
    private GeofenceMonitor pulsateGpsService;
    private GeofenceMonitorConnection pulsateGpsServiceConnection;

    private final PulsateManager        pulsateManager;
    private final Application           application;

    private final String                TAG = "Pulsate GpsManager";

    /**
     * Mirrors what has been sent to the monitor; it changes only when the monitor reference is
     * set, so unapplied diffs are recomputed on the next update.
     */
    public final List<PulGeoFenceEntity>    activeGeoFenceEntityList            = new ArrayList<>();
    /**
     * Rebuilt from Realm on each setupGeofences call and kept sorted by ascending distance.
     */
    private final List<PulGeoFenceEntity>   allGeoFenceEntityList               = new ArrayList<>();
    private final List<PulGeoFenceEntity>   toAddGeoFenceEntityList             = new ArrayList<>();
    private final List<PulGeoFenceEntity>   toRemoveGeoFenceEntityList          = new ArrayList<>();

    /**
     * Set through setManagerState, not by start itself; start only marks the manager as starting.
     */
    private boolean isManagerActive = false;
    private boolean isManagerStarting = false;
    private Location                    lastKnownLocation = null;

    private IPulsateGeofenceListener geofenceListener = null;

    /**
     * Written into saved location events as their type.
     */
    private  String mode = "foreground";


    /**
     *
     * Constructor
     */
    public GpsManager() {
        Logs.showLog(Logs.LOG_GPS_MANAGER, "GpsManager Constructor");
        /**
         * Init dagger stuff
         */
        Injector.INSTANCE.initGpsManagerComponent(this);
        pulsateManager = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
        application = Injector.INSTANCE.getAppContextComponent().application();

    }

    /**
     * Starts and binds the GeofenceMonitor service unless it is already active or starting
     */
    public void start() {
        // Blocks a second start while one is pending or active; setManagerState or stopGpsService
        // clears the pending flag.
        if (!isManagerActive && !isManagerStarting) {
            Logs.showLog(Logs.LOG_GPS_MANAGER, "GpsManager Starting");
            isManagerStarting = true;
            // The intent has to exist before starting and binding, which both reuse it.
            initGpsService();
            startGpsService();
            bindGpsService();
        }
    }

    /**
     * Init GPS Service Intent
     */
    private void initGpsService() {
        gpsServiceIntent = new Intent(application, GeofenceMonitor.class);
    }

    /**
     * Start GPS Service Intent
     */
    private void startGpsService() {
        // Starting as well as binding keeps the service running after an unbind, so stopGpsService
        // must stop it explicitly.
        application.startService(gpsServiceIntent);
    }

    /**
     * Binds to the GeofenceMonitor service
     */
    private void bindGpsService() {
        pulsateGpsServiceConnection = new GeofenceMonitorConnection();
        application.bindService(gpsServiceIntent,
                pulsateGpsServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Gets a reference from GeofenceMonitor when its onBind callback gets called
     */
    public void setGeoMonitorReference(GeofenceMonitor geoMonitor) {
        pulsateGpsService = geoMonitor;
    }

    /**
     * this method allow to Unbind from the GPS service if an instance is already bound to the system
     */
    private void unbindGpsService() {
        // Unbinding is tried whenever a connection was bound. The
        // IllegalArgumentException that unbindService throws for an unregistered connection is
        // swallowed.
        if (pulsateGpsServiceConnection != null) {

            try {
                Logs.showLog(Logs.LOG_BEACON_MANAGER, "Unbinding BeaconService");
                application.unbindService(pulsateGpsServiceConnection);
            } catch (final IllegalArgumentException e) {
                Logs.showLog(Logs.LOG_BEACON_MANAGER, "Unbinding BeaconService failed, service not registered");
            }
            // Drops the monitor reference so later calls see no monitor and skip their work.
            pulsateGpsService = null;
            pulsateGpsServiceConnection = null;
        }
    }

    /**
     * method allowing to stop the service
     * Unbind and stop the service
     */
    public void stopGpsService() {
        // Does nothing unless start ran; resetting both flags lets start run again afterwards.
        if (gpsServiceIntent != null) {
            unbindGpsService();
            application.stopService(gpsServiceIntent);
            gpsServiceIntent = null;
            isManagerStarting = false;
            isManagerActive = false;
        }
    }


    /**
     * Indicates if the service is active
     *
     * @return true if the service is active, false otherwise.
     */
    public boolean getManagerState() {
        return isManagerActive;
    }

    /**
     * change the value of isManagerActive
     *
     * @param _gpsState new boolean value.
     */
    public void setManagerState(boolean _gpsState) {
        Logs.showLog(Logs.LOG_GPS_MANAGER, "Setting GPS state to " + _gpsState);
        // Any state report ends the starting phase, so a false value also allows a new start.
        isManagerStarting = false;
        isManagerActive = _gpsState;
    }

    public void setForeground() {
        mode = "foreground";
    }

    public void setBackground() {
        mode = "background";
    }

    /**
     * update the 20 geofences currently near the user
     */
    public void updateGeofences() {
        Logs.showLog(Logs.LOG_GPS_MANAGER, "Updating Geofences");
        // With a known location, passing null recomputes geofences without moving the stored
        // location; with none known, nothing happens.
        setLastKnownLocation(null);
    }


    /**
     * Compares lat, lng, name and type as exact strings plus radius; guid and distance are
     * ignored, so "1.0" and "1.00" count as different.
     */
    private boolean GeoFenceEntitiesAreTheSame(PulGeoFenceEntity geoFenceEntity1, PulGeoFenceEntity geoFenceEntity2) {
        return (
                geoFenceEntity1.lat.equals(geoFenceEntity2.lat)
                        && geoFenceEntity1.lng.equals(geoFenceEntity2.lng)
                        && geoFenceEntity1.radius == geoFenceEntity2.radius
                        && geoFenceEntity1.name.equals(geoFenceEntity2.name)
                        && geoFenceEntity1.type.equals(geoFenceEntity2.type)
        );
    }


    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    /**
     * Epoch seconds of the last saved location event; starting at 0 lets the first event save at
     * once.
     */
    private long lastUpdate = 0;

    public void setLastKnownLocation(Location location) {
        // Both null: nothing to do. Only the old value null: store the first fix. Only the new one
        // null: forced refresh. Both set: refresh only on movement.
        if ((lastKnownLocation != null || location != null)) {
            if (lastKnownLocation == null) {
                lastKnownLocation = location;
                setupGeofences();
            } else if (location == null) {
                setupGeofences();
            } else {
                double lat1 = lastKnownLocation.getLatitude();
                double long1 = lastKnownLocation.getLongitude();
                double lat2 = location.getLatitude();
                double long2 = location.getLongitude();
                // Smaller moves keep the old location, so geofences are not rebuilt for jitter;
                // the threshold is in whatever unit Utils.haversine returns.
                if(Utils.haversine(lat1,long1,lat2,long2) > 1.0)
                {
                    lastKnownLocation = location;
                    setupGeofences();
                }
            }

        }
    }

    private void saveLocationEvent(Location location){
        if (location != null) {
            // Throttles writes to one per 60 seconds; e.g. lastUpdate 1000 and now 1059 gives 59,
            // so the event is dropped.
            if ((System.currentTimeMillis() / 1000) - lastUpdate < 60) {
                Logs.showLog(Logs.LOG_GPS_MANAGER, "Wait 1 minute");
            } else {
                lastUpdate = (System.currentTimeMillis() / 1000);
                Logs.showLog(Logs.LOG_GPS_MANAGER, "saveLocationEvent");
                Realm realm = Realm.getInstance(Injector.INSTANCE
                        .getAppContextComponent()
                        .realmConfiguration());
                realm.refresh();

                PulRealmGeoLocationEntities pulRealmGeoLocationEntities = new PulRealmGeoLocationEntities();
                pulRealmGeoLocationEntities.setType(mode);
                pulRealmGeoLocationEntities.setLat(location.getLatitude() + "");
                pulRealmGeoLocationEntities.setLng(location.getLongitude() + "");
                pulRealmGeoLocationEntities.setOccurredAt((System.currentTimeMillis() / 1000) + "");
                realm.beginTransaction();
                realm.copyToRealm(pulRealmGeoLocationEntities);
                realm.commitTransaction();
                realm.close();
                // The Realm is closed before returning, so each call opens its own instance.
                System.gc();
            }
        }
    }

    /**
     * reset the geofences to make sure we keep the 20 closest area to the user
     */
    private void setupGeofences() {
        Logs.showLog(Logs.LOG_GPS_MANAGER, "setupGeofences");

        Realm realm = Realm.getInstance(Injector.INSTANCE
                .getAppContextComponent()
                .realmConfiguration());
        // Refresh so geofences written elsewhere since this Realm instance last updated are read.
        realm.refresh();

        final RealmResults<PulRealmGeoFenceEntities> geofenceRealmList
                = realm
                .where(PulRealmGeoFenceEntities.class)
                .findAll();
        // Cleared first so stale or deleted geofences do not carry over between calls.
        allGeoFenceEntityList.clear();
        for (final PulRealmGeoFenceEntities realmGeoFenceEntities : geofenceRealmList) {

            String guid = realmGeoFenceEntities.getGuid();
            String lat = realmGeoFenceEntities.getLat();
            String lng = realmGeoFenceEntities.getLng();
            String name = realmGeoFenceEntities.getName();
            int radius = realmGeoFenceEntities.getRadius();
            String type = realmGeoFenceEntities.getType();

            PulGeoFenceEntity pulGeoFenceEntity = new PulGeoFenceEntity(
                    guid,
                    lat,
                    lng,
                    name,
                    radius,
                    type,
                    0
            );

            allGeoFenceEntityList.add(pulGeoFenceEntity);
        }
        // The fields were copied into plain entities above because Realm results can no longer be
        // read once the instance is closed.
        realm.close();

        // Never null here: setLastKnownLocation calls this only after a location has been stored.
        double lat1 = lastKnownLocation.getLatitude();
        double long1 = lastKnownLocation.getLongitude();

        for (PulGeoFenceEntity pulGeoFenceEntity : allGeoFenceEntityList) {
            // Double.parseDouble throws NumberFormatException if a stored lat or lng is not a
            // number, aborting the whole update.
            pulGeoFenceEntity.distance = Utils.haversine(
                    lat1,
                    long1,
                    Double.parseDouble(pulGeoFenceEntity.lat),
                    Double.parseDouble(pulGeoFenceEntity.lng));
        }

        // Ascending distance, so the first 20 entries are the nearest.
        Collections.sort(allGeoFenceEntityList, new DistanceComparator());

        toAddGeoFenceEntityList.clear();
        toRemoveGeoFenceEntityList.clear();

        // With nothing active, the nearest 20 (or all if fewer) are added and nothing removed.
        if(activeGeoFenceEntityList.isEmpty()){
            if(allGeoFenceEntityList.size() > 20){
                toAddGeoFenceEntityList.addAll(allGeoFenceEntityList.subList(0, 20));
            }else {
                toAddGeoFenceEntityList.addAll(allGeoFenceEntityList);
            }
        }else {

            // subList is a view; its elements are copied into other lists, and the view is not
            // used after this call.
            List<PulGeoFenceEntity> temporarySubList = allGeoFenceEntityList;
            if(allGeoFenceEntityList.size() > 20) {
                temporarySubList = allGeoFenceEntityList.subList(0, 20);
            }

            // Diff example: active A,B,C and nearest B,C,D give remove A and add D; B and C stay
            // registered untouched.
            for (PulGeoFenceEntity entityToCheck : activeGeoFenceEntityList) {
                if(!checkIfListContains(entityToCheck, temporarySubList)){
                    toRemoveGeoFenceEntityList.add(entityToCheck);
                }
            }

            for (PulGeoFenceEntity entityToCheck : temporarySubList) {
                if(!checkIfListContains(entityToCheck, activeGeoFenceEntityList)){
                    toAddGeoFenceEntityList.add(entityToCheck);
                }
            }
        }



        // Without a monitor the diff is thrown away and activeGeoFenceEntityList is left
        // unchanged, so the next call diffs against the same state.
        if (pulsateGpsService != null) {

            if(!toRemoveGeoFenceEntityList.isEmpty()){
                pulsateGpsService.removeGeofences(toRemoveGeoFenceEntityList);
                // Removes by content match rather than identity, because the entities to remove
                // came from activeGeoFenceEntityList while matching uses
                // GeoFenceEntitiesAreTheSame.
                for (Iterator<PulGeoFenceEntity> geofenceIterator = activeGeoFenceEntityList.iterator(); geofenceIterator.hasNext();) {
                    PulGeoFenceEntity geofence = geofenceIterator.next();
                    for (PulGeoFenceEntity entityToRemove : toRemoveGeoFenceEntityList) {
                        if(GeoFenceEntitiesAreTheSame(geofence, entityToRemove)) {
                            geofenceIterator.remove();
                        }
                    }
                }

            }

            if(!toAddGeoFenceEntityList.isEmpty()) {
                pulsateGpsService.addGeofences(toAddGeoFenceEntityList);
                // Polygon setup runs only when something was added, after the new circles are
                // handed to the monitor.
                pulsateGpsService.setupPolygonGeofences();
                activeGeoFenceEntityList.addAll(toAddGeoFenceEntityList);
            }
        }
    }

    /**
     * Linear scan using GeoFenceEntitiesAreTheSame, so the diff costs at most 20 × 20 comparisons
     * per side.
     */
    private boolean checkIfListContains(PulGeoFenceEntity pulGeoFenceEntity, List<PulGeoFenceEntity> pulGeoFenceEntityList){
        for (PulGeoFenceEntity pulGeoFenceEntityToCheck: pulGeoFenceEntityList) {
            if(GeoFenceEntitiesAreTheSame(pulGeoFenceEntity, pulGeoFenceEntityToCheck)){
                return true;
            }
        }
        return false;
    }

    /**
     * setHighPowerGPS switches the GeofenceMonitor to high power mode
     */
    public void setHighPowerGPS() {
        if (pulsateGpsService != null) {
            pulsateGpsService.setHighPowerGPS();
        }
    }

    /**
     * setMediumPowerGPS switches the GeofenceMonitor to medium power mode
     */
    public void setMediumPowerGPS() {
        if (pulsateGpsService != null) {
            pulsateGpsService.setMediumPowerGPS();
        }
    }


    /**
     * setLowPowerGPS switches the GeofenceMonitor to low power mode
     */
    public void setLowPowerGPS() {
        if (pulsateGpsService != null) {
            pulsateGpsService.setLowPowerGPS();
        }
    }

    /**
     * setNoPowerGPS switches the GeofenceMonitor to no power mode
     */
    public void setNoPowerGPS() {
        if (pulsateGpsService != null) {
            pulsateGpsService.setNoPowerGPS();
        }
    }

    public IPulsateGeofenceListener getListener() {
        return geofenceListener;
    }

    public void setListener(IPulsateGeofenceListener _geofenceListener) {
        this.geofenceListener = _geofenceListener;
    }

    /**
     * Returns null, and logs an error, when the monitor is not bound yet.
     */
    public Location getLastFusedLocation() {
        Location lastLocation = null;
        if (pulsateGpsService != null) {
            lastLocation = pulsateGpsService.getLastFusedLocation();
        } else {
            Log.e(TAG, "geofenceMonitor null");
        }
        return lastLocation;
    }

    private class DistanceComparator implements Comparator<PulGeoFenceEntity> {

        @Override
        public int compare(PulGeoFenceEntity object1, PulGeoFenceEntity object2) {

            double position1 = object1.distance;
            double position2 = object2.distance;
            // Double.compare orders NaN distances after all numbers, so they fall outside the
            // nearest 20.
            return Double.compare(position1, position2);
        }
    }
}
