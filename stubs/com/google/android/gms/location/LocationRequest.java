// Stand-in for com.google.android.gms.location.LocationRequest of Google Play services (no served build).
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    // Upstream defaults.
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private long expirationTime = Long.MAX_VALUE;
    private int numUpdates = Integer.MAX_VALUE;
    private float smallestDisplacement = 0f;

    public LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public LocationRequest setExpirationDuration(long millis) {
        this.expirationTime = millis > Long.MAX_VALUE - android.os.SystemClock.elapsedRealtime()
                ? Long.MAX_VALUE : android.os.SystemClock.elapsedRealtime() + millis;
        return this;
    }

    public LocationRequest setExpirationTime(long millis) {
        this.expirationTime = millis;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        this.smallestDisplacement = meters;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public int getNumUpdates() {
        return numUpdates;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
