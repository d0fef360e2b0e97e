// Stand-in for Realm Java (io.realm): the default Realm is the file default.realm in the app's files
// directory (see io.realm.internal.SharedRealm for its format and sharing). Models are stored as
// RealmSchema describes; writes only inside a write transaction, saved to the file at commit.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.List;

import io.realm.internal.OsObject;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

public class Realm extends BaseRealm {
    private static File defaultFile;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(SharedRealm sharedRealm) {
        super(sharedRealm);
    }

    public static synchronized void init(Context context) {
        defaultFile = new File(context.getFilesDir(), "default.realm");
    }

    public static Realm getDefaultInstance() {
        File file;
        synchronized (Realm.class) {
            file = defaultFile;
        }
        if (file == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(SharedRealm.getInstance(file));
    }

    /**
     * Waits while another thread is in a write transaction on the same file.
     */
    public void beginTransaction() {
        checkIfValid();
        sharedRealm.beginTransaction();
    }

    public void commitTransaction() {
        checkIfValid();
        sharedRealm.commitTransaction();
    }

    /**
     * Runs the transaction and commits it; if it throws, its changes are undone and the exception
     * goes on to the caller.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (sharedRealm.isInTransaction()) {
                sharedRealm.cancelTransaction();
            }
            throw e;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz);
    }

    /**
     * Stores the object's fields in the row with the same primary key, or in a new row.
     */
    public void insertOrUpdate(RealmModel object) {
        checkInTransaction();
        schema.insertOrUpdate(object);
    }

    /**
     * As insertOrUpdate, and returns the managed object of the row.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        return schema.copyOrUpdate(object, true);
    }

    /**
     * Stores the object in a new row (a primary key already stored is rejected) and returns its
     * managed object.
     */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        return schema.copyOrUpdate(object, false);
    }

    Table getTable(Class<? extends RealmModel> clazz) {
        return schema.getTable(clazz);
    }

    <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue, boolean acceptDefaultValue, List<String> excludeFields) {
        Table table = getTable(clazz);
        long rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
        return schema.newObject(clazz, table.getUncheckedRow(rowIndex), acceptDefaultValue, excludeFields);
    }

    private void checkInTransaction() {
        checkIfValid();
        if (!sharedRealm.isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
