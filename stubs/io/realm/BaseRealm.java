// Stand-in for Realm Java (io.realm): what every Realm instance has: its file's shared tables, its
// schema, the thread that opened it, and the per-thread context a generated proxy reads while it
// is being built.
package io.realm;

import java.util.List;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

public abstract class BaseRealm {
    static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>() {
        @Override
        protected RealmObjectContext initialValue() {
            return new RealmObjectContext();
        }
    };

    final long threadId;
    final SharedRealm sharedRealm;
    final RealmSchema schema;
    private volatile boolean closed;

    BaseRealm(SharedRealm sharedRealm) {
        this.threadId = Thread.currentThread().getId();
        this.sharedRealm = sharedRealm;
        this.schema = new RealmSchema(this);
    }

    public String getPath() {
        return sharedRealm.getPath();
    }

    /**
     * Only closing is checked here. Realm Java also throws IllegalStateException when the instance
     * is used from a thread other than the one that opened it.
     */
    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    boolean isClosed() {
        return closed;
    }

    /**
     * Realm Java also throws IllegalStateException when close is called from another thread.
     */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        sharedRealm.close();
    }

    public static final class RealmObjectContext {
        private BaseRealm realm;
        private Row row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        public BaseRealm getRealm() {
            return realm;
        }

        public Row getRow() {
            return row;
        }

        public ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        public boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        public List<String> getExcludeFields() {
            return excludeFields;
        }

        public void clear() {
            realm = null;
            row = null;
            columnInfo = null;
            acceptDefaultValue = false;
            excludeFields = null;
        }
    }
}
