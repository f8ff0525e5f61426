// Stands in for Realm Java 0.87's io.realm.internal.ColumnInfo (the real library needs Android
// native code). The generated proxies' *ColumnInfo classes extend it.
package io.realm.internal;

import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Map;

public class ColumnInfo {

    /**
     * Where the named column sits in the table. A table without it is out of date for the model
     * class, hence RealmMigrationNeededException.
     */
    protected final long getValidColumnIndex(String realmPath, Table table, String className, String columnName) {
        long index = table.getColumnIndex(columnName);
        if (index >= 0) {
            return index;
        }
        throw new RealmMigrationNeededException(realmPath,
                "The stored table of " + className + " lacks a column called '" + columnName + "'");
    }

    /**
     * The proxies hand over their name-to-index map; nothing looks a column up by name here, so
     * it is not kept.
     */
    protected final void setIndicesMap(Map<String, Long> indicesMap) {
    }
}
