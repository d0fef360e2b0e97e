/*
 * Plays one video either locally in a VideoView or on a Cast receiver, and moves playback between
 * the two as the Cast session starts, resumes, fails or ends. The session listener, the
 * RemoteMediaClient listener and the VideoView callbacks all write the shared mLocation and
 * mPlaybackState fields. updatePlayButton, setHideVideoController and the two timers redraw the
 * controls from those fields. The static mSelectedMedia is the item being played: the intent fills
 * it, the Cast queue can overwrite it, and the two queue methods check it against the receiver
 * queue by its MD5. Non-local media also gets a Cordova web page below the video, and local files
 * save their resume position to Realm on pause.
 */
package com.calrerix.filecast11.cast;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.calrerix.filecast11.Main_;
import com.calrerix.filecast11.R;
import com.calrerix.filecast11.cast.CastLocalServer.LocalServer;
import com.calrerix.filecast11.cast.fragment.CastMiniController_;
import com.calrerix.filecast11.cast.fragment.FragmentActivity_;
import com.calrerix.filecast11.cast.queue.QueueDataProvider;
import com.calrerix.filecast11.db.object.ObjFilehamList;
import com.calrerix.filecast11.dialog.ChromeCastPopup;
import com.calrerix.filecast11.media.util.MediaItem;
import com.calrerix.filecast11.media.util.Utils;

