/*
 * Exposes the campaign manager provided by CampaignManagerModule, cached once for each built
 * component.
 */
package com.obvora.internal.dagger.component;

import com.obvora.internal.dagger.module.CampaignManagerModule;
import com.obvora.internal.inbox.campaign.manager.CampaignManager;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = CampaignManagerModule.class)
public interface CampaignManagerComponent {
    CampaignManager campaignManager();
}
