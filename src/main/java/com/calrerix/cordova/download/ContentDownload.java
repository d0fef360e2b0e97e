/*
 * A Cordova plugin that takes download requests from the web layer. It checks each request's URI,
 * target folder and network, asks the user to confirm in dialogs, then adds the file to a shared
 * list adapter, saves a row to the local database and starts its download thread. For a download,
 * execute runs CheckHeaderDownload, which parses the checksum and size from the URI and rejects
 * duplicates, then CheckisFile for a file already on disk, then CheckNetwork, Startalert and
 * DownloadStart, each dialog's confirm button calling the next step. The pending request lives in
 * the download field across these steps, and listviewUI clears it, so one request is handled at a
 * time and in this order. The adapters, dialog, activity and parsed credentials are static, shared
 * by every instance and released by removeClass.
 */
package com.calrerix.cordova.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.igaworks.adbrix.IgawAdbrix;
import com.calrerix.filecast11.R;
import com.calrerix.filecast11.adapter.DownlistAdapter;
import com.calrerix.filecast11.adapter.FilehamAdapter;
import com.calrerix.filecast11.db.module.mRealm;
import com.calrerix.filecast11.db.object.ObjDownList;
import com.calrerix.filecast11.db.object.ObjPath;
import com.calrerix.filecast11.dialog.CustomDialog;
import com.calrerix.filecast11.media.util.Utils;

