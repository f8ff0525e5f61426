// Stands in for Realm Java 0.87's io.realm.internal.UncheckedRow (the real library needs Android
// native code). Here it is the stored row itself: a table keeps one UncheckedRow per row, so the
// accessor follows its row when moveLastOver moves it, and is detached when the row is deleted.
package io.realm.internal;

public class UncheckedRow implements Row {

    private final Table table;
    /** Position in the table; updated by the table when the row moves. */
    long index;
    /** The values, for a table of a class that has a generated proxy; null otherwise. */
    final Object[] cells;
    /** The model object that holds the values, for a class without a generated proxy. */
    final Object model;
    boolean attached = true;

    UncheckedRow(Table table, long index, Object[] cells, Object model) {
        this.table = table;
        this.index = index;
        this.cells = cells;
        this.model = model;
    }

    @Override
    public Table getTable() {
        return table;
    }

    @Override
    public long getIndex() {
        return index;
    }

    @Override
    public long getLong(long columnIndex) {
        return ((Number) table.getValue(this, columnIndex)).longValue();
    }

    @Override
    public boolean getBoolean(long columnIndex) {
        return (Boolean) table.getValue(this, columnIndex);
    }

    @Override
    public String getString(long columnIndex) {
        return (String) table.getValue(this, columnIndex);
    }

    @Override
    public void setLong(long columnIndex, long value) {
        table.setValue(this, columnIndex, value);
    }

    @Override
    public void setBoolean(long columnIndex, boolean value) {
        table.setValue(this, columnIndex, value);
    }

    @Override
    public void setString(long columnIndex, String value) {
        table.setValue(this, columnIndex, value);
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    /**
     * The model object of a row of a class without a generated proxy.
     */
    public Object getBackingObject() {
        return model;
    }
}
