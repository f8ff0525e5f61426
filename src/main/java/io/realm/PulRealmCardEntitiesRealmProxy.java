/*
 * Binds the PulRealmCardEntities model to a Realm table named class_PulRealmCardEntities, reading
 * and writing each property straight from the stored row instead of from Java fields. initTable
 * creates the eleven-column table with inboxItemGuid as indexed primary key, and validateTable
 * checks an existing table against that same layout and returns a PulRealmCardEntitiesColumnInfo.
 * The proxy constructor needs that column info so every accessor can find its column. The static
 * JSON, copy and update methods all fill rows through the proxy setters, so the setters' null
 * checks apply on each of those paths into the table. createDetachedCopy goes the other way,
 * copying a stored row into a plain PulRealmCardEntities object, while equals and hashCode
 * identify a proxy by Realm path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.obvora.internal.realmdatabase.PulRealmCardEntities;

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
 * Subclass of the model whose overridden accessors read the inherited realm and row fields rather
 * than the model's own fields; realm and row must both be assigned before any accessor runs, as
 * createOrUpdateUsingJsonObject and copyOrUpdate do right after constructing a proxy.
 */
public class PulRealmCardEntitiesRealmProxy extends com.obvora.internal.realmdatabase.PulRealmCardEntities
    implements RealmObjectProxy {

    /**
     * Maps each property name to its column index in one table; all eleven indexes are resolved
     * once at construction and never change afterwards, so a proxy using this info is only correct
     * for a table whose layout matched at that time.
     */
    static final class PulRealmCardEntitiesColumnInfo extends ColumnInfo {

        /**
         * Column positions used by the accessors, each the result of getValidColumnIndex for the
         * property of the same name.
         */
        public final long inboxItemGuidIndex;
        public final long guidIndex;
        public final long createdAtIndex;
        public final long campaignGuidIndex;
        public final long allowReplyIndex;
        public final long frontArrayIndex;
        public final long backArrayIndex;
        public final long expiryAtIndex;
        public final long userMessagesUnreadIndex;
        public final long bothRepliedIndex;
        public final long campaignReadIndex;

        /**
         * Resolves the eleven columns in the same order as FIELD_NAMES, also records each one by
         * name in indicesMap (sized 11 for exactly these entries), and hands the map to
         * setIndicesMap so the base class can look columns up by name.
         */
        PulRealmCardEntitiesColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(11);
            this.inboxItemGuidIndex = getValidColumnIndex(path, table, "PulRealmCardEntities", "inboxItemGuid");
            indicesMap.put("inboxItemGuid", this.inboxItemGuidIndex);

            this.guidIndex = getValidColumnIndex(path, table, "PulRealmCardEntities", "guid");
            indicesMap.put("guid", this.guidIndex);

            this.createdAtIndex = getValidColumnIndex(path, table, "PulRealmCardEntities", "createdAt");
            indicesMap.put("createdAt", this.createdAtIndex);

            this.campaignGuidIndex = getValidColumnIndex(path, table, "PulRealmCardEntities", "campaignGuid");
            indicesMap.put("campaignGuid", this.campaignGuidIndex);

            this.allowReplyIndex = getValidColumnIndex(path, table, "PulRealmCardEntities", "allowReply");
            indicesMap.put("allowReply", this.allowReplyIndex);

            this.frontArrayIndex = getValidColumnIndex(path, table, "PulRealmCardEntities", "frontArray");
            indicesMap.put("frontArray", this.frontArrayIndex);

            this.backArrayIndex = getValidColumnIndex(path, table, "PulRealmCardEntities", "backArray");
            indicesMap.put("backArray", this.backArrayIndex);

            this.expiryAtIndex = getValidColumnIndex(path, table, "PulRealmCardEntities", "expiryAt");
            indicesMap.put("expiryAt", this.expiryAtIndex);

            this.userMessagesUnreadIndex = getValidColumnIndex(path, table, "PulRealmCardEntities", "userMessagesUnread");
            indicesMap.put("userMessagesUnread", this.userMessagesUnreadIndex);

            this.bothRepliedIndex = getValidColumnIndex(path, table, "PulRealmCardEntities", "bothReplied");
            indicesMap.put("bothReplied", this.bothRepliedIndex);

            this.campaignReadIndex = getValidColumnIndex(path, table, "PulRealmCardEntities", "campaignRead");
            indicesMap.put("campaignRead", this.campaignReadIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Holds indexes for the whole table rather than for one row; the JSON and copy paths take it
     * from realm.schema.getColumnInfo instead of building one per proxy.
     */
    private final PulRealmCardEntitiesColumnInfo columnInfo;

    /**
     * Property names in table column order, matching the order initTable adds columns; wrapped as
     * unmodifiable so callers of getFieldNames can read it but not change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("inboxItemGuid");
        fieldNames.add("guid");
        fieldNames.add("createdAt");
        fieldNames.add("campaignGuid");
        fieldNames.add("allowReply");
        fieldNames.add("frontArray");
        fieldNames.add("backArray");
        fieldNames.add("expiryAt");
        fieldNames.add("userMessagesUnread");
        fieldNames.add("bothReplied");
        fieldNames.add("campaignRead");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The cast fails with ClassCastException if given column info for another class; realm and row
     * are not set here, so the caller must assign both before calling any accessor.
     */
    PulRealmCardEntitiesRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (PulRealmCardEntitiesColumnInfo) columnInfo;
    }

    /**
     * Every accessor first calls realm.checkIfValid() and then works on the column at the cached
     * index of the current row, so values always come from storage and reflect writes made through
     * any other proxy of the same row.
     */
    @Override
    @SuppressWarnings("cast")
    public String getInboxItemGuid() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.inboxItemGuidIndex);
    }

    /**
     * String setters reject null before writing because validateTable requires every column to be
     * non-nullable; this check is also what turns a JSON null for a string field into an
     * IllegalArgumentException.
     */
    @Override
    public void setInboxItemGuid(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field inboxItemGuid to null.");
        }
        row.setString(columnInfo.inboxItemGuidIndex, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String getGuid() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.guidIndex);
    }

    @Override
    public void setGuid(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field guid to null.");
        }
        row.setString(columnInfo.guidIndex, (String) value);
    }

    /**
     * long fields need no null check; the primitive parameter cannot be null and is stored in an
     * INTEGER column as is.
     */
    @Override
    @SuppressWarnings("cast")
    public long getCreatedAt() {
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
        row.setString(columnInfo.campaignGuidIndex, (String) value);
    }

    /**
     * Boolean properties use getBoolean and setBoolean on BOOLEAN columns and, being primitive,
     * have no null branch.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean isAllowReply() {
        realm.checkIfValid();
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
        row.setString(columnInfo.frontArrayIndex, (String) value);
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
        row.setString(columnInfo.backArrayIndex, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public long getExpiryAt() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.expiryAtIndex);
    }

    @Override
    public void setExpiryAt(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.expiryAtIndex, (long) value);
    }

    /**
     * The column stores a 64-bit INTEGER, read back with getLong and narrowed to int;
     * setUserMessagesUnread widens its int argument, so for example setting 7 stores 7L and reads
     * back as 7.
     */
    @Override
    @SuppressWarnings("cast")
    public int getUserMessagesUnread() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.userMessagesUnreadIndex);
    }

    @Override
    public void setUserMessagesUnread(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.userMessagesUnreadIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean isBothReplied() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.bothRepliedIndex);
    }

    @Override
    public void setBothReplied(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.bothRepliedIndex, (boolean) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean isCampaignRead() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.campaignReadIndex);
    }

    @Override
    public void setCampaignRead(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.campaignReadIndex, (boolean) value);
    }

    /**
     * Creates the table only when the transaction lacks it, adding the eleven columns as
     * non-nullable in FIELD_NAMES order, then a search index on inboxItemGuid, then marking it
     * primary key. An existing table is returned as is without any check of its columns;
     * validateTable does that.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_PulRealmCardEntities")) {
            Table table = transaction.getTable("class_PulRealmCardEntities");
            table.addColumn(RealmFieldType.STRING, "inboxItemGuid", false);
            table.addColumn(RealmFieldType.STRING, "guid", false);
            table.addColumn(RealmFieldType.INTEGER, "createdAt", false);
            table.addColumn(RealmFieldType.STRING, "campaignGuid", false);
            table.addColumn(RealmFieldType.BOOLEAN, "allowReply", false);
            table.addColumn(RealmFieldType.STRING, "frontArray", false);
            table.addColumn(RealmFieldType.STRING, "backArray", false);
            table.addColumn(RealmFieldType.INTEGER, "expiryAt", false);
            table.addColumn(RealmFieldType.INTEGER, "userMessagesUnread", false);
            table.addColumn(RealmFieldType.BOOLEAN, "bothReplied", false);
            table.addColumn(RealmFieldType.BOOLEAN, "campaignRead", false);
            // validateTable later requires both the search index and the primary key on
            // inboxItemGuid, so leaving out either makes the next validation fail.
            table.addSearchIndex(table.getColumnIndex("inboxItemGuid"));
            table.setPrimaryKey("inboxItemGuid");
            return table;
        }
        return transaction.getTable("class_PulRealmCardEntities");
    }

    /**
     * Checks an existing table against the layout initTable builds and throws
     * RealmMigrationNeededException, carrying the file path, at the first mismatch: missing table,
     * a column count other than 11, then for each field its presence, type and nullability, plus
     * primary key and search index for inboxItemGuid.
     */
    public static PulRealmCardEntitiesColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_PulRealmCardEntities")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The PulRealmCardEntities class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_PulRealmCardEntities");
        final long columnCount = table.getColumnCount();
        // The count must be exactly 11, so a file with one extra column fails here even when all
        // expected columns are present.
        if (columnCount != 11) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 11 but was " + columnCount);
        }
        // Collects name-to-type pairs for columns 0 to 10; the count check above guarantees these
        // indexes exist.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < 11; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability tests below use its indexes.
        final PulRealmCardEntitiesColumnInfo columnInfo = new PulRealmCardEntitiesColumnInfo(transaction.getPath(), table);

        // Each field goes through the same tests in order: the name is present, the stored type
        // matches (STRING for strings, INTEGER for long and int, BOOLEAN for boolean), and the
        // column is not nullable.
        if (!columnTypes.containsKey("inboxItemGuid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'inboxItemGuid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("inboxItemGuid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'inboxItemGuid' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.inboxItemGuidIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'inboxItemGuid' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'inboxItemGuid' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // The primary key must be the inboxItemGuid column itself; comparing indexes means a table
        // keyed on any other column fails.
        if (table.getPrimaryKey() != table.getColumnIndex("inboxItemGuid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'inboxItemGuid' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("inboxItemGuid"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'inboxItemGuid' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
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
        if (!columnTypes.containsKey("createdAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'createdAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // Both long fields and the int field userMessagesUnread are checked against INTEGER, since
        // initTable stores all three as INTEGER.
        if (columnTypes.get("createdAt") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'createdAt' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.createdAtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'createdAt' does support null values in the existing Realm file. Use corresponding boxed type for field 'createdAt' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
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
        if (!columnTypes.containsKey("expiryAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'expiryAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("expiryAt") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'expiryAt' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.expiryAtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'expiryAt' does support null values in the existing Realm file. Use corresponding boxed type for field 'expiryAt' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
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
        if (!columnTypes.containsKey("campaignRead")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'campaignRead' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("campaignRead") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'campaignRead' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.campaignReadIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'campaignRead' does support null values in the existing Realm file. Use corresponding boxed type for field 'campaignRead' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // The result carries the column indexes that the proxy constructor accepts.
        return columnInfo;
    }

    /**
     * The same name initTable and validateTable use: the model name with a class_ prefix.
     */
    public static String getTableName() {
        return "class_PulRealmCardEntities";
    }

    /**
     * Returns the shared unmodifiable list; any attempt to modify it throws
     * UnsupportedOperationException.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Turns one JSONObject into a stored row. With update true and a non-null inboxItemGuid, an
     * existing row with that key is reused; otherwise a new row is created. Then each key present
     * in the JSON is written through the proxy setters, and keys absent from the JSON leave their
     * column unchanged.
     */
    @SuppressWarnings("cast")
    public static com.obvora.internal.realmdatabase.PulRealmCardEntities createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.obvora.internal.realmdatabase.PulRealmCardEntities obj = null;
        if (update) {
            Table table = realm.getTable(com.obvora.internal.realmdatabase.PulRealmCardEntities.class);
            long pkColumnIndex = table.getPrimaryKey();
            // org.json's isNull is also true when the key is absent, so JSON without inboxItemGuid
            // skips the lookup and falls through to creating a row.
            if (!json.isNull("inboxItemGuid")) {
                // findFirstString gives -1 when no row holds this key; for example with update
                // true and key "a" already stored, the row for "a" is wrapped and only the fields
                // present in the JSON are overwritten.
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("inboxItemGuid"));
                if (rowIndex != -1L) {
                    // Wraps the found row in a fresh proxy with the schema's column info, then
                    // sets realm and row by hand, the same setup copyOrUpdate uses.
                    obj = new PulRealmCardEntitiesRealmProxy(realm.schema.getColumnInfo(com.obvora.internal.realmdatabase.PulRealmCardEntities.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // Reached when update is false, when inboxItemGuid is missing or null, or when no row
        // matched. A present key is passed to createObject, a JSON null is passed on as null, and
        // no key at all uses the createObject overload without a key value.
        if (obj == null) {
            if (json.has("inboxItemGuid")) {
                if (json.isNull("inboxItemGuid")) {
                    obj = (com.obvora.internal.realmdatabase.PulRealmCardEntities) realm.createObject(com.obvora.internal.realmdatabase.PulRealmCardEntities.class, null);
                } else {
                    obj = (com.obvora.internal.realmdatabase.PulRealmCardEntities) realm.createObject(com.obvora.internal.realmdatabase.PulRealmCardEntities.class, json.getString("inboxItemGuid"));
                }
            } else {
                obj = (com.obvora.internal.realmdatabase.PulRealmCardEntities) realm.createObject(com.obvora.internal.realmdatabase.PulRealmCardEntities.class);
            }
        }
        // inboxItemGuid is written again even on a row just created or matched with it; a JSON
        // null here reaches setInboxItemGuid(null), which throws IllegalArgumentException.
        if (json.has("inboxItemGuid")) {
            if (json.isNull("inboxItemGuid")) {
                obj.setInboxItemGuid(null);
            } else {
                obj.setInboxItemGuid((String) json.getString("inboxItemGuid"));
            }
        }
        // For the string fields guid, campaignGuid, frontArray and backArray a JSON null is handed
        // to the setter, whose own check throws; for the numeric and boolean fields the null is
        // caught here and throws directly, since their primitive setters have no null check.
        if (json.has("guid")) {
            if (json.isNull("guid")) {
                obj.setGuid(null);
            } else {
                obj.setGuid((String) json.getString("guid"));
            }
        }
        if (json.has("createdAt")) {
            if (json.isNull("createdAt")) {
                throw new IllegalArgumentException("Trying to set non-nullable field createdAt to null.");
            } else {
                obj.setCreatedAt((long) json.getLong("createdAt"));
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
        if (json.has("expiryAt")) {
            if (json.isNull("expiryAt")) {
                throw new IllegalArgumentException("Trying to set non-nullable field expiryAt to null.");
            } else {
                obj.setExpiryAt((long) json.getLong("expiryAt"));
            }
        }
        if (json.has("userMessagesUnread")) {
            if (json.isNull("userMessagesUnread")) {
                throw new IllegalArgumentException("Trying to set non-nullable field userMessagesUnread to null.");
            } else {
                // getInt reads the value as an int, which the setter then widens to the long
                // column.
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
        if (json.has("campaignRead")) {
            if (json.isNull("campaignRead")) {
                throw new IllegalArgumentException("Trying to set non-nullable field campaignRead to null.");
            } else {
                obj.setCampaignRead((boolean) json.getBoolean("campaignRead"));
            }
        }
        // The same managed object is returned whether the row was found or newly created; columns
        // whose keys were absent keep their stored or initial values.
        return obj;
    }

    /**
     * Reads one JSON object from a streaming reader into a new row. Unlike
     * createOrUpdateUsingJsonObject there is no update path: the row is created first with the
     * key-less createObject overload, then each recognized name is written as it is read, so key
     * order does not matter and a repeated name overwrites the earlier value.
     */
    @SuppressWarnings("cast")
    public static com.obvora.internal.realmdatabase.PulRealmCardEntities createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.obvora.internal.realmdatabase.PulRealmCardEntities obj = realm.createObject(com.obvora.internal.realmdatabase.PulRealmCardEntities.class);
        // The reader must be positioned at the start of an object; beginObject and endObject
        // bracket exactly one object, so on success the reader ends just past it.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("inboxItemGuid")) {
                // A null is consumed with skipValue before the setter call or the exception,
                // keeping the reader's position in step with the tokens.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setInboxItemGuid(null);
                } else {
                    obj.setInboxItemGuid((String) reader.nextString());
                }
            } else if (name.equals("guid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setGuid(null);
                } else {
                    obj.setGuid((String) reader.nextString());
                }
            } else if (name.equals("createdAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // After skipping the null, the exception stops the read midway: endObject is
                    // never reached, and fields read before this point have already been written
                    // to the created row.
                    throw new IllegalArgumentException("Trying to set non-nullable field createdAt to null.");
                } else {
                    obj.setCreatedAt((long) reader.nextLong());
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
            } else if (name.equals("expiryAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field expiryAt to null.");
                } else {
                    obj.setExpiryAt((long) reader.nextLong());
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
            } else if (name.equals("campaignRead")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field campaignRead to null.");
                } else {
                    obj.setCampaignRead((boolean) reader.nextBoolean());
                }
            } else {
                // Names not in the model are skipped together with their whole value, nested
                // objects and arrays included, so unknown JSON properties are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Puts a Java object into this Realm. An object already attached to a Realm with the same file
     * path is returned unchanged. With update true the object's inboxItemGuid is looked up: a
     * match is updated in place, no match falls back to copy, and the cache records the source
     * object against its managed result.
     */
    public static com.obvora.internal.realmdatabase.PulRealmCardEntities copyOrUpdate(Realm realm, com.obvora.internal.realmdatabase.PulRealmCardEntities object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // A detached object has a null realm and goes on to be stored; comparing paths means an
        // object from another Realm instance on the same file also counts as already stored.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        com.obvora.internal.realmdatabase.PulRealmCardEntities realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.obvora.internal.realmdatabase.PulRealmCardEntities.class);
            long pkColumnIndex = table.getPrimaryKey();
            // A null key is rejected only on the update path; with update false the null goes on
            // to copy, which passes it to createObject.
            if (object.getInboxItemGuid() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getInboxItemGuid());
            if (rowIndex != -1L) {
                realmObject = new PulRealmCardEntitiesRealmProxy(realm.schema.getColumnInfo(com.obvora.internal.realmdatabase.PulRealmCardEntities.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Cached before update runs, so the caller's map links the source object to its
                // managed row.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No stored row has this key, so the object is inserted as new through copy, which
                // still receives the original update flag.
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
     * Creates a row keyed by the source's inboxItemGuid, records it in the cache, then copies all
     * eleven properties through the proxy setters; a null in guid, campaignGuid, frontArray or
     * backArray makes the matching setter throw after the row already exists.
     */
    public static com.obvora.internal.realmdatabase.PulRealmCardEntities copy(Realm realm, com.obvora.internal.realmdatabase.PulRealmCardEntities newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        com.obvora.internal.realmdatabase.PulRealmCardEntities realmObject = realm.createObject(com.obvora.internal.realmdatabase.PulRealmCardEntities.class, ((PulRealmCardEntities)newObject).getInboxItemGuid());
        // Cached before the fields are copied, so the source maps to its row even while the copy
        // is in progress.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((PulRealmCardEntities) realmObject).setInboxItemGuid(((PulRealmCardEntities) newObject).getInboxItemGuid());
        ((PulRealmCardEntities) realmObject).setGuid(((PulRealmCardEntities) newObject).getGuid());
        ((PulRealmCardEntities) realmObject).setCreatedAt(((PulRealmCardEntities) newObject).getCreatedAt());
        ((PulRealmCardEntities) realmObject).setCampaignGuid(((PulRealmCardEntities) newObject).getCampaignGuid());
        ((PulRealmCardEntities) realmObject).setAllowReply(((PulRealmCardEntities) newObject).isAllowReply());
        ((PulRealmCardEntities) realmObject).setFrontArray(((PulRealmCardEntities) newObject).getFrontArray());
        ((PulRealmCardEntities) realmObject).setBackArray(((PulRealmCardEntities) newObject).getBackArray());
        ((PulRealmCardEntities) realmObject).setExpiryAt(((PulRealmCardEntities) newObject).getExpiryAt());
        ((PulRealmCardEntities) realmObject).setUserMessagesUnread(((PulRealmCardEntities) newObject).getUserMessagesUnread());
        ((PulRealmCardEntities) realmObject).setBothReplied(((PulRealmCardEntities) newObject).isBothReplied());
        ((PulRealmCardEntities) realmObject).setCampaignRead(((PulRealmCardEntities) newObject).isCampaignRead());
        return realmObject;
    }

    /**
     * Builds a plain PulRealmCardEntities holding the stored values, with no link to the Realm.
     * Every property here is a string, number or boolean, so depth only decides whether a copy is
     * made at all and the cache only decides which standalone object receives the values.
     */
    public static com.obvora.internal.realmdatabase.PulRealmCardEntities createDetachedCopy(com.obvora.internal.realmdatabase.PulRealmCardEntities realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // Returns null once currentDepth passes maxDepth; for example with maxDepth 0, a call at
        // depth 0 copies and a call at depth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<com.obvora.internal.realmdatabase.PulRealmCardEntities> cachedObject = (CacheData<com.obvora.internal.realmdatabase.PulRealmCardEntities>) (CacheData) cache.get(realmObject);
        com.obvora.internal.realmdatabase.PulRealmCardEntities standaloneObject;
        // Example: an object first copied at depth 2 and now met at depth 1 keeps the same
        // standalone instance, has its fields written again, and gets minDepth 1; met again at
        // depth 3 it is returned at once.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return cachedObject.object;
            } else {
                standaloneObject = cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            standaloneObject = new com.obvora.internal.realmdatabase.PulRealmCardEntities();
            // New copies are recorded against the managed object with the current depth as their
            // minimum depth.
            cache.put(realmObject, new CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        // All eleven values are read through the managed getters, each of which checks the Realm
        // before reading.
        standaloneObject.setInboxItemGuid(((PulRealmCardEntities) realmObject).getInboxItemGuid());
        standaloneObject.setGuid(((PulRealmCardEntities) realmObject).getGuid());
        standaloneObject.setCreatedAt(((PulRealmCardEntities) realmObject).getCreatedAt());
        standaloneObject.setCampaignGuid(((PulRealmCardEntities) realmObject).getCampaignGuid());
        standaloneObject.setAllowReply(((PulRealmCardEntities) realmObject).isAllowReply());
        standaloneObject.setFrontArray(((PulRealmCardEntities) realmObject).getFrontArray());
        standaloneObject.setBackArray(((PulRealmCardEntities) realmObject).getBackArray());
        standaloneObject.setExpiryAt(((PulRealmCardEntities) realmObject).getExpiryAt());
        standaloneObject.setUserMessagesUnread(((PulRealmCardEntities) realmObject).getUserMessagesUnread());
        standaloneObject.setBothReplied(((PulRealmCardEntities) realmObject).isBothReplied());
        standaloneObject.setCampaignRead(((PulRealmCardEntities) realmObject).isCampaignRead());
        return standaloneObject;
    }

    /**
     * Overwrites every property of the managed row except inboxItemGuid, which already equals the
     * source's key because copyOrUpdate found the row by it. As in copy, a null string property
     * makes its setter throw, leaving earlier fields already overwritten.
     */
    static com.obvora.internal.realmdatabase.PulRealmCardEntities update(Realm realm, com.obvora.internal.realmdatabase.PulRealmCardEntities realmObject, com.obvora.internal.realmdatabase.PulRealmCardEntities newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((PulRealmCardEntities) realmObject).setGuid(((PulRealmCardEntities) newObject).getGuid());
        ((PulRealmCardEntities) realmObject).setCreatedAt(((PulRealmCardEntities) newObject).getCreatedAt());
        ((PulRealmCardEntities) realmObject).setCampaignGuid(((PulRealmCardEntities) newObject).getCampaignGuid());
        ((PulRealmCardEntities) realmObject).setAllowReply(((PulRealmCardEntities) newObject).isAllowReply());
        ((PulRealmCardEntities) realmObject).setFrontArray(((PulRealmCardEntities) newObject).getFrontArray());
        ((PulRealmCardEntities) realmObject).setBackArray(((PulRealmCardEntities) newObject).getBackArray());
        ((PulRealmCardEntities) realmObject).setExpiryAt(((PulRealmCardEntities) newObject).getExpiryAt());
        ((PulRealmCardEntities) realmObject).setUserMessagesUnread(((PulRealmCardEntities) newObject).getUserMessagesUnread());
        ((PulRealmCardEntities) realmObject).setBothReplied(((PulRealmCardEntities) newObject).isBothReplied());
        ((PulRealmCardEntities) realmObject).setCampaignRead(((PulRealmCardEntities) newObject).isCampaignRead());
        return realmObject;
    }

    /**
     * Returns "Invalid object" when isValid() is false instead of calling getters on a row that
     * can no longer be read. Otherwise lists each property in FIELD_NAMES order, for example
     * PulRealmCardEntities = [{inboxItemGuid:a},{guid:b},{createdAt:5},...,{campaignRead:false}].
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("PulRealmCardEntities = [");
        stringBuilder.append("{inboxItemGuid:");
        stringBuilder.append(getInboxItemGuid());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{guid:");
        stringBuilder.append(getGuid());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdAt:");
        stringBuilder.append(getCreatedAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{campaignGuid:");
        stringBuilder.append(getCampaignGuid());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{allowReply:");
        stringBuilder.append(isAllowReply());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{frontArray:");
        stringBuilder.append(getFrontArray());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{backArray:");
        stringBuilder.append(getBackArray());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{expiryAt:");
        stringBuilder.append(getExpiryAt());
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
        stringBuilder.append("{campaignRead:");
        stringBuilder.append(isCampaignRead());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the identity of the stored row, not its values: Realm path, table name and row index,
     * the same three parts equals compares, so equal proxies get equal hashes while identical
     * values in different rows hash differently.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Starts at 17 and multiplies by 31 before adding each part, so the order of the parts
        // changes the result.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR of its high and low halves; for row 5 the high
        // half is 0, so this adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Only another instance of this exact proxy class can be equal; a plain PulRealmCardEntities
     * never equals a proxy, even with the same values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PulRealmCardEntitiesRealmProxy aPulRealmCardEntities = (PulRealmCardEntitiesRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aPulRealmCardEntities.realm.getPath();
        // Null-tolerant comparison: two null paths match, one null path against a non-null one
        // does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aPulRealmCardEntities.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same file and table but a different row index means a different record.
        if (row.getIndex() != aPulRealmCardEntities.row.getIndex()) return false;

        return true;
    }

}
