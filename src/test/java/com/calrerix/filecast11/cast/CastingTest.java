package com.calrerix.filecast11.cast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrerix.filecast11.Main;
import com.calrerix.filecast11.Main_;
import com.calrerix.filecast11.R;
import com.calrerix.filecast11.app.BaseApplication;
import com.calrerix.filecast11.dialog.ChromeCastPopup;
import com.calrerix.filecast11.media.util.MediaItem;
import com.calrerix.filecast11.media.util.Utils;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 13 (job 17): the player casting to a connected session, and the queue rules it rests on.
 */
public class CastingTest extends PlayerTest {

    private static final int PLAYING = MediaStatus.PLAYER_STATE_PLAYING;

    /** The app is running and the user has picked the Cast device. */
    private StreamingPlayerActivity_ casting(MediaItem m) throws Exception {
        start();
        sessions().startSession();
        return play(m);
    }

    private static String text(View root, int id) {
        // Reads the text of the TextView with that id under root. It fails if the view is not a
        // TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anEmptyReceiverGetsTheItemAndThePlayerControlsDriveIt() throws Exception {
        StreamingPlayerActivity_ p = casting(item("a"));
        // An empty receiver ends up with just this item in its queue.
        assertEquals(Arrays.asList("http://127.0.0.1/a.mp4"), queued());
        MediaMetadata metadata = receiver().getMediaStatus().getQueueItems().get(0).getMedia().getMetadata();
        assertEquals("a 제목", metadata.getString(MediaMetadata.KEY_TITLE));
        assertEquals("a 부제", metadata.getString(MediaMetadata.KEY_SUBTITLE));
        // item() starts at 30000 ms, so the receiver begins there and not at 0.
        assertEquals(30000, receiver().getApproximateStreamPosition());
        assertEquals(PLAYING, receiver().getPlayerState());
        // While casting, the thumbnail takes the place of the video view, which stays hidden and
        // stopped.
        assertEquals(View.VISIBLE, StreamingPlayerActivity.mStreamingThumbnail.getVisibility());
        assertEquals(View.INVISIBLE, p.mVideoView.getVisibility());
        assertFalse(p.mVideoView.isPlaying());

        p.mPlayPause.performClick();
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, receiver().getPlayerState());
        p.mPlayPause.performClick();
        assertEquals(PLAYING, receiver().getPlayerState());
        // Forward adds 10000 ms: 30000 becomes 40000. The two back presses subtract 10000 each:
        // 40000 becomes 20000.
        p.mFowardBtn.performClick();
        assertEquals(40000, receiver().getApproximateStreamPosition());
        p.mBackBtn.performClick();
        p.mBackBtn.performClick();
        assertEquals(20000, receiver().getApproximateStreamPosition());
        int to = 120000;
        // Progress is in milliseconds, and the seek is sent only when touch tracking stops. The
        // portrait bar is checked with 120000, then the landscape bar with 300000.
        for (SeekBar bar : new SeekBar[]{p.mSeekbar, p.mLandSeekbar}) {
            bar.setProgress(to);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            assertEquals(to, receiver().getApproximateStreamPosition());
            to = 300000;
        }
    }

    @Test
    public void withItemsQueuedTheItemIsPlayedBeforeTheCurrentOneAndShownInTheMiniControllers() throws Exception {
        start();
        sessions().startSession();
        // Someone else's item q is already loaded, so the player has to add to an existing queue
        // instead of replacing it.
        receiver().load(info("q"), true, 0);
        play(item("a"));
        // a is inserted before q, not appended after it, and is the one playing.
        assertEquals(Arrays.asList("http://127.0.0.1/a.mp4", "http://127.0.0.1/q.mp4"), queued());
        assertEquals("http://127.0.0.1/a.mp4", playing());
        assertEquals(PLAYING, receiver().getPlayerState());
        // Both mini controllers show the cast item: the player's and Main's. They are static
        // views.
        for (View mini : new View[]{StreamingPlayerActivity.mFragmentView, Main.mFragmentView}) {
            assertEquals(View.VISIBLE, mini.getVisibility());
            assertEquals("a 제목", text(mini, R.id.miniMainTitle));
            assertEquals("a 부제", text(mini, R.id.miniSubTitle));
        }
    }

    @Test
    public void aNewItemWhileCastingIsPlayedNowOrAddedOnceThroughThePopup() throws Exception {
        casting(item("a"));
        // A new video handed over while casting does not play at once. It opens the popup first.
        player.newIntent(intent(item("b")));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof ChromeCastPopup);
        popup.findViewById(R.id.cast_play_now).performClick();
        assertFalse(popup.isShowing());
        // "Play now" puts b before the current a and plays it.
        assertEquals(Arrays.asList("http://127.0.0.1/b.mp4", "http://127.0.0.1/a.mp4"), queued());
        assertEquals("http://127.0.0.1/b.mp4", playing());

        player.newIntent(intent(item("c")));
        ShadowDialog.getLatestDialog().findViewById(R.id.cast_play_add).performClick();
        // "Add" appends c at the end, index 2, and b keeps playing.
        assertEquals("http://127.0.0.1/c.mp4", queued().get(2));
        assertEquals("http://127.0.0.1/b.mp4", playing());
        assertEquals("c 부제\n크롬캐스트 재생 목록에 추가 되었습니다.", ShadowToast.getTextOfLatestToast());

        // Handing over b again and choosing "play now" does not add it twice. A message dialog
        // appears and the queue stays at 3.
        player.newIntent(intent(item("b")));
        ShadowDialog.getLatestDialog().findViewById(R.id.cast_play_now).performClick();
        // The latest dialog is now that message dialog, and android.R.id.message holds its text.
        assertEquals("Already video exist", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                android.R.id.message));
        assertEquals(3, queued().size());
    }

    /** A video handed over while a local file is cast, and videos without a thumbnail, go through the popup. */
    @Test
    public void newItemsWhileCastingALocalFileOrWithoutAThumbnailGoThroughThePopup() throws Exception {
        MediaItem file = item("m");
        file.setLocalMedia(true);
        casting(file);
        for (String name : new String[]{"b", "c"}) {
            MediaItem bare = item(name);
            // addImage(null, 0) is how these tests make an item count as having no thumbnail.
            bare.addImage(null, 0);
            player.newIntent(intent(bare));
            // b is played now and c is added, so b ends up playing and c ends up last.
            ShadowDialog.getLatestDialog().findViewById(name.equals("b") ? R.id.cast_play_now : R.id.cast_play_add)
                    .performClick();
        }
        assertEquals(3, queued().size());
        assertEquals("http://127.0.0.1/b.mp4", playing());
        assertEquals("http://127.0.0.1/c.mp4", queued().get(2));
    }

    /** Main in play mode 1 (TEST) offers a video handed over while casting in its own popup. */
    @Test
    public void mainsPopupOpensAStreamedVideoAsStreamingAndAddsItAsVideoMp4() throws Exception {
        start();
        // Switches the play mode before the session starts, so Main's own popup handles the
        // handed-over videos.
        BaseApplication.instance().setPlayMode(BaseApplication.PLAY_MODE.TEST);
        sessions().startSession();
        // q sits at index 0, so the video added from Main is expected at index 1.
        receiver().load(info("q"), true, 0);
        MediaItem bare = item("b");
        bare.addImage(null, 0);
        for (MediaItem m : new MediaItem[]{item("a"), bare}) {
            // Main receives the media the way the player would. Item a takes "play now", and bare
            // takes "add".
            controller.newIntent(new Intent(app(), Main_.class).putExtra("media", m.toBundle()));
            ShadowDialog.getLatestDialog().findViewById(m == bare ? R.id.cast_play_add : R.id.cast_play_now)
                    .performClick();
        }
        // "Play now" in Main opens the player as a streaming activity instead of loading the
        // receiver itself.
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("isStreaming", false));
        MediaInfo added = receiver().getMediaStatus().getQueueItems().get(1).getMedia();
        assertEquals("http://127.0.0.1/b.mp4", added.getContentId());
        // The content type is read from MediaInfo's private field by reflection.
        assertEquals("video/mp4", field(MediaInfo.class, "mContentType").get(added));
    }

    /** The Cast device times out; the user then leaves the player and casts from elsewhere. */
    @Test
    @SuppressWarnings("unchecked")
    public void aFailedSessionStartLeavesNoListenerWhenThePlayerIsLeft() throws Exception {
        // No session exists yet, so the player starts local playback with its listener registered.
        StreamingPlayerActivity_ p = play(item("a"));
        ((SessionManagerListener<CastSession>) field(StreamingPlayerActivity.class, "mSessionManagerListener").get(p))
                .onSessionStartFailed(null, 15);
        player.pause();
        // Starting a session after the player is paused must not load anything, so the receiver
        // has no media status.
        sessions().startSession();
        assertNull(receiver().getMediaStatus());
    }

    @Test
    public void aClosedPlayerNoLongerHearsTheReceiver() throws Exception {
        casting(item("a"));
        // The player is fully destroyed before the receiver changes state.
        player.pause().stop().destroy();
        Main.mFragmentView.findViewById(R.id.miniControl).performClick();   // play mode 0: the tap hides it
        // Receiver status updates after the tap must not bring Main's mini controller back.
        receiver().pause();
        receiver().play();
        assertEquals(View.GONE, Main.mFragmentView.getVisibility());
    }

    /** Casting was picked while the player was away; the user leaves and comes back, casting ends: landscape stays local. */
    @Test
    public void castingPickedWhileThePlayerWasAwayThenEndedKeepsTheLocalPlayer() throws Exception {
        start();
        StreamingPlayerActivity_ p = play(item("a"));
        // The session starts while the player is stopped, then the player is brought back twice,
        // then casting ends.
        player.pause().stop();
        sessions().startSession();
        player.restart().resume();
        player.pause().stop();
        player.restart().resume();
        sessions().endCurrentSession();
        // Changes the device to landscape, then delivers the new configuration to the player.
        RuntimeEnvironment.setQualifiers("+land");
        player.configurationChange(app().getResources().getConfiguration());
        // Landscape shows the local player's own seek bar and no mini controller, so local
        // playback is in use.
        assertEquals(View.VISIBLE, p.mLandSeekbar.getVisibility());
        assertEquals(View.GONE, StreamingPlayerActivity.mFragmentView.getVisibility());
    }

    @Test
    public void endingTheSessionGoesBackToLocalPlaybackAtTheReceiversPosition() throws Exception {
        StreamingPlayerActivity_ p = casting(item("a"));
        // Local playback must take over from the receiver's position, 95000 ms, not from the
        // item's start at 30000.
        receiver().seek(95000);
        sessions().endCurrentSession();
        assertEquals("http://127.0.0.1/a.mp4", shadowOf(p.mVideoView).getVideoURIString());
        assertEquals(95000, p.mVideoView.getCurrentPosition());
        assertEquals(View.VISIBLE, p.mVideoView.getVisibility());
        assertEquals(View.GONE, StreamingPlayerActivity.mStreamingThumbnail.getVisibility());
        assertEquals(View.GONE, StreamingPlayerActivity.mFragmentView.getVisibility());
        // After the switch, the play button drives the local VideoView again.
        p.mPlayPause.performClick();
        assertTrue(p.mVideoView.isPlaying());
    }

    @Test
    public void aLocalFileIsCastThroughTheLocalServer() throws Exception {
        File folder = new File(app().getFilesDir(), "box");
        folder.mkdirs();
        // 16 bytes, so a Range request can be checked byte for byte.
        byte[] bytes = "0123456789abcdef".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(new File(folder, "movie.mp4"))) {
            out.write(bytes);
        }
        // Stores the file under md5 "m", the same md5 item("m") carries, so the player can find
        // the stored file.
        storeRow("m", folder + "/", "movie.mp4");
        MediaItem file = item("m");
        file.setLocalMedia(true);
        file.setSubTitle(folder.getPath());
        file.setTitle("movie.mp4");
        casting(file);

        String url = playing();
        // The receiver is given the local server's URL, not the file path.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        assertArrayEquals(bytes, fetch(url, null));
        // bytes=10- asks for offset 10 to the end: 16 bytes minus 10 leaves the 6 bytes "abcdef".
        assertArrayEquals("abcdef".getBytes("UTF-8"), fetch(url, "bytes=10-"));
    }

    /**
     * GETs the URL, adding a Range header when range is not null, and returns the body. The 5 s
     * timeouts make a server that hangs fail the test instead of blocking it.
     */
    private static byte[] fetch(String url, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return body.toByteArray();
    }

    @Test
    public void rebuildingAQueueClearsTheItemIdsAndAppendsTheNewItemAsItIs() {
        // Both null and an empty list give null rather than an empty array.
        assertNull(Utils.rebuildQueue(null));
        assertNull(Utils.rebuildQueue(Arrays.<MediaQueueItem>asList()));
        sessions().startSession();
        receiver().load(info("a"), true, 0);
        receiver().queueAppendItem(new MediaQueueItem.Builder(info("b")).build(), null);
        List<MediaQueueItem> items = receiver().getMediaStatus().getQueueItems();
        MediaQueueItem added = new MediaQueueItem.Builder(info("n")).build();

        // The rebuilt items keep the same MediaInfo instances, but their item ids are reset to
        // INVALID_ITEM_ID, so the receiver assigns new ones.
        MediaQueueItem[] rebuilt = Utils.rebuildQueue(items);
        assertEquals(2, rebuilt.length);
        MediaQueueItem[] appended = Utils.rebuildQueueAndAppend(items, added);
        assertEquals(3, appended.length);
        for (MediaQueueItem[] queue : Arrays.asList(rebuilt, appended)) {
            for (int i = 0; i < 2; i++) {
                assertSame(items.get(i).getMedia(), queue[i].getMedia());
                assertEquals(MediaQueueItem.INVALID_ITEM_ID, queue[i].getItemId());
            }
        }
        // The new item is appended as the same instance, with its id left as it was.
        assertSame(added, appended[2]);
        // With no queue, the result holds only the new item.
        assertArrayEquals(new MediaQueueItem[]{added}, Utils.rebuildQueueAndAppend(null, added));
    }

    @Test
    public void formatMillisShowsHoursOnlyWhenThereAreAny() {
        // Seconds are truncated: 999 ms gives 0:00, and 59999 ms gives 0:59.
        assertEquals("0:00", Utils.formatMillis(999));
        assertEquals("0:59", Utils.formatMillis(59999));
        assertEquals("2:05", Utils.formatMillis(125000));
        assertEquals("59:59", Utils.formatMillis(3599999));
        // Hours appear only from an hour up: 3725000 ms is 1 h 2 min 5 s, giving 1:02:05. 3599999
        // ms stays 59:59.
        assertEquals("1:02:05", Utils.formatMillis(3725000));
    }
}
