/*
 * Hosts the app's Cordova web view as its main screen and, in the TEST play mode, adds Google Cast
 * support with a mini controller, a queue menu and a cast popup. onCreate builds the web view from
 * the parsed Cordova config, requests runtime permissions, picks the start URL from a deep link
 * and installs a custom web view client that routes non-web URLs to other apps. The play mode held
 * by the application object gates the cast work in the lifecycle callbacks, the menu, key dispatch
 * and the client's page callbacks. The tracked cast session lives in mCastSession, kept current by
 * a listener that onResume adds and onPause removes. onNewIntent either offers the cast popup when
 * a session is connected or launches the streaming player.
 */
package com.calrerix.filecast11;

import android.Manifest;
import android.app.ActivityOptions;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.images.WebImage;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.calrerix.backspace.BackPressCloseHandler;
import com.calrerix.filecast11.app.BaseApplication;
import com.calrerix.filecast11.cast.CastLocalServer.LocalServer;
import com.calrerix.filecast11.cast.StreamingPlayerActivity_;
import com.calrerix.filecast11.cast.fragment.CastMiniController_;
import com.calrerix.filecast11.cast.fragment.FragmentActivity_;
import com.calrerix.filecast11.cast.queue.QueueDataProvider;
import com.calrerix.filecast11.dialog.ChromeCastPopup;
import com.calrerix.filecast11.media.util.MediaItem;
import com.calrerix.filecast11.media.util.Utils;

import java.net.URISyntaxException;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

@EActivity
public class Main extends AppCompatActivity
{
    private static final String TAG             = "MainTag";
    private static final String BTAG            = "beomTag";

    /**
     * Deep-link parts checked in onCreate: a URI whose scheme is SCHEMANAME and whose authority is
     * HOSTNAME may carry the page to open in its SCHEMADATA query parameter.
     */
    private final String SCHEMANAME             = "filecastApp";
    private final String HOSTNAME               = "filecast";
    private final String SCHEMADATA             = "view_id";

    /**
     * Page tab height in dp; the TEST branch of onCreate converts it to pixels into the static
     * pageTabHeightPixel and lifts the mini controller by that amount.
     */
    private final int pageTabHeightDp           = 48;
    public static int pageTabHeightPixel;

    private final String PayTag                 = "cardpaylog";
    /**
     * Start page for the web view; it already has a query string, so onCreate appends the
     * deep-link parameter with an ampersand.
     */
    private final String main_url               = "https://m.mediahub.example/mobile/?url=phonegab&app=android&version=28";


    /**
     * Request codes that pair each permission request with its case in onRequestPermissionsResult.
     */
    private static final int FILECAST_PERMISSION_READ_PHONE_STATE = 1001;
    private static final int FILECAST_PERMISSION_GET_ACCOUNTS = 1002;
    private static final int FILECAST_PERMISSION_EXTERNAL_STORAGE = 1003;

    /*
     *  Create Value
     */
    private ChromeCastPopup chromeCastPopup;

    /*
     *  Adbrix Value
     */
    public static final String DOWNLOADCOMPLETE   = "downloadComplete";
    public static final String VIDEOSTREAMING     = "videoStreaming";
    public static final String LOGINAUTO          = "loginAuto";
    public static final String LOGINDOWNLOAD      = "loginDownload";
    public static final String LOGININAPP         = "loginInApp";
    /**
     * Event name passed to the analytics library's first-run call at the very start of onCreate.
     */
    public static final String ADFIRSTRUN         = "AdbrixFirstRun";

    /*
     *  Cast Value
     */
    private QueueDataProvider mProvider;
    /**
     * Assigned only by onCreateOptionsMenu in TEST mode, so it stays null in any other mode.
     */
    private MenuItem mQueueMenuItem;

    /**
     * Item built in the latest onNewIntent; playListener and addListener both read it, so it must
     * be set before chromeCastPopup is shown.
     */
    private MediaItem item;
    private CastContext mCastContext;
    /**
     * Tracked cast session; the listener replaces it on start or resume and clears it on end, and
     * onResume and onNewIntent refetch it from the session manager when it is missing.
     */
    private CastSession mCastSession;
    /**
     * One instance for the activity's life, so the listener removed in onPause is the same object
     * added in onResume.
     */
    private final SessionManagerListener<CastSession> mSessionManagerListener = new MySessionManagerListener();


