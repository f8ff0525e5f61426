// Stands in for Realm Java 0.87's io.realm.RealmQuery (the real library needs Android native
// code). Only equality on string fields, the one condition the callers use.
package io.realm;

import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final List<Long> columnIndices = new ArrayList<Long>();
    private final List<Object> values = new ArrayList<Object>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.getTable(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        long columnIndex = table.getColumnIndex(fieldName);
        if (columnIndex == -1) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has no field called '" + fieldName + "' to compare");
        }
        columnIndices.add(columnIndex);
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        return new RealmResults<E>(realm, clazz, this);
    }

    Table getTable() {
        return table;
    }

    /**
     * The rows that meet every condition now.
     */
    List<UncheckedRow> find() {
        long[] indices = new long[columnIndices.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = columnIndices.get(i);
        }
        return table.findAll(indices, values.toArray());
    }
}
