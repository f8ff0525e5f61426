package com.obvora.internal.dagger.module;

import com.obvora.internal.gps.manager.GpsManager;

import dagger.internal.Factory;

/**
 * Factory for GpsManagerModule.gpsManager().
 * get() asks the module on every call; the component wraps it in a ScopedProvider
 * where the binding is @Singleton.
 */
public final class GpsManagerModule_GpsManagerFactory implements Factory<GpsManager> {
  private final GpsManagerModule module;

  public GpsManagerModule_GpsManagerFactory(GpsManagerModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public GpsManager get() {  
    GpsManager provided = module.gpsManager();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<GpsManager> create(GpsManagerModule module) {  
    return new GpsManagerModule_GpsManagerFactory(module);
  }
}
