/*
 * Realm accessors for a single String path column.
 */
package io.realm;


public interface ObjPathRealmProxyInterface {
    public String realmGet$path();
    public void realmSet$path(String value);
}
