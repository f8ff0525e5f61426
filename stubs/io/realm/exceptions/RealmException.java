// Stands in for Realm Java 0.87's io.realm.exceptions.RealmException (the real library needs
// Android native code).
package io.realm.exceptions;

public class RealmException extends RuntimeException {

    public RealmException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
