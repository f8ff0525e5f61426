/*
 * Maps the PulRealmMessageEntities model onto a table named class_PulRealmMessageEntities with
 * eleven non-nullable columns: ten strings and one integer time, keyed by guid. initTable creates
 * that table when it is missing, and validateTable checks an existing file against the same shape
 * and returns the column indices. Each proxy instance keeps those indices and reads and writes its
 * own row through the overridden getters and setters. The static factories fill rows from a
 * JSONObject, a streaming JsonReader or an unmanaged object, using guid to find an existing row
 * when updating, and createDetachedCopy turns a row back into a plain object. The inherited realm
 * and row fields must be assigned before any accessor runs, because every accessor dereferences
 * realm first.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.obvora.internal.realmdatabase.PulRealmMessageEntities;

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
 * Each instance is a view of one stored row, so values live in the table rather than in Java
 * fields, and two proxies on the same row see each other's writes.
 */
@SuppressWarnings("all")
public class PulRealmMessageEntitiesRealmProxy extends PulRealmMessageEntities implements RealmObjectProxy {

    /**
     * Holds the position of each field's column in the table, so that accessors index the row by a
     * stored long instead of looking up a name on every call.
     */
    static final class PulRealmMessageEntitiesColumnInfo extends ColumnInfo {

        /**
         * Column positions for the eleven fields; they are final and set only in the constructor,
         * so they never change once validateTable has built this object.
         */
        public final long campaignGuidIndex;
        public final long threadGuidIndex;
        public final long guidIndex;
        public final long senderIndex;
        public final long timeIndex;
        public final long messageIndex;
        public final long avatarIndex;
        public final long initialsIndex;
        public final long fullnameIndex;
        public final long jobTitleIndex;
        public final long subjectIndex;

        PulRealmMessageEntitiesColumnInfo(String path, Table table) {
            // Capacity 11 matches the eleven columns; the same name-to-index pairs go to
            // setIndicesMap so the base ColumnInfo can also answer lookups by field name.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(11);

            // Each index is obtained from the table by the column's name through
            // getValidColumnIndex and is then recorded under that same name in indicesMap.
            this.campaignGuidIndex = getValidColumnIndex(path, table, "PulRealmMessageEntities", "campaignGuid");
            indicesMap.put("campaignGuid", this.campaignGuidIndex);

            this.threadGuidIndex = getValidColumnIndex(path, table, "PulRealmMessageEntities", "threadGuid");
            indicesMap.put("threadGuid", this.threadGuidIndex);

            this.guidIndex = getValidColumnIndex(path, table, "PulRealmMessageEntities", "guid");
            indicesMap.put("guid", this.guidIndex);

            this.senderIndex = getValidColumnIndex(path, table, "PulRealmMessageEntities", "sender");
            indicesMap.put("sender", this.senderIndex);

            this.timeIndex = getValidColumnIndex(path, table, "PulRealmMessageEntities", "time");
            indicesMap.put("time", this.timeIndex);

            this.messageIndex = getValidColumnIndex(path, table, "PulRealmMessageEntities", "message");
            indicesMap.put("message", this.messageIndex);

            this.avatarIndex = getValidColumnIndex(path, table, "PulRealmMessageEntities", "avatar");
            indicesMap.put("avatar", this.avatarIndex);

            this.initialsIndex = getValidColumnIndex(path, table, "PulRealmMessageEntities", "initials");
            indicesMap.put("initials", this.initialsIndex);

            this.fullnameIndex = getValidColumnIndex(path, table, "PulRealmMessageEntities", "fullname");
            indicesMap.put("fullname", this.fullnameIndex);

            this.jobTitleIndex = getValidColumnIndex(path, table, "PulRealmMessageEntities", "jobTitle");
            indicesMap.put("jobTitle", this.jobTitleIndex);

            this.subjectIndex = getValidColumnIndex(path, table, "PulRealmMessageEntities", "subject");
            indicesMap.put("subject", this.subjectIndex);

            // Runs after all eleven lookups so that the map handed to the base class is complete.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Supplied at construction and cast to the concrete type; every getter and setter takes its
     * column index from here, so passing a ColumnInfo of another class makes the constructor cast
     * throw ClassCastException.
     */
    private final PulRealmMessageEntitiesColumnInfo columnInfo;

    /**
     * Field names in the same order as the columns added in initTable; wrapped unmodifiable so
     * that callers of getFieldNames cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("campaignGuid");
        fieldNames.add("threadGuid");
        fieldNames.add("guid");
        fieldNames.add("sender");
        fieldNames.add("time");
        fieldNames.add("message");
        fieldNames.add("avatar");
        fieldNames.add("initials");
        fieldNames.add("fullname");
        fieldNames.add("jobTitle");
        fieldNames.add("subject");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Only sets the column map; realm and row stay unset here and are assigned by the caller, as
     * createOrUpdateUsingJsonObject and copyOrUpdate do, before any accessor is used.
     */
    PulRealmMessageEntitiesRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (PulRealmMessageEntitiesColumnInfo) columnInfo;
    }

