package com.obvora.internal.dagger.module;

import com.obvora.internal.beacon.manager.PulsateBeaconManager;

import dagger.internal.Factory;

/**
 * Factory for BeaconManagerModule.beaconManager().
 * get() asks the module on every call; the component wraps it in a ScopedProvider
 * where the binding is @Singleton.
 */
public final class BeaconManagerModule_BeaconManagerFactory implements Factory<PulsateBeaconManager> {
  private final BeaconManagerModule module;

  public BeaconManagerModule_BeaconManagerFactory(BeaconManagerModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public PulsateBeaconManager get() {  
    PulsateBeaconManager provided = module.beaconManager();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PulsateBeaconManager> create(BeaconManagerModule module) {  
    return new BeaconManagerModule_BeaconManagerFactory(module);
  }
}
