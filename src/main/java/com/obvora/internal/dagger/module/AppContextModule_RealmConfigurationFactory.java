package com.obvora.internal.dagger.module;

import io.realm.RealmConfiguration;

import dagger.internal.Factory;

/**
 * Factory for AppContextModule.realmConfiguration().
 * get() asks the module on every call; the component wraps it in a ScopedProvider
 * where the binding is @Singleton.
 */
public final class AppContextModule_RealmConfigurationFactory implements Factory<RealmConfiguration> {
  private final AppContextModule module;

  public AppContextModule_RealmConfigurationFactory(AppContextModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public RealmConfiguration get() {  
    RealmConfiguration provided = module.realmConfiguration();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RealmConfiguration> create(AppContextModule module) {  
    return new AppContextModule_RealmConfigurationFactory(module);
  }
}
