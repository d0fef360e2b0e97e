/*
 * Drives the ContentDownload plugin through exec calls, as the page would, against a local
 * DownloadServer subclass that records each Range header and can hold its answers. Before each
 * test, write permission is granted, the Downloads folder gets registered StatFs figures, a
 * 50000-byte clip is served, Wifi is active and the app is started. Assertions read the latest
 * dialog text, toasts, rows built from the list adapter, Realm records and the bytes on disk.
 * Downloads run on other threads and report back through the main looper, so tests poll with
 * waitUntil, which idles that looper between checks.
 */
package com.calrerix.cordova.download;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrerix.filecast.server.DownloadServer;
import com.calrerix.filecast11.AppTest;
import com.calrerix.filecast11.R;
import com.calrerix.filecast11.adapter.DownlistAdapter;
import com.calrerix.filecast11.db.module.mRealm;
import com.calrerix.filecast11.db.object.ObjDownList;
import com.calrerix.filecast11.db.object.ObjFilehamList;
import com.calrerix.filecast11.dialog.CustomDialog;
import com.calrerix.filecast11.receiver.NetworkReceiver;
import com.igaworks.IgawCalls;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5, 6, 7 and 10 (issue 5) and the stored download list after a restart (issue 4). */
public class ContentDownloadTest extends AppTest {

    /** The server stand-in, with the Range headers it was sent and a gate that holds its answers. */
    static class Server extends DownloadServer {
        /**
         * Handler threads add to this while the test thread reads it, hence the copy-on-write
         * list; a request without a Range header adds null, so a one-element list such as
         * ["bytes=20000-"] means exactly one request was made, and it was ranged.
         */
        final List<String> ranges = new CopyOnWriteArrayList<String>();
        /**
         * A count of 0 lets every answer through at once; a test swaps in a latch of 1 to hold
         * answers until it calls countDown, and volatile makes that swap visible to the handler
         * threads.
         */
        volatile CountDownLatch gate = new CountDownLatch(0);

        Server(File folder, int port) throws IOException {
            super(folder, port);
            // Only this id and password pair is accepted; url() puts it in every request, and one
            // test replaces it to see the refusal.
            addUser("u1", "p1");
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            // Recorded before the wait, so a test can see that a request has arrived while its
            // answer is still held.
            ranges.add(exchange.getRequestHeaders().getFirst("Range"));
            try {
                // The wait ends after 20 seconds even without countDown, and its result is
                // ignored, so a forgotten release only delays the answer.
                gate.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // handle may only throw IOException, so an interrupt is passed on wrapped in one.
                throw new IOException(e);
            }
            super.handle(exchange);
        }
    }

    private File served, folder, clip;
    private Server server;

