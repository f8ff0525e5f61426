// Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services (no served build).
// The stand-in map draws nothing, so an update needs to carry nothing.
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
