/*
 * Extends StreamingPlayerActivity so that its view fields are looked up again after every
 * setContentView. In onCreate, this instance's notifier is swapped in and init_ registers the
 * activity as its listener. Each setContentView override then fires that notifier, which calls
 * onViewChanged on this activity. onViewChanged assigns every player control, the toolbar, the
 * video view and the embedded web view from the current layout.
 */
package com.calrerix.filecast11.cast;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.calrerix.filecast11.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apache.cordova.engine.SystemWebView;

public final class StreamingPlayerActivity_
    extends StreamingPlayerActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, so a notify reaches only this activity's listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in while onCreate runs, so the registration in init_
        // lands on it. The previous notifier is then restored so other instances are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the listener is registered before any
        // setContentView made during it can notify.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The caller's target type decides the cast; a view of a different class fails with
        // ClassCastException at the assignment, not here.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView variant notifies afterwards, which calls onViewChanged to fill the view
     * fields.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notify follows super.setContentView so that the new layout exists when onViewChanged
        // searches it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each lookup yields null if the id is not in the current layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are reassigned on each call, so after a second setContentView they point into the
        // new layout.
        mBackBtn = ((ImageView) hasViews.internalFindViewById(R.id.streamingBack));
        mFowardBtn = ((ImageView) hasViews.internalFindViewById(R.id.streamingForward));
        mEndPosText = ((TextView) hasViews.internalFindViewById(R.id.endPosText));
        mCurrentPosText = ((TextView) hasViews.internalFindViewById(R.id.currentPosText));
        mPlayPause = ((ImageView) hasViews.internalFindViewById(R.id.streamingPlayPause));
        mLoading = ((ProgressBar) hasViews.internalFindViewById(R.id.streamingLoading));
        // No cast is written here; the generic return type takes the declared type of the field.
        mVideoScreen = hasViews.internalFindViewById(R.id.videoScreen);
        mVideoMiniBox0 = hasViews.internalFindViewById(R.id.video_miniBox0);
        mVideoMiniBox1 = hasViews.internalFindViewById(R.id.video_miniBox1);
        mSeekBarLeftBlank = hasViews.internalFindViewById(R.id.seekbarLeftBlank);
        mSeekBarRightBlank = hasViews.internalFindViewById(R.id.seekbarRightBlank);
        mSeekbar = ((SeekBar) hasViews.internalFindViewById(R.id.streamingSeekBar));
        mLandSeekbar = ((SeekBar) hasViews.internalFindViewById(R.id.landSeekbar));
        mFullScreen = ((ImageView) hasViews.internalFindViewById(R.id.fullScreen));
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.streamingToolbar));
        mStreamingThumbnail = ((ImageView) hasViews.internalFindViewById(R.id.chromecastThumbnail));
        mVideoView = ((VideoView) hasViews.internalFindViewById(R.id.streamingView));
        // The web view is found under its own id, apart from the player's controls.
        systemWebView = ((SystemWebView) hasViews.internalFindViewById(R.id.miniWebView));
    }

}
