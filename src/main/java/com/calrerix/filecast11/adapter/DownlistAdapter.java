/*
 * Backs the download list view and drives a fixed pool of Downloader worker threads that transfer
 * the listed items. getView renders each DownloadObject in m_list, and its row and buttons route
 * to opening finished files, startDownload, stopDownload, the network check in getnetwork, or
 * removal. A worker whose thread state is WAITING counts as free and is handed an item through
 * startDownloader. When none is free, a round-robin index takes over a busy one. Finished
 * transfers go through finishUpdate, which writes Realm records, reads media duration and passes
 * the item to DownloadFileham's adapter. The extension lists, the dialog and the thread limit are
 * shared through static fields of ContentDownload.
 */
package com.calrerix.filecast11.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import androidx.core.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrerix.cordova.download.ContentDownload;
import com.calrerix.cordova.download.DownloadFileham;
import com.calrerix.cordova.download.DownloadObject;
import com.calrerix.cordova.download.Downloader;
import com.calrerix.cordova.download.SDMemoryCheck;
import com.calrerix.filecast11.R;
import com.calrerix.filecast11.db.module.mRealm;
import com.calrerix.filecast11.db.object.ObjDownList;
import com.calrerix.filecast11.db.object.ObjFilehamList;
import com.calrerix.filecast11.loadingbar.LoadingProgressBar;
import com.calrerix.filecast11.media.util.Utils;

