// Stands in for Realm Java 0.87's io.realm.RealmSchema (the real library needs Android native
// code). One schema per path, shared by every Realm instance of that path: the store's tables, and
// the ColumnInfo of each class that has a generated proxy.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Table;

import java.util.HashMap;
import java.util.Map;

public final class RealmSchema {

    private final ImplicitTransaction transaction;
    private final RealmProxyMediator mediator;
    private final Map<Class<? extends RealmObject>, Table> tables = new HashMap<Class<? extends RealmObject>, Table>();
    private final Map<Class<? extends RealmObject>, ColumnInfo> columnInfos = new HashMap<Class<? extends RealmObject>, ColumnInfo>();

    /**
     * Creates the tables of the classes that have a proxy with the proxies' initTable, and checks
     * them with their validateTable, as Realm does when it opens a file.
     */
    RealmSchema(RealmConfiguration configuration) {
        this.transaction = new ImplicitTransaction(configuration.getPath());
        this.mediator = configuration.getSchemaMediator();
        for (Class<? extends RealmObject> clazz : mediator.getModelClasses()) {
            tables.put(clazz, mediator.createTable(clazz, transaction));
            columnInfos.put(clazz, mediator.validateTable(clazz, transaction));
        }
    }

    ImplicitTransaction getTransaction() {
        return transaction;
    }

    RealmProxyMediator getMediator() {
        return mediator;
    }

    boolean hasProxy(Class<? extends RealmObject> clazz) {
        return columnInfos.containsKey(clazz);
    }

    ColumnInfo getColumnInfo(Class<? extends RealmObject> clazz) {
        return columnInfos.get(clazz);
    }

    /**
     * The table of a class. A class without a proxy gets a table made from its fields on first use.
     */
    synchronized Table getTable(Class<? extends RealmObject> clazz) {
        Table table = tables.get(clazz);
        if (table == null) {
            table = transaction.getModelTable("class_" + clazz.getSimpleName(), clazz);
            tables.put(clazz, table);
        }
        return table;
    }
}
