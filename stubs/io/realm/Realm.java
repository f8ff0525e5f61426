// Stands in for Realm Java 0.87's io.realm.Realm (the real library needs Android native code).
// An in-memory store: every Realm of the same path (the configuration's folder and name) shares one
// RealmSchema and its tables for the life of the JVM. As in Realm, getInstance returns the same
// instance on the same thread until it has been closed as often as it was opened, and a write
// transaction holds the path's write lock, so writers on other threads wait. The classes that have
// a generated proxy are stored through their proxies; the others through reflective tables.
package io.realm;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Realm implements Closeable {

    private static final Map<String, RealmSchema> schemas = new HashMap<String, RealmSchema>();

    private static final ThreadLocal<Map<String, Realm>> realmsCache = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<String, Realm>();
        }
    };

    private final RealmConfiguration configuration;
    final RealmSchema schema;
    private final Map<String, Realm> threadRealms;
    private int referenceCount;
    private boolean closed;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration, RealmSchema schema, Map<String, Realm> threadRealms) {
        this.configuration = configuration;
        this.schema = schema;
        this.threadRealms = threadRealms;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("getInstance was given no configuration (null)");
        }
        Map<String, Realm> realms = realmsCache.get();
        Realm realm = realms.get(configuration.getPath());
        if (realm == null) {
            realm = new Realm(configuration, getSchema(configuration), realms);
            realms.put(configuration.getPath(), realm);
        }
        realm.referenceCount++;
        return realm;
    }

    private static synchronized RealmSchema getSchema(RealmConfiguration configuration) {
        RealmSchema schema = schemas.get(configuration.getPath());
        if (schema == null) {
            schema = new RealmSchema(configuration);
            schemas.put(configuration.getPath(), schema);
        }
        return schema;
    }

    public String getPath() {
        return configuration.getPath();
    }

    /**
     * The last close of the thread's instance makes it unusable. An open write transaction then
     * ends; there is no rollback, so its changes stay.
     */
    @Override
    public void close() {
        if (referenceCount == 0) {
            return;
        }
        referenceCount--;
        if (referenceCount == 0) {
            if (inTransaction) {
                inTransaction = false;
                schema.getTransaction().endWrite();
            }
            closed = true;
            threadRealms.remove(getPath());
        }
    }

    /**
     * Every commit is seen at once, so there is nothing to catch up with.
     */
    public void refresh() {
        checkIfValid();
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("A write transaction is open on this Realm already; commit it before beginning another");
        }
        schema.getTransaction().promoteToWrite();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        checkInTransaction();
        inTransaction = false;
        schema.getTransaction().commitAndContinueAsRead();
    }

    protected void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("The Realm at " + getPath() + " was closed on this thread; get a new instance to use it again");
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("No write transaction is open: call beginTransaction() before writing");
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        long rowIndex = getTable(clazz).addEmptyRow();
        return get(clazz, rowIndex);
    }

    <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        long rowIndex = getTable(clazz).addEmptyRowWithPrimaryKey(primaryKeyValue);
        return get(clazz, rowIndex);
    }

    /**
     * Returns the managed copy. An object already managed by this path is returned as it is.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        return copyOrUpdate(object, false);
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> realmObjects = new ArrayList<E>();
        for (E object : objects) {
            realmObjects.add(copyToRealm(object));
        }
        return realmObjects;
    }

    /**
     * Updates the row with the same primary key, or adds one when there is none.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        Class<? extends RealmObject> clazz = realmClass(object);
        if (!getTable(clazz).hasPrimaryKey()) {
            throw new IllegalArgumentException(clazz.getName() + " has no primary key, so copyToRealmOrUpdate cannot tell which row to update");
        }
        return copyOrUpdate(object, true);
    }

    private <E extends RealmObject> E copyOrUpdate(E object, boolean update) {
        checkIfValid();
        Class<E> clazz = realmClass(object);
        if (schema.hasProxy(clazz)) {
            return schema.getMediator().copyOrUpdate(this, object, update, new HashMap<RealmObject, RealmObjectProxy>());
        }

        // A class without a proxy: the steps of a proxy's copyOrUpdate, done on its fields.
        if (object.realm != null && object.realm.getPath().equals(getPath())) {
            return object;
        }
        checkInTransaction();
        Table table = getTable(clazz);
        long rowIndex = -1;
        if (update) {
            Object primaryKeyValue = table.getFieldValue(object, table.getPrimaryKey());
            if (primaryKeyValue == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            rowIndex = table.findFirst(table.getPrimaryKey(), primaryKeyValue);
        }
        if (rowIndex == -1) {
            if (table.hasPrimaryKey()) {
                rowIndex = table.addEmptyRowWithPrimaryKey(table.getFieldValue(object, table.getPrimaryKey()));
            } else {
                rowIndex = table.addEmptyRow();
            }
        }
        E realmObject = get(clazz, rowIndex);
        table.copyFieldsInto(object, realmObject);
        return realmObject;
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> Class<E> realmClass(E object) {
        return (Class<E>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());
    }

    public Table getTable(Class<? extends RealmObject> clazz) {
        return schema.getTable(clazz);
    }

    <E extends RealmObject> E get(Class<E> clazz, long rowIndex) {
        return get(clazz, getTable(clazz).getUncheckedRow(rowIndex));
    }

    /**
     * A new proxy on the row for a class that has one; otherwise the model object that is the row.
     */
    <E extends RealmObject> E get(Class<E> clazz, UncheckedRow row) {
        E result;
        if (schema.hasProxy(clazz)) {
            result = schema.getMediator().newInstance(clazz, schema.getColumnInfo(clazz));
        } else {
            result = clazz.cast(row.getBackingObject());
        }
        result.realm = this;
        result.row = row;
        return result;
    }
}
