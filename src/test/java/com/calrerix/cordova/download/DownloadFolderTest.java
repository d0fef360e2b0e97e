/*
 * Drives the download-folder picker that the download list dialog opens, through the plugin
 * bridge, on the phone storage that StorageTest builds. Each test opens the list with exec and
 * presses its path button. It then checks the picker's heading, its rows, its toasts and the
 * ObjPath rows stored in Realm. The first test also checks that the next download offers to save
 * into the chosen folder. The last test shadows the context's volume lookup so the phone's storage
 * gives no folder.
 */
package com.calrerix.cordova.download;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrerix.filecast11.R;
import com.calrerix.filecast11.dialog.CustomDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DownloadFolderTest extends StorageTest {

    /** The download list dialog's path button opens the picker. */
    private CustomDialog openPicker() {
        // Opening the list dialog sets the static ContentDownload.mCustomDialog that the next line
        // reads, so this exec has to come first.
        exec("ContentDownload", "listview", "[\"u\",\"p\",false,false,false]");
        ContentDownload.mCustomDialog.findViewById(R.id.btn_left).performClick();
        // Runs the main looper so the picker the click shows is the latest dialog before it is
        // read.
        idle();
        return (CustomDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickerFromTheListSavesAFolderTheNextDownloadUses() throws Exception {
        new File(DOWNLOADS, "Movies").mkdirs();
        Files.write(new File(DOWNLOADS, "x.mp4").toPath(), new byte[1]);
        start();
        CustomDialog picker = openPicker();
        assertEquals(DOWNLOADS, picker.mContentView.getText().toString());
        // With no folder chosen yet, the picker opens at DOWNLOADS and lists the back row and the
        // Movies directory; the file x.mp4 is not listed.
        assertEquals(asList("<뒤로>", "Movies"), items(picker.mListView));

        // Row 1 is Movies because row 0 is always the back row; tapping it descends and relists,
        // leaving only the back row.
        tap(picker.mListView, 1);
        assertEquals(DOWNLOADS + "/Movies", picker.mContentView.getText().toString());
        assertEquals(asList("<뒤로>"), items(picker.mListView));
        picker.findViewById(R.id.btn_left).performClick();
        assertEquals("다운로드 경로가 설정되었습니다.\n경로:'" + DOWNLOADS + "/Movies'", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isShowing());
        // Saving leaves the single chosen folder as the only stored path.
        assertEquals(asList(DOWNLOADS + "/Movies"), storedPaths());
        assertEquals(DOWNLOADS + "/Movies/", nextDownloadFolder());

        // A fresh picker opens at the saved folder, so the choice outlives the dialog.
        assertEquals(DOWNLOADS + "/Movies", openPicker().mContentView.getText().toString());
    }

    @Test
    public void backClimbsToTheStorageListWhichCannotBeSaved() throws Exception {
        start();
        CustomDialog picker = openPicker();
        // Lays out the list so getChildAt(0) returns the back row's view.
        idle();
        // The back row's own back_bt button, not an item tap, climbs one level from DOWNLOADS to
        // /storage/emulated/0.
        picker.mListView.getChildAt(0).findViewById(R.id.back_bt).performClick();
        assertEquals("/storage/emulated/0", picker.mContentView.getText().toString());
        assertTrue(items(picker.mListView).containsAll(asList("<뒤로>", "Download")));

        tap(picker.mListView, 0);   // /storage/emulated is skipped
        assertEquals("/storage", picker.mContentView.getText().toString());
        // At /storage the only row is the internal-storage entry; there is no back row.
        assertEquals(asList("<내부저장소>"), items(picker.mListView));
        // Saving at /storage is refused: a toast, the picker stays open and the stored path stays
        // the DOWNLOADS row present since start.
        picker.findViewById(R.id.btn_left).performClick();
        assertEquals("기본 저장소를 선택해야 합니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        assertEquals(asList(DOWNLOADS), storedPaths());

        // Tapping the internal-storage entry returns to /storage/emulated/0.
        tap(picker.mListView, 0);
        assertEquals("/storage/emulated/0", picker.mContentView.getText().toString());
    }

    @Test
    @Config(shadows = Volumes.class)
    public void theCardLookupFallsBackToThePhonesStorage() throws Exception {
        Volumes.dirs = new File[] {null};   // the phone's storage gives the app no folder
        start();
        CustomDialog picker = openPicker();
        idle();
        // Even with no app folder reported for the phone's storage, climbing back still lands on
        // /storage/emulated/0.
        picker.mListView.getChildAt(0).findViewById(R.id.back_bt).performClick();
        assertEquals("/storage/emulated/0", picker.mContentView.getText().toString());
        // before Android 4.4 the card comes from vold.fstab, which this phone lacks
        assertEquals("/storage/emulated/0", SDMemoryCheck.getMicroSDCardDirectory());
    }
}
