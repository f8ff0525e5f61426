/*
 * Declares a singleton-scoped Dagger component exposing the SessionManager from
 * SessionManagerModule; DaggerSessionManagerComponent implements it.
 */
package com.obvora.internal.dagger.component;

import com.obvora.internal.dagger.module.SessionManagerModule;
import com.obvora.internal.session.manager.SessionManager;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {SessionManagerModule.class})
public interface SessionManagerComponent {

    SessionManager sessionManager();

}
