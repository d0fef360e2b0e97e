/*
 * Runs a remote-playback control screen for a cast session: a queue list fragment, a seek bar with
 * position and duration text, back, forward and play/pause buttons, and a toolbar showing the
 * current title and queue count. onCreate builds the views, but only when the launching intent
 * carries extras does it wire the controls and start a one-second timer. Each timer tick posts to
 * the main thread, reads the remote client's position, duration and player state, and redraws.
 * onResume attaches the session listener and the media-client listener, and onPause detaches both,
 * so remote callbacks arrive only while the screen is in the foreground. Ending the session, or a
 * status update that finds the remote queue empty, closes the screen with a downward transition.
 */
package com.calrerix.filecast11.cast.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.calrerix.filecast11.R;
import com.calrerix.filecast11.cast.queue.QueueDataProvider;
import com.calrerix.filecast11.cast.queue.ui.QueueListViewFragment;
import com.calrerix.filecast11.media.util.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class FragmentActivity extends AppCompatActivity {

    private static final String TAG = "FragmentActivity";
    private static final String FRAGMENT_LIST_VIEW = "list view";
    /**
     * Log tag for the numbered lifecycle marks 1 to 7 written by onCreate, onResume and initView.
     */
    private static final String CYCLECHECK = "CYCLECHECK2";
    @ViewById(R.id.fragmentBack)
    ImageView mBackBtn;
    @ViewById(R.id.fragmentForward)
    ImageView mFowardBtn;
    @ViewById(R.id.fragmentPlayPause)
    ImageView mPlayPause;
    @ViewById(R.id.fragmentLoading)
    ProgressBar mLoading;
    @ViewById(R.id.currentPosText)
    TextView mCurrentPosText;
    @ViewById(R.id.endPosText)
    TextView mEndPosText;
    @ViewById(R.id.fragmentSeekbar)
    SeekBar mSeekbar;
    /**
     * Static so that the static refreshActionTitle can reach it without an instance;
     * setupActionBar and the view binding reassign it, so it holds the toolbar of the instance
     * that assigned it last.
     */
    @ViewById(R.id.fragmentToolbar)
    static Toolbar mToolbar;
    @ViewById(R.id.playTitleText)
    TextView mTitle;



    /**
     * Seek step in milliseconds, used by moveBackOrForward in both directions.
     */
    private final int moveVideo = 10*1000; // 10초
    private CastContext mCastContext;
    /**
     * Client of the current connected cast session, or null. onResume and session start or resume
     * replace it, and session suspend or end clear it; the listeners, the timer task and the
     * button handlers all read it.
     */
    private RemoteMediaClient mRemoteMediaClient;
    /**
     * Null when no timer runs; restartTrickplayTimer cancels the old timer before creating a new
     * one, so at most one timer ticks at a time.
     */
    private Timer mSeekbarTimer; //Seekbar 타이머
    private final RemoteMediaClient.Listener mRemoteMediaClientListener = new MyRemoteMediaClientListener();
    private final SessionManagerListener<CastSession> mSessionManagerListener = new MySessionManagerListener();
    /**
     * Created on the thread that constructs the activity, so Runnables posted from the timer
     * thread run on the main thread, where views may be touched.
     */
    private final Handler mHandler = new Handler();


    @Override //Activity Load
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields are bound when the content view is set, so this must come before
        // initView, which uses the seek bar, the loading spinner and the buttons.
        setContentView(R.layout.fragment_activity);
        Log.e(CYCLECHECK,"1");
        initView(savedInstanceState);

    }

    @Override
    protected void onStop() {
        Log.e(TAG,"onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        //stop timer
        stopTrickplayTimer();
        super.onDestroy();
        Log.e(TAG,"onDestroy");
    }

    @Override
    protected void onStart() {
        Log.e(TAG,"onStart");
        super.onStart();
    }

    @Override
    protected void onPause() {
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.removeListener(mRemoteMediaClientListener);
        }
        // mCastContext is set in initView during onCreate, so it is non-null here.
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.e(TAG,"onResume");
        Log.e(CYCLECHECK,"2");
        // The listener is added before the client is looked up, so a session change that happens
        // while the screen is in the foreground is seen.
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        // The client is looked up again when the held one is no longer the current session's, as
        // the session may have ended or changed while paused. Session end and suspend clear it.
        if (mRemoteMediaClient != getRemoteMediaClient()) {
            Log.e(CYCLECHECK,"3");
            mRemoteMediaClient = getRemoteMediaClient();
        }
        if (mRemoteMediaClient != null) {
            Log.e(CYCLECHECK,"4");
            mRemoteMediaClient.addListener(mRemoteMediaClientListener);
            // check if the media queue has item in it
            MediaStatus mediaStatus = mRemoteMediaClient.getMediaStatus();
            List<MediaQueueItem> items = mediaStatus == null ? null : mediaStatus.getQueueItems();
            if (items != null && !items.isEmpty()) {
                Log.e(CYCLECHECK,"5");
                // 재생될 미디어가 있는 경우
            }
        }
        // Refreshes the toolbar title and queue count each time the screen returns to the
        // foreground.
        setupActionBar();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.queue_menu, menu);
        // Binds the cast route button to the menu item inflated just above.
        CastButtonFactory
                .setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: //toggleup
                Log.e(TAG,"optionsSelected home");
                // Same exit as closeView: finish, then play the downward animation.
                ActivityCompat.finishAfterTransition(this);
                overridePendingTransition(R.anim.fragment_anim_down_in, R.anim.fragment_anim_down_out);
                break;
            case R.id.action_clear_queue: //Toolbar Clear queue
                Log.e(TAG,"optionsSelected action_clear_queue");
                // After clearing the queue the subtitle is set to 0 directly, without reading the
                // count back from the provider.
                QueueDataProvider.getInstance(getApplicationContext()).removeAll();
                refreshActionTitle(0);
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() { //BackButton close toggle Down
        super.onBackPressed();
        overridePendingTransition(R.anim.fragment_anim_down_in, R.anim.fragment_anim_down_out);
    }


    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent ev) {
        // Volume keys go to the cast context first; only when it does not consume the event does
        // normal dispatch run.
        return mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(ev)
                || super.dispatchKeyEvent(ev);
    }

    private void initView(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // savedInstanceState is null only on first creation; on re-creation the fragment manager
        // restores the fragment tagged FRAGMENT_LIST_VIEW, so adding it again would give two
        // lists.
        if (savedInstanceState == null) {
            Log.e(CYCLECHECK,"6");
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.queuelist, new QueueListViewFragment(), FRAGMENT_LIST_VIEW)
                    .commit();
        }
        // Shared cast context, needed later by onResume, onPause and dispatchKeyEvent.
        mCastContext = CastContext.getSharedInstance(this);
        mCastContext.registerLifecycleCallbacksBeforeIceCreamSandwich(this, savedInstanceState);

        // Without extras the controls get no listeners and no timer starts, so the bar and the
        // position text stay as laid out.
        if (extras != null) {
            Log.e(CYCLECHECK,"7");
            // Initialize view
            Log.e(TAG,"bundle");
            mSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.fragment_seekbar));
            mSeekbar.setThumb(getResources().getDrawable(R.drawable.fragment_thumb));
            mLoading.setVisibility(View.INVISIBLE);

            setupControlsCallbacks();
            restartTrickplayTimer();
        }
    }

    private void setupControlsCallbacks() {
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // This fires both for user drags and for setProgress calls from ticks and seeks, so
            // the position text follows either source.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //seekbar 위치에 따라 현재 시간 표시 변경
                mCurrentPosText.setText(Utils.formatMillis(progress));
                Log.e("숫자확인", " = " + Utils.formatMillis(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e(TAG, "mSeekbar onStartTrackingTouch");
                // Ticks would move the bar under the finger; onStopTrackingTouch restarts the timer.
                stopTrickplayTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e(TAG, "mSeekbar onStopTrackingTouch");
                // Without a client the drag is not sent, and the timer restarts anyway; its next
                // tick shows 0, because a null client yields progress 0.
                if (mRemoteMediaClient != null) {
                    // Progress is in milliseconds because updateSeekbar sets the bar's max to the
                    // stream duration in milliseconds, so it can be passed straight to seek.
                    mRemoteMediaClient.seek(seekBar.getProgress());
                    mSeekbar.setProgress(seekBar.getProgress());
                    Log.e("mSeekbar", "getProgress = " + seekBar.getProgress());
                }
                restartTrickplayTimer();
            }
        });
        mFowardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Forward
                moveBackOrForward(true);
            }
        });
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Back
                moveBackOrForward(false);
            }
        });
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //PlayPause
                togglePlayback();
            }
        });
    }

    /**
     * Maps player state to an action: playing or buffering pauses, paused plays, idle does
     * nothing, and any other state plays.
     */
    private void togglePlayback() {
        Log.e(TAG, "togglePlayback");

        if(mRemoteMediaClient != null) {
            switch(mRemoteMediaClient.getPlayerState()) {
                case MediaStatus.PLAYER_STATE_PLAYING:
                    Log.e(TAG, "togglePlayback PLAYER_STATE_PLAYING");
                    mRemoteMediaClient.pause();
                    break;
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    Log.e(TAG,"togglePlayback PLAYER_STATE_BUFFERING");
                    mRemoteMediaClient.pause();
                    break;
                case MediaStatus.PLAYER_STATE_IDLE:
                    break;
                case MediaStatus.PLAYER_STATE_PAUSED:
                    Log.e(TAG, "togglePlayback PLAYER_STATE_PAUSED");
                    mRemoteMediaClient.play();
                    break;
                default:
                    mRemoteMediaClient.play();
                    break;
            }
        }
        // Restarting makes the next tick come 100 ms later, so the button and spinner reflect the
        // new state quickly.
        restartTrickplayTimer();
    }

    /**
     * isForward true moves forward. The target is the approximate stream position plus or minus 10
     * 000 ms, cast to int. For example, at 65 000 ms forward seeks to 75 000 and back to 55 000.
     * The value is not clamped to 0 or to the duration.
     */
    private void moveBackOrForward(boolean isForward) {
        Log.e(TAG, "moveBackOrForward");

        // Stays 0 when there is no client, so the bar jumps to the start.
        int currentPos = 0;
        if (mRemoteMediaClient != null) { //Link RemoteMediaClient
            if(isForward) { //Forward
                currentPos = (int) mRemoteMediaClient.getApproximateStreamPosition() + moveVideo;
            }else { //Back
                currentPos = (int) mRemoteMediaClient.getApproximateStreamPosition() - moveVideo;
            }
            // update remote
            mRemoteMediaClient.seek(currentPos);
        }
        // Local progress is set at once; the next timer tick overwrites it with the position the
        // receiver reports.
        mSeekbar.setProgress(currentPos); //set seekbar progress
        Log.e("mSeekbar ", "currentPos = " + currentPos);
    }

    //Timer Method
    private void stopTrickplayTimer() {
        Log.e(TAG, "Stopped TrickPlay Timer");
        if (mSeekbarTimer != null) { //Timer setting Timer is not null
            mSeekbarTimer.cancel();
            mSeekbarTimer = null;
        }
    }
    /**
     * Also calls setupActionBar, so every restart, from seeking, toggling or init, refreshes the
     * toolbar title and count.
     */
    private void restartTrickplayTimer() {
        Log.e(TAG, "restartTrickplayTimer");
        stopTrickplayTimer();
        setupActionBar();
        mSeekbarTimer = new Timer();
        // First tick after 100 ms, then every 1000 ms at a fixed rate. The task runs on the
        // Timer's own thread, which is why it posts to mHandler.
        mSeekbarTimer.scheduleAtFixedRate(new UpdateSeekbarTask(), 100, 1000); //SeekBar 1 sec start
    }

    /**
     * Both values are in milliseconds and are rendered by Utils.formatMillis, for example 65000
     * for the position and 300000 for the end time.
     */
    private void updateSeekbar(int progress, int duration) {
        Log.e(TAG,"updateSeekbar");
        // update seekbar
        mSeekbar.setProgress(progress);
        mSeekbar.setMax(duration);
        mCurrentPosText.setText(Utils.formatMillis(progress));
        mEndPosText.setText(Utils.formatMillis(duration));
    }

    /** 플레이북 상태에 따라 Play, Pause 표시 업데이트 **/
    private void updateButton(int state) {
        switch (state) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                Log.e(TAG, "updateButton PLAYER_STATE_PLAYING");

                mPlayPause.setImageResource(R.drawable.img_playpause_btn);
                mPlayPause.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.INVISIBLE);

                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                Log.e(TAG,"updateButton PLAYER_STATE_BUFFERING");

                mPlayPause.setVisibility(View.INVISIBLE);
                mLoading.setVisibility(View.VISIBLE);

                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                Log.e(TAG, "updateButton PLAYER_STATE_IDLE");

                mPlayPause.setImageResource(R.drawable.img_play_btn);
                // The state and the idle reason are re-read from the client; idle with reason
                // FINISHED means the media played to its end rather than still loading.
                if (mRemoteMediaClient != null
                        && mRemoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE
                        && mRemoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {

                    mPlayPause.setVisibility(View.VISIBLE);
                    mLoading.setVisibility(View.INVISIBLE);

                } else {

                    mPlayPause.setVisibility(View.INVISIBLE);
                    mLoading.setVisibility(View.VISIBLE);

                }
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                Log.e(TAG, "updateButton PLAYER_STATE_PAUSED");
                mPlayPause.setImageResource(R.drawable.img_play_btn);

                mPlayPause.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.INVISIBLE);

                break;
            default:
               break;
        }
    }

    /**
     * Count and title are taken only when the provider's queue is attached and non-empty;
     * otherwise the subtitle reads 0 and the title text is left unchanged. setSupportActionBar
     * runs on each call, and the up arrow it enables arrives as android.R.id.home in
     * onOptionsItemSelected.
     */
    private void setupActionBar() {
        int mediaSize = 0;
        mToolbar = (Toolbar) findViewById(R.id.fragmentToolbar);
        mToolbar.setTitle(R.string.queue_list); //title

        //Current Media Data
        QueueDataProvider provider = QueueDataProvider.getInstance(getApplicationContext());
        if (!provider.isQueueDetached() && provider.getCount() > 0) {
            List<MediaQueueItem> items = provider.getItems();
            if (!items.isEmpty()) {
                mediaSize = provider.getCount();
                mTitle.setText(provider.getCurrentItem().getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE)); //update Video Title
            }
        }
        mToolbar.setSubtitle("동영상 "+mediaSize+"개"); //Toolbar subTitle
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Updates only the subtitle, on the static toolbar, so it writes to whichever toolbar was
     * assigned last.
     */
    public static void refreshActionTitle(int numOfitems){ //refresh Toolbar subTitle
        Log.e(TAG,"refreshActionTitle : "+numOfitems);
        mToolbar.setSubtitle("동영상 "+numOfitems+"개");
    }
    /**
     * Returns null when there is no current cast session or it is not connected; the held client
     * is compared with this in onResume.
     */
    private RemoteMediaClient getRemoteMediaClient() {
        CastSession castSession = mCastContext.getSessionManager().getCurrentCastSession();
        return castSession == null || !castSession.isConnected()
                ? null : castSession.getRemoteMediaClient();
    }
    private void closeView() {
        ActivityCompat.finishAfterTransition(this);
        overridePendingTransition(R.anim.fragment_anim_down_in, R.anim.fragment_anim_down_out);
    }

    /** Remote Client 와 연동되는 Listener **/
    private class MyRemoteMediaClientListener implements RemoteMediaClient.Listener {

        @Override
        public void onStatusUpdated() {
            updateMediaQueue();
        }

        @Override
        public void onMetadataUpdated() {

        }

        @Override
        public void onQueueStatusUpdated() {
            updateMediaQueue();
        }

        @Override
        public void onPreloadStatusUpdated() {

        }

        @Override
        public void onSendingRemoteMediaRequest() {

        }

        @Override
        public void onAdBreakStatusUpdated() {

        }

        /**
         * A missing or empty remote queue closes the screen. Otherwise the title comes from the
         * local provider's current item, skipped when the item or its media is null.
         */
        private void updateMediaQueue() {
            // check if the media queue has item in it
            MediaStatus mediaStatus = mRemoteMediaClient.getMediaStatus();
            List<MediaQueueItem> items = mediaStatus == null ? null : mediaStatus.getQueueItems();
            if (items == null || items.isEmpty()) {
                closeView();
                return;
            }
            //Update Title
            QueueDataProvider provider = QueueDataProvider.getInstance(getApplicationContext());
            if(provider.getCurrentItem()!=null){
                if(provider.getCurrentItem().getMedia()!=null){
                    mTitle.setText(provider.getCurrentItem().getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE));
                }
            }
        }
    }

    /** Remote Client Connect 상태와 연동되는 Listener **/
    private class MySessionManagerListener implements SessionManagerListener<CastSession> {

        /**
         * Detaches the media listener, drops the client so ticks show 0, then closes the screen.
         */
        @Override
        public void onSessionEnded(CastSession session, int error) {
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.removeListener(mRemoteMediaClientListener);
            }
            mRemoteMediaClient = null;
            closeView();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            // The client is fetched anew because the resumed session may hand out a different one;
            // the listener is attached only if one exists.
            mRemoteMediaClient = getRemoteMediaClient();
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.addListener(mRemoteMediaClientListener);
            }    }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            mRemoteMediaClient = getRemoteMediaClient();
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.addListener(mRemoteMediaClientListener);
            }
        }

        /**
         * Unlike session end, suspension clears the client but keeps the screen open; ticks then
         * show 0 until the session resumes.
         */
        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.removeListener(mRemoteMediaClientListener);
            }
            mRemoteMediaClient = null;

        }


        @Override
        public void onSessionEnding(CastSession session) {

        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {

        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {

        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

    }

    /**
     * Bridges the Timer thread to the UI: each run posts one Runnable, and the Runnable reads the
     * client and redraws.
     */
    private class UpdateSeekbarTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    RemoteMediaClient remoteMediaClient = mRemoteMediaClient;
                    int progress = 0;
                    int duration = 0;
                    // With no client, progress and duration stay 0, so the bar and both texts
                    // reset and the button state is not changed.
                    if (remoteMediaClient != null) {
                        progress = (int) mRemoteMediaClient
                                .getApproximateStreamPosition();
                        duration = (int) mRemoteMediaClient.getStreamDuration();
                        int state = mRemoteMediaClient.getPlayerState();
                        updateButton(state);
                    }
                    updateSeekbar(progress, duration);
                }
            });
        }
    }

}
