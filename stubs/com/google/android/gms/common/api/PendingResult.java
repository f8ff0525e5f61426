// Stand-in for com.google.android.gms.common.api.PendingResult of Google Play services (no served build).
// The stand-in calls complete at once, so await() returns the result straight away.
package com.google.android.gms.common.api;

public final class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
