// Stands in for Realm Java 0.87's io.realm.internal.Row (the real library needs Android native
// code). The generated proxies read and write their fields through it.
package io.realm.internal;

public interface Row {

    Table getTable();

    long getIndex();

    long getLong(long columnIndex);

    boolean getBoolean(long columnIndex);

    String getString(long columnIndex);

    void setLong(long columnIndex, long value);

    void setBoolean(long columnIndex, boolean value);

    void setString(long columnIndex, String value);

    /**
     * False once the row has been deleted.
     */
    boolean isAttached();
}
