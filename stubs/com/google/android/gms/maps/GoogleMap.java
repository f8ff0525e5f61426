// Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services (no served build).
// A renderer that draws nothing: it keeps the markers and calls the listeners; camera moves and
// the my-location layer change nothing that can be seen.
// Hooks for tests: getMarkers(), and clickInfoWindow(marker), which plays the user tapping that
// marker's info window.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private OnInfoWindowClickListener onInfoWindowClickListener;

    GoogleMap() {
    }

    public final void clear() {
        markers.clear();
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public final void moveCamera(CameraUpdate update) {
    }

    /** Nothing is drawn, so the animation ends at once. */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (callback != null) {
            callback.onFinish();
        }
    }

    public final void setMyLocationEnabled(boolean enabled) {
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public final List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public final void clickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
