// Stand-in for Realm Java (io.realm.internal): the tables of one Realm file, shared by every Realm
// instance open on that file. The file is JSON: {"tables":[{"name","primaryKey","columns":[{"name",
// "type","nullable","indexed"}],"rows":[[value or null, ...]]}]}. It is read when the first instance
// opens the file and rewritten whole when a write transaction commits; once the last instance is
// closed, the next open reads the file again. One write transaction at a time (other writers wait);
// a cancelled transaction puts the rows back as they were when it began.
package io.realm.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class SharedRealm {
    private static final Map<String, SharedRealm> openFiles = new HashMap<String, SharedRealm>();

    private final File file;
    private final Map<String, Table> tables = new LinkedHashMap<String, Table>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private int openCount;
    // The rows and their values when the current write transaction began.
    private Map<Table, List<Row>> savedRows;
    private Map<Row, String[]> savedValues;

    private SharedRealm(File file) {
        this.file = file;
    }

    public static SharedRealm getInstance(File file) {
        synchronized (openFiles) {
            SharedRealm sharedRealm = openFiles.get(file.getAbsolutePath());
            if (sharedRealm == null) {
                sharedRealm = new SharedRealm(file);
                sharedRealm.load();
                openFiles.put(file.getAbsolutePath(), sharedRealm);
            }
            sharedRealm.openCount++;
            return sharedRealm;
        }
    }

    public void close() {
        synchronized (openFiles) {
            if (--openCount > 0) {
                return;
            }
            openFiles.remove(getPath());
            synchronized (this) {
                for (Table table : tables.values()) {
                    table.close();
                }
            }
        }
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    public synchronized Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            throw new IllegalArgumentException("The class " + name + " doesn't exist in this Realm.");
        }
        return table;
    }

    /**
     * Makes the table "class_" + class name with the columns of the schema info.
     */
    public synchronized void createTable(OsObjectSchemaInfo info) {
        Table table = new Table(this, "class_" + info.className);
        for (OsObjectSchemaInfo.Property property : info.properties) {
            table.addColumn(property.name, property.type, !property.isRequired, property.isIndexed);
            if (property.isPrimaryKey) {
                table.setPrimaryKeyColumn(table.getColumnCount() - 1);
            }
        }
        tables.put(table.getName(), table);
    }

    public boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    public void beginTransaction() {
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        writeLock.lock();
        synchronized (this) {
            savedRows = new HashMap<Table, List<Row>>();
            savedValues = new HashMap<Row, String[]>();
            for (Table table : tables.values()) {
                savedRows.put(table, new ArrayList<Row>(table.rows));
                for (Row row : table.rows) {
                    savedValues.put(row, table.getAll(row));
                }
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        try {
            synchronized (this) {
                save();
            }
        } finally {
            savedRows = null;
            savedValues = null;
            writeLock.unlock();
        }
    }

    public void cancelTransaction() {
        checkInTransaction();
        try {
            synchronized (this) {
                for (Table table : tables.values()) {
                    for (Row row : table.rows) {
                        row.attached = false;
                    }
                    table.rows.clear();
                    List<Row> before = savedRows.get(table);
                    if (before == null) {
                        continue;
                    }
                    for (Row row : before) {
                        row.attached = true;
                        table.putAll(row, savedValues.get(row));
                        table.rows.add(row);
                    }
                }
            }
        } finally {
            savedRows = null;
            savedValues = null;
            writeLock.unlock();
        }
    }

    private void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void load() {
        // A missing file leaves this Realm with no tables, and the file only appears with the
        // first commit, whereas Realm creates its file when it is opened.
        if (!file.exists()) {
            return;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JSONArray tableArray = new JSONObject(text).getJSONArray("tables");
            for (int i = 0; i < tableArray.length(); i++) {
                Table table = Table.fromJson(this, tableArray.getJSONObject(i));
                tables.put(table.getName(), table);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not read the Realm file " + getPath(), e);
        }
    }

    private void save() {
        // Each commit writes the whole JSON to a .tmp file beside the Realm file and then renames
        // it over the old one, while Realm commits through its own storage engine.
        File temp = new File(file.getPath() + ".tmp");
        try {
            JSONArray tableArray = new JSONArray();
            for (Table table : tables.values()) {
                tableArray.put(table.toJson());
            }
            Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8);
            try {
                writer.write(new JSONObject().put("tables", tableArray).toString());
            } finally {
                writer.close();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Could not replace " + getPath());
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not write the Realm file " + getPath(), e);
        }
    }
}
