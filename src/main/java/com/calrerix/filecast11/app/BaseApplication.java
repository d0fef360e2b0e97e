/*
 * Application class that stores itself in a static field when constructed, so other code can reach
 * it through instance(). It initialises Realm when the process starts and closes the mRealm
 * instance on terminate. It also holds two process-wide values with plain getters and setters: the
 * play mode, which starts at NONE, and an MD5 string, which starts as null.
 */
package com.calrerix.filecast11.app;

import android.app.Application;

import com.calrerix.filecast11.db.module.mRealm;

import io.realm.Realm;

import org.androidannotations.annotations.EApplication;

/**
 * Application 접속용
 * Get Present State of Player - mPlayMode
 * Realm
 */
@EApplication
public class BaseApplication extends Application {

    /**
     * Declared volatile so a thread calling instance() sees the reference assigned in the
     * constructor.
     */
    private static volatile BaseApplication instance;
    private int mPlayMode = PLAY_MODE.NONE;
    private String NOWMD5 = null;

    public BaseApplication() {
        instance = this;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public void setPlayMode(int playMode) {
        this.mPlayMode = playMode;
    }

    public static BaseApplication instance() {
        return instance;
    }

    /**
     * Plain int constants. setPlayMode accepts any int, not only these three values.
     */
    public @interface PLAY_MODE {
        int NONE = -1;
        int REAL = 0;
        int TEST = 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Realm.init has to run before any Realm instance is requested, which is why it is done at
        // application start.
        Realm.init(this.getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mRealm.getInstance(this.getApplicationContext()).close();
    }

    public String getNOWMD5() {
        return NOWMD5;
    }

    public void setNOWMD5(String NOWMD5) {
        this.NOWMD5 = NOWMD5;
    }
}
