// Stands in for Realm Java 0.87's io.realm.exceptions.RealmMigrationNeededException (the real
// library needs Android native code). Thrown by the generated proxies' validateTable.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    private final String canonicalRealmPath;

    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
        this.canonicalRealmPath = canonicalRealmPath;
    }

    public String getPath() {
        return canonicalRealmPath;
    }
}
