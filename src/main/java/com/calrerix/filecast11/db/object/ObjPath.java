/*
 * Realm record holding a single path string, which also serves as its primary key, so a given path
 * is stored only once.
 */
package com.calrerix.filecast11.db.object;

import com.google.gson.annotations.SerializedName;

import io.realm.ObjPathRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class ObjPath extends RealmObject implements ObjPathRealmProxyInterface {
    /**
     * Because the key is the only field, an upsert with an existing path leaves the row as it was.
     */
    @PrimaryKey
    @SerializedName("path")
    private String path;

    public ObjPath() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getPath() {
        return realmGet$path();
    }

    public void setPath(String path) {
        realmSet$path(path);
    }

    @Override
    public String realmGet$path() {
        return path;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }
}
