/*
 * Launches the main activity under Robolectric and checks how it reacts to the user and the
 * system. Each test calls start(), with or without a link intent, then reads back what happened:
 * the URL the WebView last loaded, the Cordova plugins registered, the calls recorded by
 * IgawCalls, any activities started or permissions requested, and any toasts and dialogs shown.
 * Several tests call start() more than once, and each later assertion reads the activity built by
 * the latest call. The back-key test runs a real download thread against a local socket that never
 * answers, so that a download stays in progress while the presses happen.
 */
package com.calrerix.filecast11;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

import com.calrerix.cordova.download.ContentDownload;
import com.calrerix.cordova.download.DownloadObject;
import com.calrerix.filecast11.adapter.DownlistAdapter;
import com.calrerix.filecast11.db.module.mRealm;
import com.calrerix.filecast11.db.object.ObjLoginCache;
import com.igaworks.IgawCalls;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {

    /**
     * The page loaded when there is no link, or when a link is not accepted. An accepted link
     * appends its view_id to this URL.
     */
    static final String MAIN_URL = "https://m.mediahub.example/mobile/?url=phonegab&app=android&version=28";

    /**
     * Reads the URL recorded by the Robolectric shadow of the WebView built by the latest start().
     */
    private String loaded() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Builds a VIEW intent carrying the URI as its data, the form a deep link from a browser or
     * another app takes.
     */
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void startLoadsTheMainPageWithThePluginsAndReportsHome() throws Exception {
        start();
        assertEquals(MAIN_URL, loaded());
        for (String service : Arrays.asList("ContentDownload", "DownloadDirectory", "LoginCache",
                "PurchaseService", "AdbrixCheck", "VideoPlayer")) {
            // The service name is the assertion message, so a failure names the plugin that is
            // missing.
            assertTrue(service, main.cordovaWebView.getPluginManager().getPlugin(service) != null);
        }
        // IgawCalls.list() keeps the recorded calls in order. Launching without a link records
        // exactly these three calls.
        assertEquals(Arrays.asList("firstTimeExperience(AdbrixFirstRun)",
                "Commerce.viewHome(com.calrerix.filecast11.Main_)", "startSession(com.calrerix.filecast11.Main_)"),
                IgawCalls.list());
        controller.pause();
        // Pausing appends endSession() after the three launch calls, at index 3.
        assertEquals("endSession()", IgawCalls.list().get(3));
    }

    @Test
    public void linkAddsTheViewIdOthersLoadThePlainPage() throws Exception {
        start(link("filecastApp://filecast?view_id=a%20b"));
        // The view_id value is appended still encoded: a%20b is not decoded to a space.
        assertEquals(MAIN_URL + "&view_id=a%20b", loaded());
        // When a link brings a view_id, the home view is not reported.
        assertFalse(IgawCalls.list().toString().contains("viewHome"));

        // An empty view_id, another host, or another scheme all fall back to the plain page.
        start(link("filecastApp://filecast?view_id="));
        assertEquals(MAIN_URL, loaded());
        start(link("filecastApp://other?view_id=x"));
        assertEquals(MAIN_URL, loaded());
        start(link("otherApp://filecast?view_id=x"));
        assertEquals(MAIN_URL, loaded());
    }

    @Test
    public void webViewKeepsWebLinksAndHandsOtherSchemesToAndroid() throws Exception {
        start();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning false lets the WebView load http and https pages itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://m.mediahub.example/page"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://example.com/"));
        // about:blank is claimed, returning true, yet nothing is started, as the null check below
        // proves.
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        // getNextStartedActivity takes the started intent off the queue, so each check sees only
        // the URL tested just before it.
        assertNull(shadowOf(main).getNextStartedActivity());

        // A link ending in .apk is claimed and handed to Android as a VIEW intent instead of being
        // loaded in the page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/app.apk"));
        Intent apk = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals("http://example.com/app.apk", apk.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:a@example.com"));
        Intent mail = shadowOf(main).getNextStartedActivity();
        // mailto: links go out as SENDTO with the same URI, not as VIEW.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:a@example.com", mail.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:0101234"));
        assertEquals("tel:0101234", shadowOf(main).getNextStartedActivity().getDataString());

        // an intent: URL whose app is not installed opens the store page of its package
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "intent://pay#Intent;scheme=ispmobile;package=kvp.jjy.MispAndroid320;end"));
        assertEquals("market://search?q=pname:kvp.jjy.MispAndroid320",
                shadowOf(main).getNextStartedActivity().getDataString());

        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=x"));
        // A market: URL is passed on unchanged as the intent data.
        assertEquals("market://details?id=x", shadowOf(main).getNextStartedActivity().getDataString());

        // an intent: URL with no data and no package has nothing to open
        assertFalse(client.shouldOverrideUrlLoading(webView, "intent:#Intent;action=android.intent.action.VIEW;end"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startAsksForThePhoneStateOrAccountsPermissionItLacks() throws Exception {
        // Only READ_PHONE_STATE is denied, so the request asks for that permission alone.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        start();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // The second round swaps the roles. Once the phone permission is granted, only
        // GET_ACCOUNTS is asked for.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app()).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        start();
        assertArrayEquals(new String[]{Manifest.permission.GET_ACCOUNTS},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void realmFindsMatchingRowsAndOpensAgainAfterTheAppTerminates() throws Exception {
        start();
        ObjLoginCache row = new ObjLoginCache();
        row.setKEY("id");
        row.setVALUE("u1");
        // Rows are found by the KEY field. The count of 1 shows that the lookup matches on the
        // value "id".
        mRealm.getInstance(app()).insertOrUpdate(row);
        assertEquals(1, mRealm.getInstance(app()).findAllModel(ObjLoginCache.class, "KEY", "id").size());
        // Destroying the activity and terminating the app must not leave the mRealm instance
        // closed: getInstance after onTerminate still reads the stored row.
        controller.pause().stop().destroy();
        app().onTerminate();
        assertEquals(1, mRealm.getInstance(app()).findAllModel(ObjLoginCache.class, "KEY", "id").size());
    }

    @Test
    public void backKeyShowsTheHintThenAsksWhileADownloadRuns() throws Exception {
        start();
        // With no download running, the first press shows only the hint toast, and no dialog.
        main.onBackPressed();
        idle();
        assertEquals("'뒤로'버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // a download thread that is reading from a server that does not answer is running
        try (ServerSocket silent = new ServerSocket(0)) {
            // The adapter is static, so a fresh one bound to this activity replaces whatever an
            // earlier test left behind.
            ContentDownload.mDownlist_Adapter = new DownlistAdapter(main);
            DownloadObject download = new DownloadObject();
            download.setFilePath(main.getCacheDir() + "/");
            download.setFilename("x.mp4");
            download.setLongdataSize(10);
            download.setUriString("http://127.0.0.1:" + silent.getLocalPort() + "/get");
            ContentDownload.mDownlist_Adapter.addItem(download);
            // the workers just started: wait until they wait, or nextDownload's notify is lost
            long until = System.currentTimeMillis() + 8000;
            // Polls every 20 ms, for at most 8 s, until the download state reads false, meaning
            // the workers are idle.
            while (ContentDownload.mDownlist_Adapter.getDownloadState() && System.currentTimeMillis() < until) {
                Thread.sleep(20);
            }
            // Only now is the next download woken. The second loop waits up to 8 s for the state
            // to turn true.
            ContentDownload.mDownlist_Adapter.nextDownload(0, 0);
            until = System.currentTimeMillis() + 8000;
            while (!ContentDownload.mDownlist_Adapter.getDownloadState() && System.currentTimeMillis() < until) {
                Thread.sleep(20);
            }
            // a download that is not running would let the presses end the JVM
            assertTrue(ContentDownload.mDownlist_Adapter.getDownloadState());
            // Two presses, as a user leaving the app would do. With a download running they must
            // end at the dialog below.
            main.onBackPressed();
            main.onBackPressed();
            AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(asked.isShowing());
            assertEquals("\n파일캐스트 다운로드가 진행중입니다.\n\n파일캐스트를 종료하면 다운로드도 종료됩니다.",
                    shadowOf(asked).getMessage().toString());
            // Clears the download's flag while the silent socket is still open, before the try
            // block closes it.
            download.setDownflag(false);
        }
    }
}
