package com.obvora.internal.dagger.module;

import java.util.UUID;

import dagger.internal.Factory;

/**
 * Factory for AppContextModule.applicationGUID().
 * get() asks the module on every call; the component wraps it in a ScopedProvider
 * where the binding is @Singleton.
 */
public final class AppContextModule_ApplicationGUIDFactory implements Factory<UUID> {
  private final AppContextModule module;

  public AppContextModule_ApplicationGUIDFactory(AppContextModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public UUID get() {  
    UUID provided = module.applicationGUID();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<UUID> create(AppContextModule module) {  
    return new AppContextModule_ApplicationGUIDFactory(module);
  }
}
