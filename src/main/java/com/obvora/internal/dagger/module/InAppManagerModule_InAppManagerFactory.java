package com.obvora.internal.dagger.module;

import com.obvora.internal.inappmessage.InAppManager;

import dagger.internal.Factory;

/**
 * Factory for InAppManagerModule.inAppManager().
 * get() asks the module on every call; the component wraps it in a ScopedProvider
 * where the binding is @Singleton.
 */
public final class InAppManagerModule_InAppManagerFactory implements Factory<InAppManager> {
  private final InAppManagerModule module;

  public InAppManagerModule_InAppManagerFactory(InAppManagerModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public InAppManager get() {  
    InAppManager provided = module.inAppManager();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<InAppManager> create(InAppManagerModule module) {  
    return new InAppManagerModule_InAppManagerFactory(module);
  }
}
