/*
 * Checks the queue screen and the cast mini controller against the fake receiver reached through
 * inherited helpers. The queue screen opens with the streaming extra on a session whose receiver
 * holds two items, the first playing from 65 s. Tests read its rows, toolbar subtitle and title,
 * then watch the receiver's state and position after each button, menu item or session change. The
 * mini controller tests play an item in the local player and inspect the mini view it exposes. In
 * play mode 0 a tap only hides that view, while in TEST mode the view polls the receiver and opens
 * the queue screen.
 */
package com.calrerix.filecast11.cast.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrerix.filecast11.Main;
import com.calrerix.filecast11.R;
import com.calrerix.filecast11.app.BaseApplication;
import com.calrerix.filecast11.cast.PlayerTest;
import com.calrerix.filecast11.cast.StreamingPlayerActivity;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Issue 13 (job 18 and the mini controller): the queue screen and the cast mini controller.
 */
public class QueueScreenTest extends PlayerTest {

    /**
     * Kept so that closeQueue can take the queue activity down after each test; it stays null in
     * tests that never open the screen.
     */
    private ActivityController<FragmentActivity_> queue;

    @After
    public void closeQueue() {
        // Only a live activity is taken down, in the pause, stop, destroy order the controller
        // expects.
        if (queue != null && !queue.get().isDestroyed()) {
            queue.pause().stop().destroy();
        }
    }

    /** Two videos on the receiver, the first playing at 65 s; the queue screen opened as the app opens it. */
    private FragmentActivity_ queueScreen() {
        // The session is started first so that a receiver exists for the load; item a starts
        // playing at 65 000 ms and b is appended behind it.
        sessions().startSession();
        receiver().load(info("a"), true, 65000);
        receiver().queueAppendItem(new MediaQueueItem.Builder(info("b")).build(), null);
        // setup() runs the activity through create, start and resume, and the idle below lets
        // posted status updates reach the screen before it is read.
        queue = Robolectric.buildActivity(FragmentActivity_.class,
                new Intent(app(), FragmentActivity_.class).putExtra("streaming", true)).setup();
        idle();
        return queue.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheQueueShowsCountAndTitleAndDrivesTheReceiver() {
        FragmentActivity_ q = queueScreen();
        ListView list = q.findViewById(R.id.queueListView);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        View row = rows.getView(1, null, list);
        assertEquals("b 제목", text(row, R.id.queueRowTitle));
        assertEquals("b 부제", text(row, R.id.queueRowSubTitle));
        // The toolbar is read from a static field of FragmentActivity rather than from q; its
        // subtitle carries the item count, 2.
        assertEquals("동영상 2개", FragmentActivity.mToolbar.getSubtitle().toString());
        assertEquals("a 제목", q.mTitle.getText().toString());

        q.mPlayPause.performClick();
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, receiver().getPlayerState());
        q.mPlayPause.performClick();
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, receiver().getPlayerState());
        // From 65 000 ms, forward gives 75 000, and two backs give 75 000 − 20 000 = 55 000, the
        // same 10 s step as the local player.
        q.mFowardBtn.performClick();
        assertEquals(75000, receiver().getApproximateStreamPosition());
        q.mBackBtn.performClick();
        q.mBackBtn.performClick();
        assertEquals(55000, receiver().getApproximateStreamPosition());
    }

    @Test
    public void clearingTheQueueEmptiesItShowsZeroAndCloses() {
        FragmentActivity_ q = queueScreen();
        // Clearing leaves the receiver with no media status at all; the screen then shows a count
        // of 0 and finishes.
        shadowOf(q).clickMenuItem(R.id.action_clear_queue);
        assertNull(receiver().getMediaStatus());
        assertEquals("동영상 0개", FragmentActivity.mToolbar.getSubtitle().toString());
        assertTrue(q.isFinishing());
    }

    @Test
    public void endingTheSessionClosesTheQueueScreen() {
        FragmentActivity_ q = queueScreen();
        assertFalse(q.isFinishing());
        // No idle call comes between ending the session and the check, so the screen must finish
        // within the session-ended callback itself.
        sessions().endCurrentSession();
        assertTrue(q.isFinishing());
    }

    /** The session ends and a new one starts while the queue screen is in the background. */
    @Test
    public void resumingAfterANewSessionDrivesTheNewReceiver() {
        FragmentActivity_ q = queueScreen();
        // The screen is paused before the session changes, so on resume it must pick up the new
        // session; the click then pauses item c on the new receiver.
        queue.pause();
        sessions().startSession();   // ends the old session first
        receiver().load(info("c"), true, 0);
        queue.resume();
        q.mPlayPause.performClick();
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, receiver().getPlayerState());
    }

    /** Main leaves play mode 0: the mini controller only shows what the player writes, and a tap hides it. */
    @Test
    public void miniControllerShowsThePlayersItemAndATapHidesIt() throws Exception {
        start();
        sessions().startSession();
        play(item("a"));
        View mini = StreamingPlayerActivity.mFragmentView;
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals("a 제목", text(mini, R.id.miniMainTitle));
        assertEquals("a 부제", text(mini, R.id.miniSubTitle));
        // The bar's maximum is the item's duration, 600 000 ms.
        assertEquals(600000, ((ProgressBar) mini.findViewById(R.id.miniProgressbar)).getMax());

        // In mode 0 the pause button leaves the receiver playing, and tapping the body hides both
        // the player's and Main's mini views without starting any activity.
        mini.findViewById(R.id.miniPause).performClick();
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, receiver().getPlayerState());
        mini.findViewById(R.id.miniControl).performClick();
        assertEquals(View.GONE, mini.getVisibility());
        assertEquals(View.GONE, Main.mFragmentView.getVisibility());
        assertNull(shadowOf(player.get()).getNextStartedActivity());
    }

    /** Play mode 1 (TEST): the mini controller polls the receiver, toggles it and opens the queue screen. */
    @Test
    public void miniControllerInTestModePollsTogglesAndOpensTheQueue() throws Exception {
        // The mode is set on the application instance before the session and the player exist.
        BaseApplication.instance().setPlayMode(BaseApplication.PLAY_MODE.TEST);
        sessions().startSession();
        play(item("a"));
        View mini = StreamingPlayerActivity.mFragmentView;
        ProgressBar progress = mini.findViewById(R.id.miniProgressbar);
        // Waits up to 5 s in 50 ms steps, idling the looper each time, until the polled position,
        // the item's 30 000 ms start, appears on the bar.
        long until = System.currentTimeMillis() + 5000;
        while (progress.getProgress() != 30000 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(30000, progress.getProgress());

        mini.findViewById(R.id.miniPause).performClick();
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, receiver().getPlayerState());
        mini.findViewById(R.id.miniPause).performClick();
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, receiver().getPlayerState());

        // In TEST mode a body tap starts the queue screen with streaming set to true and leaves
        // the mini view shown.
        mini.findViewById(R.id.miniControl).performClick();
        Intent opened = shadowOf(player.get()).getNextStartedActivity();
        assertEquals(FragmentActivity_.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("streaming", false));
        assertEquals(View.VISIBLE, mini.getVisibility());
    }
}
