/*
 * Maps ObjPay objects onto a Realm table named "class_ObjPay" with nine nullable string columns,
 * of which KEY is the indexed primary key. ObjPayColumnInfo holds the column indices resolved from
 * the table by name. Each proxy instance pairs those indices with a ProxyState that ties it to one
 * Realm and one row, and its realmGet$ and realmSet$ methods read and write that row. Static
 * methods check an existing table against the expected layout, build managed objects from JSON,
 * copy or upsert plain objects into the Realm, write rows directly through Table calls, and make
 * detached copies. A proxy must receive its context from BaseRealm.objectContext before its fields
 * are used; the callers here fill that context just before constructing a proxy and clear it in a
 * finally block.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.calrerix.filecast11.db.object.ObjPay;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for an ObjPay stored in a Realm: every getter and setter is routed to the row held in
 * proxyState rather than to plain fields. Equality and hashing use the Realm path, table name and
 * row index, so two proxies for the same row compare equal whatever they contain.
 */
public class ObjPayRealmProxy extends ObjPay
    implements RealmObjectProxy, ObjPayRealmProxyInterface {

    /**
     * Records the table column index of each of the nine ObjPay properties. Each index is obtained
     * from the table by passing the column name, not assumed from the order of FIELD_NAMES.
     */
    static final class ObjPayColumnInfo extends ColumnInfo {
        long KEYIndex;
        long ORDERIDIndex;
        long PACKAGENAMEIndex;
        long SKUIndex;
        long PURCHASETIMEIndex;
        long RESULTIndex;
        long TOKENIndex;
        long ORIGINALJSONIndex;
        long SIGNATUREIndex;

        /**
         * Fills every index from the live table; super(9) sizes the base for nine columns.
         * validateTable builds one of these only after it has checked that the table exists and
         * has at least nine columns.
         */
        ObjPayColumnInfo(SharedRealm realm, Table table) {
            super(9);
            this.KEYIndex = addColumnDetails(table, "KEY", RealmFieldType.STRING);
            this.ORDERIDIndex = addColumnDetails(table, "ORDERID", RealmFieldType.STRING);
            this.PACKAGENAMEIndex = addColumnDetails(table, "PACKAGENAME", RealmFieldType.STRING);
            this.SKUIndex = addColumnDetails(table, "SKU", RealmFieldType.STRING);
            this.PURCHASETIMEIndex = addColumnDetails(table, "PURCHASETIME", RealmFieldType.STRING);
            this.RESULTIndex = addColumnDetails(table, "RESULT", RealmFieldType.STRING);
            this.TOKENIndex = addColumnDetails(table, "TOKEN", RealmFieldType.STRING);
            this.ORIGINALJSONIndex = addColumnDetails(table, "ORIGINALJSON", RealmFieldType.STRING);
            this.SIGNATUREIndex = addColumnDetails(table, "SIGNATURE", RealmFieldType.STRING);
        }

        /**
         * Used by copy(boolean): the base constructor receives the mutability flag, then copy(src,
         * this) transfers the nine indices so the new instance points at the same columns.
         */
        ObjPayColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a separate instance with the same indices, passing the flag to the base
         * constructor as its mutability setting.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ObjPayColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to ObjPayColumnInfo, so passing column info of another class
         * fails with ClassCastException. All nine index fields are copied; a property added to the
         * class must be added here as well or the destination keeps its old index for it.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ObjPayColumnInfo src = (ObjPayColumnInfo) rawSrc;
            final ObjPayColumnInfo dst = (ObjPayColumnInfo) rawDst;
            dst.KEYIndex = src.KEYIndex;
            dst.ORDERIDIndex = src.ORDERIDIndex;
            dst.PACKAGENAMEIndex = src.PACKAGENAMEIndex;
            dst.SKUIndex = src.SKUIndex;
            dst.PURCHASETIMEIndex = src.PURCHASETIMEIndex;
            dst.RESULTIndex = src.RESULTIndex;
            dst.TOKENIndex = src.TOKENIndex;
            dst.ORIGINALJSONIndex = src.ORIGINALJSONIndex;
            dst.SIGNATUREIndex = src.SIGNATUREIndex;
        }
    }

    /**
     * Built once at class load and handed out unchanged by getExpectedObjectSchemaInfo. It is
     * declared before the static block, so it is initialised first.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;
    static {
        // The order here matches the property order in createExpectedObjectSchemaInfo and in
        // ObjPayColumnInfo; the three lists have to stay in step when a property is added or
        // removed. The unmodifiable wrapper makes any attempt by a caller of getFieldNames to
        // change the list throw.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("KEY");
        fieldNames.add("ORDERID");
        fieldNames.add("PACKAGENAME");
        fieldNames.add("SKU");
        fieldNames.add("PURCHASETIME");
        fieldNames.add("RESULT");
        fieldNames.add("TOKEN");
        fieldNames.add("ORIGINALJSON");
        fieldNames.add("SIGNATURE");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Both fields start null and are assigned only in realm$injectObjectContext. Every getter,
     * setter, hashCode and equals dereferences proxyState, so none of them works before injection
     * has happened.
     */
    private ObjPayColumnInfo columnInfo;
    private ProxyState<ObjPay> proxyState;

    /**
     * proxyState is not assigned in this body, so it must already hold the injected context when
     * the body runs, or this line throws NullPointerException. The callers in this class set
     * BaseRealm.objectContext right before new ObjPayRealmProxy() and clear it afterwards. Marking
     * construction finished switches every setter from its default-value branch to the direct
     * write branch.
     */
    ObjPayRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the pending object context into a new ProxyState: the Realm, the row, the
     * accept-default-values flag and the excluded fields, together with the column info. The early
     * return makes a second call do nothing, so the context captured the first time is kept even
     * if objectContext holds something else later.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // The cast relies on the context carrying ObjPay's column info, as the set(...) calls in
        // createOrUpdateUsingJsonObject and copyOrUpdate supply through
        // realm.schema.getColumnInfo(ObjPay.class).
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (ObjPayColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<ObjPay>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * All nine getters share this shape: the owning Realm is checked first, then the string is
     * read from the row at the index held in columnInfo, and a null column comes back as null.
     * toString, copy, update and createDetachedCopy all read values through these getters.
     */
    @SuppressWarnings("cast")
    public String realmGet$KEY() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.KEYIndex);
    }

    /**
     * KEY is the primary key and cannot change once the row exists. While the proxy is under
     * construction the call is silently ignored, because the row was created with its key already;
     * afterwards the Realm is checked and RealmException is thrown whatever the value, even when
     * it equals the current key. That is why copy and update never set KEY on a managed object.
     */
    public void realmSet$KEY(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Primary Key
        throw new RealmException("Primary key field 'KEY' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public String realmGet$ORDERID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ORDERIDIndex);
    }

    /**
     * The eight non-key setters share this logic. While the proxy is under construction the value
     * is treated as a default: it is dropped when the context did not accept defaults, and
     * otherwise written through the Table at the row's index with true as the last argument. After
     * construction the Realm is checked and the row is written directly. A null value clears the
     * column instead of storing a string, which the nullable columns demanded by validateTable
     * allow.
     */
    public void realmSet$ORDERID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ORDERIDIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.ORDERIDIndex, row.getIndex(), value, true);
            return;
        }

        // This branch is the one every caller in this class reaches after construction, for
        // example the JSON setters in createOrUpdateUsingJsonObject and the field copies in copy
        // and update.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ORDERIDIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.ORDERIDIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$PACKAGENAME() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.PACKAGENAMEIndex);
    }

    public void realmSet$PACKAGENAME(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.PACKAGENAMEIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.PACKAGENAMEIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.PACKAGENAMEIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.PACKAGENAMEIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$SKU() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.SKUIndex);
    }

    public void realmSet$SKU(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.SKUIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.SKUIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.SKUIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.SKUIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$PURCHASETIME() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.PURCHASETIMEIndex);
    }

    public void realmSet$PURCHASETIME(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.PURCHASETIMEIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.PURCHASETIMEIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.PURCHASETIMEIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.PURCHASETIMEIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$RESULT() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.RESULTIndex);
    }

    public void realmSet$RESULT(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.RESULTIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.RESULTIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.RESULTIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.RESULTIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$TOKEN() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.TOKENIndex);
    }

    public void realmSet$TOKEN(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.TOKENIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.TOKENIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.TOKENIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.TOKENIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$ORIGINALJSON() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ORIGINALJSONIndex);
    }

    public void realmSet$ORIGINALJSON(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ORIGINALJSONIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.ORIGINALJSONIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ORIGINALJSONIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.ORIGINALJSONIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$SIGNATURE() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.SIGNATUREIndex);
    }

    public void realmSet$SIGNATURE(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.SIGNATUREIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.SIGNATUREIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.SIGNATUREIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.SIGNATUREIndex, value);
    }

    /**
     * Describes the schema this class expects: nine STRING properties in FIELD_NAMES order. KEY
     * alone is passed true for the first two boolean flags, in line with validateTable requiring
     * KEY to be the primary key and to carry a search index; the last flag is false for all nine,
     * in line with every column being checked as nullable.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("ObjPay");
        builder.addProperty("KEY", RealmFieldType.STRING, true, true, false);
        builder.addProperty("ORDERID", RealmFieldType.STRING, false, false, false);
        builder.addProperty("PACKAGENAME", RealmFieldType.STRING, false, false, false);
        builder.addProperty("SKU", RealmFieldType.STRING, false, false, false);
        builder.addProperty("PURCHASETIME", RealmFieldType.STRING, false, false, false);
        builder.addProperty("RESULT", RealmFieldType.STRING, false, false, false);
        builder.addProperty("TOKEN", RealmFieldType.STRING, false, false, false);
        builder.addProperty("ORIGINALJSON", RealmFieldType.STRING, false, false, false);
        builder.addProperty("SIGNATURE", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks an existing table against the expected ObjPay layout and returns the resolved column
     * indices on success; any mismatch throws RealmMigrationNeededException carrying the Realm
     * path. The checks run in order: table present, column count, primary key placement, then for
     * each field presence, STRING type and nullability, plus a search index on KEY. The first
     * failing check ends the method, so a file with several mismatches reports only one of them.
     */
    public static ObjPayColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_ObjPay")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'ObjPay' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_ObjPay");
        // Column count rule, worked through: 8 columns always throws; 9 passes straight on; 10
        // throws unless allowExtraColumns is true, in which case the surplus is only logged at
        // debug level and the extra columns are not checked further.
        final long columnCount = table.getColumnCount();
        if (columnCount != 9) {
            if (columnCount < 9) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 9 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 9 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 9 but was " + columnCount);
            }
        }
        // Name-to-type map of every column actually present, extra ones included; the per-field
        // presence and type checks below consult it.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are resolved before the field checks so that the primary key comparison just
        // below can use KEYIndex.
        final ObjPayColumnInfo columnInfo = new ObjPayColumnInfo(sharedRealm, table);

        // The table must already declare a primary key, and it must sit on the KEY column; when
        // another column holds the key, the message names that column.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'KEY' in existing Realm file. @PrimaryKey was added.");
        } else {
            if (table.getPrimaryKey() != columnInfo.KEYIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field KEY");
            }
        }

        // Each of the nine fields gets the same three tests: present, of type STRING, and
        // nullable. A column stored as required fails the third test because every property here
        // is a plain String that may hold null.
        if (!columnTypes.containsKey("KEY")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'KEY' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("KEY") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'KEY' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.KEYIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'KEY' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // Only KEY must carry a search index; for the other eight fields no index check is made
        // either way.
        if (!table.hasSearchIndex(table.getColumnIndex("KEY"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'KEY' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("ORDERID")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'ORDERID' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ORDERID") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'ORDERID' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.ORDERIDIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'ORDERID' is required. Either set @Required to field 'ORDERID' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("PACKAGENAME")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'PACKAGENAME' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("PACKAGENAME") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'PACKAGENAME' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.PACKAGENAMEIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'PACKAGENAME' is required. Either set @Required to field 'PACKAGENAME' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("SKU")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'SKU' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("SKU") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'SKU' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.SKUIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'SKU' is required. Either set @Required to field 'SKU' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("PURCHASETIME")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'PURCHASETIME' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("PURCHASETIME") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'PURCHASETIME' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.PURCHASETIMEIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'PURCHASETIME' is required. Either set @Required to field 'PURCHASETIME' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("RESULT")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'RESULT' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("RESULT") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'RESULT' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.RESULTIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'RESULT' is required. Either set @Required to field 'RESULT' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("TOKEN")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'TOKEN' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("TOKEN") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'TOKEN' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.TOKENIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'TOKEN' is required. Either set @Required to field 'TOKEN' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("ORIGINALJSON")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'ORIGINALJSON' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ORIGINALJSON") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'ORIGINALJSON' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.ORIGINALJSONIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'ORIGINALJSON' is required. Either set @Required to field 'ORIGINALJSON' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("SIGNATURE")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'SIGNATURE' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("SIGNATURE") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'SIGNATURE' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.SIGNATUREIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'SIGNATURE' is required. Either set @Required to field 'SIGNATURE' or migrate using RealmObjectSchema.setNullable().");
        }
        return columnInfo;
    }

    /**
     * The table name is the class name with the class_ prefix, the same name validateTable looks
     * up.
     */
    public static String getTableName() {
        return "class_ObjPay";
    }

    /**
     * Returns the same unmodifiable list instance on every call.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed ObjPay from an org.json object. With update true, an existing
     * row whose KEY matches is reused; otherwise a new row is created with the JSON KEY, and a
     * JSON object with no KEY entry is rejected with IllegalArgumentException. Each other property
     * is touched only when its name is present: a JSON null clears the column, any other value is
     * stored via getString, and names that are absent leave the column unchanged.
     */
    @SuppressWarnings("cast")
    public static ObjPay createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        ObjPay obj = null;
        if (update) {
            Table table = realm.getTable(ObjPay.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is also true when the name is missing entirely, so with update
            // true and no KEY entry this looks for the row whose key is null; if such a row exists
            // it is updated and the KEY presence check below never runs.
            if (json.isNull("KEY")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("KEY"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The object context is filled only around the constructor so that the new proxy
                // picks up this row; clearing it in finally keeps a failed construction from
                // leaving the context set for the next object.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(ObjPay.class), false, Collections.<String> emptyList());
                    obj = new io.realm.ObjPayRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. createObjectInternal receives true as
        // its third argument here, where copy passes false, and the returned object is cast to the
        // proxy type.
        if (obj == null) {
            if (json.has("KEY")) {
                if (json.isNull("KEY")) {
                    obj = (io.realm.ObjPayRealmProxy) realm.createObjectInternal(ObjPay.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.ObjPayRealmProxy) realm.createObjectInternal(ObjPay.class, json.getString("KEY"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'KEY'.");
            }
        }
        // From here obj is a fully constructed proxy, so each setter writes straight to its row.
        // Example: {"KEY":"k1","SKU":null,"TOKEN":"t"} sets SKU to null and TOKEN to "t" and
        // leaves the other six non-key columns untouched.
        if (json.has("ORDERID")) {
            if (json.isNull("ORDERID")) {
                ((ObjPayRealmProxyInterface) obj).realmSet$ORDERID(null);
            } else {
                ((ObjPayRealmProxyInterface) obj).realmSet$ORDERID((String) json.getString("ORDERID"));
            }
        }
        if (json.has("PACKAGENAME")) {
            if (json.isNull("PACKAGENAME")) {
                ((ObjPayRealmProxyInterface) obj).realmSet$PACKAGENAME(null);
            } else {
                ((ObjPayRealmProxyInterface) obj).realmSet$PACKAGENAME((String) json.getString("PACKAGENAME"));
            }
        }
        if (json.has("SKU")) {
            if (json.isNull("SKU")) {
                ((ObjPayRealmProxyInterface) obj).realmSet$SKU(null);
            } else {
                ((ObjPayRealmProxyInterface) obj).realmSet$SKU((String) json.getString("SKU"));
            }
        }
        if (json.has("PURCHASETIME")) {
            if (json.isNull("PURCHASETIME")) {
                ((ObjPayRealmProxyInterface) obj).realmSet$PURCHASETIME(null);
            } else {
                ((ObjPayRealmProxyInterface) obj).realmSet$PURCHASETIME((String) json.getString("PURCHASETIME"));
            }
        }
        if (json.has("RESULT")) {
            if (json.isNull("RESULT")) {
                ((ObjPayRealmProxyInterface) obj).realmSet$RESULT(null);
            } else {
                ((ObjPayRealmProxyInterface) obj).realmSet$RESULT((String) json.getString("RESULT"));
            }
        }
        if (json.has("TOKEN")) {
            if (json.isNull("TOKEN")) {
                ((ObjPayRealmProxyInterface) obj).realmSet$TOKEN(null);
            } else {
                ((ObjPayRealmProxyInterface) obj).realmSet$TOKEN((String) json.getString("TOKEN"));
            }
        }
        if (json.has("ORIGINALJSON")) {
            if (json.isNull("ORIGINALJSON")) {
                ((ObjPayRealmProxyInterface) obj).realmSet$ORIGINALJSON(null);
            } else {
                ((ObjPayRealmProxyInterface) obj).realmSet$ORIGINALJSON((String) json.getString("ORIGINALJSON"));
            }
        }
        if (json.has("SIGNATURE")) {
            if (json.isNull("SIGNATURE")) {
                ((ObjPayRealmProxyInterface) obj).realmSet$SIGNATURE(null);
            } else {
                ((ObjPayRealmProxyInterface) obj).realmSet$SIGNATURE((String) json.getString("SIGNATURE"));
            }
        }
        return obj;
    }

    /**
     * Streams one JSON object into an unmanaged ObjPay and then hands it to realm.copyToRealm,
     * returning that result. Because obj is a plain ObjPay, the setters called here run ObjPay's
     * own implementation, not the row logic of this proxy. The reader must be positioned at the
     * start of an object, and after a successful call it sits just past that object's end.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("cast")
    public static ObjPay createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        ObjPay obj = new ObjPay();
        ObjPayRealmProxyInterface objProxy = (ObjPayRealmProxyInterface) obj;
        reader.beginObject();
        // Set as soon as the KEY name is read, even when its value is null, so {"KEY":null} passes
        // the check after the loop while {} does not.
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("KEY")) {
                // A JSON null has to be consumed with skipValue before the next name is read;
                // nextString does not accept a NULL token and would throw.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$KEY(null);
                } else {
                    // nextString also accepts a JSON number and returns its text, so {"KEY":5}
                    // stores the key "5"; a boolean, array or object here makes the reader throw.
                    // The other fields below follow the same rules.
                    objProxy.realmSet$KEY((String) reader.nextString());
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("ORDERID")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$ORDERID(null);
                } else {
                    objProxy.realmSet$ORDERID((String) reader.nextString());
                }
            } else if (name.equals("PACKAGENAME")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$PACKAGENAME(null);
                } else {
                    objProxy.realmSet$PACKAGENAME((String) reader.nextString());
                }
            } else if (name.equals("SKU")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$SKU(null);
                } else {
                    objProxy.realmSet$SKU((String) reader.nextString());
                }
            } else if (name.equals("PURCHASETIME")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$PURCHASETIME(null);
                } else {
                    objProxy.realmSet$PURCHASETIME((String) reader.nextString());
                }
            } else if (name.equals("RESULT")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$RESULT(null);
                } else {
                    objProxy.realmSet$RESULT((String) reader.nextString());
                }
            } else if (name.equals("TOKEN")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$TOKEN(null);
                } else {
                    objProxy.realmSet$TOKEN((String) reader.nextString());
                }
            } else if (name.equals("ORIGINALJSON")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$ORIGINALJSON(null);
                } else {
                    objProxy.realmSet$ORIGINALJSON((String) reader.nextString());
                }
            } else if (name.equals("SIGNATURE")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$SIGNATURE(null);
                } else {
                    objProxy.realmSet$SIGNATURE((String) reader.nextString());
                }
            } else {
                // An unknown name is skipped together with its whole value, nested or not, so
                // extra properties in the input are tolerated.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The check runs after endObject, so the whole object has been consumed even when it is
        // rejected.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'KEY'.");
        }
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed ObjPay for object. A proxy belonging to a Realm on another thread is
     * rejected; a proxy already in a Realm with the same path is returned as it is. Otherwise the
     * cache is consulted first; then, when update is true, an existing row with the same KEY is
     * overwritten through update, and in every other case a new row is created through copy.
     */
    public static ObjPay copyOrUpdate(Realm realm, ObjPay object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // The thread check comes first, so an object from another thread is refused even when
            // its Realm has the same path.
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
            }
        }
        // For a same-path proxy no copy is made and update has no effect, so its values stay
        // exactly as they are.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        // Fetched before the cache lookup so that the update branch can fill it for the proxy
        // constructor.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ObjPay) cachedRealmObject;
        } else {
            ObjPay realmObject = null;
            // canUpdate starts as the caller's flag and is switched off when no row holds the
            // object's KEY, so an upsert of an unknown key falls back to creating the row.
            // Example: update true with KEY "k2" absent from the table ends in copy, which creates
            // the "k2" row.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(ObjPay.class);
                long pkColumnIndex = table.getPrimaryKey();
                String value = ((ObjPayRealmProxyInterface) object).realmGet$KEY();
                long rowIndex = Table.NO_MATCH;
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        // The found row is wrapped in a proxy and recorded in the cache before any
                        // field is written, with the same set-then-clear handling of the object
                        // context as in createOrUpdateUsingJsonObject.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(ObjPay.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.ObjPayRealmProxy();
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by newObject's KEY, records it in the cache, then copies the eight
     * other properties onto it. For this object the setters' default branch drops every write made
     * during construction, so the row ends up holding exactly the source's values. Caching before
     * the field copies means a later lookup of the same source in this cache returns this row
     * instead of creating another.
     */
    public static ObjPay copy(Realm realm, ObjPay newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ObjPay) cachedRealmObject;
        } else {
            // rejectDefaultValues is true.
            ObjPay realmObject = realm.createObjectInternal(ObjPay.class, ((ObjPayRealmProxyInterface) newObject).realmGet$KEY(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ObjPayRealmProxyInterface realmObjectSource = (ObjPayRealmProxyInterface) newObject;
            ObjPayRealmProxyInterface realmObjectCopy = (ObjPayRealmProxyInterface) realmObject;

            // KEY is not copied here: the row already carries it, and realmSet$KEY throws on a
            // proxy whose construction has finished.
            realmObjectCopy.realmSet$ORDERID(realmObjectSource.realmGet$ORDERID());
            realmObjectCopy.realmSet$PACKAGENAME(realmObjectSource.realmGet$PACKAGENAME());
            realmObjectCopy.realmSet$SKU(realmObjectSource.realmGet$SKU());
            realmObjectCopy.realmSet$PURCHASETIME(realmObjectSource.realmGet$PURCHASETIME());
            realmObjectCopy.realmSet$RESULT(realmObjectSource.realmGet$RESULT());
            realmObjectCopy.realmSet$TOKEN(realmObjectSource.realmGet$TOKEN());
            realmObjectCopy.realmSet$ORIGINALJSON(realmObjectSource.realmGet$ORIGINALJSON());
            realmObjectCopy.realmSet$SIGNATURE(realmObjectSource.realmGet$SIGNATURE());
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the table through native Table calls, without creating a
     * proxy, and returns its row index. A proxy already stored in a Realm with the same path is
     * not written again; its current row index is returned. A new object whose KEY already exists
     * leads to throwDuplicatePrimaryKeyException, whereas insertOrUpdate reuses the row.
     */
    public static long insert(Realm realm, ObjPay object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(ObjPay.class);
        long tableNativePtr = table.getNativePtr();
        ObjPayColumnInfo columnInfo = (ObjPayColumnInfo) realm.schema.getColumnInfo(ObjPay.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((ObjPayRealmProxyInterface) object).realmGet$KEY();
        long rowIndex = Table.NO_MATCH;
        // A null KEY is a normal lookup that finds the row whose key is null, so a second object
        // with a null KEY also counts as a duplicate.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Example: inserting KEY "a" into a table with no "a" row creates one; inserting another
        // object with KEY "a" then finds that row and throws.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The cache maps the source object to its row index; the batch form uses it to skip
        // objects already written.
        cache.put(object, rowIndex);
        // Only non-null values are written; a null leaves the new row's column as it was when the
        // row was created. insertOrUpdate, by contrast, writes nulls explicitly.
        String realmGet$ORDERID = ((ObjPayRealmProxyInterface) object).realmGet$ORDERID();
        if (realmGet$ORDERID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ORDERIDIndex, rowIndex, realmGet$ORDERID, false);
        }
        String realmGet$PACKAGENAME = ((ObjPayRealmProxyInterface) object).realmGet$PACKAGENAME();
        if (realmGet$PACKAGENAME != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.PACKAGENAMEIndex, rowIndex, realmGet$PACKAGENAME, false);
        }
        String realmGet$SKU = ((ObjPayRealmProxyInterface) object).realmGet$SKU();
        if (realmGet$SKU != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.SKUIndex, rowIndex, realmGet$SKU, false);
        }
        String realmGet$PURCHASETIME = ((ObjPayRealmProxyInterface) object).realmGet$PURCHASETIME();
        if (realmGet$PURCHASETIME != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.PURCHASETIMEIndex, rowIndex, realmGet$PURCHASETIME, false);
        }
        String realmGet$RESULT = ((ObjPayRealmProxyInterface) object).realmGet$RESULT();
        if (realmGet$RESULT != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.RESULTIndex, rowIndex, realmGet$RESULT, false);
        }
        String realmGet$TOKEN = ((ObjPayRealmProxyInterface) object).realmGet$TOKEN();
        if (realmGet$TOKEN != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.TOKENIndex, rowIndex, realmGet$TOKEN, false);
        }
        String realmGet$ORIGINALJSON = ((ObjPayRealmProxyInterface) object).realmGet$ORIGINALJSON();
        if (realmGet$ORIGINALJSON != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ORIGINALJSONIndex, rowIndex, realmGet$ORIGINALJSON, false);
        }
        String realmGet$SIGNATURE = ((ObjPayRealmProxyInterface) object).realmGet$SIGNATURE();
        if (realmGet$SIGNATURE != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.SIGNATUREIndex, rowIndex, realmGet$SIGNATURE, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert: the table, column info and primary key column are looked up once for
     * the whole iterator. Objects already in the cache are skipped, and same-path proxies are only
     * recorded with their row index. A duplicate key, whether within the batch or against existing
     * rows, throws at that object, after the earlier objects have already been written.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(ObjPay.class);
        long tableNativePtr = table.getNativePtr();
        ObjPayColumnInfo columnInfo = (ObjPayColumnInfo) realm.schema.getColumnInfo(ObjPay.class);
        long pkColumnIndex = table.getPrimaryKey();
        ObjPay object = null;
        while (objects.hasNext()) {
            // The cast requires every element to be an ObjPay; any other model type fails with
            // ClassCastException.
            object = (ObjPay) objects.next();
            // Only the presence of the key is tested, so an object seen earlier in this batch, or
            // by an earlier call sharing the same cache, is not written twice.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                String primaryKeyValue = ((ObjPayRealmProxyInterface) object).realmGet$KEY();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$ORDERID = ((ObjPayRealmProxyInterface) object).realmGet$ORDERID();
                if (realmGet$ORDERID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ORDERIDIndex, rowIndex, realmGet$ORDERID, false);
                }
                String realmGet$PACKAGENAME = ((ObjPayRealmProxyInterface) object).realmGet$PACKAGENAME();
                if (realmGet$PACKAGENAME != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.PACKAGENAMEIndex, rowIndex, realmGet$PACKAGENAME, false);
                }
                String realmGet$SKU = ((ObjPayRealmProxyInterface) object).realmGet$SKU();
                if (realmGet$SKU != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.SKUIndex, rowIndex, realmGet$SKU, false);
                }
                String realmGet$PURCHASETIME = ((ObjPayRealmProxyInterface) object).realmGet$PURCHASETIME();
                if (realmGet$PURCHASETIME != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.PURCHASETIMEIndex, rowIndex, realmGet$PURCHASETIME, false);
                }
                String realmGet$RESULT = ((ObjPayRealmProxyInterface) object).realmGet$RESULT();
                if (realmGet$RESULT != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.RESULTIndex, rowIndex, realmGet$RESULT, false);
                }
                String realmGet$TOKEN = ((ObjPayRealmProxyInterface) object).realmGet$TOKEN();
                if (realmGet$TOKEN != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.TOKENIndex, rowIndex, realmGet$TOKEN, false);
                }
                String realmGet$ORIGINALJSON = ((ObjPayRealmProxyInterface) object).realmGet$ORIGINALJSON();
                if (realmGet$ORIGINALJSON != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ORIGINALJSONIndex, rowIndex, realmGet$ORIGINALJSON, false);
                }
                String realmGet$SIGNATURE = ((ObjPayRealmProxyInterface) object).realmGet$SIGNATURE();
                if (realmGet$SIGNATURE != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.SIGNATUREIndex, rowIndex, realmGet$SIGNATURE, false);
                }
            }
        }
    }

    /**
     * Upsert counterpart of insert: the row with the same KEY is reused when it exists and created
     * otherwise, so an existing key never throws. All eight non-key columns are written, nulls
     * included. Example: a row holding ORDERID "A", updated from an object whose ORDERID is null,
     * ends with ORDERID null.
     */
    public static long insertOrUpdate(Realm realm, ObjPay object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(ObjPay.class);
        long tableNativePtr = table.getNativePtr();
        ObjPayColumnInfo columnInfo = (ObjPayColumnInfo) realm.schema.getColumnInfo(ObjPay.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((ObjPayRealmProxyInterface) object).realmGet$KEY();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // No duplicate check here: a found row is simply written over.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$ORDERID = ((ObjPayRealmProxyInterface) object).realmGet$ORDERID();
        if (realmGet$ORDERID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ORDERIDIndex, rowIndex, realmGet$ORDERID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ORDERIDIndex, rowIndex, false);
        }
        String realmGet$PACKAGENAME = ((ObjPayRealmProxyInterface) object).realmGet$PACKAGENAME();
        if (realmGet$PACKAGENAME != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.PACKAGENAMEIndex, rowIndex, realmGet$PACKAGENAME, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.PACKAGENAMEIndex, rowIndex, false);
        }
        String realmGet$SKU = ((ObjPayRealmProxyInterface) object).realmGet$SKU();
        if (realmGet$SKU != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.SKUIndex, rowIndex, realmGet$SKU, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.SKUIndex, rowIndex, false);
        }
        String realmGet$PURCHASETIME = ((ObjPayRealmProxyInterface) object).realmGet$PURCHASETIME();
        if (realmGet$PURCHASETIME != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.PURCHASETIMEIndex, rowIndex, realmGet$PURCHASETIME, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.PURCHASETIMEIndex, rowIndex, false);
        }
        String realmGet$RESULT = ((ObjPayRealmProxyInterface) object).realmGet$RESULT();
        if (realmGet$RESULT != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.RESULTIndex, rowIndex, realmGet$RESULT, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.RESULTIndex, rowIndex, false);
        }
        String realmGet$TOKEN = ((ObjPayRealmProxyInterface) object).realmGet$TOKEN();
        if (realmGet$TOKEN != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.TOKENIndex, rowIndex, realmGet$TOKEN, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.TOKENIndex, rowIndex, false);
        }
        String realmGet$ORIGINALJSON = ((ObjPayRealmProxyInterface) object).realmGet$ORIGINALJSON();
        if (realmGet$ORIGINALJSON != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ORIGINALJSONIndex, rowIndex, realmGet$ORIGINALJSON, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ORIGINALJSONIndex, rowIndex, false);
        }
        String realmGet$SIGNATURE = ((ObjPayRealmProxyInterface) object).realmGet$SIGNATURE();
        if (realmGet$SIGNATURE != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.SIGNATUREIndex, rowIndex, realmGet$SIGNATURE, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.SIGNATUREIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same cache and same-path handling as the batch
     * insert. If two distinct objects in one batch share a KEY, both write to the same row and the
     * later object's values remain.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(ObjPay.class);
        long tableNativePtr = table.getNativePtr();
        ObjPayColumnInfo columnInfo = (ObjPayColumnInfo) realm.schema.getColumnInfo(ObjPay.class);
        long pkColumnIndex = table.getPrimaryKey();
        ObjPay object = null;
        while (objects.hasNext()) {
            object = (ObjPay) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                String primaryKeyValue = ((ObjPayRealmProxyInterface) object).realmGet$KEY();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$ORDERID = ((ObjPayRealmProxyInterface) object).realmGet$ORDERID();
                if (realmGet$ORDERID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ORDERIDIndex, rowIndex, realmGet$ORDERID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ORDERIDIndex, rowIndex, false);
                }
                String realmGet$PACKAGENAME = ((ObjPayRealmProxyInterface) object).realmGet$PACKAGENAME();
                if (realmGet$PACKAGENAME != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.PACKAGENAMEIndex, rowIndex, realmGet$PACKAGENAME, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.PACKAGENAMEIndex, rowIndex, false);
                }
                String realmGet$SKU = ((ObjPayRealmProxyInterface) object).realmGet$SKU();
                if (realmGet$SKU != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.SKUIndex, rowIndex, realmGet$SKU, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.SKUIndex, rowIndex, false);
                }
                String realmGet$PURCHASETIME = ((ObjPayRealmProxyInterface) object).realmGet$PURCHASETIME();
                if (realmGet$PURCHASETIME != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.PURCHASETIMEIndex, rowIndex, realmGet$PURCHASETIME, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.PURCHASETIMEIndex, rowIndex, false);
                }
                String realmGet$RESULT = ((ObjPayRealmProxyInterface) object).realmGet$RESULT();
                if (realmGet$RESULT != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.RESULTIndex, rowIndex, realmGet$RESULT, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.RESULTIndex, rowIndex, false);
                }
                String realmGet$TOKEN = ((ObjPayRealmProxyInterface) object).realmGet$TOKEN();
                if (realmGet$TOKEN != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.TOKENIndex, rowIndex, realmGet$TOKEN, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.TOKENIndex, rowIndex, false);
                }
                String realmGet$ORIGINALJSON = ((ObjPayRealmProxyInterface) object).realmGet$ORIGINALJSON();
                if (realmGet$ORIGINALJSON != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ORIGINALJSONIndex, rowIndex, realmGet$ORIGINALJSON, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ORIGINALJSONIndex, rowIndex, false);
                }
                String realmGet$SIGNATURE = ((ObjPayRealmProxyInterface) object).realmGet$SIGNATURE();
                if (realmGet$SIGNATURE != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.SIGNATUREIndex, rowIndex, realmGet$SIGNATURE, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.SIGNATUREIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged ObjPay holding a copy of realmObject's values. The cache maps each
     * source to its copy together with the smallest depth at which that copy was filled; for this
     * class the depth decides only whether null is returned and whether a cached copy is reused as
     * it is.
     */
    public static ObjPay createDetachedCopy(ObjPay realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Example: currentDepth 1 with maxDepth 0 returns null, as does a null realmObject;
        // currentDepth 0 with maxDepth 0 proceeds.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ObjPay unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new ObjPay();
            // Reference to an object we haven't visited yet
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reference to an object we have visited before
            // Check if its cache is outdated
            if (currentDepth >= cachedObject.minDepth) {
                // Example: a copy cached at minDepth 2 is returned unchanged for currentDepth 2 or
                // 3.
                return (ObjPay)cachedObject.object;
            }
            // Reached only when the cached copy was filled at a greater depth than now; its values
            // are refilled below and minDepth is lowered, so that later visits at this depth or
            // deeper reuse it.
            unmanagedObject = (ObjPay)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ObjPayRealmProxyInterface unmanagedCopy = (ObjPayRealmProxyInterface) unmanagedObject;
        ObjPayRealmProxyInterface realmSource = (ObjPayRealmProxyInterface) realmObject;
        // All nine properties are copied, KEY included, because the target is an unmanaged ObjPay
        // whose setters are its own rather than this proxy's.
        unmanagedCopy.realmSet$KEY(realmSource.realmGet$KEY());
        unmanagedCopy.realmSet$ORDERID(realmSource.realmGet$ORDERID());
        unmanagedCopy.realmSet$PACKAGENAME(realmSource.realmGet$PACKAGENAME());
        unmanagedCopy.realmSet$SKU(realmSource.realmGet$SKU());
        unmanagedCopy.realmSet$PURCHASETIME(realmSource.realmGet$PURCHASETIME());
        unmanagedCopy.realmSet$RESULT(realmSource.realmGet$RESULT());
        unmanagedCopy.realmSet$TOKEN(realmSource.realmGet$TOKEN());
        unmanagedCopy.realmSet$ORIGINALJSON(realmSource.realmGet$ORIGINALJSON());
        unmanagedCopy.realmSet$SIGNATURE(realmSource.realmGet$SIGNATURE());

        return unmanagedObject;
    }

    /**
     * Overwrites the eight non-key properties of the managed realmObject with newObject's values,
     * nulls included, and returns realmObject. KEY is left alone because copyOrUpdate found this
     * row by newObject's KEY and the managed setter rejects any change to it.
     */
    static ObjPay update(Realm realm, ObjPay realmObject, ObjPay newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ObjPayRealmProxyInterface realmObjectTarget = (ObjPayRealmProxyInterface) realmObject;
        ObjPayRealmProxyInterface realmObjectSource = (ObjPayRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$ORDERID(realmObjectSource.realmGet$ORDERID());
        realmObjectTarget.realmSet$PACKAGENAME(realmObjectSource.realmGet$PACKAGENAME());
        realmObjectTarget.realmSet$SKU(realmObjectSource.realmGet$SKU());
        realmObjectTarget.realmSet$PURCHASETIME(realmObjectSource.realmGet$PURCHASETIME());
        realmObjectTarget.realmSet$RESULT(realmObjectSource.realmGet$RESULT());
        realmObjectTarget.realmSet$TOKEN(realmObjectSource.realmGet$TOKEN());
        realmObjectTarget.realmSet$ORIGINALJSON(realmObjectSource.realmGet$ORIGINALJSON());
        realmObjectTarget.realmSet$SIGNATURE(realmObjectSource.realmGet$SIGNATURE());
        return realmObject;
    }

    /**
     * Lists every property without quotes, showing null as the text null. Example: KEY "k1" with
     * only SKU "s" set gives ObjPay =
     * proxy[{KEY:k1},{ORDERID:null},{PACKAGENAME:null},{SKU:s},{PURCHASETIME:null},{RESULT:null},{TOKEN:null},{ORIGINALJSON:null},{SIGNATURE:null}].
     * Each getter runs twice for a non-null value, once for the test and once for the append.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object yields fixed text instead of reaching the getters, which check the
        // Realm before reading.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ObjPay = proxy[");
        stringBuilder.append("{KEY:");
        stringBuilder.append(realmGet$KEY() != null ? realmGet$KEY() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ORDERID:");
        stringBuilder.append(realmGet$ORDERID() != null ? realmGet$ORDERID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{PACKAGENAME:");
        stringBuilder.append(realmGet$PACKAGENAME() != null ? realmGet$PACKAGENAME() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{SKU:");
        stringBuilder.append(realmGet$SKU() != null ? realmGet$SKU() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{PURCHASETIME:");
        stringBuilder.append(realmGet$PURCHASETIME() != null ? realmGet$PURCHASETIME() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{RESULT:");
        stringBuilder.append(realmGet$RESULT() != null ? realmGet$RESULT() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{TOKEN:");
        stringBuilder.append(realmGet$TOKEN() != null ? realmGet$TOKEN() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ORIGINALJSON:");
        stringBuilder.append(realmGet$ORIGINALJSON() != null ? realmGet$ORIGINALJSON() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{SIGNATURE:");
        stringBuilder.append(realmGet$SIGNATURE() != null ? realmGet$SIGNATURE() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Null until realm$injectObjectContext has run; copyOrUpdate, insert and insertOrUpdate read
     * it on incoming proxies to find their Realm and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the Realm path, table name and row index with the usual 17 and 31 multipliers;
     * these are the same three values equals compares, so equal proxies hash alike. The 64-bit row
     * index is folded to 32 bits by XOR of its halves: index 5 contributes 5, and index 4294967296
     * (2^32) contributes 1.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * True when both are ObjPayRealmProxy and point to the same Realm path, table name and row
     * index; property values are never compared, so two rows with identical contents are not
     * equal. For a plain ObjPay this method returns false because the classes differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ObjPayRealmProxy aObjPay = (ObjPayRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aObjPay.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely: two null paths count as equal, one null and one non-null
        // do not. The table name check below works the same way.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aObjPay.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aObjPay.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
