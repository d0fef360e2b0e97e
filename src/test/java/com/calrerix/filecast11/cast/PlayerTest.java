/*
 * Base for the cast tests. It builds media items and intents in the form the pages hand to the
 * player, builds the player activity, and reads the Cast receiver through the shared CastContext.
 * play() stores the player's controller in player, and closePlayer tears it down after each test.
 * receiver(), queued() and playing() read the current session, so they need a session that has
 * been started, and queued() and playing() also need media loaded on it. storeRow and videoStart
 * write and read storage rows, matched by md5.
 */
package com.calrerix.filecast11.cast;

import android.content.Intent;
import android.net.Uri;

import com.calrerix.filecast11.AppTest;
import com.calrerix.filecast11.db.module.mRealm;
import com.calrerix.filecast11.db.object.ObjFilehamList;
import com.calrerix.filecast11.media.util.MediaItem;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The player screen as the app starts it, and the Cast device as a user would drive it.
 */
public abstract class PlayerTest extends AppTest {

    /**
     * Holds the controller from the latest play(). It stays null in tests that never build the
     * player.
     */
    protected ActivityController<StreamingPlayerActivity_> player;

    @After
    public void closePlayer() {
        // Some tests destroy the player themselves, and the isDestroyed check keeps this from
        // destroying it again.
        if (player != null && !player.get().isDestroyed()) {
            player.pause().stop().destroy();   // also stops its timers
        }
    }

    /** A streamed video as the pages hand it over. */
    protected static MediaItem item(String name) {
        // Every address is derived from the name, and the md5 is the name itself, so
        // storeRow(name, ...) matches the item. The duration is 600000 ms, and playback starts at
        // 30000 ms.
        MediaItem m = new MediaItem();
        m.setUrl("http://127.0.0.1/" + name + ".mp4");
        m.setTitle(name + " 제목");
        m.setSubTitle(name + " 부제");
        m.addImage("http://127.0.0.1/" + name + ".jpg");
        m.setmWebPageUrl("http://127.0.0.1/" + name + ".html");
        m.setmMd5(name);
        m.setDuration(600000);
        m.setStartPosition(30000);
        return m;
    }

    protected static Intent intent(MediaItem m) {
        // isStreaming and play are set, so the player streams the item and starts playing at once.
        return new Intent(app(), StreamingPlayerActivity_.class).putExtra("media", m.toBundle())
                .putExtra("isStreaming", true).putExtra("play", true);
    }

    protected StreamingPlayerActivity_ play(MediaItem m) {
        // setup() takes the player through create, start and resume. idle() then runs the work it
        // posted.
        player = Robolectric.buildActivity(StreamingPlayerActivity_.class, intent(m)).setup();
        idle();
        return player.get();
    }

    /** A media item sent to the receiver by someone else. */
    protected static MediaInfo info(String name) {
        // Uses the same titles and addresses as item(name), so a receiver item loaded by someone
        // else can be compared with one sent by the app.
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, name + " 제목");
        metadata.putString(MediaMetadata.KEY_SUBTITLE, name + " 부제");
        metadata.addImage(new WebImage(Uri.parse("http://127.0.0.1/" + name + ".jpg")));
        return new MediaInfo.Builder("http://127.0.0.1/" + name + ".mp4").setMetadata(metadata)
                .setStreamDuration(600000).build();
    }

    protected static SessionManager sessions() {
        // The shared CastContext, so the tests and the app see the same sessions.
        return CastContext.getSharedInstance(app()).getSessionManager();
    }

    protected static RemoteMediaClient receiver() {
        // Needs a started session: with none, there is no current cast session to read from.
        return sessions().getCurrentCastSession().getRemoteMediaClient();
    }

    /**
     * The receiver's content ids, in queue order.
     */
    protected static List<String> queued() {
        List<String> urls = new ArrayList<String>();
        for (MediaQueueItem item : receiver().getMediaStatus().getQueueItems()) {
            urls.add(item.getMedia().getContentId());
        }
        return urls;
    }

    protected static String playing() {
        // Returns the content id of the queue item whose id matches the current item id, or null
        // when none matches.
        int id = receiver().getMediaStatus().getCurrentItemId();
        for (MediaQueueItem item : receiver().getMediaStatus().getQueueItems()) {
            if (item.getItemId() == id) {
                return item.getMedia().getContentId();
            }
        }
        return null;
    }

    /** The storage box row of a downloaded file. */
    protected static void storeRow(String md5, String folder, String name) {
        ObjFilehamList row = new ObjFilehamList();
        row.setMD5(md5);
        row.setFILEPATH(folder);
        row.setFILENAME(name);
        row.setCATEGORY("1");
        // VIDEO_START starts at "0", so videoStart() can show what the player later saves.
        row.setVIDEO_START("0");
        mRealm.getInstance(app()).insertOrUpdate(row);
    }

    protected static String videoStart(String md5) {
        // Fails if no row has this md5.
        return ((ObjFilehamList) mRealm.getInstance(app()).findequalToFirst(ObjFilehamList.class, "MD5", md5))
                .getVIDEO_START();
    }
}
