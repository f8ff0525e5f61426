/*
 * Implements BeaconManagerComponent with one ScopedProvider over the module's beacon-manager
 * factory. The first beaconManager call obtains the instance, and later calls on the same
 * component return it. The Builder requires the module: passing null throws NullPointerException,
 * and building without one throws IllegalStateException.
 */
package com.obvora.internal.dagger.component;

import com.obvora.internal.beacon.manager.PulsateBeaconManager;
import com.obvora.internal.dagger.module.BeaconManagerModule;
import com.obvora.internal.dagger.module.BeaconManagerModule_BeaconManagerFactory;

import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerBeaconManagerComponent implements BeaconManagerComponent {
  private Provider<PulsateBeaconManager> beaconManagerProvider;

  private DaggerBeaconManagerComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // The cache lives in this component, so a new component built by Injector starts empty.
    this.beaconManagerProvider = ScopedProvider.create(BeaconManagerModule_BeaconManagerFactory.create(builder.beaconManagerModule));
  }

  @Override
  public PulsateBeaconManager beaconManager() {  
    return beaconManagerProvider.get();
  }

  /**
   * build can be called more than once, and each call creates a separate component with its own
   * cache.
   */
  public static final class Builder {
    private BeaconManagerModule beaconManagerModule;
    
    private Builder() {  
    }
    
    public BeaconManagerComponent build() {  
      if (beaconManagerModule == null) {
        throw new IllegalStateException("beaconManagerModule must be set");
      }
      return new DaggerBeaconManagerComponent(this);
    }
    
    public Builder beaconManagerModule(BeaconManagerModule beaconManagerModule) {  
      if (beaconManagerModule == null) {
        throw new NullPointerException("beaconManagerModule");
      }
      this.beaconManagerModule = beaconManagerModule;
      return this;
    }
  }
}
