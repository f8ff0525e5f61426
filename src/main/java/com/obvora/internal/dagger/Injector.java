/*
 * Process-wide holder for the injection components: one for the application context and one for
 * each manager. Each init method wraps the given instance in its module, builds the matching
 * component and stores it, replacing any component stored before. Each getter returns the stored
 * component unchanged, or null until its init method has run. Callers such as PulsateSensorService
 * therefore need the matching init call to have happened before they ask.
 */
package com.obvora.internal.dagger;

import com.obvora.internal.PulsateApp;
import com.obvora.internal.beacon.manager.PulsateBeaconManager;
import com.obvora.internal.dagger.component.AppContextComponent;
import com.obvora.internal.dagger.component.BeaconManagerComponent;
import com.obvora.internal.dagger.component.CampaignManagerComponent;
import com.obvora.internal.dagger.component.DaggerAppContextComponent;
import com.obvora.internal.dagger.component.DaggerBeaconManagerComponent;
import com.obvora.internal.dagger.component.DaggerCampaignManagerComponent;
import com.obvora.internal.dagger.component.DaggerGpsManagerComponent;
import com.obvora.internal.dagger.component.DaggerInAppManagerComponent;
import com.obvora.internal.dagger.component.DaggerInboxManagerComponent;
import com.obvora.internal.dagger.component.DaggerPulsateManagerComponent;
import com.obvora.internal.dagger.component.DaggerSessionManagerComponent;
import com.obvora.internal.dagger.component.GpsManagerComponent;
import com.obvora.internal.dagger.component.InAppManagerComponent;
import com.obvora.internal.dagger.component.InboxManagerComponent;
import com.obvora.internal.dagger.component.PulsateManagerComponent;
import com.obvora.internal.dagger.component.SessionManagerComponent;
import com.obvora.internal.dagger.module.AppContextModule;
import com.obvora.internal.dagger.module.BeaconManagerModule;
import com.obvora.internal.dagger.module.CampaignManagerModule;
import com.obvora.internal.dagger.module.GpsManagerModule;
import com.obvora.internal.dagger.module.InAppManagerModule;
import com.obvora.internal.dagger.module.InboxManagerModule;
import com.obvora.internal.dagger.module.PulsateManagerModule;
import com.obvora.internal.dagger.module.SessionManagerModule;
import com.obvora.internal.gps.manager.GpsManager;
import com.obvora.internal.inappmessage.InAppManager;
import com.obvora.internal.inbox.campaign.manager.CampaignManager;
import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.pulsate.manager.PulsateManager;
import com.obvora.internal.session.manager.SessionManager;

/**
 * An enum with a single constant gives exactly one instance, created by the JVM when the class
 * loads, with no explicit locking.
 */
public enum Injector {
    INSTANCE;

    /**
     * Each component field starts null and is set only by its own init method.
     */
    private AppContextComponent appContextComponent;
    private PulsateManagerComponent pulsateManagerComponent;
    private SessionManagerComponent sessionManagerComponent;
    private BeaconManagerComponent beaconManagerComponent;
    private CampaignManagerComponent campaignManagerComponent;
    private GpsManagerComponent gpsManagerComponent;
    private InboxManagerComponent inboxManagerComponent;
    private InAppManagerComponent inAppManagerComponent;

    /**
     * Every call builds a new component. Its ScopedProvider caches start empty, so singletons
     * cached by the previous component are not reused after a second call.
     */
    public void initApplicationComponent(PulsateApp pulsateApplication) {
        AppContextModule appContextModule = new AppContextModule(pulsateApplication);
        AppContextComponent appContextComponent = DaggerAppContextComponent.builder().appContextModule(appContextModule).build();
        this.appContextComponent = appContextComponent;
    }

    public AppContextComponent getAppContextComponent() {
        return appContextComponent;
    }

