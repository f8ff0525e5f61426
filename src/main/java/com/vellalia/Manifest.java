/*
 * Declares, as string constants, the app's two custom permission names, for cloud messages and
 * maps.
 */
package com.vellalia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.vellalia.gcm.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.vellalia.permission.MAPS_RECEIVE";
    }
}
