package com.calrerix.filecast11;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way Android does, under Robolectric: the manifest's launcher activity,
 * optionally with a link (-Dlink=...) as the intent's data, to RESUMED. Prints the URL its WebView
 * loaded and the plugin services Cordova registered. Run: mvn -q test -Dtest=LaunchApp [-Dlink=URL]
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        Main main = (Main) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Main.class), intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = main.findViewById(R.id.filecast_webview);
        System.out.println("activity: " + main.getClass().getName() + " " + main.getLifecycle().getCurrentState());
        System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
        for (PluginEntry entry : main.cordovaWebView.getPluginManager().getPluginEntries()) {
            System.out.println("plugin: " + entry.service + " -> " + entry.pluginClass);
        }
    }
}
