// Stands in for Realm Java 0.87's io.realm.exceptions.RealmMigrationNeededException (the real
// library needs Android native code). Thrown by the generated proxies' validateTable.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    /**
     * The proxies pass the Realm's path too; nothing asks for it, so only the message is kept.
     */
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
    }
}
