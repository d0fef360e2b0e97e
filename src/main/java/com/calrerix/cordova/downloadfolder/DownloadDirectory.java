/*
 * Lets a Cordova page open the device's download app or choose a download folder in a dialog and
 * save it through the Realm wrapper. The "folder" action tries three launcher packages in order
 * and shows a toast if none is installed, while "path" builds the dialog on the UI thread. The
 * dialog shares its state in fields: mRoot is the virtual "/storage" root, mPath is the folder
 * listed last, and mArrFile backs the ListView. getFileList sets mPath, fileList2Array refills the
 * list, and getAbsolutePath turns a tapped entry back into a path. The OK button stores mPath as
 * the single saved ObjPath.
 */
package com.calrerix.cordova.downloadfolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrerix.filecast11.R;
import com.calrerix.filecast11.db.module.mRealm;
import com.calrerix.filecast11.db.object.ObjPath;

import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class DownloadDirectory extends CordovaPlugin {

    /**
     * Action names compared in execute; any other action does nothing but still returns true.
     */
    private final String DOWNLOADFOLDER = "folder";
    private final String DOWNLOADPATH = "path";
    /**
     * Launcher packages tried in this order when the "folder" action runs.
     */
    private final String DOWNLOADSUI = "com.android.providers.downloads.ui";
    private final String FILEMANAGER = "com.lge.filemanager";
    private final String APPMYFILES = "com.sec.android.app.myfiles";
    /**
     * Virtual top of the dialog: at this path getFileList shows the storage labels instead of real
     * folder names.
     */
    private final String STORAGE = "/storage";
    private final String EMULATED = "/storage/emulated";
    /**
     * Display labels that getAbsolutePath maps back to localPath and exterPath.
     */
    private final String LOCALSTORAGE = "<내부저장소>";
    private final String SDCARDSTORAGE = "<외부저장소(SD 카드)>";
    private final String ANDROID = "Android";
    private String DOWNLOADTAG = "downloadtag";

    /**
     * mRoot is set to STORAGE in download_setpath; mPath is the last folder getFileList accepted
     * and is the value the OK button saves.
     */
    private String mRoot = "";
    private String mPath = "";
    private String localPath = "";
    private String exterPath = "";

    private ListView mListFile;
    private TextView mTextMsg;
    /**
     * Backing list of the ListView adapter; created in initListView, so that must run before
     * fileList2Array.
     */
    private ArrayList<String> mArrFile;
    private Activity activity;

    public DownloadDirectory() {
    }

    /**
     * Every branch returns true, and the callback context is not answered.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.e(DOWNLOADTAG,"1");
        Log.d(DOWNLOADTAG,action);
        Log.e(DOWNLOADTAG,"arg check"+args.toString());

        if(action.equals(DOWNLOADFOLDER) || action == DOWNLOADFOLDER)
        {
            Log.e(DOWNLOADTAG,"2");
            // A null launch intent means the package is not installed, so the next candidate is
            // tried.
            Intent dm = cordova.getActivity().getPackageManager()
                    .getLaunchIntentForPackage(DOWNLOADSUI);
            if (dm != null)
            {
                Log.e(DOWNLOADTAG+"intent",DOWNLOADSUI);
                cordova.getActivity().startActivity(dm);
                return true;
            }
            else
            {
                Intent filemanager = cordova.getActivity().getPackageManager()
                        .getLaunchIntentForPackage(FILEMANAGER);
                if (filemanager != null)
                {
                    Log.e(DOWNLOADTAG+"intent",FILEMANAGER);
                    cordova.getActivity().startActivity(filemanager);
                    return true;
                }
                else
                {
                    Intent myfiles = cordova.getActivity().getPackageManager()
                            .getLaunchIntentForPackage(APPMYFILES);
                    if (myfiles != null)
                    {
                        Log.e(DOWNLOADTAG+"intent",APPMYFILES);
                        cordova.getActivity().startActivity(myfiles);
                        return true;
                    }
                    else {
                        // execute runs on the bridge thread; the toast is shown on the UI thread.
                        cordova.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(cordova.getActivity().getApplicationContext(), "다운로드 기본 앱을 찾는데 실패하였습니다.\n'다운로드' 기본 앱 또는 '파일 관리자' 기본 앱을 통해서 콘텐츠에 접근하세요.", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

            }
        }
        else if(action.equals(DOWNLOADPATH) || action == DOWNLOADPATH)
        {
            // The folder dialog is built and shown on the UI thread.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    download_setpath();
                }
            });
        }
        Log.e(DOWNLOADTAG,"3");

        return true;
    }

    public void download_setpath() {
        Log.e(DOWNLOADTAG, "4");
        // The back entry appears only below this root, and the OK button refuses to save it.
        mRoot = STORAGE;
        // checkpath() needs the activity for the database access
        activity = cordova.getActivity();
        AlertDialog.Builder mDlg;
        View view = cordova.getActivity().getLayoutInflater().inflate(R.layout.download_folderlist, null);
        mListFile = (ListView) view.findViewById(R.id.listview);
        mTextMsg = (TextView) view.findViewById(R.id.foldername);
        // initPath must run before any listing of STORAGE, because getFileList reads exterPath to
        // decide whether to offer the SD card entry.
        initPath();
        String sdCardRoot = checkpath();
        String[] fileList;
        // The dialog opens at the saved folder, not at the root; if that folder cannot be listed,
        // getFileList returns null and the list stays empty.
        fileList = getFileList(sdCardRoot);
        initListView();
        fileList2Array(fileList);
        mDlg = new AlertDialog.Builder(cordova.getActivity());
        mDlg.setTitle("다운로드 경로 설정하기");
        mDlg.setIcon(R.drawable.icon);
        mDlg.setView(view);
        Log.e(DOWNLOADTAG, "5");

        // A tapped entry is resolved to a path and listed; if it is not a directory, getFileList
        // returns null and both mPath and the list stay as they were.
        mListFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String fileName = mArrFile.get(position);
                String path = getAbsolutePath(fileName);
                String[] fileList = getFileList(path);
                fileList2Array(fileList);
            }
        });
        mDlg.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // mPath equals mRoot while the storage chooser is shown, which is not a real
                // folder to download into.
                if (mPath == mRoot || mPath.equals(mRoot)) {
                    Toast.makeText(activity, "기본 저장소를 선택해야 합니다.", Toast.LENGTH_SHORT).show();
                } else {
                    insertOrupdatePath(mPath);
                    Toast.makeText(activity, "다운로드 경로가 설정되었습니다.\n경로:'" + mPath + "'", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mDlg.setNegativeButton("취소", null);
        mDlg.show();
    }

    /**
     * Returns the saved download folder, falling back to the public Downloads directory and saving
     * that instead. activity must already be set, because the database calls use its context.
     */
    public String checkpath() {
        Log.e(DOWNLOADTAG, "6");
        String sdCardRoot = "";
        mRealm mrealm = mRealm.getInstance(activity.getApplicationContext());
        ObjPath Objpath = (ObjPath) mrealm.findFirst(ObjPath.class);
        sdCardRoot = Objpath == null ? null : Objpath.getPath();

        // No row, or an empty stored path, falls back to the public Downloads folder and stores it
        // so later calls find it.
        if (sdCardRoot == null || sdCardRoot == "") {
            sdCardRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            insertOrupdatePath(sdCardRoot);
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            file.mkdirs();
        } else {
            File file = new File(sdCardRoot);
            // A saved path that is not a directory is created first; only when mkdirs fails does
            // it revert to Downloads.
            if (!file.isDirectory()) {
                if (!file.mkdirs()) {
                    sdCardRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                    insertOrupdatePath(sdCardRoot);
                    file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    file.mkdirs();
                }
            }
        }
        return sdCardRoot;
    }

    public void initListView() {
        Log.e(DOWNLOADTAG, "7");
        // A fresh list is given to a new adapter, so fileList2Array can clear and refill it and
        // then call notifyDataSetChanged.
        mArrFile = new ArrayList<String>();

        ArrayAdapter<String> Adapter;
        Adapter = new ArrayAdapter<String>(cordova.getActivity(), android.R.layout.simple_list_item_1, mArrFile);
        mListFile.setAdapter(Adapter);
    }

    public void initPath() {
        Log.e(DOWNLOADTAG, "8");
        File[] fileArr = ContextCompat.getExternalFilesDirs(cordova.getActivity(), null);
        // localPath is the primary external storage.
        localPath = Environment.getExternalStorageDirectory().getPath();
        // With only one entry there is no secondary volume, and exterPath keeps its current value.
        if (fileArr.length >= 2) {
            // exterPath is cut from the secondary app
            // dir before its "/Android/" folder. For example,
            // "/storage/sdcard1/Android/data/pkg/files" gives "/storage/sdcard1".

            Log.d(DOWNLOADTAG + "folderlog", "fileArr[0]:" + fileArr[0]);

            if (fileArr[1] != null) {
                Log.d(DOWNLOADTAG + "folderlog", "fileArr[1]:" + fileArr[1].getAbsolutePath());
                String pathRoot = fileArr[1].getAbsolutePath();
                exterPath = pathRoot.substring(0, pathRoot.indexOf("/" + ANDROID + "/"));
            }
        }
    }

    /**
     * Lists only the subfolder names of path, or the two storage labels at STORAGE. It returns
     * null without touching mPath when path is not a directory.
     */
    public String[] getFileList(String path) {
        File file = new File(path);
        if (!file.isDirectory()) {
            return null;
        }
        // mPath and the header text change only after the directory check, so a failed tap leaves
        // the dialog on its previous folder.
        mPath = path;
        mTextMsg.setText(mPath);
        int count = 0;
        String[] values = null;
        // At the root, values[1] stays null when there is no SD card path, and fileList2Array then
        // shows only the internal label.
        if (path.equals(STORAGE) == true || path == STORAGE) {
            values = new String[2];
            values[0] = LOCALSTORAGE;

            if (exterPath != "") {
                values[1] = SDCARDSTORAGE;
            }

        } else {
            // 현재 폴더 밑에 있는 모든 리스트를 뽑음
            String[] tmpList = file.list();
            // A folder the app may not list shows as empty, with only the back entry.
            if (tmpList == null) tmpList = new String[0];
            // The array is sized for every entry but filled from the front with directories only,
            // so the tail stays null; fileList2Array stops at the first null. For example, with
            // entries a (dir), b.txt and c (dir) the result is {a, c, null}.
            values = new String[tmpList.length];
            for (int i = 0; i < tmpList.length; i++) {
                File tmpFile = new File(mPath + "/" + tmpList[i]);

                if (tmpFile.isDirectory()) {
                    values[count] = tmpList[i];
                    count++;
                }
            }
        }

        return values;
    }

    /**
     * Ignores a null list, so the adapter keeps its old entries when getFileList rejects a path.
     */
    public void fileList2Array(String list[]) {
        if (list == null)
            return;

        mArrFile.clear();

        // A back entry is added only when the current folder is below mRoot, for example
        // "/storage/emulated/0" but not "/storage".
        if (mRoot.length() < mPath.length()) {
            mArrFile.add("<뒤로>");
        }

        // The loop ends at the first null or empty slot, which marks the end of the filled part of
        // getFileList's array.
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null || list[i] == "")
                break;

            mArrFile.add(list[i]);
        }
        ArrayAdapter<String> adapter = (ArrayAdapter) mListFile.getAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns a tapped list entry into a path: the back entry goes up one level, the storage labels
     * map to their volume roots, and any other name is appended to mPath.
     */
    public String getAbsolutePath(String fileName) {
        String absolutePath = "";
        if (fileName == "<뒤로>") {
            int lastIndex = mPath.lastIndexOf("/");
            String tmpPath = mPath.substring(0, lastIndex);
            // Going up past a volume root returns to the chooser. For example,
            // "/storage/emulated/0" trims to "/storage/emulated" and becomes mRoot, while
            // "/storage/emulated/0/Download" goes to "/storage/emulated/0".
            if (tmpPath == STORAGE || tmpPath.equals(STORAGE) || tmpPath == EMULATED || tmpPath.equals(EMULATED)) {
                absolutePath = mRoot;
            } else {
                absolutePath = tmpPath;
            }
        } else if (fileName == LOCALSTORAGE || fileName.equals(LOCALSTORAGE)) {
            absolutePath = localPath;
        } else if (fileName == SDCARDSTORAGE || fileName.equals(SDCARDSTORAGE)) {
            absolutePath = exterPath;
        } else {
            absolutePath = mPath + "/" + fileName;
        }

        return absolutePath;
    }

    /**
     * Deletes the stored ObjPath results before inserting the new path, so checkpath's findFirst
     * reads the path saved last.
     */
    private void insertOrupdatePath(String sdCardRoot) {
        RealmResults results = mRealm.getInstance(activity.getApplicationContext()).findAll(ObjPath.class);

        if (results.size() != 0 || results != null) {
            mRealm.getInstance(activity.getApplicationContext()).deleteAllFromRealm(results);
        }
        ObjPath paths = new ObjPath();

        paths.setPath(sdCardRoot);
        mRealm.getInstance(activity.getApplicationContext()).insertOrUpdate(paths);
    }
}
