/*
 * Defines a Realm-stored record of nine string columns keyed by KEY, with Gson names that match
 * the field names. Since KEY is the primary key, writing through the mRealm upsert helpers
 * replaces the row with the same KEY rather than adding one. Every value, including times and
 * results, is held as a string exactly as set, with no parsing or checking here. The public
 * getters and setters forward to realmGet$ and realmSet$ methods, which use the Java fields on a
 * plain object and which a RealmObjectProxy subclass can override to reach the stored row.
 */
package com.calrerix.filecast11.db.object;

import com.google.gson.annotations.SerializedName;

import io.realm.ObjPayRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class ObjPay extends RealmObject implements ObjPayRealmProxyInterface {
    /**
     * Primary key: only one row per KEY value, so two records sharing a KEY cannot both be stored.
     */
    @SerializedName("KEY")
    @PrimaryKey
    private String KEY;
    @SerializedName("ORDERID")
    private String ORDERID;
    @SerializedName("PACKAGENAME")
    private String PACKAGENAME;
    @SerializedName("SKU")
    private String SKU;
    /**
     * Kept as a string, so sorting on this column through sortfindAll orders the values as text,
     * not as numbers.
     */
    @SerializedName("PURCHASETIME")
    private String PURCHASETIME;
    @SerializedName("RESULT")
    private String RESULT;
    @SerializedName("TOKEN")
    private String TOKEN;
    /**
     * ORIGINALJSON and SIGNATURE are stored verbatim as given; nothing in this class reads or
     * validates them.
     */
    @SerializedName("ORIGINALJSON")
    private String ORIGINALJSON;
    @SerializedName("SIGNATURE")
    private String SIGNATURE;

    /**
     * Only a proxy instance gets its Realm context injected; a plain instance keeps values in its
     * fields until it is written.
     */
    public ObjPay() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Accessors go through the realmGet$ and realmSet$ methods so the same calls work on both
     * managed and unmanaged objects.
     */
    public String getORDERID() {
        return realmGet$ORDERID();
    }

    public void setORDERID(String ORDERID) {
        realmSet$ORDERID(ORDERID);
    }

    public String getPACKAGENAME() {
        return realmGet$PACKAGENAME();
    }

    public void setPACKAGENAME(String PACKAGENAME) {
        realmSet$PACKAGENAME(PACKAGENAME);
    }

    public String getSKU() {
        return realmGet$SKU();
    }

    public void setSKU(String SKU) {
        realmSet$SKU(SKU);
    }

    public String getPURCHASETIME() {
        return realmGet$PURCHASETIME();
    }

    public void setPURCHASETIME(String PURCHASETIME) {
        realmSet$PURCHASETIME(PURCHASETIME);
    }

    public String getRESULT() {
        return realmGet$RESULT();
    }

    public void setRESULT(String RESULT) {
        realmSet$RESULT(RESULT);
    }

    public String getKEY() {
        return realmGet$KEY();
    }

    public void setKEY(String KEY) {
        realmSet$KEY(KEY);
    }

    public String getTOKEN() {
        return realmGet$TOKEN();
    }

    public void setTOKEN(String TOKEN) {
        realmSet$TOKEN(TOKEN);
    }

    public String getORIGINALJSON() {
        return realmGet$ORIGINALJSON();
    }

    public void setORIGINALJSON(String ORIGINALJSON) {
        realmSet$ORIGINALJSON(ORIGINALJSON);
    }

    public String getSIGNATURE() {
        return realmGet$SIGNATURE();
    }

    public void setSIGNATURE(String SIGNATURE) {
        realmSet$SIGNATURE(SIGNATURE);
    }

    /**
     * Field-backed getters used by a plain, unmanaged object.
     */
    @Override
    public String realmGet$KEY() {
        return KEY;
    }

    @Override
    public String realmGet$ORDERID() {
        return ORDERID;
    }

    @Override
    public String realmGet$ORIGINALJSON() {
        return ORIGINALJSON;
    }

    @Override
    public String realmGet$PACKAGENAME() {
        return PACKAGENAME;
    }

    @Override
    public String realmGet$PURCHASETIME() {
        return PURCHASETIME;
    }

    @Override
    public String realmGet$RESULT() {
        return RESULT;
    }

    @Override
    public String realmGet$SIGNATURE() {
        return SIGNATURE;
    }

    @Override
    public String realmGet$SKU() {
        return SKU;
    }

    @Override
    public String realmGet$TOKEN() {
        return TOKEN;
    }

    /**
     * Field-backed setters; changes on a plain object are not saved until it is passed to a write
     * helper.
     */
    @Override
    public void realmSet$KEY(String KEY) {
        this.KEY = KEY;
    }

    @Override
    public void realmSet$ORDERID(String ORDERID) {
        this.ORDERID = ORDERID;
    }

    @Override
    public void realmSet$ORIGINALJSON(String ORIGINALJSON) {
        this.ORIGINALJSON = ORIGINALJSON;
    }

    @Override
    public void realmSet$PACKAGENAME(String PACKAGENAME) {
        this.PACKAGENAME = PACKAGENAME;
    }

    @Override
    public void realmSet$PURCHASETIME(String PURCHASETIME) {
        this.PURCHASETIME = PURCHASETIME;
    }

    @Override
    public void realmSet$RESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    @Override
    public void realmSet$SIGNATURE(String SIGNATURE) {
        this.SIGNATURE = SIGNATURE;
    }

    @Override
    public void realmSet$SKU(String SKU) {
        this.SKU = SKU;
    }

    @Override
    public void realmSet$TOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }


}
