package com.obvora.internal.dagger.module;

import com.obvora.internal.session.manager.SessionManager;

import dagger.internal.Factory;

/**
 * Factory for SessionManagerModule.sessionManager().
 * get() asks the module on every call; the component wraps it in a ScopedProvider
 * where the binding is @Singleton.
 */
public final class SessionManagerModule_SessionManagerFactory implements Factory<SessionManager> {
  private final SessionManagerModule module;

  public SessionManagerModule_SessionManagerFactory(SessionManagerModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SessionManager get() {  
    SessionManager provided = module.sessionManager();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SessionManager> create(SessionManagerModule module) {  
    return new SessionManagerModule_SessionManagerFactory(module);
  }
}
