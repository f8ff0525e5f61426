package com.obvora.internal.dagger.module;

import dagger.internal.Factory;

/**
 * Factory for AppContextModule.applicationAccessToken().
 * get() asks the module on every call; the component wraps it in a ScopedProvider
 * where the binding is @Singleton.
 */
public final class AppContextModule_ApplicationAccessTokenFactory implements Factory<String> {
  private final AppContextModule module;

  public AppContextModule_ApplicationAccessTokenFactory(AppContextModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {  
    String provided = module.applicationAccessToken();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<String> create(AppContextModule module) {  
    return new AppContextModule_ApplicationAccessTokenFactory(module);
  }
}
