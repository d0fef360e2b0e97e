/*
 * Defines a Realm-stored record of eight string columns, with Gson names that match the field
 * names, keyed by MD5. It has the same layout as ObjDownList, except that it holds VIDEO_TIME and
 * VIDEO_START in place of FINISH_FLAG. Because MD5 is the primary key, an upsert through mRealm
 * replaces the row with that MD5. The public getters and setters forward to realmGet$ and
 * realmSet$ methods, which read the Java fields on a plain object and which a RealmObjectProxy
 * subclass can override to reach the stored row.
 */
package com.calrerix.filecast11.db.object;

import com.google.gson.annotations.SerializedName;

import io.realm.ObjFilehamListRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class ObjFilehamList extends RealmObject implements ObjFilehamListRealmProxyInterface {
    @SerializedName("URISTRING")
    private String URISTRING;
    @SerializedName("FILEPATH")
    private String FILEPATH;
    @SerializedName("CATEGORY")
    private String CATEGORY;
    @SerializedName("FILENAME")
    private String FILENAME;
    /**
     * Primary key: only one row can hold a given MD5, so an upsert with the same MD5 overwrites
     * every other column of that row.
     */
    @SerializedName("MD5")
    @PrimaryKey
    private String MD5;
    /**
     * Both video values are kept as strings, so any numeric meaning has to be parsed by the
     * caller.
     */
    @SerializedName("VIDEO_TIME")
    private String VIDEO_TIME;
    @SerializedName("VIDEO_START")
    private String VIDEO_START;
    @SerializedName("THUMNAIL")
    private String THUMNAIL;

    /**
     * Context injection only runs for a proxy instance; a plain instance built with new keeps its
     * values in the fields until it is written to the Realm.
     */
    public ObjFilehamList() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Getters and setters delegate to the realmGet$ and realmSet$ methods so that a managed proxy
     * can redirect them without changes to this class.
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

    public String getVIDEO_TIME() {
        return realmGet$VIDEO_TIME();
    }

    public void setVIDEO_TIME(String VIDEO_TIME) {
        realmSet$VIDEO_TIME(VIDEO_TIME);
    }

    public String getVIDEO_START() {
        return realmGet$VIDEO_START();
    }

    public void setVIDEO_START(String VIDEO_START) {
        realmSet$VIDEO_START(VIDEO_START);
    }

    public String getTHUMNAIL() {
        return realmGet$THUMNAIL();
    }

    public void setTHUMNAIL(String THUMNAIL) {
        realmSet$THUMNAIL(THUMNAIL);
    }

    /**
     * Field-backed getters, used when the object is not managed by a Realm.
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
    public String realmGet$VIDEO_START() {
        return VIDEO_START;
    }

    @Override
    public String realmGet$VIDEO_TIME() {
        return VIDEO_TIME;
    }

    /**
     * Field-backed setters; on a plain object, changes stay in memory until the object is passed
     * to a write helper.
     */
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

    @Override
    public void realmSet$VIDEO_START(String VIDEO_START) {
        this.VIDEO_START = VIDEO_START;
    }

    @Override
    public void realmSet$VIDEO_TIME(String VIDEO_TIME) {
        this.VIDEO_TIME = VIDEO_TIME;
    }

}
