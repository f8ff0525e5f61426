// Stands in for Realm Java 0.87's io.realm.exceptions.RealmPrimaryKeyConstraintException (the real
// library needs Android native code). Thrown when a second row would get an existing key value.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {

    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
