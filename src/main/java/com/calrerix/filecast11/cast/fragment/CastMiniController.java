/*
 * Shows a small playback bar for a Cast session: a thumbnail, a play/pause button that trades
 * places with a loading spinner, and a progress bar. onResume acts only in TEST play mode with a
 * connected session: it loads the shared thumbnail URL, refreshes the button and starts a
 * one-second timer. The timer's task hops to the main thread to refresh the button and progress
 * bar, and when the session is gone it stops itself and hides the mini-controller containers on
 * Main_ and StreamingPlayerActivity_. Tapping the bar opens FragmentActivity_ for streaming, and
 * tapping the button toggles remote playback. onStart, onStop and onDestroy each cancel the timer,
 * and thumbnailUrl and mAquery are static, so every instance shares them.
 */
package com.calrerix.filecast11.cast.fragment;

import android.app.ActivityOptions;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.calrerix.filecast11.Main_;
import com.calrerix.filecast11.R;
import com.calrerix.filecast11.app.BaseApplication;
import com.calrerix.filecast11.cast.StreamingPlayerActivity_;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The fragment_minicontroller layout is inflated for this fragment, and the view fields below are
 * filled from it before afterInflateView runs.
 */
@EFragment(R.layout.fragment_minicontroller)
public class CastMiniController extends Fragment {

    private static final String TAG = "CastMiniController";
    public static String strThumbnail = "miniThumbnail";
    public static String strMainTitle = "miniMainTitle";
    public static String strSubTitle = "miniSubTitle";
    public static String strDuration = "miniDuration";

    /**
     * Reassigned each time a view is created; setPlayImage relies on it, so it only works after at
     * least one instance has run afterInflateView.
     */
    public static AQuery mAquery;

    /**
     * No id is given, so the field name doubles as the view id.
     */
    @ViewById LinearLayout miniControl;
    @ViewById(R.id.fragmentLoading)          ProgressBar miniLoading;
    @ViewById(R.id.miniProgressbar)          ProgressBar miniProgressbar;
    @ViewById(R.id.miniThumbnail)            ImageView   miniThumbnail;
    @ViewById(R.id.miniPause)                ImageView   miniPause;
    @ViewById(R.id.miniMainTitle)            TextView    miniMainTitle;
    @ViewById(R.id.miniSubTitle)             TextView    miniSubTitle;

    /**
     * Created on the thread that builds the fragment, the main thread, so work posted from the
     * timer thread can touch views.
     */
    private final Handler mHandler = new Handler();

    /**
     * Null whenever no polling is running; only restartTrickplayTimer sets it.
     */
    private Timer mSeekbarTimer;
    /**
     * Shared by all instances; written by setPlayMode and setPlayImage, and read in onResume.
     */
    public static String thumbnailUrl;

    @AfterViews
    void afterInflateView() {
        mAquery = new AQuery(getActivity());

        ViewCompat.setTransitionName(miniThumbnail, getString(R.string.transition_image));

        // Starts in the loading look until the first status refresh picks the button state.
        miniPause.setVisibility(View.INVISIBLE);
        miniLoading.setVisibility(View.VISIBLE);

        setMiniControlListener();
    }

    @Override
    public void onStart() {
        // Polling is only started again in onResume, so a timer left from before is cancelled
        // here.
        stopTrickplayTimer();
        super.onStart();
    }

    @Override
    public void onStop() {
        stopTrickplayTimer();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        stopTrickplayTimer();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (BaseApplication.instance().getPlayMode() == BaseApplication.PLAY_MODE.TEST){
            if (getRemoteMediaClient() != null){
                if (thumbnailUrl != null) {
                    mAquery.id(miniThumbnail).image(thumbnailUrl);
                }
                setStatusPause();
                // Cancels any running timer first, so repeated resumes never stack several timers.
                restartTrickplayTimer();
            }
        }
    }

    // Keep the thumbnail URL shown by the mini controller.
    public static void setPlayMode(boolean chromecast, String url) {
        thumbnailUrl = url;
    }
    /**
     * Stores the URL for later resumes and loads it into the given view right away through the
     * shared AQuery.
     */
    public static void setPlayImage(ImageView iv, String url) {
        thumbnailUrl = url;
        mAquery.id(iv).image(thumbnailUrl);
    }

