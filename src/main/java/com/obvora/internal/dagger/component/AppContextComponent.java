/*
 * Declares what the application-level component supplies from AppContextModule: the app and its
 * context, an access token, a GUID, an image loader, a Realm configuration and shared preferences,
 * plus member injection into a PulsateManager.
 */
package com.obvora.internal.dagger.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvora.internal.PulsateApp;
import com.obvora.internal.dagger.module.AppContextModule;
import com.obvora.internal.pulsate.manager.PulsateManager;

import dagger.Component;

import io.realm.RealmConfiguration;

import java.util.UUID;

import javax.inject.Singleton;

@Singleton
@Component(modules = AppContextModule.class)
public interface AppContextComponent {
    PulsateApp application();
    Context applicationContext();
    String applicationAccessToken();
    UUID applicationGUID();
    ImageLoader imageLoader();
    RealmConfiguration realmConfiguration();
    /**
     * This fills the PulsateManager's injectable members instead of returning a value.
     */
    void inject(PulsateManager pulsateManager);
    SharedPreferences sharedPreferences();
}
