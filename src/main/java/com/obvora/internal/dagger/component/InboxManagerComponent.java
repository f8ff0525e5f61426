/*
 * Declares a singleton-scoped Dagger component exposing the InboxManager from InboxManagerModule;
 * DaggerInboxManagerComponent implements it.
 */
package com.obvora.internal.dagger.component;

import com.obvora.internal.dagger.module.InboxManagerModule;
import com.obvora.internal.inbox.manager.InboxManager;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {InboxManagerModule.class})
public interface InboxManagerComponent {

    InboxManager inboxManager();

}
