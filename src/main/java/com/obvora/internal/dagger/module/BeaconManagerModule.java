/*
 * Holds an already-created PulsateBeaconManager so Dagger can inject it; the singleton-scoped
 * provider returns exactly the instance given to the constructor, which does not check it for
 * null.
 */
package com.obvora.internal.dagger.module;

import com.obvora.internal.beacon.manager.PulsateBeaconManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class BeaconManagerModule {
    private final PulsateBeaconManager beaconManager;

    public BeaconManagerModule(PulsateBeaconManager beaconManager) {
        this.beaconManager = beaconManager;
    }

    @Provides
    @Singleton
    public PulsateBeaconManager beaconManager() {
        return beaconManager;
    }

}
