/*
 * Realm accessors for a download-list record: each of the seven String columns, URISTRING through
 * THUMNAIL, has a realmGet$ getter and a realmSet$ setter named after it.
 */
package io.realm;


public interface ObjDownListRealmProxyInterface {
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
    /**
     * The tests read this column as "1" once a download has finished.
     */
    public String realmGet$FINISH_FLAG();
    public void realmSet$FINISH_FLAG(String value);
    public String realmGet$THUMNAIL();
    public void realmSet$THUMNAIL(String value);
}
