// Stand-in for Realm Java (io.realm.internal): base of a generated proxy's column indices.
package io.realm.internal;

import io.realm.RealmFieldType;

public abstract class ColumnInfo {

    protected ColumnInfo(int mapSize) {
    }

    protected ColumnInfo(ColumnInfo src, boolean mutable) {
    }

    /**
     * The index of the column in the table, or Table.NO_MATCH (-1) when the table has no column of
     * that name and type; the proxy's validateTable reports the missing field.
     */
    protected final long addColumnDetails(Table table, String columnName, RealmFieldType columnType) {
        long columnIndex = table.getColumnIndex(columnName);
        if (columnIndex == Table.NO_MATCH || table.getColumnType(columnIndex) != columnType) {
            return Table.NO_MATCH;
        }
        return columnIndex;
    }

    protected abstract ColumnInfo copy(boolean mutable);

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}
