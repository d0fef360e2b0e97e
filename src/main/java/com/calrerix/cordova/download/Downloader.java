/*
 * Runs one long-lived worker thread that resumes HTTP file downloads by appending bytes to a
 * partial file on disk. A caller loads a DownloadObject through startDownloader, which wakes run,
 * and run calls Downloading for one attempt. Downloading compares the local file length with the
 * expected size, requests the remaining bytes with a Range header, and chooses an outcome from the
 * response content type. Every outcome is posted as a message code to handler, which updates the
 * static adapter in ContentDownload on the Looper of the thread that built this object. Fields
 * such as currentsize, percent and download are written by the worker and read or replaced by the
 * handler without locking.
 */
package com.calrerix.cordova.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.AbsListView;

import com.igaworks.adbrix.IgawAdbrix;
import com.calrerix.filecast11.receiver.NetworkReceiver;
import com.calrerix.filecast11.media.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;

public class Downloader extends Thread {

	private Activity activity = null;

	/**
	 * Message codes the worker posts to handler; handleMessage switches on each one to update the
	 * list or show an alert.
	 */
	private final int H_PROGRESS_UPDATE = 1;
	private final int H_DOWNLOAD_COMPLETE = 2;
	private final int H_LOADING_START = 3;
	private final int H_LOADING_END = 4;
	private final int H_DOWNLOAD_NEXT = 7;
	private final int H_REDOWNLOAD = 8;
	private final int H_NETWORK_STATE = 9;

	private final int H_SERVER_DELETE = 41; // 파일삭제(서버)
	private final int H_FAIL_CONFIRM = 42; // 인증 실패
	private final int H_FILE_OVERFLOW = 43;// 파일 길이 초과 예외처리

	private final int H_LOGIN_FAIL = 51; // 로그인 실패
	private final int H_DIFFERENT_ID = 52; // 아이디 및 인증값이 다를경우
	private final int H_MULTIPLEX_LOGIN= 53;
	
	private final int H_URL_FAULT = 54;

	// 파일 다운로드 예외처리
	private final int H_RECEIVE_FAIL = 101; // 스트림중 여기서 서버응답 실패
	private final int H_NETWORK_FAIL = 102;
	private final int H_FILENOTFIND = 103;
	private final int H_IOEXCEPTION = 104;
	private final int H_NULLPOINTER = 105;
	private final int H_EXCEPTION = 120;// 파일 다운로드 일반예외

	private final String ACTION_DOWNLOAD = "downloader";
	private final String STATUS_GRADE = "GRADE";

	/**
	 * Request code passed to Utils.checkDownloadPermission; file and I/O failure alerts are sent
	 * only when that call returns true.
	 */
	private final int FILECAST_PERMISSION_EXTERNAL_STORAGE = 1003;

	public final int IO_BUFFER_SIZE = 8192;

	private final int HTTP_CONNECT_TIMEOUT = 10 * 1000; // milliseconds // 연결시도 시간
	private final int HTTP_READ_TIMEOUT = 10 * 1000; // milliseconds // 읽기 시도 시간

	/**
	 * Response content types: SUCCESS_TYPE means file data follows and DELETE_TYPE removes the
	 * item; any other type leads to the credential checks in Downloading.
	 */
	private final String SUCCESS_TYPE = "filecast/success";
	private final String DELETE_TYPE = "filecast/delete";

	private String file_url = "", filename = "";

	/**
	 * percent is an integer from currentsize/totalsize, so 250 of 1000 bytes gives 25; thread_id
	 * is passed back to the adapter's nextDownload.
	 */
	public int percent, thread_id, networkstate;

	/**
	 * Kept as fields so the SocketException handler and the finally block in Downloading can close
	 * whatever was opened.
	 */
	public InputStream inputStream;
	public BufferedOutputStream bout;
	public HttpURLConnection urlConnection = null;

	private long currentsize = 0, totalsize = 0;
	/**
	 * False while the list is being touch-scrolled or flung; listviewRefresh skips adapter
	 * refreshes then.
	 */
	private boolean scrollflag = true;
	public DownloadObject download;

