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
        Row target = rowToDelete();
        target.getTable().moveLastOver(target.getIndex());
    }

    /**
     * The row a managed object may still delete. Throws IllegalStateException for an object that
     * no Realm made (it has no row), for a Realm already closed, and for a row deleted before.
     */
    private Row rowToDelete() {
        boolean standalone = row == null || realm == null;
        if (standalone) {
            throw new IllegalStateException("Only objects that a Realm manages can be deleted, and this "
                    + getClass().getSimpleName() + " was made with new, not by Realm.createObject() or copyToRealm()");
        }
        realm.checkIfValid();
        if (row.isAttached()) {
            return row;
        }
        throw new IllegalStateException("This " + getClass().getSimpleName() + " has been deleted already");
    }

    /**
     * False for a standalone object and for one whose row was deleted.
     */
    public final boolean isValid() {
        return row != null && row.isAttached();
    }
}
