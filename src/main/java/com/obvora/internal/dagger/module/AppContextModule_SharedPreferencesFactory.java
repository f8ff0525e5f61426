package com.obvora.internal.dagger.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;

/**
 * Factory for AppContextModule.sharedPreferences().
 * get() asks the module on every call; the component wraps it in a ScopedProvider
 * where the binding is @Singleton.
 */
public final class AppContextModule_SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppContextModule module;

  public AppContextModule_SharedPreferencesFactory(AppContextModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SharedPreferences get() {  
    SharedPreferences provided = module.sharedPreferences();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SharedPreferences> create(AppContextModule module) {  
    return new AppContextModule_SharedPreferencesFactory(module);
  }
}