import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class ContentDownload extends CordovaPlugin {
    public static final int Thread_limit = 3;
    /**
     * Cap on rows in the download list; both DownloadStart variants stop adding once the adapter's
     * m_list reaches 100 entries.
     */
    private static final int LIST_LIMITEDCOUNT = 100;
    /**
     * The three media flags are static and overwritten from the arguments on every action, so they
     * always hold the values of the latest call.
     */
    public static boolean book_flag = false;
    public static boolean music_flag = false;
    public static boolean image_flag = false;
    /**
     * Category codes as strings; the category argument of a request is stored as given, and
     * CATEGORY_ALL is what the archive helper is loaded with.
     */
    public static final String CATEGORY_ALL = "0";
    public static final String CATEGORY_MOVIE = "1";
    public static final String CATEGORY_BROAD = "2";
    public static final String CATEGORY_ANI = "3";
    public static final String CATEGORY_BOOK = "4";
    public static final String CATEGORY_GAME = "5";
    public static final String CATEGORY_UTIL = "6";
    public static final String CATEGORY_MUSIC = "7";
    public static final String CATEGORY_EDU = "8";
    public static final String CATEGORY_IMAGE = "9";
    public static final String CATEGORY_ADULT = "11";
    public static final String CATEGORY_ELSE = "21";
    public static final int IO_BUFFER_SIZE = 8 * 1024;
    public static final String TAG = "ContentDownloadTag";
    private final String MP4 = ".mp4";

    /**
     * Shared download list adapter, built lazily by execute, getDownloadList, listviewUI or
     * DownloadStart and reset to null by removeClass.
     */
    public static DownlistAdapter mDownlist_Adapter;
    public static ListView Downlistview;
    /**
     * Account values cut out of the request URI by CheckHeaderDownload, between "id=" and "&pw="
     * and between "&pw=" and "&sn=".
     */
    public static String main_UserId = "";
    public static String main_AuthWord = "";
    /**
     * Account values taken straight from the arguments of the listview and fileham actions.
     */
    public static String list_UserId = "";
    public static String list_AuthWord = "";

    public static boolean ListFlag = false;

    public static final List<String> audioExtList = Arrays.asList(".m4a", ".aac",
            ".flac", "mp3", ".ogg", ".wav", ".ota", ".mid", ".xmf", ".mxmf", ".rtttl", ".rtx", ".imy");
    public static final List<String> videoExtList = Arrays.asList(".3gp", ".mp4", ".ts", ".webm", ".mkv");
    public static final List<String> imageExtList = Arrays.asList(".jpg", ".gif", ".png", ".bmp", ".webp");

    /**
     * Refreshed from cordova.getActivity() at the start of each execute call, and cleared by
     * removeClass after the activity is finished.
     */
    private static Activity activity;

    /**
     * Last dialog built by listviewUI or filehamviewUI; the close listener dismisses whichever one
     * this holds.
     */
    public static CustomDialog mCustomDialog;
    public static DownloadFileham downloadfileham;



    /**
     * Rows read from the database by getDownloadList, rebuilt on each call.
     */
    private ArrayList<ObjDownList> downList;

    /**
     * Request in progress between the dialog steps; CheckHeaderDownload fills its checksum and
     * size, CheckisFile its current size, and listviewUI sets it back to null.
     */
    private DownloadObject download;

    private View DownView;

    public static int id_downlist = R.id.listview;
    public static int layout_downlist = R.layout.alertview;

    /**
     * Request code handed to the permission check before any action runs.
     */
    private static final int FILECAST_PERMISSION_EXTERNAL_STORAGE = 1003;

    private static final String ACTION_DOWNLOAD = "download";
    private final String ACTION_BUNDLE = "bundle";
    private final String ACTION_LISTVIEW = "listview";
    private final String ACTION_FILEHAM = "fileham";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        PluginResult.Status status = PluginResult.Status.OK;
        try {
            // Reports a retention event for each call, whatever the action.
            IgawAdbrix.retention("loginDownload");
            
            // Must be set before anything else, as every dialog, toast and database call below
            // goes through this activity.
            activity = this.cordova.getActivity();
            // Parameter 1. strData
            mUri = args.getString(0);

            Log.e("uri check start", "");
            Log.e("uri check : \n", args.getString(0));

            // Turns "&csz=" into "&sz=" so the size parsers, which only look for "&sz=", pick up
            // the override size.
            if (mUri.contains("&csz=")) {
                mUri = mUri.replace("&csz=", "&sz=");
            }

            // Without the storage permission no action runs; returning false makes Cordova answer
            // the call as an invalid action.
            if (!Utils.checkDownloadPermission(activity, FILECAST_PERMISSION_EXTERNAL_STORAGE)) {
                return false;
            }
            Log.e("확인", "checkDownloadPermission");

            if (action.equals(ACTION_DOWNLOAD)) {
                Log.e("확인", "action download clicked");
                // The list adapter and archive helper must exist before CheckHeaderDownload, which
                // calls checkMd5 on both to spot duplicates.
                if (mDownlist_Adapter == null) {
                    Log.e("확인", "action download mDownlist_Adapter null");
                    this.getDownloadList();
                } else {
                    Log.e("확인", "action download mDownlist_Adapter not null");
                }
                if (downloadfileham == null) {
                    downloadfileham = new DownloadFileham(activity);
                    downloadfileham.getFilehamList(CATEGORY_ALL);
                }


                // Arguments for download are: 0 URI, 1 name, 2 category, 3 to 5 the book, music
                // and image flags, 6 the extension.
                download = new DownloadObject();
                String mainfilePath = checkpath() + "/";
                download.setFilePath(mainfilePath);

                String mainfileName = args.getString(1);
                // For example, name "movie" with extension "mkv" becomes "movie.mkv"; an empty
                // extension gives "movie.mp4".
                mainfileName = filenameCheck(mainfileName, args.getString(6));
                download.setFilename(mainfileName);
                download.setCategory(args.getString(2));
                book_flag = args.getBoolean(3);
                music_flag = args.getBoolean(4);
                image_flag = args.getBoolean(5);

                // CheckHeaderDownload fills the size and checksum that CheckisFile compares
                // against, so it has to run first; CheckisFile returns false when it opens its own
                // dialog, and those buttons call CheckNetwork themselves.
                if (CheckHeaderDownload(mUri, 1)) {
                    if (CheckisFile(mUri, mainfileName, callbackContext)) {
                        CheckNetwork(mUri, mainfileName, callbackContext);
                    }
                }
                // Returns here, so this action sends no result through callbackContext; the shared
                // send below is reached only by the other actions.
                return true;
            } else if (action.equals(ACTION_BUNDLE)) {
                Log.e("확인", "action bundle clicked");
                // Index 0 holds an array of URIs, index 1 names and index 6 extensions, one per
                // URI; a single URI takes the same dialog path as the download action.
                int downcount = args.getJSONArray(0).length();

                ArrayList<DownloadObject> downBundleList = new ArrayList<>();

                if (mDownlist_Adapter == null) {
                    this.getDownloadList();
                }
                if (downloadfileham == null) {
                    downloadfileham = new DownloadFileham(activity);
                    downloadfileham.getFilehamList(CATEGORY_ALL);
                }


                book_flag = args.getBoolean(3);
                music_flag = args.getBoolean(4);
                image_flag = args.getBoolean(5);
                String mainfilePath = checkpath() + "/";
                if(downcount==1) {
                    download = new DownloadObject();
                    download.setFilePath(mainfilePath);

                    String mainfileName = args.getString(1);
                    mainfileName = filenameCheck(mainfileName, args.getString(6));
                    download.setFilename(mainfileName);
                    download.setCategory(args.getString(2));
                    book_flag = args.getBoolean(3);
                    music_flag = args.getBoolean(4);
                    image_flag = args.getBoolean(5);

                    String oneUri = args.getJSONArray(0).getString(0);
                    if (oneUri.contains("&csz=")) {
                        oneUri = oneUri.replace("&csz=", "&sz=");
                    }
                    if (CheckHeaderDownload(oneUri, 1)) {
                        if (CheckisFile(oneUri, mainfileName, callbackContext)) {
                            CheckNetwork(oneUri, mainfileName, callbackContext);
                        }
                    }
                }
                else {
                    // Each URI gets its own DownloadObject; only those that pass both checks go
                    // into downBundleList, and the last one stays in the download field.
                    for (int i = 0; i < downcount; i++) {
                        String urlstr = args.getJSONArray(0).getString(i);
                        if (urlstr.contains("&csz=")) {
                            urlstr = urlstr.replace("&csz=", "&sz=");
                        }

                        download = new DownloadObject();
                        download.setFilePath(mainfilePath);
                        String filen = args.getJSONArray(1).getString(i);
                        filen = filenameCheck(filen, args.getJSONArray(6).getString(i));
                        download.setFilename(filen);   //  파일이름
                        int overlapCount = 0;

                        // Counts earlier accepted names that contain this one. Three "a.mp4" give
                        // "a.mp4", "(1)a.mp4", then "(2)a.mp4", since both earlier names contain
                        // "a.mp4".
                        if (downBundleList.size() > 0) {
                            for (int overi = 0; overi < downBundleList.size(); overi++) {
                                if (downBundleList.get(overi).getFilename().contains(filen)) {
                                    overlapCount += 1;
                                }
                            }
                        }
                        if (overlapCount != 0) {
                            filen = "(" + overlapCount + ")" + filen;
                            download.setFilename(filen);   //  파일이름
                        }

                        Log.e("overlap Check", "overlapCount : " + overlapCount);
                        Log.e("overlap Check", "filename : " + filen);

                        download.setCategory(args.getString(2));
                        download.setUriString(urlstr);

                        // Passing downcount keeps duplicate checks to a toast when more than one
                        // file is sent, without opening the list or archive.
                        if (CheckHeaderDownload(download.getUriString(), downcount)) {
                            // The two-argument check only refuses an existing file; bundles offer
                            // no resume or redownload.
                            if (CheckisFile(download.getUriString(), filen)) {
                                downBundleList.add(download);
                            }

                        }
                    }
                    // Only runs when at least one file survived, which Startalert relies on when
                    // it reads the first entry.
                    if (downBundleList.size() > 0) {
                        CheckNetwork(downBundleList);
                    }
                }

            } else if (action.equals(ACTION_LISTVIEW)) {
                Log.e("확인", "action listview clicked");

                // Parameter 1. json[0]
                list_UserId = mUri;

                // Parameter 2. json[1]
                list_AuthWord = args.getString(1);

                book_flag = args.getBoolean(2);
                music_flag = args.getBoolean(3);
                image_flag = args.getBoolean(4);

                if (mDownlist_Adapter == null) {
                    Log.e("확인", "action listview mDownlist_Adapter null");
                    this.getDownloadList();
                } else {
                    Log.e("확인", "action listview mDownlist_Adapter not null");
                }

                if (downloadfileham == null) {
                    downloadfileham = new DownloadFileham(activity);
                    downloadfileham.getFilehamList(CATEGORY_ALL);
                }


                // Shows the list; download is null here unless a request is pending, in which case
                // listviewUI scrolls to it and clears it.
                listviewUI();
            } else if (action.equals(ACTION_FILEHAM)) {
                Log.e("확인", "action fileham clicked");

                // Parameter 1. json[0]
                list_UserId = mUri;

                // Parameter 2. json[1]
                list_AuthWord = args.getString(1);

                book_flag = args.getBoolean(2);
                music_flag = args.getBoolean(3);
                image_flag = args.getBoolean(4);
                if (mDownlist_Adapter == null) {
                    this.getDownloadList();
                }
                if (downloadfileham == null) {
                    downloadfileham = new DownloadFileham(activity);
                    downloadfileham.getFilehamList(CATEGORY_ALL);
                }
                downloadfileham.openFileham();
            } else {
                Log.e("확인", "action Invalid clicked");
                status = PluginResult.Status.INVALID_ACTION;
            }

            // Bundle, listview and fileham end here with OK; an unknown action sends
            // INVALID_ACTION.
            callbackContext.sendPluginResult(new PluginResult(status, ""));
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }catch (Exception e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
        return true;
    }

    /**
     * Drops all shared static state and finishes the activity, only while the activity is set and
     * not already finishing.
     */
    public static void removeClass() {
        if (activity != null && !activity.isFinishing()) {
            ContentDownload.Downlistview = null;
            ContentDownload.mDownlist_Adapter = null;
            DownloadFileham.mFileham_Adapter = null;
            ContentDownload.downloadfileham.finish();
            ContentDownload.downloadfileham = null;
            ContentDownload.mCustomDialog = null;
            activity.finish();
            activity = null;
        }
    }

    /**
     * Rebuilds the list adapter from the saved rows. For each row it measures the file on disk,
     * reads the expected size from its URI and adds an item with both sizes, the percentage and
     * the finished state.
     */
    private boolean getDownloadList() {
        Log.e("확인", "getDownloadList");
        if (ContentDownload.mDownlist_Adapter == null) {
            ContentDownload.mDownlist_Adapter = new DownlistAdapter(activity);
        }
        downList = new ArrayList<>();
        RealmResults objRes = mRealm.getInstance(activity.getApplicationContext()).findAll(ObjDownList.class);

        if (objRes.size() == 0 && objRes == null) {
            Log.e("확인", "getDownloadList objRes: " + "null");
        } else {
            for (int i = 0; i < objRes.size(); i++) {
                downList.add((ObjDownList) objRes.get(i));
            }

            Log.e("확인","getDownloadList objRes: " + objRes.toString());
        }

        if (downList != null || downList.size() != 0) {
            for (int i = 0; i < downList.size(); i++) {
                DownloadObject downdata = new DownloadObject();

                // The stored path already ends with a separator, as checkpath's callers append
                // "/", so path and name are joined directly.
                String path = downList.get(i).getFILEPATH() + downList.get(i).getFILENAME();
                File tmpF = new File(path);
                long currSize = 0;
                if (tmpF.exists() && tmpF != null) {
                    currSize = tmpF.length();
                } else {
                    // A finished row whose file is gone is removed from the database and not
                    // shown.
                    if (Integer.parseInt(downList.get(i).getFINISH_FLAG()) == 1) {
                        ObjDownList objRes2 = (ObjDownList) mRealm.getInstance(activity.getApplicationContext())
                                .findequalToFirst(ObjDownList.class, "MD5", downList.get(i).getMD5());
                        if (objRes2 != null) {
                            mRealm.getInstance(activity.getApplicationContext()).deleteFromModel(objRes2);
                        }
                        continue;
                    }
                }

                String uristr = downList.get(i).getURISTRING();
                long mdataSize = 0;


                int md5search = uristr.indexOf("&sn");
                if (md5search > -1) {
                    int szsearch = uristr.indexOf("&board_idx");
                    if (szsearch > -1) {
                        // The text after "&sn=" up to "&board_idx" is checksum_size;
                        // "...&sn=ab12_2048&board_idx=5" gives 2048.
                        mdataSize = Long.parseLong(uristr.substring(uristr.indexOf("&sn") + 4, uristr.indexOf("&board_idx")).split("\\_")[1]);
                        // A trailing "&sz=" overrides that size, and it is read to the end of the
                        // URI, so it has to come last: "&sz=4096" gives 4096; an empty value after
                        // "&sz=" keeps the earlier size.
                        if (uristr.contains("&sz=")) {
                            int temp1 = uristr.indexOf("&sz=");
                            int tmp2 = uristr.length() - temp1 - 4;
                            if (tmp2 > 0) {
                                int csz = uristr.indexOf("&sz=");
                                mdataSize = Long.parseLong(uristr.substring(csz + 4, uristr.length()));
                            }
                        }
                        downdata.setFilename(downList.get(i).getFILENAME());
                        downdata.setFilePath(downList.get(i).getFILEPATH());

                        downdata.setUriString(uristr);

                        downdata.setMd5(downList.get(i).getMD5());
                        downdata.setCategory(downList.get(i).getCATEGORY());

                        downdata.setDownfinish(Integer.parseInt(downList.get(i).getFINISH_FLAG()) == 1);
                        downdata.setLongdataSize(mdataSize);
                        downdata.setStrdataSize(strSize(mdataSize));

                        downdata.setLongcurrentSize(currSize);
                        downdata.setStrcurrentSize(strSize(currSize));

                        // 1024 of 4096 bytes gives 25. With a size of 0 the float division gives
                        // NaN or Infinity, which the cast turns into 0 or Integer.MAX_VALUE.
                        int percent = (int) (((float) currSize) / ((float) mdataSize) * 100);

                        downdata.setPercent(percent);
                        if (currSize == mdataSize) {
                            downdata.setDownfinish(true);
                        }
                    } else {
                        // Rows whose URI lacks the size fields are deleted from the database.
                        ObjDownList objRes2 = (ObjDownList) mRealm.getInstance(activity.getApplicationContext())
                                .findequalToFirst(ObjDownList.class, "MD5", downList.get(i).getMD5());
                        if (objRes2 != null) {
                            mRealm.getInstance(activity.getApplicationContext()).deleteFromModel(objRes2);
                        }
                    }
                } else {
                    ObjDownList objRes2 = (ObjDownList) mRealm.getInstance(activity.getApplicationContext())
                            .findequalToFirst(ObjDownList.class, "MD5", downList.get(i).getMD5());
                    if (objRes2 != null) {
                        mRealm.getInstance(activity.getApplicationContext()).deleteFromModel(objRes2);
                    }
                }
                ContentDownload.mDownlist_Adapter.addItem(downdata);
            }
        }

        return true;
    }

    /**
     * Parses the checksum, size and account values from a request URI into the download field and
     * the static account fields. It returns false only when the checksum is already in the
     * download list or the archive, and true otherwise, also when a marker is missing or parsing
     * throws.
     */
    public boolean CheckHeaderDownload(String getStrdata, int downcount) {
        try {
            int md5search = getStrdata.indexOf("&sn=");
            if (md5search > -1) {
                int szsearch = getStrdata.indexOf("&board_idx=");
                if (szsearch > -1) {
                    int pwv = getStrdata.indexOf("&pw=");
                    if (pwv > -1) {
                        int id = getStrdata.indexOf("id=");
                        if (id > -1) {
                            // With "id=u&pw=p&sn=ab12_2048&board_idx=5" this yields checksum
                            // "ab12" and size 2048, user "u" and auth "p".
                            String[] tmplist = getStrdata.substring(getStrdata.indexOf("&sn=") + 4, getStrdata.indexOf("&board_idx=")).split("\\_");  // metadata check, md5check start
                            long mdataSize = Long.parseLong(tmplist[1]);
                            if (getStrdata.contains("&sz=")) {
                                int temp = getStrdata.length() - getStrdata.indexOf("&sz=") - 4;
                                if (temp > 0) {
                                    int temp1 = getStrdata.indexOf("&sz=");
                                    mdataSize = Long.parseLong(getStrdata.substring(temp1 + 4, getStrdata.length()));
                                }
                            }
                            download.setLongdataSize(mdataSize);
                            download.setStrdataSize(strSize(mdataSize));

                            download.setMd5(tmplist[0]);

                            main_UserId = getStrdata.substring(getStrdata.indexOf("id=") + 3, getStrdata.indexOf("&pw="));
                            main_AuthWord = getStrdata.substring(getStrdata.indexOf("&pw=") + 4, getStrdata.indexOf("&sn="));

                            // checkMd5 returning false means the checksum is already present; the
                            // toast says the file is already in the download list.
                            if (!ContentDownload.mDownlist_Adapter.checkMd5(download.getMd5())) {
                                Toast.makeText(activity, download.getFilename() + "\n" + "이미 다운로드 리스트에 존재합니다.", Toast.LENGTH_SHORT).show();
                                // For a single request the list is opened and, as download now
                                // holds this checksum, scrolled to the existing entry.
                                if (downcount == 1) {
                                    listviewUI();
                                }
                                return false;
                            } else if (!DownloadFileham.mFileham_Adapter.checkMd5(download.getMd5())) {
                                Toast.makeText(activity, download.getFilename() + "\n" + "이미 다운로드 보관함에 존재합니다.", Toast.LENGTH_SHORT).show();
                                if (downcount == 1) {
                                    ContentDownload.downloadfileham.openFileham();
                                    ContentDownload.downloadfileham.moveFileList(DownloadFileham.mFileham_Adapter.getPosition(download.getMd5()));
                                }
                                return false;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return true;
    }


    /**
     * Returns the saved download folder, falling back to the public Downloads directory when none
     * is saved or the saved one is not a directory and cannot be created. Any fallback is saved,
     * so later calls read it directly.
     */
    public String checkpath() {
        String path = "";
        ObjPath savedpath = (ObjPath) mRealm.getInstance(activity.getApplicationContext()).findFirst(ObjPath.class);

        if (savedpath != null) {
            path = savedpath.getPath();
        } else {
            path = null;
        }
        if (path == null || path == "") {
            File mainfile1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            path = mainfile1.getPath();

            realmSetpath(path);
        } else {
            File f1 = new File(path);
            if (!f1.isDirectory() && !f1.mkdirs()) { //폴더가 없거나 폴더 생성 실패시
                File mainfile1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                path = mainfile1.getPath();

                realmSetpath(path);
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
            }

            f1 = null;
        }

        return path;
    }

    /**
     * Formats a byte count with one decimal. The value is divided by 1024 while it is at least
     * 999, and the number of divisions picks the unit.
     */
    @SuppressLint("DefaultLocale")
    public static String strSize(long temp) {
        int divi = 999;
        long gb = 1024;
        int flag = 0;
        double tempstr = temp;

        // 1536 becomes 1.5 after one division, giving "1.5KB"; 1000 also passes the 999 test and
        // gives "1.0KB". Four or more divisions fall to the default and print with "B".
        while (tempstr / divi >= 1) {
            tempstr = tempstr / gb;
            flag++;
        }

        String resultstr = "";

        switch (flag) {
            case 0:
                resultstr = String.format("%.1fB", tempstr);
                break;
            case 1:
                resultstr = String.format("%.1fKB", tempstr);
                break;
            case 2:
                resultstr = String.format("%.1fMB", tempstr);
                break;
            case 3:
                resultstr = String.format("%.1fGB", tempstr);
                break;
            default:
                resultstr = String.format("%.1fB", tempstr);
                break;
        }

        return resultstr;
    }

    //외부 메모리 용량이 충분한지 체크
    private boolean CheckSize(String paramString, String filename, CallbackContext callbackContext) {
        // Runs the existing-file check first; if that opened a dialog, no space check is done.
        if (!CheckisFile(paramString, filename, callbackContext)) {
            return false;
        }
        String stringsize = "";

        // Only the remaining bytes are needed: 4096 expected with 1024 on disk needs 3072. Equal
        // need and free space also counts as too little.
        long needsize = download.getLongdataSize() - download.getLongcurrentSize();
        long freeSpace = SDMemoryCheck.GetAvailableSize(download.getFilePath());
        download.setLongfreeSize(freeSpace);

        String mdataSize = strSize(needsize);
        String mfreeSize = strSize(freeSpace);

        download.setStrfreeSize(mfreeSize);

        // A free size of 0 adds a hint to check the download path to the dialog.
        if (freeSpace == 0) {
            stringsize += ("\n\n다운로드 경로를 확인해 주세요.\n" + "현재 경로:" + download.getFilePath());
        }

        if (needsize >= download.getLongfreeSize()) {
            AlertDialog.Builder mSimpleDig = new AlertDialog.Builder(activity);

            mSimpleDig.setMessage("현재 모바일 용량이 부족합니다.\n\n"
                    + "파일크기: " + mdataSize + "\n사용가능크기: " + mfreeSize + stringsize);
            mSimpleDig.setPositiveButton("확인", null);
            mSimpleDig.setTitle("파일캐스트 다운로드");
            mSimpleDig.setIcon(R.drawable.title_logo);
            mSimpleDig.show();

            return false;
        }

        return true;
    }


    // 기존의 파일이 있다면
    private boolean CheckisFile(final String strdata, final String filename, final CallbackContext callbackContext) {
        // Relies on the size set by CheckHeaderDownload; the file path is the folder, which ends
        // with "/", plus the name.
        String getpath = download.getFilePath();
        final String localFileName = getpath + filename;
        final File tmpFile = new File(localFileName);

        if (tmpFile.exists() && tmpFile != null) {
            long metadata = download.getLongdataSize();
            final long file_size = tmpFile.length();
            // Equal sizes mean the file is already complete, so only a notice is shown and nothing
            // is queued.
            if (metadata == file_size) {    //기존의 파일이 있음 이미 다운로드 되어있는 파일입니다.
                AlertDialog.Builder downDialog = new AlertDialog.Builder(activity);

                downDialog.setMessage("해당 파일이 이미 존재합니다.\n\n" + localFileName);
                downDialog.setCancelable(false);
                downDialog.setPositiveButton("확인", null);

                AlertDialog msg = downDialog.create();
                msg.setIcon(R.drawable.title_logo);
                msg.setTitle("파일캐스트 다운로드");
                msg.show();
            } else { //기존의 파일이 있지만 용량이 다른 파일일때
                AlertDialog.Builder mSimpleDig = new AlertDialog.Builder(activity);
                mSimpleDig.setMessage("같은 파일명이 존재 합니다.\n\n" + "삭제하고 다시 받겠습니까?\n\n이어서 받겠습니까?\n\n" + localFileName);
                mSimpleDig.setCancelable(false);

                // Redownload deletes the file and starts from zero; resume keeps it and starts
                // from its current length. Both then continue to CheckNetwork.
                mSimpleDig.setPositiveButton("다시받기", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tmpFile.delete();
                        download.setLongcurrentSize(0);
                        download.setStrcurrentSize(strSize(0));
                        CheckNetwork(strdata, filename, callbackContext);
                    }
                });

                mSimpleDig.setNeutralButton("이어받기", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download.setLongcurrentSize(file_size);
                        download.setStrcurrentSize(strSize(file_size));
                        CheckNetwork(strdata, filename, callbackContext);
                    }
                });

                mSimpleDig.setNegativeButton("취소", null);

                AlertDialog msg = mSimpleDig.create();
                msg.setIcon(R.drawable.title_logo);
                msg.setTitle("파일캐스트 다운로드");
                msg.show();
            }

            // Any existing file returns false, so the caller does not call CheckNetwork itself;
            // the dialog buttons decide whether to go on.
            return false;
        } else { //기존의 파일이 없다면 true.
            // No file means the download starts from zero bytes.
            download.setLongcurrentSize(0);
            download.setStrcurrentSize(strSize(0));
        }

        return true;
    }
    /**
     * Bundle version: any existing file with that name is refused with a toast, whatever its size.
     */
    private boolean CheckisFile(final String strdata, final String filename) {
        String getpath = download.getFilePath();
        String localFileName = getpath + filename;
        File tmpFile = new File(localFileName);

        if (tmpFile.exists() && tmpFile != null) {
            Toast.makeText(activity, "해당 파일이 이미 존재합니다.\n" + localFileName, Toast.LENGTH_SHORT).show();
            return false;
        } else { //기존의 파일이 없다면 true.
            download.setLongcurrentSize(0);
            download.setStrcurrentSize(strSize(0));
        }

        return true;
    }

    /**
     * Same defaulting as the two-argument version below, always adding ".mp4".
     */
    private String filenameCheck(String filename) {
        String resultstr = "";

        if (filename == "" || filename == null) {
            filename = "filecast_download";
        }
        if (filename.equals("") || filename.equals(null)) {
            filename = "filecast_download";
        }

        resultstr = stripPathSeparators(filename + MP4);

        return resultstr;
    }

    /**
     * Replaces '/', '\\' and the NUL character with '_', so "a/b.mp4" becomes "a_b.mp4" and the
     * file stays inside the download folder.
     */
    private static String stripPathSeparators(String name) {
        return name.replace('/', '_').replace('\\', '_').replace('\0', '_');
    }
    private String filenameCheck(String filename, String thumExt) {
        String resultstr = "";
        String ext = "";

        if (filename == "" || filename == null) {
            filename = "filecast_download";
        }
        if (filename.equals("") || filename.equals(null)) {
            filename = "filecast_download";
        }

        // With extension "mkv" and name "movie" the result is "movie.mkv"; an empty or null
        // extension falls back to ".mp4".
        if (thumExt != "" && thumExt != null && !thumExt.equals("") && !thumExt.equals(null)) {
            ext = filename + "." + thumExt;
        } else {
            ext = filename + MP4;
        }

        resultstr = stripPathSeparators(ext);

        return resultstr;
    }


    // 와이파이 연결확인.
    public void CheckNetwork(final String strdata, final String filename, final CallbackContext callbackContext) {
        // For the result of Utils.isOnline, 1 goes straight to the confirmation. 2 first asks
        // whether to use mobile data, as its message says. 0 tells that there is no connection.
        final int Onlineflag = Utils.isOnline(activity);
        // Any flag other than 0, 1 or 2 shows no dialog and ends the flow.
        AlertDialog.Builder mSimpleDig = new AlertDialog.Builder(activity);
        String Wifiinfo = "";

        switch (Onlineflag) {
            case 0:
                mSimpleDig.setMessage("현재 인터넷 연결되지 않았습니다." + "\n" + "인터넷 연결 상태를 확인해주세요.");
                mSimpleDig.setCancelable(false);
                mSimpleDig.setPositiveButton("확인", null);
                mSimpleDig.show();
                break;
            case 1:
                Startalert(strdata, filename, Onlineflag, callbackContext);
                break;
            case 2:
                if (Wifiinfo == "")
                    Wifiinfo = "무선랜(Wi-Fi)에 연결되지 않았습니다.\n" +
                            "가입하신 요금제에 따라 별도의 요금이 발생할 수 있습니다.\n" +
                            "이동통신망(3G/4G)으로 다운로드 하시겠습니까?";
                else
                    Wifiinfo += "\n" + "가입하신 요금제에 따라 별도의 요금이 발생할 수 있습니다.\n" +
                            "이동통신망(3G/4G)으로 다운로드 하시겠습니까?";

                mSimpleDig.setMessage(Wifiinfo)
                        .setCancelable(false)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        // Confirming mobile data passes the flag on, so the
                                        // download object records the network type.
                                        Startalert(strdata, filename, Onlineflag, callbackContext);
                                    }
                                })
                        .setNegativeButton("취소",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                });
                mSimpleDig.setIcon(R.drawable.title_logo);
                mSimpleDig.setTitle("이동통신망 사용 알림");
                mSimpleDig.show();
                break;
        }
    }
    /**
     * Bundle version of the same checks; the list is passed through to Startalert unchanged.
     */
    public void CheckNetwork(final ArrayList<DownloadObject> bundleList) {
        final int Onlineflag = Utils.isOnline(activity);
        AlertDialog.Builder mSimpleDig = new AlertDialog.Builder(activity);
        String Wifiinfo = "";

        switch (Onlineflag) {
            case 0:
                mSimpleDig.setMessage("현재 인터넷 연결되지 않았습니다." + "\n" + "인터넷 연결 상태를 확인해주세요.");
                mSimpleDig.setCancelable(false);
                mSimpleDig.setPositiveButton("확인", null);
                mSimpleDig.show();
                break;
            case 1:
                Startalert(bundleList, Onlineflag);
                break;
            case 2:
                if (Wifiinfo == "")
                    Wifiinfo = "무선랜(Wi-Fi)에 연결되지 않았습니다.\n" +
                            "가입하신 요금제에 따라 별도의 요금이 발생할 수 있습니다.\n" +
                            "이동통신망(3G/4G)으로 다운로드 하시겠습니까?";
                else
                    Wifiinfo += "\n" + "가입하신 요금제에 따라 별도의 요금이 발생할 수 있습니다.\n" +
                            "이동통신망(3G/4G)으로 다운로드 하시겠습니까?";

                mSimpleDig.setMessage(Wifiinfo)
                        .setCancelable(false)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        Startalert(bundleList, Onlineflag);
                                    }
                                })
                        .setNegativeButton("취소",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                });
                mSimpleDig.setIcon(R.drawable.title_logo);
                mSimpleDig.setTitle("이동통신망 사용 알림");
                mSimpleDig.show();
                break;
        }
    }

    // 사용자에게 정보를 제공하는 alertDialog
    public void Startalert(final String strdata, final String filename, final int Onlineflag, final CallbackContext callbackContext) {
        // The message shows name, expected size and folder, all taken from the download field,
        // which must still be set; confirming starts the download.
        AlertDialog.Builder mSimpleDig = new AlertDialog.Builder(activity);
        String Wifiinfo = "";

        Wifiinfo = "파일이름:\n"
                + filename + "\n\n" + "용량:\n"
                + download.getStrdataSize()+ "\n\n" + "저장경로:\n"
                + download.getFilePath() + "\n\n" + "다운로드 진행하시겠습니까?";

        mSimpleDig.setMessage(Wifiinfo)
                .setCancelable(false)
                .setPositiveButton("확인",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                DownloadStart(strdata, filename, Onlineflag, callbackContext);
                            }
                        })
                .setNegativeButton("취소",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });

        mSimpleDig.setIcon(R.drawable.title_logo);
        mSimpleDig.setTitle("파일캐스트 다운로드");
        mSimpleDig.show();
    }
    /**
     * Adds up the expected sizes and stamps each item with the network flag before asking. The
     * list must not be empty, as the message names its first file and the count.
     */
    public void Startalert(final ArrayList<DownloadObject> bundleList, int Onlineflag) {
        AlertDialog.Builder mSimpleDig = new AlertDialog.Builder(activity);

        long totalSize = 0;

        for (int i = 0; i < bundleList.size(); i++){
            totalSize += bundleList.get(i).getLongdataSize();
            bundleList.get(i).setNetworkstate(Onlineflag);
        }
        String mtotalSize = strSize(totalSize);

        mSimpleDig.setMessage(bundleList.get(0).getFilename() + "\n\n" + "포함 총 " +bundleList.size()+"개"+" [총 " + mtotalSize + "]의 파일을\n\n다운로드 하시겠습니까?")
                .setCancelable(false)
                .setPositiveButton("확인",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                DownloadStart(bundleList);
                            }
                        })
                .setNegativeButton("취소",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        mSimpleDig.setIcon(R.drawable.title_logo);
        mSimpleDig.setTitle("파일캐스트 다운로드");
        mSimpleDig.show();
    }


    // 다운로드 시작.
    private void DownloadStart(ArrayList<DownloadObject> bundleList) {
        if (ContentDownload.mDownlist_Adapter == null) {
            ContentDownload.mDownlist_Adapter = new DownlistAdapter(activity);
        }

        DownView = activity.getLayoutInflater().inflate(layout_downlist, null);
        ContentDownload.Downlistview = (ListView) DownView.findViewById(id_downlist);

        // Rows added from here on are the new ones; the start loop below counts from this index.
        int startpoint = ContentDownload.mDownlist_Adapter.m_list.size();
        for (int i = 0; i < bundleList.size(); i++) {
            // With 98 rows and 5 new files, two are added and the toast shows when the third is
            // reached.
            if (LIST_LIMITEDCOUNT <= ContentDownload.mDownlist_Adapter.m_list.size()) {
                Toast.makeText(activity.getApplicationContext(), "다운로드 리스트 수는 최대 '" + LIST_LIMITEDCOUNT + "'개 입니다.\n리스트를 삭제하고 다시 시도해주세요.", Toast.LENGTH_LONG).show();
                break;
            } else {
                ContentDownload.mDownlist_Adapter.addItem(bundleList.get(i));

                String uristr = bundleList.get(i).getUriString();
                ObjDownList data1 = new ObjDownList();
                data1.setMD5(bundleList.get(i).getMd5());
                data1.setFILENAME(bundleList.get(i).getFilename());
                data1.setFILEPATH(bundleList.get(i).getFilePath());
                data1.setURISTRING(uristr);
                data1.setCATEGORY(bundleList.get(i).getCategory());
                // Saved as not finished, so getDownloadList keeps the row even if its file is
                // missing.
                data1.setFINISH_FLAG("0");
                data1.setTHUMNAIL(bundleList.get(i).getThumnail());

                // save to the download list realm table
                mRealm.getInstance(activity.getApplicationContext()).insertOrUpdate(data1);
                mRealm.getInstance(activity.getApplicationContext()).findAll(ObjDownList.class);
            }
        }
        listviewUI();

        // Starts the thread for new row i; after the third start it scrolls the dialog to the
        // first file's row and stops. The dialog exists because listviewUI ran just above.
        for(int i = 0; i < ContentDownload.mDownlist_Adapter.m_list.size() - startpoint; i++){
            ContentDownload.mDownlist_Adapter.download_thread(startpoint + i, false);
            if (i>=2) {
                ContentDownload.mCustomDialog.moveListView(ContentDownload.mDownlist_Adapter.getPosition(bundleList.get(0).getMd5()));
                break;
            }
        }
    }
    /**
     * Adds the single pending request to the list and database and starts its thread, but only if
     * its checksum is not already in the list; otherwise the list is just shown.
     */
    private void DownloadStart(final String paramString, final String filename, int Onlineflag, final CallbackContext callbackContext) {
        if (download != null && ContentDownload.mDownlist_Adapter.getPosition(download.getMd5()) == -1) {
            download.setUriString(paramString);
            download.setNetworkstate(Onlineflag);

            if (ContentDownload.mDownlist_Adapter == null) {
                ContentDownload.mDownlist_Adapter = new DownlistAdapter(activity);
            }

            DownView = activity.getLayoutInflater().inflate(layout_downlist, null);
            if (LIST_LIMITEDCOUNT <= ContentDownload.mDownlist_Adapter.m_list.size()) {
                Toast.makeText(activity.getApplicationContext(), "다운로드 리스트 수는 최대 '" + LIST_LIMITEDCOUNT + "'개 입니다.\n리스트를 삭제하고 다시 시도해주세요.", Toast.LENGTH_LONG).show();
                listviewUI();
            } else {
                ContentDownload.Downlistview = (ListView) DownView.findViewById(id_downlist);
                ContentDownload.mDownlist_Adapter.addItem(download);

                // The row is built before listviewUI, which sets download to null.
                ObjDownList data1 = new ObjDownList();
                data1.setMD5(download.getMd5());
                data1.setFILENAME(filename);
                data1.setFILEPATH(download.getFilePath());
                data1.setURISTRING(download.getUriString());
                data1.setCATEGORY(download.getCategory());
                data1.setFINISH_FLAG("0");
                data1.setTHUMNAIL(download.getThumnail());

                // save to the download list realm table
                mRealm.getInstance(activity.getApplicationContext()).insertOrUpdate(data1);
                mRealm.getInstance(activity.getApplicationContext()).findAll(ObjDownList.class);

                listviewUI();

                final int listSize = ContentDownload.mDownlist_Adapter.m_list.size();

                // The new item's thread is started at the last position, one below the list size.
                ContentDownload.mDownlist_Adapter.download_thread(listSize - 1, false);
            }
        } else {
            listviewUI();
        }
    }

    // 기본 다운로드 리스트 보기 팝업
    public void listviewUI() {
        try {
            try {
                if (ContentDownload.mDownlist_Adapter == null) {
                    ContentDownload.mDownlist_Adapter = new DownlistAdapter(activity);
                }

                DownView = activity.getLayoutInflater().inflate(layout_downlist, null);
                ContentDownload.Downlistview = (ListView) DownView.findViewById(id_downlist);

                mCustomDialog = new CustomDialog(activity, "파일캐스트 다운로드 리스트", "", "download", ContentDownload.mDownlist_Adapter, mClickPathListener, mClickFilehamListener, mClickCloseListener);
                mCustomDialog.show();

                if (download != null && ContentDownload.mDownlist_Adapter.getPosition(download.getMd5()) != -1) {
                    mCustomDialog.moveListView(ContentDownload.mDownlist_Adapter.getPosition(download.getMd5()));
                }
                download = null;
            } catch (Exception ex) {
                Toast.makeText(activity, "다운로드 리스트를 불러오는데 실패했습니다.\n어플을 종료 후 재실행 주세요.", Toast.LENGTH_LONG).show();
            }
        } finally {
        }
    }

    // 다운로드 보관함 리스트 뷰.
    public void filehamviewUI() {
        try {
            try {
                if (DownloadFileham.mFileham_Adapter == null) {
                    DownloadFileham.mFileham_Adapter = new FilehamAdapter(activity);
                }

                // Same as listviewUI but for the archive adapter, with only the close button.
                mCustomDialog = new CustomDialog(activity, "파일캐스트 보관함", "fileham", DownloadFileham.mFileham_Adapter, mClickCloseListener);
                mCustomDialog.show();
            } catch (Exception ex) {
                Toast.makeText(activity, "다운로드 보관함을 불러오는데 실패했습니다.\n어플을 종료 후 재실행 주세요.", Toast.LENGTH_LONG).show();
            }
        } finally {
        }
    }

    /**
     * Doubles each single quote: "it's.mp4" becomes "it''s.mp4". Realm rows and adapter items keep
     * the name as given, the name of the file on disk.
     */
    public static String checkFilename(String mainfilename) {
        // split drops trailing empty strings, so "a'" gives "a" and a trailing quote is removed,
        // while a leading one doubles: "'a" gives "''a".
        String checkFilename = mainfilename;
        String[] arrFilename = checkFilename.split("\\'");
        String mfilename = "";
        for (int i = 0; i < arrFilename.length; i++) {
            mfilename += arrFilename[i];
            if (i + 1 >= arrFilename.length) {
                break;
            } else {
                mfilename += "''";
            }
        }
        return mfilename;
    }

    /**
     * Deletes every saved path, then saves this one, so checkpath's findFirst always reads the
     * latest folder.
     */
    private void realmSetpath(String path) {
        RealmResults ress = mRealm.getInstance(activity.getApplicationContext()).findAll(ObjPath.class);
        mRealm.getInstance(activity.getApplicationContext()).deleteAllFromRealm(ress);

        ObjPath mpathData = new ObjPath();
        mpathData.setPath(path);

        mRealm.getInstance(activity.getApplicationContext()).insertOrUpdate(mpathData);
        ress = null;
    }

    /**
     * First argument of the current call, with "&csz=" already rewritten to "&sz=".
     */
    String mUri = "";

    /**
     * Opens the folder choice; checkpath reads the folder from the database on the next request.
     */
    View.OnClickListener mClickPathListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new DownloadFolder(activity).setDownloadFolder();
        }
    };

    /**
     * Needs downloadfileham, which execute creates before any action opens a dialog.
     */
    View.OnClickListener mClickFilehamListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            downloadfileham.openFileham();
        }
    };

    /**
     * Dismisses the dialog that mCustomDialog holds, the one shown most recently.
     */
    View.OnClickListener mClickCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCustomDialog.dismiss();
        }
    };
}
