/*
 * Tests the box of stored downloads that the ContentDownload plugin's fileham action opens. Each
 * test lays finished downloads out as files under DOWNLOADS plus ObjFilehamList rows in Realm,
 * starts the app, and opens the box with three boolean flags. It then reads the box's rows, tabs,
 * and play and delete buttons. The checks cover category tabs, the VIEW intents that play sends
 * through the app's content provider, and deletion of the file, its media-store row and its
 * download-list row. They also cover which stored rows the box drops when it loads.
 */
package com.calrerix.cordova.download;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.calrerix.filecast11.R;
import com.calrerix.filecast11.adapter.FilehamAdapter;
import com.calrerix.filecast11.db.module.mRealm;
import com.calrerix.filecast11.db.object.ObjDownList;
import com.calrerix.filecast11.db.object.ObjFilehamList;
import com.calrerix.filecast11.dialog.CustomDialog;

import io.realm.RealmResults;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

public class FilehamTest extends StorageTest {

    /**
     * Play intents carry this prefix followed by the file name, e.g. PROVIDER + "a.mp4".
     */
    private static final String PROVIDER = "content://com.calrerix.filecast11.provider/external/Download/";

    /**
     * FilehamAdapter.currentTab is static and clearStatics in AppTest leaves it alone, so without
     * this reset one test's last tab would leak into the next.
     */
    @Before
    public void allTab() {
        FilehamAdapter.currentTab = "0";   // as a new process has it
    }

    /** A finished download as the app stores it: the file and its ObjFilehamList row. */
    private static File lay(String md5, String name, String category, String uri) throws Exception {
        File file = new File(DOWNLOADS, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "data".getBytes());
        ObjFilehamList row = new ObjFilehamList();
        row.setMD5(md5);
        row.setFILENAME(name);
        row.setFILEPATH(DOWNLOADS + "/");
        row.setURISTRING(uri);
        row.setCATEGORY(category);
        row.setVIDEO_TIME("00:00:00");
        row.setVIDEO_START("0");
        row.setTHUMNAIL("");
        mRealm.getInstance(app()).insertOrUpdate(row);
        return file;
    }

    private static File lay(String md5, String name, String category) throws Exception {
        // The default URI has the md5 in sn and a board_idx parameter; passing a URI without
        // board_idx gets the row dropped, as the tab test shows with y.mp4.
        return lay(md5, name, category, "http://h/get?id=u&pw=p&sn=" + md5 + "_4&board_idx=1");
    }

    /**
     * Lists the md5 of every ObjFilehamList row in Realm's findAll order, to check which rows the
     * box kept.
     */
    private static List<String> stored() {
        List<String> md5s = new ArrayList<>();
        RealmResults<ObjFilehamList> rows = mRealm.getInstance(app()).findAll(ObjFilehamList.class);
        for (int i = 0; i < rows.size(); i++) {
            md5s.add(rows.get(i).getMD5());
        }
        return md5s;
    }

    private CustomDialog open(String flags) {
        // The flags fill the last three of five arguments after the id and password; the box is
        // then read from the static downloadfileham the action sets.
        exec("ContentDownload", "fileham", "[\"u\",\"p\"," + flags + "]");
        return ContentDownload.downloadfileham.mCustomDialog;
    }

