// Stands in for Realm Java 0.87's io.realm.RealmFieldType (the real library needs Android native
// code). Only the column types the models use.
package io.realm;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING
}
