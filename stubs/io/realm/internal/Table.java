// Stand-in for Realm Java (io.realm.internal): a table of String columns and its rows, held in memory
// by its SharedRealm and written to the Realm file when a write transaction commits. The static
// native* methods reach a table through the number getNativePtr() hands out.
package io.realm.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import io.realm.RealmFieldType;
import io.realm.RealmModel;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;

/**
 * Every value is held as a String, whatever RealmFieldType its column was given, while Realm
 * stores each column in its own type.
 */
public class Table {
    public static final long NO_MATCH = -1;

    private static final AtomicLong nextNativePtr = new AtomicLong(1);
    private static final Map<Long, Table> openTables = new ConcurrentHashMap<Long, Table>();

    final SharedRealm sharedRealm;
    private final String name;
    private final long nativePtr;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<RealmFieldType> columnTypes = new ArrayList<RealmFieldType>();
    private final List<Boolean> columnNullable = new ArrayList<Boolean>();
    private final List<Boolean> columnIndexed = new ArrayList<Boolean>();
    private long primaryKey = NO_MATCH;
    final List<Row> rows = new ArrayList<Row>();
    // realmGet$/realmSet$ by column, for tables whose rows are held by model instances.
    private Method[] getters;
    private Method[] setters;

    Table(SharedRealm sharedRealm, String name) {
        this.sharedRealm = sharedRealm;
        this.name = name;
        this.nativePtr = nextNativePtr.getAndIncrement();
        openTables.put(nativePtr, this);
    }

    void close() {
        openTables.remove(nativePtr);
    }

    void addColumn(String columnName, RealmFieldType type, boolean nullable, boolean indexed) {
        columnNames.add(columnName);
        columnTypes.add(type);
        columnNullable.add(nullable);
        columnIndexed.add(indexed);
    }

    void setPrimaryKeyColumn(long columnIndex) {
        primaryKey = columnIndex;
    }

    public String getName() {
        return name;
    }

    public long getNativePtr() {
        return nativePtr;
    }

    public long getColumnCount() {
        synchronized (sharedRealm) {
            return columnNames.size();
        }
    }

    public String getColumnName(long columnIndex) {
        synchronized (sharedRealm) {
            return columnNames.get((int) columnIndex);
        }
    }

    public RealmFieldType getColumnType(long columnIndex) {
        synchronized (sharedRealm) {
            return columnTypes.get((int) columnIndex);
        }
    }

    public long getColumnIndex(String columnName) {
        synchronized (sharedRealm) {
            return columnNames.indexOf(columnName);
        }
    }

    public boolean isColumnNullable(long columnIndex) {
        synchronized (sharedRealm) {
            return columnNullable.get((int) columnIndex);
        }
    }

    public boolean hasSearchIndex(long columnIndex) {
        synchronized (sharedRealm) {
            return columnIndexed.get((int) columnIndex);
        }
    }

    public boolean hasPrimaryKey() {
        synchronized (sharedRealm) {
            return primaryKey != NO_MATCH;
        }
    }

    public long getPrimaryKey() {
        synchronized (sharedRealm) {
            return primaryKey;
        }
    }

    public long size() {
        synchronized (sharedRealm) {
            return rows.size();
        }
    }

    /**
     * An index outside the rows throws IndexOutOfBoundsException here, while Realm does no bounds
     * check on an unchecked row.
     */
    public Row getUncheckedRow(long rowIndex) {
        synchronized (sharedRealm) {
            return rows.get((int) rowIndex);
        }
    }

    long indexOf(Row row) {
        synchronized (sharedRealm) {
            return rows.indexOf(row);
        }
    }

    /**
     * Always a linear scan over the rows, comparing text read through a view where the row has
     * one, even when the column is marked indexed, while Realm searches such a column through its
     * search index.
     */
    public long findFirstString(long columnIndex, String value) {
        synchronized (sharedRealm) {
            for (int i = 0; i < rows.size(); i++) {
                String stored = read(rows.get(i), columnIndex);
                if (value == null ? stored == null : value.equals(stored)) {
                    return i;
                }
            }
            return NO_MATCH;
        }
    }

    public long findFirstNull(long columnIndex) {
        return findFirstString(columnIndex, null);
    }

    /**
     * The isDefault flag is ignored here, in setNull and in both native* setters, while Realm
     * passes it with the write to its core.
     */
    public void setString(long columnIndex, long rowIndex, String value, boolean isDefault) {
        setValue(getUncheckedRow(rowIndex), columnIndex, value);
    }

    public void setNull(long columnIndex, long rowIndex, boolean isDefault) {
        setValue(getUncheckedRow(rowIndex), columnIndex, null);
    }

    public static long nativeFindFirstString(long nativeTablePtr, long columnIndex, String value) {
        return tableAt(nativeTablePtr).findFirstString(columnIndex, value);
    }

    public static long nativeFindFirstNull(long nativeTablePtr, long columnIndex) {
        return tableAt(nativeTablePtr).findFirstNull(columnIndex);
    }

    public static void nativeSetString(long nativeTablePtr, long columnIndex, long rowIndex, String value, boolean isDefault) {
        tableAt(nativeTablePtr).setString(columnIndex, rowIndex, value, isDefault);
    }

    public static void nativeSetNull(long nativeTablePtr, long columnIndex, long rowIndex, boolean isDefault) {
        tableAt(nativeTablePtr).setNull(columnIndex, rowIndex, isDefault);
    }

    public static void throwDuplicatePrimaryKeyException(Object value) {
        throw new RealmException("Primary key value already exists: " + value + " .");
    }

    private static Table tableAt(long nativeTablePtr) {
        Table table = openTables.get(nativeTablePtr);
        if (table == null) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        return table;
    }

