/*
 * Base for the download tests. Before each test it grants storage write permission, rebuilds
 * /storage/emulated/0 on the host and points Robolectric's external storage at it; after each test
 * it deletes that tree. It also holds the helpers subclasses share for lists, taps and stored
 * paths, and a shadow for the context's external files lookup. One more helper walks a download
 * request to its confirmation and reads the folder named there.
 */
package com.calrerix.cordova.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.calrerix.filecast11.AppTest;
import com.calrerix.filecast11.db.module.mRealm;
import com.calrerix.filecast11.db.object.ObjPath;

import io.realm.RealmResults;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A phone's storage layout: shared storage at /storage/emulated/0 with its Download folder, so the
 * pickers can climb to their /storage root. Made on the host and removed after each test.
 */
public abstract class StorageTest extends AppTest {

    /**
     * Pickers' headings and stored paths are compared against this exact string, with no trailing
     * slash.
     */
    protected static final String DOWNLOADS = "/storage/emulated/0/Download";

    @Before
    public void phoneStorage() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears what an earlier run left, so the mkdirs below creates the folder and returns
        // true.
        removeStorage();
        File internal = new File("/storage/emulated/0");
        // mkdirs returns false if the host cannot create /storage, and the assertion then fails
        // the test.
        assertTrue("the test needs to make " + internal, internal.mkdirs());
        // Both the external storage root and the public directory point at /storage/emulated/0,
        // not at Download.
        ShadowEnvironment.setExternalStorageDirectory(internal.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(internal.toPath());
    }

    @After
    public void removeStorage() throws Exception {
        Path emulated = new File("/storage/emulated").toPath();
        if (Files.exists(emulated)) {
            try (Stream<Path> all = Files.walk(emulated)) {
                // Reverse order puts children before parents, because File.delete removes only
                // empty directories.
                all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        new File("/storage").delete();   // only when empty
    }

    /** A phone whose volumes give the app these folders; an unavailable one is null. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Volumes extends ShadowContextImpl {
        /**
         * Each test that uses this shadow sets the array before start; the lookup returns it as
         * is, null entries included.
         */
        public static File[] dirs;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            return dirs;
        }
    }

    protected static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are cast to String, so this fits only adapters of strings, as the pickers use.
            items.add((String) list.getAdapter().getItem(i));
        }
        return items;
    }

    protected static void tap(ListView list, int position) {
        // Idles before the tap so getChildAt finds the row, and after it so the click's work has
        // run.
        idle();
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    protected static List<String> storedPaths() {
        List<String> paths = new ArrayList<>();
        RealmResults<ObjPath> rows = mRealm.getInstance(app()).findAll(ObjPath.class);
        for (int i = 0; i < rows.size(); i++) {
            paths.add(rows.get(i).getPath());
        }
        return paths;
    }

    /**
     * Asks for a download as the page does and returns the folder its confirmation names.
     */
    protected String nextDownloadFolder() {
        exec("ContentDownload", "download", "[\"http://h/get?id=u&pw=p&sn=n1_10&board_idx=1\","
                + "\"next\",\"1\",false,false,false,\"mp4\"]");
        // Accepting this first dialog brings up the confirmation read next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();  // mobile data
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(confirm).getMessage().toString();
        // The negative button dismisses the confirmation once its message has been read.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // 6 is the length of "저장경로:\n" (five characters plus the newline), so the slice starts at
        // the folder; after saving Movies it yields DOWNLOADS + "/Movies/".
        return message.substring(message.indexOf("저장경로:\n") + 6, message.indexOf("\n\n다운로드 진행"));
    }
}
