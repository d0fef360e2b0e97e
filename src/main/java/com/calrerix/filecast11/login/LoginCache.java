/*
 * Cordova plugin that saves and returns login values by key, kept as ObjLoginCache rows in Realm.
 * execute stores the app context and makes sure a named file cache exists. It then sends
 * "setlogin" to setLogin and "getlogin" to getLogin, and returns false for any other action. Both
 * methods answer through the callback with success or an empty error.
 */
package com.calrerix.filecast11.login;

import android.content.Context;
import android.util.Log;

import com.calrerix.filecast11.db.module.mRealm;
import com.calrerix.filecast11.db.object.ObjLoginCache;

import io.realm.RealmResults;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class LoginCache extends CordovaPlugin {

    private Context rootContext;
    private FileCache fileCache;
    private final String SETLOGIN = "setlogin";
    private final String GETLOGIN = "getlogin";
    private String cacheName = "filecast_login";
    /**
     * 80 * 1024 = 81920, the size given when the named cache is first created.
     */
    private int cacheSize = 80 * 1024;
    private String LOGINGTAG = "logintag";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException{

        // getString throws JSONException when index 0 is absent, so a call with no arguments fails
        // before any action check. optString(1) yields an empty string instead.
        Log.e(LOGINGTAG,"args index 0 = " + args.getString(0));
        Log.e(LOGINGTAG,"args index 1 length = " + args.optString(1).length());

        // setLogin and getLogin read this field for their Realm lookups, so it must be set before
        // dispatch.
        rootContext = cordova.getActivity().getApplicationContext();

        Log.e(LOGINGTAG,"action = "+action);

        FileCacheFactory.initialize(cordova.getActivity());

        // The cache is created only on first use; later calls fetch the existing one by name.
        if( ! FileCacheFactory.getInstance().has(cacheName)){
            FileCacheFactory.getInstance().create(cacheName,cacheSize);
        }

        fileCache = FileCacheFactory.getInstance().get(cacheName);

        if (action.equals( SETLOGIN )){
            Log.e(LOGINGTAG,SETLOGIN);
            setLogin(args.getString(0),args.getString(1),callbackContext);
        } else if(action.equals( GETLOGIN )){
            Log.e(LOGINGTAG,GETLOGIN);
            Log.e(LOGINGTAG,"getlogin args index 0 = " + args.getString(0));

            // When getLogin returns false, it has already sent an error to the callback.
            if( ! getLogin(args.getString(0),callbackContext))
                return false;
        }else{
            return false;
        }

        return true;
    }

    private void setLogin(String key, String value,CallbackContext callbackContext) {
        Log.e("check","SetLogin");

        String valueVt = "";

        try {
            Log.e(LOGINGTAG,"GRADE : 1");

            ObjLoginCache cacheobj = (ObjLoginCache) mRealm.getInstance(rootContext).findequalToFirst(ObjLoginCache.class,"KEY",key);

            if(cacheobj != null) {
                Log.e(LOGINGTAG,"GRADE : 2");
                Log.e(LOGINGTAG,"getKEY : " + cacheobj.getKEY());

                valueVt = cacheobj.getVALUE();
            }

            // A stored non-empty value leads to compare-or-update. A missing row or an empty value
            // leads to inserting a new row. Example: stored "abc" and incoming "abc" gives success
            // with no write; incoming "xyz" updates the row.
            if(valueVt != "" && valueVt != null && !valueVt.equals("") && !valueVt.equals(null)) {
                if(valueVt.equals(value) || valueVt == value){
                    Log.e(LOGINGTAG,"GRADE : 4");
                    Log.e(LOGINGTAG,"same value");
                    callbackContext.success();
                }else{
                    Log.e(LOGINGTAG,"GRADE : 5");
                    Log.e(LOGINGTAG,"diff value");

                    // This branch needs a found row, so the stored row's key is reused for the
                    // update.
                    ObjLoginCache updateobj = new ObjLoginCache();
                    updateobj.setKEY(cacheobj.getKEY());
                    updateobj.setVALUE(value);

                    mRealm.getInstance(rootContext).updateFromModel(updateobj);

                    callbackContext.success();
                }
            }else{
                Log.e(LOGINGTAG,"GRADE : 3");
                ObjLoginCache obj = new ObjLoginCache();
                obj.setKEY(key);
                obj.setVALUE(value);

                mRealm.getInstance(rootContext).insertOrUpdate(obj);

                callbackContext.success();
            }

        }catch (Exception err) {
            // Any lookup or write failure reports an empty error message.
            Log.e(LOGINGTAG,"GRADE : 6");
            Log.e(LOGINGTAG,err.toString());
            callbackContext.error("");
        }

    }
    /*
	==============================================================================
		to get the login cache
	==============================================================================
	*/

    private boolean getLogin(String key, CallbackContext callbackContext) {
        Log.e("check","getLogin");

        // A null or empty key sends an error and returns false without querying Realm.
        if(key != null && key != "" && !key.equals("") && !key.equals(null)){
            ObjLoginCache keyObj = (ObjLoginCache) mRealm.getInstance(rootContext).findequalToFirst(ObjLoginCache.class,"KEY",key);

            // An unknown key also sends an empty error and returns false.
            if(keyObj == null){
                callbackContext.error("");
                return false;
            }

            String resultJs = keyObj.getVALUE();

            Log.e(LOGINGTAG,"(getLogin)"+key);

            callbackContext.success(resultJs);

        }else{
            callbackContext.error("");
            return false;
        }

        return true;
    }
}
