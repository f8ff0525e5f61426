/*
 * Supplies a SessionManager through a single scoped provider: the Builder must receive a
 * SessionManagerModule before build(), the private constructor wires the provider in initialize,
 * and sessionManager() delegates to it. Missing or null modules are rejected in the Builder with
 * distinct exceptions.
 */
package com.obvora.internal.dagger.component;

import com.obvora.internal.dagger.module.SessionManagerModule;
import com.obvora.internal.dagger.module.SessionManagerModule_SessionManagerFactory;
import com.obvora.internal.session.manager.SessionManager;

import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerSessionManagerComponent implements SessionManagerComponent {
  private Provider<SessionManager> sessionManagerProvider;

  private DaggerSessionManagerComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // ScopedProvider asks the module's factory once and then returns the cached SessionManager for
    // every later sessionManager() call on this component instance.
    this.sessionManagerProvider =
        ScopedProvider.create(SessionManagerModule_SessionManagerFactory.create(builder.sessionManagerModule));
  }

  @Override
  public SessionManager sessionManager() {
    return sessionManagerProvider.get();
  }

  public static final class Builder {
    private SessionManagerModule sessionManagerModule;

    private Builder() {}

    /**
     * Each build() call creates a new component with its own provider, so components built from
     * one Builder do not share their cached instance.
     */
    public SessionManagerComponent build() {
      if (sessionManagerModule == null) {
        throw new IllegalStateException("sessionManagerModule must be set");
      }
      return new DaggerSessionManagerComponent(this);
    }

    public Builder sessionManagerModule(SessionManagerModule sessionManagerModule) {
      if (sessionManagerModule == null) {
        throw new NullPointerException("sessionManagerModule");
      }
      this.sessionManagerModule = sessionManagerModule;
      return this;
    }
  }
}
