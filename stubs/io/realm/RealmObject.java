// Stand-in for Realm Java (io.realm): base class of the stored models. A managed instance is either
// a generated proxy bound to its row (through its ProxyState) or, for a model without a generated
// proxy, the instance that holds its row's values (linked here).
package io.realm;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

public abstract class RealmObject implements RealmModel {
    transient Row row;

    /**
     * Deletes the object's row. Only inside a write transaction.
     */
    public final void deleteFromRealm() {
        Row managedRow = rowOf(this);
        if (managedRow == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        managedRow.getTable().removeRow(managedRow);
    }

    /**
     * False once the object's row is deleted or, for a proxy, its Realm closed. An unmanaged
     * object is valid.
     */
    public static <E extends RealmModel> boolean isValid(E object) {
        if (object instanceof RealmObjectProxy) {
            ProxyState<?> proxyState = ((RealmObjectProxy) object).realmGet$proxyState();
            return !proxyState.getRealm$realm().isClosed() && proxyState.getRow$realm().isAttached();
        }
        Row managedRow = rowOf(object);
        return managedRow == null || managedRow.isAttached();
    }

    static Row rowOf(RealmModel object) {
        if (object instanceof RealmObjectProxy) {
            ProxyState<?> proxyState = ((RealmObjectProxy) object).realmGet$proxyState();
            proxyState.getRealm$realm().checkIfValid();
            return proxyState.getRow$realm();
        }
        return object instanceof RealmObject ? ((RealmObject) object).row : null;
    }
}