    @Before
    public void serverStorageWifi() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        // Registers 1 << 20, that is 1048576, for the block count and for both free and available
        // blocks, so a free-space check on this folder finds room.
        ShadowStatFs.registerStats(folder, 1 << 20, 1 << 20, 1 << 20);
        // The served files live in the cache directory, apart from the Downloads folder the app
        // writes to, so source and target never share a path.
        served = new File(app().getCacheDir(), "served");
        served.mkdirs();
        clip = file("clip", 50000);
        server = new Server(served, 0);
        // Set before start so the app comes up on Wifi.
        net(ConnectivityManager.TYPE_WIFI);
        start();
    }

    @After
    public void stopServer() {
        // Releases any answer still held by a test's latch before the server is stopped, so no
        // handler is left waiting.
        server.gate.countDown();
        server.stop();
    }

    private File file(String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        // Seeding with the name's hash gives the same bytes for the same name on every run.
        new Random(name.hashCode()).nextBytes(bytes);
        File file = new File(served, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private String url(File file) throws Exception {
        return url(server.getPort(), file);
    }

    private static String url(int port, File file) throws Exception {
        // sn is the file's md5, an underscore and its length, such as the clip's md5 followed by
        // _50000; one test swaps in _60000 so the app expects more bytes than are served.
        return "http://127.0.0.1:" + port + "/get?id=u1&pw=p1&sn=" + DownloadServer.md5(file) + "_" + file.length()
                + "&board_idx=1";
    }

    private static void net(int type) {
        // A negative type means no active network at all, which the app treats as offline; any
        // other type gives a connected network of that type.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    private void download(String url, String name) {
        // Passes the url, the name, "1", three false flags and the extension mp4, in the order the
        // plugin reads them.
        exec("ContentDownload", "download", "[\"" + url + "\",\"" + name + "\",\"1\",false,false,false,\"mp4\"]");
    }

    private static AlertDialog asked() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return shadowOf(asked()).getMessage().toString();
    }

    private static void click(int which) {
        // Idling after the click lets the button's handler run, so the next dialog or toast is
        // already there for the following assertion.
        asked().getButton(which).performClick();
        idle();
    }

    private static DownlistAdapter list() {
        return ContentDownload.mDownlist_Adapter;
    }

    private static android.view.View row(int pos) {
        // A fresh row is built on each call with no view to reuse, so it shows the adapter's
        // current state and its buttons run the current listeners.
        return list().getView(pos, null, ContentDownload.mCustomDialog.mListView);
    }

    private static String info(int pos) {
        return ((TextView) row(pos).findViewById(R.id.fileinfo)).getText().toString();
    }

    private static mRealm realm() {
        return mRealm.getInstance(app());
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < until) {
            // Idling before each check runs what the download threads posted to the main looper.
            idle();
            if (done.getAsBoolean()) {
                // One more idle after success lets follow-up posts such as toasts and row updates
                // land before the caller asserts.
                idle();
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Until n downloads have completed (each reports retention(downloadComplete)). */
    private static void waitDone(int n) throws InterruptedException {
        // Counts all matching events, so n is the running total of completions, not the number
        // since the last call.
        waitUntil(() -> Collections.frequency(IgawCalls.list(), "retention(downloadComplete)") >= n);
    }

    private static void assertSameBytes(File expected, File actual) throws IOException {
        // Compares whole contents, so a gap or overlap at a resume point fails here.
        assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
    }

    @Test
    public void downloadAsksOnWifiAndTheFinishedFileGoesToTheStorageBox() throws Exception {
        String md5 = DownloadServer.md5(clip);
        download(url(clip), "clip");
        // The size is the 50000 bytes over 1024, 48.83, shown with one decimal as 48.8KB; the path
        // is the Downloads folder with a trailing slash.
        assertEquals("파일이름:\nclip.mp4\n\n용량:\n48.8KB\n\n저장경로:\n" + folder + "/\n\n다운로드 진행하시겠습니까?", message());
        click(BUTTON_POSITIVE);
        waitDone(1);
        assertSameBytes(clip, new File(folder, "clip.mp4"));
        assertEquals("완료 48.8KB/48.8KB(100%)", info(0));
        // A finished download leaves both a download-list record with FINISH_FLAG "1" and a
        // stored-file record under the same md5.
        assertEquals("1", ((ObjDownList) realm().findequalToFirst(ObjDownList.class, "MD5", md5)).getFINISH_FLAG());
        assertNotNull(realm().findequalToFirst(ObjFilehamList.class, "MD5", md5));
        assertEquals(md5, DownloadFileham.mFileham_Adapter.m_list.get(0).getMd5());
        assertEquals("'clip.mp4' 다운로드가 완료 되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPartialFileOffersRestartOrResumeAndResumesFromItsLength() throws Exception {
        // Leaves the first 20000 bytes of the clip under the target name, as an interrupted
        // download would.
        Files.write(new File(folder, "clip.mp4").toPath(), Arrays.copyOf(Files.readAllBytes(clip.toPath()), 20000));
        download(url(clip), "clip");
        assertTrue(message().startsWith("같은 파일명이 존재 합니다.\n\n삭제하고 다시 받겠습니까?\n\n이어서 받겠습니까?"));
        assertEquals("다시받기", asked().getButton(BUTTON_POSITIVE).getText().toString());
        // The neutral button picks resuming over deleting; the positive click after it answers the
        // dialog that follows.
        click(BUTTON_NEUTRAL);
        click(BUTTON_POSITIVE);
        waitDone(1);
        // One request only, ranged from the partial file's length of 20000.
        assertEquals(Arrays.asList("bytes=20000-"), server.ranges);
        assertSameBytes(clip, new File(folder, "clip.mp4"));
    }

    @Test
    public void downloadMindsTheNetworkAndRefusesListedOrStoredFiles() throws Exception {
        // Offline: the app shows a warning and lists nothing.
        net(-1);
        download(url(clip), "clip");
        assertEquals("현재 인터넷 연결되지 않았습니다.\n인터넷 연결 상태를 확인해주세요.", message());
        click(BUTTON_POSITIVE);
        assertEquals(0, list().getCount());

        net(ConnectivityManager.TYPE_MOBILE);
        download(url(clip), "clip");
        // On mobile data a warning comes first, so two positive clicks are needed before the
        // download starts.
        assertEquals("이동통신망 사용 알림", shadowOf(asked()).getTitle().toString());
        assertTrue(message().startsWith("무선랜(Wi-Fi)에 연결되지 않았습니다."));
        click(BUTTON_POSITIVE);
        assertTrue(message().startsWith("파일이름:\nclip.mp4"));
        click(BUTTON_POSITIVE);
        waitDone(1);

        download(url(clip), "clip");
        // A url already in the list is refused with a toast and the list dialog is shown instead;
        // the count stays at 1.
        assertEquals("clip.mp4\n이미 다운로드 리스트에 존재합니다.", ShadowToast.getTextOfLatestToast());
        assertSame(ContentDownload.mCustomDialog, ShadowDialog.getLatestDialog());
        assertEquals(1, list().getCount());

        row(0).findViewById(R.id.x_bt).performClick();   // a finished entry goes without asking
        assertEquals(0, list().getCount());
        download(url(clip), "clip");
        // Once the entry is gone from the list, the stored-file record still refuses the same file
        // and opens that dialog instead.
        assertEquals("clip.mp4\n이미 다운로드 보관함에 존재합니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(ContentDownload.downloadfileham.mCustomDialog.isShowing());
        assertEquals(0, list().getCount());
    }

    @Test
    public void bundleNamesRepeatsAsksOnceAndFinishesAll() throws Exception {
        File a = file("a", 3000);
        File a2 = file("a2", 4000);
        File b = file("b", 5000);
        // Three urls, with the name a twice, so the second a must be renamed on disk.
        exec("ContentDownload", "bundle", "[[\"" + url(a) + "\",\"" + url(a2) + "\",\"" + url(b)
                + "\"],[\"a\",\"a\",\"b\"],\"1\",false,false,false,[\"mp4\",\"mp4\",\"mp4\"]]");
        // The total is 3000 + 4000 + 5000 = 12000 bytes, over 1024 that is 11.72, shown as 11.7KB;
        // the first name stands for the bundle.
        assertEquals("a.mp4\n\n포함 총 3개 [총 11.7KB]의 파일을\n\n다운로드 하시겠습니까?", message());
        click(BUTTON_POSITIVE);
        waitDone(3);
        assertSameBytes(a, new File(folder, "a.mp4"));
        // The repeated name gets a (1) prefix rather than overwriting the first a.mp4.
        assertSameBytes(a2, new File(folder, "(1)a.mp4"));
        assertSameBytes(b, new File(folder, "b.mp4"));
    }

    @Test
    public void listviewShowsStoredRowsAfterARestartAndTheirButtonsWork() throws Exception {
        download(url(clip), "clip");
        click(BUTTON_POSITIVE);
        waitDone(1);
        // a second one is stopped from its row while the server has not answered yet
        File other = file("other", 30000);
        // Holds the second download's answer so it can be stopped while still running.
        server.gate = new CountDownLatch(1);
        download(url(other), "other");
        click(BUTTON_POSITIVE);
        // Two requests seen and row 1 marked as downloading means the second download has begun
        // and is waiting on the server.
        waitUntil(() -> server.ranges.size() == 2 && list().m_list.get(1).getDownflag());
        row(1).findViewById(R.id.start).performClick();
        server.gate.countDown();
        // The file exists and no download is active, so the stop has taken effect.
        waitUntil(() -> new File(folder, "other.mp4").exists() && !list().getDownloadState());
        assertTrue(!list().m_list.get(1).getDownfinish());

        restart();
        // After the restart the list is rebuilt from what was stored.
        exec("ContentDownload", "listview", "[\"u1\",\"p1\",false,false,false]");
        assertTrue(ContentDownload.mCustomDialog.isShowing());
        assertEquals(2, list().getCount());
        assertEquals("완료 48.8KB/48.8KB(100%)", info(0));
        // The stopped entry comes back ready, at 0 bytes of 30000, which is 29.30KB shown as
        // 29.3KB.
        assertEquals("준비 0.0B/29.3KB(0%)", info(1));
        assertEquals(1, DownloadFileham.mFileham_Adapter.getCount());

        row(0).performClick();
        // Clicking a finished row opens the file through the app's content provider, with read
        // permission granted to the viewer.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.calrerix.filecast11.provider", open.getData().getAuthority());
        assertTrue(open.getDataString().endsWith("/Download/clip.mp4"));
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        row(1).findViewById(R.id.x_bt).performClick();
        // Removing an unfinished entry asks first; the negative answer keeps it.
        assertTrue(message().startsWith("other.mp4\n\n다운로드가 완료되지 않은 파일입니다."));
        click(BUTTON_NEGATIVE);
        row(1).findViewById(R.id.start).performClick();
        // Two completions in all: the clip's earlier one and this resumed one.
        waitDone(2);
        assertSameBytes(other, new File(folder, "other.mp4"));
        assertEquals("1", ((ObjDownList) realm().findequalToFirst(ObjDownList.class, "MD5",
                DownloadServer.md5(other))).getFINISH_FLAG());
    }

    @Test
    public void serverRefusalsEndAsTheDownloaderSays() throws Exception {
        File gone = file("gone", 1000);
        // The url is built while the file exists; deleting it afterwards makes the server answer
        // that it is missing.
        String goneUrl = url(gone);
        String goneMd5 = DownloadServer.md5(gone);
        gone.delete();
        download(goneUrl, "gone");
        click(BUTTON_POSITIVE);
        waitUntil(() -> "서버에 존재하지 않는 파일입니다.\n리스트에서 삭제됩니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list().getCount());
        // That answer removes the entry from both the list and Realm.
        assertNull(realm().findequalToFirst(ObjDownList.class, "MD5", goneMd5));

        // the same id and password are refused: retrying cannot help
        download(url(clip).replace("id=u1&pw=p1", "id=u9&pw=p9"), "clip");
        click(BUTTON_POSITIVE);
        waitUntil(() -> "알 수 없는 오류입니다.\n다른 컨텐츠를 이용해 주세요.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list().getCount());

        // a connection refused gives no content type either
        int closed;
        // Opens and closes a socket to obtain a port with nothing listening on it, so the
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Clears the same toast from the previous case, so the wait below can only succeed on a
        // new one.
        ShadowToast.reset();
        download(url(closed, clip), "clip");
        click(BUTTON_POSITIVE);
        waitUntil(() -> "알 수 없는 오류입니다.\n다른 컨텐츠를 이용해 주세요.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list().getCount());

        // an old password, while a later call of the page brings the new one: retried with it
        server.gate = new CountDownLatch(1);
        // Held by the gate, this download with the old password is still waiting when the page
        // calls again.
        download(url(clip).replace("pw=p1", "pw=p0"), "clip");
        click(BUTTON_POSITIVE);
        download(url(clip), "clip");
        assertEquals("clip.mp4\n이미 다운로드 리스트에 존재합니다.", ShadowToast.getTextOfLatestToast());
        server.gate.countDown();
        waitDone(1);
        assertEquals(url(clip), list().m_list.get(0).getUriString());
        assertSameBytes(clip, new File(folder, "clip.mp4"));
    }

    @Test
    public void aDownloadCutByTheNetworkWaitsAndFinishesWhenWifiIsBack() throws Exception {
        final File target = new File(folder, "clip.mp4");
        final byte[] bytes = Files.readAllBytes(clip.toPath());
        // A bare socket plays the server on its own port, so the connection can be cut
        // mid-transfer.
        final ServerSocket cutter = new ServerSocket(0);
        int port = cutter.getLocalPort();
        server.stop();
        // answers with part of the file, then resets the connection once the app has begun to write
        Thread cut = new Thread(() -> {
            try (ServerSocket s = cutter; Socket socket = s.accept()) {
                socket.getInputStream().read(new byte[4096]);
                OutputStream out = socket.getOutputStream();
                // The header claims the whole clip, but only 20000 of its bytes are sent.
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: filecast/success\r\nContent-Length: " + bytes.length
                        + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(bytes, 0, 20000);
                out.flush();
                long until = System.currentTimeMillis() + 20000;
                // Waits until the app has created the target file, so the reset hits a download
                // that has begun writing.
                while (!target.exists() && System.currentTimeMillis() < until) {
                    Thread.sleep(10);
                }
                // A linger time of 0 makes the close reset the connection instead of ending it
                // normally.
                socket.setSoLinger(true, 0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        cut.start();
        download(url(port, clip), "clip");
        click(BUTTON_POSITIVE);
        // One entry in Redownlist means the downloader gave up on this connection and queued the
        // download for retry.
        waitUntil(() -> NetworkReceiver.Redownlist.size() == 1);
        // After the join the cutting socket is closed, so the new server below can bind the same
        // port.
        cut.join(5000);
        assertEquals("인터넷 상태가 좋지 않습니다.\n인터넷 연결을 확인하시고 다시 시도해주세요.",
                ShadowToast.getTextOfLatestToast());
        // Whatever length was written before the cut is where the retry must resume.
        long partial = target.length();

        server = new Server(served, port);   // the server is back
        // The active network is still Wifi, so the receiver hands the queued download back to the
        // list and empties the queue at once.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(NetworkReceiver.Redownlist.isEmpty());
        waitDone(1);
        // Exactly one request, ranged from the partial length recorded above.
        assertEquals(Arrays.asList("bytes=" + partial + "-"), server.ranges);
        assertSameBytes(clip, target);
    }

    @Test
    public void sizeAndNameRulesShowInTheConfirmation() throws Exception {
        // Port 1 is never contacted: each confirmation is read and cancelled, so nothing is
        // fetched.
        String sn = "&sn=abc_2048&board_idx=1";
        // Columns: url suffix, name, extension, expected file name, expected size. The sn size
        // 2048 gives 2.0KB; sz=5000 overrides it, 4.88KB shown as 4.9KB; csz=1500000 over 1048576
        // is 1.43, shown as 1.4MB; an empty sz falls back to sn. An empty name gives the default
        // name, and the slash in a/b becomes an underscore.
        String[][] cases = {
                {sn, "", "", "filecast_download.mp4", "2.0KB"},
                {sn + "&sz=5000", "a/b", "avi", "a_b.avi", "4.9KB"},
                {sn + "&csz=1500000", "x", "mp4", "x.mp4", "1.4MB"},
                {sn + "&sz=", "x", "mp4", "x.mp4", "2.0KB"},
        };
        for (String[] c : cases) {
            exec("ContentDownload", "download", "[\"http://127.0.0.1:1/get?id=u1&pw=p1" + c[0] + "\",\"" + c[1]
                    + "\",\"1\",false,false,false,\"" + c[2] + "\"]");
            // The dialog lines are a label, the name, a blank, a label and the size, so index 1
            // holds the name and index 4 the size.
            String[] lines = message().split("\n");
            assertEquals(c[3], lines[1]);
            assertEquals(c[4], lines[4]);
            click(BUTTON_NEGATIVE);
        }
        assertEquals(0, list().getCount());

        assertEquals("0.0B", ContentDownload.strSize(0));
        assertEquals("998.0B", ContentDownload.strSize(998));
        // 999 is already shown in KB, 999 / 1024 = 0.976 rounding to 1.0KB, while 998 stays in
        // bytes.
        assertEquals("1.0KB", ContentDownload.strSize(999));
        assertEquals("1.5KB", ContentDownload.strSize(1536));
        assertEquals("5.0MB", ContentDownload.strSize(5L << 20));
        assertEquals("3.0GB", ContentDownload.strSize(3L << 30));

        // Each single quote is doubled, wherever it stands in the name.
        assertEquals("it''s.mp4", ContentDownload.checkFilename("it's.mp4"));
        assertEquals("''a''b", ContentDownload.checkFilename("'a'b"));
        assertEquals("plain.mp4", ContentDownload.checkFilename("plain.mp4"));
    }

    @Test
    public void theListTakesAtMostOneHundredEntries() throws Exception {
        // Opening the list first creates the adapter the entries are added to.
        exec("ContentDownload", "listview", "[\"u1\",\"p1\",false,false,false]");
        for (int i = 0; i < 100; i++) {
            DownloadObject entry = new DownloadObject();
            entry.setMd5("m" + i);
            entry.setFilename("f" + i + ".mp4");
            list().addItem(entry);
        }
        list().notifyDataSetChanged();
        download(url(clip), "clip");
        click(BUTTON_POSITIVE);
        // At 100 entries a new download is refused before anything is stored or requested.
        assertEquals("다운로드 리스트 수는 최대 '100'개 입니다.\n리스트를 삭제하고 다시 시도해주세요.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(100, list().getCount());
        assertNull(realm().findequalToFirst(ObjDownList.class, "MD5", DownloadServer.md5(clip)));
        // No request reached the server.
        assertTrue(server.ranges.isEmpty());
    }

    @Test
    public void aBundleAtTheLimitStartsOnlyTheItemsThatFit() throws Exception {
        exec("ContentDownload", "listview", "[\"u1\",\"p1\",false,false,false]");
        // 99 finished entries leave room for one more.
        for (int i = 0; i < 99; i++) {
            DownloadObject entry = new DownloadObject();
            entry.setMd5("m" + i);
            entry.setFilename("f" + i + ".mp4");
            entry.setDownfinish(true);
            list().addItem(entry);
        }
        File a = file("a", 3000);
        File b = file("b", 5000);
        exec("ContentDownload", "bundle", "[[\"" + url(a) + "\",\"" + url(b) + "\"],[\"a\",\"b\"],\"1\",false,false,false,"
                + "[\"mp4\",\"mp4\"]]");
        click(BUTTON_POSITIVE);
        waitDone(1);
        // showedToast checks every toast shown, since the limit toast may be followed by others
        // before this point.
        assertTrue(ShadowToast.showedToast("다운로드 리스트 수는 최대 '100'개 입니다.\n리스트를 삭제하고 다시 시도해주세요."));
        assertEquals(100, list().getCount());
        // Only the first bundle item fit and was downloaded.
        assertSameBytes(a, new File(folder, "a.mp4"));
    }

    @Test
    public void aResumeAsksFromTheFileOnDiskWhenItsEntryIsBehind() throws Exception {
        exec("ContentDownload", "listview", "[\"u1\",\"p1\",false,false,false]");
        // Its stored progress, 10000 bytes, lags behind the 20000 bytes actually on disk.
        DownloadObject entry = new DownloadObject();   // progress last told at 10000 bytes
        entry.setMd5(DownloadServer.md5(clip));
        entry.setFilename("clip.mp4");
        entry.setFilePath(folder + "/");
        entry.setUriString(url(clip));
        entry.setCategory("1");
        entry.setLongdataSize(clip.length());
        entry.setLongcurrentSize(10000);
        list().addItem(entry);
        Files.write(new File(folder, "clip.mp4").toPath(), Arrays.copyOf(Files.readAllBytes(clip.toPath()), 20000));
        row(0).findViewById(R.id.start).performClick();
        waitDone(1);
        // The resume starts at the file's 20000 bytes, not at the entry's 10000.
        assertEquals(Arrays.asList("bytes=20000-"), server.ranges);
        assertSameBytes(clip, new File(folder, "clip.mp4"));
    }

    @Test
    public void aStreamShorterThanTheListedSizeIsNotFinished() throws Exception {
        // sn now claims 60000 bytes while the server sends the clip's 50000.
        download(url(clip).replace("_50000", "_60000"), "clip");
        click(BUTTON_POSITIVE);
        waitUntil(() -> new File(folder, "clip.mp4").length() == 50000 && !list().getDownloadState());
        // A stream that ends short of the claimed size leaves the entry unfinished and adds
        // nothing to stored files.
        assertTrue(!list().m_list.get(0).getDownfinish());
        assertNull(realm().findequalToFirst(ObjFilehamList.class, "MD5", DownloadServer.md5(clip)));
        assertEquals(0, DownloadFileham.mFileham_Adapter.getCount());
    }

    @Test
    public void namesWithAQuoteAreStoredAsTheFilesAreNamed() throws Exception {
        server.gate = new CountDownLatch(1);   // the rows are read while the downloads wait
        download(url(clip), "it's");
        click(BUTTON_POSITIVE);
        File a = file("a", 3000);
        File b = file("b", 4000);
        exec("ContentDownload", "bundle", "[[\"" + url(a) + "\",\"" + url(b) + "\"],[\"a's\",\"b\"],\"1\",false,false,false,"
                + "[\"mp4\",\"mp4\"]]");
        click(BUTTON_POSITIVE);
        // The stored name keeps the single quote as the file is named, not the doubled form
        // checkFilename gives.
        assertEquals("it's.mp4", ((ObjDownList) realm().findequalToFirst(ObjDownList.class, "MD5",
                DownloadServer.md5(clip))).getFILENAME());
        assertEquals("a's.mp4", ((ObjDownList) realm().findequalToFirst(ObjDownList.class, "MD5",
                DownloadServer.md5(a))).getFILENAME());
    }

    @Test
    public void memoryChecksTellTheTotalSizeAndAShortage() {
        // Mounted storage is needed for the total-size check to report a size.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getTotalSpace(), SDMemoryCheck.GetTotalExternalMemorySize());
        assertTrue(SDMemoryCheck.isAvailableSDMemory(folder.getPath(), 1));
        // Asking for one byte more than the folder's free space is refused.
        assertFalse(SDMemoryCheck.isAvailableSDMemory(folder.getPath(), folder.getFreeSpace() + 1));
    }

    @Test
    public void aDialogWithOnlyATitleShowsItsButton() {
        // A dialog made with only a title and null as its second argument.
        CustomDialog dialog = new CustomDialog(main, "파일캐스트", null);
        dialog.show();
        assertEquals("파일캐스트", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_left).getVisibility());
        // With only the left button shown, its container keeps its content width.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, dialog.findViewById(R.id.left_bt_view).getLayoutParams().width);
    }
}
