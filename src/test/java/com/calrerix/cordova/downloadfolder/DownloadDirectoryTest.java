/*
 * Tests the DownloadDirectory plugin's folder and path actions. folder has to start a files app
 * found through the package manager, or show a toast. path shows an AlertDialog picker that opens
 * at the saved folder, refuses /storage and stores the chosen folder as the only ObjPath row.
 * Other tests call the plugin from a second thread, and add a card under /storage through the
 * Volumes shadow; an @After removes the card.
 */
package com.calrerix.cordova.downloadfolder;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerix.cordova.download.StorageTest;
import com.calrerix.filecast11.Main;
import com.calrerix.filecast11.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DownloadDirectoryTest extends StorageTest {

    /** An installed app with a launcher activity, as the host's package manager knows it. */
    private static ComponentName install(String pkg) {
        // An activity with a MAIN/LAUNCHER filter is what makes the package manager report the
        // package as launchable.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
        return main;
    }

    private ComponentName folder() {
        exec("DownloadDirectory", "folder", "[]");
        Intent started = shadowOf(main).getNextStartedActivity();
        // Null when the action started no activity.
        return started == null ? null : started.getComponent();
    }

    @Test
    public void folderOpensTheFirstInstalledFilesAppElseTells() throws Exception {
        start();
        assertNull(folder());
        assertEquals("다운로드 기본 앱을 찾는데 실패하였습니다.\n'다운로드' 기본 앱 또는 '파일 관리자' 기본 앱을 통해서 콘텐츠에 접근하세요.",
                ShadowToast.getTextOfLatestToast());
        ComponentName lg = install("com.lge.filemanager");
        // With both apps installed, the downloads UI opens over the LG file manager.
        assertEquals(lg, folder());
        ComponentName downloads = install("com.android.providers.downloads.ui");
        assertEquals(downloads, folder());
    }

    @Test
    public void pathOnAFreshInstallBrowsesFromDownloadsAndSavesTheFolder() throws Exception {
        // Movies/Old gives two levels to browse; x.mp4 checks that files are not listed.
        new File(DOWNLOADS, "Movies/Old").mkdirs();
        Files.write(new File(DOWNLOADS, "x.mp4").toPath(), new byte[1]);
        start();
        exec("DownloadDirectory", "path", "[]");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("다운로드 경로 설정하기", shadowOf(dialog).getTitle().toString());
        TextView folder = dialog.findViewById(R.id.foldername);
        ListView list = dialog.findViewById(R.id.listview);
        assertEquals(DOWNLOADS, folder.getText().toString());
        assertEquals(asList("<뒤로>", "Movies"), items(list));

        // Into Movies, whose only subfolder is Old, then back to DOWNLOADS and into Movies again
        // before saving.
        tap(list, 1);
        assertEquals(asList("<뒤로>", "Old"), items(list));
        tap(list, 0);
        assertEquals(DOWNLOADS, folder.getText().toString());
        tap(list, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("다운로드 경로가 설정되었습니다.\n경로:'" + DOWNLOADS + "/Movies'", ShadowToast.getTextOfLatestToast());
        assertEquals(asList(DOWNLOADS + "/Movies"), storedPaths());
        // The next download's confirmation names the saved folder with a trailing slash.
        assertEquals(DOWNLOADS + "/Movies/", nextDownloadFolder());

        // opens at the saved folder; three steps back reach /storage, which is refused, and its
        // one volume opens the phone's storage again
        exec("DownloadDirectory", "path", "[]");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        list = dialog.findViewById(R.id.listview);
        // From DOWNLOADS/Movies the taps reach DOWNLOADS, then /storage/emulated/0, then /storage,
        // skipping /storage/emulated.
        for (int i = 0; i < 3; i++) {
            tap(list, 0);
        }
        assertEquals("/storage", ((TextView) dialog.findViewById(R.id.foldername)).getText().toString());
        assertEquals(asList("<내부저장소>"), items(list));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("기본 저장소를 선택해야 합니다.", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the saved Movies row in place.
        assertEquals(asList(DOWNLOADS + "/Movies"), storedPaths());
        tap(list, 0);
        assertEquals("/storage/emulated/0", ((TextView) dialog.findViewById(R.id.foldername)).getText().toString());
        // Picks Download by name from /storage/emulated/0's listing.
        tap(list, items(list).indexOf("Download"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Saving replaces Movies with DOWNLOADS as the only row.
        assertEquals(asList(DOWNLOADS), storedPaths());
    }

    /** Calls a plugin from another thread, as the page's bridge does. */
    private void execOnBridge(String action) throws Exception {
        // Main's cordovaWebView is reached by reflection.
        CordovaWebView page = (CordovaWebView) field(Main.class, "cordovaWebView").get(main);
        // The plugin runs on this thread; join waits for it, and the idle then runs whatever it
        // posted to the main looper before the checks.
        Thread bridge = new Thread(() -> page.getPluginManager().exec("DownloadDirectory", action, "cb", "[]"));
        bridge.start();
        bridge.join();
        idle();
    }

    @Test
    public void actionsFromTheBridgeThreadShowOnTheScreen() throws Exception {
        start();
        execOnBridge("folder");
        assertEquals("다운로드 기본 앱을 찾는데 실패하였습니다.\n'다운로드' 기본 앱 또는 '파일 관리자' 기본 앱을 통해서 콘텐츠에 접근하세요.",
                ShadowToast.getTextOfLatestToast());
        execOnBridge("path");
        assertEquals("다운로드 경로 설정하기", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private static final File CARD = new File("/storage/1A2B-3C4D");

    @After
    public void removeCard() throws Exception {
        if (CARD.exists()) {
            try (Stream<Path> all = Files.walk(CARD.toPath())) {
                all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    @Test
    @Config(shadows = Volumes.class)
    public void aCardWhoseNameHoldsAnAOpensAtItsRoot() throws Exception {
        File cardFiles = new File(CARD, "Android/data/com.calrerix.filecast11/files");
        cardFiles.mkdirs();
        // First entry is the phone's storage, second the card's app folder.
        Volumes.dirs = new File[] {new File("/storage/emulated/0/Android/data/com.calrerix.filecast11/files"), cardFiles};
        start();
        exec("DownloadDirectory", "path", "[]");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.findViewById(R.id.listview);
        // Two back taps from DOWNLOADS reach /storage, which now lists both volumes.
        tap(list, 0);
        tap(list, 0);
        assertEquals(asList("<내부저장소>", "<외부저장소(SD 카드)>"), items(list));
        // The card opens at its root, not at the app's folder inside it, so only the Android
        // directory made above shows.
        tap(list, 1);
        assertEquals(CARD.getPath(), ((TextView) dialog.findViewById(R.id.foldername)).getText().toString());
        assertEquals(asList("<뒤로>", "Android"), items(list));

        Volumes.dirs[0] = null;   // the phone's own storage becomes unavailable
        exec("DownloadDirectory", "path", "[]");
        // A new picker dialog still appears when the phone's storage reports no folder.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
