/*
 * Maps PulRealmCardFavoriteEntities objects onto rows of the table
 * "class_PulRealmCardFavoriteEntities", which has seven non-nullable columns keyed by the string
 * guid. initTable creates the table when it is absent. validateTable checks an existing table and
 * returns the column-index cache that the proxy constructor takes. Every getter and setter then
 * reads or writes the bound row through those indices. Static factories fill rows from a
 * JSONObject or a streaming JsonReader, copyOrUpdate chooses between copy (new row) and update
 * (existing row found by guid), and createDetachedCopy goes the other way into a plain object.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.obvora.internal.realmdatabase.PulRealmCardFavoriteEntities;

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
 * Accessors use the inherited realm and row, which the constructor does not set;
 * createOrUpdateUsingJsonObject and copyOrUpdate assign both right after constructing a proxy for
 * a found row.
 */
public class PulRealmCardFavoriteEntitiesRealmProxy extends PulRealmCardFavoriteEntities
    implements RealmObjectProxy {

    /**
     * Resolves each field's column position once per table, so accessors need no name lookup per
     * call. Each lookup gets the realm path and class name, and the name-to-index map is then
     * registered through setIndicesMap.
     */
    static final class PulRealmCardFavoriteEntitiesColumnInfo extends ColumnInfo {

        /**
         * Positions in the table given to the constructor; every getter and setter below indexes
         * the row with these, so they must come from the same table as the row.
         */
        public final long guidIndex;
        public final long createdAtIndex;
        public final long imageUrlIndex;
        public final long campaignGuidIndex;
        public final long allowReplyIndex;
        public final long frontArrayIndex;
        public final long backArrayIndex;

        PulRealmCardFavoriteEntitiesColumnInfo(String path, Table table) {
            // Initial capacity 7 matches the seven entries put below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(7);
            this.guidIndex = getValidColumnIndex(path, table, "PulRealmCardFavoriteEntities", "guid");
            indicesMap.put("guid", this.guidIndex);
            this.createdAtIndex = getValidColumnIndex(path, table, "PulRealmCardFavoriteEntities", "createdAt");
            indicesMap.put("createdAt", this.createdAtIndex);
            this.imageUrlIndex = getValidColumnIndex(path, table, "PulRealmCardFavoriteEntities", "imageUrl");
            indicesMap.put("imageUrl", this.imageUrlIndex);
            this.campaignGuidIndex = getValidColumnIndex(path, table, "PulRealmCardFavoriteEntities", "campaignGuid");
            indicesMap.put("campaignGuid", this.campaignGuidIndex);
            this.allowReplyIndex = getValidColumnIndex(path, table, "PulRealmCardFavoriteEntities", "allowReply");
            indicesMap.put("allowReply", this.allowReplyIndex);
            this.frontArrayIndex = getValidColumnIndex(path, table, "PulRealmCardFavoriteEntities", "frontArray");
            indicesMap.put("frontArray", this.frontArrayIndex);
            this.backArrayIndex = getValidColumnIndex(path, table, "PulRealmCardFavoriteEntities", "backArray");
            indicesMap.put("backArray", this.backArrayIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast once in the constructor, so a ColumnInfo built for another class fails there with
     * ClassCastException rather than on first access.
     */
    private final PulRealmCardFavoriteEntitiesColumnInfo columnInfo;

    /**
     * Kept in the same order in which initTable adds columns; wrapped unmodifiable so
     * getFieldNames can hand out this one shared list without callers changing it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("guid");
        fieldNames.add("createdAt");
        fieldNames.add("imageUrl");
        fieldNames.add("campaignGuid");
        fieldNames.add("allowReply");
        fieldNames.add("frontArray");
        fieldNames.add("backArray");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    PulRealmCardFavoriteEntitiesRealmProxy(ColumnInfo columnInfo) {
        // The cache is shared, not copied, so all proxies built from the same schema entry index
        // rows the same way.
        this.columnInfo = (PulRealmCardFavoriteEntitiesColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public String getGuid() {
        // Each accessor calls realm.checkIfValid before touching the row; the setters keep this
        // order, so a failed check happens before any write.
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.guidIndex);
    }

    @Override
    public void setGuid(String value) {
        realm.checkIfValid();
        // Every String column was created with nullable false, so null is rejected here with
        // IllegalArgumentException before the row is touched; the JSON loaders pass JSON nulls
        // straight to these setters and fail the same way.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field guid to null.");
        }
        row.setString(columnInfo.guidIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public long getCreatedAt() {
        realm.checkIfValid();
        // createdAt lives in an INTEGER column, so the long goes in and comes out unchanged.
        return (long) row.getLong(columnInfo.createdAtIndex);
    }

    @Override
    public void setCreatedAt(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.createdAtIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getImageUrl() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.imageUrlIndex);
    }

    @Override
    public void setImageUrl(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field imageUrl to null.");
        }
        row.setString(columnInfo.imageUrlIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getCampaignGuid() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.campaignGuidIndex);
    }

    @Override
    public void setCampaignGuid(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field campaignGuid to null.");
        }
        row.setString(columnInfo.campaignGuidIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean isAllowReply() {
        realm.checkIfValid();
        // allowReply is a BOOLEAN column and, being primitive, can never be null on the Java side.
        return (boolean) row.getBoolean(columnInfo.allowReplyIndex);
    }

    @Override
    public void setAllowReply(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.allowReplyIndex, (boolean) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getFrontArray() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.frontArrayIndex);
    }

    @Override
    public void setFrontArray(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field frontArray to null.");
        }
        row.setString(columnInfo.frontArrayIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getBackArray() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.backArrayIndex);
    }

    @Override
    public void setBackArray(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field backArray to null.");
        }
        row.setString(columnInfo.backArrayIndex, value);
    }

    /**
     * Adds the seven columns only when the table is missing, at positions 0 to 6 in FIELD_NAMES
     * order; an existing table is returned without any check, which is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if (!transaction.hasTable("class_PulRealmCardFavoriteEntities")) {
            table = transaction.getTable("class_PulRealmCardFavoriteEntities");
            table.addColumn(RealmFieldType.STRING, "guid", false);
            table.addColumn(RealmFieldType.INTEGER, "createdAt", false);
            table.addColumn(RealmFieldType.STRING, "imageUrl", false);
            table.addColumn(RealmFieldType.STRING, "campaignGuid", false);
            table.addColumn(RealmFieldType.BOOLEAN, "allowReply", false);
            table.addColumn(RealmFieldType.STRING, "frontArray", false);
            table.addColumn(RealmFieldType.STRING, "backArray", false);
            // The search index and primary key on guid back the findFirstString lookups in
            // createOrUpdateUsingJsonObject and copyOrUpdate.
            table.addSearchIndex(table.getColumnIndex("guid"));
            table.setPrimaryKey("guid");
        } else {
            table = transaction.getTable("class_PulRealmCardFavoriteEntities");
        }
        return table;
    }

    /**
     * Checks run in a fixed order: the table exists, it has exactly seven columns, then for each
     * field its presence, its type and that it is not nullable, plus for guid that it is the
     * primary key and has a search index. The first mismatch throws RealmMigrationNeededException
     * carrying the realm path; on success the returned column info feeds the proxy constructor.
     */
    public static PulRealmCardFavoriteEntitiesColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_PulRealmCardFavoriteEntities")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The PulRealmCardFavoriteEntities class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_PulRealmCardFavoriteEntities");
        // A table with eight columns, for example, fails here before any per-field check.
        if (table.getColumnCount() != 7) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Indices 0 to 6 are read knowing the count check above passed, so each lookup refers to
        // an existing column.
        for (long i = 0; i < 7; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability checks below read column
        // indices from it.
        final PulRealmCardFavoriteEntitiesColumnInfo columnInfo = new PulRealmCardFavoriteEntitiesColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("guid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'guid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("guid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'guid' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.guidIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'guid' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'guid' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Compares the table's primary key column with guid's position, so a table keyed on
        // another column fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("guid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'guid' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("guid"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'guid' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("createdAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'createdAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("createdAt") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'createdAt' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.createdAtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'createdAt' does support null values in the existing Realm file. Use corresponding boxed type for field 'createdAt' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("imageUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'imageUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("imageUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'imageUrl' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.imageUrlIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'imageUrl' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'imageUrl' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("campaignGuid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'campaignGuid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("campaignGuid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'campaignGuid' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.campaignGuidIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'campaignGuid' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'campaignGuid' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("allowReply")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'allowReply' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("allowReply") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'allowReply' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.allowReplyIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'allowReply' does support null values in the existing Realm file. Use corresponding boxed type for field 'allowReply' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("frontArray")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'frontArray' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("frontArray") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'frontArray' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.frontArrayIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'frontArray' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'frontArray' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("backArray")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'backArray' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("backArray") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'backArray' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.backArrayIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'backArray' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'backArray' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        return columnInfo;
    }

    /**
     * Same name that initTable and validateTable use.
     */
    public static String getTableName() {
        return "class_PulRealmCardFavoriteEntities";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true and a non-null guid, an existing row is looked up by guid and wrapped in a
     * new proxy. Otherwise a new object is created, with guid passed as the primary key when the
     * JSON has that key. Then each field present in the JSON is written and absent fields keep
     * what the row holds. Example: update true and {"guid":"a","allowReply":true} matching a
     * stored row writes only guid and allowReply, leaving createdAt and the strings as they were.
     */
    @SuppressWarnings("cast")
    public static PulRealmCardFavoriteEntities createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        PulRealmCardFavoriteEntities obj = null;
        if (update) {
            Table table = realm.getTable(PulRealmCardFavoriteEntities.class);
            long pkColumnIndex = table.getPrimaryKey();
            // org.json isNull is also true when the key is missing, so JSON without guid skips the
            // lookup and goes to creation.
            if (!json.isNull("guid")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("guid"));
                if (rowIndex != -1L) {
                    obj = new PulRealmCardFavoriteEntitiesRealmProxy(realm.schema.getColumnInfo(PulRealmCardFavoriteEntities.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // has is false only for a missing key, so a key present with value null takes the null
            // branch below.
            if (json.has("guid")) {
                if (json.isNull("guid")) {
                    obj = (PulRealmCardFavoriteEntities) realm.createObject(PulRealmCardFavoriteEntities.class, null);
                } else {
                    obj = (PulRealmCardFavoriteEntities) realm.createObject(PulRealmCardFavoriteEntities.class, json.getString("guid"));
                }
            } else {
                obj = (PulRealmCardFavoriteEntities) realm.createObject(PulRealmCardFavoriteEntities.class);
            }
        }
        // guid is written again even on a found row, where it equals the value used for the
        // lookup.
        if (json.has("guid")) {
            if (json.isNull("guid")) {
                // A JSON null for any String field reaches its setter, which throws
                // IllegalArgumentException.
                obj.setGuid(null);
            } else {
                obj.setGuid((String) json.getString("guid"));
            }
        }
        if (json.has("createdAt")) {
            if (json.isNull("createdAt")) {
                // The primitive fields cannot go through a setter with null, so a JSON null for
                // createdAt or allowReply throws here directly.
                throw new IllegalArgumentException("Trying to set non-nullable field createdAt to null.");
            } else {
                obj.setCreatedAt((long) json.getLong("createdAt"));
            }
        }
        if (json.has("imageUrl")) {
            if (json.isNull("imageUrl")) {
                obj.setImageUrl(null);
            } else {
                obj.setImageUrl((String) json.getString("imageUrl"));
            }
        }
        if (json.has("campaignGuid")) {
            if (json.isNull("campaignGuid")) {
                obj.setCampaignGuid(null);
            } else {
                obj.setCampaignGuid((String) json.getString("campaignGuid"));
            }
        }
        if (json.has("allowReply")) {
            if (json.isNull("allowReply")) {
                throw new IllegalArgumentException("Trying to set non-nullable field allowReply to null.");
            } else {
                obj.setAllowReply((boolean) json.getBoolean("allowReply"));
            }
        }
        if (json.has("frontArray")) {
            if (json.isNull("frontArray")) {
                obj.setFrontArray(null);
            } else {
                obj.setFrontArray((String) json.getString("frontArray"));
            }
        }
        if (json.has("backArray")) {
            if (json.isNull("backArray")) {
                obj.setBackArray(null);
            } else {
                obj.setBackArray((String) json.getString("backArray"));
            }
        }
        return obj;
    }

    /**
     * Always creates a fresh object without a primary key argument and never looks up an existing
     * row. Fields are written in the order their names appear in the stream. The method consumes
     * exactly one JSON object, from beginObject to endObject, leaving the reader positioned after
     * it.
     */
    @SuppressWarnings("cast")
    public static PulRealmCardFavoriteEntities createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        PulRealmCardFavoriteEntities obj = realm.createObject(PulRealmCardFavoriteEntities.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("guid")) {
                // The null token is consumed with skipValue before the setter runs, so the reader
                // is past the value even when the setter or the throw below ends the call.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setGuid(null);
                } else {
                    obj.setGuid((String) reader.nextString());
                }
            } else if (name.equals("createdAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field createdAt to null.");
                } else {
                    obj.setCreatedAt((long) reader.nextLong());
                }
            } else if (name.equals("imageUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setImageUrl(null);
                } else {
                    obj.setImageUrl((String) reader.nextString());
                }
            } else if (name.equals("campaignGuid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCampaignGuid(null);
                } else {
                    obj.setCampaignGuid((String) reader.nextString());
                }
            } else if (name.equals("allowReply")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field allowReply to null.");
                } else {
                    obj.setAllowReply((boolean) reader.nextBoolean());
                }
            } else if (name.equals("frontArray")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setFrontArray(null);
                } else {
                    obj.setFrontArray((String) reader.nextString());
                }
            } else if (name.equals("backArray")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setBackArray(null);
                } else {
                    obj.setBackArray((String) reader.nextString());
                }
            } else {
                // Unknown names have their whole value skipped, nested objects included, so the
                // next iteration reads a name again.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object unchanged when it already belongs to a realm with the same path.
     * Otherwise, with update true, the guid is looked up: a found row is updated in place, while a
     * missing row, or update false, leads to copy creating a new row. The cache maps the source
     * object to the managed result in both paths.
     */
    @SuppressWarnings("cast")
    public static PulRealmCardFavoriteEntities copyOrUpdate(Realm realm, PulRealmCardFavoriteEntities object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        PulRealmCardFavoriteEntities realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(PulRealmCardFavoriteEntities.class);
            long pkColumnIndex = table.getPrimaryKey();
            // A null guid is rejected only on the update path; with update false, copy passes the
            // null guid to createObject.
            if (object.getGuid() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getGuid());
            if (rowIndex != -1L) {
                realmObject = new PulRealmCardFavoriteEntitiesRealmProxy(realm.schema.getColumnInfo(PulRealmCardFavoriteEntities.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Only the found-row case is cached here; copy adds its own entry.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // Falling back to copy still passes the caller's update flag on to it.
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
     * Creates the row with guid as primary key, records it in the cache before any field is
     * written, then copies all seven values through the setters. A null String in newObject throws
     * from the matching setter.
     */
    public static PulRealmCardFavoriteEntities copy(Realm realm, PulRealmCardFavoriteEntities newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        PulRealmCardFavoriteEntities realmObject = (PulRealmCardFavoriteEntities) realm.createObject(PulRealmCardFavoriteEntities.class, newObject.getGuid());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // guid is set again although createObject already received the same value.
        realmObject.setGuid(newObject.getGuid());
        realmObject.setCreatedAt(newObject.getCreatedAt());
        realmObject.setImageUrl(newObject.getImageUrl());
        realmObject.setCampaignGuid(newObject.getCampaignGuid());
        realmObject.setAllowReply(newObject.isAllowReply());
        realmObject.setFrontArray(newObject.getFrontArray());
        realmObject.setBackArray(newObject.getBackArray());
        return realmObject;
    }

    /**
     * Returns null past maxDepth or for null input. The cache keyed by the managed object holds
     * the plain copy and the smallest depth it was reached at. A hit at that depth or deeper
     * returns the cached copy untouched; a hit at a shallower depth refills the same copy and
     * lowers minDepth. Example: first reached at depth 3, then at depth 1, the second call
     * rewrites fields and sets minDepth to 1; a later call at depth 2 returns it directly.
     */
    @SuppressWarnings("unchecked")
    public static PulRealmCardFavoriteEntities createDetachedCopy(PulRealmCardFavoriteEntities realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        PulRealmCardFavoriteEntities standaloneObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<PulRealmCardFavoriteEntities> cachedObject = (CacheData) cache.get(realmObject);
        if (cachedObject != null) {
            if (currentDepth >= cachedObject.minDepth) {
                return cachedObject.object;
            } else {
                standaloneObject = cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // The plain object is cached before its fields are filled, so a repeat lookup for the
            // same source during filling finds this instance.
            standaloneObject = new PulRealmCardFavoriteEntities();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        standaloneObject.setGuid(realmObject.getGuid());
        standaloneObject.setCreatedAt(realmObject.getCreatedAt());
        standaloneObject.setImageUrl(realmObject.getImageUrl());
        standaloneObject.setCampaignGuid(realmObject.getCampaignGuid());
        standaloneObject.setAllowReply(realmObject.isAllowReply());
        standaloneObject.setFrontArray(realmObject.getFrontArray());
        standaloneObject.setBackArray(realmObject.getBackArray());
        return standaloneObject;
    }

    /**
     * Writes every field except guid, which is the primary key the row was found by and so already
     * matches newObject.
     */
    static PulRealmCardFavoriteEntities update(Realm realm, PulRealmCardFavoriteEntities realmObject, PulRealmCardFavoriteEntities newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setCreatedAt(newObject.getCreatedAt());
        realmObject.setImageUrl(newObject.getImageUrl());
        realmObject.setCampaignGuid(newObject.getCampaignGuid());
        realmObject.setAllowReply(newObject.isAllowReply());
        realmObject.setFrontArray(newObject.getFrontArray());
        realmObject.setBackArray(newObject.getBackArray());
        return realmObject;
    }

    @Override
    public String toString() {
        // Checked before any getter runs, since each getter calls realm.checkIfValid on the row.
        if (!isValid()) {
            return "Invalid object";
        }
        return "PulRealmCardFavoriteEntities = [" +
                "{guid:" + getGuid() + "}" +
                "," +
                "{createdAt:" + getCreatedAt() + "}" +
                "," +
                "{imageUrl:" + getImageUrl() + "}" +
                "," +
                "{campaignGuid:" + getCampaignGuid() + "}" +
                "," +
                "{allowReply:" + isAllowReply() + "}" +
                "," +
                "{frontArray:" + getFrontArray() + "}" +
                "," +
                "{backArray:" + getBackArray() + "}" +
                "]";
    }

    /**
     * Combines realm path, table name and row index with the 17 and 31 multipliers, matching the
     * three things equals compares, so two proxies for the same row hash alike whatever their
     * field values. The long row index is folded into an int by xoring its high and low halves;
     * for index 5 the high half is 0, giving 5.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        // A null path or table name contributes 0, as equals treats two nulls as equal.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same proxy class, so a plain PulRealmCardFavoriteEntities never
        // equals a proxy even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        PulRealmCardFavoriteEntitiesRealmProxy aPulRealmCardFavoriteEntities = (PulRealmCardFavoriteEntitiesRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aPulRealmCardFavoriteEntities.realm.getPath();
        // Two null paths count as equal; a null and a non-null path do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aPulRealmCardFavoriteEntities.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same realm path and table name still differ when the row index differs, so identity here
        // is the row, not the guid value.
        if (row.getIndex() != aPulRealmCardFavoriteEntities.row.getIndex()) return false;

        return true;
    }

}
