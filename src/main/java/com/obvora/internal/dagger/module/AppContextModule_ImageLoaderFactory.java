package com.obvora.internal.dagger.module;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Factory;

/**
 * Factory for AppContextModule.imageLoader().
 * get() asks the module on every call; the component wraps it in a ScopedProvider
 * where the binding is @Singleton.
 */
public final class AppContextModule_ImageLoaderFactory implements Factory<ImageLoader> {
  private final AppContextModule module;

  public AppContextModule_ImageLoaderFactory(AppContextModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ImageLoader get() {  
    ImageLoader provided = module.imageLoader();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ImageLoader> create(AppContextModule module) {  
    return new AppContextModule_ImageLoaderFactory(module);
  }
}
