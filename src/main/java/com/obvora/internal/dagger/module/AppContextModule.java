/*
 * Supplies application-wide objects for injection: the app and its Context, an API access token, a
 * GUID, an initialized ImageLoader, a Realm configuration using PulsateRealmModule at schema
 * version 1, and the default SharedPreferences. Every value is computed once in the constructor
 * and held in final fields, so the provider methods only return those fields. The constructor
 * reads from the application, so the module must be created once that object can serve as a
 * Context.
 */
package com.obvora.internal.dagger.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvora.internal.PulsateApp;
import com.obvora.internal.realmdatabase.module.PulsateRealmModule;
import com.obvora.internal.util.Utils;

import dagger.Module;
import dagger.Provides;

import io.realm.RealmConfiguration;

import java.util.UUID;

import javax.inject.Singleton;

@Module
public class AppContextModule {
    private final PulsateApp application;
    private final String appAccessToken;
    private final UUID appGUID;
    private final ImageLoader imageLoader;
    private final RealmConfiguration realmConfiguration;
    private final SharedPreferences sharedPreferences;

    public AppContextModule(PulsateApp application) {
        this.application = application;

        // Token and GUID are computed once here; their provider methods are unscoped, yet each
        // call still returns the same stored value.
        this.appAccessToken = Utils.generateApiAccessToken(application);
        this.appGUID = Utils.getGUID(application);

        // Create global configuration and initialize ImageLoader with this configuration
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The disk cache limit is 10 * 1024 * 1024 = 10,485,760 bytes, and images are cached both
        // in memory and on disk by default.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheSize(10 * 1024 * 1024) //10MiB
                .build();
        // ImageLoader is a process-wide singleton, so init configures the shared instance that is
        // then kept and provided.
        ImageLoader.getInstance().init(config);
        this.imageLoader = ImageLoader.getInstance();

        // Initialize the Realm configuration with the Pulsate schema.
        realmConfiguration = new RealmConfiguration.Builder(application)
                .setModules(new PulsateRealmModule())
                .schemaVersion(1L)
                .build();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Provides
    @Singleton
    public PulsateApp application() {
        return application;
    }

    /**
     * Returns the same PulsateApp as application(), typed as Context for consumers that need only
     * a Context.
     */
    @Provides
    @Singleton
    public Context applicationContext() {
        return application;
    }

    @Provides
    public String applicationAccessToken() {
        return appAccessToken;
    }

    @Provides
    public UUID applicationGUID() {
        return appGUID;
    }

    @Provides
    @Singleton
    public ImageLoader imageLoader() {
        return imageLoader;
    }

    @Provides
    @Singleton
    public RealmConfiguration realmConfiguration() {
        return realmConfiguration;
    }

    @Provides
    @Singleton
    public SharedPreferences sharedPreferences() {
        return sharedPreferences;
    }

}
