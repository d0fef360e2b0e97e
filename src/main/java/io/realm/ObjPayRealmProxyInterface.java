/*
 * Realm accessors for a purchase record: each of its nine String columns, KEY, ORDERID,
 * PACKAGENAME, SKU, PURCHASETIME, RESULT, TOKEN, ORIGINALJSON and SIGNATURE, has a realmGet$
 * getter and realmSet$ setter.
 */
package io.realm;


public interface ObjPayRealmProxyInterface {
    public String realmGet$KEY();
    public void realmSet$KEY(String value);
    public String realmGet$ORDERID();
    public void realmSet$ORDERID(String value);
    public String realmGet$PACKAGENAME();
    public void realmSet$PACKAGENAME(String value);
    public String realmGet$SKU();
    public void realmSet$SKU(String value);
    public String realmGet$PURCHASETIME();
    public void realmSet$PURCHASETIME(String value);
    public String realmGet$RESULT();
    public void realmSet$RESULT(String value);
    public String realmGet$TOKEN();
    public void realmSet$TOKEN(String value);
    public String realmGet$ORIGINALJSON();
    public void realmSet$ORIGINALJSON(String value);
    public String realmGet$SIGNATURE();
    public void realmSet$SIGNATURE(String value);
}
