/*
 * Maps the entity class onto a Realm table row: each getter and setter reads or writes one column
 * of the row bound through the inherited realm and row fields, using column indices held in a
 * column-info object. Schema setup comes first: initTable creates the
 * class_PulRealmGeofenceEventEntities table with six non-nullable columns when it is absent, and
 * validateTable checks an existing table and returns the indices that the constructor then takes.
 * Static helpers build managed objects from a JSONObject, a streaming JsonReader or another
 * instance. createDetachedCopy goes the other way, copying a managed row into a plain unmanaged
 * object.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.obvora.internal.realmdatabase.PulRealmGeofenceEventEntities;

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
 * PulRealmGeofenceEventEntities implementation class
 */
public class PulRealmGeofenceEventEntitiesRealmProxy extends PulRealmGeofenceEventEntities
        implements RealmObjectProxy {

    /**
     * Holds one column index per field, each resolved by name from the table when this object is
     * built, plus a name-to-index map with the same six entries.
     */
    static final class PulRealmGeofenceEventEntitiesColumnInfo extends ColumnInfo {

        public final long guidIndex;
        public final long eventTypeIndex;
        public final long typeIndex;
        public final long latIndex;
        public final long lngIndex;
        public final long occuredAtIndex;

        /**
         * Every lookup is by name, so each index follows the table's real column order and not the
         * order of declaration; if guid sits in column 3 of the file, guidIndex is 3.
         */
        PulRealmGeofenceEventEntitiesColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(6);
            this.guidIndex = getValidColumnIndex(path, table, "PulRealmGeofenceEventEntities", "guid");
            indicesMap.put("guid", this.guidIndex);

            this.eventTypeIndex = getValidColumnIndex(path, table, "PulRealmGeofenceEventEntities", "eventType");
            indicesMap.put("eventType", this.eventTypeIndex);

            this.typeIndex = getValidColumnIndex(path, table, "PulRealmGeofenceEventEntities", "type");
            indicesMap.put("type", this.typeIndex);

            this.latIndex = getValidColumnIndex(path, table, "PulRealmGeofenceEventEntities", "lat");
            indicesMap.put("lat", this.latIndex);

            this.lngIndex = getValidColumnIndex(path, table, "PulRealmGeofenceEventEntities", "lng");
            indicesMap.put("lng", this.lngIndex);

            this.occuredAtIndex = getValidColumnIndex(path, table, "PulRealmGeofenceEventEntities", "occuredAt");
            indicesMap.put("occuredAt", this.occuredAtIndex);

            // The map is registered only after all six lookups return, so a lookup that throws
            // leaves no partly filled map behind.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Set once in the constructor and read by every accessor; it must describe the same table the
     * row belongs to, or each index would address the wrong column.
     */
    private final PulRealmGeofenceEventEntitiesColumnInfo columnInfo;

    /**
     * Generated schema information
     */
    private static final List<String> FIELD_NAMES;

    static {
        // Names are listed in declaration order and wrapped unmodifiable, so getFieldNames can
        // hand out this one shared list without callers being able to alter it.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("guid");
        fieldNames.add("eventType");
        fieldNames.add("type");
        fieldNames.add("lat");
        fieldNames.add("lng");
        fieldNames.add("occuredAt");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The cast means any other ColumnInfo subtype fails here with ClassCastException rather than
     * on the first field access.
     */
    PulRealmGeofenceEventEntitiesRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (PulRealmGeofenceEventEntitiesColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public String getGuid() {
        // The owning Realm is checked before the row is touched, then the guid column is read
        // through its cached index.
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.guidIndex);
    }

    @Override
    public void setGuid(String value) {
        realm.checkIfValid();
        // Null is rejected before any write because initTable creates the column as non-nullable;
        // when this throws, the row keeps its old value.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field guid to null.");
        }
        row.setString(columnInfo.guidIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getEventType() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.eventTypeIndex);
    }

    @Override
    public void setEventType(String value) {
        realm.checkIfValid();
        // Same null guard as setGuid; each string setter throws before writing, so a rejected
        // value never reaches the row.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field eventType to null.");
        }
        row.setString(columnInfo.eventTypeIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getType() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.typeIndex);
    }

    @Override
    public void setType(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field type to null.");
        }
        row.setString(columnInfo.typeIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getLat() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.latIndex);
    }

    @Override
    public void setLat(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field lat to null.");
        }
        row.setString(columnInfo.latIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getLng() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.lngIndex);
    }

    @Override
    public void setLng(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field lng to null.");
        }
        row.setString(columnInfo.lngIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public long getOccuredAt() {
        realm.checkIfValid();
        // occuredAt is a primitive long backed by an INTEGER column, so the getter has no null
        // case to handle.
        return (long) row.getLong(columnInfo.occuredAtIndex);
    }

    @Override
    public void setOccuredAt(long value) {
        realm.checkIfValid();
        // No null check is needed here, since a primitive long cannot be null.
        row.setLong(columnInfo.occuredAtIndex, value);
    }

    /**
     * Creates the table and its six columns only on first use; an existing table is returned
     * without any layout check, which is left to validateTable. In a new table the columns are
     * added in FIELD_NAMES order, so guid is column 0 and occuredAt column 5.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if (!transaction.hasTable("class_PulRealmGeofenceEventEntities")) {
            table = transaction.getTable("class_PulRealmGeofenceEventEntities");
            // The false argument makes each column non-nullable, which matches the setters' null
            // checks and the nullability test in validateTable.
            table.addColumn(RealmFieldType.STRING, "guid", false);
            table.addColumn(RealmFieldType.STRING, "eventType", false);
            table.addColumn(RealmFieldType.STRING, "type", false);
            table.addColumn(RealmFieldType.STRING, "lat", false);
            table.addColumn(RealmFieldType.STRING, "lng", false);
            table.addColumn(RealmFieldType.INTEGER, "occuredAt", false);
            table.setPrimaryKey("");
        } else {
            // An existing table is fetched as is; no columns are added or changed in this branch.
            table = transaction.getTable("class_PulRealmGeofenceEventEntities");
        }
        return table;
    }

    /**
     * Accepts an existing table only if it has exactly six columns and each expected name is
     * present with the right type and is non-nullable. The first mismatch throws
     * RealmMigrationNeededException carrying the Realm path, and a missing table throws the same
     * exception. On success it returns the resolved indices for the proxy constructor.
     */
    public static PulRealmGeofenceEventEntitiesColumnInfo validateTable(ImplicitTransaction transaction) {
        if (transaction.hasTable("class_PulRealmGeofenceEventEntities")) {
            Table table = transaction.getTable("class_PulRealmGeofenceEventEntities");
            // Counting first catches an extra or dropped column before any name check; a
            // seven-column table fails here even if all six expected names exist.
            if (table.getColumnCount() != 6) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 6 but was " + table.getColumnCount());
            }
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            // Columns 0 to 5 are exactly the table's columns once the count check has passed;
            // keying by name makes the checks below independent of column order.
            for (long i = 0; i < 6; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            // The column info is built before the per-field checks because each nullability test
            // needs that field's index.
            final PulRealmGeofenceEventEntitiesColumnInfo columnInfo = new PulRealmGeofenceEventEntitiesColumnInfo(transaction.getPath(), table);

            // check if all columns and it's attributes match
            if (!columnTypes.containsKey("guid")) {
                // For each field the three checks run in this order, presence, then type, then
                // nullability, so only the first problem found is reported.
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'guid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("guid") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'guid' in existing Realm file.");
            } else if (table.isColumnNullable(columnInfo.guidIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'guid' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'guid' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            if (!columnTypes.containsKey("eventType")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'eventType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("eventType") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'eventType' in existing Realm file.");
            } else if (table.isColumnNullable(columnInfo.eventTypeIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'eventType' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'eventType' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            if (!columnTypes.containsKey("type")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'type' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("type") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'type' in existing Realm file.");
            } else if (table.isColumnNullable(columnInfo.typeIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'type' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'type' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            if (!columnTypes.containsKey("lat")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lat' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("lat") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'lat' in existing Realm file.");
            } else if (table.isColumnNullable(columnInfo.latIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'lat' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'lat' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            if (!columnTypes.containsKey("lng")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lng' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("lng") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'lng' in existing Realm file.");
            } else if (table.isColumnNullable(columnInfo.lngIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'lng' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'lng' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            if (!columnTypes.containsKey("occuredAt")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'occuredAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("occuredAt") != RealmFieldType.INTEGER) {
                // occuredAt must be an INTEGER column, the column type that backs a Java long.
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'occuredAt' in existing Realm file.");
            } else if (table.isColumnNullable(columnInfo.occuredAtIndex)) {
                // A nullable INTEGER column is rejected because the primitive long field has no
                // way to hold null.
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'occuredAt' does support null values in the existing Realm file. Use corresponding boxed type for field 'occuredAt' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            return columnInfo;
        } else {
            throw new RealmMigrationNeededException(transaction.getPath(), "The PulRealmGeofenceEventEntities class is missing from the schema for this Realm.");
        }
    }

    /**
     * Must match the literal used in initTable and validateTable, or lookups would target a
     * different table.
     */
    public static String getTableName() {
        return "class_PulRealmGeofenceEventEntities";
    }

    /**
     * Returns the shared unmodifiable list itself, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed object through createObject, so it needs an open write transaction,
     * then sets only the keys present in the JSON; absent keys keep the new row's default values.
     * A JSON null for a string key is passed to the setter, which throws IllegalArgumentException.
     * Any throw midway leaves the partly filled object in the Realm.
     */
    @SuppressWarnings("cast")
    public static PulRealmGeofenceEventEntities createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        PulRealmGeofenceEventEntities obj = realm.createObject(PulRealmGeofenceEventEntities.class);
        if (json.has("guid")) {
            if (json.isNull("guid")) {
                obj.setGuid(null);
            } else {
                obj.setGuid((String) json.getString("guid"));
            }
        }
        if (json.has("eventType")) {
            if (json.isNull("eventType")) {
                obj.setEventType(null);
            } else {
                obj.setEventType((String) json.getString("eventType"));
            }
        }
        if (json.has("type")) {
            if (json.isNull("type")) {
                obj.setType(null);
            } else {
                obj.setType((String) json.getString("type"));
            }
        }
        if (json.has("lat")) {
            if (json.isNull("lat")) {
                obj.setLat(null);
            } else {
                obj.setLat((String) json.getString("lat"));
            }
        }
        if (json.has("lng")) {
            if (json.isNull("lng")) {
                obj.setLng(null);
            } else {
                obj.setLng((String) json.getString("lng"));
            }
        }
        if (json.has("occuredAt")) {
            if (json.isNull("occuredAt")) {
                throw new IllegalArgumentException("Trying to set non-nullable field occuredAt to null.");
            } else {
                // org.json's getLong coerces numeric strings, so both "12" and 12 store 12.
                obj.setOccuredAt((long) json.getLong("occuredAt"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object token by token and dispatches on each name. The reader must sit at the
     * start of the object, and on success it is left just past the object's end. Names that match
     * no field are skipped, so extra keys do not fail the parse.
     */
    @SuppressWarnings("cast")
    public static PulRealmGeofenceEventEntities createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        PulRealmGeofenceEventEntities obj = realm.createObject(PulRealmGeofenceEventEntities.class);
        reader.beginObject();
        while (reader.hasNext()) {
            // A repeated key is handled each time it appears, so the last value written to the row
            // wins.
            String name = reader.nextName();
            if (name.equals("guid")) {
                // peek tests for null without consuming it; the null token is then skipped so the
                // reader stays in step before the setter rejects the value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setGuid(null);
                } else {
                    obj.setGuid((String) reader.nextString());
                }
            } else if (name.equals("eventType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setEventType(null);
                } else {
                    obj.setEventType((String) reader.nextString());
                }
            } else if (name.equals("type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setType(null);
                } else {
                    obj.setType((String) reader.nextString());
                }
            } else if (name.equals("lat")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLat(null);
                } else {
                    obj.setLat((String) reader.nextString());
                }
            } else if (name.equals("lng")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLng(null);
                } else {
                    obj.setLng((String) reader.nextString());
                }
            } else if (name.equals("occuredAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null token has already been consumed, so the reader is positioned past
                    // the value when this exception leaves.
                    throw new IllegalArgumentException("Trying to set non-nullable field occuredAt to null.");
                } else {
                    // JsonReader.nextLong also accepts a quoted integer, so "12" stores 12; a
                    // value with a fraction throws NumberFormatException.
                    obj.setOccuredAt((long) reader.nextLong());
                }
            } else {
                // Skipping consumes the whole value, including nested objects or arrays, so the
                // next nextName call lines up.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static PulRealmGeofenceEventEntities copyOrUpdate(Realm realm, PulRealmGeofenceEventEntities object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already managed by a Realm at the same path is returned unchanged; an
        // unmanaged object has a null realm and so is always copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Puts the source-to-copy mapping into cache before the fields are filled; this entity has no
     * links, so the cache is only written here, never read.
     */
    public static PulRealmGeofenceEventEntities copy(Realm realm, PulRealmGeofenceEventEntities newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        PulRealmGeofenceEventEntities realmObject = realm.createObject(PulRealmGeofenceEventEntities.class);
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // Each source getter feeds the matching setter, so a null string on an unmanaged source
        // makes the copy throw partway, with the new row already created.
        realmObject.setGuid(newObject.getGuid());
        realmObject.setEventType(newObject.getEventType());
        realmObject.setType(newObject.getType());
        realmObject.setLat(newObject.getLat());
        realmObject.setLng(newObject.getLng());
        realmObject.setOccuredAt(newObject.getOccuredAt());
        return realmObject;
    }

    /**
     * Builds an unmanaged copy with depth tracking. A null input, or a currentDepth above maxDepth
     * such as depth 3 with max 2, gives null. The cache maps each managed object to its copy and
     * the smallest depth at which it was reached.
     */
    public static PulRealmGeofenceEventEntities createDetachedCopy(PulRealmGeofenceEventEntities realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        PulRealmGeofenceEventEntities standaloneObject;
        if (currentDepth <= maxDepth && realmObject != null) {
            CacheData<PulRealmGeofenceEventEntities> cachedObject = (CacheData) cache.get(realmObject);
            if (cachedObject != null) {
                // Reuse cached object or recreate it because it was encountered at a lower depth.
                if (currentDepth >= cachedObject.minDepth) {
                    return cachedObject.object;
                } else {
                    standaloneObject = cachedObject.object;
                    cachedObject.minDepth = currentDepth;
                }
            } else {
                standaloneObject = new PulRealmGeofenceEventEntities();
                // The new copy goes into the cache before its fields are set, using the depth it
                // was first reached at.
                cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
            }
            // All six fields are copied by value; with no links to follow, depth only decides the
            // null cutoff and the cache bookkeeping.
            standaloneObject.setGuid(realmObject.getGuid());
            standaloneObject.setEventType(realmObject.getEventType());
            standaloneObject.setType(realmObject.getType());
            standaloneObject.setLat(realmObject.getLat());
            standaloneObject.setLng(realmObject.getLng());
            standaloneObject.setOccuredAt(realmObject.getOccuredAt());
        } else {
            standaloneObject = null;
        }
        return standaloneObject;
    }

    @Override
    public String toString() {
        // Validity is checked first so that a deleted row, or one whose Realm is closed, prints a
        // fixed message instead of throwing from the getters.
        if (!isValid()) {
            return "Invalid object";
        }
        return "PulRealmGeofenceEventEntities = [" +
                "{guid:" + getGuid() +
                "}," +
                "{eventType:" + getEventType() +
                "}," +
                "{type:" + getType() +
                "}," +
                "{lat:" + getLat() +
                "}," +
                "{lng:" + getLng() +
                "}," +
                "{occuredAt:" + getOccuredAt() +
                "}]";
    }

    /**
     * Hashes row identity, meaning the Realm path, table name and row index, never field values,
     * so proxies for the same row agree with equals. Starting at 17, each part folds in as 31 *
     * result + part.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long index is folded to an int by XOR-ing its high and low 32 bits; for index 5 the
        // high half is 0, so it contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PulRealmGeofenceEventEntitiesRealmProxy aPulRealmGeofenceEventEntities = (PulRealmGeofenceEventEntitiesRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aPulRealmGeofenceEventEntities.realm.getPath();
        // The comparison tolerates null: two null paths count as equal, while one null and one
        // non-null path do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aPulRealmGeofenceEventEntities.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aPulRealmGeofenceEventEntities.row.getIndex()) return false;

        return true;
    }

}
