/*
 * Exposes an InboxManager built elsewhere to Dagger; the singleton-scoped provider returns the
 * constructor's argument unchanged, with no null check.
 */
package com.obvora.internal.dagger.module;

import com.obvora.internal.inbox.manager.InboxManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class InboxManagerModule {
    private final InboxManager inboxManager;

    public InboxManagerModule(InboxManager inboxManager) {
        this.inboxManager = inboxManager;
    }

    @Provides
    @Singleton
    public InboxManager inboxManager() {
        return inboxManager;
    }

}