import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class DownlistAdapter extends BaseAdapter {
	/**
	 * Log tag used by the catch blocks in finishUpdate, startDownload and stopDownload.
	 */
	private static final String TAG = "DownlistAdapter";
	private Activity activity;
	
	/**
	 * Pixel value of sum_use_width for the current display, recomputed each time a row is inflated
	 * in getView.
	 */
	private float px;
	
	/**
	 * Width in dp taken from the progress bar so the buttons beside it fit on the row.
	 */
	private final int sum_use_width = 105;
	
	/**
	 * Share of the screen width given to the filename text; the progress bar gets this share minus
	 * px.
	 */
	private double rate_download_width = 0.73;
	
	/**
	 * Round-robin index of the worker taken over by startDownload when no worker is idle; it
	 * always stays below ContentDownload.Thread_limit.
	 */
	private int last_thread = 0;

	/**
	 * Worker pool whose list index is the thread_id passed to startDownloader and used by
	 * nextDownload and checkNetworkRedownload.
	 */
	private ArrayList<Downloader> DownThread;
	private String nullString = null;
	/**
	 * Rows of the list, in display order; positions passed to every method here index into it.
	 */
	public ArrayList<DownloadObject> m_list = new ArrayList<DownloadObject>();
	/**
	 * Set to the item being bound on each getView call, so it holds the row bound most recently,
	 * not any selected row.
	 */
	public DownloadObject download;
	
	
	/**
	 * View references cached as a recycled row's tag, so findViewById runs only when the row is
	 * first inflated.
	 */
	private class DownlistHolder {
		TextView filename;
		TextView fileinfo;
		ProgressBar mprogressbar;
		Button btn_start;
		Button btn_x;
	}
	
	/**
	 * Creates ContentDownload.Thread_limit workers and starts each at once. startDownload then
	 * looks for one in the WAITING state to hand work to.
	 */
	public DownlistAdapter(Activity activity) {
		this.activity = activity;
		DownThread = new ArrayList<Downloader>();
		
		for(int i=0; i<ContentDownload.Thread_limit; i++) {
			DownThread.add(i, new Downloader());
			DownThread.get(i).start();
		}
	}
	
	public int getCount() {
		return m_list.size();
	}

	public Object getItem(int position) {
		return m_list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one row: it inflates or reuses the view, picks the status text, colour and button icon
	 * from the item's progress flags, and attaches fresh listeners. The listeners capture pos as
	 * it is at bind time.
	 */
	public View getView(final int pos, View convertView, ViewGroup parent) {
		DownlistHolder holder;
		View v = convertView;
		
		download = m_list.get(pos);

		
		TextView filename;
		TextView fileinfo;
		ProgressBar mprogressbar;
		Button add_start_bt,add_x_bt;
		
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.download_view, parent, false);
			
			filename = (TextView) v.findViewById(R.id.filename);
			fileinfo = (TextView) v.findViewById(R.id.fileinfo);
			mprogressbar = (ProgressBar) v.findViewById(R.id.progressbar);
			add_start_bt = (Button) v.findViewById(R.id.start);
			add_x_bt = (Button) v.findViewById(R.id.x_bt);
			
			int s_width;
			int use_width;
			
			s_width = v.getResources().getDisplayMetrics().widthPixels;
			
			// Example: with a 1080 px wide screen at density 3, px is 315. The progress bar gets
			// (int)(1080*0.73)=788 minus 315, which is 473 px, and the filename gets 788 px.
			px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sum_use_width, activity.getResources().getDisplayMetrics());
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mprogressbar.getLayoutParams();
			use_width = (int) ((int) (s_width*rate_download_width) - px);
			params.width = use_width;
			mprogressbar.setLayoutParams(params);
			
			LinearLayout.LayoutParams param_text = (LinearLayout.LayoutParams) filename.getLayoutParams();
			use_width = (int) (s_width*rate_download_width);
			param_text.width = use_width;
			filename.setLayoutParams(param_text);
			
			holder = new DownlistHolder();
			holder.filename = filename;
			holder.fileinfo = fileinfo;
			holder.mprogressbar = mprogressbar;
			holder.btn_start = add_start_bt;
			holder.btn_x = add_x_bt;
			v.setTag(holder);
			
			// 화면 보여주기 
			filename.setVisibility(LinearLayout.VISIBLE);
			fileinfo.setVisibility(LinearLayout.VISIBLE);
			mprogressbar.setVisibility(LinearLayout.VISIBLE);
			add_start_bt.setVisibility(LinearLayout.VISIBLE);
			add_x_bt.setVisibility(LinearLayout.VISIBLE);
		} else {
			holder = (DownlistHolder) v.getTag();
			
			filename = holder.filename;
			fileinfo = holder.fileinfo;
			mprogressbar = holder.mprogressbar;
			add_start_bt = holder.btn_start;
			add_x_bt = holder.btn_x;
		}
		// Passes the current row count to the dialog on every bind, the same call removeItem makes
		// after a row is removed.
		ContentDownload.mCustomDialog.NullList(m_list.size());
		
		String downloadtxt = null;
		String color = null;
		
		// Status order: zero bytes received means ready, whatever the other flags say. Otherwise
		// downflag true means transferring and false means stopped, and a stopped item with
		// downfinish set counts as complete.
		if(download.getLongcurrentSize() == 0) {  	// 대기
			downloadtxt = "준비 ";
			add_start_bt.setBackgroundResource(R.layout.downloadstart_bt);
			color = "#93c066";
		} else{
			if(download.getDownflag()) {			// 전송
				downloadtxt = "전송 ";
				add_start_bt.setBackgroundResource(R.layout.downloadstop_bt);
				color = "#48c5ff";
			} else {										// 정지
				downloadtxt = "정지 ";
				add_start_bt.setBackgroundResource(R.layout.downloadstart_bt);
				color = "#45ecde";
				if (download.getDownfinish()) { 			// 완료
					downloadtxt = "완료 ";
					
					// 파일체크
					boolean isMp3 = false;
					boolean isMp4 = false;
					
					// 현재 오디오파일이라면...
					for(int i=0; i < ContentDownload.audioExtList.size(); i++) {
						if(m_list.get(pos).getFilename().toLowerCase().endsWith(ContentDownload.audioExtList.get(i))) {
							isMp3 = true;
							isMp4 = false;
							break;
						}
					}
						
					if (!isMp3) {
						for(int i=0; i < ContentDownload.videoExtList.size(); i++) {
							if(m_list.get(pos).getFilename().toLowerCase().endsWith(ContentDownload.videoExtList.get(i))) {
								isMp4 = true;
								break;
							}
						}
					}
						
					// Audio and video both get the play icon; any other finished file gets the
					// open icon.
					if (isMp3)
						add_start_bt.setBackgroundResource(R.layout.setplay_bt);
					else if (isMp4)
						add_start_bt.setBackgroundResource(R.layout.setplay_bt);
					else
						add_start_bt.setBackgroundResource(R.layout.setopen_bt);
					
					color = "#75909b";
				}
			}
		}

		add_x_bt.setBackgroundResource(R.layout.setx_bt);
		
		filename.setText(download.getFilename());
		filename.setTextColor(Color.parseColor("#ffffff"));
		// Shows the status word, then current/total size, then the percent in parentheses.
		fileinfo.setText(downloadtxt + download.getStrcurrentSize() + "/" + m_list.get(pos).getStrdataSize() + "("+download.getPercent()+"%)");
		fileinfo.setTextColor(Color.parseColor(color));
		mprogressbar.setProgress(download.getPercent());
		
		/*
		 * 전체화면 클릭이벤트
		 */
		v.setOnClickListener(new View.OnClickListener() {
			
			// Opens the row's file by building a FileProvider content URI and granting read access
			// to the viewer. An unfinished video only gets a warning and is still opened; an
			// unfinished file of any other type is refused.
			public void onClick(View v) {
				File file = new File(m_list.get(pos).getFilePath() + m_list.get(pos).getFilename());
				if(file.isFile()) {
					Uri uriFile = FileProvider.getUriForFile(activity.getApplicationContext(),
							"com.calrerix.filecast11.provider", file);
					Intent view = new Intent(Intent.ACTION_VIEW, uriFile);
					boolean isvideo = false;
					
					for(int i=0; i < ContentDownload.videoExtList.size(); i++) {
						if(m_list.get(pos).getFilename().toLowerCase().endsWith(ContentDownload.videoExtList.get(i))) {
							isvideo = true;
							break;
						}
					}
					
					if(!m_list.get(pos).getDownfinish() && isvideo) {
						Toast.makeText(activity.getApplicationContext(),"다운로드 완료되지 않은 파일은 실행되지 않을 수 있습니다.", Toast.LENGTH_SHORT).show();
					} else if(!m_list.get(pos).getDownfinish() && !isvideo) {
						Toast.makeText(activity.getApplicationContext(),"해당 파일은 다운로드가 완료되야 실행 가능합니다.", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// The MIME type comes from the URI's extension and stays null when the
					// extension is unknown; the intent is still sent.
					String extension = MimeTypeMap.getFileExtensionFromUrl(uriFile.toString());
					String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
					
					view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					
					view.setDataAndType(uriFile, mimetype);
					
					try {
						activity.startActivity(view);
					} catch(Exception err) {
						Toast.makeText(activity.getApplicationContext(),"해당 파일은 " + m_list.get(pos).getFilePath() + m_list.get(pos).getFilename() +
								"에서 \n 별도의 프로그램으로 압축해제 해주시기 바랍니다.", Toast.LENGTH_LONG).show();
						
					}
				}else{
					// If the file is not on disk and nothing has been received, the item just
					// hasn't started. If bytes were counted, the file has been moved or deleted,
					// and the row is dropped.
					if(m_list.get(pos).getLongcurrentSize() == 0) {
						Toast.makeText(activity.getApplicationContext(),"다운로드 준비중인 파일입니다.", Toast.LENGTH_SHORT).show();	
					} else {
						Toast.makeText(activity.getApplicationContext(),"해당 파일이 존재하지 않습니다.\n해당 컨텐츠는 경로가 변경되었거나 삭제되었습니다."
								, Toast.LENGTH_LONG).show();
						removeItem(pos);
					}
				}
			}
		});
		
		/*
		 * 전체화면 클릭 손가락 이벤트 제지
		 */
		v.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the row's normal click handler does
				// not also fire.
				return true;
			}
		});
		
		/*
		 * 스타트 버튼
		 */
		View.OnClickListener start_click = new View.OnClickListener() {

			public void onClick(View v) {
				// Finished items are opened; unfinished ones toggle between stopDownload and
				// getnetwork, depending on whether a transfer is running.
				if(m_list.get(pos).getDownfinish()) {	// 다운로드 완료리스트
					File file = new File(m_list.get(pos).getFilePath() + m_list.get(pos).getFilename());
					if(file.exists()) {
						boolean isvideo = false;
						
						// The stutter warning appears once, if any worker is RUNNABLE and the file
						// is a video; the file is opened either way.
						for(int i=0; i < DownThread.size(); i++) {
							if(DownThread.get(i).getState().toString().equals("RUNNABLE")) {
								for(int k=0; k < ContentDownload.videoExtList.size(); k++) {
									if(m_list.get(pos).getFilename().toLowerCase().endsWith(ContentDownload.videoExtList.get(k))) {
										isvideo = true;
										break;
									}
								}
								if(isvideo) {
									Toast.makeText(activity.getApplicationContext(),"다운로드 중에 동영상을 재생할 경우 동영상이 끊기는 현상이 있을수 있습니다.", Toast.LENGTH_LONG).show();
									break;
								}
							}
						}
						
						// The check is case-sensitive, so only ".mp4" and ".MP4" take the branch
						// below. There, a failure to open shows that no app can play the file.
						if(!m_list.get(pos).getFilename().endsWith(".mp4") && !m_list.get(pos).getFilename().endsWith(".MP4")) {
							Uri uriFile = FileProvider.getUriForFile(activity.getApplicationContext(),
									"com.calrerix.filecast11.provider", file);
							Intent view = new Intent(Intent.ACTION_VIEW, uriFile);
							String extension = MimeTypeMap.getFileExtensionFromUrl(uriFile.toString());
							String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
							
							view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							view.setDataAndType(uriFile, mimetype);
							try {
								activity.startActivity(view);
							}catch(Exception err){
								Toast.makeText(activity.getApplicationContext(),"해당 파일은 " + m_list.get(pos).getFilePath() + m_list.get(pos).getFilename() + 
										"에서 \n 별도의 프로그램으로 압축해제 해주시기 바랍니다.", Toast.LENGTH_LONG).show();
							}
							return;
						}
						
						Uri uriFile = FileProvider.getUriForFile(activity.getApplicationContext(),
								"com.calrerix.filecast11.provider", file);
						Intent view = new Intent(Intent.ACTION_VIEW, uriFile);
						String extension = MimeTypeMap.getFileExtensionFromUrl(uriFile.toString());
						String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
						
						view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						view.setDataAndType(uriFile, mimetype);
						try {
							activity.startActivity(view);
						}catch(Exception err){
							Toast.makeText(activity.getApplicationContext(),"해당 파일을 재생할 수 있는 프로그램이 없습니다.", Toast.LENGTH_LONG).show();
						}
					}else {
						Toast.makeText(activity.getApplicationContext(),"해당 파일이 존재하지 않습니다.\n해당 컨텐츠는 경로가 변경되었거나 삭제되었습니다."
								, Toast.LENGTH_LONG).show();
						
						removeItem(pos);
					}
				} else {								// 다운로드 중 or 정지상태
					// downflag true means a worker is transferring this item, so the button stops
					// it by MD5. Otherwise getnetwork starts it after checking the connection.
					if(m_list.get(pos).getDownflag()) {	// stop
						stopDownload(m_list.get(pos).getMd5());
					}else{								// start
						getnetwork(pos);
					}
				}
			}
		};
		
		/*
		 * X 버튼
		 */
		View.OnClickListener x_click = new View.OnClickListener() {

			public void onClick(View v) {
				// Deleting is refused while downflag is set; the user has to stop the transfer
				// first.
				if(!m_list.get(pos).getDownflag()) {	// 다운로드 중이 아닐때 삭제
					deleteAlert(pos);
				}else{
					Toast.makeText(activity, "다운로드 중에는 삭제할 수 없습니다.\n중지 버튼을 누르고 시도해 주세요.", Toast.LENGTH_LONG).show();
				}
			}
		};
		
		// Listeners are set again on every bind because recycled views would otherwise keep
		// handlers tied to an earlier position.
		v.findViewById(R.id.start).setOnClickListener(start_click);
		v.findViewById(R.id.x_bt).setOnClickListener(x_click);
		
		return v;
	}
	
	/*
	 * 다운로드 중지 후 삭제하고 다음 다운로드 시작
	 */
	private void stopDelete(int pos) {
		for(int i=0; i<DownThread.size(); i++) {
			if(m_list.get(pos).getMd5().equals(DownThread.get(i).download.getMd5()) || 
					m_list.get(pos).getMd5() == DownThread.get(i).download.getMd5()) {
				
				int thread_id = DownThread.get(i).thread_id;
				DownThread.get(i).download.setDownflag(false);
				removeItem(pos);
				nextDownload(thread_id);
				break;
			}
		}
	}
	/*
	 * 미완료 파일 삭제 확인 메세지
	 */
	private void deleteAlert(final int pos) {
		if(m_list.get(pos).getDownfinish()) {
			removeItem(pos);
		} else {
			String msg = m_list.get(pos).getFilename() + "\n\n다운로드가 완료되지 않은 파일입니다.\n해당 파일을 리스트에서 삭제하시겠습니까?";
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(msg);
			builder.setCancelable(false);
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					
					removeItem(pos);
				}
			});
			builder.setNegativeButton("취소", null);
			
			AlertDialog alert = builder.create();
			alert.setIcon(R.drawable.title_logo);
			alert.setTitle("파일캐스트 다운로드");
			alert.show();
		}
	}
	
	/*
	 * 다운로드 리스트 삭제 및 파일삭제
	 */
	public void removeItem(int pos) {
		File file = new File(m_list.get(pos).getFilePath() + m_list.get(pos).getFilename());
		
		ObjDownList dberase = (ObjDownList) mRealm.getInstance(activity.getApplicationContext()).findequalToFirst(ObjDownList.class, "MD5", m_list.get(pos).getMd5());
		if(dberase != null) {
			mRealm.getInstance(activity.getApplicationContext()).deleteFromModel(dberase);
			Log.e("확인", "delete check ");
			
			
			RealmResults<ObjDownList> downloadList = mRealm.getInstance(activity.getApplicationContext()).findAll(ObjDownList.class);
			
			
			if(downloadList.size() > 0) {
				Log.e("확인", "delete check res: " + downloadList.toString());
			} else {
				Log.e("확인", "delete check res: null ");
			}
		}
		
		if(!m_list.get(pos).getDownfinish() && file.exists())
			file.delete();
		
		m_list.remove(pos);
		
		if(ContentDownload.mCustomDialog != null) {
			ContentDownload.mCustomDialog.mListView.clearChoices();
			setDataChange();
			ContentDownload.mCustomDialog.NullList(m_list.size());
		}
	}
	
	/*
	 * 포지션 값 
	 */
	public int getPosition(DownloadObject download) {
		// Matches by reference, not equals; returns -1 when the object is not in the list.
		for(int i=0; i < m_list.size(); i++) {
			if(m_list.get(i) == download) {
				return i;
			}
		}
		return -1;
	}
	
	/*
	 * 포지션 값 
	 */
	public int getPosition(String md5) {
		// Returns the first row whose MD5 matches, or -1 when there is none, which rmDownList
		// checks for before removing.
		for(int i=0; i < m_list.size(); i++) {
			if(m_list.get(i).getMd5() == md5 || m_list.get(i).getMd5().equals(md5)) {
				return i;
			}
		}
		return -1;
	}
	
	
	// 리스트 추가
	public void addItem(DownloadObject download) {
		m_list.add(download);
	}
	
	/*
	 * 해당 아이템 인덱스값
	 */
	public int getindex(DownloadObject download) {
		return m_list.indexOf(download);
	}
	
	// 데이터가 변경되었다는 것을 알림
	public void setDataChange() {
		// Notifies the adapter held in ContentDownload.mDownlist_Adapter, not this instance
		// directly.
		ContentDownload.mDownlist_Adapter.notifyDataSetChanged();
	}
	
	/*
	 * 해당포지션 삭제
	 */
	public void remove(int position) {
		// Drops the row from the list only: no Realm delete, no file delete and no refresh, unlike
		// removeItem.
		m_list.remove(position);
		
	}
	
	/*
	 * 해당컬럼 체크
	 */
	public boolean checkMd5(String md5) {
		
		// Returns false as soon as the MD5 is already listed and true otherwise, including for an
		// empty list, so true means the item may be added.
		for(int i=0; i < m_list.size(); i++) {
			if(m_list.get(i).getMd5().equals(md5)) {
				return false;
			}
		}
		return true;
	}
	
	/*
	 * 쓰레드 분배 및 다운로드 시작
	 */
	public void download_thread(int position,boolean add_adapter) {
		
		// A position of -1 starts the first item that is neither finished nor running; if there is
		// none, nothing starts.
		if( position == -1 ) {
			for(int j=0; j < m_list.size(); j++) {
				if(!m_list.get(j).getDownfinish() && !m_list.get(j).getDownflag()) {
					startDownload(m_list.get(j),add_adapter);
					break;
				}
			}
		} else {
			startDownload(m_list.get(position),add_adapter);
		}
	}
	
	/**
	 * Hands the first pending item to the given worker and scrolls the dialog's list to it; if
	 * nothing is pending, the worker is left alone.
	 */
	public void nextDownload(int	 thread_id) {
		
		for(int j=0; j < m_list.size(); j++) {
			if(!m_list.get(j).getDownfinish() && !m_list.get(j).getDownflag()) {
				m_list.get(j).setThread_id(thread_id);
				DownThread.get(thread_id).startDownloader(m_list.get(j), activity, thread_id);
				ContentDownload.mCustomDialog.moveListView(j);
				break;
			}
		}
		
	}
	
	/**
	 * Hands the item at position to the worker without checking whether it is already finished or
	 * running.
	 */
	public void nextDownload(int	 thread_id, int position) {
		m_list.get(position).setThread_id(thread_id);
		DownThread.get(thread_id).startDownloader(m_list.get(position),
				activity, thread_id);
	}
	
	/**
	 * Utils.isOnline's result is stored on the item first. 1 starts the download at once, 2 asks
	 * before using mobile data, and any other value does nothing.
	 */
	public void getnetwork(final int pos) {
		int state_network = Utils.isOnline(activity);
		
		m_list.get(pos).setNetworkstate(state_network);
		
		if(state_network == 1) { 	// wifi
			startDownload(m_list.get(pos),true);
		}else if(state_network == 2) {	// 3G
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("무선랜(Wi-Fi)에 연결되지 않았습니다.\n가입하신 요금제에 따라 별도의 요금이 발생할 수 있습니다.\n이동통신망(3G/4G)으로 다운로드 하시겠습니까?");
			builder.setCancelable(false);
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					
					startDownload(m_list.get(pos),true);
				}
			});
			builder.setNegativeButton("취소", null);
			
			AlertDialog alert = builder.create();
			alert.setIcon(R.drawable.title_logo);
			alert.setTitle("파일캐스트 다운로드");
			alert.show();
		}
		
	}
	
	/**
	 * The Wi-Fi case blocks the calling thread, polling every 3 s while the worker stays WAITING,
	 * and restarts the item once isOnline returns 1. If the worker leaves WAITING first, the
	 * failure toast is shown. An interrupted sleep skips that round's check.
	 */
	public void checkNetworkRedownload(int pos,int state_network,int thread_id) {
		if(state_network == 1) {	// wifi
			boolean check = false;
			
			while(DownThread.get(thread_id).getState().toString().equals("WAITING")) {
				try {Thread.sleep(3000);} catch(InterruptedException e) { continue; }
				
				int state = Utils.isOnline(activity);
				
				if(state == 1) {
					check = true;
					break;
				}
			}
			
			// 성공
			if(check) {
				if(DownThread.get(thread_id).getState().toString().equals("WAITING")) {
					m_list.get(pos).setThread_id(thread_id);
					DownThread.get(thread_id).startDownloader(m_list.get(pos), activity, 
							thread_id);
				}
				return;
			}
			
			// 실패
			Toast.makeText(activity.getApplicationContext(), "인터넷 상태가 좋지 않습니다.\n인터넷 연결을 확인하시고 다시 시도해주세요.", Toast.LENGTH_LONG).show();
			
		}else if(state_network == 2) { // 3G
			// The mobile case waits 3 s once and restarts the item only if the worker is still
			// idle.
			try {
				Thread.sleep(3000);
				
				if(DownThread.get(thread_id).getState().toString().equals("WAITING")) {
					m_list.get(pos).setThread_id(thread_id);
					DownThread.get(thread_id).startDownloader(m_list.get(pos), activity, thread_id);
				}
			} catch (InterruptedException e) { }
			
		}
	}
	
	public void sendDownloadAlert(String msg,int type) {
		// Type 1 shows a modal dialog, type 2 a long toast; any other type shows nothing.
		switch(type) {
		case 1:
	        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        builder.setMessage(msg);
	        builder.setCancelable(false);
	        builder.setPositiveButton("확인", null);
	        AlertDialog alert = builder.create();
	        alert.setIcon(R.drawable.title_logo);
	        alert.setTitle("파일캐스트 다운로드");
	        alert.show();
			break;
		case 2:
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	public void sendDownloadAlert(String msg,int type, final int pos) {
		// Only type 0 is handled. It marks the item unfinished right away, and on confirmation
		// deletes the file, resets progress to 0 and drops the item from the DownloadFileham
		// adapter. If the file is already gone, only the unfinished mark stays.
		if(type == 0) {
			m_list.get(pos).setDownfinish(false);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(msg);
			builder.setCancelable(false);
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface arg0, int arg1) {
					File fPath = new File(m_list.get(pos).getFilePath() + m_list.get(pos).getFilename());
					if(fPath.exists()) {
						fPath.delete();
						
						Toast.makeText(activity, m_list.get(pos).getFilename() +" 파일이 삭제되었습니다.\n다시 다운로드 시도해 주세요.",Toast.LENGTH_LONG).show();
						
						m_list.get(pos).setLongcurrentSize(0);
						m_list.get(pos).setStrcurrentSize("0.00B");
						m_list.get(pos).setPercent(0);
						DownloadFileham.mFileham_Adapter.remove(DownloadFileham.mFileham_Adapter.getPosition(m_list.get(pos).getMd5()),m_list.get(pos).getCategory());
						setDataChange();
					}
				}
			});
			builder.setNegativeButton("취소", null);
			builder.setIcon(R.drawable.title_logo);
			builder.setTitle("파일캐스트 다운로드");
			builder.show();
		}
	}
	
	/**
	 * Runs when a transfer completes. It marks the ObjDownList row finished, probes the duration
	 * of audio and video files, saves an ObjFilehamList record, adds the item to the
	 * DownloadFileham adapter and asks the media scanner to index the file. Any exception is only
	 * logged, so steps done before it stay in effect.
	 */
	public void finishUpdate(int position) {
		try {
			Log.e("파일체크", "complete name :" + m_list.get(position).getFilename());
			
			
			ObjDownList downlist = new ObjDownList();
			downlist.setMD5(m_list.get(position).getMd5());
			downlist.setFILENAME(m_list.get(position).getFilename());
			downlist.setFILEPATH(m_list.get(position).getFilePath());
			downlist.setTHUMNAIL(m_list.get(position).getThumnail());
			downlist.setURISTRING(m_list.get(position).getUriString());
			downlist.setCATEGORY(m_list.get(position).getCategory());
			downlist.setFINISH_FLAG("1");
			
			mRealm.getInstance(activity.getApplicationContext()).updateFromModel(downlist);
			
			// Cleared first, so files that are not media, or that fail to probe, are saved with an
			// empty time and a start of 0.
			m_list.get(position).setVideo_time("");
			m_list.get(position).setVideo_start(0);
			
			// 현재 오디오파일이라면...
			boolean isMp3 = false;	
			boolean isMp4 = false;
			
			for(int i=0; i < ContentDownload.audioExtList.size(); i++) {
				if(m_list.get(position).getFilename().toLowerCase().endsWith(ContentDownload.audioExtList.get(i))) {
					isMp3 = true;
					isMp4 = false;
					break;
				}
			}
			
			if (!isMp3) {
				for(int i=0; i < ContentDownload.videoExtList.size(); i++) {
					if(m_list.get(position).getFilename().toLowerCase().endsWith(ContentDownload.videoExtList.get(i))) {
						isMp4 = true;
						break;
					}
				}
			}

			if(isMp3 || isMp4) {
				// Preparing the player reads the duration. Any failure is swallowed and the
				// duration stays unset. The player is released either way.
				MediaPlayer mediaplayer = new MediaPlayer();
				try {
					mediaplayer.reset();
					mediaplayer.setDataSource(m_list.get(position).getFilePath() + m_list.get(position).getFilename());
					mediaplayer.prepare();
				
					m_list.get(position).setDuration(mediaplayer.getDuration());
					m_list.get(position).setVideo_time(getStrTime(mediaplayer.getDuration()));
					
				} catch(Exception e) {}
				mediaplayer.release();
			}
			
			
			ObjFilehamList filelist = new ObjFilehamList();
			filelist.setMD5(m_list.get(position).getMd5());
			filelist.setFILENAME(m_list.get(position).getFilename());
			filelist.setFILEPATH(m_list.get(position).getFilePath());
			filelist.setURISTRING(m_list.get(position).getUriString());
			filelist.setCATEGORY(m_list.get(position).getCategory());
			filelist.setVIDEO_TIME(m_list.get(position).getVideo_time());
			filelist.setVIDEO_START(String.valueOf(m_list.get(position).getVideo_start()));
			filelist.setTHUMNAIL(m_list.get(position).getThumnail());
			
			mRealm.getInstance(activity.getApplicationContext()).insertOrUpdate(filelist);
			
			DownloadFileham.mFileham_Adapter.addItem(m_list.get(position));
			
			File file = new File(m_list.get(position).getFilePath() + m_list.get(position).getFilename());
			if(file.exists())
				activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		} catch(IllegalArgumentException e) {
			Log.e(TAG, e.toString());
		} catch(SecurityException e) {
			Log.e(TAG, e.toString());
		} catch(IllegalStateException e) {
			Log.e(TAG, e.toString());
		} catch(Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Formats milliseconds as HH:MM:SS. Example: 3,725,000 ms gives 3725 s, so sec "05". That is
	 * 62 min, which gives min "02" and 1 h, which gives hour "01", for "01:02:05". Under a minute,
	 * 45,000 ms gives "00:00:45".
	 */
	public String getStrTime(long longtime) {
		String strtime = "";
		String hour = "00";
		String min = "00";
		String sec;
		
		sec = String.format("%02d", (longtime / 1000) % 60);
		long tmp = (longtime /1000) /60;
		
		if(tmp >= 1) {
			min = String.format("%02d", tmp % 60);
			tmp = tmp /60;
			
			if(tmp >= 1) {
				hour = String.format("%02d", tmp % 60);
			}
		}
		
		strtime = String.format("%s:%s:%s", hour,min,sec );
		
		return strtime;
	}

	/*
	 * 다운리스트 삭제 메소드
	 */
	@SuppressLint("DefaultLocale")
	public void rmDownList(String md5) {
		// Unknown MD5s give -1 and are ignored.
		int pos = getPosition(md5);
		
		if(pos != -1) {
			removeItem(pos);
		}
	}

	/**
	 * The loading bar currently shown, or null when none is shown.
	 */
	LoadingProgressBar progressdialog;
	
	@SuppressLint("DefaultLocale")
	public void startLoadingBar() {
		// Any earlier bar is dismissed first, so at most one is tracked at a time.
		if(progressdialog != null) {
			progressdialog.Dismiss();
			progressdialog = null;
		}
				
		progressdialog = new LoadingProgressBar(activity);
		progressdialog.execute();
	}
	
	@SuppressLint("DefaultLocale")
	public void endLoadingBar() {
		if(progressdialog != null) {
			progressdialog.Dismiss();
			progressdialog = null;
		}
	}
	
	/**
	 * Needs free space of at least total size minus bytes already received. Example: a 100 MB file
	 * with 40 MB received needs 60 MB. Then it gives the item to the first WAITING worker, or, if
	 * add_adapter is set, takes over the worker at last_thread. It returns true also when no
	 * worker was free and add_adapter was false.
	 */
	public boolean startDownload(DownloadObject download, boolean add_adapter) {
		/*
		 * 용량을 체크 해야함 ...
		 * 
		 */
		long left_size = download.getLongdataSize() - download.getLongcurrentSize();
		long available_size = SDMemoryCheck.GetAvailableSize(download.getFilePath());
		
		if(available_size < left_size) {
			Toast.makeText(activity, "용량이 부족합니다."+"\n"+
					"파일 남은 용량 : "+ContentDownload.strSize(left_size)+"\n"
					+"남은 공간 용량 : "+ContentDownload.strSize(available_size), Toast.LENGTH_LONG).show();
			
			return false;
		}
		
		for (int i = 0; i < DownThread.size(); i++) {
			if (DownThread.get(i).getState().toString().equals("WAITING")) {
				download.setThread_id(i);
				DownThread.get(i).startDownloader(download, activity, i);
				return true;
			}
		}
		if (add_adapter) {
			try{
				// Taking over: clears the running item's flag, waits up to 500 ms for the worker,
				// reuses its thread_id, then advances last_thread modulo Thread_limit. Example
				// with a limit of 3: 0, 1, 2, 0.
				int tid = DownThread.get(last_thread).thread_id;
				DownThread.get(last_thread).download.setDownflag(false);
				DownThread.get(last_thread).join(500);
				download.setThread_id(tid);
				DownThread.get(last_thread).startDownloader(download,
						activity, tid);
				++last_thread;
				last_thread = last_thread % ContentDownload.Thread_limit;
			}
			catch(Exception err) {
				Log.e(TAG, err.toString());
			}
		}
		return true;
	}

	/**
	 * Clears the flag of every RUNNABLE worker holding this MD5 and waits up to 500 ms for each;
	 * the caller blocks for that time.
	 */
	public void stopDownload(String md5) {
		for(int i=0; i < DownThread.size(); i++) {
			if(DownThread.get(i).getState().toString().equals("RUNNABLE") &&
					(DownThread.get(i).download.getMd5().equals(md5) || 
							DownThread.get(i).download.getMd5() == md5	)) {
				DownThread.get(i).download.setDownflag(false);
				try{DownThread.get(i).join(500);}
				catch(Exception err) {
					Log.e(TAG, err.toString());
				}
			}
		}
	}

	/**
	 * True when any worker is RUNNABLE, which the code treats as a transfer in progress.
	 */
	public boolean getDownloadState() {
		boolean res = false;
		
		for(int i=0; i < DownThread.size(); i++) {
			if(DownThread.get(i).getState().toString().equals("RUNNABLE")) {
				res = true;
			}
		}
		return res;
	}
}
