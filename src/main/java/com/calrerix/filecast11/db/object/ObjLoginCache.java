/*
 * Stores string key and value pairs in Realm, with KEY as the primary key, so an upsert replaces
 * the value already held for that key. The accessors delegate to realmGet$ and realmSet$ methods,
 * as the other model classes do.
 */
package com.calrerix.filecast11.db.object;

import com.google.gson.annotations.SerializedName;

import io.realm.ObjLoginCacheRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class ObjLoginCache extends RealmObject implements ObjLoginCacheRealmProxyInterface {
    /**
     * Being the primary key, each KEY maps to one row at most.
     */
    @SerializedName("KEY")
    @PrimaryKey
    private String KEY;
    @SerializedName("VALUE")
    private String VALUE;

    public ObjLoginCache() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getKEY() {
        return realmGet$KEY();
    }

    public void setKEY(String KEY) {
        realmSet$KEY(KEY);
    }

    public String getVALUE() {
        return realmGet$VALUE();
    }

    public void setVALUE(String VALUE) {
        realmSet$VALUE(VALUE);
    }

    @Override
    public String realmGet$KEY() {
        return KEY;
    }

    @Override
    public String realmGet$VALUE() {
        return VALUE;
    }

    @Override
    public void realmSet$KEY(String KEY) {
        this.KEY = KEY;
    }

    @Override
    public void realmSet$VALUE(String VALUE) {
        this.VALUE = VALUE;
    }

}
