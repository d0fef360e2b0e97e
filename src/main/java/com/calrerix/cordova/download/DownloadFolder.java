/*
 * Runs a folder-picker dialog for the download directory and saves the choice as the ObjPath
 * record in Realm. setDownloadFolder finds the internal and SD-card roots and reads the saved
 * path, falling back to the public Downloads folder. It lists that path's subfolders in a
 * CustomDialog backed by a SetPathAdapter. Each tap goes through getAbsolutePath to turn an entry
 * into a path, then getFileList to update mPath and list subfolders, then fileList2Array to
 * refresh the rows. The confirm button saves mPath unless it is still the /storage root.
 */
package com.calrerix.cordova.download;

import android.app.Activity;
import android.os.Environment;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrerix.filecast11.R;
import com.calrerix.filecast11.adapter.SetPathAdapter;
import com.calrerix.filecast11.db.module.mRealm;
import com.calrerix.filecast11.db.object.ObjPath;
import com.calrerix.filecast11.dialog.CustomDialog;

import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;

public class DownloadFolder{
	public Activity activity;
	private CustomDialog mCustomDialog;

	private TextView mTextMsg;
	private ListView mListFile;
	private View DownView;
	public static ListView listview;
	public static int layout_downlist = R.layout.alertview;
	public static int id_downlist = R.id.listview;

	private ArrayList<String> mArrFile;
	private final String STORAGE = "/storage";
	private final String EMULATED ="/storage/emulated";
	private final String LOCALSTORAGE = "<내부저장소>";
	private final String SDCARDSTORAGE = "<외부저장소(SD 카드)>";
	private final String FOLDERTAG = "folderlog";
	/**
	 * mRoot is reset to /storage on each open; an mPath longer than mRoot means the user is inside
	 * a folder, which adds a back entry.
	 */
	private String mRoot = "";
	private String mPath = "";
	private String localPath = "";
	private String exterPath = "";
	private SetPathAdapter m_adapter;
	RealmResults<ObjPath> pathRes;
	/*
	 * 생성자
	 */
	DownloadFolder(Activity _activity) {
		activity = _activity;
	}

	/*
	 * 폴더 창 생성
	 */
	public void setDownloadFolder() {
		// The adapter is created on the first open and reused on later ones.
		if(m_adapter==null) {
			m_adapter = new SetPathAdapter(activity,mPathBackListener);
		}
		mRoot = STORAGE;
		/* 다운창 */

		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View v = layoutInflater.inflate(R.layout.alertview,
				null);
		mListFile = (ListView) v.findViewById(R.id.listview);
		initPath();
		// Listing the saved path sets mPath, so the dialog opens showing that folder's subfolders
		// with its path in the header.
		String checkpath = checkpath();
		String[] fileList = getFileList(checkpath);
		// mArrFile must exist before fileList2Array fills it.
		initListView();
		fileList2Array(fileList);
		mCustomDialog = new CustomDialog(activity, "다운로드 경로 설정하기",
				mPath, "setpath", m_adapter, mClickCheckListener,
				mClickCancleListener,ListClickListener);
		mCustomDialog.show();
	}

