package com.obvora.internal;

import android.app.Application;

import com.obvora.internal.dagger.Injector;

/**
 * Base Application of an app that embeds the SDK. onCreate builds the application component
 * (credentials, GUID, image loader, Realm configuration, preferences) before the subclass can
 * create the PulsateManager, whose constructor injects from that component.
 */
public class PulsateApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Injector.INSTANCE.initApplicationComponent(this);
    }
}