	/**
	 * Copies resume state from the download object, then wakes run. The thread must already be
	 * blocked in wait, because notify is not remembered for a thread that starts waiting later.
	 */
	public void startDownloader(DownloadObject download, Activity activity, int thread_id) {
		Log.e("ETAG!!", "1");
		this.activity = activity;
		this.thread_id = thread_id;
		this.download = download;
		currentsize = download.getLongcurrentSize();
		totalsize = download.getLongdataSize();
		// With totalsize 0 the float division gives NaN for 0 bytes, which casts to 0, or Infinity
		// otherwise, which casts to Integer.MAX_VALUE.
		percent = (int) (((float) currentsize / totalsize) * 100F);
		file_url = download.getUriString();
		filename = download.getFilename();
		networkstate = download.getNetworkstate();
		Log.e("ETAG!!", "2");
		synchronized (this) {
			Log.e("ETAG!!", "3");
			this.notify();
		}
	}

	@Override
	public void run() {
		Log.e("ETAG!!", "4");
		// Each pass blocks until startDownloader notifies and then runs one attempt; an
		// InterruptedException is ignored and the loop waits again.
		while (true) {
			try {
				synchronized (this) {
					this.wait();
				}
				// The read loop in Downloading runs only while downflag is true; clearing it
				// elsewhere stops the copy at the next buffer.
				download.setDownflag(true);
				Downloading();
				download.setDownflag(false);
				// 다음 다운로드를 부른다.
				if (download.getDownfinish()) {
					handler.sendEmptyMessage(H_DOWNLOAD_NEXT);
				}

			} catch (InterruptedException e) {

			}
		}
	}
	
	/**
	 * Probes a URL with the same headers as a download. Returns true only when the content type is
	 * the success type and the length is not 0, so an unknown length of -1 still passes. Any
	 * IOException gives false. The probe's own connection is always disconnected here; the
	 * download's urlConnection field is left as it is.
	 */
	private boolean RequestUserInfo(String uri)
    {
		Log.e("ETAG!!", "5");
    	boolean result = false;
    	HttpURLConnection urlConnection = null;
    	try
    	{
    		Log.e("ETAG!!", "6");
    		urlConnection = (HttpURLConnection) new URL(uri).openConnection();
			urlConnection.setRequestProperty("Connection", "close");
			urlConnection.setRequestProperty("Range", "bytes=" + currentsize + "-");// 이어받기 설정
    		urlConnection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
    		urlConnection.setReadTimeout(HTTP_READ_TIMEOUT);
    		urlConnection.setInstanceFollowRedirects(false);
    		urlConnection.setDefaultUseCaches(false);
    		
			// getContentType opens the connection and sends the request, so the probe's network
			// errors surface here.
			String mimeType = urlConnection.getContentType();
			long fileSize = urlConnection.getContentLength();
			
    		if(SUCCESS_TYPE.equalsIgnoreCase(mimeType) && fileSize != 0){
    			result = true;
    		}
    		else{
    			result = false;
    		}
    	}catch(MalformedURLException e){
    	} catch (IOException e){
    	} finally{
    		if(urlConnection != null)
    		{
    			urlConnection.disconnect();
    			urlConnection = null;
    		}
    	}
    	return result;
    }

