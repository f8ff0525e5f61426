/*
 * Declares a singleton-scoped Dagger component exposing the PulsateManager from
 * PulsateManagerModule; DaggerPulsateManagerComponent implements it.
 */
package com.obvora.internal.dagger.component;

import com.obvora.internal.dagger.module.PulsateManagerModule;
import com.obvora.internal.pulsate.manager.PulsateManager;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {PulsateManagerModule.class})
public interface PulsateManagerComponent {

    PulsateManager pulsateManager();

}
