package com.obvora.internal.dagger.module;

import com.obvora.internal.inbox.manager.InboxManager;

import dagger.internal.Factory;

/**
 * Factory for InboxManagerModule.inboxManager().
 * get() asks the module on every call; the component wraps it in a ScopedProvider
 * where the binding is @Singleton.
 */
public final class InboxManagerModule_InboxManagerFactory implements Factory<InboxManager> {
  private final InboxManagerModule module;

  public InboxManagerModule_InboxManagerFactory(InboxManagerModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public InboxManager get() {  
    InboxManager provided = module.inboxManager();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<InboxManager> create(InboxManagerModule module) {  
    return new InboxManagerModule_InboxManagerFactory(module);
  }
}
