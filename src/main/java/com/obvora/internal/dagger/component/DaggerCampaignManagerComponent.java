/*
 * Implements CampaignManagerComponent with one provider that caches the campaign manager from
 * CampaignManagerModule. The first campaignManager call fills the cache, and each later call on
 * this component returns that same instance. The Builder accepts only a non-null module and
 * refuses to build without one.
 */
package com.obvora.internal.dagger.component;

import com.obvora.internal.dagger.module.CampaignManagerModule;
import com.obvora.internal.dagger.module.CampaignManagerModule_CampaignManagerFactory;
import com.obvora.internal.inbox.campaign.manager.CampaignManager;

import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerCampaignManagerComponent implements CampaignManagerComponent {
  private Provider<CampaignManager> campaignManagerProvider;

  private DaggerCampaignManagerComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // Wrapping the factory in ScopedProvider gives one instance per component. A second component
    // built from another module has its own instance.
    this.campaignManagerProvider = ScopedProvider.create(CampaignManagerModule_CampaignManagerFactory.create(builder.campaignManagerModule));
  }

  @Override
  public CampaignManager campaignManager() {  
    return campaignManagerProvider.get();
  }

  public static final class Builder {
    private CampaignManagerModule campaignManagerModule;
    
    private Builder() {  
    }
    
    /**
     * This throws IllegalStateException when campaignManagerModule was never set; a null argument
     * to the setter fails earlier with NullPointerException.
     */
    public CampaignManagerComponent build() {  
      if (campaignManagerModule == null) {
        throw new IllegalStateException("campaignManagerModule must be set");
      }
      return new DaggerCampaignManagerComponent(this);
    }
    
    public Builder campaignManagerModule(CampaignManagerModule campaignManagerModule) {  
      if (campaignManagerModule == null) {
        throw new NullPointerException("campaignManagerModule");
      }
      this.campaignManagerModule = campaignManagerModule;
      return this;
    }
  }
}
