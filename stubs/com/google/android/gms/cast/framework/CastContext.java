// Stand-in for Google Cast (a Cast device + Google Play services): the app's one entry point to
// Cast, holding the SessionManager.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

public class CastContext {

    private static CastContext sInstance;

    private final SessionManager mSessionManager = new SessionManager();

    private CastContext() {
    }

    /**
     * One per app: the first call makes it, every later call returns the same one.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CastContext();
        }
        return sInstance;
    }

    public SessionManager getSessionManager() {
        return mSessionManager;
    }

    /**
     * Only Android before 4.0 (API 14) needs the activity's lifecycle handed over by hand; this
     * app runs on later versions, where there is nothing to register.
     */
    public void registerLifecycleCallbacksBeforeIceCreamSandwich(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Volume keys go to the device through this call only before Android 4.1 (API 16); on later
     * versions the system routes them, so the key is never consumed here (false).
     */
    public boolean onDispatchVolumeKeyEventBeforeJellyBean(KeyEvent event) {
        return false;
    }
}
