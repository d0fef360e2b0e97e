// Stand-in for Realm Java (io.realm.internal): creates rows identified by their primary key.
package io.realm.internal;

public final class OsObject {

    private OsObject() {
    }

    /**
     * Adds a row holding the key and returns its index. A key already stored is rejected.
     */
    public static long createRowWithPrimaryKey(Table table, Object primaryKeyValue) {
        return table.addRowWithPrimaryKey(primaryKeyValue);
    }
}
