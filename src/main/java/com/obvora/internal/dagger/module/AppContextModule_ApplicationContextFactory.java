package com.obvora.internal.dagger.module;

import android.content.Context;

import dagger.internal.Factory;

/**
 * Factory for AppContextModule.applicationContext().
 * get() asks the module on every call; the component wraps it in a ScopedProvider
 * where the binding is @Singleton.
 */
public final class AppContextModule_ApplicationContextFactory implements Factory<Context> {
  private final AppContextModule module;

  public AppContextModule_ApplicationContextFactory(AppContextModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {  
    Context provided = module.applicationContext();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Context> create(AppContextModule module) {  
    return new AppContextModule_ApplicationContextFactory(module);
  }
}
