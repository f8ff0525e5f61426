// Stand-in for com.google.android.gms.location.Geofence of Google Play services (no served build).
package com.google.android.gms.location;

/**
 * The Builder insists on a request id, a transition type and a region, but the built geofence
 * keeps only its request id; the coordinates, radius and expiration are dropped, unlike in the
 * real class.
 */
public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;
        private boolean regionSet;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.regionSet = true;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Geofence build() {
            if (requestId == null) {
                throw new IllegalArgumentException("A geofence needs a request id");
            }
            if (transitionTypes == 0) {
                throw new IllegalArgumentException("A geofence needs at least one transition type");
            }
            if (!regionSet) {
                throw new IllegalArgumentException("A geofence needs a circular region");
            }
            final String id = requestId;
            return new Geofence() {
                @Override
                public String getRequestId() {
                    return id;
                }
            };
        }
    }
}
