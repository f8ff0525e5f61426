package com.obvora.internal.dagger.module;

import com.obvora.internal.PulsateApp;

import dagger.internal.Factory;

/**
 * Factory for AppContextModule.application().
 * get() asks the module on every call; the component wraps it in a ScopedProvider
 * where the binding is @Singleton.
 */
public final class AppContextModule_ApplicationFactory implements Factory<PulsateApp> {
  private final AppContextModule module;

  public AppContextModule_ApplicationFactory(AppContextModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public PulsateApp get() {  
    PulsateApp provided = module.application();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PulsateApp> create(AppContextModule module) {  
    return new AppContextModule_ApplicationFactory(module);
  }
}
