/*
 * Maps the PulRealmTalkEntities model onto a Realm table named class_PulRealmTalkEntities. The
 * table has seven columns and uses the string column guid as its key. initTable creates the table
 * when it is absent, and validateTable checks an existing one and returns a column-info object;
 * every proxy accessor uses that object's column indices to read and write its row. Static helpers
 * build managed objects from a JSONObject or a streaming JsonReader, copy standalone objects into
 * a Realm (optionally updating the row with the same guid), and copy managed rows back out as
 * plain objects. Proxy identity comes from the Realm path, the table name and the row index, never
 * from field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.obvora.internal.realmdatabase.PulRealmTalkEntities;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed view of one table row. Every getter and setter goes through the inherited realm and row
 * rather than through fields on the object, so an instance works only once both are set, as the
 * static helpers do right after construction.
 */
public class PulRealmTalkEntitiesRealmProxy extends PulRealmTalkEntities
    implements RealmObjectProxy {

    /**
     * Resolves the seven column indices once per table, so accessors need no lookup by name. Each
     * index is fetched through getValidColumnIndex with the Realm path, the table and the class
     * name, and the same name-to-index pairs go to the base class.
     */
    static final class PulRealmTalkEntitiesColumnInfo extends ColumnInfo {

        /**
         * Column positions read by the matching accessors below; they stay fixed for the life of
         * this info object.
         */
        public final long createdAtIndex;
        public final long guidIndex;
        public final long userMessagesUnreadIndex;
        public final long bothRepliedIndex;
        public final long lastMessagesArrayIndex;
        public final long adminObjectIndex;
        public final long userObjectIndex;

        PulRealmTalkEntitiesColumnInfo(String path, Table table) {
            // Sized for the seven entries put below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(7);

            this.createdAtIndex = getValidColumnIndex(path, table, "PulRealmTalkEntities", "createdAt");
            indicesMap.put("createdAt", createdAtIndex);

            this.guidIndex = getValidColumnIndex(path, table, "PulRealmTalkEntities", "guid");
            indicesMap.put("guid", guidIndex);

            this.userMessagesUnreadIndex = getValidColumnIndex(path, table, "PulRealmTalkEntities", "userMessagesUnread");
            indicesMap.put("userMessagesUnread", userMessagesUnreadIndex);

            this.bothRepliedIndex = getValidColumnIndex(path, table, "PulRealmTalkEntities", "bothReplied");
            indicesMap.put("bothReplied", bothRepliedIndex);

            this.lastMessagesArrayIndex = getValidColumnIndex(path, table, "PulRealmTalkEntities", "lastMessagesArray");
            indicesMap.put("lastMessagesArray", lastMessagesArrayIndex);

            this.adminObjectIndex = getValidColumnIndex(path, table, "PulRealmTalkEntities", "adminObject");
            indicesMap.put("adminObject", adminObjectIndex);

            this.userObjectIndex = getValidColumnIndex(path, table, "PulRealmTalkEntities", "userObject");
            indicesMap.put("userObject", userObjectIndex);

            // Hands the name-to-index pairs to the base class, which can then find a column by
            // field name.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared schema info for this class, kept in its typed form so the index fields are reachable
     * without a cast on every access.
     */
    private final PulRealmTalkEntitiesColumnInfo columnInfo;
    /**
     * Field names in the same order as the columns initTable creates. The list is wrapped
     * unmodifiable, so callers of getFieldNames cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("createdAt");
        fieldNames.add("guid");
        fieldNames.add("userMessagesUnread");
        fieldNames.add("bothReplied");
        fieldNames.add("lastMessagesArray");
        fieldNames.add("adminObject");
        fieldNames.add("userObject");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Takes the base ColumnInfo type but casts it, so passing info built for another class fails
     * here with ClassCastException.
     */
    PulRealmTalkEntitiesRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (PulRealmTalkEntitiesColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public long getCreatedAt() {
        // Each accessor checks the owning Realm before touching the row, so use after the Realm
        // stops being usable fails at this call rather than inside the row access.
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.createdAtIndex);
    }

    @Override
    public void setCreatedAt(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.createdAtIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getGuid() {
        realm.checkIfValid();
        // Reads the guid column, which initTable made the primary key and which setGuid never
        // allows to be null.
        return (java.lang.String) row.getString(columnInfo.guidIndex);
    }

    @Override
    public void setGuid(String value) {
        realm.checkIfValid();
        // Every string column is created non-nullable in initTable, so null is rejected here
        // before it can reach the row.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field guid to null.");
        }
        row.setString(columnInfo.guidIndex, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int getUserMessagesUnread() {
        realm.checkIfValid();
        // The column stores a long. Values written through setUserMessagesUnread always fit in an
        // int, because that setter only widens an int.
        return (int) row.getLong(columnInfo.userMessagesUnreadIndex);
    }

    @Override
    public void setUserMessagesUnread(int value) {
        realm.checkIfValid();
        // Widened to long because integer columns hold 64-bit values.
        row.setLong(columnInfo.userMessagesUnreadIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean isBothReplied() {
        realm.checkIfValid();
        // Reads the boolean column; initTable made it non-nullable, so there is no absent state to
        // handle.
        return (boolean) row.getBoolean(columnInfo.bothRepliedIndex);
    }

    @Override
    public void setBothReplied(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.bothRepliedIndex, (boolean) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getLastMessagesArray() {
        realm.checkIfValid();
        // Reads the string column at the cached lastMessagesArray index; the value comes back
        // exactly as stored, with no parsing.
        return (java.lang.String) row.getString(columnInfo.lastMessagesArrayIndex);
    }

    @Override
    public void setLastMessagesArray(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field lastMessagesArray to null.");
        }
        row.setString(columnInfo.lastMessagesArrayIndex, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getAdminObject() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.adminObjectIndex);
    }

    @Override
    public void setAdminObject(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field adminObject to null.");
        }
        row.setString(columnInfo.adminObjectIndex, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getUserObject() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.userObjectIndex);
    }

    @Override
    public void setUserObject(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field userObject to null.");
        }
        row.setString(columnInfo.userObjectIndex, (String) value);
    }

    /**
     * Creates the table and its columns only when the table is absent. An existing table is
     * returned without any check of its shape; validateTable does that check.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_PulRealmTalkEntities")) {
            Table table = transaction.getTable("class_PulRealmTalkEntities");
            // The order of these calls fixes column positions 0 to 6 and matches FIELD_NAMES. The
            // false argument makes each column non-nullable.
            table.addColumn(RealmFieldType.INTEGER, "createdAt", false);
            table.addColumn(RealmFieldType.STRING, "guid", false);
            table.addColumn(RealmFieldType.INTEGER, "userMessagesUnread", false);
            table.addColumn(RealmFieldType.BOOLEAN, "bothReplied", false);
            table.addColumn(RealmFieldType.STRING, "lastMessagesArray", false);
            table.addColumn(RealmFieldType.STRING, "adminObject", false);
            table.addColumn(RealmFieldType.STRING, "userObject", false);
            // guid gets a search index and becomes the primary key. The findFirstString lookups in
            // the JSON and copy helpers use this key to find an existing row.
            table.addSearchIndex(table.getColumnIndex("guid"));
            table.setPrimaryKey("guid");
            return table;
        }
        // Same table name as above, so both branches hand back the one table.
        return transaction.getTable("class_PulRealmTalkEntities");
    }

    /**
     * Checks an existing table against the model and returns the resolved column info. It throws
     * RealmMigrationNeededException at the first mismatch, so a table that passes has exactly the
     * expected fields, types, nullability, key and index.
     */
    public static PulRealmTalkEntitiesColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_PulRealmTalkEntities")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The PulRealmTalkEntities class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_PulRealmTalkEntities");
        // Exactly seven columns are required, so an extra column fails here just as a missing one
        // does.
        final long columnCount = table.getColumnCount();
        if (columnCount != 7) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + columnCount);
        }
        // Builds a name-to-type map from positions 0 to 6. The checks below go by name, so columns
        // stored in a different order still pass.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < 7; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability tests need the resolved column
        // indices.
        final PulRealmTalkEntitiesColumnInfo columnInfo = new PulRealmTalkEntitiesColumnInfo(transaction.getPath(), table);

        // Each field is checked in the same sequence: present, of the right type, then not
        // nullable. guid must also be the primary key and carry a search index.
        if (!columnTypes.containsKey("createdAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'createdAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("createdAt") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'createdAt' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.createdAtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'createdAt' does support null values in the existing Realm file. Use corresponding boxed type for field 'createdAt' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("guid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'guid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("guid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'guid' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.guidIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'guid' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'guid' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Compares the table's primary key column with the position of guid, so a table keyed on
        // any other column fails.
        if (table.getPrimaryKey() != table.getColumnIndex("guid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'guid' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("guid"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'guid' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("userMessagesUnread")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userMessagesUnread' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userMessagesUnread") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'userMessagesUnread' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.userMessagesUnreadIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'userMessagesUnread' does support null values in the existing Realm file. Use corresponding boxed type for field 'userMessagesUnread' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("bothReplied")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'bothReplied' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("bothReplied") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'bothReplied' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.bothRepliedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'bothReplied' does support null values in the existing Realm file. Use corresponding boxed type for field 'bothReplied' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("lastMessagesArray")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lastMessagesArray' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastMessagesArray") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'lastMessagesArray' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.lastMessagesArrayIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'lastMessagesArray' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'lastMessagesArray' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("adminObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'adminObject' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("adminObject") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'adminObject' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.adminObjectIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'adminObject' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'adminObject' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("userObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userObject' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userObject") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'userObject' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.userObjectIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'userObject' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'userObject' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        return columnInfo;
    }

    /**
     * Same name that initTable and validateTable use for the table.
     */
    public static String getTableName() {
        return "class_PulRealmTalkEntities";
    }

    /**
     * Returns the shared unmodifiable list in column order, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or reuses an object from a JSONObject. With update true and a guid that matches a
     * row, that row is wrapped and overwritten; in every other case a new object is created. Keys
     * missing from the JSON leave their field untouched, while an explicit null for a numeric or
     * boolean field throws IllegalArgumentException.
     */
    @SuppressWarnings("cast")
    public static PulRealmTalkEntities createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        PulRealmTalkEntities obj = null;
        if (update) {
            Table table = realm.getTable(PulRealmTalkEntities.class);
            long pkColumnIndex = table.getPrimaryKey();
            // A missing or null guid skips the lookup, so control falls through to creating a new
            // object below.
            if (!json.isNull("guid")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("guid"));
                // findFirstString yields -1 when no row holds this guid, and the object then stays
                // null.
                if (rowIndex != -1L) {
                    // The proxy is wired by hand from the schema info and then given its realm and
                    // row directly, which is all the state the accessors need.
                    obj = new PulRealmTalkEntitiesRealmProxy(realm.schema.getColumnInfo(PulRealmTalkEntities.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // A guid given in the JSON goes to createObject as the key value; without one, the
            // object is created with no key supplied.
            if (json.has("guid")) {
                if (json.isNull("guid")) {
                    obj = (PulRealmTalkEntities) realm.createObject(PulRealmTalkEntities.class, null);
                } else {
                    obj = (PulRealmTalkEntities) realm.createObject(PulRealmTalkEntities.class, json.getString("guid"));
                }
            } else {
                obj = (PulRealmTalkEntities) realm.createObject(PulRealmTalkEntities.class);
            }
        }
        // Fields are applied one at a time in a fixed order. If a later field throws, the fields
        // before it have already been written to the row.
        if (json.has("createdAt")) {
            if (json.isNull("createdAt")) {
                throw new IllegalArgumentException("Trying to set non-nullable field createdAt to null.");
            } else {
                obj.setCreatedAt((long) json.getLong("createdAt"));
            }
        }
        if (json.has("guid")) {
            if (json.isNull("guid")) {
                // An explicit JSON null goes to setGuid, which throws IllegalArgumentException for
                // null.
                obj.setGuid(null);
            } else {
                obj.setGuid((String) json.getString("guid"));
            }
        }
        if (json.has("userMessagesUnread")) {
            if (json.isNull("userMessagesUnread")) {
                throw new IllegalArgumentException("Trying to set non-nullable field userMessagesUnread to null.");
            } else {
                obj.setUserMessagesUnread((int) json.getInt("userMessagesUnread"));
            }
        }
        if (json.has("bothReplied")) {
            if (json.isNull("bothReplied")) {
                throw new IllegalArgumentException("Trying to set non-nullable field bothReplied to null.");
            } else {
                obj.setBothReplied((boolean) json.getBoolean("bothReplied"));
            }
        }
        if (json.has("lastMessagesArray")) {
            if (json.isNull("lastMessagesArray")) {
                obj.setLastMessagesArray(null);
            } else {
                obj.setLastMessagesArray((String) json.getString("lastMessagesArray"));
            }
        }
        if (json.has("adminObject")) {
            if (json.isNull("adminObject")) {
                obj.setAdminObject(null);
            } else {
                obj.setAdminObject((String) json.getString("adminObject"));
            }
        }
        if (json.has("userObject")) {
            if (json.isNull("userObject")) {
                obj.setUserObject(null);
            } else {
                obj.setUserObject((String) json.getString("userObject"));
            }
        }
        return obj;
    }

    /**
     * Streams one JSON object into a newly created row, taking keys in whatever order they arrive.
     * No guid lookup is made, so this path creates a row and never updates one. Unknown keys are
     * consumed with skipValue, which keeps the reader in step with the input.
     */
    @SuppressWarnings("cast")
    public static PulRealmTalkEntities createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        PulRealmTalkEntities obj = realm.createObject(PulRealmTalkEntities.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("createdAt")) {
                // peek looks at the next token without consuming it. A null token is consumed with
                // skipValue, because nextLong does not accept a null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field createdAt to null.");
                } else {
                    obj.setCreatedAt((long) reader.nextLong());
                }
            } else if (name.equals("guid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setGuid(null);
                } else {
                    obj.setGuid((String) reader.nextString());
                }
            } else if (name.equals("userMessagesUnread")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field userMessagesUnread to null.");
                } else {
                    obj.setUserMessagesUnread((int) reader.nextInt());
                }
            } else if (name.equals("bothReplied")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field bothReplied to null.");
                } else {
                    obj.setBothReplied((boolean) reader.nextBoolean());
                }
            } else if (name.equals("lastMessagesArray")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLastMessagesArray(null);
                } else {
                    obj.setLastMessagesArray((String) reader.nextString());
                }
            } else if (name.equals("adminObject")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAdminObject(null);
                } else {
                    obj.setAdminObject((String) reader.nextString());
                }
            } else if (name.equals("userObject")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setUserObject(null);
                } else {
                    obj.setUserObject((String) reader.nextString());
                }
            } else {
                // Keys outside the seven known fields are ignored, including any nested value they
                // carry.
                reader.skipValue();
            }
        }
        // Consumes the closing brace matched by beginObject, leaving the reader just after this
        // object for the caller.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object unchanged when it already belongs to this Realm file, matched by path.
     * Otherwise, with update true, it looks up a row with the same guid: a match is overwritten
     * through update, and no match falls back to copy, which creates a new row. The cache records
     * each source-to-managed pairing.
     */
    public static PulRealmTalkEntities copyOrUpdate(Realm realm, PulRealmTalkEntities object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // A standalone object has a null realm, so it always goes on to the copy or update path.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        PulRealmTalkEntities realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(PulRealmTalkEntities.class);
            long pkColumnIndex = table.getPrimaryKey();
            // An update needs a key to search by, so a null guid fails before any lookup.
            if (object.getGuid() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getGuid());
            if (rowIndex != -1L) {
                realmObject = new PulRealmTalkEntitiesRealmProxy(realm.schema.getColumnInfo(PulRealmTalkEntities.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The pairing is recorded before any field is written, so it already exists while
                // update runs.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row holds this guid, so a new row has to be created instead.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a row keyed by the source guid and registers it in the cache before copying the
     * fields. Every field is then copied, guid included.
     */
    public static PulRealmTalkEntities copy(Realm realm, PulRealmTalkEntities newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        PulRealmTalkEntities realmObject = (PulRealmTalkEntities) realm.createObject(PulRealmTalkEntities.class, newObject.getGuid());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setCreatedAt(newObject.getCreatedAt());
        realmObject.setGuid(newObject.getGuid());
        realmObject.setUserMessagesUnread(newObject.getUserMessagesUnread());
        realmObject.setBothReplied(newObject.isBothReplied());
        realmObject.setLastMessagesArray(newObject.getLastMessagesArray());
        realmObject.setAdminObject(newObject.getAdminObject());
        realmObject.setUserObject(newObject.getUserObject());
        return realmObject;
    }

    /**
     * Copies a managed row into a new plain object, returning null for null input or when
     * currentDepth exceeds maxDepth. The cache maps each managed object to its copy and the
     * smallest depth at which the copy was filled. A repeat visit at an equal or deeper level
     * reuses the copy. For example, an object met first at depth 2 and then at depth 1 is refilled
     * and recorded at 1.
     */
    public static PulRealmTalkEntities createDetachedCopy(PulRealmTalkEntities realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        PulRealmTalkEntities standaloneObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<PulRealmTalkEntities> cachedObject = (CacheData) cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return cachedObject.object;
            }
            standaloneObject = cachedObject.object;
            // Lowering minDepth lets later visits at this depth or deeper reuse the refilled copy.
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new PulRealmTalkEntities();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        // All seven fields are numbers, booleans or strings, so no nested object is followed and
        // the depth bound only matters at the entry check.
        standaloneObject.setCreatedAt(realmObject.getCreatedAt());

        standaloneObject.setGuid(realmObject.getGuid());

        standaloneObject.setUserMessagesUnread(realmObject.getUserMessagesUnread());

        standaloneObject.setBothReplied(realmObject.isBothReplied());

        standaloneObject.setLastMessagesArray(realmObject.getLastMessagesArray());

        standaloneObject.setAdminObject(realmObject.getAdminObject());

        standaloneObject.setUserObject(realmObject.getUserObject());

        return standaloneObject;
    }

    /**
     * Overwrites every field except guid. guid already equals the source value, because the row
     * was found by that value.
     */
    static PulRealmTalkEntities update(Realm realm, PulRealmTalkEntities realmObject, PulRealmTalkEntities newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setCreatedAt(newObject.getCreatedAt());
        realmObject.setUserMessagesUnread(newObject.getUserMessagesUnread());
        realmObject.setBothReplied(newObject.isBothReplied());
        realmObject.setLastMessagesArray(newObject.getLastMessagesArray());
        realmObject.setAdminObject(newObject.getAdminObject());
        realmObject.setUserObject(newObject.getUserObject());
        return realmObject;
    }

    @Override
    public String toString() {
        // Checked first so that an object whose row cannot be read prints a fixed text instead of
        // reading the row.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces text such as PulRealmTalkEntities = [{createdAt:5},{guid:a1},...], with each
        // field in its own braces and separated by commas.
        StringBuilder stringBuilder = new StringBuilder("PulRealmTalkEntities = [");
        stringBuilder.append("{createdAt:");
        stringBuilder.append(getCreatedAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{guid:");
        stringBuilder.append(getGuid());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userMessagesUnread:");
        stringBuilder.append(getUserMessagesUnread());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bothReplied:");
        stringBuilder.append(isBothReplied());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastMessagesArray:");
        stringBuilder.append(getLastMessagesArray());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{adminObject:");
        stringBuilder.append(getAdminObject());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userObject:");
        stringBuilder.append(getUserObject());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes identity rather than content: the Realm path, the table name and the row index. The
     * hash therefore agrees with equals and stays the same when field values change. Starting from
     * 17, each part is folded in as 31 times the running result plus that part's hash.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XOR of its high and low halves; for example,
        // rowIndex 5 contributes 5 because its high half is zero.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they have the same class and point at the same row index in the
     * same table of the same Realm file. Field values are never compared, so two rows with
     * identical content are still unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared rather than using instanceof, so a plain PulRealmTalkEntities never
        // equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;
        PulRealmTalkEntitiesRealmProxy aPulRealmTalkEntities = (PulRealmTalkEntitiesRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aPulRealmTalkEntities.realm.getPath();
        // Null-tolerant comparison: two null paths count as matching, and one null path against a
        // non-null one does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aPulRealmTalkEntities.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Compared last, once the Realm file and table are known to match, since a row index alone
        // identifies nothing across tables.
        if (row.getIndex() != aPulRealmTalkEntities.row.getIndex()) return false;

        return true;
    }

}
