/*
 * Implements AppContextComponent by wiring one provider per exposed type to the factories of the
 * AppContextModule given to the builder. initialize runs once, from the constructor. The
 * application, context, image loader, Realm configuration and shared preferences are wrapped in
 * ScopedProvider, so each is created on first request and reused for the life of this component.
 * The access token and GUID go to the module factory on every request. inject fills a
 * PulsateManager's members using the scoped application provider.
 */
package com.obvora.internal.dagger.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvora.internal.PulsateApp;
import com.obvora.internal.dagger.module.AppContextModule;
import com.obvora.internal.dagger.module.AppContextModule_ApplicationAccessTokenFactory;
import com.obvora.internal.dagger.module.AppContextModule_ApplicationContextFactory;
import com.obvora.internal.dagger.module.AppContextModule_ApplicationFactory;
import com.obvora.internal.dagger.module.AppContextModule_ApplicationGUIDFactory;
import com.obvora.internal.dagger.module.AppContextModule_ImageLoaderFactory;
import com.obvora.internal.dagger.module.AppContextModule_RealmConfigurationFactory;
import com.obvora.internal.dagger.module.AppContextModule_SharedPreferencesFactory;
import com.obvora.internal.pulsate.manager.PulsateManager;
import com.obvora.internal.pulsate.manager.PulsateManager_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.ScopedProvider;

import io.realm.RealmConfiguration;

import java.util.UUID;

import javax.inject.Provider;

public final class DaggerAppContextComponent implements AppContextComponent {
  private Provider<PulsateApp> applicationProvider;
  private Provider<Context> applicationContextProvider;
  private Provider<String> applicationAccessTokenProvider;
  private Provider<UUID> applicationGUIDProvider;
  private Provider<ImageLoader> imageLoaderProvider;
  private Provider<RealmConfiguration> realmConfigurationProvider;
  private MembersInjector<PulsateManager> pulsateManagerMembersInjector;
  private Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * The constructor is only reachable through Builder.build, which has already checked the module.
   * The assert is an extra guard that runs only when assertions are enabled.
   */
  private DaggerAppContextComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * The members injector must be created after applicationProvider because it captures that
   * provider. The other assignments do not depend on each other.
   */
  private void initialize(final Builder builder) {  
    this.applicationProvider = ScopedProvider.create(AppContextModule_ApplicationFactory.create(builder.appContextModule));
    this.applicationContextProvider = ScopedProvider.create(AppContextModule_ApplicationContextFactory.create(builder.appContextModule));
    // This provider is unscoped, so each applicationAccessToken call asks the module factory again
    // instead of reusing an earlier value.
    this.applicationAccessTokenProvider = AppContextModule_ApplicationAccessTokenFactory.create(builder.appContextModule);
    // This provider is also unscoped, so every applicationGUID call goes back to the module
    // factory.
    this.applicationGUIDProvider = AppContextModule_ApplicationGUIDFactory.create(builder.appContextModule);
    this.imageLoaderProvider = ScopedProvider.create(AppContextModule_ImageLoaderFactory.create(builder.appContextModule));
    this.realmConfigurationProvider = ScopedProvider.create(AppContextModule_RealmConfigurationFactory.create(builder.appContextModule));
    // Sharing the scoped applicationProvider means an injected PulsateManager gets the same
    // PulsateApp instance that application() returns.
    this.pulsateManagerMembersInjector = PulsateManager_MembersInjector.create(this.applicationProvider);
    this.sharedPreferencesProvider = ScopedProvider.create(AppContextModule_SharedPreferencesFactory.create(builder.appContextModule));
  }

  @Override
  public PulsateApp application() {  
    return applicationProvider.get();
  }

  @Override
  public Context applicationContext() {  
    return applicationContextProvider.get();
  }

  @Override
  public String applicationAccessToken() {  
    return applicationAccessTokenProvider.get();
  }

  @Override
  public UUID applicationGUID() {  
    return applicationGUIDProvider.get();
  }

  @Override
  public ImageLoader imageLoader() {  
    return imageLoaderProvider.get();
  }

  @Override
  public RealmConfiguration realmConfiguration() {  
    return realmConfigurationProvider.get();
  }

  @Override
  public void inject(PulsateManager pulsateManager) {  
    // This can be called on any number of managers, and each one receives the same cached
    // application.
    pulsateManagerMembersInjector.injectMembers(pulsateManager);
  }

  @Override
  public SharedPreferences sharedPreferences() {  
    return sharedPreferencesProvider.get();
  }

  /**
   * The module setter rejects null at once with NullPointerException, while build throws
   * IllegalStateException if the setter was never called. Calling the setter twice keeps only the
   * last module.
   */
  public static final class Builder {
    private AppContextModule appContextModule;
    
    private Builder() {  
    }
    
    public AppContextComponent build() {  
      if (appContextModule == null) {
        throw new IllegalStateException("appContextModule must be set");
      }
      return new DaggerAppContextComponent(this);
    }
    
    public Builder appContextModule(AppContextModule appContextModule) {  
      if (appContextModule == null) {
        throw new NullPointerException("appContextModule");
      }
      this.appContextModule = appContextModule;
      return this;
    }
  }
}
