package com.obvora.internal.dagger.module;

import com.obvora.internal.inbox.campaign.manager.CampaignManager;

import dagger.internal.Factory;

/**
 * Factory for CampaignManagerModule.campaignManager().
 * get() asks the module on every call; the component wraps it in a ScopedProvider
 * where the binding is @Singleton.
 */
public final class CampaignManagerModule_CampaignManagerFactory implements Factory<CampaignManager> {
  private final CampaignManagerModule module;

  public CampaignManagerModule_CampaignManagerFactory(CampaignManagerModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public CampaignManager get() {  
    CampaignManager provided = module.campaignManager();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<CampaignManager> create(CampaignManagerModule module) {  
    return new CampaignManagerModule_CampaignManagerFactory(module);
  }
}