    private static List<String> names(CustomDialog box) {
        // Idles first so the list reflects any reload the previous action queued.
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < box.mListView.getAdapter().getCount(); i++) {
            names.add(((DownloadObject) box.mListView.getAdapter().getItem(i)).getFilename());
        }
        return names;
    }

    private static void tab(CustomDialog box, int id) {
        box.findViewById(id).performClick();
        idle();
    }

    private Intent play(CustomDialog box, int row) {
        // Called for its idle, so the list rows are laid out before getChildAt.
        names(box);
        box.mListView.getChildAt(row).findViewById(R.id.fileham_play_bt).performClick();
        // Null when the click started no activity, as with a missing file.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertView(Intent view, String uri, String type) {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getDataString());
        assertEquals(type, view.getType());
    }

    /** The device's media store, which deletes the rows its scanner made for finished files. */
    private static class MediaStoreRows extends ContentProvider {
        final List<String> deleted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public int delete(Uri u, String s, String[] a) {
            // Records the URI, selection and first argument so the test can check exactly which
            // media row the app asked to remove.
            deleted.add(u + " " + s + " " + a[0]);
            return 1;
        }
    }

    @Test
    public void storageBoxShowsTabsPlaysOpensAndDeletes() throws Exception {
        MediaStoreRows media = new MediaStoreRows();
        // Routes the app's media-store deletes to this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        File movie = lay("m1", "a.mp4", "1");
        File book = lay("b1", "b.pdf", "4");
        // A matching finished ObjDownList row, so the test can see the delete clear the download
        // list too.
        ObjDownList listed = new ObjDownList();
        listed.setMD5("m1");
        listed.setFILENAME("a.mp4");
        listed.setFILEPATH(DOWNLOADS + "/");
        listed.setURISTRING("http://h/get?id=u&pw=p&sn=m1_4&board_idx=1");
        listed.setCATEGORY("1");
        listed.setFINISH_FLAG("1");
        listed.setTHUMNAIL("");
        mRealm.getInstance(app()).insertOrUpdate(listed);
        start();
        CustomDialog box = open("false,false,false");
        assertEquals(asList("a.mp4", "b.pdf"), names(box));
        // The movie tab keeps only category "1", dropping b.pdf (category "4").
        tab(box, R.id.tab_button_movie);
        assertEquals(asList("a.mp4"), names(box));
        // On the movie tab, row 0 is a.mp4 and it plays as video/mp4; back on the all tab, b.pdf
        // is row 1 and plays as application/pdf.
        assertView(play(box, 0), PROVIDER + "a.mp4", "video/mp4");
        tab(box, R.id.tab_button_all);
        assertView(play(box, 1), PROVIDER + "b.pdf", "application/pdf");

        // Row 0 on the all tab is a.mp4; the delete asks first, naming the file.
        box.mListView.getChildAt(0).findViewById(R.id.fileham_delete_bt).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("a.mp4\n\n해당 파일을 삭제하시겠습니까?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(movie.exists());
        // The media row is removed by path: the external video table, selection _data=?, and the
        // file's path as argument.
        assertEquals(asList(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + " _data=? " + movie), media.deleted);
        assertEquals(asList("b.pdf"), names(box));
        // The delete also empties the download list adapter and removes m1's ObjDownList row.
        assertEquals(0, ContentDownload.mDownlist_Adapter.getCount());
        assertEquals(0, mRealm.getInstance(app()).findAll(ObjDownList.class).size());

        // a file gone from the folder is dropped on play
        book.delete();
        // Play starts nothing for the vanished b.pdf, shows a toast and removes it from the list.
        assertNull(play(box, 0));
        assertEquals("해당 파일이 존재하지 않습니다.\n해당 컨텐츠는 경로가 변경되었거나 삭제되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(asList(), names(box));
        assertEquals(asList("m1"), stored());   // the deleted file's row goes when the box next loads
        // restart clears every static and reopens Realm from its file, so the empty result below
        // reflects stored data.
        restart();
        open("false,false,false");
        assertEquals(asList(), stored());
    }

    @Test
    public void tabsFilterByCategoryAndTheBoxDropsRowsItCannotShow() throws Exception {
        // Categories: a.mp4 "1", g.apk "5", e.zip "21", i.jpg "9"; x.mp4's file is removed at
        // once, and y.mp4's URI has no board_idx.
        lay("m1", "a.mp4", "1");
        lay("g1", "g.apk", "5");
        lay("e1", "e.zip", "21");
        lay("i1", "i.jpg", "9");
        lay("x1", "x.mp4", "1").delete();
        lay("y1", "y.mp4", "1", "http://h/get?id=u&pw=p&sn=y1_4");
        start();
        CustomDialog box = open("false,false,true");
        // Loading drops x1 and y1 from both the list and Realm, keeping the other four in order.
        assertEquals(asList("a.mp4", "g.apk", "e.zip", "i.jpg"), names(box));
        assertEquals(asList("m1", "g1", "e1", "i1"), stored());
        // The else tab groups categories "5" and "21".
        tab(box, R.id.tab_button_else);
        assertEquals(asList("g.apk", "e.zip"), names(box));
        tab(box, R.id.tab_button_image);
        assertEquals(asList("i.jpg"), names(box));
        tab(box, R.id.tab_button_movie);
        assertEquals(asList("a.mp4"), names(box));
        // Each flag sets one tab: false,false,true hides book and music and shows image, and
        // true,true,false gives the reverse.
        assertEquals(asList(View.GONE, View.GONE, View.VISIBLE), tabs(box));

        assertEquals(asList(View.VISIBLE, View.VISIBLE, View.GONE), tabs(open("true,true,false")));
    }

    /**
     * Visibility of the book, music and image tabs, in the order of the three open flags.
     */
    private static List<Integer> tabs(CustomDialog box) {
        return asList(box.findViewById(R.id.tab_button_book).getVisibility(),
                box.findViewById(R.id.tab_button_music).getVisibility(),
                box.findViewById(R.id.tab_button_image).getVisibility());
    }

    @Test
    public void aReloadShowsOnlyWhatIsStoredNow() throws Exception {
        lay("m1", "a.mp4", "1");
        File book = lay("b1", "b.pdf", "4");
        start();
        assertEquals(asList("a.mp4", "b.pdf"), names(open("false,false,false")));
        book.delete();
        // Reloads the all tab directly after b.pdf's file is gone; reopening lists only a.mp4 and
        // Realm keeps only m1.
        ContentDownload.downloadfileham.getFilehamList("0");
        assertEquals(asList("a.mp4"), names(open("false,false,false")));
        assertEquals(asList("m1"), stored());
    }
}
