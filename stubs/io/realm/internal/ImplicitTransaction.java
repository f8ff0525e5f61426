// Stands in for Realm Java 0.87's io.realm.internal.ImplicitTransaction (the real library needs
// Android native code). Here it is the whole in-memory store of one Realm path: its tables and the
// write lock that a transaction holds.
package io.realm.internal;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class ImplicitTransaction {

    private final String path;
    private final Map<String, Table> tables = new LinkedHashMap<String, Table>();
    private final ReentrantLock writeLock = new ReentrantLock();

    public ImplicitTransaction(String path) {
        this.path = path;
    }

    public synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /**
     * Returns the table of that name, creating an empty one when there is none.
     */
    public synchronized Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(this, name, null);
            tables.put(name, table);
        }
        return table;
    }

    /**
     * Returns the table of that name, creating one whose columns are the fields of modelClass
     * when there is none.
     */
    public synchronized Table getModelTable(String name, Class<?> modelClass) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(this, name, modelClass);
            tables.put(name, table);
        }
        return table;
    }

    public String getPath() {
        return path;
    }

    public boolean isInWriteTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    /**
     * Waits until no other thread writes, as a write transaction of Realm does.
     */
    public void promoteToWrite() {
        writeLock.lock();
    }

    public void commitAndContinueAsRead() {
        synchronized (this) {
            for (Table table : tables.values()) {
                table.touch();
            }
        }
        writeLock.unlock();
    }

    /**
     * Ends a write transaction without commit. There is no rollback: the changes made stay.
     */
    public void endWrite() {
        writeLock.unlock();
    }
}
