/*
 * Maps one Realm table of campaign records onto a Java model class: each of the 18 columns gets a
 * typed getter and setter that reads or writes the proxy's current row through precomputed column
 * indices. The static side of the class builds the table on first use (initTable) or checks that
 * an existing file matches the expected schema (validateTable), which also yields the column-index
 * holder every proxy instance needs. Objects enter the table from a JSONObject, from a streaming
 * JsonReader, or by copying a plain model instance, and the primary key "guid" decides whether an
 * existing row is updated or a new one is created. createDetachedCopy goes the other way and
 * copies a row into an unmanaged model object. Identity (equals and hashCode) follows the Realm
 * path, table name and row index rather than field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.obvora.internal.realmdatabase.PulRealmCampaignEntities;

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
 * Every accessor overrides the model's plain field access and goes through the inherited realm and
 * row fields, so an instance is only usable once both are set, as the static factory methods below
 * do right after construction.
 */
public class PulRealmCampaignEntitiesRealmProxy extends com.obvora.internal.realmdatabase.PulRealmCampaignEntities
        implements RealmObjectProxy {

    /**
     * Resolves the position of each named column in the current table once, so accessors can use a
     * fixed long index instead of looking a column up by name on every read or write.
     */
    static final class PulRealmCampaignEntitiesColumnInfo extends ColumnInfo {

        /**
         * One index per model field, in the same order as the columns that initTable adds; each
         * value is the position of that column in the table passed to the constructor.
         */
        public final long guidIndex;
        public final long adminAvatarUrlIndex;
        public final long allowReplyIndex;
        public final long expiryAtIndex;
        public final long nameIndex;
        public final long previewIndex;
        public final long previewImageUrlIndex;
        public final long subjectIndex;
        public final long typeIndex;
        public final long companyNameIndex;
        public final long appNameIndex;
        public final long adminDisplayNameIndex;
        public final long createdAtIndex;
        public final long messagesUnreadIndex;
        public final long messagesReadIndex;
        public final long lastMessageAtIndex;
        public final long talkGuidIndex;
        public final long campaignContentIndex;

        /**
         * Fills every index field and mirrors it into a name-keyed map, so code that works by
         * field name and code that uses these fields see the same position for a column.
         */
        PulRealmCampaignEntitiesColumnInfo(String path, Table table) {
            // Sized for the 18 columns this class knows about, so the map does not have to grow
            // while it is filled.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(18);
            // Each lookup is tied to the Realm path and the class name "PulRealmCampaignEntities",
            // which are the same for all 18 calls; only the column name changes from line to line.
            this.guidIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "guid");
            indicesMap.put("guid", this.guidIndex);
            this.adminAvatarUrlIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "adminAvatarUrl");
            indicesMap.put("adminAvatarUrl", this.adminAvatarUrlIndex);
            this.allowReplyIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "allowReply");
            indicesMap.put("allowReply", this.allowReplyIndex);
            this.expiryAtIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "expiryAt");
            indicesMap.put("expiryAt", this.expiryAtIndex);
            this.nameIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "name");
            indicesMap.put("name", this.nameIndex);
            this.previewIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "preview");
            indicesMap.put("preview", this.previewIndex);
            this.previewImageUrlIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "previewImageUrl");
            indicesMap.put("previewImageUrl", this.previewImageUrlIndex);
            this.subjectIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "subject");
            indicesMap.put("subject", this.subjectIndex);
            this.typeIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "type");
            indicesMap.put("type", this.typeIndex);
            this.companyNameIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "companyName");
            indicesMap.put("companyName", this.companyNameIndex);
            this.appNameIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "appName");
            indicesMap.put("appName", this.appNameIndex);
            this.adminDisplayNameIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "adminDisplayName");
            indicesMap.put("adminDisplayName", this.adminDisplayNameIndex);
            this.createdAtIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "createdAt");
            indicesMap.put("createdAt", this.createdAtIndex);
            this.messagesUnreadIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "messagesUnread");
            indicesMap.put("messagesUnread", this.messagesUnreadIndex);
            this.messagesReadIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "messagesRead");
            indicesMap.put("messagesRead", this.messagesReadIndex);
            this.lastMessageAtIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "lastMessageAt");
            indicesMap.put("lastMessageAt", this.lastMessageAtIndex);
            this.talkGuidIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "talkGuid");
            indicesMap.put("talkGuid", this.talkGuidIndex);
            this.campaignContentIndex = getValidColumnIndex(path, table, "PulRealmCampaignEntities", "campaignContent");
            indicesMap.put("campaignContent", this.campaignContentIndex);

            // Hands the completed name-to-index map to the ColumnInfo base class, and only after
            // all 18 entries are in it, so the base class never sees a partial map.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared column positions for this proxy, produced by validateTable; the constructor casts
     * whatever ColumnInfo it is given to this subclass, so passing column info for another class
     * fails at construction.
     */
    private final PulRealmCampaignEntitiesColumnInfo columnInfo;
    /**
     * Names of all persisted fields in declaration order; it is built once in the static block and
     * wrapped as unmodifiable, so callers of getFieldNames cannot change the class's field list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // The order here matches the order of addColumn calls in initTable and of the index fields
        // above, which keeps the three lists easy to compare when a field is added or removed.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("guid");
        fieldNames.add("adminAvatarUrl");
        fieldNames.add("allowReply");
        fieldNames.add("expiryAt");
        fieldNames.add("name");
        fieldNames.add("preview");
        fieldNames.add("previewImageUrl");
        fieldNames.add("subject");
        fieldNames.add("type");
        fieldNames.add("companyName");
        fieldNames.add("appName");
        fieldNames.add("adminDisplayName");
        fieldNames.add("createdAt");
        fieldNames.add("messagesUnread");
        fieldNames.add("messagesRead");
        fieldNames.add("lastMessageAt");
        fieldNames.add("talkGuid");
        fieldNames.add("campaignContent");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The proxy is not tied to a row yet; the factory methods set realm and row right after
     * calling this, and accessors used before that point would have no row to work on.
     */
    PulRealmCampaignEntitiesRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (PulRealmCampaignEntitiesColumnInfo) columnInfo;
    }

    /**
     * Each getter follows the same pattern: it first checks the owning Realm through checkIfValid,
     * then reads the column at its cached index from the current row.
     */
    @SuppressWarnings("cast")
    public String getGuid() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.guidIndex);
    }

    /**
     * String setters refuse null before touching the row because every string column is created
     * non-nullable in initTable, so the check gives a clear message naming the field.
     */
    public void setGuid(String value) {
        realm.checkIfValid();
        if (value == null) { throw new IllegalArgumentException("Trying to set non-nullable field guid to null."); }
        // Writes straight into the row at the cached index; there is no separate in-memory copy of
        // the value in this proxy.
        row.setString(columnInfo.guidIndex, value);
    }

    @SuppressWarnings("cast")
    public String getAdminAvatarUrl() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.adminAvatarUrlIndex);
    }

    public void setAdminAvatarUrl(String value) {
        realm.checkIfValid();
        if (value == null) { throw new IllegalArgumentException("Trying to set non-nullable field adminAvatarUrl to null."); }
        row.setString(columnInfo.adminAvatarUrlIndex, value);
    }

    /**
     * Boolean columns have no null check in their setter because a primitive boolean cannot be
     * null.
     */
    @SuppressWarnings("cast")
    public boolean isAllowReply() {
        realm.checkIfValid();
        // The cast to boolean does not change the value; the same kind of cast appears in every
        // typed getter here.
        return (boolean) row.getBoolean(columnInfo.allowReplyIndex);
    }

    public void setAllowReply(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.allowReplyIndex, value);
    }

    @SuppressWarnings("cast")
    public long getExpiryAt() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.expiryAtIndex);
    }

    /**
     * Long setters write the value unchanged; primitive longs need no null check.
     */
    public void setExpiryAt(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.expiryAtIndex, value);
    }

    @SuppressWarnings("cast")
    public String getName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.nameIndex);
    }

    public void setName(String value) {
        realm.checkIfValid();
        if (value == null) { throw new IllegalArgumentException("Trying to set non-nullable field name to null."); }
        row.setString(columnInfo.nameIndex, value);
    }

    @SuppressWarnings("cast")
    public String getPreview() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.previewIndex);
    }

    public void setPreview(String value) {
        realm.checkIfValid();
        if (value == null) { throw new IllegalArgumentException("Trying to set non-nullable field preview to null."); }
        row.setString(columnInfo.previewIndex, value);
    }

    @SuppressWarnings("cast")
    public String getPreviewImageUrl() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.previewImageUrlIndex);
    }

    public void setPreviewImageUrl(String value) {
        realm.checkIfValid();
        if (value == null) { throw new IllegalArgumentException("Trying to set non-nullable field previewImageUrl to null."); }
        row.setString(columnInfo.previewImageUrlIndex, value);
    }

    @SuppressWarnings("cast")
    public String getSubject() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.subjectIndex);
    }

    public void setSubject(String value) {
        realm.checkIfValid();
        if (value == null) { throw new IllegalArgumentException("Trying to set non-nullable field subject to null."); }
        row.setString(columnInfo.subjectIndex, value);
    }

    @SuppressWarnings("cast")
    public String getType() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.typeIndex);
    }

    public void setType(String value) {
        realm.checkIfValid();
        if (value == null) { throw new IllegalArgumentException("Trying to set non-nullable field type to null."); }
        row.setString(columnInfo.typeIndex, value);
    }

    @SuppressWarnings("cast")
    public String getCompanyName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.companyNameIndex);
    }

    public void setCompanyName(String value) {
        realm.checkIfValid();
        if (value == null) { throw new IllegalArgumentException("Trying to set non-nullable field companyName to null."); }
        row.setString(columnInfo.companyNameIndex, value);
    }

    @SuppressWarnings("cast")
    public String getAppName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.appNameIndex);
    }

    public void setAppName(String value) {
        realm.checkIfValid();
        if (value == null) { throw new IllegalArgumentException("Trying to set non-nullable field appName to null."); }
        row.setString(columnInfo.appNameIndex, value);
    }

    /**
     * This field is stored as a BOOLEAN column, as initTable and validateTable both require, so
     * its getter and setter take and return a boolean.
     */
    @SuppressWarnings("cast")
    public boolean isAdminDisplayName() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.adminDisplayNameIndex);
    }

    public void setAdminDisplayName(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.adminDisplayNameIndex, value);
    }

    @SuppressWarnings("cast")
    public long getCreatedAt() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.createdAtIndex);
    }

    public void setCreatedAt(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.createdAtIndex, value);
    }

    /**
     * The column holds a 64-bit integer, and the int cast keeps only the low 32 bits: a stored
     * value of 4294967297 (2 to the power 32 plus 1) would read back as 1.
     */
    @SuppressWarnings("cast")
    public int getMessagesUnread() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.messagesUnreadIndex);
    }

    public void setMessagesUnread(int value) {
        realm.checkIfValid();
        // Widening to long is lossless, so every int written here reads back unchanged through
        // getMessagesUnread.
        row.setLong(columnInfo.messagesUnreadIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public boolean isMessagesRead() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.messagesReadIndex);
    }

    public void setMessagesRead(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.messagesReadIndex, value);
    }

    @SuppressWarnings("cast")
    public long getLastMessageAt() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.lastMessageAtIndex);
    }

    public void setLastMessageAt(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.lastMessageAtIndex, value);
    }

    @SuppressWarnings("cast")
    public String getTalkGuid() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.talkGuidIndex);
    }

    public void setTalkGuid(String value) {
        realm.checkIfValid();
        if (value == null) { throw new IllegalArgumentException("Trying to set non-nullable field talkGuid to null."); }
        row.setString(columnInfo.talkGuidIndex, value);
    }

    @SuppressWarnings("cast")
    public String getCampaignContent() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.campaignContentIndex);
    }

    public void setCampaignContent(String value) {
        realm.checkIfValid();
        if (value == null) { throw new IllegalArgumentException("Trying to set non-nullable field campaignContent to null."); }
        row.setString(columnInfo.campaignContentIndex, value);
    }

    /**
     * Creates the table and its schema only when the transaction does not have it yet; an existing
     * table is returned as it is, and checking its shape is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        // Both branches end with getTable on the same name; in the first branch the table has just
        // come into existence and still has no columns, so the schema is added right away.
        if (!transaction.hasTable("class_PulRealmCampaignEntities")) {
            table = transaction.getTable("class_PulRealmCampaignEntities");
            // The third argument false makes each column non-nullable, which is why the string
            // setters throw on null and why validateTable rejects nullable columns later.
            table.addColumn(RealmFieldType.STRING, "guid", false);
            table.addColumn(RealmFieldType.STRING, "adminAvatarUrl", false);
            table.addColumn(RealmFieldType.BOOLEAN, "allowReply", false);
            table.addColumn(RealmFieldType.INTEGER, "expiryAt", false);
            table.addColumn(RealmFieldType.STRING, "name", false);
            table.addColumn(RealmFieldType.STRING, "preview", false);
            table.addColumn(RealmFieldType.STRING, "previewImageUrl", false);
            table.addColumn(RealmFieldType.STRING, "subject", false);
            table.addColumn(RealmFieldType.STRING, "type", false);
            table.addColumn(RealmFieldType.STRING, "companyName", false);
            table.addColumn(RealmFieldType.STRING, "appName", false);
            table.addColumn(RealmFieldType.BOOLEAN, "adminDisplayName", false);
            table.addColumn(RealmFieldType.INTEGER, "createdAt", false);
            table.addColumn(RealmFieldType.INTEGER, "messagesUnread", false);
            table.addColumn(RealmFieldType.BOOLEAN, "messagesRead", false);
            table.addColumn(RealmFieldType.INTEGER, "lastMessageAt", false);
            table.addColumn(RealmFieldType.STRING, "talkGuid", false);
            table.addColumn(RealmFieldType.STRING, "campaignContent", false);
            // The search index is added before guid is made the primary key, and validateTable
            // later requires both to be present on the guid column.
            table.addSearchIndex(table.getColumnIndex("guid"));
            table.setPrimaryKey("guid");
        } else {
            table = transaction.getTable("class_PulRealmCampaignEntities");
        }
        return table;
    }

    /**
     * Checks an existing table against the 18 fields this class expects and throws
     * RealmMigrationNeededException, carrying the Realm path, at the first mismatch; on success it
     * returns the column indices that proxies are built with.
     */
    public static PulRealmCampaignEntitiesColumnInfo validateTable(ImplicitTransaction transaction) {
        // A missing table means the file was written without this class, so no column checks are
        // attempted.
        if (!transaction.hasTable("class_PulRealmCampaignEntities")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The PulRealmCampaignEntities class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_PulRealmCampaignEntities");
        final long columnCount = table.getColumnCount();
        // The count is checked before any name: a table with all 18 expected columns plus one
        // extra has 19 and still fails here.
        if (columnCount != 18) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 18 but was " + columnCount);
        }
        // Builds a name-to-type map once, so each field's check below is a map lookup instead of a
        // scan over the columns.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column info is built before the per-field checks because the nullability checks below
        // need the resolved column indices it holds.
        final PulRealmCampaignEntitiesColumnInfo columnInfo = new PulRealmCampaignEntitiesColumnInfo(transaction.getPath(), table);

        // The primary key field gets five checks in order: present, STRING type, not nullable,
        // marked as the table's primary key, and carrying a search index.
        if (!columnTypes.containsKey("guid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'guid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("guid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'guid' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.guidIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'guid' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'guid' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // getPrimaryKey returns a column index, so this compares the primary key's position with
        // the position of the guid column.
        if (table.getPrimaryKey() != table.getColumnIndex("guid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'guid' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("guid"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'guid' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // Every other field gets three checks in order: the column exists, it has the expected
        // type, and it is not nullable.
        if (!columnTypes.containsKey("adminAvatarUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'adminAvatarUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("adminAvatarUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'adminAvatarUrl' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.adminAvatarUrlIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'adminAvatarUrl' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'adminAvatarUrl' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // For primitive fields the nullable-column message points to a boxed type instead of
        // @Required, since a primitive Java field cannot hold null.
        if (!columnTypes.containsKey("allowReply")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'allowReply' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("allowReply") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'allowReply' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.allowReplyIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'allowReply' does support null values in the existing Realm file. Use corresponding boxed type for field 'allowReply' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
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
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'name' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'name' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("preview")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'preview' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("preview") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'preview' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.previewIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'preview' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'preview' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("previewImageUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'previewImageUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("previewImageUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'previewImageUrl' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.previewImageUrlIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'previewImageUrl' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'previewImageUrl' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("subject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'subject' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("subject") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'subject' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.subjectIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'subject' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'subject' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("type")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'type' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("type") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'type' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.typeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'type' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'type' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("companyName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'companyName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("companyName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'companyName' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.companyNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'companyName' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'companyName' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("appName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'appName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("appName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'appName' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.appNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'appName' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'appName' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("adminDisplayName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'adminDisplayName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("adminDisplayName") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'adminDisplayName' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.adminDisplayNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'adminDisplayName' does support null values in the existing Realm file. Use corresponding boxed type for field 'adminDisplayName' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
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
        // Stored as INTEGER although the Java field is an int; the getter narrows the stored long
        // when reading it back.
        if (!columnTypes.containsKey("messagesUnread")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'messagesUnread' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("messagesUnread") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'messagesUnread' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.messagesUnreadIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'messagesUnread' does support null values in the existing Realm file. Use corresponding boxed type for field 'messagesUnread' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("messagesRead")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'messagesRead' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("messagesRead") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'messagesRead' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.messagesReadIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'messagesRead' does support null values in the existing Realm file. Use corresponding boxed type for field 'messagesRead' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("lastMessageAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lastMessageAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastMessageAt") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'lastMessageAt' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.lastMessageAtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'lastMessageAt' does support null values in the existing Realm file. Use corresponding boxed type for field 'lastMessageAt' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("talkGuid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'talkGuid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("talkGuid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'talkGuid' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.talkGuidIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'talkGuid' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'talkGuid' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // This is the last of the 18 checks; a table that passes all of them is treated as
        // matching this class.
        if (!columnTypes.containsKey("campaignContent")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'campaignContent' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("campaignContent") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'campaignContent' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.campaignContentIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'campaignContent' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'campaignContent' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // The returned indices come from the same table that was just checked, so they stay valid
        // for proxies of this class while that schema is unchanged.
        return columnInfo;
    }

    /**
     * The same "class_" prefixed name is used as a literal in initTable and validateTable, so a
     * change here has to be made there too.
     */
    public static String getTableName() {
        return "class_PulRealmCampaignEntities";
    }

    /**
     * Returns the shared unmodifiable list itself, not a new list, on every call.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Writes the values found in a JSONObject into a row and returns the proxy: with update true
     * an existing row whose guid matches is reused, otherwise a new row is created. Keys missing
     * from the JSON leave those columns untouched.
     */
    @SuppressWarnings("cast")
    public static com.obvora.internal.realmdatabase.PulRealmCampaignEntities createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.obvora.internal.realmdatabase.PulRealmCampaignEntities obj = null;
        // Only the update path searches for a row; with update false a new row is always created,
        // even when the guid already exists in the table.
        if (update) {
            Table table = realm.getTable(com.obvora.internal.realmdatabase.PulRealmCampaignEntities.class);
            long pkColumnIndex = table.getPrimaryKey();
            // An explicit null guid skips the lookup, so control falls through to the creation
            // branch below.
            if (!json.isNull("guid")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("guid"));
                // findFirstString signals no match with -1; for example a guid absent from the
                // table gives -1 here, obj stays null and a new row is created below.
                if (rowIndex != -1L) {
                    // The proxy is built directly and bound to the found row through
                    // getUncheckedRow instead of going through createObject, because the row
                    // already exists.
                    obj = new PulRealmCampaignEntitiesRealmProxy(realm.schema.getColumnInfo(com.obvora.internal.realmdatabase.PulRealmCampaignEntities.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // Reached when update is false, when the guid was null or absent, or when no row matched.
        if (obj == null) {
            // When the JSON carries a guid its value is passed as the primary key at creation;
            // when the key is absent the no-argument createObject is used instead.
            if (json.has("guid")) {
                if (json.isNull("guid")) {
                    obj = realm.createObject(com.obvora.internal.realmdatabase.PulRealmCampaignEntities.class, null);
                } else {
                    obj = realm.createObject(com.obvora.internal.realmdatabase.PulRealmCampaignEntities.class, json.getString("guid"));
                }
            } else {
                obj = realm.createObject(com.obvora.internal.realmdatabase.PulRealmCampaignEntities.class);
            }
        }
        // The guid is written again after creation; for a row found by that same guid this writes
        // the value it already holds.
        if (json.has("guid")) {
            if (json.isNull("guid")) {
                obj.setGuid(null);
            } else {
                obj.setGuid((String) json.getString("guid"));
            }
        }
        // For string fields a JSON null is passed on to the setter, which throws
        // IllegalArgumentException because the column is non-nullable.
        if (json.has("adminAvatarUrl")) {
            if (json.isNull("adminAvatarUrl")) {
                obj.setAdminAvatarUrl(null);
            } else {
                obj.setAdminAvatarUrl((String) json.getString("adminAvatarUrl"));
            }
        }
        // For primitive fields a JSON null throws here directly, since there is no null to pass to
        // a primitive setter.
        if (json.has("allowReply")) {
            if (json.isNull("allowReply")) {
                throw new IllegalArgumentException("Trying to set non-nullable field allowReply to null.");
            } else {
                obj.setAllowReply((boolean) json.getBoolean("allowReply"));
            }
        }
        // getLong reads the value through JSONObject's number conversion before it is stored
        // unchanged in the 64-bit column.
        if (json.has("expiryAt")) {
            if (json.isNull("expiryAt")) {
                throw new IllegalArgumentException("Trying to set non-nullable field expiryAt to null.");
            } else {
                obj.setExpiryAt((long) json.getLong("expiryAt"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                obj.setName(null);
            } else {
                obj.setName((String) json.getString("name"));
            }
        }
        if (json.has("preview")) {
            if (json.isNull("preview")) {
                obj.setPreview(null);
            } else {
                obj.setPreview((String) json.getString("preview"));
            }
        }
        if (json.has("previewImageUrl")) {
            if (json.isNull("previewImageUrl")) {
                obj.setPreviewImageUrl(null);
            } else {
                obj.setPreviewImageUrl((String) json.getString("previewImageUrl"));
            }
        }
        if (json.has("subject")) {
            if (json.isNull("subject")) {
                obj.setSubject(null);
            } else {
                obj.setSubject((String) json.getString("subject"));
            }
        }
        if (json.has("type")) {
            if (json.isNull("type")) {
                obj.setType(null);
            } else {
                obj.setType((String) json.getString("type"));
            }
        }
        if (json.has("companyName")) {
            if (json.isNull("companyName")) {
                obj.setCompanyName(null);
            } else {
                obj.setCompanyName((String) json.getString("companyName"));
            }
        }
        if (json.has("appName")) {
            if (json.isNull("appName")) {
                obj.setAppName(null);
            } else {
                obj.setAppName((String) json.getString("appName"));
            }
        }
        if (json.has("adminDisplayName")) {
            if (json.isNull("adminDisplayName")) {
                throw new IllegalArgumentException("Trying to set non-nullable field adminDisplayName to null.");
            } else {
                obj.setAdminDisplayName((boolean) json.getBoolean("adminDisplayName"));
            }
        }
        if (json.has("createdAt")) {
            if (json.isNull("createdAt")) {
                throw new IllegalArgumentException("Trying to set non-nullable field createdAt to null.");
            } else {
                obj.setCreatedAt((long) json.getLong("createdAt"));
            }
        }
        // getInt reads an int, and setMessagesUnread widens it to long when it is stored.
        if (json.has("messagesUnread")) {
            if (json.isNull("messagesUnread")) {
                throw new IllegalArgumentException("Trying to set non-nullable field messagesUnread to null.");
            } else {
                obj.setMessagesUnread((int) json.getInt("messagesUnread"));
            }
        }
        if (json.has("messagesRead")) {
            if (json.isNull("messagesRead")) {
                throw new IllegalArgumentException("Trying to set non-nullable field messagesRead to null.");
            } else {
                obj.setMessagesRead((boolean) json.getBoolean("messagesRead"));
            }
        }
        if (json.has("lastMessageAt")) {
            if (json.isNull("lastMessageAt")) {
                throw new IllegalArgumentException("Trying to set non-nullable field lastMessageAt to null.");
            } else {
                obj.setLastMessageAt((long) json.getLong("lastMessageAt"));
            }
        }
        if (json.has("talkGuid")) {
            if (json.isNull("talkGuid")) {
                obj.setTalkGuid(null);
            } else {
                obj.setTalkGuid((String) json.getString("talkGuid"));
            }
        }
        if (json.has("campaignContent")) {
            if (json.isNull("campaignContent")) {
                obj.setCampaignContent(null);
            } else {
                obj.setCampaignContent((String) json.getString("campaignContent"));
            }
        }
        // Fields set before an exception thrown by a later field stay written to the row; nothing
        // in this method undoes them.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a newly created row; unlike the JSONObject path it
     * never looks up an existing row and always creates one through the no-argument createObject.
     */
    @SuppressWarnings("cast")
    public static com.obvora.internal.realmdatabase.PulRealmCampaignEntities createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The row exists before any token is read, so the guid, if the stream has one, is written
        // afterwards like any other field.
        com.obvora.internal.realmdatabase.PulRealmCampaignEntities obj = realm.createObject(com.obvora.internal.realmdatabase.PulRealmCampaignEntities.class);

        // Consumes the opening brace; the loop then handles name-value pairs in whatever order the
        // stream gives them.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("guid")) {
                // A null token is consumed with skipValue before the setter call or the throw, so
                // the reader's position is past the value in either case.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setGuid(null);
                } else {
                    obj.setGuid((String) reader.nextString());
                }
            } else if (name.equals("adminAvatarUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAdminAvatarUrl(null);
                } else {
                    obj.setAdminAvatarUrl((String) reader.nextString());
                }
            } else if (name.equals("allowReply")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field allowReply to null.");
                } else {
                    obj.setAllowReply((boolean) reader.nextBoolean());
                }
            } else if (name.equals("expiryAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field expiryAt to null.");
                } else {
                    // nextLong reads the token as a 64-bit number, matching the INTEGER column.
                    obj.setExpiryAt((long) reader.nextLong());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setName(null);
                } else {
                    obj.setName((String) reader.nextString());
                }
            } else if (name.equals("preview")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setPreview(null);
                } else {
                    obj.setPreview((String) reader.nextString());
                }
            } else if (name.equals("previewImageUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setPreviewImageUrl(null);
                } else {
                    obj.setPreviewImageUrl((String) reader.nextString());
                }
            } else if (name.equals("subject")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSubject(null);
                } else {
                    obj.setSubject((String) reader.nextString());
                }
            } else if (name.equals("type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setType(null);
                } else {
                    obj.setType((String) reader.nextString());
                }
            } else if (name.equals("companyName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCompanyName(null);
                } else {
                    obj.setCompanyName((String) reader.nextString());
                }
            } else if (name.equals("appName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAppName(null);
                } else {
                    obj.setAppName((String) reader.nextString());
                }
            } else if (name.equals("adminDisplayName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field adminDisplayName to null.");
                } else {
                    obj.setAdminDisplayName((boolean) reader.nextBoolean());
                }
            } else if (name.equals("createdAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field createdAt to null.");
                } else {
                    obj.setCreatedAt((long) reader.nextLong());
                }
            } else if (name.equals("messagesUnread")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field messagesUnread to null.");
                } else {
                    // nextInt reads an int, so the value written to messagesUnread is bounded by
                    // the int range before it is widened for storage.
                    obj.setMessagesUnread((int) reader.nextInt());
                }
            } else if (name.equals("messagesRead")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field messagesRead to null.");
                } else {
                    obj.setMessagesRead((boolean) reader.nextBoolean());
                }
            } else if (name.equals("lastMessageAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field lastMessageAt to null.");
                } else {
                    obj.setLastMessageAt((long) reader.nextLong());
                }
            } else if (name.equals("talkGuid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setTalkGuid(null);
                } else {
                    obj.setTalkGuid((String) reader.nextString());
                }
            } else if (name.equals("campaignContent")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCampaignContent(null);
                } else {
                    obj.setCampaignContent((String) reader.nextString());
                }
            } else {
                // Keys not matching any field are skipped together with their whole value, so
                // extra properties in the input are ignored.
                reader.skipValue();
            }
        }
        // Consumes the closing brace; it is reached only after every pair has been read without an
        // exception.
        reader.endObject();
        return obj;
    }

    /**
     * Brings a model instance into this Realm: an instance already bound to a Realm with the same
     * path is returned as is; otherwise, when update is true and a row with the same guid exists,
     * that row is overwritten, and in every other case a new row is copied from the instance.
     */
    public static com.obvora.internal.realmdatabase.PulRealmCampaignEntities copyOrUpdate(Realm realm, com.obvora.internal.realmdatabase.PulRealmCampaignEntities object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Comparing paths means an object owned by another open instance of the same file counts
        // as already managed here and is returned without copying.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        com.obvora.internal.realmdatabase.PulRealmCampaignEntities realmObject = null;
        // canUpdate starts as the caller's choice and is cleared below when no row has the guid,
        // so the final branch picks between update and copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.obvora.internal.realmdatabase.PulRealmCampaignEntities.class);
            long pkColumnIndex = table.getPrimaryKey();
            // The primary key is required for the lookup; a null guid throws before the table is
            // searched.
            if (object.getGuid() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getGuid());
            if (rowIndex != -1L) {
                realmObject = new PulRealmCampaignEntitiesRealmProxy(realm.schema.getColumnInfo(com.obvora.internal.realmdatabase.PulRealmCampaignEntities.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The cache records that this source object now maps to the found row, so callers
                // sharing the cache can reuse that mapping.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // Not finding the guid turns the update into a plain copy, which creates a new row
                // with that key.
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
     * Creates a new row with the source's guid as its primary key and copies all 18 field values
     * into it.
     */
    public static com.obvora.internal.realmdatabase.PulRealmCampaignEntities copy(Realm realm, com.obvora.internal.realmdatabase.PulRealmCampaignEntities newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        com.obvora.internal.realmdatabase.PulRealmCampaignEntities realmObject = realm.createObject(com.obvora.internal.realmdatabase.PulRealmCampaignEntities.class, newObject.getGuid());
        // The mapping is stored before fields are copied, so the cache already holds the new row
        // while its fields are being filled.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // Writes the guid again after creation; it is the same value just used as the primary key.
        realmObject.setGuid(newObject.getGuid());
        realmObject.setAdminAvatarUrl(newObject.getAdminAvatarUrl());
        // Each value is read through the source's getters, so a source that is itself a proxy is
        // read from its own row.
        realmObject.setAllowReply(newObject.isAllowReply());
        realmObject.setExpiryAt(newObject.getExpiryAt());
        realmObject.setName(newObject.getName());
        realmObject.setPreview(newObject.getPreview());
        realmObject.setPreviewImageUrl(newObject.getPreviewImageUrl());
        realmObject.setSubject(newObject.getSubject());
        realmObject.setType(newObject.getType());
        realmObject.setCompanyName(newObject.getCompanyName());
        realmObject.setAppName(newObject.getAppName());
        realmObject.setAdminDisplayName(newObject.isAdminDisplayName());
        realmObject.setCreatedAt(newObject.getCreatedAt());
        realmObject.setMessagesUnread(newObject.getMessagesUnread());
        realmObject.setMessagesRead(newObject.isMessagesRead());
        realmObject.setLastMessageAt(newObject.getLastMessageAt());
        realmObject.setTalkGuid(newObject.getTalkGuid());
        realmObject.setCampaignContent(newObject.getCampaignContent());
        return realmObject;
    }

    /**
     * Copies a row into an unmanaged model instance that is not bound to any Realm; the cache and
     * depth values let one object reached along several paths turn into a single copy.
     */
    public static com.obvora.internal.realmdatabase.PulRealmCampaignEntities createDetachedCopy(com.obvora.internal.realmdatabase.PulRealmCampaignEntities realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // A null input or a depth past maxDepth returns null, so with maxDepth 0 only a call at
        // depth 0 produces a copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache is keyed by the managed object, so asking twice for the same row returns the
        // same unmanaged instance.
        CacheData<com.obvora.internal.realmdatabase.PulRealmCampaignEntities> cachedObject = (CacheData) cache.get(realmObject);
        com.obvora.internal.realmdatabase.PulRealmCampaignEntities standaloneObject;
        if (cachedObject != null) {
            // A cached copy made at the same or a lower depth is returned as it is; for example a
            // copy cached at depth 1 is returned to a request at depth 2, while a request at depth
            // 0 refills that copy and lowers its recorded depth to 0.
            if (currentDepth >= cachedObject.minDepth) {
                return cachedObject.object;
            }
            standaloneObject = cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // A new unmanaged instance is built with the model's own constructor and cached with
            // the current depth before its fields are filled.
            standaloneObject = new com.obvora.internal.realmdatabase.PulRealmCampaignEntities();
            cache.put(realmObject, new CacheData(currentDepth, standaloneObject));
        }
        // All 18 values are read from the managed object here, so the copy reflects the row at the
        // time of this call and does not follow later changes to it.
        standaloneObject.setGuid(realmObject.getGuid());
        standaloneObject.setAdminAvatarUrl(realmObject.getAdminAvatarUrl());
        standaloneObject.setAllowReply(realmObject.isAllowReply());
        standaloneObject.setExpiryAt(realmObject.getExpiryAt());
        standaloneObject.setName(realmObject.getName());
        standaloneObject.setPreview(realmObject.getPreview());
        standaloneObject.setPreviewImageUrl(realmObject.getPreviewImageUrl());
        standaloneObject.setSubject(realmObject.getSubject());
        standaloneObject.setType(realmObject.getType());
        standaloneObject.setCompanyName(realmObject.getCompanyName());
        standaloneObject.setAppName(realmObject.getAppName());
        standaloneObject.setAdminDisplayName(realmObject.isAdminDisplayName());
        standaloneObject.setCreatedAt(realmObject.getCreatedAt());
        standaloneObject.setMessagesUnread(realmObject.getMessagesUnread());
        standaloneObject.setMessagesRead(realmObject.isMessagesRead());
        standaloneObject.setLastMessageAt(realmObject.getLastMessageAt());
        standaloneObject.setTalkGuid(realmObject.getTalkGuid());
        standaloneObject.setCampaignContent(realmObject.getCampaignContent());
        return standaloneObject;
    }

    /**
     * Overwrites every field of an existing row except guid, since the row was found by that value
     * and it already matches the source.
     */
    static com.obvora.internal.realmdatabase.PulRealmCampaignEntities update(Realm realm, com.obvora.internal.realmdatabase.PulRealmCampaignEntities realmObject, com.obvora.internal.realmdatabase.PulRealmCampaignEntities newObject, Map<RealmObject, RealmObjectProxy> cache) {
        // Values are read from newObject's getters and written through the proxy's setters, so a
        // null string on the source throws IllegalArgumentException here.
        realmObject.setAdminAvatarUrl(newObject.getAdminAvatarUrl());
        realmObject.setAllowReply(newObject.isAllowReply());
        realmObject.setExpiryAt(newObject.getExpiryAt());
        realmObject.setName(newObject.getName());
        realmObject.setPreview(newObject.getPreview());
        realmObject.setPreviewImageUrl(newObject.getPreviewImageUrl());
        realmObject.setSubject(newObject.getSubject());
        realmObject.setType(newObject.getType());
        realmObject.setCompanyName(newObject.getCompanyName());
        realmObject.setAppName(newObject.getAppName());
        realmObject.setAdminDisplayName(newObject.isAdminDisplayName());
        realmObject.setCreatedAt(newObject.getCreatedAt());
        realmObject.setMessagesUnread(newObject.getMessagesUnread());
        realmObject.setMessagesRead(newObject.isMessagesRead());
        realmObject.setLastMessageAt(newObject.getLastMessageAt());
        realmObject.setTalkGuid(newObject.getTalkGuid());
        realmObject.setCampaignContent(newObject.getCampaignContent());
        return realmObject;
    }

    /**
     * Lists all 18 fields in declaration order as {name:value} pairs inside
     * "PulRealmCampaignEntities = [...]".
     */
    @Override
    public String toString() {
        // The validity check comes first because every getter below checks the Realm and would not
        // return a value from an invalid object.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("PulRealmCampaignEntities = [");
        stringBuilder.append("{guid:");
        // Each string getter is called twice, once for the null test and once for the value; a
        // null is shown as the text "null".
        stringBuilder.append(getGuid() != null ? getGuid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{adminAvatarUrl:");
        stringBuilder.append(getAdminAvatarUrl() != null ? getAdminAvatarUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{allowReply:");
        stringBuilder.append(isAllowReply());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{expiryAt:");
        stringBuilder.append(getExpiryAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(getName() != null ? getName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{preview:");
        stringBuilder.append(getPreview() != null ? getPreview() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{previewImageUrl:");
        stringBuilder.append(getPreviewImageUrl() != null ? getPreviewImageUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subject:");
        stringBuilder.append(getSubject() != null ? getSubject() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(getType() != null ? getType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{companyName:");
        stringBuilder.append(getCompanyName() != null ? getCompanyName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{appName:");
        stringBuilder.append(getAppName() != null ? getAppName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{adminDisplayName:");
        stringBuilder.append(isAdminDisplayName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdAt:");
        stringBuilder.append(getCreatedAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{messagesUnread:");
        stringBuilder.append(getMessagesUnread());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{messagesRead:");
        stringBuilder.append(isMessagesRead());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastMessageAt:");
        stringBuilder.append(getLastMessageAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{talkGuid:");
        stringBuilder.append(getTalkGuid() != null ? getTalkGuid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{campaignContent:");
        stringBuilder.append(getCampaignContent() != null ? getCampaignContent() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the row's location rather than its contents: the Realm path, the table name and the
     * row index, so two proxies for the same row give the same hash even after a field changes.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Starts at 17 and folds each part in with multiplier 31, the same scheme Java's
        // collection hash codes use, so the order of the three parts changes the result.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XORing its high and low halves; an index of 5
        // contributes 5, and an index of 4294967296 (2 to the power 32) contributes 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row: same Realm path, same table name and
     * same row index; field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a plain model instance is never equal to a proxy even when
        // every field value matches.
        if (o == null || getClass() != o.getClass()) return false;

        PulRealmCampaignEntitiesRealmProxy aPulRealmCampaignEntities = (PulRealmCampaignEntitiesRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aPulRealmCampaignEntities.realm.getPath();
        // A null path on both sides counts as equal; a null on one side only makes the objects
        // unequal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aPulRealmCampaignEntities.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Equal path and table still leave the row index to compare; rows 3 and 4 of the same
        // table are different objects.
        if (row.getIndex() != aPulRealmCampaignEntities.row.getIndex()) return false;

        return true;
    }

}
