/*
 * Declares a singleton-scoped Dagger component whose only accessor returns the InAppManager
 * supplied through InAppManagerModule.
 */
package com.obvora.internal.dagger.component;

import com.obvora.internal.dagger.module.InAppManagerModule;
import com.obvora.internal.inappmessage.InAppManager;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {InAppManagerModule.class})
public interface InAppManagerComponent {

    InAppManager inAppManager();

}
