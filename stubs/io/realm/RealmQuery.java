// Stand-in for Realm Java (io.realm): a query over one model's table: equalTo conditions (all must
// hold), results in table order or sorted by a field.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.realm.internal.Row;
import io.realm.internal.Table;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final List<Long> columns = new ArrayList<Long>();
    private final List<String> values = new ArrayList<String>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.getTable(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        columns.add(columnOf(fieldName));
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        return find(Table.NO_MATCH);
    }

    /**
     * Null values first, then by String order.
     */
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        // sortOrder is ignored, so results always come in ascending order; Realm Java reverses the
        // order for Sort.DESCENDING.
        return find(columnOf(fieldName));
    }

    public E findFirst() {
        RealmResults<E> results = find(Table.NO_MATCH);
        return results.isEmpty() ? null : results.get(0);
    }

    private long columnOf(String fieldName) {
        long column = table.getColumnIndex(fieldName);
        if (column == Table.NO_MATCH) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
        }
        return column;
    }

    private RealmResults<E> find(final long sortColumn) {
        realm.checkIfValid();
        synchronized (realm.sharedRealm) {
            List<Row> rows = new ArrayList<Row>();
            for (long i = 0; i < table.size(); i++) {
                Row row = table.getUncheckedRow(i);
                boolean matches = true;
                for (int c = 0; c < columns.size() && matches; c++) {
                    String stored = row.getString(columns.get(c));
                    matches = values.get(c) == null ? stored == null : values.get(c).equals(stored);
                }
                if (matches) {
                    rows.add(row);
                }
            }
            if (sortColumn != Table.NO_MATCH) {
                Collections.sort(rows, new Comparator<Row>() {
                    @Override
                    public int compare(Row a, Row b) {
                        String x = a.getString(sortColumn);
                        String y = b.getString(sortColumn);
                        if (x == null || y == null) {
                            return x == null ? (y == null ? 0 : -1) : 1;
                        }
                        return x.compareTo(y);
                    }
                });
            }
            List<E> objects = new ArrayList<E>();
            for (Row row : rows) {
                objects.add(realm.schema.newObject(clazz, row, false, Collections.<String>emptyList()));
            }
            // Realm Java's RealmResults are live and follow later commits; this list does not
            // change once the query has run.
            return new RealmResults<E>(realm, objects);
        }
    }
}