    /**
     * Each getter calls realm.checkIfValid before touching the row, so a read on an invalid realm
     * fails there; the value comes straight from the stored column.
     */
    @Override
    public String getCampaignGuid() {
        realm.checkIfValid();
        return row.getString(columnInfo.campaignGuidIndex);
    }

    /**
     * Setters reject null before writing because the column is created non-nullable in initTable
     * and required to be non-nullable by validateTable; the value is written to the stored row,
     * not to a Java field.
     */
    @Override
    public void setCampaignGuid(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field campaignGuid to null.");
        }
        row.setString(columnInfo.campaignGuidIndex, value);
    }

    @Override
    public String getThreadGuid() {
        realm.checkIfValid();
        return row.getString(columnInfo.threadGuidIndex);
    }

    @Override
    public void setThreadGuid(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field threadGuid to null.");
        }
        row.setString(columnInfo.threadGuidIndex, value);
    }

    @Override
    public String getGuid() {
        realm.checkIfValid();
        return row.getString(columnInfo.guidIndex);
    }

    /**
     * guid is the primary key column, so this write changes the key of the stored row; update
     * never calls this setter.
     */
    @Override
    public void setGuid(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field guid to null.");
        }
        row.setString(columnInfo.guidIndex, value);
    }

    @Override
    public String getSender() {
        realm.checkIfValid();
        return row.getString(columnInfo.senderIndex);
    }

    @Override
    public void setSender(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field sender to null.");
        }
        row.setString(columnInfo.senderIndex, value);
    }

    /**
     * time is stored in an INTEGER column and returned as a primitive long, so unlike the string
     * fields it has no null case here.
     */
    @Override
    public long getTime() {
        realm.checkIfValid();
        return row.getLong(columnInfo.timeIndex);
    }

    /**
     * No null check is needed because the parameter is a primitive long; a JSON null for time is
     * rejected by the JSON factories instead.
     */
    @Override
    public void setTime(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.timeIndex, value);
    }

    @Override
    public String getMessage() {
        realm.checkIfValid();
        return row.getString(columnInfo.messageIndex);
    }

    @Override
    public void setMessage(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field message to null.");
        }
        row.setString(columnInfo.messageIndex, value);
    }

    @Override
    public String getAvatar() {
        realm.checkIfValid();
        return row.getString(columnInfo.avatarIndex);
    }

    @Override
    public void setAvatar(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field avatar to null.");
        }
        row.setString(columnInfo.avatarIndex, value);
    }

    @Override
    public String getInitials() {
        realm.checkIfValid();
        return row.getString(columnInfo.initialsIndex);
    }

    @Override
    public void setInitials(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field initials to null.");
        }
        row.setString(columnInfo.initialsIndex, value);
    }

    @Override
    public String getFullname() {
        realm.checkIfValid();
        return row.getString(columnInfo.fullnameIndex);
    }

    @Override
    public void setFullname(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field fullname to null.");
        }
        row.setString(columnInfo.fullnameIndex, value);
    }

    @Override
    public String getJobTitle() {
        realm.checkIfValid();
        return row.getString(columnInfo.jobTitleIndex);
    }

    @Override
    public void setJobTitle(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field jobTitle to null.");
        }
        row.setString(columnInfo.jobTitleIndex, value);
    }

    @Override
    public String getSubject() {
        realm.checkIfValid();
        return row.getString(columnInfo.subjectIndex);
    }

    @Override
    public void setSubject(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field subject to null.");
        }
        row.setString(columnInfo.subjectIndex, value);
    }

    /**
     * Creates the table with all eleven columns only when it does not exist yet; an existing table
     * is returned untouched and its shape is not checked here, which is validateTable's job.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_PulRealmMessageEntities")) {
            // hasTable was false, so getTable here yields a new, empty table that the following
            // calls fill with columns.
            Table table = transaction.getTable("class_PulRealmMessageEntities");
            // The false argument makes each column non-nullable, matching the isColumnNullable
            // checks in validateTable.
            table.addColumn(RealmFieldType.STRING, "campaignGuid", false);
            table.addColumn(RealmFieldType.STRING, "threadGuid", false);
            table.addColumn(RealmFieldType.STRING, "guid", false);
            table.addColumn(RealmFieldType.STRING, "sender", false);
            table.addColumn(RealmFieldType.INTEGER, "time", false);
            table.addColumn(RealmFieldType.STRING, "message", false);
            table.addColumn(RealmFieldType.STRING, "avatar", false);
            table.addColumn(RealmFieldType.STRING, "initials", false);
            table.addColumn(RealmFieldType.STRING, "fullname", false);
            table.addColumn(RealmFieldType.STRING, "jobTitle", false);
            table.addColumn(RealmFieldType.STRING, "subject", false);
            // guid gets a search index and then becomes the primary key; validateTable requires
            // both, so a table created without either would fail validation.
            table.addSearchIndex(table.getColumnIndex("guid"));
            table.setPrimaryKey("guid");
            return table;
        }
        return transaction.getTable("class_PulRealmMessageEntities");
    }

    /**
     * Checks the stored table against the expected schema and returns the column indices that
     * every proxy uses; the first mismatch throws RealmMigrationNeededException carrying the file
     * path. Checks run in order: table present, exact column count, then for each field presence,
     * type and non-nullability, plus primary key and search index for guid.
     */
    public static PulRealmMessageEntitiesColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_PulRealmMessageEntities")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The PulRealmMessageEntities class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_PulRealmMessageEntities");
        // The count must be exactly 11, so an extra column fails just as a missing one does; a
        // file with 12 columns reports expected 11 but was 12.
        if (table.getColumnCount() != 11) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 11 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Bounded by the count just checked, so each of indices 0 through 10 exists; the map lets
        // the checks below find a column's type by name.
        for (long i = 0; i < 11; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the isColumnNullable calls below need its
        // resolved indices.
        final PulRealmMessageEntitiesColumnInfo columnInfo = new PulRealmMessageEntitiesColumnInfo(transaction.getPath(), table);

        // Each field gets the same three checks: present by name, stored with the expected type,
        // and not nullable; the first failing check throws.
        if (!columnTypes.containsKey("campaignGuid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'campaignGuid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("campaignGuid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'campaignGuid' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.campaignGuidIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'campaignGuid' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'campaignGuid' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("threadGuid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'threadGuid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("threadGuid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'threadGuid' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.threadGuidIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'threadGuid' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'threadGuid' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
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
        // The primary key is compared by column index, so a file whose key is another column, or
        // that has no key, fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("guid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'guid' in existing Realm file. Add @PrimaryKey.");
        }
        // The search index that initTable adds on guid is also required.
        if (!table.hasSearchIndex(table.getColumnIndex("guid"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'guid' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }

        if (!columnTypes.containsKey("sender")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sender' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sender") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'sender' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.senderIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sender' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'sender' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("time")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'time' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // time is the only INTEGER column, matching its long getter and setter.
        if (columnTypes.get("time") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'time' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.timeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'time' does support null values in the existing Realm file. Use corresponding boxed type for field 'time' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("message")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'message' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("message") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'message' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.messageIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'message' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'message' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("avatar")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'avatar' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("avatar") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'avatar' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.avatarIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'avatar' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'avatar' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("initials")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'initials' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("initials") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'initials' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.initialsIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'initials' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'initials' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("fullname")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fullname' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fullname") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'fullname' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.fullnameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'fullname' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'fullname' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("jobTitle")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'jobTitle' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("jobTitle") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'jobTitle' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.jobTitleIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'jobTitle' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'jobTitle' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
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

        // Reaching here means all eleven fields matched; the caller passes this object to the
        // proxy constructor.
        return columnInfo;
    }

    /**
     * Must equal the name used in initTable and validateTable; the class_ prefix is part of the
     * stored table name.
     */
    public static String getTableName() {
        return "class_PulRealmMessageEntities";
    }

    /**
     * Returns the shared unmodifiable list itself, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true, looks for an existing row by the JSON guid and wraps it in a new proxy;
     * otherwise, or when no row matches, creates a new object. Then every key present in json is
     * written through the setters, so absent keys leave the row's values unchanged, while a key
     * present with JSON null ends in IllegalArgumentException from the setter or, for time, from
     * the explicit throw.
     */
    public static PulRealmMessageEntities createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        PulRealmMessageEntities obj = null;
        if (update) {
            Table table = realm.getTable(PulRealmMessageEntities.class);
            long pkColumnIndex = table.getPrimaryKey();
            // isNull is true both for a missing guid and for a JSON null, so either case skips the
            // lookup and falls through to creating an object.
            if (!json.isNull("guid")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("guid"));
                // findFirstString returns -1 when no row has this key; for example, an update for
                // a guid not yet stored leaves obj null and creates a new row below.
                if (rowIndex != -1L) {
                    // The proxy is wired by hand: column info from the schema, then realm, then
                    // the row at rowIndex, so that its accessors can work.
                    obj = new PulRealmMessageEntitiesRealmProxy(realm.schema.getColumnInfo(PulRealmMessageEntities.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // Picks the createObject form by the guid entry: a value creates the row under that
            // key, a JSON null passes null as the key, and a missing key uses the single-argument
            // form.
            if (json.has("guid")) {
                if (json.isNull("guid")) {
                    obj = realm.createObject(PulRealmMessageEntities.class, null);
                } else {
                    obj = realm.createObject(PulRealmMessageEntities.class, json.getString("guid"));
                }
            } else {
                obj = realm.createObject(PulRealmMessageEntities.class);
            }
        }
        if (json.has("campaignGuid")) {
            if (json.isNull("campaignGuid")) {
                obj.setCampaignGuid(null);
            } else {
                obj.setCampaignGuid(json.getString("campaignGuid"));
            }
        }
        if (json.has("threadGuid")) {
            if (json.isNull("threadGuid")) {
                obj.setThreadGuid(null);
            } else {
                obj.setThreadGuid(json.getString("threadGuid"));
            }
        }
        // guid is written again after creation; for a row found by lookup this stores the same
        // value that located it.
        if (json.has("guid")) {
            if (json.isNull("guid")) {
                obj.setGuid(null);
            } else {
                obj.setGuid(json.getString("guid"));
            }
        }
        if (json.has("sender")) {
            if (json.isNull("sender")) {
                obj.setSender(null);
            } else {
                obj.setSender(json.getString("sender"));
            }
        }
        // time is a primitive long with no null-accepting path, so a JSON null is rejected
        // explicitly here.
        if (json.has("time")) {
            if (json.isNull("time")) {
                throw new IllegalArgumentException("Trying to set non-nullable field time to null.");
            } else {
                // getLong converts the JSON value to long and throws JSONException if it cannot.
                obj.setTime(json.getLong("time"));
            }
        }
        if (json.has("message")) {
            if (json.isNull("message")) {
                obj.setMessage(null);
            } else {
                obj.setMessage(json.getString("message"));
            }
        }
        if (json.has("avatar")) {
            if (json.isNull("avatar")) {
                obj.setAvatar(null);
            } else {
                obj.setAvatar(json.getString("avatar"));
            }
        }
        if (json.has("initials")) {
            if (json.isNull("initials")) {
                obj.setInitials(null);
            } else {
                obj.setInitials(json.getString("initials"));
            }
        }
        if (json.has("fullname")) {
            if (json.isNull("fullname")) {
                obj.setFullname(null);
            } else {
                obj.setFullname(json.getString("fullname"));
            }
        }
        if (json.has("jobTitle")) {
            if (json.isNull("jobTitle")) {
                obj.setJobTitle(null);
            } else {
                obj.setJobTitle(json.getString("jobTitle"));
            }
        }
        if (json.has("subject")) {
            if (json.isNull("subject")) {
                obj.setSubject(null);
            } else {
                obj.setSubject(json.getString("subject"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new object first and then reads one JSON object token by token; it never
     * looks up an existing row, so this path has no update mode.
     */
    public static PulRealmMessageEntities createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        PulRealmMessageEntities obj = realm.createObject(PulRealmMessageEntities.class);
        // The reader must be positioned at the start of an object; beginObject and the matching
        // endObject bracket the loop over its names.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("campaignGuid")) {
                // The null token is consumed with skipValue before the setter runs, so the reader
                // has moved past the value when the setter rejects it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCampaignGuid(null);
                } else {
                    obj.setCampaignGuid(reader.nextString());
                }
            } else if (name.equals("threadGuid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setThreadGuid(null);
                } else {
                    obj.setThreadGuid(reader.nextString());
                }
            } else if (name.equals("guid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setGuid(null);
                } else {
                    obj.setGuid(reader.nextString());
                }
            } else if (name.equals("sender")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSender(null);
                } else {
                    obj.setSender(reader.nextString());
                }
            } else if (name.equals("time")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // For time the null token is skipped and then rejected, since the field is a
                    // primitive long.
                    throw new IllegalArgumentException("Trying to set non-nullable field time to null.");
                } else {
                    // nextLong reads the number token and throws if the token cannot be read as a
                    // long.
                    obj.setTime(reader.nextLong());
                }
            } else if (name.equals("message")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setMessage(null);
                } else {
                    obj.setMessage(reader.nextString());
                }
            } else if (name.equals("avatar")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAvatar(null);
                } else {
                    obj.setAvatar(reader.nextString());
                }
            } else if (name.equals("initials")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setInitials(null);
                } else {
                    obj.setInitials(reader.nextString());
                }
            } else if (name.equals("fullname")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setFullname(null);
                } else {
                    obj.setFullname(reader.nextString());
                }
            } else if (name.equals("jobTitle")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setJobTitle(null);
                } else {
                    obj.setJobTitle(reader.nextString());
                }
            } else if (name.equals("subject")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSubject(null);
                } else {
                    obj.setSubject(reader.nextString());
                }
            } else {
                // Unknown names are skipped whole, nested objects and arrays included, so extra
                // keys in the JSON are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object unchanged if it already belongs to a realm at the same path. Otherwise,
     * with update true, it finds the row whose guid matches and overwrites it through update,
     * falling back to copy when update is false or no row has that key. The cache records the
     * source object against its managed counterpart.
     */
    public static PulRealmMessageEntities copyOrUpdate(Realm realm, PulRealmMessageEntities object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Comparing paths rather than realm instances treats two instances open on the same file
        // as the same realm.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        PulRealmMessageEntities realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(PulRealmMessageEntities.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Update mode needs a key to search by, so a null guid throws before any lookup.
            if (object.getGuid() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getGuid());
            if (rowIndex != -1L) {
                realmObject = new PulRealmMessageEntitiesRealmProxy(realm.schema.getColumnInfo(PulRealmMessageEntities.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No stored row has this guid, so the code switches to copy, which creates one.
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
     * Creates a new row keyed by the source's guid, registers it in the cache, then writes every
     * field, guid included, from the source object.
     */
    public static PulRealmMessageEntities copy(Realm realm, PulRealmMessageEntities newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        PulRealmMessageEntities realmObject = realm.createObject(PulRealmMessageEntities.class, newObject.getGuid());
        // The cache entry maps the source object to its new managed proxy and is added before the
        // field values are copied.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setCampaignGuid(newObject.getCampaignGuid());
        realmObject.setThreadGuid(newObject.getThreadGuid());
        realmObject.setGuid(newObject.getGuid());
        realmObject.setSender(newObject.getSender());
        realmObject.setTime(newObject.getTime());
        realmObject.setMessage(newObject.getMessage());
        realmObject.setAvatar(newObject.getAvatar());
        realmObject.setInitials(newObject.getInitials());
        realmObject.setFullname(newObject.getFullname());
        realmObject.setJobTitle(newObject.getJobTitle());
        realmObject.setSubject(newObject.getSubject());
        return realmObject;
    }

    /**
     * Builds a plain, unmanaged PulRealmMessageEntities holding the row's current values, or
     * returns null past maxDepth or for a null input. The cache maps each managed object to the
     * copy made for it and the smallest depth at which it was reached, so repeated visits reuse
     * one copy instead of making new ones.
     */
    public static PulRealmMessageEntities createDetachedCopy(PulRealmMessageEntities realmObject, int currentDepth, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
        PulRealmMessageEntities standaloneObject;
        // For example, currentDepth 3 with maxDepth 2 returns null, while equal depths still
        // produce a copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        } else {
            RealmObjectProxy.CacheData<PulRealmMessageEntities> cachedObject = (RealmObjectProxy.CacheData) cache.get(realmObject);
            if (cachedObject != null) {
                // A copy first made at a depth no greater than this one is returned as is; for
                // example, minDepth 2 reached again at depth 3 returns the cached copy, while
                // depth 1 reuses it, lowers minDepth to 1 and refills it below.
                if (currentDepth >= cachedObject.minDepth) {
                    return cachedObject.object;
                }
                standaloneObject = cachedObject.object;
                cachedObject.minDepth = currentDepth;
            } else {
                // A new copy is cached at the current depth before its fields are filled.
                standaloneObject = new PulRealmMessageEntities();
                cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, standaloneObject));
            }
        }

        // All eleven values are plain strings or a long, so the copy is flat and depth matters
        // only for the cache bookkeeping.
        standaloneObject.setCampaignGuid(realmObject.getCampaignGuid());
        standaloneObject.setThreadGuid(realmObject.getThreadGuid());
        standaloneObject.setGuid(realmObject.getGuid());
        standaloneObject.setSender(realmObject.getSender());
        standaloneObject.setTime(realmObject.getTime());
        standaloneObject.setMessage(realmObject.getMessage());
        standaloneObject.setAvatar(realmObject.getAvatar());
        standaloneObject.setInitials(realmObject.getInitials());
        standaloneObject.setFullname(realmObject.getFullname());
        standaloneObject.setJobTitle(realmObject.getJobTitle());
        standaloneObject.setSubject(realmObject.getSubject());
        return standaloneObject;
    }

    /**
     * Overwrites every field except guid on the managed row that copyOrUpdate found; guid is left
     * alone because that row was located by newObject's guid, so the values already match.
     */
    static PulRealmMessageEntities update(Realm realm, PulRealmMessageEntities realmObject, PulRealmMessageEntities newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setCampaignGuid(newObject.getCampaignGuid());
        realmObject.setThreadGuid(newObject.getThreadGuid());
        realmObject.setSender(newObject.getSender());
        realmObject.setTime(newObject.getTime());
        realmObject.setMessage(newObject.getMessage());
        realmObject.setAvatar(newObject.getAvatar());
        realmObject.setInitials(newObject.getInitials());
        realmObject.setFullname(newObject.getFullname());
        realmObject.setJobTitle(newObject.getJobTitle());
        realmObject.setSubject(newObject.getSubject());
        return realmObject;
    }

    /**
     * Returns Invalid object when isValid reports the object unusable, before any getter reads the
     * row. Otherwise each field is listed as {name:value} inside brackets, for example
     * PulRealmMessageEntities = [{campaignGuid:c1},...,{subject:s1}].
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("PulRealmMessageEntities = [");
        stringBuilder.append("{campaignGuid:");
        stringBuilder.append(getCampaignGuid());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{threadGuid:");
        stringBuilder.append(getThreadGuid());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{guid:");
        stringBuilder.append(getGuid());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sender:");
        stringBuilder.append(getSender());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{time:");
        stringBuilder.append(getTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{message:");
        stringBuilder.append(getMessage());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{avatar:");
        stringBuilder.append(getAvatar());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{initials:");
        stringBuilder.append(getInitials());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fullname:");
        stringBuilder.append(getFullname());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{jobTitle:");
        stringBuilder.append(getJobTitle());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subject:");
        stringBuilder.append(getSubject());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Identity is the file path, the table name and the row index, not the field values, so two
     * proxies on the same row hash alike and editing fields never changes the hash.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 64-bit row index is folded to 32 bits by XOR of its halves; for example, index 5
        // contributes 5, and after 17 and the two string hashes each step multiplies by 31.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Consistent with hashCode: two proxies are equal only when they point at the same path, table
     * name and row index, and field contents are never compared, so two different rows with
     * identical values are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a plain unmanaged PulRealmMessageEntities is never equal
        // to a proxy, even with the same values.
        if (o == null || getClass() != o.getClass()) return false;

        PulRealmMessageEntitiesRealmProxy otherObject = (PulRealmMessageEntitiesRealmProxy) o;

        String path = realm.getPath();
        String otherPath = otherObject.realm.getPath();
        // Null-tolerant comparison: two null paths count as equal, and a null path against a
        // non-null one does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = otherObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index settles equality once path and table name match.
        if (row.getIndex() != otherObject.row.getIndex()) return false;

        return true;
    }

}
