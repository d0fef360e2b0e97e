package com.calrerix.filecast11;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.calrerix.cordova.download.ContentDownload;
import com.calrerix.cordova.download.DownloadFileham;
import com.calrerix.filecast11.cast.CastLocalServer;
import com.calrerix.filecast11.cast.StreamingPlayerActivity;
import com.calrerix.filecast11.cast.queue.QueueDataProvider;
import com.calrerix.filecast11.db.module.mRealm;
import com.calrerix.filecast11.receiver.NetworkReceiver;
import com.google.android.gms.cast.framework.CastContext;
import com.igaworks.IgawCalls;

import java.lang.reflect.Field;

import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does and reaches its plugins as a page's JavaScript does. Robolectric
 * keeps static fields for the life of a sandbox, so the app's singletons are cleared before each
 * test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<Main_> controller;
    protected Main main;
    protected WebView webView;
    private int callbackCount;

    @Before
    public void newProcess() throws Exception {
        clearStatics();
        IgawCalls.clear();
        // the user has allowed what the start asks for (MainTest denies them where it needs to)
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
    }

    @After
    public void stopCasting() {
        if (CastContext.getSharedInstance(app()).getSessionManager().getCurrentCastSession() != null) {
            CastContext.getSharedInstance(app()).getSessionManager().endCurrentSession();
        }
        CastLocalServer.LocalServer.closeLocalServer();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Main start() throws Exception {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    protected Main start(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(Main_.class, intent).setup();
        main = controller.get();
        webView = main.findViewById(R.id.filecast_webview);
        NativeToJsMessageQueue queue = (NativeToJsMessageQueue) field(CordovaWebViewImpl.class, "nativeToJsMessageQueue")
                .get(main.cordovaWebView);
        queue.setBridgeMode(3);   // eval: what the page gets back goes through evaluateJavascript
        idle();
        return main;
    }

    /**
     * The app is stopped and started again: stored rows must come back from the file.
     */
    protected Main restart() throws Exception {
        controller.pause().stop().destroy();
        app().onTerminate();
        clearStatics();
        return start();
    }

    /**
     * Calls a plugin as the page's JavaScript does; returns the last script sent back to the page.
     */
    protected String exec(String service, String action, String argsJson) {
        main.cordovaWebView.getPluginManager().exec(service, action, "cb" + (++callbackCount), argsJson);
        idle();
        return lastJs();
    }

    protected String lastCallback() {
        return "cb" + callbackCount;
    }

    protected String lastJs() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static void clearStatics() throws Exception {
        field(mRealm.class, "instance").set(null, null);
        field(ContentDownload.class, "activity").set(null, null);
        ContentDownload.mDownlist_Adapter = null;
        ContentDownload.Downlistview = null;
        ContentDownload.mCustomDialog = null;
        ContentDownload.downloadfileham = null;
        DownloadFileham.mFileham_Adapter = null;
        NetworkReceiver.Redownlist.clear();
        StreamingPlayerActivity.mSelectedMedia = null;
        StreamingPlayerActivity.mFragmentView = null;
        Main.mFragmentView = null;
        field(CastContext.class, "sInstance").set(null, null);
        field(QueueDataProvider.class, "mInstance").set(null, null);
    }

    protected static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
