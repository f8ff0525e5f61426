/*
 * Builds a PulsateManagerComponent from a PulsateManagerModule: the Builder stores the module, the
 * private constructor hands it to initialize, and pulsateManager() serves from the provider
 * created there. A component can only be obtained through builder() followed by
 * pulsateManagerModule(...) and build().
 */
package com.obvora.internal.dagger.component;

import com.obvora.internal.dagger.module.PulsateManagerModule;
import com.obvora.internal.dagger.module.PulsateManagerModule_PulsateManagerFactory;
import com.obvora.internal.pulsate.manager.PulsateManager;

import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerPulsateManagerComponent implements PulsateManagerComponent {
  private Provider<PulsateManager> pulsateManagerProvider;

  private DaggerPulsateManagerComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The ScopedProvider caches whatever the module's factory first yields, so repeated
   * pulsateManager() calls on one component return one shared instance; a second component has a
   * separate cache.
   */
  private void initialize(final Builder builder) {

    this.pulsateManagerProvider =
        ScopedProvider.create(PulsateManagerModule_PulsateManagerFactory.create(builder.pulsateManagerModule));
  }

  @Override
  public PulsateManager pulsateManager() {
    return pulsateManagerProvider.get();
  }

  public static final class Builder {
    private PulsateManagerModule pulsateManagerModule;

    private Builder() {}

    public PulsateManagerComponent build() {
      if (pulsateManagerModule == null) {
        throw new IllegalStateException("pulsateManagerModule must be set");
      }
      return new DaggerPulsateManagerComponent(this);
    }

    /**
     * Rejects null immediately with NullPointerException; calling again replaces the module set
     * earlier.
     */
    public Builder pulsateManagerModule(PulsateManagerModule pulsateManagerModule) {
      if (pulsateManagerModule == null) {
        throw new NullPointerException("pulsateManagerModule");
      }
      this.pulsateManagerModule = pulsateManagerModule;
      return this;
    }
  }
}
