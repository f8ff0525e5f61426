/*
 * Dagger members injector that sets the application field of an existing PulsateManager from a
 * PulsateApp provider. The static create method only wraps the provider. Each injectMembers call
 * rejects a null instance and then asks the provider again for the value it assigns.
 */
package com.obvora.internal.pulsate.manager;

import com.obvora.internal.PulsateApp;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PulsateManager_MembersInjector implements MembersInjector<PulsateManager> {
  private final Provider<PulsateApp> applicationProvider;

  public PulsateManager_MembersInjector(Provider<PulsateApp> applicationProvider) {
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public void injectMembers(PulsateManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.application = applicationProvider.get();
  }

  public static MembersInjector<PulsateManager> create(
      Provider<PulsateApp> applicationProvider) {
    return new PulsateManager_MembersInjector(applicationProvider);
  }
}
