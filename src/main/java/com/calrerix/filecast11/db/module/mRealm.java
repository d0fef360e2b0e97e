/*
 * Keeps one Realm, opened on the default configuration, in a process-wide singleton, and gives
 * thin helpers for queries and writes on it. Callers get the shared wrapper with getInstance, then
 * read through the query helpers, whose results stay tied to this Realm, or change data through
 * the write helpers. Each write helper opens and commits its own transaction. close() shuts the
 * Realm and drops the singleton, so the next getInstance opens a new one.
 */
package com.calrerix.filecast11.db.module;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

public class mRealm {
    public static final String TAG = "mRealm";
    private Context mContext = null;
    private Realm realm = null;
    private static volatile mRealm instance;
    /**
     * Double-checked locking. The field is volatile so another thread cannot see a half-built
     * instance. Only the first caller's Context is kept; later Context arguments are ignored
     * until close() clears the instance.
     */
    public static mRealm getInstance(Context context) {
        if (instance == null) {
            synchronized(mRealm.class) {
                if (instance == null) {
                    instance = new mRealm(context);
                }
            }
        }
        return instance;
    }

    public mRealm(Context context) {
        mContext = context;
        // init has to run before getDefaultInstance, which reads the default configuration that
        // init sets up.
        Realm.init(mContext);
        realm = Realm.getDefaultInstance();
    }

    public void close() {
        realm.close();
        // Clearing the field lets the next getInstance build a fresh wrapper; objects and results
        // read from the closed Realm can no longer be used.
        instance = null;
    }

    public Realm getRealm() {
        return realm;
    }

    public void insertOrUpdate(RealmModel obj) {
        // Realm refuses to begin a transaction while one is already open, so this helper must not
        // be called inside another write on the same Realm.
        realm.beginTransaction();
        realm.insertOrUpdate(obj);
        realm.commitTransaction();
    }

    public <E extends RealmModel> RealmResults<E> findAll(Class<E> clazz) {
        return realm.where(clazz).findAll();
    }

    public <E extends RealmModel> RealmResults<E> equalTofindAll(Class<E> clazz, String fieldName, String value) {
        return realm.where(clazz).equalTo(fieldName, value).findAll();
    }

    public <E extends RealmModel> RealmResults<E> sortfindAll(Class<E> clazz, String fieldName) {
        // Rows come back in ascending order of the named field.
        return realm.where(clazz).findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmModel findequalToFirst(Class clazz, String fieldName, String value) {
        // findFirst returns null when no row has the given field value.
        return realm.where(clazz).equalTo(fieldName, value).findFirst();
    }

    public RealmModel findFirst(Class clazz) {
        return realm.where(clazz).findFirst();
    }

    public RealmResults findAllModel(Class clazz, String fieldName, String value) {
        return realm.where(clazz).equalTo(fieldName, value).findAll();
    }

    public void deleteAllFromRealm(RealmResults results) {
        realm.beginTransaction();
        results.deleteAllFromRealm();
        realm.commitTransaction();
    }

    public void deleteFromModel(RealmObject model) {
        realm.beginTransaction();
        model.deleteFromRealm();
        realm.commitTransaction();
    }

    public void updateFromModel(RealmObject model) {
        realm.beginTransaction();
        // Upsert by primary key, which needs a @PrimaryKey field on the model's class.
        realm.copyToRealmOrUpdate(model);
        realm.commitTransaction();
    }
}
