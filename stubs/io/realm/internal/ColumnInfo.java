// Stands in for Realm Java 0.87's io.realm.internal.ColumnInfo (the real library needs Android
// native code). The generated proxies' *ColumnInfo classes extend it.
package io.realm.internal;

import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Map;

public class ColumnInfo {

    private Map<String, Long> indicesMap;

    /**
     * Returns the index of the column, or throws RealmMigrationNeededException when the table has
     * no column of that name.
     */
    protected final long getValidColumnIndex(String realmPath, Table table, String className, String columnName) {
        long columnIndex = table.getColumnIndex(columnName);
        if (columnIndex == -1) {
            throw new RealmMigrationNeededException(realmPath, "Field '" + columnName + "' not found for type " + className);
        }
        return columnIndex;
    }

    protected final void setIndicesMap(Map<String, Long> indicesMap) {
        this.indicesMap = indicesMap;
    }
}
