/*
 * Implements InboxManagerComponent with one provider chain: the Builder collects an
 * InboxManagerModule, the private constructor passes it to initialize, and inboxManager() reads
 * from the resulting provider. Calls must go builder(), then inboxManagerModule(...), then
 * build(); build() refuses to run until a module has been set.
 */
package com.obvora.internal.dagger.component;

import com.obvora.internal.dagger.module.InboxManagerModule;
import com.obvora.internal.dagger.module.InboxManagerModule_InboxManagerFactory;
import com.obvora.internal.inbox.manager.InboxManager;

import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerInboxManagerComponent implements InboxManagerComponent {
  private Provider<InboxManager> inboxManagerProvider;

  private DaggerInboxManagerComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Wrapping the factory in a ScopedProvider means every inboxManager() call on this component
   * returns the same instance, created on the first call; another component built separately keeps
   * its own cache.
   */
  private void initialize(final Builder builder) {

    this.inboxManagerProvider =
        ScopedProvider.create(InboxManagerModule_InboxManagerFactory.create(builder.inboxManagerModule));
  }

  @Override
  public InboxManager inboxManager() {
    return inboxManagerProvider.get();
  }

  public static final class Builder {
    private InboxManagerModule inboxManagerModule;

    private Builder() {}

    public InboxManagerComponent build() {
      // Missing module fails here with IllegalStateException rather than later inside the factory.
      if (inboxManagerModule == null) {
        throw new IllegalStateException("inboxManagerModule must be set");
      }
      return new DaggerInboxManagerComponent(this);
    }

    public Builder inboxManagerModule(InboxManagerModule inboxManagerModule) {
      if (inboxManagerModule == null) {
        throw new NullPointerException("inboxManagerModule");
      }
      this.inboxManagerModule = inboxManagerModule;
      return this;
    }
  }
}
