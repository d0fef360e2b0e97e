// Stand-in for IGAWorks adbrix analytics (com.igaworks.adbrix.IgawAdbrix): the events the app reports;
// each call is logged and recorded in com.igaworks.IgawCalls.
package com.igaworks.adbrix;

import android.content.Context;
import android.util.Log;

import com.igaworks.IgawCalls;

public class IgawAdbrix {

    private static final String TAG = "IgawAdbrix";

    public static void retention(String activityName) {
        Log.i(TAG, "retention : " + activityName);
        IgawCalls.record("retention", activityName);
    }

    public static void firstTimeExperience(String activityName) {
        Log.i(TAG, "firstTimeExperience : " + activityName);
        IgawCalls.record("firstTimeExperience", activityName);
    }

    public static class Commerce {

        public static void viewHome(Context context) {
            String name = context == null ? null : context.getClass().getName();
            Log.i(TAG, "Commerce.viewHome : " + name);
            IgawCalls.record("Commerce.viewHome", name);
        }
    }
}