	// 기본경로 설정하기 버튼 클릭 이벤트
	View.OnClickListener mClickCheckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Toast toast;
			// The root lists only storage-volume labels, so it cannot be saved as a download path.
			if(mPath == mRoot || mPath.equals(mRoot)) {
				toast = Toast.makeText(activity,
						"기본 저장소를 선택해야 합니다.", Toast.LENGTH_SHORT);
			} else {
				insertOrupdatePath(mPath);
				toast = Toast.makeText(activity,
						"다운로드 경로가 설정되었습니다.\n경로:'" + mPath + "'",
						Toast.LENGTH_SHORT);
				mCustomDialog.dismiss();
			}
			toast.show();
		}
	};
	// 취소 버튼 클릭 이벤트
	View.OnClickListener mClickCancleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mCustomDialog.dismiss();
		}
	};
	/*
	뒤로 버튼
	* */
	View.OnClickListener mPathBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Uses the same literal as the list's back entry, so getAbsolutePath takes its go-up
			// branch.
			String tmpName = "<뒤로>";
			String tmp = getAbsolutePath(tmpName);
			String[] tmpF = getFileList(tmp);
			fileList2Array(tmpF);
		}
	};

	/*
	 * 폴더 리스트 컨트롤
	 */
	public void initListView() {
		mArrFile = new ArrayList<String>();
	}

	public void initPath() {
		File[] files = ContextCompat.getExternalFilesDirs(activity,null);
		localPath = Environment.getExternalStorageDirectory().getPath();
		// Index 1 is the app directory on a secondary volume; getExternalFilesDirs gives null
		// there when that volume is not available, which leaves exterPath empty.
		if(files.length>=2 && files[1]!=null) {
			String route = files[1].getAbsolutePath();
			// This keeps the text before "/Android/". For example,
			// "/storage/1234-5678/Android/data/pkg/files" gives "/storage/1234-5678".
			exterPath = route.substring(0,route.indexOf("/Android/"));
		}
	}

	public String[] getFileList(String aPath) {
		File fPath = new File(aPath);
		// A path that is not a directory returns null and leaves mPath unchanged, and
		// fileList2Array ignores null, so tapping such an entry changes nothing.
		if (!fPath.isDirectory()) return null;
		mPath = aPath;
		if(mCustomDialog != null) {
			mCustomDialog.mContentView.setText(mPath);
		}
		String [] localn = null;
		// At /storage or /storage/emulated the rows are the volume labels instead of folders; the
		// SD label appears only when initPath found a secondary volume.
		if (aPath.equals(STORAGE)||aPath==STORAGE||aPath.equals(EMULATED)||aPath==EMULATED){
			localn = new String[2];
			localn[0] = LOCALSTORAGE; //local
			if(exterPath!="")localn[1] = SDCARDSTORAGE;
			return localn;
		}else{
			String[] fListAll = fPath.list();
			// A folder the app may not list shows as empty, with only the back entry.
			if (fListAll == null) fListAll = new String[0];
			// Sized for every entry, but only directories fill it from the front, leaving trailing
			// nulls that fileList2Array stops at.
			localn = new String[fListAll.length];
			int cnt = 0;
			for (int i = 0; i < fListAll.length; i++) {
				File f = new File(mPath + "/" + fListAll[i]);
				if (f.isDirectory()) {
					localn[cnt] = fListAll[i];
					cnt++;
				}
			}
			return localn;
		}
	}

	public void fileList2Array(String[] sourceList) {
		if (sourceList == null) return;
		mArrFile.clear();
		// With mRoot '/storage' and mPath '/storage/emulated/0' a back entry is added; at
		// '/storage' itself it is not.
		if (mRoot.length() < mPath.length()) {
			mArrFile.add("<뒤로>");
		}
		for (int i = 0; i < sourceList.length; i++) {
			if(sourceList[i] == null || sourceList[i] == "") break;
			mArrFile.add(sourceList[i]);
		}
		m_adapter.setItem(mArrFile);
		mListFile.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();
	}

	AdapterView.OnItemClickListener ListClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes mArrFile directly, so when a back entry exists it is row 0.
			String tmpName = mArrFile.get(position);
			String tmp = getAbsolutePath(tmpName);
			String[] tmpF = getFileList(tmp);
			fileList2Array(tmpF);
			mCustomDialog.onContentChanged();
		}
	};

	public String getAbsolutePath(String filename) {
		String tmppath = "";
		// The == test matches because the list row and the back button both use the same interned
		// string literal.
		if(filename == "<뒤로>") {
			// Going up drops the last path segment: '/storage/emulated/0/Movies' becomes
			// '/storage/emulated/0'. Reaching /storage or /storage/emulated, or leaving the SD
			// card's top folder, returns to mRoot so the volume labels show again.
			int idx = mPath.lastIndexOf("/");
			tmppath = mPath.substring(0, idx);
			if (tmppath == STORAGE||tmppath.equals(STORAGE)||tmppath==EMULATED||tmppath.equals(EMULATED)||mPath.equals(SDMemoryCheck.GetStoragePath(activity))||mPath==SDMemoryCheck.GetStoragePath(activity))
				tmppath = mRoot;
		} else if(filename == LOCALSTORAGE||filename.equals(LOCALSTORAGE)) {
			tmppath = localPath;
		} else if(filename == SDCARDSTORAGE||filename.equals(SDCARDSTORAGE)) {
			tmppath = SDMemoryCheck.GetStoragePath(activity);
		} else {
			tmppath = mPath+"/"+filename;
		}
		return tmppath;
	}
	public String checkpath(){

		// insertOrupdatePath clears every ObjPath before inserting, so the first record is the
		// path last saved.
		ObjPath selectPath =  (ObjPath) mRealm.getInstance(activity.getApplicationContext()).findFirst(ObjPath.class);
		String result;
		if(selectPath!=null) {
			result = selectPath.getPath();
		}else{result=null;}
			if (result != null && result != "" && !result.equals("")) {
				File f = new File(result);
				// A saved folder that no longer exists is recreated; if mkdirs fails, the public
				// Downloads folder replaces it and is saved.
				if (!f.isDirectory()) {
					if (!f.mkdirs()) {
						result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
						insertOrupdatePath(result);
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
					}
				}
			}
				else{
					// With no saved path, the public Downloads folder becomes the default and is
					// saved.
					result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
					insertOrupdatePath(result);
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
				}
		return result;
	}
	private void insertOrupdatePath(String result){
		RealmResults<ObjPath> delpath =  mRealm.getInstance(activity.getApplicationContext()).findAll(ObjPath.class);
		// Clearing first keeps a single saved path, so checkpath's findFirst returns the newest
		// one.
		if(delpath.size() != 0||delpath!=null)mRealm.getInstance(activity.getApplicationContext()).deleteAllFromRealm(delpath);  // 저장된 기존 경로 삭제
		ObjPath tmppath = new ObjPath();
		tmppath.setPath(result);
		mRealm.getInstance(activity.getApplicationContext()).insertOrUpdate(tmppath);
	}
}