import io.realm.Realm;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class StreamingPlayerActivity extends AppCompatActivity {

    private static final String TAG = "StreamingPlayerActivity";
    public static final String KEY_DESCRIPTION = "description";
    private static final String STATECHECK = "STATECHECK";
    private static final String CYCLECHECK = "CYCLECHECK";
    /**
     * The item being played. It is static, so every instance of this activity shares it and it
     * outlives a single instance. onPause, onChangeCheckView and most handlers use it without a
     * null check, so it has to be set from the "media" extra before they run.
     */
    public static MediaItem mSelectedMedia;
    private static final String KEY = "media";
    /**
     * The skip step in milliseconds for the back and forward buttons. onPause also uses it as the
     * window before the end inside which the saved resume position becomes 0.
     */
    private final int moveVideo = 10000;

    @ViewById(R.id.streamingBack)
    ImageView mBackBtn;

    @ViewById(R.id.streamingForward)
    ImageView mFowardBtn;

    @ViewById(R.id.endPosText)
    TextView mEndPosText;

    @ViewById(R.id.currentPosText)
    TextView mCurrentPosText;

    @ViewById(R.id.streamingPlayPause)
    ImageView mPlayPause;

    @ViewById(R.id.streamingLoading)
    ProgressBar mLoading;

    @ViewById(R.id.videoScreen)
    View mVideoScreen;

    @ViewById(R.id.video_miniBox0)
    View mVideoMiniBox0;

    @ViewById(R.id.video_miniBox1)
    View mVideoMiniBox1;

    @ViewById(R.id.seekbarLeftBlank)
    View mSeekBarLeftBlank;

    @ViewById(R.id.seekbarRightBlank)
    View mSeekBarRightBlank;

    @ViewById(R.id.streamingSeekBar)
    SeekBar mSeekbar;

    @ViewById(R.id.landSeekbar)
    SeekBar mLandSeekbar;

    @ViewById(R.id.fullScreen)
    ImageView mFullScreen;

    @ViewById(R.id.streamingToolbar)
    Toolbar mToolbar;

    /**
     * Static, like mSelectedMedia. setCoverArtStatus shows it in place of the VideoView while a
     * cover image is set, and initView gives it the shared transition name.
     */
    @ViewById(R.id.chromecastThumbnail)
    public static ImageView mStreamingThumbnail;

    /**
     * The mini controller fragment inside R.id.streamingMiniController. It is looked up lazily,
     * and its onResume and onStop are called directly to refresh it or park it when the session
     * connects or drops.
     */
    Fragment fragment;
    private CastContext mCastContext;
    private MenuItem mQueueMenuItem;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    /**
     * Cached session. It is read in initView and onResume and replaced in onApplicationConnected.
     * isCastConnected and most remote calls go through this field, not through a fresh lookup.
     */
    private CastSession mCastSession;
    private QueueDataProvider mProvider;

    /**
     * Created when the activity is constructed, so it posts to the main looper. Both TimerTask
     * classes hand their UI work to it, because Timer callbacks run on a background thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Hides the controls 3000 ms after they were last shown. It is recreated for each schedule
     * because a cancelled Timer cannot take new tasks.
     */
    private Timer mControllersTimer;
    /**
     * Drives UpdateSeekbarTask once per second. restartTrickplayTimer replaces it and
     * stopTrickplayTimer cancels it.
     */
    private Timer mSeekbarTimer;
    @ViewById(R.id.streamingView)
    VideoView mVideoView;

    /**
     * LOCAL while the VideoView plays, REMOTE while a Cast receiver plays. Seeking, play/pause and
     * the hide timer all branch on it.
     */
    private PlaybackLocation mLocation;
    /**
     * Playback state as this screen sees it. It is set by user actions, by the MediaPlayer info
     * callbacks and by remoteListener, and updatePlayButton and setHideVideoController redraw the
     * controls from it.
     */
    private PlaybackState mPlaybackState;
    private AQuery mAquery;
    private Point displaySize;

    /**
     * The mini controller view on this screen, kept static. It is distinct from
     * Main_.mFragmentView, and the two are usually shown or hidden together.
     */
    public static View mFragmentView;
    CordovaWebView cordovaWebView;
    CordovaInterface cordovaInterface;

    private ChromeCastPopup chromeCastPopup;
    FragmentManager fragmentManager;
    private View mWebView;

    /**
     * Pixel sizes filled in initView from the dp values below. They place the seek bar, the web
     * view and the time box for each orientation.
     */
    private int videoViewHeight = 0;
    private int seekBarHeight = 0;
    private int textHeight = 0;
    private int space = 0;
    /**
     * Design sizes in dp. Only initView converts them to pixels.
     */
    private int videoViewHdp = 204;
    private int textHdp = 35;
    private int seekBarHdp = 9;
    private int navigationBarHeight = 0;
    private int statusBarHeight = 0;
    /**
     * False until the first onStart, which only sets it. Later onStart calls, when the user comes
     * back to this screen, re-check the Cast state.
     */
    private boolean isCreateView = false;
    private WebView webView;

    @ViewById(R.id.miniWebView)
    SystemWebView systemWebView;

    /**
     * Where playback happens. The session listener and setInitVideo switch between the two values.
     */
    public enum PlaybackLocation {
        LOCAL,
        REMOTE
    }

    public enum PlaybackState {
        PLAYING, PAUSED, BUFFERING, IDLE
    }

    /**
     * Inflates the layout first so that initView can use the injected views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.streaming_videoview);
        Log.e(STATECHECK, "onCreate");
        Log.e(CYCLECHECK, "1");
        initView(savedInstanceState);
    }

    /**
     * Re-lays out the screen for the new orientation without recreating the activity or restarting
     * the video.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.e(STATECHECK, "onConfigurationChanged");
        onChangeCheckView(newConfig);

    }

    /**
     * Stops both timers so that no task posts to a destroyed screen. Then the receiver listener is
     * detached while the session is still connected.
     */
    @Override
    protected void onDestroy() {

        if (cordovaWebView != null) {
            cordovaWebView.handleDestroy();
        }

        stopControllersTimer();
        stopTrickplayTimer();
        // The receiver's listener is dropped, so it no longer reaches this screen.
        if (isCastConnected()) {
            mCastSession.getRemoteMediaClient().removeListener(remoteListener);
        }
        super.onDestroy();

        Log.e(STATECHECK, "onDestroy");
    }

    /**
     * A local video is paused and its timers stopped here. A remote video keeps playing on the
     * receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();

        Log.e(STATECHECK, "onPause");
        if (mLocation == PlaybackLocation.LOCAL) {
            stopTrickplayTimer();
            stopControllersTimer();
            mVideoView.pause();
            mPlaybackState = PlaybackState.PAUSED;
        }

        // For example, with a 600000 ms video and the bar at 595000, 595000 >= 590000 and the
        // saved start is 0, so the next open plays from the beginning. At 300000 the saved start
        // is 300000. The portrait seek bar supplies the position in both cases.
        if (mSelectedMedia.getLocalMedia()) {
            if (mSeekbar.getProgress() >= mSelectedMedia.getDuration() - moveVideo) {
                saveVideoStart(0);
            } else {
                saveVideoStart(mSeekbar.getProgress());
            }

        }

        // Paired with the add in onResume, so the listener only reacts while this screen is in the
        // foreground.
        mCastContext.getSessionManager().removeSessionManagerListener(
                mSessionManagerListener, CastSession.class);
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.e(STATECHECK, "onStop");
    }

    /**
     * The first call after onCreate only sets isCreateView, since initView has already set the
     * screen up for the current Cast state.
     */
    @Override
    protected void onStart() {
        super.onStart();

        Log.e(STATECHECK, "onStart");
        Log.e(CYCLECHECK, "2");

        if (isCreateView && mFragmentView != null) {

            if (isCastConnected()) {
                Log.e(CYCLECHECK, "3");
                Log.e(TAG, "isCastConnected() true");
                // With a connected session but an empty queue there is nothing to control, so the
                // mini controllers here and in Main_ are hidden.
                if (mProvider.getCount() <= 0) {
                    Log.e(CYCLECHECK, "4");
                    mFragmentView.setVisibility(View.GONE);
                    Main_.mFragmentView.setVisibility(View.GONE);
                } else {
                    mFragmentView.setVisibility(View.VISIBLE);
                }

            } else {
                // Without a connection the screen falls back to paused local playback. With no
                // session, setInitVideo takes the position from the portrait seek bar.
                setInitVideo(mCastSession);
                Log.e(CYCLECHECK, "5");

                Log.e(TAG, "setInitVideo(mCastSession)");
            }
        } else {
            isCreateView = true;
        }


    }

    /**
     * Handles a new item sent to the running activity. When connected, a popup lets the user play
     * the item or add it to the receiver queue. When local, the VideoView is reloaded with it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(STATECHECK, "onNewIntent");
        Log.e(CYCLECHECK, "6");
        Bundle extras = intent.getExtras();

        if (extras != null) {
            Log.e(CYCLECHECK, "7");
            // The media key is removed from the intent after reading, so the same item is not
            // handled again.
            mSelectedMedia = MediaItem.fromBundle(intent.getBundleExtra(KEY));
            intent.removeExtra(KEY);
            extras.clear();

            if (isCastConnected()) {
                Log.e(CYCLECHECK, "8");
                chromeCastPopup = new ChromeCastPopup(StreamingPlayerActivity.this, playListener, addListener);
                chromeCastPopup.show();
            } else {
                // While not connected and mLocation is still REMOTE, the new item is stored in
                // mSelectedMedia but not played.
                if (mLocation == PlaybackLocation.LOCAL) {
                    Log.e(CYCLECHECK, "9");
                    mVideoView.setVideoURI(Uri.parse(mSelectedMedia.getUrl()));
                    mLandSeekbar.setMax(mSelectedMedia.getDuration());
                    mLandSeekbar.setProgress(mSelectedMedia.getStartPosition());
                    mSeekbar.setMax(mSelectedMedia.getDuration());
                    mSeekbar.setProgress(mSelectedMedia.getStartPosition());
                    setupActionBar();
                    mLocation = PlaybackLocation.LOCAL;
                    play(mSelectedMedia.getStartPosition());
                }
            }
        }
    }

    /**
     * Play choice of the popup: startStreamingActivity builds the item and opens the queue popup
     * with the true flag.
     */
    private View.OnClickListener playListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startStreamingActivity(mSelectedMedia);
            chromeCastPopup.dismiss();

        }
    };

    /**
     * Add choice of the popup: addStreamingActivity does the same but passes false to the queue
     * popup.
     */
    private View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addStreamingActivity(mSelectedMedia);
            chromeCastPopup.dismiss();
        }
    };

    @Override
    protected void onResume() {

        mCastContext.getSessionManager().addSessionManagerListener(
                mSessionManagerListener, CastSession.class);
        // On the first resume the current session is cached, with the queue that onStart and the
        // later resumes read. On later resumes a connected session with an empty queue hides the
        // mini controllers.
        if (mCastSession == null) {
            Log.e(CYCLECHECK, "10");
            mCastSession = CastContext.getSharedInstance(this).getSessionManager()
                    .getCurrentCastSession();
            mProvider = QueueDataProvider.getInstance(this);
        } else {
            Log.e(CYCLECHECK, "11");
            if (mCastSession.isConnected()) {
                Log.e(CYCLECHECK, "12");
                if (mProvider.getCount() <= 0) {
                    Log.e(CYCLECHECK, "13");
                    if (Main_.mFragmentView != null && Main_.mFragmentView.getVisibility() == View.VISIBLE) {
                        Main_.mFragmentView.setVisibility(View.GONE);
                        mFragmentView.setVisibility(View.GONE);
                    } else {
                        mFragmentView.setVisibility(View.GONE);
                    }
                }
            }

        }
        super.onResume();

        Log.e(STATECHECK, "onResume");
    }

    /**
     * The Cast context handles volume keys first. Only keys it does not consume reach the normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        return mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(event)
                || super.dispatchKeyEvent(event);
    }

    /**
     * The route button is wired into the menu item by the Cast framework. The queue item is kept
     * so that setCoverArtStatus can toggle it later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
                menu,
                R.id.media_route_menu_item);
        mQueueMenuItem = menu.findItem(R.id.action_show_queue);
        return true;
    }

    /**
     * Up finishes with the downward animation that onBackPressed also uses. The queue item opens
     * FragmentActivity_ with a "streaming" flag and an upward animation on JELLY_BEAN and later.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            overridePendingTransition(R.anim.fragment_anim_down_in, R.anim.fragment_anim_down_out);

        } else if (item.getItemId() == R.id.action_show_queue) {
            Intent intent = new Intent(this, FragmentActivity_.class);
            intent.putExtra("streaming", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityCompat.startActivity(this, intent,
                        ActivityOptions.makeCustomAnimation(this,
                                R.anim.fragment_anim_up_in,
                                R.anim.fragment_anim_up_out).toBundle());
            } else {
                ActivityCompat.startActivity(this, intent, null);
            }

        }

        return true;
    }

    /**
     * Runs again whenever invalidateOptionsMenu is called on connect or disconnect, so the queue
     * item appears only while a session is connected.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_show_queue).setVisible(
                mCastSession != null && mCastSession.isConnected());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fragment_anim_down_in, R.anim.fragment_anim_down_out);
    }

    /**
     * Order matters here: sizes are measured first, then views are placed, listeners are built,
     * the Cast context is read, and last the intent's media is loaded and played.
     */
    private void initView(Bundle savedInstanceState) {
        mAquery = new AQuery(this);

        displaySize = Utils.getDisplaySize(this);
        navigationBarHeight = Utils.getNavigationBarHeight(this);
        statusBarHeight = Utils.getStatusBarHeight(this);

        // space uses the same dp value as textHeight, so the two are equal.
        videoViewHeight = Utils.dpToPixel(videoViewHdp, getApplicationContext());
        seekBarHeight = Utils.dpToPixel(seekBarHdp, getApplicationContext());
        textHeight = Utils.dpToPixel(textHdp, getApplicationContext());
        space = Utils.dpToPixel(textHdp, getApplicationContext());

        mWebView = findViewById(R.id.streamingWebView);
        mWebView.setVisibility(View.GONE);
        mFragmentView = findViewById(R.id.streamingMiniController);
        // Shifts the mini controller up by Main_.pageTabHeightPixel.
        mFragmentView.setY(mFragmentView.getY() - Main_.pageTabHeightPixel);
        mFragmentView.setVisibility(View.GONE);
        ViewCompat.setTransitionName(mStreamingThumbnail, getString(R.string.transition_image));

        mSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.streaming_seekbar));
        mSeekbar.setThumb(getResources().getDrawable(R.drawable.streaming_thumb));

        mLandSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.streaming_seekbar));
        mLandSeekbar.setThumb(getResources().getDrawable(R.drawable.streaming_thumb));

        mSeekbar.setPadding(0, 0, 0, 0);
        mSeekbar.setThumbOffset(1);
        mSeekbar.setX(0);
        // Puts the bar on the bottom edge of the video area. For example, a 612 px video, a 27 px
        // bar and a 72 px status bar give a y of 612 - 27 + 72 = 657.
        mSeekbar.setY(videoViewHeight - seekBarHeight + statusBarHeight);

        mWebView.setX(0);
        // The web page starts right under the video area, below the status bar.
        mWebView.setY(videoViewHeight + statusBarHeight);
        ViewGroup.LayoutParams viewGroupLayoutParams = mWebView.getLayoutParams();
        // The web view fills the rest of the screen. For example, 1920 - 612 - 144 - 72 = 1092 px
        // for a 1920 px tall display with a 144 px navigation bar and a 72 px status bar.
        viewGroupLayoutParams.height = displaySize.y - videoViewHeight - navigationBarHeight - statusBarHeight;
        mWebView.setLayoutParams(viewGroupLayoutParams);

        setupControlsCallbacks();
        // This only builds the session listener. onResume registers it.
        setupCastListener();

        mCastContext = CastContext.getSharedInstance(this);
        mCastContext.registerLifecycleCallbacksBeforeIceCreamSandwich(this, savedInstanceState);
        // May be null when no session exists. Every later use checks it first or goes through
        // isCastConnected.
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        // Starts as BUFFERING so that the spinner shows until a MediaPlayer info event or a remote
        // status sets the real state.
        mPlaybackState = PlaybackState.BUFFERING;

        if (extras != null) {
            Log.e(CYCLECHECK, "14");
            // Both seek bars get the same range and start, so either can drive playback after a
            // rotation.
            mSelectedMedia = MediaItem.fromBundle(getIntent().getBundleExtra(KEY));
            mLocation = PlaybackLocation.LOCAL;
            mVideoView.setVideoURI(Uri.parse(mSelectedMedia.getUrl()));
            mLandSeekbar.setMax(mSelectedMedia.getDuration());
            mLandSeekbar.setProgress(mSelectedMedia.getStartPosition());
            mSeekbar.setMax(mSelectedMedia.getDuration());
            mSeekbar.setProgress(mSelectedMedia.getStartPosition());

            // Only non-local media has a companion web page. Local files keep the video area
            // alone.
            if (!mSelectedMedia.getLocalMedia()) {
                Log.e(CYCLECHECK, "15");
                loadWebPage();

            }
            setupActionBar();

            // With a live session the item goes to the receiver. An empty queue loads it directly.
            // Otherwise the queue popup is offered and the mini controller is shown without
            // overwriting mSelectedMedia.
            if (mCastSession != null && mCastSession.isConnected()) {
                Log.e(CYCLECHECK, "16");
                mLocation = PlaybackLocation.REMOTE;
                mProvider = QueueDataProvider.getInstance(this);
                if (mProvider.getCount() <= 0) {
                    Log.e(CYCLECHECK, "17");
                    loadRemoteMedia(mSelectedMedia.getStartPosition(), true);
                } else {
                    Log.e(CYCLECHECK, "18");
                    mCastSession.getRemoteMediaClient().addListener(remoteListener);

                    if (mSelectedMedia.getLocalMedia()) {
                        // A local file has no address the receiver can reach, so its URL is
                        // replaced by the one from LocalServer before queueing.
                        mSelectedMedia.setUrl(LocalServer.getLocalFileServer(this, mSelectedMedia.getSubTitle(), mSelectedMedia.getTitle()));
                    }
                    startStreamingActivity(mSelectedMedia);
                    setMiniController(false);
                }
            } else {
                Log.e(CYCLECHECK, "19");
                mLocation = PlaybackLocation.LOCAL;
                play(mSelectedMedia.getStartPosition());
            }
            // Runs last because the layout methods read mSelectedMedia and, when connected,
            // mProvider, which both exist only from here on.
            onChangeCheckView(getResources().getConfiguration());
        }
    }

    /**
     * Builds the receiver load request for mSelectedMedia. A local file is addressed through
     * LocalServer, and any other item through its own URL. With no usable URL it shows a toast and
     * returns null, and loadRemoteMedia then sends nothing.
     */
    public MediaInfo buildMediaInfo() {


        String mediaUrl = null;
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        if (mSelectedMedia.getLocalMedia()) {
            mediaUrl = LocalServer.getLocalFileServer(this, mSelectedMedia.getSubTitle(), mSelectedMedia.getTitle());

        } else {
            mediaUrl = mSelectedMedia.getUrl();
        }
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mSelectedMedia.getSubTitle());
        movieMetadata.putString(MediaMetadata.KEY_TITLE, mSelectedMedia.getTitle());

        if (mSelectedMedia.getImage(0) != null && !mSelectedMedia.getImage(0).equals("")) {


            // A cover image also replaces the VideoView with the thumbnail, because the video
            // itself plays on the receiver.
            setCoverArtStatus(mSelectedMedia.getImage(0));
            // The same image is added twice, so the metadata holds it at index 0 and 1.
            movieMetadata.addImage(new WebImage(Uri.parse(mSelectedMedia.getImage(0))));
            movieMetadata.addImage(new WebImage(Uri.parse(mSelectedMedia.getImage(0))));
        }


        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            // The studio value travels as custom data under "description". A JSON failure is only
            // logged and the request is still built.
            jsonObj.put(KEY_DESCRIPTION, mSelectedMedia.getStudio());
        } catch (JSONException e) {
            Log.e(TAG, "Failed to add description to the json object", e);
        }

        // An empty or null URL ends the load here with an error toast instead of a request.
        if (mediaUrl != null && !mediaUrl.equals("")) {
            return new MediaInfo.Builder(mediaUrl)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/mp4")
                    .setMetadata(movieMetadata)
                    .setStreamDuration(mSelectedMedia.getDuration())
                    .setCustomData(jsonObj)
                    .build();
        } else {
            Toast.makeText(getApplicationContext(), R.string.cast_http_connect_err, Toast.LENGTH_LONG).show();
            return null;
        }
    }

    @SuppressLint("NewApi")
    private void setupControlsCallbacks() {

        // Buffering start shows the spinner. Buffering end and first rendered frame take the state
        // from isPlaying. Each case shows the controls and restarts the hide timer, and returning
        // true marks the event as handled.
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        Log.e("setupControlsCallbacks", "MEDIA_INFO_BUFFERING_START");
                        mPlaybackState = PlaybackState.BUFFERING;
                        setHideVideoController(false);
                        updatePlayButton(mPlaybackState);

                        startControllersTimer();

                        return true;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        Log.e("setupControlsCallbacks", "MEDIA_INFO_BUFFERING_END");
                        if (mVideoView.isPlaying()) {
                            mPlaybackState = PlaybackState.PLAYING;
                        } else {
                            mPlaybackState = PlaybackState.PAUSED;
                        }
                        setHideVideoController(false);
                        updatePlayButton(mPlaybackState);
                        startControllersTimer();
                        return true;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        Log.e("setupControlsCallbacks", "MEDIA_INFO_VIDEO_RENDERING_START");

                        if (mVideoView.isPlaying()) {
                            mPlaybackState = PlaybackState.PLAYING;
                        } else {
                            mPlaybackState = PlaybackState.PAUSED;
                        }
                        setHideVideoController(false);
                        updatePlayButton(mPlaybackState);
                        startControllersTimer();

                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        // The player's reported duration replaces the one from the intent, so the seek task and
        // the mini progress bar use the real length. The seek bar timer first starts here, once
        // the video is ready.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                mSelectedMedia.setDuration(mediaPlayer.getDuration());
                if (isCastConnected()) {
                    if (mFragmentView != null && mFragmentView.getVisibility() == View.VISIBLE) {
                        ProgressBar miniProgressBar = (ProgressBar) mFragmentView.findViewById(R.id.miniProgressbar);
                        miniProgressBar.setMax(mSelectedMedia.getDuration());
                    }
                }
                setHideVideoController(false);
                startControllersTimer();
                restartTrickplayTimer();

            }
        });

        // A tap hides visible controls only during local playback. In REMOTE a tap only shows
        // them, since the hide timer does not run there.
        mVideoScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mToolbar.getVisibility() == View.VISIBLE && mLocation == PlaybackLocation.LOCAL) {
                    stopControllersTimer();
                    setHideVideoController(true);
                } else {
                    setHideVideoController(false);
                    startControllersTimer();
                }
            }
        });

        // On completion the state becomes IDLE and both bars return to 0, so a play tap restarts
        // from the start. A local file closes the screen instead.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopTrickplayTimer();
                Log.d(TAG, "setOnCompletionListener()");
                mPlaybackState = PlaybackState.IDLE;
                mVideoView.seekTo(0);
                mSeekbar.setProgress(0);
                mLandSeekbar.setProgress(0);
                updatePlayButton(mPlaybackState);
                if (mSelectedMedia.getLocalMedia()) {
                    finish();
                }

            }
        });

        // Only requests the other orientation. onConfigurationChanged then swaps the layout and
        // the button icon.
        mFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                }

                startControllersTimer();
            }
        });

        // While dragging, only the time text follows the thumb. On release the local player or the
        // receiver seeks to the thumb position. The PLAYING branch and the other non-IDLE branch
        // do the same, and IDLE does not seek.
        mLandSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean isUser) {
                mCurrentPosText.setText(Utils.formatMillis(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlaybackState == PlaybackState.PLAYING) {
                    switch (mLocation) {
                        case LOCAL:
                            mVideoView.seekTo(seekBar.getProgress());
                            break;
                        case REMOTE:
                            if (isCastConnected()) {
                                mCastSession.getRemoteMediaClient().seek(seekBar.getProgress());
                                mLandSeekbar.setProgress(seekBar.getProgress());
                            }
                            break;
                        default:
                            break;
                    }
                } else if (mPlaybackState != PlaybackState.IDLE) {
                    switch (mLocation) {
                        case LOCAL:
                            mVideoView.seekTo(seekBar.getProgress());
                            break;
                        case REMOTE:
                            if (isCastConnected()) {
                                mCastSession.getRemoteMediaClient().seek(seekBar.getProgress());
                                mLandSeekbar.setProgress(seekBar.getProgress());
                            }
                            break;
                        default:
                            break;
                    }
                }
                updatePlayButton(mPlaybackState);
                startControllersTimer();
                restartTrickplayTimer();
            }
        });

        // Same handling as the landscape bar. It writes the same shared time text, so only the
        // visible bar drives it.
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean isUser) {
                mCurrentPosText.setText(Utils.formatMillis(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlaybackState == PlaybackState.PLAYING) {
                    switch (mLocation) {
                        case LOCAL:
                            mVideoView.seekTo(seekBar.getProgress());
                            break;
                        case REMOTE:
                            if (isCastConnected()) {
                                mCastSession.getRemoteMediaClient().seek(seekBar.getProgress());
                                mSeekbar.setProgress(seekBar.getProgress());
                            }
                            break;
                        default:
                            break;
                    }
                } else if (mPlaybackState != PlaybackState.IDLE) {
                    switch (mLocation) {
                        case LOCAL:
                            mVideoView.seekTo(seekBar.getProgress());
                            break;
                        case REMOTE:
                            if (isCastConnected()) {
                                mCastSession.getRemoteMediaClient().seek(seekBar.getProgress());
                                mSeekbar.setProgress(seekBar.getProgress());
                            }
                            break;
                        default:
                            break;
                    }
                }
                updatePlayButton(mPlaybackState);
                startControllersTimer();
                restartTrickplayTimer();
            }
        });

        mFowardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBackOrForward(true);
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBackOrForward(false);
            }
        });

        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                togglePlayback();
            }
        });
    }

    /**
     * true hides the toolbar, time boxes and seek bar thumbs. false shows them, with the spinner
     * in place of the play button while BUFFERING. Either way the navigation bar is hidden in
     * landscape, and on hide also for local files.
     */
    private void setHideVideoController(boolean isHide) {

        if (isHide) {
            mVideoView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            mToolbar.setVisibility(View.INVISIBLE);

            mVideoMiniBox0.setVisibility(View.INVISIBLE);
            mVideoMiniBox1.setVisibility(View.INVISIBLE);
            mCurrentPosText.setVisibility(View.INVISIBLE);
            mSeekbar.setThumb(getResources().getDrawable(R.drawable.streaming_thumb_hide));
            mLandSeekbar.setThumb(getResources().getDrawable(R.drawable.streaming_thumb_hide));
            mLoading.setVisibility(View.INVISIBLE);
            if (mSelectedMedia.getLocalMedia() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setNavigationBar(false);
            }

        } else {
            mVideoView.setBackgroundColor(Color.argb(45, 0, 0, 0));
            mToolbar.setVisibility(View.VISIBLE);

            mVideoMiniBox0.setVisibility(View.VISIBLE);
            mVideoMiniBox1.setVisibility(View.VISIBLE);
            mCurrentPosText.setVisibility(View.VISIBLE);
            mSeekbar.setThumb(getResources().getDrawable(R.drawable.streaming_thumb));
            mLandSeekbar.setThumb(getResources().getDrawable(R.drawable.streaming_thumb));
            if (mPlaybackState == PlaybackState.BUFFERING) {
                mLoading.setVisibility(View.VISIBLE);
                mPlayPause.setVisibility(View.INVISIBLE);

            } else {
                mLoading.setVisibility(View.INVISIBLE);
                mPlayPause.setVisibility(View.VISIBLE);
            }

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setNavigationBar(false);
            }

        }

    }

    /**
     * Cordova reads its config from the app resources, wraps the layout's SystemWebView in an
     * engine and loads the item's page. The underlying WebView then gets DOM storage, JavaScript,
     * no cache and MyWebViewClient.
     */
    private void loadWebPage() {
        mWebView.setVisibility(View.VISIBLE);
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);


        systemWebView = (SystemWebView) findViewById(R.id.miniWebView);
        cordovaInterface = new CordovaInterfaceImpl(this);
        cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(systemWebView));
        cordovaWebView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
        cordovaWebView.loadUrl(mSelectedMedia.getmWebPageUrl());

        SystemWebViewEngine systemWebViewEngine = (SystemWebViewEngine) cordovaWebView.getEngine();
        MyWebViewClient mWebViewClient = new MyWebViewClient(systemWebViewEngine);

        webView = (WebView) systemWebViewEngine.getView();
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The client is replaced after loadUrl, so URL rules in MyWebViewClient apply to the
        // navigations that follow.
        webView.setWebViewClient(mWebViewClient);


    }

    /**
     * Takes the title from mSelectedMedia, so it must run after that field is set. The up arrow
     * leads to onOptionsItemSelected.
     */
    private void setupActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.streamingToolbar);
        mToolbar.setTitle(mSelectedMedia.getTitle());
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Sends mSelectedMedia to the receiver at position ms, playing at once when autoPlay is true.
     * It returns quietly when the session or its media client is missing.
     */
    private void loadRemoteMedia(int position, boolean autoPlay) {
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        mPlaybackState = PlaybackState.BUFFERING;

        // The listener is added once, before load, so that status updates for this load reach it.
        // Without media info (no URL) nothing is sent to the receiver.
        remoteMediaClient.removeListener(remoteListener);
        remoteMediaClient.addListener(remoteListener);
        MediaInfo mediaInfo = buildMediaInfo();
        if (mediaInfo != null) {
            remoteMediaClient.load(mediaInfo, autoPlay, position);
        }
        // false keeps mSelectedMedia as it is and only redraws the mini controllers from it.
        setMiniController(false);
    }

    /**
     * Maps the receiver's player state onto mPlaybackState. IDLE and BUFFERING show the spinner,
     * PLAYING and PAUSED show the button, and any other value counts as IDLE with the button
     * shown. updatePlayButton then redraws, and with PLAYING it also refreshes the mini controller
     * from the queue.
     */
    private RemoteMediaClient.Listener remoteListener = new RemoteMediaClient.Listener() {
        @Override
        public void onStatusUpdated() {
            Log.d(TAG, "onStatusUpdated : " + mCastSession.getRemoteMediaClient().getPlayerState());
            switch (mCastSession.getRemoteMediaClient().getPlayerState()) {
                case MediaStatus.PLAYER_STATE_IDLE:

                    Log.e("remoteListener", "PLAYER_STATE_IDLE");
                    mPlaybackState = PlaybackState.IDLE;
                    mLoading.setVisibility(View.VISIBLE);
                    mPlayPause.setVisibility(View.INVISIBLE);
                    break;
                case MediaStatus.PLAYER_STATE_PLAYING:

                    Log.e("remoteListener", "PLAYER_STATE_PLAYING");
                    mPlaybackState = PlaybackState.PLAYING;
                    mLoading.setVisibility(View.INVISIBLE);
                    mPlayPause.setVisibility(View.VISIBLE);
                    break;
                case MediaStatus.PLAYER_STATE_BUFFERING:

                    Log.e("remoteListener", "PLAYER_STATE_BUFFERING");
                    mPlaybackState = PlaybackState.BUFFERING;
                    mLoading.setVisibility(View.VISIBLE);
                    mPlayPause.setVisibility(View.INVISIBLE);
                    break;
                case MediaStatus.PLAYER_STATE_PAUSED:

                    Log.e("remoteListener", "PLAYER_STATE_PAUSED");
                    mPlaybackState = PlaybackState.PAUSED;
                    mLoading.setVisibility(View.INVISIBLE);
                    mPlayPause.setVisibility(View.VISIBLE);
                    break;
                default:
                    mPlaybackState = PlaybackState.IDLE;
                    mLoading.setVisibility(View.INVISIBLE);
                    mPlayPause.setVisibility(View.VISIBLE);
                    break;
            }

            updatePlayButton(mPlaybackState);
        }

        @Override
        public void onMetadataUpdated() {
            Log.d(TAG, "onMetadataUpdated");
        }

        @Override
        public void onQueueStatusUpdated() {
            Log.d(TAG, "onQueueStatusUpdated");
            if (mCastSession.getRemoteMediaClient().getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) { // 미디어 중단 됬을 때
                if (mCastSession.getRemoteMediaClient().getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) { // 미디어 끝났을 때
                    // A finished receiver item resets this screen to the start in the IDLE state,
                    // so the next play tap reloads it through loadRemoteMedia.
                    stopControllersTimer();
                    mLandSeekbar.setProgress(0);
                    mVideoView.seekTo(0);
                    mPlaybackState = PlaybackState.IDLE;
                    updatePlayButton(mPlaybackState);
                }
            }
        }

        @Override
        public void onPreloadStatusUpdated() {
            Log.d(TAG, "onPreloadStatusUpdated");
        }

        @Override
        public void onSendingRemoteMediaRequest() {
            Log.d(TAG, "onSendingRemoteMediaRequest");
            // Each request to the receiver shows the controls. The hide timer is stopped because
            // it does not run in REMOTE.
            stopControllersTimer();
            setHideVideoController(false);
        }

        @Override
        public void onAdBreakStatusUpdated() {

        }
    };

    /**
     * Collects the "MKEY" value, which holds the item MD5, of each queue item. A matching MD5
     * shows an "already exists" dialog. Otherwise it builds a MediaInfo tagged with that MD5 and
     * opens the queue popup with true. For example, a queue holding items with keys a and b
     * rejects a stream whose MD5 is b.
     */
    public void startStreamingActivity(MediaItem stream) {
        Log.e(CYCLECHECK, "43");
        final List<MediaQueueItem> currentQueueItems = mProvider.getItems();
        final MediaQueueItem[] mediaQueueItems = Utils.rebuildQueue(currentQueueItems);
        Log.e("에러체크 2", "" + mediaQueueItems);
        List<String> items = new ArrayList<String>();

        if (mediaQueueItems != null) {
            Log.e(CYCLECHECK, "44");
            for (int i = 0; i < mediaQueueItems.length; i++) {
                items.add(mediaQueueItems[i].getMedia().getMetadata().getString("MKEY"));
            }
        }

        // A null queue array leaves the list empty, so nothing counts as a duplicate.
        if (Utils.useList(items, stream.getmMd5())) {
            Log.e(CYCLECHECK, "45");
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Error!");
            dialog.setMessage("Already video exist");
            dialog.setPositiveButton("닫기", null);
            dialog.show();
        } else {
            Log.e(CYCLECHECK, "46");
            MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, stream.getSubTitle());
            movieMetadata.putString(MediaMetadata.KEY_TITLE, stream.getTitle());
            Log.e("PUTCHECK", "5" + stream.getTitle());
            movieMetadata.putString("MKEY", stream.getmMd5());
            if (stream.getImage(0) != null) {
                // Unlike buildMediaInfo, only a null image is skipped here, so an empty string is
                // still added.
                movieMetadata.addImage(new WebImage(Uri.parse(stream.getImage(0))));
                movieMetadata.addImage(new WebImage(Uri.parse(stream.getImage(0))));
            }

            MediaInfo mMediaInfo = new MediaInfo.Builder(stream.getUrl())
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/mp4")
                    .setMetadata(movieMetadata)
                    .setStreamDuration(stream.getDuration())
                    .build();
            Utils.showQueuePopup(getApplicationContext(), mMediaInfo, true);
        }
    }

    /**
     * Same duplicate check and MediaInfo as startStreamingActivity, but passes false to the queue
     * popup. The two differ only in that flag and their log tags.
     */
    public void addStreamingActivity(MediaItem stream) {
        Log.e(CYCLECHECK, "47");
        final List<MediaQueueItem> currentQueueItems = mProvider.getItems();
        final MediaQueueItem[] mediaQueueItems = Utils.rebuildQueue(currentQueueItems);
        Log.e("에러체크 3", "" + mediaQueueItems);
        List<String> items = new ArrayList<String>(); //List<String>으로 선언하고 MD5만 모아서 리스트를 만들어. 재생리스트에는 md5가 중복 안돼는걸로

        if (mediaQueueItems != null) {
            Log.e(CYCLECHECK, "48");
            for (int i = 0; i < mediaQueueItems.length; i++) {
                items.add(mediaQueueItems[i].getMedia().getMetadata().getString("MKEY"));
            }
        }

        if (Utils.useList(items, stream.getmMd5())) {


            Log.e(CYCLECHECK, "49");
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Error!");
            dialog.setMessage("Already video exist");
            dialog.setPositiveButton("닫기", null);
            dialog.show();
        } else {

            Log.e(CYCLECHECK, "50");
            MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, stream.getSubTitle());
            movieMetadata.putString(MediaMetadata.KEY_TITLE, stream.getTitle());
            Log.e("PUTCHECK", "7" + stream.getTitle());
            movieMetadata.putString("MKEY", stream.getmMd5());

            if (stream.getImage(0) != null) {
                movieMetadata.addImage(new WebImage(Uri.parse(stream.getImage(0))));
                movieMetadata.addImage(new WebImage(Uri.parse(stream.getImage(0))));
            }

            MediaInfo mMediaInfo = new MediaInfo.Builder(stream.getUrl())
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/mp4")
                    .setMetadata(movieMetadata)
                    .setStreamDuration(stream.getDuration())
                    .build();

            Utils.showQueuePopup(getApplicationContext(), mMediaInfo, false);
        }
    }

    /**
     * Asks the shared Cast context for the current session each time instead of reading
     * mCastSession. It returns null when nothing is connected.
     */
    private RemoteMediaClient getRemoteMediaClient() {
        CastContext context = CastContext.getSharedInstance(getApplicationContext());
        SessionManager sessionManager = context.getSessionManager();
        CastSession session = sessionManager.getCurrentCastSession();
        if (session != null && session.isConnected()) {
            return session.getRemoteMediaClient();
        }
        Log.w(TAG, "Trying to get a RemoteMediaClient when no CastSession is started.");
        return null;
    }

    /**
     * Reflects only the cached session, which onApplicationConnected keeps current.
     */
    private boolean isCastConnected() {
        return mCastSession != null && mCastSession.isConnected();
    }

    /**
     * With isUpdate true, the receiver's current queue item replaces the title, subtitle,
     * duration, images and URL of mSelectedMedia. Both mini controllers, the toolbar and the
     * VideoView URI are then drawn from it. Nothing happens without a connected session.
     */
    public void setMiniController(boolean isUpdate) {
        Log.e(CYCLECHECK, "51");
        if (isCastConnected()) {
            Log.e(CYCLECHECK, "52");
            setFragmentVisibility();

            mProvider = QueueDataProvider.getInstance(this);
            Log.e(CYCLECHECK, "mProvider : " + mProvider.getCurrentItem());
            // The copy only happens for an attached, non-empty queue with a current item, so an
            // empty queue keeps the intent's item.
            if (!mProvider.isQueueDetached() && mProvider.getCount() > 0
                    && mProvider.getCurrentItem() != null && isUpdate) {

                Log.e(CYCLECHECK, "53");
                Log.e(CYCLECHECK, "1 : " + mProvider.getCurrentItem().getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE));
                Log.e(CYCLECHECK, "2 : " + mProvider.getCurrentItem().getMedia().getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
                mSelectedMedia.setTitle(mProvider.getCurrentItem().getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE));
                mSelectedMedia.setSubTitle(mProvider.getCurrentItem().getMedia().getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
                // The receiver's duration in ms is narrowed to int.
                mSelectedMedia.setDuration((int) mCastSession.getRemoteMediaClient().getStreamDuration());
                // An item queued without a thumbnail has no image, and null is copied.
                String image = mProvider.getCurrentItem().getMedia().getMetadata().getImages().isEmpty() ? null
                        : mProvider.getCurrentItem().getMedia().getMetadata().getImages().get(0).getUrl().toString();
                mSelectedMedia.addImage(image, 0);
                mSelectedMedia.addImage(image, 1);
                mSelectedMedia.setUrl(mProvider.getCurrentItem().getMedia().getContentId());

                Log.d("setCoverArtStatus", "3" + mSelectedMedia.getImage(0));
                setCoverArtStatus(mSelectedMedia.getImage(0));

            }

            // The mini views are looked up by id in each call. The title, subtitle and progress
            // bar must exist in the fragment layout.
            CastMiniController_.setPlayImage((ImageView) mFragmentView.findViewById(R.id.miniThumbnail), mSelectedMedia.getImage(0));
            Log.e("StreamingPlayerActivity", "mselectedmedia : " + mSelectedMedia.toBundle());
            Log.e(CYCLECHECK, "mSelectedMedia : " + mSelectedMedia.toBundle());
            ((TextView) mFragmentView.findViewById(R.id.miniMainTitle)).setText(mSelectedMedia.getTitle());
            ((TextView) mFragmentView.findViewById(R.id.miniSubTitle)).setText(mSelectedMedia.getSubTitle());
            ((ProgressBar) mFragmentView.findViewById(R.id.miniProgressbar)).setMax(mSelectedMedia.getDuration());

            // Main_'s mini controller is filled with the same item and made visible, so both
            // screens show what the receiver plays.
            if (Main_.mFragmentView != null) {
                Log.e(CYCLECHECK, "54");
                CastMiniController_.setPlayImage((ImageView) Main_.mFragmentView.findViewById(R.id.miniThumbnail), mSelectedMedia.getImage(0));
                ((TextView) Main_.mFragmentView.findViewById(R.id.miniMainTitle)).setText(mSelectedMedia.getTitle());
                ((TextView) Main_.mFragmentView.findViewById(R.id.miniSubTitle)).setText(mSelectedMedia.getSubTitle());
                ((ProgressBar) Main_.mFragmentView.findViewById(R.id.miniProgressbar)).setMax(mSelectedMedia.getDuration());
                Main_.mFragmentView.setVisibility(View.VISIBLE);
            }

            mToolbar.setTitle(mSelectedMedia.getTitle());
            mVideoView.setVideoURI(Uri.parse(mSelectedMedia.getUrl()));
            // The fragment is looked up once and cached, then refreshed by calling its onResume
            // directly.
            if (fragment == null) {
                fragmentManager = getFragmentManager();
                fragment = fragmentManager.findFragmentById(R.id.streamingMiniController);
            }
            fragment.onResume();
        }
    }

    /**
     * Reads the bar that is visible in the current orientation, so remote loads and session
     * hand-offs resume from what the user sees.
     */
    private int getProgress() {
        int progress = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            progress = mLandSeekbar.getProgress();
        } else {
            progress = mSeekbar.getProgress();
        }
        return progress;
    }

    /**
     * Fires 3000 ms after startControllersTimer on the Timer thread. It hides the controls on the
     * main thread only if the video is still playing locally, so a pause or a switch to REMOTE in
     * the meantime keeps them visible.
     */
    private class HideControllersTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mPlaybackState == PlaybackState.PLAYING && mLocation == PlaybackLocation.LOCAL) {
                        setHideVideoController(true);
                    }
                }
            });
        }
    }

    /**
     * Redraws the play/pause icon and sets the item's play flag. PLAYING also refreshes the mini
     * controllers from the receiver queue. BUFFERING leaves the icon, because
     * setHideVideoController shows the spinner instead.
     */
    private void updatePlayButton(PlaybackState state) {
        switch (state) {
            case PLAYING:
                Log.e("updatePlayButton", "PLAYING");
                //비디오 프레그먼트 컨트롤
                setMiniController(true);
                mSelectedMedia.setPlayVideoStatus(true);
                mPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.img_playpause_btn));
                break;
            case IDLE:
                Log.e("updatePlayButton", "IDLE");
                mSelectedMedia.setPlayVideoStatus(false);
                mPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.img_play_btn));
                break;
            case PAUSED:
                Log.e("updatePlayButton", "PAUSED");
                mSelectedMedia.setPlayVideoStatus(false);
                mPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.img_play_btn));
                break;
            case BUFFERING:
                Log.e("updatePlayButton", "BUFFERING");
                break;
            default:
                break;
        }
    }

    /**
     * LOCAL seeks and starts the VideoView. REMOTE only seeks the receiver and moves both bars. In
     * both cases the state becomes BUFFERING until a player callback reports the real state.
     */
    private void play(int position) {
        switch (mLocation) {
            case LOCAL:
                mVideoView.seekTo(position);
                mVideoView.start();
                break;
            case REMOTE:
                mCastSession.getRemoteMediaClient().seek(position);
                mSeekbar.setProgress(position);
                mLandSeekbar.setProgress(position);
            default:
                break;
        }
        mPlaybackState = PlaybackState.BUFFERING;
        setHideVideoController(false);
    }

    /**
     * After cancel the old Timer cannot be reused, which is why restartTrickplayTimer always
     * creates a new one.
     */
    private void stopTrickplayTimer() {
        if (mSeekbarTimer != null) {
            mSeekbarTimer.cancel();
        }
    }

    /**
     * Both bars and both time labels are set together, so a rotation shows the same position. A
     * local file also re-hides the navigation bar on each tick.
     */
    private void updateSeekbar(int position, int duration) {
        mSeekbar.setProgress(position);
        mSeekbar.setMax(duration);
        mLandSeekbar.setProgress(position);
        mLandSeekbar.setMax(duration);
        mCurrentPosText.setText(Utils.formatMillis(position));
        mEndPosText.setText(Utils.formatMillis(duration));

        if (mSelectedMedia.getLocalMedia()) {
            setNavigationBar(false);
        }
    }

    /**
     * Runs once a second on the Timer thread and reads the position on the main thread. LOCAL
     * reads the VideoView. REMOTE reads the receiver only while it reports PLAYING and also clears
     * the spinner, so a paused or buffering receiver leaves the bars still.
     */
    private class UpdateSeekbarTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (mLocation) {
                        case LOCAL:
                            int currentPos = mVideoView.getCurrentPosition();
                            updateSeekbar(currentPos, mSelectedMedia.getDuration());
                            break;
                        case REMOTE:
                            if (isCastConnected() && mCastSession.getRemoteMediaClient().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {

                                mLoading.setVisibility(View.INVISIBLE);
                                mPlayPause.setVisibility(View.VISIBLE);

                                int pos = (int) mCastSession.getRemoteMediaClient().getApproximateStreamPosition();
                                int dur = (int) mCastSession.getRemoteMediaClient().getStreamDuration();
                                updateSeekbar(pos, dur);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * The first update comes 100 ms after the call, then every 1000 ms. For example, a restart at
     * time 0 updates at 100, 1100, 2100 ms.
     */
    private void restartTrickplayTimer() {
        stopTrickplayTimer();
        mSeekbarTimer = new Timer();
        mSeekbarTimer.scheduleAtFixedRate(new UpdateSeekbarTask(), 100, 1000);
    }

    private void stopControllersTimer() {
        if (mControllersTimer != null) {
            mControllersTimer.cancel();
        }
    }

    /**
     * Any pending hide is cancelled first. In REMOTE no new task is scheduled, so the controls
     * stay visible there.
     */
    private void startControllersTimer() {
        stopControllersTimer();
        if (mLocation == PlaybackLocation.REMOTE) {
            return;
        }
        mControllersTimer = new Timer();
        mControllersTimer.schedule(new HideControllersTask(), 3000);
    }

    /**
     * Picks the layout from the orientation and whether the item is a local file, and swaps the
     * fullscreen icon. When connected, the mini controller shows only while the rebuilt queue
     * array is not null.
     */
    private void onChangeCheckView(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mFullScreen.setImageDrawable(getResources().getDrawable(R.drawable.img_port_btn));
            if (mSelectedMedia.getLocalMedia()) {
                setFileLandscape();
            } else {
                setStreamingLandscape();
            }

            if (isCastConnected()) {
                mFragmentView.setVisibility(View.VISIBLE);
                final List<MediaQueueItem> currentQueueItems = mProvider.getItems();
                final MediaQueueItem[] mediaQueueItems = Utils.rebuildQueue(currentQueueItems);
                Log.e("에러체크 4", "" + mediaQueueItems);
                if (mediaQueueItems == null) {
                    mFragmentView.setVisibility(View.GONE);
                }
            }
        } else {
            mFullScreen.setImageDrawable(getResources().getDrawable(R.drawable.img_land_btn));
            if (mSelectedMedia.getLocalMedia()) {
                setFilePortrait();
            } else {
                setStreamingPortrait();
            }
            if (isCastConnected()) {
                mFragmentView.setVisibility(View.VISIBLE);
                final List<MediaQueueItem> currentQueueItems = mProvider.getItems();
                final MediaQueueItem[] mediaQueueItems = Utils.rebuildQueue(currentQueueItems);
                Log.e("에러체크 5", "" + mediaQueueItems);
                if (mediaQueueItems == null) {
                    mFragmentView.setVisibility(View.GONE);
                }
            }
        }

    }


    /**
     * The time box sits textHeight above displaySize.x, which serves as the screen height in
     * landscape. The video area wraps its content, the landscape bar replaces the portrait one and
     * the web page is hidden.
     */
    private void setStreamingLandscape() {

        mVideoMiniBox1.setX(0);
        mVideoMiniBox1.setY(displaySize.x - textHeight);
        ViewGroup.LayoutParams videoLayoutParams = mVideoScreen.getLayoutParams();
        videoLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        videoLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mVideoScreen.setLayoutParams(videoLayoutParams);
        mVideoScreen.setY(0);

        mSeekbar.setVisibility(View.INVISIBLE);
        mSeekBarLeftBlank.setVisibility(View.INVISIBLE);
        mSeekBarRightBlank.setVisibility(View.INVISIBLE);
        mLandSeekbar.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        setNavigationBar(false);

    }

    /**
     * The video area returns to the full width and videoViewHeight under the status bar. The
     * portrait bar and web page come back and the navigation bar is shown again.
     */
    private void setStreamingPortrait() {

        mVideoMiniBox1.setX(0);
        mVideoMiniBox1.setY(videoViewHeight - textHeight);
        ViewGroup.LayoutParams viewGroupLayoutParams = mVideoScreen.getLayoutParams();
        viewGroupLayoutParams.width = displaySize.x;
        viewGroupLayoutParams.height = videoViewHeight;
        mVideoScreen.setLayoutParams(viewGroupLayoutParams);
        mVideoScreen.setY(statusBarHeight);

        mSeekbar.setVisibility(View.VISIBLE);
        mSeekBarLeftBlank.setVisibility(View.VISIBLE);
        mSeekBarRightBlank.setVisibility(View.VISIBLE);
        mLandSeekbar.setVisibility(View.INVISIBLE);
        mWebView.setVisibility(View.VISIBLE);
        setNavigationBar(true);
    }

    /**
     * Same as setStreamingLandscape. A local file has no web page to restore later.
     */
    private void setFileLandscape() {
        mVideoMiniBox1.setX(0);
        mVideoMiniBox1.setY(displaySize.x - textHeight);
        ViewGroup.LayoutParams viewGroupLayoutParams = mVideoScreen.getLayoutParams();
        viewGroupLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewGroupLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mVideoScreen.setLayoutParams(viewGroupLayoutParams);
        mVideoScreen.setY(0);

        mSeekbar.setVisibility(View.INVISIBLE);
        mSeekBarLeftBlank.setVisibility(View.INVISIBLE);
        mSeekBarRightBlank.setVisibility(View.INVISIBLE);
        mLandSeekbar.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        setNavigationBar(false);
    }


    /**
     * A local file keeps the full-screen layout in portrait too. It uses the landscape bar, with
     * the time box two text heights above the bottom of the display.
     */
    private void setFilePortrait() {

        mVideoMiniBox1.setX(0);
        mVideoMiniBox1.setY(displaySize.y - (textHeight * 2));
        ViewGroup.LayoutParams viewGroupLayoutParams = mVideoScreen.getLayoutParams();
        viewGroupLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewGroupLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mVideoScreen.setLayoutParams(viewGroupLayoutParams);
        mVideoScreen.setY(0);

        mSeekbar.setVisibility(View.INVISIBLE);
        mSeekBarLeftBlank.setVisibility(View.INVISIBLE);
        mSeekBarRightBlank.setVisibility(View.INVISIBLE);
        mLandSeekbar.setVisibility(View.VISIBLE);
        setNavigationBar(false);
    }

    /**
     * The mini controller is hidden in landscape and shown in portrait.
     */
    private void setFragmentVisibility() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mFragmentView.setVisibility(View.GONE);
        } else {
            mFragmentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the session listener that onResume registers and onPause removes. Its callbacks
     * switch mLocation and hand playback between the VideoView and the receiver.
     */
    private void setupCastListener() {
        mSessionManagerListener = new SessionManagerListener<CastSession>() {


            // The local video pauses while the session starts, and the controls stay visible with
            // the spinner.
            @Override
            public void onSessionStarting(CastSession session) {
                Log.d(TAG, "onSessionStarting");
                mVideoView.pause();
                mPlaybackState = PlaybackState.BUFFERING;
                stopControllersTimer();
                setHideVideoController(false);
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                Log.d(TAG, "onSessionStarted ");
                mPlaybackState = PlaybackState.PLAYING;
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                Log.d(TAG, "onSessionStartFailed : " + error);
                String msg = "";
                if (error != 7) {
                    // Error 7 gets the network message, and every other code gets the generic one;
                    // the code is appended in both cases. The new listener takes the old one's place.
                    mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
                    setupCastListener();
                    mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
                    msg = getString(R.string.cast_error) + "\n(" + error + ")";
                } else {
                    msg = getString(R.string.cast_device_network_err) + "\n(" + error + ")";
                }
                // After the error dialog the screen returns to local playback, paused at the
                // receiver's position when the failed session still has a media client and at the
                // portrait bar otherwise.
                Utils.showErrorDialog(StreamingPlayerActivity.this, msg);
                onApplicationDisconnected();
                setInitVideo(session);
            }

            @Override
            public void onSessionEnding(CastSession session) {
                Log.d(TAG, "onSessionEnding : ");
                // The receiver's position is read here, while the session is still ending and can
                // report it, and is applied to the local player.
                setInitVideo(session);
            }

            // Reloads the local URL and seeks it to the visible bar's position, so playback can
            // continue on the device. Both mini controllers are hidden.
            @Override
            public void onSessionEnded(CastSession session, int error) {
                Log.d(TAG, "onSessionEnded : ");
                mLocation = PlaybackLocation.LOCAL;

                if (Main_.mFragmentView != null && Main_.mFragmentView.getVisibility() == View.VISIBLE) {
                    Main_.mFragmentView.setVisibility(View.GONE);
                }

                mFragmentView.setVisibility(View.GONE);
                mVideoView.setVideoURI(Uri.parse(mSelectedMedia.getUrl()));
                mVideoView.seekTo(getProgress());

                onApplicationDisconnected();
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
                Log.d(TAG, "onSessionResuming");
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                Log.d(TAG, "onSessionResumed");
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                // Only a screen that was playing remotely needs the local reset. Both mini
                // controllers are hidden in every case.
                Log.d(TAG, "onSessionResumeFailed : ");
                if (mLocation == PlaybackLocation.REMOTE) {
                    onApplicationDisconnected();
                }
                Main_.mFragmentView.setVisibility(View.GONE);
                mFragmentView.setVisibility(View.GONE);
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
                Log.d(TAG, "onSessionSuspended : ");
            }

            // Switches to REMOTE and caches the session and fragment. When an item is selected,
            // the local video pauses and the item loads on the receiver from the visible bar's
            // position. It then returns before the menu is refreshed.
            @SuppressLint("RestrictedApi")
            private void onApplicationConnected(CastSession castSession) {
                mLocation = PlaybackLocation.REMOTE;
                mCastSession = castSession;
                fragmentManager = getFragmentManager();
                fragment = fragmentManager.findFragmentById(R.id.streamingMiniController);

                if (mSelectedMedia != null) {
                    mVideoView.pause();
                    loadRemoteMedia(getProgress(), true);
                    return;
                }
                mPlaybackState = PlaybackState.IDLE;
                updatePlayButton(mPlaybackState);
                invalidateOptionsMenu();
            }

            @SuppressLint("RestrictedApi")
            private void onApplicationDisconnected() {
                LocalServer.closeLocalServer();
                mLocation = PlaybackLocation.LOCAL;
                if (fragment != null)
                    fragment.onStop();
                Log.d("setCoverArtStatus", "1");
                setCoverArtStatus(null);
                if (!mVideoView.isPlaying()) {
                    mPlaybackState = PlaybackState.PAUSED;
                } else {
                    mPlaybackState = PlaybackState.PLAYING;
                }

                updatePlayButton(mPlaybackState);
                setHideVideoController(false);
                invalidateOptionsMenu();
            }

        };

    }

    /**
     * Hands playback back to the device. It reads the receiver's approximate position when the
     * session has a media client and the portrait bar otherwise. It then hides both mini
     * controllers, seeks the VideoView and both bars there, and leaves the screen in LOCAL and
     * PAUSED.
     */
    @SuppressLint("RestrictedApi")
    public void setInitVideo(CastSession session) {

        int position = 0;
        if (session != null && session.getRemoteMediaClient() != null) {
            position = (int) session.getRemoteMediaClient().getApproximateStreamPosition();
        } else if (session != null && session.getRemoteMediaClient() != null) {
            position = (int) session.getRemoteMediaClient().getApproximateStreamPosition();
        } else {
            position = mSeekbar.getProgress();
        }

        if (Main_.mFragmentView != null && Main_.mFragmentView.getVisibility() == View.VISIBLE) {
            Main_.mFragmentView.setVisibility(View.GONE);
        }
        mFragmentView.setVisibility(View.GONE);
        mVideoView.seekTo(position);
        mSeekbar.setProgress(position);
        mLandSeekbar.setProgress(position);

        mLocation = PlaybackLocation.LOCAL;
        if (fragment != null)
            fragment.onStop();
        Log.d("setCoverArtStatus", "2");
        setCoverArtStatus(null);
        mPlaybackState = PlaybackState.PAUSED;
        updatePlayButton(mPlaybackState);

    }

    /**
     * A URL loads into the thumbnail through AQuery and hides the VideoView. Null does the
     * reverse. Both paths set the queue menu item's visibility from the connection state.
     */
    private void setCoverArtStatus(String url) {

        if (url != null) {
            mAquery.id(mStreamingThumbnail).image(url);
            mStreamingThumbnail.setVisibility(View.VISIBLE);

            if (mQueueMenuItem != null) {
                mQueueMenuItem.setVisible(mCastSession != null && mCastSession.isConnected());
            }
            mVideoView.setVisibility(View.INVISIBLE);
            Log.e("확인VISIBLE", "INVISIBLE\n url : " + url);

        } else {
            mStreamingThumbnail.setVisibility(View.GONE);

            if (mQueueMenuItem != null) {
                mQueueMenuItem.setVisible(mCastSession != null && mCastSession.isConnected());
            }
            mVideoView.setVisibility(View.VISIBLE);
            Log.e("확인VISIBLE", "VISIBLE\n url : " + url);
        }
    }

    /**
     * URL rules for the companion page. about:blank and null are swallowed. Store links, one
     * download site and .apk files go to url_scheme_intent. One auth host is loaded into the same
     * view. Other http and https URLs load normally, and any other scheme goes to
     * url_scheme_intent.
     */
    private class MyWebViewClient extends SystemWebViewClient {
        public MyWebViewClient(SystemWebViewEngine engine) {
            super(engine);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null || url.equals("about:blank")) {
                return true;
            }

            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (url.contains("http://market.android.com") || url.contains("http://m.ahnlab.com/kr/site/download") || url.endsWith(".apk")) {
                    return url_scheme_intent(view, url);
                }
                if (url.contains("http://event12.pointpark.com/PoPa/commonAuth/")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            } else {
                return url_scheme_intent(view, url);
            }
        }
    }

    /**
     * Opens a non-web URL in another app and returns true when the WebView should not load it
     * itself. "intent:" URLs are parsed and opened by their data. mailto and tel go to their
     * standard actions, and other schemes open as browsable VIEW intents. A parse or launch
     * failure returns false.
     */
    private boolean url_scheme_intent(WebView view, String url) {
        if (url.startsWith("intent")) {
            Intent intent = null;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException use) {
                Log.e(TAG, "[PayDemoActivity] URISyntaxException=[" + use.getMessage() + "]");
                return false;
            }

            // When no app handles the parsed intent but it names a package, the store app is
            // searched for that package instead.
            if (getPackageManager().resolveActivity(intent, 0) == null) {
                // 처리할 Activity가 없습니다. package명으로 Market 이동
                String packageName = intent.getPackage();
                if (packageName != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packageName)));
                    return true;
                }
            }
            // 인텐트의 데이터로 VIEW 인텐트 실행
            Intent excuteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getDataString()));
            excuteIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component lets the system choose any browsable handler instead of a
            // fixed one.
            excuteIntent.setComponent(null);
            try {
                startActivity(excuteIntent);
            } catch (ActivityNotFoundException ae) {
                Log.e(TAG, "[PayDemoActivity] ActivityNotFoundException=[" + ae.getMessage() + "]");
                return false;
            }
        } else if (url.startsWith("mailto:")) {
            // mailTo Scheme 처리
            try {
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(i);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                return false;
            }
        } else if (url.startsWith("tel:")) {
            // telTo Scheme 처리
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                return false;
            }
        } else {
            // 그외 App Scheme 처리
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setComponent(null);
                startActivity(i);
            } catch (Exception e1) {
                // Only tstore URLs that fail to open go back to the WebView. Any other failed
                // launch still returns true.
                if (url.contains("tstore://")) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Starts from the current flags. On JELLY_BEAN and later they are replaced by one of two fixed
     * values, the true one for the portrait streaming layout and the false one everywhere else.
     * Older versions reapply the current flags unchanged.
     */
    private void setNavigationBar(boolean isTrue) {
        int systemUiOption;
        View decorView = getWindow().getDecorView();

        systemUiOption = decorView.getSystemUiVisibility();

        if (isTrue) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                systemUiOption = 1792;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                systemUiOption = 3846;
            }
        }
        decorView.setSystemUiVisibility(systemUiOption);
    }

    /**
     * Skips moveVideo ms from the current position. For example, at 42000 ms forward seeks to
     * 52000 and back to 32000. LOCAL moves only the portrait bar and restarts the hide timer.
     * REMOTE uses the receiver's approximate position and seeks only while connected.
     */
    private void moveBackOrForward(boolean isPlus) {
        stopControllersTimer();
        switch (mLocation) {
            case LOCAL:
                int seekTo = 0;
                if (isPlus) {
                    seekTo = mVideoView.getCurrentPosition() + moveVideo;
                } else {
                    seekTo = mVideoView.getCurrentPosition() - moveVideo;
                }
                mVideoView.seekTo(seekTo);
                mSeekbar.setProgress(seekTo);
                startControllersTimer();
                break;
            case REMOTE:
                if (isCastConnected()) {
                    int seekToRemote = 0;
                    if (isPlus) {
                        seekToRemote = (int) mCastSession.getRemoteMediaClient().getApproximateStreamPosition() + moveVideo;
                    } else {
                        seekToRemote = (int) mCastSession.getRemoteMediaClient().getApproximateStreamPosition() - moveVideo;
                    }
                    mCastSession.getRemoteMediaClient().seek(seekToRemote);
                    mSeekbar.setProgress(seekToRemote);
                }
                break;
            default:
                break;
        }
    }

    /**
     * PLAYING pauses. IDLE restarts a local file from 0 or reloads the remote item. PAUSED
     * resumes, and remote goes to BUFFERING until the receiver reports back. Both timers restart
     * afterwards, so the controls hide 3000 ms later and the bars resume updating.
     */
    private void togglePlayback() {

        stopControllersTimer();
        switch (mPlaybackState) {
            case PLAYING:
                switch (mLocation) {
                    case LOCAL:
                        mPlaybackState = PlaybackState.PAUSED;
                        mVideoView.pause();
                        break;
                    case REMOTE:
                        if (isCastConnected()) {
                            mPlaybackState = PlaybackState.PAUSED;
                            mCastSession.getRemoteMediaClient().pause();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case IDLE:
                switch (mLocation) {
                    case LOCAL:
                        mPlaybackState = PlaybackState.BUFFERING;
                        mVideoView.setVideoURI(Uri.parse(mSelectedMedia.getUrl()));
                        mVideoView.seekTo(0);
                        mVideoView.start();
                        break;
                    case REMOTE:
                        if (isCastConnected()) {
                            loadRemoteMedia(getProgress(), true);
                            mPlaybackState = PlaybackState.PLAYING;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case PAUSED:
                switch (mLocation) {
                    case LOCAL:
                        mPlaybackState = PlaybackState.PLAYING;
                        mVideoView.start();
                        break;
                    case REMOTE:
                        mPlaybackState = PlaybackState.BUFFERING;
                        if (isCastConnected()) {
                            mCastSession.getRemoteMediaClient().play();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        startControllersTimer();
        restartTrickplayTimer();
        Log.e("Cyle확인", "4");
        // Remote playback updates the button through remoteListener once the receiver reports its
        // new state.
        if (mLocation == PlaybackLocation.LOCAL) {
            updatePlayButton(mPlaybackState);
        }
    }

    /**
     * Saves the resume position for a local file. The stored record with the same MD5 is read,
     * copied into a new object with VIDEO_START set to position, and written back with
     * copyToRealmOrUpdate inside one transaction. The Realm instance is closed in finally, even if
     * the transaction throws.
     */
    private void saveVideoStart(final int position) {

        if (mSelectedMedia.getLocalMedia()) {
            Realm realm = null;

            try {
                realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        ObjFilehamList mObjFilehamList = realm.where(ObjFilehamList.class).equalTo("MD5", mSelectedMedia.getmMd5()).findFirst();

                        Log.e("확인", "objfilehamList : " + mObjFilehamList.toString());

                        ObjFilehamList newVideo = new ObjFilehamList();
                        newVideo.setMD5(mSelectedMedia.getmMd5());
                        newVideo.setTHUMNAIL(mObjFilehamList.getTHUMNAIL());
                        newVideo.setVIDEO_START(String.valueOf(position));
                        newVideo.setVIDEO_TIME(mObjFilehamList.getVIDEO_TIME());
                        newVideo.setCATEGORY(mObjFilehamList.getCATEGORY());
                        newVideo.setURISTRING(mObjFilehamList.getURISTRING());
                        newVideo.setFILENAME(mObjFilehamList.getFILENAME());
                        newVideo.setFILEPATH(mObjFilehamList.getFILEPATH());

                        realm.copyToRealmOrUpdate(newVideo);
                    }
                });
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        }
    }
}