    /*
     * 캐스트 플러그인
     */
    Fragment fragment;
    FragmentManager fragmentManager;
    /**
     * Cordova bridge and web view built in onCreate; onActivityResult forwards results to the
     * bridge and onDestroy tears the web view down.
     */
    CordovaInterface cordovaInterface;
    CordovaWebView cordovaWebView;

    // ControllerView

    public static View mFragmentView;

    /**
     * The loading bar and the fail text and button are changed only by TEST-mode code: onCreate
     * shows the fail views, and the web client hides them when a page starts and shows them again
     * on an error.
     */
    @ViewById(R.id.webLoading)
    ProgressBar mWebLoading;
    @ViewById(R.id.fail_text)
    TextView mFailText;
    @ViewById(R.id.fail_button)
    Button mFailButton;

    /*
     *  App Object
     * */
    @App
    BaseApplication application;
    /**
     * The layout's SystemWebView, which onCreate wraps in a SystemWebViewEngine for Cordova.
     */
    @ViewById(R.id.filecast_webview)
    SystemWebView systemWebView;

    /*
     * Life Cycle
     * */
    private BackPressCloseHandler backPressCloseHandler;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /* Adbrix 첫실행 */
        IgawAdbrix.firstTimeExperience(Main.ADFIRSTRUN);

        // The layout must be set before the web view, mini controller and fail views are used,
        // since all of them come from it.
        setContentView(R.layout.filecast_main);

        Log.e(BTAG,""+application.getPlayMode());
        // The play mode is written here before any TEST check below reads it, so this line decides
        // which branch the rest of onCreate takes.
        application.setPlayMode(BaseApplication.PLAY_MODE.REAL);  //최초 접근시 웹뷰 Force 설정
        Log.e(BTAG,""+application.getPlayMode());

        // Reads the Cordova config, whose plugin entries and preferences feed the web view init a
        // few lines down.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        Log.e("abc","1");

        // Stored in a static field so other code can reach the mini controller; the non-TEST
        // branch hides it.
        mFragmentView = findViewById(R.id.minicontroller);

