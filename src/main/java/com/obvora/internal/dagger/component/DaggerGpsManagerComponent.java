/*
 * Implements GpsManagerComponent with a single cached provider over GpsManagerModule's factory.
 * The first gpsManager call creates or fetches the instance, and later calls on this component
 * reuse it. The Builder throws NullPointerException for a null module and IllegalStateException
 * when build runs without one.
 */
package com.obvora.internal.dagger.component;

import com.obvora.internal.dagger.module.GpsManagerModule;
import com.obvora.internal.dagger.module.GpsManagerModule_GpsManagerFactory;
import com.obvora.internal.gps.manager.GpsManager;

import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerGpsManagerComponent implements GpsManagerComponent {
  private Provider<GpsManager> gpsManagerProvider;

  private DaggerGpsManagerComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // The cache belongs to this component, so it is reset whenever Injector builds a new GPS
    // component.
    this.gpsManagerProvider = ScopedProvider.create(GpsManagerModule_GpsManagerFactory.create(builder.gpsManagerModule));
  }

  @Override
  public GpsManager gpsManager() {  
    return gpsManagerProvider.get();
  }

  public static final class Builder {
    private GpsManagerModule gpsManagerModule;
    
    private Builder() {  
    }
    
    public GpsManagerComponent build() {  
      if (gpsManagerModule == null) {
        throw new IllegalStateException("gpsManagerModule must be set");
      }
      return new DaggerGpsManagerComponent(this);
    }
    
    public Builder gpsManagerModule(GpsManagerModule gpsManagerModule) {  
      if (gpsManagerModule == null) {
        throw new NullPointerException("gpsManagerModule");
      }
      this.gpsManagerModule = gpsManagerModule;
      return this;
    }
  }
}
