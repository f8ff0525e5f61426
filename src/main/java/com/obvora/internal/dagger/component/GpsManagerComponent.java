/*
 * Declares a singleton-scoped Dagger component whose only accessor returns the GpsManager supplied
 * through GpsManagerModule.
 */
package com.obvora.internal.dagger.component;

import com.obvora.internal.dagger.module.GpsManagerModule;
import com.obvora.internal.gps.manager.GpsManager;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {GpsManagerModule.class})
public interface GpsManagerComponent {

    GpsManager gpsManager();

}