        // The bridge wraps this activity and the web view wraps the layout's SystemWebView; init
        // must finish before the loadUrl calls further down.
        cordovaInterface = new CordovaInterfaceImpl(this);
        cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(systemWebView));
        cordovaWebView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());

        /* 2번 클릭시 앱 종료 안내창 띄우기 */
        backPressCloseHandler = new BackPressCloseHandler(this);

        // Runtime permission requests are made from API level 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Each permission is checked and requested on its own with its own code, so the user
            // can see two dialogs and each answer reaches onRequestPermissionsResult separately.
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_DENIED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE))
                {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, FILECAST_PERMISSION_READ_PHONE_STATE);
                }
                else
                {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, FILECAST_PERMISSION_READ_PHONE_STATE);
                }
            }

            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS)
                    == PackageManager.PERMISSION_DENIED)
            {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS))
                {
                    requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS},FILECAST_PERMISSION_GET_ACCOUNTS);
                }
                else
                {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS},FILECAST_PERMISSION_GET_ACCOUNTS);
                }

            }

        }

        /*
         * 화면 방향을 세로로 고정으로 변경
         */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Intent Setting
        Intent intent = null;
        // Only this branch assigns mCastContext. onResume, onPause and dispatchKeyEvent use it
        // only behind the same getPlayMode() == BaseApplication.PLAY_MODE.TEST check, so any new
        // use of mCastContext needs that guard too.
        if(application.getPlayMode() == BaseApplication.PLAY_MODE.TEST)
        {
            Log.e("abc","2");
            mFragmentView = findViewById(R.id.minicontroller);
            mFailText.setVisibility(View.VISIBLE);
            mFailButton.setVisibility(View.VISIBLE);
            /*
            Page Tab 영역 높이만큼 위치 조정
             */
            pageTabHeightPixel =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,pageTabHeightDp,getApplicationContext().getResources().getDisplayMetrics());
            // Lifts the controller by the tab height; for example 48 dp on a screen of density 2.0
            // gives 96 px, so its Y falls by 96.
            mFragmentView.setY(mFragmentView.getY() - pageTabHeightPixel);

            fragmentManager = this.getFragmentManager();

            fragment = fragmentManager.findFragmentById(R.id.minicontroller);
            Log.e("abc","6");
            mCastContext = CastContext.getSharedInstance(this);
            mCastContext.registerLifecycleCallbacksBeforeIceCreamSandwich(this, savedInstanceState);
            intent = getIntent();
        }
        else
        {
            Log.e("abc","3");
            mFragmentView.setVisibility(View.GONE);
            intent = cordovaInterface.getActivity().getIntent();
        }

        /*
         * Start View Setting
          */
        Uri data = intent.getData();

        // With no data the main page loads and a home view is logged to analytics; a link with the
        // wrong scheme or host, or without a non-empty view_id, loads the main page without that
        // log.
        if(data!=null) {
            Log.e("abc","7"+data);
            // String equals makes both checks case-sensitive, so a link whose scheme differs only
            // in case takes the plain main-page branch.
            if (data.getScheme().equals(SCHEMANAME) && data.getAuthority().equals(HOSTNAME)) {
                Log.e("abc","8");
                String paramData = data.getQueryParameter(SCHEMADATA);
                //data가 들어오는 부분.
                String url = "";
                if(paramData!=null&&!paramData.isEmpty()) {
                    Log.e("abc","9");
                    // The id is percent-encoded before it is appended; a view_id of "a b" becomes
                    // view_id=a%20b after the main URL's own query.
                    url = main_url + "&" + SCHEMADATA + "=" + Uri.encode(paramData);
                    cordovaWebView.loadUrl(url);
                }else
                {
                    Log.e("abc","10");
                    cordovaWebView.loadUrl(main_url);
                }
            } else {
                Log.e("abc","11");
                cordovaWebView.loadUrl(main_url);
            }
        }
        else{
            Log.e("abc","12");
            cordovaWebView.loadUrl(main_url);
            IgawAdbrix.Commerce.viewHome(this);
        }

        Log.e("abc","4");
        // The cast holds because cordovaWebView was built on a SystemWebViewEngine above.
        SystemWebViewEngine systemWebViewEngine = (SystemWebViewEngine) cordovaWebView.getEngine();

        MyWebViewClient webViewClient = new MyWebViewClient(systemWebViewEngine);
        webView = (WebView)systemWebViewEngine.getView();
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // MyWebViewClient extends Cordova's client; of its overrides only onReceivedError calls
        // through to the superclass, the others replace its behaviour.
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Only TEST mode inflates the cast menu and wires the route button; the session listener calls
     * invalidateOptionsMenu, which runs this again, and returning true keeps the menu shown even
     * when it is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        Log.d("lifecylce","onCreateOptionsMenu");
        if(application.getPlayMode() == BaseApplication.PLAY_MODE.TEST)
        {
            getMenuInflater().inflate(R.menu.expanded_controller, menu);
            CastButtonFactory
                    .setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
            mQueueMenuItem = menu.findItem(R.id.action_show_queue);
        }

        return true;
    }

    /**
     * Home finishes with a slide-down transition; the queue item opens FragmentActivity_ with
     * streaming set to true and a slide-up animation on Jelly Bean and later. It returns true for
     * every item, so none reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(application.getPlayMode() == BaseApplication.PLAY_MODE.TEST) {
            if (item.getItemId() == android.R.id.home) {
                ActivityCompat.finishAfterTransition(this);
                overridePendingTransition(R.anim.fragment_anim_down_in, R.anim.fragment_anim_down_out);
            } else if (item.getItemId() == R.id.action_show_queue) {
                Intent intent = new Intent(Main.this, FragmentActivity_.class);
                intent.putExtra("streaming",true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ActivityCompat.startActivity(Main.this, intent,
                            ActivityOptions.makeCustomAnimation(Main.this
                                    , R.anim.fragment_anim_up_in, R.anim.fragment_anim_up_out).toBundle());
                } else {
                    ActivityCompat.startActivity(Main.this, intent, null);
                }
            }
        }
        return true;
    }

    /**
     * In TEST mode this adds the session listener, picks up any current session and, when one is
     * connected, fills the mini controller either from the queue's current item or from the
     * player's selected media; analytics session tracking starts after super.onResume.
     */
    @Override
    protected void onResume()
    {
        if(application.getPlayMode() == BaseApplication.PLAY_MODE.TEST)
        {
            Log.e("beomTag","what2 "+application.getPlayMode());
            mCastContext.getSessionManager().addSessionManagerListener(
                    mSessionManagerListener, CastSession.class);
            // Fetched only when null, so a session that is still held but disconnected stays and
            // leads to the hidden branch below.
            if (mCastSession == null)
            {
                mCastSession = CastContext.getSharedInstance(this).getSessionManager()
                        .getCurrentCastSession();
            }
            if (mCastSession != null && mCastSession.isConnected())
            {
                QueueDataProvider provider = QueueDataProvider.getInstance(getApplicationContext());
                // The queue path needs an attached, non-empty queue with a current item; the
                // progress maximum comes from the remote stream duration in milliseconds, cast
                // from long to int.
                if(!provider.isQueueDetached() && provider.getCount()>0 && provider.getCurrentItem() !=null )
                {
                    ((TextView) mFragmentView.findViewById(R.id.miniMainTitle)).setText(provider.getCurrentItem().getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE));
                    ((TextView) mFragmentView.findViewById(R.id.miniSubTitle)).setText(provider.getCurrentItem().getMedia().getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
                    ((ProgressBar) mFragmentView.findViewById(R.id.miniProgressbar)).setMax((int) mCastSession.getRemoteMediaClient().getStreamDuration());
                    // This reads the first image; an item queued without a thumbnail leaves none.
                    CastMiniController_.thumbnailUrl = provider.getCurrentItem().getMedia().getMetadata().getImages().isEmpty() ? null
                            : provider.getCurrentItem().getMedia().getMetadata().getImages().get(0).getUrl().toString();
                    mFragmentView.setVisibility(View.VISIBLE);
                }
                else
                {
                    // The controller's views are filled from the player's selected media here even
                    // though the controller is hidden at the end of this branch.
                    if (StreamingPlayerActivity_.mSelectedMedia != null)
                    {
                        Log.e("메인", "mSelectedmedia : " + StreamingPlayerActivity_.mSelectedMedia.toString());
                        CastMiniController_.setPlayImage((ImageView) mFragmentView.findViewById(R.id.miniThumbnail), StreamingPlayerActivity_.mSelectedMedia.getImage(0));
                        ((TextView) mFragmentView.findViewById(R.id.miniMainTitle)).setText(StreamingPlayerActivity_.mSelectedMedia.getTitle());
                        ((TextView) mFragmentView.findViewById(R.id.miniSubTitle)).setText(StreamingPlayerActivity_.mSelectedMedia.getSubTitle());
                        ((ProgressBar) mFragmentView.findViewById(R.id.miniProgressbar)).setMax(StreamingPlayerActivity_.mSelectedMedia.getDuration());
                    }
                    // The player's own mini controller is hidden as well, so neither controller
                    // stays visible.
                    if (StreamingPlayerActivity_.mFragmentView != null && StreamingPlayerActivity_.mFragmentView.getVisibility() == View.VISIBLE)
                    {
                        StreamingPlayerActivity_.mFragmentView.setVisibility(View.GONE);
                    }

                    mFragmentView.setVisibility(View.GONE);
                }

            } else
            {
                mFragmentView.setVisibility(View.GONE);
            }
        }
        else
        {
            Log.e("njwl","adaf");
        }


        // super.onResume runs after the cast setup, and the analytics session started here is
        // closed by endSession in onPause.
        super.onResume();
        IgawCommon.startSession(this);
    }

    @Override
    protected void onPause() {
        if(application.getPlayMode() == BaseApplication.PLAY_MODE.TEST)
        {
            Log.e("abc", "8");
            // Removes the instance added in onResume so no session callbacks arrive while paused;
            // mCastSession keeps its last value.
            mCastContext.getSessionManager().removeSessionManagerListener(
                    mSessionManagerListener, CastSession.class);
        }
        super.onPause();
        IgawCommon.endSession();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Forwards every result to the Cordova bridge so plugins that started an activity receive its
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        ((CordovaInterfaceImpl) cordovaInterface).onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed()
    {
        // Back presses never reach super.onBackPressed; BackPressCloseHandler handles them alone.
        backPressCloseHandler.onBackPressed();
    }

    /**
     * Acts only in TEST mode and only when the intent has extras and its media bundle yields an
     * item.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if(application.getPlayMode() == BaseApplication.PLAY_MODE.TEST)
            if (intent.getExtras() != null)
            {
                item = MediaItem.fromBundle(intent.getBundleExtra("media"));

                if(item!=null)
                {
                    if (mCastSession == null || !mCastSession.isConnected())
                    {
                        mCastSession = CastContext.getSharedInstance(this).getSessionManager()
                                .getCurrentCastSession();
                    }

                    if (mCastSession != null && mCastSession.isConnected())
                    {
                        // The popup's buttons run playListener and addListener, both of which read
                        // the item field set above.
                        chromeCastPopup = new ChromeCastPopup(this.cordovaInterface.getActivity(), playListener, addListener);
                        chromeCastPopup.show();
                    }
                    else
                    {
                        // Defaults to true when the extra is absent; true also selects the
                        // slide-up animation below.
                        boolean isStreaming = intent.getBooleanExtra("isStreaming",true);

                        Intent startStreaming = new Intent(this.cordovaInterface.getActivity(), StreamingPlayerActivity_.class);
                        if(StreamingPlayerActivity_.mSelectedMedia != null)
                        {
                            // When the player's selected media has a getmMd5() matching the new
                            // item's, that media's bundle is sent; otherwise the new item's bundle
                            // is.
                            if(StreamingPlayerActivity_.mSelectedMedia.getmMd5()==item.getmMd5())
                            {
                                startStreaming.putExtra("media", StreamingPlayerActivity_.mSelectedMedia.toBundle());
                            }
                            else
                            {
                                startStreaming.putExtra("media", item.toBundle());
                            }
                        }
                        else
                        {
                            startStreaming.putExtra("media", item.toBundle());
                        }
                        startStreaming.putExtra("isStreaming",isStreaming);
                        startStreaming.putExtra("play",true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && isStreaming)
                        {
                            ActivityOptions options = ActivityOptions.makeCustomAnimation(cordovaInterface.getActivity(), R.anim.fragment_anim_up_in, R.anim.fragment_anim_up_out);
                            ActivityCompat.startActivity(this.cordovaInterface.getActivity(), startStreaming, options.toBundle());
                        }
                        else
                        {
                            ActivityCompat.startActivity(this.cordovaInterface.getActivity(), startStreaming, null);
                        }
                    }
                }
            }
    }


    /**
     * Keeps mCastSession in step with the session manager and rebuilds the options menu on start,
     * resume and end; the other callbacks do nothing.
     */
    private class MySessionManagerListener implements SessionManagerListener<CastSession>
    {

        @Override
        public void onSessionEnded(CastSession session, int error)
        {
            // Cleared only when the ended session is the tracked one, so an older session ending
            // cannot drop a newer one.
            if (session == mCastSession)
            {
                mCastSession = null;
            }
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended)
        {
            mCastSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId)
        {
            mCastSession = session;
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionEnding(CastSession session)
        {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error)
        {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId)
        {
        }

        @Override
        public void onSessionStarting(CastSession session)
        {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error)
        {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason)
        {
        }
    }

    @Override
    public void onDestroy()
    {
        // Cordova's destroy handling runs in every mode, as onCreate builds the web view in every mode.
        if(cordovaWebView!=null)
            cordovaWebView.handleDestroy();

        super.onDestroy();
        Log.d(TAG,"onDestroy");
    }

    /**
     * In TEST mode the cast context sees the key event first; the || short-circuits, so an event
     * it consumes never reaches the activity's normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event)
    {
        boolean ret = true;
        if(application.getPlayMode() == BaseApplication.PLAY_MODE.TEST)
        {
            Log.e("abc", "9");
            ret = mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(event)
                    || super.dispatchKeyEvent(event);
        }
        else
        {
            ret = super.dispatchKeyEvent(event);
        }
         return ret;
    }

    /**
     * The progress and fail views change only in TEST mode, read through
     * BaseApplication.instance(); the URL routing in shouldOverrideUrlLoading applies in every
     * mode.
     */
    private class MyWebViewClient extends SystemWebViewClient {
        public MyWebViewClient(SystemWebViewEngine engine) {
            super(engine);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if(BaseApplication.instance().getPlayMode() == BaseApplication.PLAY_MODE.TEST)
            {
                mFailButton.setVisibility(View.GONE);
                mFailText.setVisibility(View.GONE);
                mWebLoading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if(BaseApplication.instance().getPlayMode() == BaseApplication.PLAY_MODE.TEST) {
                // Each resource load copies the page progress, which getProgress reports from 0 to
                // 100, into the bar.
                mWebLoading.setProgress(view.getProgress());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            if(BaseApplication.instance().getPlayMode() == BaseApplication.PLAY_MODE.TEST)
                mWebLoading.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // A null URL or about:blank is swallowed, so nothing loads.
            if (url == null || url.equals("about:blank")) {
                return true;
            }

            // http and https pages load in the view when this returns false; store links, one
            // specific download host and .apk URLs go to url_scheme_intent, and one authentication
            // path is loaded directly. Every other scheme is handed to url_scheme_intent.
            if (url.startsWith("http://") || url.startsWith("https://"))
            {
                if (url.contains("http://market.android.com")
                        || url.contains("http://m.ahnlab.com/kr/site/download")
                        || url.endsWith(".apk"))
                {
                    return url_scheme_intent(view, url);
                }
                else if (url.contains("http://event12.pointpark.com/PoPa/commonAuth/"))
                {
                    // Loads the URL through view.loadUrl itself and reports it handled.
                    view.loadUrl(url);
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return url_scheme_intent(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Tests view.getUrl(), the view's current URL, not failingUrl; only when it contains
            // filecast is the page hidden and the fail views shown.
            if(BaseApplication.instance().getPlayMode() == BaseApplication.PLAY_MODE.TEST && view.getUrl().contains("filecast"))
            {
                view.setVisibility(View.GONE);
                mFailText.setVisibility(View.VISIBLE);
                mFailButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The engine's WebView, assigned in onCreate.
     */
    private WebView webView;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults)
    {
        // In each case a denied result, or an empty one from a cancelled request, shows a toast; a
        // granted phone-state or accounts result shows nothing, while a granted storage result
        // shows a toast.
        switch (requestCode)
        {

            case FILECAST_PERMISSION_READ_PHONE_STATE:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                }
                else
                {
                    Toast.makeText(this, "디바이스 식별불가로 이벤트 정보 및 혜택에 제한될 수 있습니다.\n[설정]->[앱]->[파일캐스트]->[권한]에서 허용이 가능합니다.", Toast.LENGTH_LONG).show();
                }
                return;
            }

            case FILECAST_PERMISSION_GET_ACCOUNTS:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                }
                else
                {
                    Toast.makeText(this, "디바이스 식별불가로 이벤트 정보 및 혜택에 제한될 수 있습니다.\n[설정]->[앱]->[파일캐스트]->[권한]에서 허용이 가능합니다.", Toast.LENGTH_LONG).show();
                }
                return;
            }

            case FILECAST_PERMISSION_EXTERNAL_STORAGE:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(this, "다운로드 기능 사용을 설정하였습니다.\n다운로드를 다시 시도해보세요.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(this, "다운로드 기능을 사용할 수 없습니다.\n[설정]->[앱]->[파일캐스트]->[권한]에서 허용이 가능합니다.", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * The annotation processor makes this run on the UI thread; it requests the same two
     * permissions as onCreate, but only when SDK_INT equals M exactly.
     */
    @UiThread
    void setPermission()
    {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_DENIED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE))
                {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, FILECAST_PERMISSION_READ_PHONE_STATE);
                }
                else
                {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, FILECAST_PERMISSION_READ_PHONE_STATE);
                }
            }

            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS)
                    == PackageManager.PERMISSION_DENIED)
            {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS))
                {
                    requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS},FILECAST_PERMISSION_GET_ACCOUNTS);
                }
                else
                {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS},FILECAST_PERMISSION_GET_ACCOUNTS);
                }

            }

        }
    }

    /**
     * Starts the player for the item from the last onNewIntent and then closes the popup.
     */
    private View.OnClickListener playListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Main.this.startStreamingActivity(item);
            chromeCastPopup.dismiss();
        }
    };

    /**
     * Builds buffered MediaInfo from the item's title, subtitle, first image and duration and
     * passes it to the queue popup, then closes the popup.
     */
    private View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            // For local media setUrl replaces the shared item's URL with the local file server's,
            // built from subtitle and title, so later uses of item see that URL.
            if(item.getLocalMedia())
            {
                item.setUrl(LocalServer.getLocalFileServer(cordovaInterface.getActivity(),item.getSubTitle(),item.getTitle()));
            }

            MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, item.getSubTitle());
            movieMetadata.putString(MediaMetadata.KEY_TITLE, item.getTitle());
            if (item.getImage(0) != null)
            {
                movieMetadata.addImage(new WebImage(Uri.parse(item.getImage(0))));
                movieMetadata.addImage(new WebImage(Uri.parse(item.getImage(0))));
            }

            // The content type is fixed to video/mp4 and the stream type to buffered whatever the
            // item holds.
            MediaInfo mediaInfo = new MediaInfo.Builder(item.getUrl())
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/mp4")
                    .setMetadata(movieMetadata)
                    .setStreamDuration(item.getDuration())
                    .build();

            Utils.showQueuePopup(getApplicationContext(), mediaInfo, false);
            chromeCastPopup.dismiss();
        }
    };

    /**
     * Launches StreamingPlayerActivity_ through the bridge's activity with the item's bundle and
     * play set to true.
     */
    public void startStreamingActivity(MediaItem item)
    {
        Intent intent = new Intent(this.cordovaInterface.getActivity(), StreamingPlayerActivity_.class);
        intent.putExtra("media", item.toBundle());
        // isStreaming is the opposite of getLocalMedia(), and the slide-up animation is used only
        // for non-local media.
        intent.putExtra("isStreaming", !item.getLocalMedia());
        intent.putExtra("play",true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && item.getLocalMedia() == false)
        {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(cordovaInterface.getActivity(), R.anim.fragment_anim_up_in, R.anim.fragment_anim_up_out);
            ActivityCompat.startActivity(this.cordovaInterface.getActivity(), intent, options.toBundle());
        }
        else
        {
            ActivityCompat.startActivity(this.cordovaInterface.getActivity(), intent, null);
        }
    }

    /**
     * Returns true when the URL was handed off or swallowed, and false to let the WebView try it.
     * False only comes from a bad intent URI, a missing or unresolvable intent data URL, a failed
     * mailto or tel launch, or a failed tstore URL.
     */
    private boolean url_scheme_intent(WebView view, String url){

        //[2]scheme이 http/https 가 아닌 경우 intent 처리를 한다.
        if (url.startsWith("intent")) {
            Intent intent;
            try {
                // intent: URIs are parsed into a full Intent; a malformed one returns false so the
                // web view tries the URL itself.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                return false;
            }

            //[1] market 주소가 있는 경우는 실행한다. 미설치시 market 실행 용.
            if (getPackageManager().resolveActivity(intent, 0) == null) {

                // When no activity resolves the intent and it names a package, a market search for
                // that package name opens instead.
                String packagename = intent.getPackage();
                if (packagename != null) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packagename));
                    startActivity(i);
                    return true;
                }
            }

            // - market으로 이동하지 않은 경우 intent의 data 주소를 실행한다.
            if (intent.getDataString() == null) return false;
            // Opens the intent's data URL with a fresh ACTION_VIEW intent rather than the parsed
            // intent, so its own action, extras and component are not used.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getDataString()));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                return false;
            }
        } else if (url.startsWith("mailto:")) {    //[2] if(E-mail 주소인 경우 email 송신 폼을 실행한다.

            Intent intent = null;
            try {
                // ACTION_SENDTO with the mailto URI opens a compose screen; any launch failure
                // returns false.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                //android.content.ActivityNotFoundException 오류 처리 (무슨 메일 프로그램이 실행 해야 할 지 모르는 경우 발생)
                return false;
            }

        } else if (url.startsWith("tel:")) {    //[3] tel 로 시작하는 경우

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception ex) {
                return false;
            }
        } else {
            //[4]그외의 경우 (예외처리)

            try {
                // Any other scheme is opened with ACTION_VIEW; a launch failure returns false only
                // for URLs containing the scheme string tested in the catch, and other failures
                // still count as handled.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                if (url.contains("tstore://")) {
                    return false;
                }
            }
        }

        // Reached after any successful handoff and after a swallowed failure in the last branch.
        return true;
    }

}
