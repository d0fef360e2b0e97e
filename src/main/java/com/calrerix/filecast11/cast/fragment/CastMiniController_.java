/*
 * Subclass that binds this fragment's views and gives a builder for making it. onCreate makes its
 * own notifier current so that init_ registers the fragment with it, then restores the one before.
 * onCreateView keeps the inflated root, onViewCreated fires the notifier, and onViewChanged copies
 * each view by id into the parent class fields before calling afterInflateView. onDestroyView
 * clears the root and those fields.
 */
package com.calrerix.filecast11.cast.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrerix.filecast11.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CastMiniController_
    extends CastMiniController
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only while init_ runs, so the registration lands on this
        // fragment's notifier and whatever was current before is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so no lookup reaches a dead
        // view tree.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base Fragment returns no view by default, so the layout is inflated here without
        // attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_minicontroller, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, which binds the views and runs afterInflateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment object can outlive its view, so dropping these references lets the old view
        // tree be freed.
        contentView_ = null;
        miniControl = null;
        miniLoading = null;
        miniProgressbar = null;
        miniThumbnail = null;
        miniPause = null;
        miniMainTitle = null;
        miniSubTitle = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null.
        miniControl = ((LinearLayout) hasViews.internalFindViewById(R.id.miniControl));
        miniLoading = ((ProgressBar) hasViews.internalFindViewById(R.id.fragmentLoading));
        miniProgressbar = ((ProgressBar) hasViews.internalFindViewById(R.id.miniProgressbar));
        miniThumbnail = ((ImageView) hasViews.internalFindViewById(R.id.miniThumbnail));
        miniPause = ((ImageView) hasViews.internalFindViewById(R.id.miniPause));
        miniMainTitle = ((TextView) hasViews.internalFindViewById(R.id.miniMainTitle));
        miniSubTitle = ((TextView) hasViews.internalFindViewById(R.id.miniSubTitle));
        // Runs only after every field is assigned, because it uses miniThumbnail, miniPause,
        // miniLoading and miniControl.
        afterInflateView();
    }

    @SuppressWarnings("unchecked")
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CastMiniController>
    {

        @Override
        public CastMiniController build() {
            // Hands out the binding subclass, not the base class, with the arguments gathered by
            // the builder.
            CastMiniController_ castMiniController_ = new CastMiniController_();
            castMiniController_.setArguments(args);
            return castMiniController_;
        }
    }

}