    /**
     * The component is built from a module wrapping the given manager. PulsateSensorService
     * fetches the manager through this component on each idle check and movement event, so calling
     * this again changes what those callbacks get from then on.
     */
    public void initPulsateManagerComponent(PulsateManager pulsateManager) {
        PulsateManagerModule pulsateManagerModule = new PulsateManagerModule(pulsateManager);
        PulsateManagerComponent pulsateManagerComponent = DaggerPulsateManagerComponent.builder().pulsateManagerModule(pulsateManagerModule).build();
        this.pulsateManagerComponent = pulsateManagerComponent;
    }

    /**
     * PulsateSensorService dereferences this result without a null check.
     */
    public PulsateManagerComponent getPulsateManagerComponent() {
        return pulsateManagerComponent;
    }

    /**
     * This follows the same pattern as the other init methods. The component builder rejects only
     * a null module; the manager passed in is not checked at this point.
     */
    public void initSessionManagerComponent(SessionManager sessionManager) {
        SessionManagerModule sessionManagerModule = new SessionManagerModule(sessionManager);
        SessionManagerComponent sessionManagerComponent = DaggerSessionManagerComponent.builder().sessionManagerModule(sessionManagerModule).build();
        this.sessionManagerComponent = sessionManagerComponent;
    }

    public SessionManagerComponent getSessionManagerComponent() {
        return sessionManagerComponent;
    }

    /**
     * This takes the concrete PulsateBeaconManager type, which is also the type that
     * BeaconManagerComponent.beaconManager returns.
     */
    public void initBeaconManagerComponent(PulsateBeaconManager beaconManager) {
        BeaconManagerModule beaconManagerModule = new BeaconManagerModule(beaconManager);
        BeaconManagerComponent beaconManagerComponent = DaggerBeaconManagerComponent.builder().beaconManagerModule(beaconManagerModule).build();
        this.beaconManagerComponent = beaconManagerComponent;
    }

    public BeaconManagerComponent getBeaconManagerComponent() {
        return beaconManagerComponent;
    }

    /**
     * The campaign component is replaced as a whole. Code that kept a reference to the old
     * component keeps getting the old module's manager.
     */
    public void initCampaignManagerComponent(CampaignManager campaignManager) {
        CampaignManagerModule campaignManagerModule = new CampaignManagerModule(campaignManager);
        CampaignManagerComponent campaignManagerComponent = DaggerCampaignManagerComponent.builder().campaignManagerModule(campaignManagerModule).build();
        this.campaignManagerComponent = campaignManagerComponent;
    }

    public CampaignManagerComponent getCampaignManagerComponent() {
        return campaignManagerComponent;
    }

    /**
     * The GPS manager component stays null until this runs, and nothing here builds a default one.
     */
    public void initGpsManagerComponent(GpsManager gpsManager) {
        GpsManagerModule gpsManagerModule = new GpsManagerModule(gpsManager);
        GpsManagerComponent gpsManagerComponent = DaggerGpsManagerComponent.builder().gpsManagerModule(gpsManagerModule).build();
        this.gpsManagerComponent = gpsManagerComponent;
    }

    public GpsManagerComponent getGpsManagerComponent() {
        return gpsManagerComponent;
    }

    /**
     * The inbox manager is registered in the same way, and calling this again replaces the stored
     * component.
     */
    public void initInboxManagerComponent(InboxManager inboxManager) {
        InboxManagerModule inboxManagerModule = new InboxManagerModule(inboxManager);
        InboxManagerComponent inboxManagerComponent = DaggerInboxManagerComponent.builder().inboxManagerModule(inboxManagerModule).build();
        this.inboxManagerComponent = inboxManagerComponent;
    }

    public InboxManagerComponent getInboxManagerComponent() {
        return inboxManagerComponent;
    }

    /**
     * The in-app manager component is registered in the same way, without checks for an existing
     * component or a null manager.
     */
    public void initInAppManagerComponent(InAppManager inAppManager) {
        InAppManagerModule inAppManagerModule = new InAppManagerModule(inAppManager);
        InAppManagerComponent inAppManagerComponent = DaggerInAppManagerComponent.builder().inAppManagerModule(inAppManagerModule).build();
        this.inAppManagerComponent = inAppManagerComponent;
    }

    public InAppManagerComponent getInAppManagerComponent() {
        return inAppManagerComponent;
    }
}
