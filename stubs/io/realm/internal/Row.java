// Stand-in for Realm Java (io.realm.internal): one row of a Table. A generated proxy reads and
// writes its fields here; for a model without a generated proxy the managed model instance itself
// holds the row's values (its "view"), read and written through the model's realmGet$/realmSet$.
package io.realm.internal;

import io.realm.RealmModel;

public class Row {
    private final Table table;
    // The values by column, or null once a view holds them.
    String[] values;
    RealmModel view;
    boolean attached = true;

    Row(Table table, String[] values) {
        this.table = table;
        this.values = values;
    }

    public Table getTable() {
        return table;
    }

    /**
     * The row's position in its table, or -1 once it is deleted.
     */
    public long getIndex() {
        return table.indexOf(this);
    }

    public String getString(long columnIndex) {
        return table.getValue(this, columnIndex);
    }

    public void setString(long columnIndex, String value) {
        table.setValue(this, columnIndex, value);
    }

    public void setNull(long columnIndex) {
        table.setValue(this, columnIndex, null);
    }

    public boolean isAttached() {
        synchronized (table.sharedRealm) {
            return attached;
        }
    }

    public RealmModel getView() {
        synchronized (table.sharedRealm) {
            return view;
        }
    }

    /**
     * Makes the model instance the holder of this row's values: they are copied into it, and from
     * then on the row reads and writes them through the instance's accessors.
     */
    public void setView(RealmModel view) {
        table.bindView(this, view);
    }
}