    long addRowWithPrimaryKey(Object primaryKeyValue) {
        synchronized (sharedRealm) {
            checkWritable();
            if (primaryKey == NO_MATCH) {
                throw new IllegalStateException(name + " has no primary key defined");
            }
            // Any key is stored as its toString() text, so the Long key 5 and the String key "5"
            // both become "5" and the second one is rejected as a duplicate, while Realm keeps
            // integer keys as integers.
            String key = primaryKeyValue == null ? null : primaryKeyValue.toString();
            if (findFirstString(primaryKey, key) != NO_MATCH) {
                throwDuplicatePrimaryKeyException(key);
            }
            checkNullable(primaryKey, key);
            String[] values = new String[columnNames.size()];
            values[(int) primaryKey] = key;
            rows.add(new Row(this, values));
            return rows.size() - 1;
        }
    }

    /**
     * Deletes the row; the rows after it move up one place.
     */
    public void removeRow(Row row) {
        synchronized (sharedRealm) {
            checkWritable();
            checkAttached(row);
            rows.remove(row);
            row.attached = false;
        }
    }

    String getValue(Row row, long columnIndex) {
        synchronized (sharedRealm) {
            checkAttached(row);
            return read(row, columnIndex);
        }
    }

    void setValue(Row row, long columnIndex, String value) {
        synchronized (sharedRealm) {
            checkWritable();
            checkAttached(row);
            checkNullable(columnIndex, value);
            write(row, columnIndex, value);
        }
    }

    String[] getAll(Row row) {
        String[] values = new String[columnNames.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = read(row, i);
        }
        return values;
    }

    void putAll(Row row, String[] values) {
        for (int i = 0; i < values.length; i++) {
            write(row, i, values[i]);
        }
    }

    private String read(Row row, long columnIndex) {
        if (row.view != null) {
            return getAccessorValue(row.view, columnIndex);
        }
        return row.values[(int) columnIndex];
    }

    private void write(Row row, long columnIndex, String value) {
        if (row.view != null) {
            invoke(setters[(int) columnIndex], row.view, value);
        } else {
            row.values[(int) columnIndex] = value;
        }
    }

    /**
     * For a model class without a generated proxy: every column is read and written through the
     * realmGet$NAME/realmSet$NAME pair of the given accessor interface.
     */
    public void setAccessors(Class<?> accessorInterface) {
        synchronized (sharedRealm) {
            Method[] get = new Method[columnNames.size()];
            Method[] set = new Method[columnNames.size()];
            for (int i = 0; i < get.length; i++) {
                try {
                    get[i] = accessorInterface.getMethod("realmGet$" + columnNames.get(i));
                    set[i] = accessorInterface.getMethod("realmSet$" + columnNames.get(i), String.class);
                } catch (NoSuchMethodException e) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field '" + columnNames.get(i) + "' of " + name + " is not in " + accessorInterface.getName());
                }
            }
            getters = get;
            setters = set;
        }
    }

    public boolean hasAccessors() {
        synchronized (sharedRealm) {
            return getters != null;
        }
    }

    /**
     * Reads a column's value from any instance of the model, managed or not.
     */
    public String getAccessorValue(Object model, long columnIndex) {
        return (String) invoke(getters[(int) columnIndex], model);
    }

    void bindView(Row row, RealmModel view) {
        synchronized (sharedRealm) {
            String[] values = getAll(row);
            row.view = view;
            row.values = null;
            putAll(row, values);
        }
    }

    private void checkWritable() {
        if (!sharedRealm.isInTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private static void checkAttached(Row row) {
        if (!row.attached) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
    }

    private void checkNullable(long columnIndex, String value) {
        if (value == null && !columnNullable.get((int) columnIndex)) {
            throw new IllegalArgumentException("Trying to set non-nullable field '" + columnNames.get((int) columnIndex) + "' to null.");
        }
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    JSONObject toJson() throws JSONException {
        JSONArray columns = new JSONArray();
        for (int i = 0; i < columnNames.size(); i++) {
            columns.put(new JSONObject()
                    .put("name", columnNames.get(i))
                    .put("type", columnTypes.get(i).name())
                    .put("nullable", columnNullable.get(i))
                    .put("indexed", columnIndexed.get(i)));
        }
        JSONArray rowArray = new JSONArray();
        for (Row row : rows) {
            JSONArray values = new JSONArray();
            for (String value : getAll(row)) {
                values.put(value == null ? JSONObject.NULL : value);
            }
            rowArray.put(values);
        }
        return new JSONObject()
                .put("name", name)
                .put("primaryKey", primaryKey)
                .put("columns", columns)
                .put("rows", rowArray);
    }

    static Table fromJson(SharedRealm sharedRealm, JSONObject json) throws JSONException {
        Table table = new Table(sharedRealm, json.getString("name"));
        JSONArray columns = json.getJSONArray("columns");
        for (int i = 0; i < columns.length(); i++) {
            JSONObject column = columns.getJSONObject(i);
            table.addColumn(column.getString("name"), RealmFieldType.valueOf(column.getString("type")),
                    column.getBoolean("nullable"), column.getBoolean("indexed"));
        }
        table.setPrimaryKeyColumn(json.getLong("primaryKey"));
        JSONArray rowArray = json.getJSONArray("rows");
        for (int r = 0; r < rowArray.length(); r++) {
            JSONArray values = rowArray.getJSONArray(r);
            String[] row = new String[columns.length()];
            for (int i = 0; i < row.length; i++) {
                row[i] = values.isNull(i) ? null : values.getString(i);
            }
            table.rows.add(new Row(table, row));
        }
        return table;
    }
}
