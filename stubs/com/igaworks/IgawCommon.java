// Stand-in for IGAWorks analytics (com.igaworks.IgawCommon): opens and closes the analytics session;
// each call is logged and recorded in IgawCalls.
package com.igaworks;

import android.app.Activity;
import android.util.Log;

public class IgawCommon {

    private static final String TAG = "IgawCommon";

    public static void startSession(Activity activity) {
        String name = activity == null ? null : activity.getClass().getName();
        Log.i(TAG, "startSession : " + name);
        IgawCalls.record("startSession", name);
    }

    public static void endSession() {
        Log.i(TAG, "endSession");
        IgawCalls.record("endSession", null);
    }
}
