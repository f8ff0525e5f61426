/*
 * Exposes the beacon manager provided by BeaconManagerModule, cached once for each built
 * component.
 */
package com.obvora.internal.dagger.component;

import com.obvora.internal.beacon.manager.PulsateBeaconManager;
import com.obvora.internal.dagger.module.BeaconManagerModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = BeaconManagerModule.class)
public interface BeaconManagerComponent {
    PulsateBeaconManager beaconManager();
}
