/*
 * Exposes a GpsManager built elsewhere to Dagger; the singleton-scoped provider returns the
 * constructor's argument unchanged, with no null check.
 */
package com.obvora.internal.dagger.module;

import com.obvora.internal.gps.manager.GpsManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class GpsManagerModule {
    private final GpsManager gpsManager;

    public GpsManagerModule(GpsManager gpsManager) {
        this.gpsManager = gpsManager;
    }

    @Provides
    @Singleton
    public GpsManager gpsManager() {
        return gpsManager;
    }

}
