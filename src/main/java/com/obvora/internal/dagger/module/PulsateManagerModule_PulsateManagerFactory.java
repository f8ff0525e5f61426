package com.obvora.internal.dagger.module;

import com.obvora.internal.pulsate.manager.PulsateManager;

import dagger.internal.Factory;

/**
 * Factory for PulsateManagerModule.pulsateManager().
 * get() asks the module on every call; the component wraps it in a ScopedProvider
 * where the binding is @Singleton.
 */
public final class PulsateManagerModule_PulsateManagerFactory implements Factory<PulsateManager> {
  private final PulsateManagerModule module;

  public PulsateManagerModule_PulsateManagerFactory(PulsateManagerModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public PulsateManager get() {  
    PulsateManager provided = module.pulsateManager();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PulsateManager> create(PulsateManagerModule module) {  
    return new PulsateManagerModule_PulsateManagerFactory(module);
  }
}
