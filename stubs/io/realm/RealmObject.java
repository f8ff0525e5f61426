// Stands in for Realm Java 0.87's io.realm.RealmObject (the real library needs Android native
// code). A managed object has its Realm and its row set; a standalone one has neither.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {

    protected Row row;
    protected Realm realm;

    /**
     * Deletes the object's row. Must be called inside a transaction.
     */
    public void removeFromRealm() {
        if (row == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        if (realm == null) {
            throw new IllegalStateException("Object malformed: missing Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm.checkIfValid();
        if (!row.isAttached()) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        row.getTable().moveLastOver(row.getIndex());
    }

    /**
     * False for a standalone object and for one whose row was deleted.
     */
    public final boolean isValid() {
        return row != null && row.isAttached();
    }
}
