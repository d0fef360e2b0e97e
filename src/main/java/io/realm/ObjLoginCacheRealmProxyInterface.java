/*
 * Realm accessors for a KEY and VALUE String pair.
 */
package io.realm;


public interface ObjLoginCacheRealmProxyInterface {
    public String realmGet$KEY();
    public void realmSet$KEY(String value);
    public String realmGet$VALUE();
    public void realmSet$VALUE(String value);
}
