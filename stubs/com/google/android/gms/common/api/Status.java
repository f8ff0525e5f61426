// Stand-in for com.google.android.gms.common.api.Status of Google Play services (no served build).
// Every call of the stand-in succeeds and the app never looks inside its results, so a Status
// carries nothing.
package com.google.android.gms.common.api;

public final class Status {
}
