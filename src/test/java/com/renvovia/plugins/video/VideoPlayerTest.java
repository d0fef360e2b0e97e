/*
 * Calls the VideoPlayer plugin's playVideo and bundle actions through the inherited exec helper,
 * then inspects the JavaScript answer and the activity main was asked to start. An ordinary URL
 * opens as a video view intent, and a redirecting link is followed by a request to a local HTTP
 * server. A YouTube watch URL opens the app when its package is installed and the store page
 * otherwise. An asset video is copied once into the app's files and opened from there. The last
 * test covers the error answers.
 */
package com.renvovia.plugins.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.calrerix.filecast11.AppTest;
import com.igaworks.IgawCalls;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class VideoPlayerTest extends AppTest {

    /**
     * Returns the next activity main was asked to start, or null when nothing was started.
     */
    private Intent play(String url) {
        exec("VideoPlayer", "playVideo", "[\"" + url + "\"]");
        return shadowOf(main).getNextStartedActivity();
    }

    private void answers(String expected, String js) {
        assertEquals("cordova.callbackFromNative('" + lastCallback() + "'," + expected + ",false);", js);
    }

    @Test
    public void playVideoOpensTheUrlAsVideo() throws Exception {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Location", base + "/v.mp4");
            // Paths containing youtu.be answer 302 with the Location header pointing at /v.mp4;
            // every other path answers 200, and -1 means no body is sent.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("youtu.be") ? 302 : 200, -1);
            exchange.close();
        });
        server.start();
        try {
            start();
            // The recorded analytics calls are cleared first, so the list checked below holds only
            // what playVideo recorded.
            IgawCalls.clear();
            Intent view = play(base + "/v.mp4");
            answers("true,1,[\"\"]", lastJs());
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(base + "/v.mp4", view.getDataString());
            assertEquals("video/*", view.getType());
            assertEquals("[retention(videoStreaming)]", IgawCalls.list().toString());

            // a shortened link is followed to where it leads
            assertEquals(base + "/v.mp4", play(base + "/youtu.be/abc").getDataString());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server bound.
            server.stop(0);
        }
    }

    @Test
    public void youTubeOpensTheAppOrItsStorePage() throws Exception {
        start();
        // With no YouTube package installed, the answer is the store link.
        Intent store = play("https://www.youtube.com/watch?v=abc");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.google.android.youtube", store.getDataString());

        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        // Once the package is installed, the same URL opens video id abc through the app's own
        // scheme.
        shadowOf(app().getPackageManager()).installPackage(youTube);
        Intent app = play("https://www.youtube.com/watch?v=abc");
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("vnd.youtube:abc", app.getDataString());
    }

    @Test
    public void assetVideoIsCopiedOnceAndOpenedFromTheAppFiles() throws Exception {
        start();
        // the build packs no assets (aapt runs without -A), so one video is added to the app's
        // assets here, as a packed assets/ folder would give it
        File apk = new File(app().getCacheDir(), "assets.zip");
        // A zip with an assets/ entry, once added as an asset path, makes video/clip.mp4 readable
        // through the asset manager.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/video/clip.mp4"));
            zip.write("clip".getBytes());
        }
        ReflectionHelpers.callInstanceMethod(main.getAssets(), "addAssetPath",
                ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));

        File copy = new File(main.getFilesDir(), "clip.mp4");
        Intent view = play("file:///android_asset/video/clip.mp4");
        assertEquals("file://" + copy, view.getDataString());
        assertEquals("video/*", view.getType());
        assertEquals("clip", new String(Files.readAllBytes(copy.toPath())));

        // Overwriting the copy and playing again shows that the second call reuses the existing
        // file and does not copy the asset over it.
        Files.write(copy.toPath(), "kept".getBytes());
        assertEquals("file://" + copy, play("file:///android_asset/video/clip.mp4").getDataString());
        assertEquals("kept", new String(Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void bundleInRealModeAndMissingArgumentsAreErrors() throws Exception {
        start();
        // bundle fails with status 7 in the real play mode, and playVideo with an empty argument
        // array fails with status 8 and a JSON error; neither starts an activity.
        answers("false,7,[\"\"]", exec("VideoPlayer", "bundle", "[[\"http://h/v.mp4\"],[\"t\"],[\"s\"],[\"i\"]]"));
        answers("false,8,[\"JSON error\"]", exec("VideoPlayer", "playVideo", "[]"));
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }
}
