/*
 * Subclass that fills the parent's view fields and offers intent builders for launching it.
 * onCreate installs this instance's OnViewChangedNotifier, registers itself as its listener, and
 * runs the parent's onCreate. The parent's setContentView call lands in the override here, which
 * notifies, and onViewChanged then binds each field by id. The previous notifier is restored
 * afterwards. The static intent methods return IntentBuilder_, which keeps a context, a platform
 * fragment or a support fragment and starts the activity from whichever was given.
 */
package com.calrerix.filecast11.cast.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrerix.filecast11.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentActivity_
    extends FragmentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per instance; listeners registered while it is the current notifier are the
     * ones it calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaced, so that notifier can be put back once
        // creation is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent's onCreate calls setContentView, which is overridden below, so the fields are
        // bound before the parent's initView uses them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails only where the caller assigns it.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so the fields are rebound to whichever hierarchy
        // is set last.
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

    public static FragmentActivity_.IntentBuilder_ intent(Context context) {
        return new FragmentActivity_.IntentBuilder_(context);
    }

    public static FragmentActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FragmentActivity_.IntentBuilder_(fragment);
    }

    public static FragmentActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new FragmentActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id absent from the layout, so a field can end up null.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.fragmentToolbar));
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.playTitleText));
        mFowardBtn = ((ImageView) hasViews.internalFindViewById(R.id.fragmentForward));
        mBackBtn = ((ImageView) hasViews.internalFindViewById(R.id.fragmentBack));
        mPlayPause = ((ImageView) hasViews.internalFindViewById(R.id.fragmentPlayPause));
        mLoading = ((ProgressBar) hasViews.internalFindViewById(R.id.fragmentLoading));
        mCurrentPosText = ((TextView) hasViews.internalFindViewById(R.id.currentPosText));
        mEndPosText = ((TextView) hasViews.internalFindViewById(R.id.endPosText));
        mSeekbar = ((SeekBar) hasViews.internalFindViewById(R.id.fragmentSeekbar));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FragmentActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, FragmentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FragmentActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FragmentActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the starter in this order: support fragment, platform fragment, activity
         * context, then plain context. A non-activity context cannot receive a result, so it gets
         * startActivity and the requestCode is dropped; on platform fragments and plain contexts,
         * lastOptions are passed only from JELLY_BEAN up.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returns a PostActivityStarter bound to the same context the intent was started from.
            return new PostActivityStarter(context);
        }

    }

}
