// Stands in for the io.realm.PulsateRealmModuleMediator that Realm Java 0.87's annotation
// processor would generate for com.obvora.internal.realmdatabase.module.PulsateRealmModule (the
// real library needs Android native code). It dispatches to the generated proxies in this package;
// the module's classes without a proxy are stored by the stand-in's reflective tables.
package io.realm;

import com.obvora.internal.realmdatabase.PulRealmCampaignEntities;
import com.obvora.internal.realmdatabase.PulRealmCardEntities;
import com.obvora.internal.realmdatabase.PulRealmCardFavoriteEntities;
import com.obvora.internal.realmdatabase.PulRealmGeofenceEventEntities;
import com.obvora.internal.realmdatabase.PulRealmMessageEntities;
import com.obvora.internal.realmdatabase.PulRealmTalkEntities;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Table;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Unlike the mediator that Realm's annotation processor generates, this one has no JSON methods
 * (createOrUpdateUsingJsonObject, createUsingJsonStream), so model objects cannot be built from
 * JSON through it.
 */
class PulsateRealmModuleMediator extends RealmProxyMediator {

    private static final Set<Class<? extends RealmObject>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmObject>> modelClasses = new HashSet<Class<? extends RealmObject>>();
        modelClasses.add(PulRealmCampaignEntities.class);
        modelClasses.add(PulRealmCardEntities.class);
        modelClasses.add(PulRealmCardFavoriteEntities.class);
        modelClasses.add(PulRealmGeofenceEventEntities.class);
        modelClasses.add(PulRealmMessageEntities.class);
        modelClasses.add(PulRealmTalkEntities.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public Table createTable(Class<? extends RealmObject> clazz, ImplicitTransaction transaction) {
        checkClass(clazz);

        if (clazz.equals(PulRealmCampaignEntities.class)) {
            return PulRealmCampaignEntitiesRealmProxy.initTable(transaction);
        } else if (clazz.equals(PulRealmCardEntities.class)) {
            return PulRealmCardEntitiesRealmProxy.initTable(transaction);
        } else if (clazz.equals(PulRealmCardFavoriteEntities.class)) {
            return PulRealmCardFavoriteEntitiesRealmProxy.initTable(transaction);
        } else if (clazz.equals(PulRealmGeofenceEventEntities.class)) {
            return PulRealmGeofenceEventEntitiesRealmProxy.initTable(transaction);
        } else if (clazz.equals(PulRealmMessageEntities.class)) {
            return PulRealmMessageEntitiesRealmProxy.initTable(transaction);
        } else if (clazz.equals(PulRealmTalkEntities.class)) {
            return PulRealmTalkEntitiesRealmProxy.initTable(transaction);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public ColumnInfo validateTable(Class<? extends RealmObject> clazz, ImplicitTransaction transaction) {
        checkClass(clazz);

        if (clazz.equals(PulRealmCampaignEntities.class)) {
            return PulRealmCampaignEntitiesRealmProxy.validateTable(transaction);
        } else if (clazz.equals(PulRealmCardEntities.class)) {
            return PulRealmCardEntitiesRealmProxy.validateTable(transaction);
        } else if (clazz.equals(PulRealmCardFavoriteEntities.class)) {
            return PulRealmCardFavoriteEntitiesRealmProxy.validateTable(transaction);
        } else if (clazz.equals(PulRealmGeofenceEventEntities.class)) {
            return PulRealmGeofenceEventEntitiesRealmProxy.validateTable(transaction);
        } else if (clazz.equals(PulRealmMessageEntities.class)) {
            return PulRealmMessageEntitiesRealmProxy.validateTable(transaction);
        } else if (clazz.equals(PulRealmTalkEntities.class)) {
            return PulRealmTalkEntitiesRealmProxy.validateTable(transaction);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmObject> E newInstance(Class<E> clazz, ColumnInfo columnInfo) {
        checkClass(clazz);

        if (clazz.equals(PulRealmCampaignEntities.class)) {
            return clazz.cast(new PulRealmCampaignEntitiesRealmProxy(columnInfo));
        } else if (clazz.equals(PulRealmCardEntities.class)) {
            return clazz.cast(new PulRealmCardEntitiesRealmProxy(columnInfo));
        } else if (clazz.equals(PulRealmCardFavoriteEntities.class)) {
            return clazz.cast(new PulRealmCardFavoriteEntitiesRealmProxy(columnInfo));
        } else if (clazz.equals(PulRealmGeofenceEventEntities.class)) {
            return clazz.cast(new PulRealmGeofenceEventEntitiesRealmProxy(columnInfo));
        } else if (clazz.equals(PulRealmMessageEntities.class)) {
            return clazz.cast(new PulRealmMessageEntitiesRealmProxy(columnInfo));
        } else if (clazz.equals(PulRealmTalkEntities.class)) {
            return clazz.cast(new PulRealmTalkEntitiesRealmProxy(columnInfo));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public Set<Class<? extends RealmObject>> getModelClasses() {
        return MODEL_CLASSES;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // A managed obj is one of our proxies, and each proxy extends its model class; a
        // standalone obj is the model class itself. Both ways clazz ends up as the model class, E.
        Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(PulRealmCampaignEntities.class)) {
            return clazz.cast(PulRealmCampaignEntitiesRealmProxy.copyOrUpdate(realm, (PulRealmCampaignEntities) obj, update, cache));
        } else if (clazz.equals(PulRealmCardEntities.class)) {
            return clazz.cast(PulRealmCardEntitiesRealmProxy.copyOrUpdate(realm, (PulRealmCardEntities) obj, update, cache));
        } else if (clazz.equals(PulRealmCardFavoriteEntities.class)) {
            return clazz.cast(PulRealmCardFavoriteEntitiesRealmProxy.copyOrUpdate(realm, (PulRealmCardFavoriteEntities) obj, update, cache));
        } else if (clazz.equals(PulRealmGeofenceEventEntities.class)) {
            return clazz.cast(PulRealmGeofenceEventEntitiesRealmProxy.copyOrUpdate(realm, (PulRealmGeofenceEventEntities) obj, update, cache));
        } else if (clazz.equals(PulRealmMessageEntities.class)) {
            return clazz.cast(PulRealmMessageEntitiesRealmProxy.copyOrUpdate(realm, (PulRealmMessageEntities) obj, update, cache));
        } else if (clazz.equals(PulRealmTalkEntities.class)) {
            return clazz.cast(PulRealmTalkEntitiesRealmProxy.copyOrUpdate(realm, (PulRealmTalkEntities) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }
}