	/**
	 * Runs one attempt and reports it through handler; H_LOADING_START is posted first and
	 * H_LOADING_END always follows from the finally block, including after early returns.
	 */
	@SuppressLint("NewApi")
	public void Downloading() {

		try {
			handler.sendEmptyMessage(H_LOADING_START);
			Log.e("ETAG!!", "7");
			File file = new File(download.getFilePath() + download.getFilename());

			// A partial file on disk sets the resume offset and overrides the stored size; 4096
			// bytes on disk lead to a header of bytes=4096-.
			if (file.isFile()) {
				currentsize = file.length();
				download.setLongcurrentSize(file.length());
				download.setStrcurrentSize(strSize(file.length()));
			}
			String mimeType;
			long fileSize;
			// With data already present, more than expected is an overflow, exactly equal is
			// reported complete without contacting the server, and less patches the URL's start
			// value.
			if (download.getLongcurrentSize() != 0) {
				Log.e("ETAG!!", "8");
				if (download.getLongcurrentSize() > download.getLongdataSize()) {
					download.setDownflag(false);
					handler.sendEmptyMessage(H_FILE_OVERFLOW);
					return;
				} else if (download.getLongcurrentSize() == download.getLongdataSize()) {
					Log.e("ETAG!!", "9");
					currentsize = download.getLongcurrentSize();
					totalsize = download.getLongdataSize();
					percent = (int) (((float) currentsize / totalsize) * 100F);
					download.setDownfinish(true);
					handler.sendEmptyMessage(H_PROGRESS_UPDATE);
					handler.sendEmptyMessage(H_DOWNLOAD_COMPLETE);
					return;
				} else {
					Log.e("ETAG!!", "10");
					// Replaces only the literal text "&start=0", so an offset of 4096 gives
					// "&start=4096"; a URL with any other start value is left unchanged.
					file_url = file_url.replace( "&start=" + 0,"&start=" + download.getLongcurrentSize());
				}
			}

			/* uri, 헤더정보, 시간설정 */
			urlConnection = (HttpURLConnection) new URL(file_url).openConnection();
			urlConnection.setRequestProperty("Connection", "close");
			urlConnection.setRequestProperty("Range", "bytes=" + currentsize + "-");// 이어받기 설정
			urlConnection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
			urlConnection.setReadTimeout(HTTP_READ_TIMEOUT);
			urlConnection.setInstanceFollowRedirects(false);
			urlConnection.setDefaultUseCaches(false);

			// This call connects, so a network failure here reaches the catch blocks;
			// getContentLength returns -1 when the length is unknown.
			mimeType = urlConnection.getContentType();

			fileSize = urlConnection.getContentLength();

			handler.sendEmptyMessage(H_LOADING_END);

			if(fileSize == -1) { // 응답에 길이가 없으면 URL의 sn 또는 sz 값에서 크기를 구한다
				Log.e("ETAG!!", "11");
				// The size is the second underscore-separated part between "&sn=" and
				// "&board_idx=", so "&sn=abc_2048&board_idx=" gives 2048; a value with no
				// underscore or no number throws and ends in H_EXCEPTION.
				int index = file_url.indexOf("&sn=");
				if(index > -1)
				{
					index += 4;
					int index2 = file_url.indexOf("&board_idx=");
					if(index2 > -1)
					{
						String sfilesize = file_url.substring(index, index2);
						String[] splitSize = sfilesize.split("\\_");
						fileSize = Long.parseLong(splitSize[1]);
						Log.e("ETAG!!", "sfilesize : " + sfilesize);
						Log.e("ETAG!!", "splitSize : " + splitSize);
						Log.e("ETAG!!", "fileSize : " + fileSize);
						Log.e("ETAG!!","mimeType1 : " + mimeType);
						// A non-empty "&sz=" value overrides the sn size and is parsed to the end
						// of the URL, so sz must be the last parameter.
						if(file_url.contains("&sz=") && file_url.length() - file_url.indexOf("&sz=") - 4 > 0)
						{
							index = file_url.indexOf("&sz=");
							fileSize = Long.parseLong(file_url.substring(index+4, file_url.length()));
						}
					}
					else
					{
						Log.e("ETAG!!", "12");
						fileSize = 0;
					}
				}
				else
				{
					Log.e("ETAG!!", "12");
					fileSize = 0;
				}
				
			}
			Log.e("ETAG!!","mimeType : " + mimeType);
			// A missing content type is handled like a rejected login and leads to the item being
			// removed.
			if (mimeType == null) {
				handler.sendEmptyMessage(H_MULTIPLEX_LOGIN);
				Log.e("ETAG!!","13");
			
			} else if (mimeType.equalsIgnoreCase(SUCCESS_TYPE) &&  fileSize > 0) {
				Log.e("ETAG!!","14");
				if (!file.exists()) {
					file.createNewFile();
				}

				// Append mode puts the new bytes after the partial data that the Range header
				// skipped.
				FileOutputStream fos = new FileOutputStream(download.getFilePath() + filename, true);
				bout = new BufferedOutputStream(fos);

				inputStream = urlConnection.getInputStream();

				byte[] buf = new byte[IO_BUFFER_SIZE];
				long lastTime = 0;
				int read = 0;

				currentsize = download.getLongcurrentSize();
				totalsize = download.getLongdataSize();
				percent = (int) (((float) currentsize / totalsize) * 100F);

				// A download already at full size skips reading and only closes the streams and
				// reports.
				if (currentsize < totalsize) {
					while ((read = inputStream.read(buf)) != -1) {
						if (download.getDownflag() == false)
							break;
						long now = System.currentTimeMillis();
						bout.write(buf, 0, read);
						currentsize += read;

						// lastTime starts at 0, so the first buffer always reports; after that
						// progress and the overflow check run at most once per second.
						if (now >= lastTime + 1000) {
							percent = (int) (((float) currentsize / totalsize) * 100F);
							handler.sendEmptyMessage(H_PROGRESS_UPDATE);
							if (currentsize > totalsize) {
								handler.sendEmptyMessage(H_FILE_OVERFLOW);
								break;
							}
							lastTime = now;
						}
					}
				}
				percent = (int) (((float) currentsize / totalsize) * 100F);

				if (bout != null) {
					bout.close();
					bout = null;
				}
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
				// Completion is only reported if nothing cleared downflag during the transfer and
				// the file holds exactly the expected size.
				if (download.getDownflag() && currentsize == totalsize) {
					download.setDownfinish(true);
					handler.sendEmptyMessage(H_DOWNLOAD_COMPLETE);
				}
				handler.sendEmptyMessage(H_PROGRESS_UPDATE);

			} else if (mimeType.equalsIgnoreCase(SUCCESS_TYPE) && fileSize == 0) {
				Log.e("ETAG!!","15");
				handler.sendEmptyMessage(H_FILE_OVERFLOW);
			} else if (mimeType.equalsIgnoreCase(DELETE_TYPE)) {
				Log.e("ETAG!!","16");
				handler.sendEmptyMessage(H_SERVER_DELETE);
			} else { // 문제발생, 인증문제?
				Log.e("ETAG!!","17");
				// Other content types: a local file larger than expected is still an overflow;
				// otherwise the URL's credentials are compared with the stored login, main values
				// first and list values second.
				if (download.getLongcurrentSize() > download.getLongdataSize()) {
					Log.e("ETAG!!","18");
					Log.e("ETAG!!","18 getLongcurrentSize " + download.getLongcurrentSize());
					Log.e("ETAG!!","18 getLongdataSize " + download.getLongdataSize());
					download.setDownflag(false);
					handler.sendEmptyMessage(H_FILE_OVERFLOW);
				} else {
					// ContentDownload의 로그인 인증과 다른 파일인지 확인
					if (ContentDownload.main_UserId != "" && ContentDownload.main_AuthWord != "") {
						int index = file_url.indexOf("id=");
						if (index > -1) {
							int index2 = file_url.indexOf("&pw=");
							if (index2 > -1) {
								int index3 = file_url.indexOf("&sn=");
								if (index3 > -1)
								{
									// For "id=u1&pw=k9&sn=", reqId is u1 and reqAuth is k9; if any
									// of the three markers is missing, only the progress update
									// below is sent.
									String reqId = file_url.substring(index + 3, index2);
									String reqAuth = file_url.substring(index2 + 4, index3);

									if (ContentDownload.main_UserId.equals(reqId) || ContentDownload.main_UserId == reqId) {
										if (ContentDownload.main_AuthWord.equals(reqAuth)
												|| ContentDownload.main_AuthWord == reqAuth) {
											// The same id and the same auth value mean the stored
											// login itself was refused, and the item is removed.
											handler.sendEmptyMessage(H_MULTIPLEX_LOGIN);
										} else {
											// The same id with a different auth value: every
											// occurrence of the old value in the stored URI is
											// replaced, this attempt is stopped, and the adapter
											// retries that item.
											file_url = download.getUriString().replace(reqAuth,
													ContentDownload.main_AuthWord);
											download.setDownflag(false);
											download.setUriString(file_url);
											handler.sendEmptyMessage(H_REDOWNLOAD);
										}

									} else {
										// An id that differs from the stored id means the item
										// belongs to another account.
										handler.sendEmptyMessage(H_DIFFERENT_ID);
									}
								}
							}
						}

					} else {
						// 고객 아이디 정보가 없거나 인증이 없는 경우
						Log.e("ETAG!!","19");
						if (ContentDownload.list_UserId != "" && ContentDownload.list_AuthWord != "") {
							int index = file_url.indexOf("id=");
							if (index > -1) {
								int index2 = file_url.indexOf("&pw=");
								if (index2 > -1) {
									int index3 = file_url.indexOf("&sn=");
									if (index3 > -1) {
										String reqId = file_url.substring(index + 3, index2);
										String reqAuth = file_url.substring(index2 + 4, index3);

										if (ContentDownload.list_UserId.equals(reqId)
												|| ContentDownload.list_UserId == reqId) {
											if (ContentDownload.list_AuthWord.equals(reqAuth)
													|| ContentDownload.list_AuthWord == reqAuth) {
												handler.sendEmptyMessage(H_MULTIPLEX_LOGIN);
											} else {
												file_url = download.getUriString().replace(reqAuth,
														ContentDownload.list_AuthWord);
												download.setDownflag(false);
												download.setUriString(file_url);
												// Unlike the main-login path, the patched URL is
												// probed first, using the current Range offset, and
												// a retry is requested only if the probe passes.
												if(RequestUserInfo(file_url))
													handler.sendEmptyMessage(H_REDOWNLOAD);
												else
													handler.sendEmptyMessage(H_FAIL_CONFIRM);
											}
										} else {

											handler.sendEmptyMessage(H_DIFFERENT_ID);
										}

									}
								}
							}
						} else {
							handler.sendEmptyMessage(H_LOGIN_FAIL);
							// 인증이 요구됩니다.
						}
					}
				}
				// Sent after every outcome of this branch so the row shows the latest progress.
				handler.sendEmptyMessage(H_PROGRESS_UPDATE);

			}

		} catch (SocketException e) {
			Log.e("ETAG!!","18");
			download.setDownflag(false);
			handler.sendEmptyMessage(H_PROGRESS_UPDATE);
			try {
				urlConnection.disconnect();
				urlConnection = null;
				if (bout != null) {
					bout.close();
					bout = null;
				}
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			handler.sendEmptyMessage(H_NETWORK_FAIL);
			Log.e("ETAG!!","19");
			// The retry list holds at most three entries, oldest dropped first: A, B, C plus D
			// becomes B, C, D. The same download can be added more than once.
			if (NetworkReceiver.Redownlist.size() == 3)
				NetworkReceiver.Redownlist.remove(0);
			NetworkReceiver.Redownlist.add(download);

		} catch (FileNotFoundException e) {
			if (Utils.checkDownloadPermission(activity, FILECAST_PERMISSION_EXTERNAL_STORAGE)) {
				handler.sendEmptyMessage(H_FILENOTFIND);
				Log.e("ETAG!!","20");
			}
			return;
		} catch (IOException e) {
			e.printStackTrace();
			// Matched against the exact exception text; an early end of stream shows no alert, and
			// the bytes already written stay in the file.
			if (e.toString().equalsIgnoreCase("java.net.ProtocolException: unexpected end of stream")) {
				handler.sendEmptyMessage(H_PROGRESS_UPDATE);
			
			} else {
				if (Utils.checkDownloadPermission(activity, FILECAST_PERMISSION_EXTERNAL_STORAGE))
					handler.sendEmptyMessage(H_IOEXCEPTION);
			}
			return;
		} catch (NullPointerException e) {
			handler.sendEmptyMessage(H_NULLPOINTER);
			return;
		} catch (Exception e) {
			handler.sendEmptyMessage(H_EXCEPTION);
			return;
		} finally {
			handler.sendEmptyMessage(H_LOADING_END);
			download.setDownflag(false);

			if (urlConnection != null) {
				urlConnection.disconnect();
				urlConnection = null;
			}
			try {
				if (bout != null) {
					bout.close();
					bout = null;
				}
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Refreshes the whole adapter rather than one row, and only while the list is not scrolling;
	 * the scroll listener is set again on each call.
	 */
	@SuppressLint("NewApi")
	public void listviewRefresh(int index) {
		ContentDownload.Downlistview.setOnScrollListener(listViewScrollListener);

		if (scrollflag) {
			ContentDownload.mDownlist_Adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Idle sets scrollflag to true; touch scrolling and flinging set it to false.
	 */
	AbsListView.OnScrollListener listViewScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollstate) {
			switch (scrollstate) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 0
				scrollflag = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 1
				scrollflag = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 2
				scrollflag = false;
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

	};

	/**
	 * Divides by 1024 while the value is at least 999 and counts the steps for the unit. For
	 * example, 1,500,000 becomes 1464.8 and then 1.43, formatted as "1.4MB"; 1000 bytes gives
	 * "1.0KB". The format uses the default locale, so the decimal separator can vary.
	 */
	@SuppressLint("DefaultLocale")
	public String strSize(long size) {
		double tmpSize = size;
		int counter = 0;
		String total = "";
		while (tmpSize / 999 >= 1) {
			tmpSize = tmpSize / 1024;
			counter++;
		}

		switch (counter) {
		case 0:
			total = String.format("%.1fB", tmpSize);
			break;
		case 1:
			total = String.format("%.1fKB", tmpSize);
			break;
		case 2:
			total = String.format("%.1fMB", tmpSize);
			break;
		case 3:
			total = String.format("%.1fGB", tmpSize);
			break;
		default:
			total = String.format("%.1fB", tmpSize);
			break;
		}
		return total;
	}

	/**
	 * Each message needs a non-null adapter. index is the position of the current download's md5
	 * in the adapter, and the list cases check it against -1.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (ContentDownload.mDownlist_Adapter == null)
				return;

			int index = ContentDownload.mDownlist_Adapter.getPosition(download.getMd5());
			switch (msg.what) {

			case H_PROGRESS_UPDATE:
				if (index != -1) {
					// After copying progress into the list entry, download is replaced with that
					// entry, so later reads by the worker use the adapter's object.
					ContentDownload.mDownlist_Adapter.m_list.get(index).setPercent(percent);
					ContentDownload.mDownlist_Adapter.m_list.get(index).setLongcurrentSize(currentsize);
					ContentDownload.mDownlist_Adapter.m_list.get(index)
							.setStrcurrentSize(strSize(currentsize));

					download = ContentDownload.mDownlist_Adapter.m_list.get(index);
					listviewRefresh(index);
				}
				ContentDownload.mDownlist_Adapter.endLoadingBar();
				break;

			case H_DOWNLOAD_COMPLETE:
				Log.e("파일체크", "complete index check: " + index);
				if (index > -1) {
					// Marks the row finished, shows a completion alert and records a retention
					// event named downloadComplete.
					ContentDownload.mDownlist_Adapter.finishUpdate(index);
					ContentDownload.mDownlist_Adapter.sendDownloadAlert(
							"'" + ContentDownload.mDownlist_Adapter.m_list.get(index).getFilename() + "' 다운로드가 완료 되었습니다.", 2);
					// 다운로드 완료시 Adbrix
					IgawAdbrix.retention("downloadComplete");
				} else {
					Log.e("파일체크", "index size : " + index);
				}
				break;
			case H_LOADING_START:
				ContentDownload.mDownlist_Adapter.startLoadingBar();
				break;
			case H_LOADING_END:
				ContentDownload.mDownlist_Adapter.endLoadingBar();
				break;
			case H_DOWNLOAD_NEXT:
				ContentDownload.mDownlist_Adapter.nextDownload(thread_id);
				break;
			case H_REDOWNLOAD:
				// threadid, index check
				Log.e("확인2", "redownload index check: " + index);
				// Unlike H_DOWNLOAD_NEXT, this passes the item's index so the adapter retries that
				// item with the updated URI.
				ContentDownload.mDownlist_Adapter.nextDownload(thread_id, index);
				break;
			case H_NETWORK_STATE:
				if (index != -1)
					ContentDownload.mDownlist_Adapter.m_list.get(index).setNetworkstate(1);
				break;

			// 파일 다운로드 예외처리
			case H_RECEIVE_FAIL:
				ContentDownload.mDownlist_Adapter.sendDownloadAlert("서버 응답이 실패되었습니다.\n다시 시도해 주세요.", 2);
				break;
			case H_NETWORK_FAIL:
				ContentDownload.mDownlist_Adapter.sendDownloadAlert("인터넷 상태가 좋지 않습니다.\n인터넷 연결을 확인하시고 다시 시도해주세요.", 2);
				break;
			case H_FILENOTFIND:
				ContentDownload.mDownlist_Adapter.sendDownloadAlert("파일 접근에 대한 에러\n리스트 삭제후 다시 시도해주세요.", 1);
				break;
			case H_IOEXCEPTION:
				ContentDownload.mDownlist_Adapter.sendDownloadAlert("파일 다운로드에 실패하였습니다.\n인터넷 상태 또는 용량 확인 후에 다시 시도해주세요.", 2);
				break;

			case H_NULLPOINTER:
				ContentDownload.mDownlist_Adapter.sendDownloadAlert("인터넷 상태가 좋지 않습니다.\n인터넷 연결을 확인하시고 다시 시도해주세요.", 2);
				break;

			case H_EXCEPTION:
				ContentDownload.mDownlist_Adapter.sendDownloadAlert("파일 다운로드에 실패하였습니다.\n다시 시도해 주세요.", 1);
				break;

			case H_SERVER_DELETE:
				ContentDownload.mDownlist_Adapter.removeItem(index);
				ContentDownload.mDownlist_Adapter.sendDownloadAlert("서버에 존재하지 않는 파일입니다.\n리스트에서 삭제됩니다.", 2);
				break;

			case H_FAIL_CONFIRM:
				ContentDownload.mDownlist_Adapter
						.sendDownloadAlert("로그인 정보 인증에 실패 하였습니다.\n\n어플을 종료 후 다시 로그인하여 시도해 주세요.", 1);
				break;

			case H_FILE_OVERFLOW:
				// 파일 길이 초과 예외처리
				ContentDownload.mDownlist_Adapter.sendDownloadAlert("해당 파일에 오류가 발생하였습니다.\n처음부터 다시 재다운로드 하시겠습니까?", 0, index);
				break;

			case H_LOGIN_FAIL:
				ContentDownload.mDownlist_Adapter.sendDownloadAlert("로그인 정보가 없습니다.\n\n어플을 종료 후 다시 로그인하여 시도해 주세요.", 1);
				break;
			case H_DIFFERENT_ID:
				ContentDownload.mDownlist_Adapter
						.sendDownloadAlert("로그인 인증에 실패 하였습니다.\n최초 다운로드 요청한 아이디와 다릅니다.\n\n해당 아이디로 로그인 후 시도해주세요.", 1);// 인증
																																			// 실패
				break;
			case H_MULTIPLEX_LOGIN:
				ContentDownload.mDownlist_Adapter.removeItem(index);
				ContentDownload.mDownlist_Adapter.sendDownloadAlert("알 수 없는 오류입니다.\n다른 컨텐츠를 이용해 주세요.", 2);
				break;
				
			case H_URL_FAULT:
				ContentDownload.mDownlist_Adapter.sendDownloadAlert(" 잘못된 요청입니다. 리스트를 삭제후 다시 다운로드 시도해 주세요.", 1);
				break;
			}
		}
	};
}
