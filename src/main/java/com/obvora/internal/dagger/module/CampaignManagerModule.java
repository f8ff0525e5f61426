/*
 * Holds an already-created CampaignManager so Dagger can inject it; the singleton-scoped provider
 * returns exactly the instance given to the constructor, which does not check it for null.
 */
package com.obvora.internal.dagger.module;

import com.obvora.internal.inbox.campaign.manager.CampaignManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class CampaignManagerModule {
    private final CampaignManager campaignManager;

    public CampaignManagerModule(CampaignManager campaignManager) {
        this.campaignManager = campaignManager;
    }

    @Provides
    @Singleton
    public CampaignManager campaignManager() {
        return campaignManager;
    }

}
