/*
 * Exposes a PulsateManager built elsewhere to Dagger; the singleton-scoped provider method returns
 * the constructor's argument unchanged, with no null check.
 */
package com.obvora.internal.dagger.module;

import com.obvora.internal.pulsate.manager.PulsateManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class PulsateManagerModule {
    private final PulsateManager pulsateManager;

    public PulsateManagerModule(PulsateManager pulsateManager) {
        this.pulsateManager = pulsateManager;
    }

    @Provides
    @Singleton
    public PulsateManager pulsateManager() {
        return pulsateManager;
    }

}
