/*
 * Static helpers for an Android Cast app: screen and system-bar sizes in pixels, orientation and
 * network checks, dialogs and toasts, the storage permission, time formatting and parsing, and
 * Cast queue building. showQueuePopup builds an autoplaying queue item with a preload time and
 * inserts or appends it on the connected receiver. rebuildQueue and rebuildQueueAndAppend copy
 * each item through rebuildQueueItem so every copy loses its item id. The class keeps no state
 * beyond constants, and the private constructor blocks instantiation.
 */
package com.calrerix.filecast11.media.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.calrerix.filecast11.R;
import com.calrerix.filecast11.cast.queue.QueueDataProvider;

import java.util.ArrayList;
import java.util.List;

public class Utils {
    private static final String TAG = "Utils";
    /**
     * Seconds passed to setPreloadTime for each item that showQueuePopup builds, so the receiver
     * can begin loading that item this long before the current one ends.
     */
    private static final int PRELOAD_TIME_S = 20;

    private Utils() {
        // Util class
    }

    /**
     * Returns the size as if the device were held in portrait, so a 1920x1080 landscape display
     * yields (1080, 1920). On API 17 and up the real size, which includes the system bars,
     * replaces the smaller app-window size.
     */
    public static Point getDisplaySize(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        int width = 0;
        int height = 0;
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = display.getWidth();
            height = display.getHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // includes window decorations (statusbar bar/menu bar)
                Point realSize = new Point();
                display.getRealSize(realSize);
                width = realSize.x;
                height = realSize.y;
            }


        } else {
            // Swapping the axes here keeps the result portrait-shaped whatever the current
            // rotation.
            width = display.getHeight();
            height = display.getWidth();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // includes window decorations (statusbar bar/menu bar)
                Point realSize = new Point();
                display.getRealSize(realSize);
                width = realSize.y;
                height = realSize.x;
            }

        }

        return new Point(width, height);
    }


    /**
     * 실행 중인 Activity가 등록된 Activity인지 확인합니다.
     *
     * @param _cls 확인하고자 하는 Activity 클래스 이름
     * @return true: at the forefront, false: not at the forefront
     */
    public static boolean isForegroundActivity(Context context, String _cls) {
        // The early return matters because contains("") would match any activity name.
        if (_cls == null || _cls.isEmpty())
            return false;
        ActivityManager mAmgr = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        // Only the top task is requested, and get(0) assumes the list has at least one entry. On
        // newer platforms this call reports only the caller's own tasks.
        RunningTaskInfo taskInfo = mAmgr.getRunningTasks(1).get(0);
        ComponentName topActivity = taskInfo.topActivity;
        Log.d(TAG, "isForegroundActivity:" + topActivity.getClassName());
        // The test is a substring match on the fully qualified class name, so "MainActivity" also
        // matches a class named "MainActivityExtra".
        return topActivity.getClassName().toString().contains(_cls);
    }

    /**
     * @return 0 on xlarge screens or if the status bar height is unknown
     */
    public static int getStatusBarHeight(Context context) {
        // Masks screenLayout down to its size bits so it can be compared with the XLARGE constant.
        int screenSizeType = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        if (screenSizeType != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // Looks up the platform's own dimen resource. An id of 0 means it was not found, and
            // the method then falls through to 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    /**
     * Derives the bar size from the gap between the real display size and the app-window size.
     * Example: window 1080x1794 and real 1080x1920 give equal widths, so the result is 1920-1794 =
     * 126. Width is compared first, which catches a side-mounted bar in landscape. The result is 0
     * below API 17 or when both sizes match.
     */
    public static int getNavigationBarHeight(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        int navigationBarHeight = 0;

        int width = display.getWidth();
        int height = display.getHeight();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point realSize = new Point();
            display.getRealSize(realSize);
            if (width != realSize.x) {
                navigationBarHeight = Math.abs(width - realSize.x);
            } else if (height != realSize.y) {
                navigationBarHeight = Math.abs(height - realSize.y);
            }
        }

        return navigationBarHeight;
    }


    /**
     * Square or undefined orientations count as not portrait.
     */
    public static boolean isOrientationPortrait(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The OK button only cancels the dialog and triggers no other action.
     */
    public static void showErrorDialog(Context context, String errorString) {
        new AlertDialog.Builder(context).setTitle(R.string.error)
                .setMessage(errorString)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .create().show();
    }


    /**
     * Check the type of the active network connection
     *
     * @return 1 for Wifi, 2 for mobile, 0 otherwise or if there is no active network
     */
    public static int isOnline(Activity activity) {
        // Any exception returns 0, including the NullPointerException raised when
        // getActiveNetworkInfo returns null because there is no active network.
        try {
            ConnectivityManager connManager =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI)
                return 1;
            else if (connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
        } catch (Exception e) {
            return 0;
        }

        return 0;
    }

    /**
     * True when the app may write to storage. Otherwise asks for the permission with requestCode,
     * which the activity's onRequestPermissionsResult answers, and returns false.
     */
    public static boolean checkDownloadPermission(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /**
     * Returns null when the package lookup fails, because the exception is swallowed, so callers
     * must handle null.
     */
    public static String getAppVersionName(Context context) {
        String version = null;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
        }

        return version;
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG).show();
    }


    /**
     * Truncates to whole seconds and then splits them. Example: 3,725,400 ms gives 3725 s, which
     * is 1 hour with 125 s left, so 2 minutes and 5 seconds, giving "1:02:05". Without a full hour
     * only minutes and seconds are shown, so 59,999 ms gives "0:59".
     */
    public static String formatMillis(int millisec) {


        int cntSec = millisec / 1000;
        int hour = cntSec / 3600;
        int hour_surplus = cntSec % (3600);
        int minute = hour_surplus / 60;
        int second = hour_surplus % 60;

        String result;
        if (hour > 0)
            result = String.format("%d:%02d:%02d", hour, minute, second);
        else
            result = String.format("%d:%02d", minute, second);


        return result;
    }


    /**
     * The pixel value is scaled by the screen density and truncated toward zero: 3 dp at density
     * 1.75 is 5.25, which returns 5.
     */
    static public int dpToPixel(int intDp, Context context) {

        Resources resources = context.getResources();

        float dp = intDp;
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());

        return (int) px;
    }

    /**
     * Parses "h:mm:ss" into seconds, so "1:02:05" gives 3600 + 120 + 5 = 3725. Any other part
     * count, such as "2:05", returns 0. A non-numeric part throws NumberFormatException.
     */
    static public int intDuration(String duration) {
        int dur = 0;

        String[] strDurations = duration.split(":");

        if (strDurations.length == 3)
            dur = Integer.parseInt(strDurations[0]) * 3600 + Integer.parseInt(strDurations[1]) * 60 + Integer.parseInt(strDurations[2]);

        return dur;
    }

    /**
     * Without a connected session or a remote media client it only logs a warning and returns, so
     * nothing is queued.
     */
    public static void showQueuePopup(Context context, MediaInfo mediaInfo, boolean isCurrentPlaying) {
        CastSession castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        if (castSession == null || !castSession.isConnected()) {
            Log.w(TAG, "showQueuePopup(): not connected to a cast device");
            return;
        }
        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            Log.w(TAG, "showQueuePopup(): null RemoteMediaClient");
            return;
        }
        QueueDataProvider queueDataProvider = QueueDataProvider.getInstance(context);

        // Autoplay lets the receiver move to this item on its own when playback reaches it.
        MediaQueueItem newItem = new MediaQueueItem.Builder(mediaInfo)
                .setAutoplay(true)
                .setPreloadTime(PRELOAD_TIME_S).build();

        if (isCurrentPlaying) {
            // Inserts the new item before the item id that QueueDataProvider reports as current,
            // and starts playing it at once.
            remoteMediaClient.queueInsertAndPlayItem(newItem, queueDataProvider.getCurrentItemId(), null);
        } else {
            // When nothing is playing, the item goes to the end of the queue and the user is told
            // by a short toast.
            remoteMediaClient.queueAppendItem(newItem, null);

            Toast toast;
            if (mediaInfo.getMetadata() == null)
                toast = Toast.makeText(context, context.getString(R.string.queue_item_added_to_queue), Toast.LENGTH_SHORT);
            else {
                // The metadata's subtitle field supplies the name shown in the toast.
                String addedText = mediaInfo.getMetadata().getString(MediaMetadata.KEY_SUBTITLE) + "\n크롬캐스트 재생 목록에 추가 되었습니다.";
                toast = Toast.makeText(context, addedText, Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }

    /**
     * Rebuild the MediaQueueItem[] -- this code will clear the itemId of all MediaQueueItems
     *
     * @param itemArray the item list used to build the new MediaQueueItems
     * @return A MediaQueueItems array with cleared itemIds, or null if the list is null or empty
     */
    public static MediaQueueItem[] rebuildQueue(List<MediaQueueItem> itemArray) {
        // Null or empty input gives null rather than an empty array, so callers must check for it.
        if (itemArray == null || itemArray.isEmpty()) {
            return null;
        }

        MediaQueueItem[] rebuildQueue = new MediaQueueItem[itemArray.size()];
        // Items are copied in order, so index i of the result matches index i of the list.
        for (int i = 0; i < itemArray.size(); i++) {
            MediaQueueItem item = itemArray.get(i);
            MediaQueueItem queueItem = rebuildQueueItem(item);
            rebuildQueue[i] = queueItem;
        }

        return rebuildQueue;
    }


    /**
     * Rebuild the MediaQueueItem[], and append one more item -- this code will clear the itemId of all rebuilt MediaQueueItems
     *
     * @param itemArray the item list used to build the new MediaQueueItems
     * @return A MediaQueueItems array with cleared itemIds and a new item
     */
    public static MediaQueueItem[] rebuildQueueAndAppend(List<MediaQueueItem> itemArray, MediaQueueItem newItem) {
        if (itemArray == null || itemArray.isEmpty()) {
            // With no existing items the result holds only newItem, which is not rebuilt and so
            // keeps any item id it already has.
            return new MediaQueueItem[]{newItem};
        }

        MediaQueueItem[] rebuildQueue = new MediaQueueItem[itemArray.size() + 1];
        for (int i = 0; i < itemArray.size(); i++) {
            MediaQueueItem item = itemArray.get(i);
            MediaQueueItem queueItem = rebuildQueueItem(item);
            rebuildQueue[i] = queueItem;
        }
        // newItem goes in the final slot unchanged; only the copied items have their ids cleared.
        rebuildQueue[itemArray.size()] = newItem;

        return rebuildQueue;
    }

    /**
     * Rebuild one MediaQueueItem -- this code will clear its itemId
     *
     * @param item the item used to creat a new MediaQueueItems
     * @return A MediaQueueItems with a cleared itemId
     */
    public static MediaQueueItem rebuildQueueItem(MediaQueueItem item) {
        // The builder copies the item's fields, and clearItemId drops the id so the copy can be
        // loaded as a new queue entry.
        MediaQueueItem newItem = new MediaQueueItem.Builder(item)
                .clearItemId()
                .build();
        return newItem;
    }


    static public boolean useList(List<String> arr, String item) {

        // Membership is tested with equals; a null list throws NullPointerException.
        return arr.contains(item);
    }
}
