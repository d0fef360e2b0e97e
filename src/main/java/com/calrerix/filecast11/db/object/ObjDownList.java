/*
 * Defines a Realm-stored record of seven string columns, with Gson names that match the field
 * names, keyed by MD5. Because MD5 is the primary key, the mRealm upsert helpers replace an
 * existing row with the same MD5 instead of adding a second one. Each public getter and setter
 * goes through a realmGet$ or realmSet$ method. On a plain object these read and write the Java
 * fields, while a RealmObjectProxy subclass can override them to use the stored row.
 */
package com.calrerix.filecast11.db.object;

import com.google.gson.annotations.SerializedName;

import io.realm.ObjDownListRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class ObjDownList extends RealmObject implements ObjDownListRealmProxyInterface {

    @SerializedName("URISTRING")
    private String URISTRING;
    @SerializedName("FILEPATH")
    private String FILEPATH;
    @SerializedName("CATEGORY")
    private String CATEGORY;
    @SerializedName("FILENAME")
    private String FILENAME;
    /**
     * Primary key: at most one row per MD5 value, and a null or repeated value follows Realm's
     * primary-key rules on insert.
     */
    @SerializedName("MD5")
    @PrimaryKey
    private String MD5;
    @SerializedName("FINISH_FLAG")
    private String FINISH_FLAG;
    @SerializedName("THUMNAIL")
    private String THUMNAIL;

    /**
     * Only a proxy instance needs its Realm context injected; a plain new ObjDownList skips this
     * step and keeps its values in the fields.
     */
    public ObjDownList() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Accessors delegate instead of touching the field, so the same call works whether the object
     * is plain or a managed proxy.
     */
    public String getFILENAME() {
        return realmGet$FILENAME();
    }

    public void setFILENAME(String FILENAME) {
        realmSet$FILENAME(FILENAME);
    }

    public String getFILEPATH() {
        return realmGet$FILEPATH();
    }

    public void setFILEPATH(String FILEPATH) {
        realmSet$FILEPATH(FILEPATH);
    }
    public String getURISTRING() {
        return realmGet$URISTRING();
    }

    public void setURISTRING(String URISTRING) {
        realmSet$URISTRING(URISTRING);
    }

    public String getMD5() {
        return realmGet$MD5();
    }

    public void setMD5(String MD5) {
        realmSet$MD5(MD5);
    }

    public String getCATEGORY() {
        return realmGet$CATEGORY();
    }

    public void setCATEGORY(String CATEGORY) {
        realmSet$CATEGORY(CATEGORY);
    }

    public String getFINISH_FLAG() {
        return realmGet$FINISH_FLAG();
    }

    public void setFINISH_FLAG(String FINISH_FLAG) {
        realmSet$FINISH_FLAG(FINISH_FLAG);
    }

    public String getTHUMNAIL() {
        return realmGet$THUMNAIL();
    }

    public void setTHUMNAIL(String THUMNAIL) {
        realmSet$THUMNAIL(THUMNAIL);
    }

    /**
     * These field-backed implementations are what a plain, unmanaged object uses.
     */
    @Override
    public String realmGet$CATEGORY() {
        return CATEGORY;
    }

    @Override
    public String realmGet$FILENAME() {
        return FILENAME;
    }

    @Override
    public String realmGet$FILEPATH() {
        return FILEPATH;
    }

    @Override
    public String realmGet$FINISH_FLAG() {
        return FINISH_FLAG;
    }

    @Override
    public String realmGet$MD5() {
        return MD5;
    }

    @Override
    public String realmGet$THUMNAIL() {
        return THUMNAIL;
    }

    @Override
    public String realmGet$URISTRING() {
        return URISTRING;
    }

    @Override
    public void realmSet$CATEGORY(String CATEGORY) {
        this.CATEGORY = CATEGORY;
    }

    @Override
    public void realmSet$FILENAME(String FILENAME) {
        this.FILENAME = FILENAME;
    }

    @Override
    public void realmSet$FILEPATH(String FILEPATH) {
        this.FILEPATH = FILEPATH;
    }

    @Override
    public void realmSet$FINISH_FLAG(String FINISH_FLAG) {
        this.FINISH_FLAG = FINISH_FLAG;
    }

    @Override
    public void realmSet$MD5(String MD5) {
        this.MD5 = MD5;
    }

    @Override
    public void realmSet$THUMNAIL(String THUMNAIL) {
        this.THUMNAIL = THUMNAIL;
    }

    @Override
    public void realmSet$URISTRING(String URISTRING) {
        this.URISTRING = URISTRING;
    }
}
