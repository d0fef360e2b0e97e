/*
 * Cordova plugin that passes each non-empty action string from the JavaScript side to
 * IgawAdbrix.retention as the event name.
 */
package com.calrerix.adbrix;

import android.util.Log;

import com.igaworks.adbrix.IgawAdbrix;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class AdbrixCheck extends CordovaPlugin {
    private String ADCHECKTAG = "adbrixcheck";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if(action == null || action.equals("")) {
            Log.e(ADCHECKTAG, "null action : "+action);
            // Returning false tells Cordova the action was not handled; a null or empty action
            // sends no Adbrix event, and callbackContext is not used on either path.
            return false;
        } else {
            Log.e(ADCHECKTAG, "not null action : "+action);
            IgawAdbrix.retention(action);
        }
        return true;
    }
}
