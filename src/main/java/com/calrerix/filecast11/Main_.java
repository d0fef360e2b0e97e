/*
 * Main_ extends Main: it fills in Main's application field and its view fields, and runs
 * setPermission on the UI thread. In onCreate, init_ registers this activity with a notifier that
 * is current only during that call. After that, each setContentView overload notifies the
 * notifier, and onViewChanged looks up four views in the new content.
 */
package com.calrerix.filecast11;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrerix.filecast11.app.BaseApplication;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apache.cordova.engine.SystemWebView;

public final class Main_
    extends Main
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this activity's notifier current so the listener that init_ registers lands on it;
        // the previous notifier is put back once creation ends.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run before super.onCreate so that any setContentView made there already
        // reaches onViewChanged and binds the views.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    /**
     * The @App field is the running application, set before Main.onCreate reads it.
     */
    private void init_(Bundle savedInstanceState) {
        application = BaseApplication.instance();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify only after the content is set, so that each lookup in onViewChanged finds the new
        // layout.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches the content just set; an id missing from that layout leaves its
        // field null.
        mWebLoading = ((ProgressBar) hasViews.internalFindViewById(R.id.webLoading));
        mFailText = ((TextView) hasViews.internalFindViewById(R.id.fail_text));
        mFailButton = ((Button) hasViews.internalFindViewById(R.id.fail_button));
        systemWebView = ((SystemWebView) hasViews.internalFindViewById(R.id.filecast_webview));
    }

    /**
     * The @UiThread body runs on the UI thread, posted there when called from another thread.
     */
    @Override
    void setPermission() {
        // With a delay of 0, the work runs at once when already on the UI thread; otherwise it is
        // posted there.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                Main_.super.setPermission();
            }

        }
        , 0L);
    }

}
