/*
 * Realm accessors for a stored-file record: each of its eight String columns, from URISTRING and
 * FILEPATH to VIDEO_TIME, VIDEO_START and THUMNAIL, has a matching realmGet$ and realmSet$ pair.
 */
package io.realm;


public interface ObjFilehamListRealmProxyInterface {
    public String realmGet$URISTRING();
    public void realmSet$URISTRING(String value);
    public String realmGet$FILEPATH();
    public void realmSet$FILEPATH(String value);
    public String realmGet$CATEGORY();
    public void realmSet$CATEGORY(String value);
    public String realmGet$FILENAME();
    public void realmSet$FILENAME(String value);
    public String realmGet$MD5();
    public void realmSet$MD5(String value);
    public String realmGet$VIDEO_TIME();
    public void realmSet$VIDEO_TIME(String value);
    public String realmGet$VIDEO_START();
    public void realmSet$VIDEO_START(String value);
    public String realmGet$THUMNAIL();
    public void realmSet$THUMNAIL(String value);
}
