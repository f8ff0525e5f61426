// Stand-in for org.altbeacon.beacon.BeaconManager of the AltBeacon android-beacon-library 2.x (no
// served build; BLE beacons are a device). bind() connects the consumer: onBeaconServiceConnect()
// follows on the main thread, and the manager counts as bound from then until the last unbind.
// Hook for tests: scanCycle(beacons) plays one scan cycle in which exactly those beacons are seen.
package org.altbeacon.beacon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class BeaconManager {

    private static BeaconManager client;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<BeaconConsumer, Object> consumers = new HashMap<BeaconConsumer, Object>();
    private final List<BeaconParser> beaconParsers = new CopyOnWriteArrayList<BeaconParser>();
    private final Set<Region> monitoredRegions = new LinkedHashSet<Region>();
    private final Set<Region> rangedRegions = new LinkedHashSet<Region>();
    private final Set<Region> insideRegions = new HashSet<Region>();
    private boolean serviceConnected;
    private MonitorNotifier monitorNotifier;
    private RangeNotifier rangeNotifier;
    private boolean backgroundMode;
    private long foregroundScanPeriod = 1100;
    private long foregroundBetweenScanPeriod = 0;
    private long backgroundScanPeriod = 10000;
    private long backgroundBetweenScanPeriod = 5 * 60 * 1000;

    private BeaconManager() {
    }

    /**
     * The context is ignored. Upstream keeps the application context to bind its scanning service
     * through it.
     */
    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (client == null) {
            client = new BeaconManager();
        }
        return client;
    }

    /**
     * Starts empty, and nothing here reads these parsers. Upstream the list starts with the
     * AltBeacon layout and decides which advertisements count as beacons.
     */
    public List<BeaconParser> getBeaconParsers() {
        return beaconParsers;
    }

    public void bind(final BeaconConsumer consumer) {
        final Object binding = new Object();
        synchronized (this) {
            if (consumers.containsKey(consumer)) {
                return;
            }
            consumers.put(consumer, binding);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (BeaconManager.this) {
                    if (consumers.get(consumer) != binding) {
                        return; // unbound before the service connected
                    }
                    serviceConnected = true;
                }
                consumer.onBeaconServiceConnect();
            }
        });
    }

    public synchronized void unbind(BeaconConsumer consumer) {
        consumers.remove(consumer);
        if (consumers.isEmpty()) {
            serviceConnected = false;
        }
    }

    public synchronized boolean isBound(BeaconConsumer consumer) {
        return consumer != null && consumers.containsKey(consumer) && serviceConnected;
    }

    /**
     * This and the four period setters below only store their values, and scanCycle reads none of
     * them. Upstream they set how long and how often the service scans.
     */
    public synchronized void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public synchronized void setForegroundScanPeriod(long p) {
        foregroundScanPeriod = p;
    }

    public synchronized void setForegroundBetweenScanPeriod(long p) {
        foregroundBetweenScanPeriod = p;
    }

    public synchronized void setBackgroundScanPeriod(long p) {
        backgroundScanPeriod = p;
    }

    public synchronized void setBackgroundBetweenScanPeriod(long p) {
        backgroundBetweenScanPeriod = p;
    }

    public synchronized void setMonitorNotifier(MonitorNotifier notifier) {
        monitorNotifier = notifier;
    }

    public synchronized void setRangeNotifier(RangeNotifier notifier) {
        rangeNotifier = notifier;
    }

    public synchronized void startMonitoringBeaconsInRegion(Region region) throws RemoteException {
        checkConnected();
        monitoredRegions.add(region);
    }

    public synchronized void startRangingBeaconsInRegion(Region region) throws RemoteException {
        checkConnected();
        rangedRegions.add(region);
    }

    private void checkConnected() throws RemoteException {
        if (!serviceConnected) {
            throw new RemoteException("No beacon service connection yet: bind a consumer first and wait until it is told the service is connected");
        }
    }

    /**
     * Stand-in hook, to be called on the main thread: one scan cycle in which exactly the given
     * beacons are seen. Monitored regions that now match a beacon are entered and those that
     * match none are exited (monitor notifier: didEnterRegion / didExitRegion, then
     * didDetermineStateForRegion); then each ranged region gets its matching beacons (range
     * notifier). Nothing happens while no consumer is bound.
     */
    public void scanCycle(Collection<Beacon> beacons) {
        List<Region> monitored;
        MonitorNotifier monitor;
        synchronized (this) {
            if (!serviceConnected) {
                return;
            }
            monitored = new ArrayList<Region>(monitoredRegions);
            monitor = monitorNotifier;
        }
        for (Region region : monitored) {
            boolean inside = !matching(region, beacons).isEmpty();
            boolean changed;
            synchronized (this) {
                changed = inside ? insideRegions.add(region) : insideRegions.remove(region);
            }
            if (changed && monitor != null) {
                if (inside) {
                    monitor.didEnterRegion(region);
                } else {
                    monitor.didExitRegion(region);
                }
                monitor.didDetermineStateForRegion(inside ? MonitorNotifier.INSIDE : MonitorNotifier.OUTSIDE, region);
            }
        }
        List<Region> ranged;
        RangeNotifier range;
        synchronized (this) {
            ranged = new ArrayList<Region>(rangedRegions);
            range = rangeNotifier;
        }
        if (range != null) {
            for (Region region : ranged) {
                range.didRangeBeaconsInRegion(matching(region, beacons), region);
            }
        }
    }

    private static List<Beacon> matching(Region region, Collection<Beacon> beacons) {
        List<Beacon> result = new ArrayList<Beacon>();
        for (Beacon beacon : beacons) {
            if (region.matchesBeacon(beacon)) {
                result.add(beacon);
            }
        }
        return result;
    }
}
