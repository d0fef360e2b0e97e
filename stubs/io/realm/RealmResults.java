// Stand-in for Realm Java (io.realm): the managed objects a query found, in a list taken when the
// query ran.
package io.realm;

import java.util.AbstractList;
import java.util.List;

import io.realm.internal.Row;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final BaseRealm realm;
    private final List<E> objects;

    RealmResults(BaseRealm realm, List<E> objects) {
        this.realm = realm;
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        realm.checkIfValid();
        return objects.get(location);
    }

    @Override
    public int size() {
        realm.checkIfValid();
        return objects.size();
    }

    /**
     * Deletes the rows of the objects still stored and empties the list. Only inside a write
     * transaction. False when there was nothing to delete.
     */
    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        if (objects.isEmpty()) {
            return false;
        }
        for (E object : objects) {
            Row row = RealmObject.rowOf(object);
            if (row.isAttached()) {
                row.getTable().removeRow(row);
            }
        }
        objects.clear();
        return true;
    }
}
