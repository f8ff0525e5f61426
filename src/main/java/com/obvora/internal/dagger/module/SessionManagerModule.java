/*
 * Exposes a SessionManager built elsewhere to Dagger; the singleton-scoped provider method returns
 * the constructor's argument unchanged, with no null check.
 */
package com.obvora.internal.dagger.module;

import com.obvora.internal.session.manager.SessionManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class SessionManagerModule {
    private final SessionManager sessionManager;

    public SessionManagerModule(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Provides
    @Singleton
    public SessionManager sessionManager() {
        return sessionManager;
    }

}
