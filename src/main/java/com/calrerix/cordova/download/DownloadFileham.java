/*
 * Builds and shows the list of files already downloaded to the device. getFilehamList reads
 * ObjFilehamList records from Realm, either all of them or one category. It checks each record
 * against its file on disk and its source URI, and adds a DownloadObject row to the static
 * mFileham_Adapter for each record that passes. Records whose file is missing, or whose URI lacks
 * the size markers, are deleted from Realm. openFileham shows a CustomDialog over whatever adapter
 * getFilehamList last built, and moveFileList scrolls that dialog.
 */
package com.calrerix.cordova.download;

import android.app.Activity;
import android.app.ListActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.calrerix.filecast11.R;
import com.calrerix.filecast11.adapter.FilehamAdapter;
import com.calrerix.filecast11.db.module.mRealm;
import com.calrerix.filecast11.db.object.ObjFilehamList;
import com.calrerix.filecast11.dialog.CustomDialog;

import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;

public class DownloadFileham extends ListActivity {
	private static final String TAG = "filehamAdapter";
	private String FILEHAMADAPTER = "filehamadpater";
	/**
	 * This is static so it outlives each instance; each getFilehamList call fills a new one.
	 */
	public static FilehamAdapter mFileham_Adapter;
	private Activity activity;
	public CustomDialog mCustomDialog;
	public ListView mCategoryList;
	public int layout_downlist = R.layout.alertview;// 다이얼로그 창의 레이아웃 xml id지정
	public int id_downlist = R.id.listview;
	private ArrayList<ObjFilehamList>filehamList;
	/**
	 * Close button: dismisses the dialog and puts it back on tab 0.
	 */
	View.OnClickListener mClickCloseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mCustomDialog.dismiss();
			mCustomDialog.setCurrentTab(0);
		}
	};
	DownloadFileham(Activity _activity) {
		activity = _activity;
	}

	/*
	 * 보관함 창 생성
	 */
	public void openFileham(){
		// Shows no dialog on an activity that is already finishing.
		if(!activity.isFinishing()){
            mCustomDialog = new CustomDialog(activity, "파일캐스트 보관함",
                    "fileham", mFileham_Adapter, mClickCloseListener);
			mCustomDialog.show();
		}
	}
	/*
	 * 파일캐스트 리스트 이동
	 * */
	public void moveFileList(int num){
		// mCustomDialog is created only by openFileham, so that must run first.
		mCustomDialog.moveListView(num);
	}
	public void drag(int from, int to) {
		
	}

	public void drop(int from, int to) {

	}
	/*
	 * 파일캐스트 로컬에 다운로드 파일 불러오기
	 * */
	public void getFilehamList(String number){
		Log.e("확인","getFilehamList");
		// This first query only feeds the log; res is queried again below by category.
		RealmResults<ObjFilehamList>res = mRealm.getInstance(activity.getApplicationContext()).findAll(ObjFilehamList.class);
		if(res.size()>0){
			Log.e("확인","res.tostring: " + res.toString());
			Log.e("확인","res.size: " + res.size());
		}else {
			Log.e("확인","res.tostring: null " );
		}
		try {
			// A new adapter on each call, so rows from an earlier call or another category do not
			// carry over.
			mFileham_Adapter = new FilehamAdapter(activity);
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			View v = layoutInflater.inflate(R.layout.alertview, null);
			filehamList = new ArrayList<ObjFilehamList>();
			// CATEGORY_ALL selects every record; any other value filters on the CATEGORY field.
			if(number.equals(ContentDownload.CATEGORY_ALL)||number==ContentDownload.CATEGORY_ALL){
				//category전체
				res = mRealm.getInstance(activity.getApplicationContext()).findAll(ObjFilehamList.class);
				if(res.size() != 0||res!=null){
					for(int i=0;i<res.size();i++){
						filehamList.add(res.get(i));
					}
				}
				}else{
					//category에 해당하는 번호
					res = mRealm.getInstance(activity.getApplicationContext()).equalTofindAll(ObjFilehamList.class, "CATEGORY",number);
					if(res.size() != 0||res!=null){
						for(int i=0;i<res.size();i++){
							filehamList.add(res.get(i));
						}
					}
				}
			if (filehamList != null||filehamList.size()!=0) {
				for (int i = 0; i < filehamList.size(); i++) {
					DownloadObject temp = new DownloadObject();
					// FILEPATH and FILENAME are joined with no separator, so the stored path must
					// already end with one.
					String filepath = filehamList.get(i).getFILEPATH()+filehamList.get(i).getFILENAME();
					File file = new File(filepath);	
					if(file.exists()) {
						long downsize = file.length();
						int beginIndex = -1;
						int lastIndex = -1;
						String tempstringUri = filehamList.get(i).getURISTRING();
						// The URI must contain both '&sn=' and '&board_idx='; if either is
						// missing, the record is deleted in the else branches below.
						beginIndex = tempstringUri.indexOf("&sn=");
						if(beginIndex>-1){
							lastIndex = tempstringUri.indexOf("&board_idx=");
							if (lastIndex > -1) {
								
								temp.setFilename(filehamList.get(i).getFILENAME());
								temp.setFilePath(filehamList.get(i).getFILEPATH());
								temp.setUriString(tempstringUri);
								temp.setMd5(filehamList.get(i).getMD5());
								temp.setCategory(filehamList.get(i).getCATEGORY());
								temp.setThumnail(filehamList.get(i).getTHUMNAIL());
								
								// The total size is the second '_'-separated field between '&sn='
								// and '&board_idx='; for example, '&sn=ab_1048576_x&board_idx='
								// gives 1048576.
								long datasize = Long.parseLong(tempstringUri.substring(beginIndex+4, lastIndex).split("\\_")[1]);
								// A '&sz=' value replaces that size. It is read to the end of the
								// string, so it must be the last parameter; '...&sz=2048' gives
								// 2048, and an empty value keeps the sn size.
								if(tempstringUri.contains("&sz=")){
									beginIndex = tempstringUri.indexOf("&sz=");
									int sizetemp = tempstringUri.length() - beginIndex -4;
									if(sizetemp>0){
										datasize = Long.parseLong(tempstringUri.substring(beginIndex+4, tempstringUri.length()));
									}
								}
								temp.setLongdataSize(datasize);
								temp.setStrdataSize(ContentDownload.strSize(datasize));
								temp.setLongcurrentSize(downsize);
								temp.setStrcurrentSize(ContentDownload.strSize(downsize));
								temp.setVideo_start(Integer.parseInt(filehamList.get(i).getVIDEO_START()));
								temp.setVideo_time(filehamList.get(i).getVIDEO_TIME());
								// Percent is the bytes on disk over the total, truncated; 524288
								// of 1048576 gives 50.
								temp.setPercent((int)(((float)downsize/(float)datasize)*100));
								// A row is marked finished only when the bytes match exactly.
								if(downsize == datasize){
									temp.setDownfinish(true);
								}
	
								// A row is added only when the adapter's getPosition returns -1
								// for it.
								if (mFileham_Adapter.getPosition(temp) == -1) {
									mFileham_Adapter.addItem(temp);
								}
							}else {
								// Removes the first Realm record with this MD5, which need not be
								// the record being checked if two records share an MD5.
								ObjFilehamList result =  (ObjFilehamList) mRealm.getInstance(activity.getApplicationContext()).findequalToFirst(ObjFilehamList.class, "MD5",filehamList.get(i).getMD5());
								mRealm.getInstance(activity.getApplicationContext()).deleteFromModel(result); 
							}
						}else {
							ObjFilehamList result =  (ObjFilehamList) mRealm.getInstance(activity.getApplicationContext()).findequalToFirst(ObjFilehamList.class, "MD5",filehamList.get(i).getMD5());
							mRealm.getInstance(activity.getApplicationContext()).deleteFromModel(result); 
						}
					}else {
						ObjFilehamList result =  (ObjFilehamList) mRealm.getInstance(activity.getApplicationContext()).findequalToFirst(ObjFilehamList.class, "MD5",filehamList.get(i).getMD5());
						mRealm.getInstance(activity.getApplicationContext()).deleteFromModel(result); 
					}
				}
			}

		} catch (Exception ex) {
			// Any exception ends the loop at that record, for example a size or VIDEO_START that
			// is not a number, or an sn field with no '_'. The adapter keeps the rows added before
			// it.
			Log.e(FILEHAMADAPTER, "DownloadFileham.getFilehamList():"
					+ ex.toString());
		}
	}
}
