/*
 * Implements InAppManagerComponent with a single ScopedProvider over InAppManagerModule's factory.
 * The first inAppManager call fills the cache, and each later call on the same component returns
 * that instance. The Builder refuses a null module with NullPointerException and refuses to build
 * without a module with IllegalStateException.
 */
package com.obvora.internal.dagger.component;

import com.obvora.internal.dagger.module.InAppManagerModule;
import com.obvora.internal.dagger.module.InAppManagerModule_InAppManagerFactory;
import com.obvora.internal.inappmessage.InAppManager;

import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerInAppManagerComponent implements InAppManagerComponent {
  private Provider<InAppManager> inAppManagerProvider;

  private DaggerInAppManagerComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // Scoping is per component: a rebuilt component asks the module factory again on its first
    // request.
    this.inAppManagerProvider = ScopedProvider.create(InAppManagerModule_InAppManagerFactory.create(builder.inAppManagerModule));
  }

  @Override
  public InAppManager inAppManager() {  
    return inAppManagerProvider.get();
  }

  public static final class Builder {
    private InAppManagerModule inAppManagerModule;
    
    private Builder() {  
    }
    
    public InAppManagerComponent build() {  
      if (inAppManagerModule == null) {
        throw new IllegalStateException("inAppManagerModule must be set");
      }
      return new DaggerInAppManagerComponent(this);
    }
    
    /**
     * The setter returns this builder so that it can be chained into build, and a later call
     * replaces the module set earlier.
     */
    public Builder inAppManagerModule(InAppManagerModule inAppManagerModule) {  
      if (inAppManagerModule == null) {
        throw new NullPointerException("inAppManagerModule");
      }
      this.inAppManagerModule = inAppManagerModule;
      return this;
    }
  }
}
