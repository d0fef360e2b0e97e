/*
 * Drives the local player activity through inherited helpers and checks what its views and
 * VideoView report. The checks cover the item's title, URI and 30 s start position, the play/pause
 * and 10 s step buttons, both seek bars, the landscape switch, the auto-hiding controls,
 * completion, and the stored resume position. Each test opens a fresh activity with
 * play(item(...)), and the shared player controller drives lifecycle steps such as pause, resume
 * and configuration change. Player events the shadow cannot raise itself are fired through info,
 * which reaches the VideoView's private info listener by reflection.
 */
package com.calrerix.filecast11.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.calrerix.filecast11.media.util.MediaItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 12 (job 16): the player screen playing locally, no Cast session.
 */
public class StreamingPlayerTest extends PlayerTest {

    /** The media player reports an event (buffering, first frame) as it would on a device. */
    private static void info(VideoView video, int what) throws Exception {
        ((MediaPlayer.OnInfoListener) field(VideoView.class, "mOnInfoListener").get(video)).onInfo(null, what, 0);
    }

    /**
     * The 30 000 ms start must reach the VideoView and both seek bars alike, and the web view
     * loads the item's page URL next to its video URL.
     */
    @Test
    public void startShowsTheItemPlaysItFromItsStartAndLoadsItsPage() {
        StreamingPlayerActivity_ p = play(item("a"));
        assertEquals("a 제목", p.mToolbar.getTitle().toString());
        assertEquals("http://127.0.0.1/a.mp4", shadowOf(p.mVideoView).getVideoURIString());
        assertEquals(30000, p.mVideoView.getCurrentPosition());
        assertEquals(30000, p.mSeekbar.getProgress());
        assertEquals(30000, p.mLandSeekbar.getProgress());
        assertTrue(p.mVideoView.isPlaying());
        assertEquals("http://127.0.0.1/a.html", shadowOf(p.systemWebView).getLastLoadedUrl());
    }

    @Test
    public void playPauseTogglesTheVideo() throws Exception {
        StreamingPlayerActivity_ p = play(item("a"));
        // The first-frame event is fired before toggling, as a device would fire it, so the first
        // click acts on a video that has begun rendering and must pause it.
        info(p.mVideoView, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START);
        p.mPlayPause.performClick();
        assertFalse(p.mVideoView.isPlaying());
        p.mPlayPause.performClick();
        assertTrue(p.mVideoView.isPlaying());
    }

    @Test
    public void forwardAndBackMoveTenSeconds() {
        StreamingPlayerActivity_ p = play(item("a"));
        // From the 30 000 ms start, forward gives 40 000; two backs then give 40 000 − 20 000 = 20
        // 000, so each press moves exactly 10 000 ms.
        p.mFowardBtn.performClick();
        assertEquals(40000, p.mVideoView.getCurrentPosition());
        assertEquals(40000, p.mSeekbar.getProgress());
        p.mBackBtn.performClick();
        p.mBackBtn.performClick();
        assertEquals(20000, p.mVideoView.getCurrentPosition());
    }

    @Test
    public void bothSeekBarsSeekTheVideo() {
        StreamingPlayerActivity_ p = play(item("a"));
        int to = 120000;
        // The loop runs twice: the portrait bar seeks to 120 000 ms (shown as 2:00), then to is
        // raised and the landscape bar seeks to 300 000 ms (5:00).
        for (SeekBar bar : new SeekBar[]{p.mSeekbar, p.mLandSeekbar}) {
            bar.setProgress(to);
            // The seek is triggered by calling the bar's stop-tracking callback, as the end of a
            // drag would.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            assertEquals(to, p.mVideoView.getCurrentPosition());
            assertEquals(to == 120000 ? "2:00" : "5:00", p.mCurrentPosText.getText().toString());
            to = 300000;
        }
    }

    @Test
    public void fullScreenAsksForLandscapeAndBack() {
        StreamingPlayerActivity_ p = play(item("a"));
        p.mFullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, p.getRequestedOrientation());

        // Robolectric does not rotate on its own, so the landscape qualifier is set and the new
        // configuration is delivered through the controller before the layout is checked.
        RuntimeEnvironment.setQualifiers("+land");
        player.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(View.VISIBLE, p.mLandSeekbar.getVisibility());
        assertEquals(View.INVISIBLE, p.mSeekbar.getVisibility());
        assertEquals(View.GONE, p.findViewById(com.calrerix.filecast11.R.id.streamingWebView).getVisibility());
        p.mFullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, p.getRequestedOrientation());
    }

    /** The hide timer is a java.util.Timer: it runs in real time and posts to the main looper. */
    @Test
    public void controlsHideAfterThreeSecondsOfPlayingAndComeBackOnATap() throws Exception {
        StreamingPlayerActivity_ p = play(item("a"));
        info(p.mVideoView, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START);
        // Polls in 50 ms steps for up to 8 s, idling the main looper each time so that runnables
        // posted from the timer thread run; the loop stops as soon as the toolbar is no longer
        // visible.
        long started = System.currentTimeMillis();
        while (p.mToolbar.getVisibility() == View.VISIBLE && System.currentTimeMillis() - started < 8000) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(View.INVISIBLE, p.mToolbar.getVisibility());
        // The floor of 2.5 s, below the 3 s delay, fails only when the controls hid well before
        // the delay ran out.
        assertTrue(System.currentTimeMillis() - started >= 2500);
        p.mVideoScreen.performClick();
        assertEquals(View.VISIBLE, p.mToolbar.getVisibility());
    }

    @Test
    public void completionRewindsToTheStart() {
        StreamingPlayerActivity_ p = play(item("a"));
        // Completion is fired through the listener the shadow captured; the player must rewind to
        // 0 and keep the activity open.
        shadowOf(p.mVideoView).getOnCompletionListener().onCompletion(null);
        assertEquals(0, p.mVideoView.getCurrentPosition());
        assertEquals(0, p.mSeekbar.getProgress());
        assertFalse(p.isFinishing());
    }

    @Test
    public void leavingALocalFileStoresItsPositionAndZeroNearTheEnd() {
        // The item is registered as a file in the app's files directory and marked local, so that
        // leaving the player writes its position; videoStart reads that stored value back as a
        // string.
        storeRow("f", app().getFilesDir() + "/", "f.mp4");
        MediaItem file = item("f");
        file.setLocalMedia(true);
        StreamingPlayerActivity_ p = play(file);
        // The first pause stores the untouched 30 000 ms start.
        player.pause();
        assertEquals("30000", videoStart("f"));

        player.resume();
        p.mSeekbar.setProgress(120000);
        player.pause();
        assertEquals("120000", videoStart("f"));

        player.resume();
        p.mSeekbar.setProgress(595000);   // within the last 10 s of 600 s
        player.pause();
        // 595 000 lies 5 000 ms before the 600 000 ms end, so the stored start becomes 0 rather
        // than 595000.
        assertEquals("0", videoStart("f"));
    }
}
