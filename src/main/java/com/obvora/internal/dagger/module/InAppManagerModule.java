/*
 * Exposes an InAppManager built elsewhere to Dagger; the singleton-scoped provider returns the
 * constructor's argument unchanged, with no null check.
 */
package com.obvora.internal.dagger.module;

import com.obvora.internal.inappmessage.InAppManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class InAppManagerModule {

    private final InAppManager inAppManager;

    public InAppManagerModule(InAppManager inAppManager) {
        this.inAppManager = inAppManager;
    }

    @Provides
    @Singleton
    public InAppManager inAppManager() {
        return inAppManager;
    }

}
