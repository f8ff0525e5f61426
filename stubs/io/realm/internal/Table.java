// Stands in for Realm Java 0.87's io.realm.internal.Table (the real library needs Android native
// code). An in-memory table. A table of a class that has a generated proxy keeps each row's values
// in cells, and the columns are the ones the proxy's initTable adds. A table of a class without a
// proxy takes its columns from the class's fields, and each row is the model object itself.
package io.realm.internal;

import io.realm.RealmFieldType;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Table {

    public static final long NO_PRIMARY_KEY = -2;

    private final ImplicitTransaction transaction;
    private final String name;
    private final Class<?> modelClass;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<RealmFieldType> columnTypes = new ArrayList<RealmFieldType>();
    private final List<Boolean> columnNullable = new ArrayList<Boolean>();
    private final List<Field> columnFields = new ArrayList<Field>();
    private final Set<Long> searchIndexes = new HashSet<Long>();
    private long primaryKey = NO_PRIMARY_KEY;
    private final List<UncheckedRow> rows = new ArrayList<UncheckedRow>();
    private long version;

    Table(ImplicitTransaction transaction, String name, Class<?> modelClass) {
        this.transaction = transaction;
        this.name = name;
        this.modelClass = modelClass;
        if (modelClass != null) {
            for (Field field : modelClass.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                boolean key = field.isAnnotationPresent(PrimaryKey.class);
                boolean nullable = !field.getType().isPrimitive() && !key
                        && !field.isAnnotationPresent(Required.class);
                long columnIndex = addColumn(fieldType(field), field.getName(), nullable);
                columnFields.add(field);
                if (key) {
                    primaryKey = columnIndex;
                    searchIndexes.add(columnIndex);
                }
            }
        }
    }

    /**
     * Only String, boolean, int and long fields and their boxed forms get a column here. A field
     * of any other type, such as double, Date, byte[] or another model class, makes the
     * constructor throw, although Realm stores those too.
     */
    private static RealmFieldType fieldType(Field field) {
        Class<?> type = field.getType();
        if (type == String.class) {
            return RealmFieldType.STRING;
        }
        if (type == boolean.class || type == Boolean.class) {
            return RealmFieldType.BOOLEAN;
        }
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class) {
            return RealmFieldType.INTEGER;
        }
        throw new IllegalArgumentException("Type " + type.getName() + " of field '" + field.getName() + "' is not supported");
    }

    public String getName() {
        return name;
    }

    /**
     * Only the column lists grow. Rows made earlier keep their cell arrays at the old length, so
     * they hold no value for the new column, whereas Realm gives every existing row the column's
     * default.
     */
    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        return columnNames.size() - 1;
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    /**
     * The index of the column, or -1 when there is none of that name.
     */
    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    public void addSearchIndex(long columnIndex) {
        searchIndexes.add(columnIndex);
    }

    public boolean hasSearchIndex(long columnIndex) {
        return searchIndexes.contains(columnIndex);
    }

    /**
     * An empty name or null means no primary key.
     */
    public void setPrimaryKey(String columnName) {
        // The named column is taken as it is: nothing checks its type or whether stored rows
        // already share a value, and Realm checks both when a key is set. An unknown name makes
        // getColumnIndex give -1, and hasPrimaryKey treats -1 as no key.
        if (columnName == null || columnName.length() == 0) {
            primaryKey = NO_PRIMARY_KEY;
        } else {
            primaryKey = getColumnIndex(columnName);
        }
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public boolean hasPrimaryKey() {
        return primaryKey >= 0;
    }

    /**
     * Gives back the row's one stored accessor on every call, where Realm makes a fresh
     * UncheckedRow each time, so two lookups of a row here return the same object.
     */
    public synchronized UncheckedRow getUncheckedRow(long index) {
        return rows.get((int) index);
    }

    /**
     * The index of the first row whose string column equals value, or -1.
     */
    public long findFirstString(long columnIndex, String value) {
        return findFirst(columnIndex, value);
    }

    public synchronized long findFirst(long columnIndex, Object value) {
        for (UncheckedRow row : rows) {
            if (valueEquals(getValue(row, columnIndex), value)) {
                return row.index;
            }
        }
        return -1;
    }

    /**
     * The rows whose columns equal the values, in table order.
     */
    public synchronized List<UncheckedRow> findAll(long[] columnIndices, Object[] values) {
        List<UncheckedRow> found = new ArrayList<UncheckedRow>();
        for (UncheckedRow row : rows) {
            boolean match = true;
            for (int i = 0; i < columnIndices.length && match; i++) {
                match = valueEquals(getValue(row, columnIndices[i]), values[i]);
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    private static boolean valueEquals(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Adds a row with default values. A table with a primary key gets the key's default value,
     * which fails if a row already has it.
     */
    public synchronized long addEmptyRow() {
        if (hasPrimaryKey()) {
            return addEmptyRowWithPrimaryKey(defaultValue(primaryKey));
        }
        checkInWriteTransaction();
        return newRow().index;
    }

    public synchronized long addEmptyRowWithPrimaryKey(Object primaryKeyValue) {
        checkInWriteTransaction();
        checkUniqueKey(null, primaryKeyValue);
        UncheckedRow row = newRow();
        if (row.cells != null) {
            row.cells[(int) primaryKey] = primaryKeyValue;
        } else {
            setField(row.model, primaryKey, primaryKeyValue);
        }
        return row.index;
    }

    private UncheckedRow newRow() {
        Object[] cells = null;
        Object model = null;
        if (modelClass == null) {
            cells = new Object[columnNames.size()];
            for (int i = 0; i < cells.length; i++) {
                cells[i] = defaultValue(i);
            }
        } else {
            model = newModel();
            for (int i = 0; i < columnNames.size(); i++) {
                if (columnTypes.get(i) == RealmFieldType.STRING && !columnNullable.get(i)) {
                    setField(model, i, "");
                }
            }
        }
        UncheckedRow row = new UncheckedRow(this, rows.size(), cells, model);
        rows.add(row);
        version++;
        return row;
    }

    private Object newModel() {
        try {
            Constructor<?> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RealmException("Could not create an instance of " + modelClass.getName(), e);
        }
    }

    private Object defaultValue(long columnIndex) {
        if (columnNullable.get((int) columnIndex)) {
            return null;
        }
        switch (columnTypes.get((int) columnIndex)) {
            case STRING:
                return "";
            case BOOLEAN:
                return Boolean.FALSE;
            default:
                return 0L;
        }
    }

    /**
     * Deletes the row at index: the last row moves into its place, and the deleted row's accessor
     * is detached.
     */
    public synchronized void moveLastOver(long index) {
        checkInWriteTransaction();
        UncheckedRow removed = rows.get((int) index);
        UncheckedRow last = rows.remove(rows.size() - 1);
        if (last != removed) {
            rows.set((int) index, last);
            last.index = index;
        }
        removed.attached = false;
        version++;
    }

    synchronized Object getValue(UncheckedRow row, long columnIndex) {
        checkAttached(row);
        if (row.cells != null) {
            return row.cells[(int) columnIndex];
        }
        return getFieldValue(row.model, columnIndex);
    }

    synchronized void setValue(UncheckedRow row, long columnIndex, Object value) {
        checkInWriteTransaction();
        checkAttached(row);
        if (columnIndex == primaryKey) {
            checkUniqueKey(row, value);
        }
        row.cells[(int) columnIndex] = value;
        version++;
    }

    /**
     * The value of a column's field in a model object of this table's class.
     */
    public Object getFieldValue(Object model, long columnIndex) {
        try {
            return columnFields.get((int) columnIndex).get(model);
        } catch (IllegalAccessException e) {
            throw new RealmException("Could not read field " + getColumnName(columnIndex), e);
        }
    }

    private void setField(Object model, long columnIndex, Object value) {
        try {
            columnFields.get((int) columnIndex).set(model, value);
        } catch (IllegalAccessException e) {
            throw new RealmException("Could not write field " + getColumnName(columnIndex), e);
        }
    }

    /**
     * Copies every column's field from one model object of this table's class to another. A null
     * in a column that must not be null is refused.
     */
    public void copyFieldsInto(Object from, Object to) {
        for (int i = 0; i < columnFields.size(); i++) {
            Object value = getFieldValue(from, i);
            if (value == null && !columnNullable.get(i)) {
                throw new IllegalArgumentException("Trying to set non-nullable field " + getColumnName(i) + " to null.");
            }
            setField(to, i, value);
        }
    }

    private void checkUniqueKey(UncheckedRow row, Object value) {
        for (UncheckedRow other : rows) {
            if (other != row && valueEquals(getValue(other, primaryKey), value)) {
                throw new RealmPrimaryKeyConstraintException("Value already exists: " + value);
            }
        }
    }

    private static void checkAttached(UncheckedRow row) {
        if (!row.attached) {
            throw new IllegalStateException("This row was deleted; its fields can be neither read nor written now");
        }
    }

    private void checkInWriteTransaction() {
        if (!transaction.isInWriteTransaction()) {
            throw new IllegalStateException("No write transaction is open: call beginTransaction() before writing");
        }
    }

    /**
     * Changes whenever a row is added, changed or deleted, and at each commit.
     */
    public synchronized long getVersion() {
        return version;
    }

    synchronized void touch() {
        version++;
    }
}