    private void setMiniControlListener() {
        miniControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no connected session there is nothing to open, so the mini-controller
                // containers are hidden instead.
                if (getRemoteMediaClient() == null) {
                    Main_.mFragmentView.setVisibility(View.GONE);
                    // This container exists only once that activity has set it, hence the null
                    // check.
                    if (StreamingPlayerActivity_.mFragmentView != null){
                        StreamingPlayerActivity_.mFragmentView.setVisibility(View.GONE);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), FragmentActivity_.class);
                    intent.putExtra("streaming", true);

                    // ActivityOptions.makeCustomAnimation needs API 16, so older devices start the
                    // activity with no slide-up animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(getActivity(),
                                R.anim.fragment_anim_up_in, R.anim.fragment_anim_up_out);
                        ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
                    }
                    else {
                        ActivityCompat.startActivity(getActivity(), intent, null);
                    }
                }
            }
        });

        miniPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setClickMiniPause();
            }
        });

    }

    /**
     * Runs on the Timer's own thread, so it only posts work to mHandler and never touches views
     * directly.
     */
    private class UpdateMiniSeekbarTask extends TimerTask {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // With no client, getPlayState gives -1, which hits the default case and
                    // leaves the button unchanged.
                    setStatusPause();
                    RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
                    if (remoteMediaClient == null) {
                        stopTrickplayTimer();
                        Main_.mFragmentView.setVisibility(View.GONE);
                        if (StreamingPlayerActivity_.mFragmentView != null){
                            StreamingPlayerActivity_.mFragmentView.setVisibility(View.GONE);
                        }
                    } else {
                        // Both values are milliseconds; at 30 s into a 2-minute stream this passes
                        // 30000 of 120000, filling the bar a quarter.
                        int currentPos = (int) remoteMediaClient.getApproximateStreamPosition();
                        int duration = (int) remoteMediaClient.getStreamDuration();
                        updateMiniController(currentPos, duration);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when no timer exists; a task already posted to mHandler can still run once
     * after cancel.
     */
    private void stopTrickplayTimer() {
        if(mSeekbarTimer != null) {
            mSeekbarTimer.cancel();
            mSeekbarTimer = null;
        }
    }

    private void restartTrickplayTimer() {
        stopTrickplayTimer();
        mSeekbarTimer = new Timer();
        // The first refresh comes after 100 ms, then one every 1000 ms.
        mSeekbarTimer.scheduleAtFixedRate(new UpdateMiniSeekbarTask(), 100, 1000);
    }

    /**
     * Maps the remote player state to the button icon and picks whether the button or the spinner
     * is shown.
     */
    private void setStatusPause() {
        int status = getPlayState();
        switch (status) {
            case MediaStatus.PLAYER_STATE_IDLE:
                miniPause.setImageResource(R.drawable.ic_av_play_dark);
                RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    // Idle after a finished stream shows the play button for a restart; any other
                    // idle reason is treated as still loading.
                    if (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE
                            && remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                        miniPause.setVisibility(View.VISIBLE);
                        miniLoading.setVisibility(View.INVISIBLE);
                    } else {
                        miniPause.setVisibility(View.INVISIBLE);
                        miniLoading.setVisibility(View.VISIBLE);
                    }
                } else {
                    miniPause.setVisibility(View.INVISIBLE);
                    miniLoading.setVisibility(View.VISIBLE);
                }
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                miniPause.setImageResource(R.drawable.ic_av_pause_dark);
                miniPause.setVisibility(View.VISIBLE);
                miniLoading.setVisibility(View.INVISIBLE);
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                miniPause.setImageResource(R.drawable.ic_av_play_dark);
                miniPause.setVisibility(View.VISIBLE);
                miniLoading.setVisibility(View.INVISIBLE);
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                miniPause.setVisibility(View.INVISIBLE);
                miniLoading.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void setClickMiniPause() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        // A missing client maps to -1, which falls to the default case, so none of the cases below
        // can run on a null client.
        int status = remoteMediaClient!=null? remoteMediaClient.getPlayerState(): -1;
        switch (status) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                remoteMediaClient.pause();
                miniPause.setImageResource(R.drawable.ic_av_play_dark);
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                remoteMediaClient.play();
                miniPause.setImageResource(R.drawable.ic_av_pause_dark);
                break;
            // Idle is resumed with play, like paused, and the icon switches to pause.
            case MediaStatus.PLAYER_STATE_IDLE:
                remoteMediaClient.play();
                miniPause.setImageResource(R.drawable.ic_av_pause_dark);
                break;
            // Buffering counts as playing, so a tap pauses it.
            case MediaStatus.PLAYER_STATE_BUFFERING:
                remoteMediaClient.pause();
                miniPause.setImageResource(R.drawable.ic_av_play_dark);
                break;
            default:
                break;
        }
    }

    private int getPlayState() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        // Returns -1 when there is no connected session, a value no player-state case matches.
        return remoteMediaClient!=null? remoteMediaClient.getPlayerState(): -1;
    }

    private void updateMiniController(int progress, int duration) {
        // The max is set first so the new progress is not clamped to the previous, possibly
        // smaller, max.
        miniProgressbar.setMax(duration);
        miniProgressbar.setProgress(progress);
    }

    /**
     * Gives a client only in TEST play mode, while attached to an activity and with a connected
     * session; any other case gives null, which callers read as nothing to control.
     */
    private RemoteMediaClient getRemoteMediaClient() {
        if (BaseApplication.instance().getPlayMode() == BaseApplication.PLAY_MODE.TEST && getActivity()!=null) {
            CastContext castContext = CastContext.getSharedInstance(getActivity());
            if (castContext != null) {
                CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
                if (castSession != null && castSession.isConnected()) {
                    return castSession.getRemoteMediaClient();
                }
            }
        }
        return null;
    }

    /**
     * Fetches one image from a URL off the main thread, then shows it in the given view, or paints
     * the view black if nothing was decoded.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            // A null URL returns a null bitmap at once.
            if (urldisplay != null) {
                if (urldisplay == "") {return bitmap;}
            }
            else {return bitmap;}

            try {
                java.net.URL url = new java.net.URL(urldisplay);
                URLConnection urlConnection = url.openConnection(); // Open Connection.
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                // The content length sets the buffer size; a length of zero or -1 makes this
                // constructor throw, which the catch turns into a null bitmap.
                BufferedInputStream buffInputStream = new BufferedInputStream(inputStream, urlConnection.getContentLength());

                bitmap = BitmapFactory.decodeStream(buffInputStream);
                buffInputStream.close();

            } catch (Exception e) {
                // Any network or decode failure is only logged, and the bitmap stays null.
                Log.e(TAG, e.toString());
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // A null result sets only the background, so any image already in the view stays in
            // place.
            if(result == null)      bmImage.setBackgroundColor(Color.rgb(0, 0, 0));
            else                    bmImage.setImageBitmap(result);
        }
    }
}
