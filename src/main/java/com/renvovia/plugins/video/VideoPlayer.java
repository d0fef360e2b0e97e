/*
 * Turns play and bundle requests from the web layer into Android activity launches for video
 * playback. execute routes the playVideo action to playVideo or one of the two playCastVideo
 * overloads, and the bundle action to a list of media items sent to a streaming screen. Each play
 * method first resolves shortened links by following the redirect. It then picks one of three
 * routes: a YouTube view intent, a copied asset file opened by any video viewer, or a MediaItem
 * handed to the app's own streaming or main activity. The shared item field is overwritten by the
 * bundle loop and by the four-argument playCastVideo.
 */
package com.renvovia.plugins.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import androidx.core.app.ActivityCompat;
import android.util.Log;

import com.igaworks.adbrix.IgawAdbrix;
import com.calrerix.filecast11.Main_;
import com.calrerix.filecast11.R;
import com.calrerix.filecast11.app.BaseApplication;
import com.calrerix.filecast11.cast.StreamingPlayerActivity_;
import com.calrerix.filecast11.media.util.MediaItem;
import com.calrerix.filecast11.media.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class VideoPlayer extends CordovaPlugin {

	private static final String TAG = "VideoPlayer";
	private static final String YOU_TUBE = "youtube.com";
	private static final String ASSETS = "file:///android_asset/";
	/**
	 * Attached as the web page url of every item built by the bundle action and by the
	 * four-argument playCastVideo; the one-argument overload does not set it.
	 */
	private static final String PAGE = "http://m.streamsite.example/mobile/?url=phonegab&app=android&version=20&";
	/**
	 * Simple name passed to Utils.isForegroundActivity to decide whether new media goes to the
	 * streaming screen or to Main_.
	 */
	private static final String StreamingClassName = "StreamingPlayerActivity";


	/**
	 * Reused rather than local, so after a bundle request it holds the last item built, and a
	 * later four-argument playCastVideo replaces it.
	 */
	private MediaItem item;

	/**
	 * Executes the request and sends a PluginResult.
	 *
	 * @param action
	 *            The action to execute.
	 * @param args
	 *            JSONArry of arguments.
	 * @param callbackContext
	 *            The callback context used when calling back into JavaScript.
	 * @return Always true.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		PluginResult.Status status = PluginResult.Status.OK;
		// Sent as the result message, so a successful call always returns an empty string to
		// JavaScript.
		String cmd = "";

		Log.e("Video Check", "args : " + args.toString());
		Log.e("Video Check", "action : " + action);
		Log.e("Video Check", "1");

		try {
			if (action.equals("playVideo")) {

				// Only TEST play mode goes through the connectivity check and the cast screens;
				// any other mode uses the plain viewer path in playVideo.
				if(BaseApplication.instance().getPlayMode() == BaseApplication.PLAY_MODE.TEST) {

					// Copied into final locals so the anonymous dialog listener can use them after
					// execute has returned.
					final int argsLength = args.length();
					final String url = args.getString(0);
					final String title = args.getString(1);
					final String subTitle = args.getString(2);
					final String image = args.getString(3);

					Log.e(TAG, "args = " + args.toString());
					int state = Utils.isOnline(cordova.getActivity());
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(cordova.getActivity());
					String message = "";

					// Utils.isOnline drives the branch: 0 shows a no-connection notice, 1 plays at
					// once, 2 asks for confirmation before using mobile data. Any other value
					// plays nothing, yet an OK result is still sent.
					switch(state) {
						case 0:
							alertDialog.setMessage("현재 인터넷 연결되지 않았습니다.\n인터넷 연결 상태를 확인해주세요.");
							alertDialog.setCancelable(false);
							alertDialog.setPositiveButton("확인", null);
							alertDialog.show();
							break;
						case 1:
							// Exactly four arguments select the overload that carries title,
							// subtitle and image; any other count plays the url alone.
							if (args.length() == 4) {
								playCastVideo(args.getString(0), args.getString(1), args.getString(2), args.getString(3));
								Log.d(TAG, args.getString(1) + " / " + args.getString(2) + " / " + args.getString(3));
							} else {
								playCastVideo(args.getString(0));
							}
							break;
						case 2:
							// message is always empty at this point, so the mobile-data warning
							// text is always the one used.
							if(message == "") {
								message = "무선랜(Wi-Fi)에 연결되지 않았습니다.\n가입하신 요금제에 따라 별도의 요금이 발생할 수 있습니다.\n이동통신망(3G/4G)으로 다운로드 하시겠습니까?";
							}

							// Runs later on the dialog's click, after execute has already sent OK,
							// so an IOException here is only printed and never reaches the
							// JavaScript callback.
							DialogInterface.OnClickListener okClick = 	new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									try {
										if (argsLength == 4) {
											playCastVideo(url, title, subTitle, image);
										} else {
											playCastVideo(url);
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							};

							DialogInterface.OnClickListener cancelClick = 	new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.cancel();
								}
							};

							alertDialog.setMessage(message).setCancelable(false).setPositiveButton("확인", okClick).setNegativeButton("취소", cancelClick);
							alertDialog.setIcon(R.drawable.title_logo);
							alertDialog.setTitle("이동통신망 사용 알림");
							alertDialog.show();
							break;
					}

				} else {

					// Only args[0] is read on this path; extra arguments are ignored.
					playVideo(args.getString(0));
					Log.e("Video Check", "2");
				}

			} else if (action.equals("bundle")) {

				if(BaseApplication.instance().getPlayMode() == BaseApplication.PLAY_MODE.TEST) {

					Intent intent;
					// Expects four parallel arrays: urls, titles, subtitles and images. The count
					// comes from the url array, so a shorter companion array throws a
					// JSONException and the caller gets JSON_EXCEPTION.
					int length = args.getJSONArray(0).length();
					ArrayList<MediaItem> list = new ArrayList<MediaItem>();

					for (int i = 0; i < length; i++) {
						item = new MediaItem();
						String url = args.getJSONArray(0).getString(i);
						// MD5 key is the url without its query string
						int queryIndex = url.indexOf("?");
						// For example, a url ending in clip.mp4?t=1 gives a key ending in
						// clip.mp4, so the same video with different query tokens shares one key.
						String mMD5Key = queryIndex >= 0 ? url.substring(0, queryIndex) : url;
						item.setUrl(args.getJSONArray(0).getString(i));
						item.setTitle(args.getJSONArray(1).getString(i));
						Log.e("TITLECHECK", "2" + args.getJSONArray(1).getString(i));
						item.setSubTitle(args.getJSONArray(2).getString(i));
						item.addImage(args.getJSONArray(3).getString(i));
						item.setLocalMedia(false);
						item.setPlayVideoStatus(true);
						item.setContentType("video/mp4");
						item.setmWebPageUrl(PAGE);
						item.setmMd5(mMD5Key);
						list.add(item);
					}

					// The loop adds one item per index, so this holds whenever the loop finishes
					// without an exception.
					if (list.size() == length) {
						if (Utils.isForegroundActivity(cordova.getActivity(), StreamingClassName)) {
							Log.d(TAG, "StreamingPlayerActivity isForegroundActivity");

							intent = new Intent(cordova.getActivity(),StreamingPlayerActivity_.class);
						} else {
							Log.d(TAG, "Main isForegroundActivity");
							intent = new Intent(cordova.getActivity(),Main_.class);
						}

						intent.putExtra("isStreaming", true);
						intent.putExtra("isBundle", true);
						intent.putExtra("bundle", list);
						intent.putExtra("play", false);
						ActivityCompat.startActivity(cordova.getActivity(),intent, null);
					}

				} else {
					// Outside TEST mode a bundle request is refused rather than played.
					status = PluginResult.Status.INVALID_ACTION;
				}
			} else {
				status = PluginResult.Status.INVALID_ACTION;
				Log.e("Video Check", "3");
			}

			// Reached only when no exception was thrown. The result goes out right after the
			// activity or dialog is started, not after playback.
			callbackContext.sendPluginResult(new PluginResult(status, cmd)) ;

		} catch (JSONException e) {
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
		} catch (IOException e) {
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.IO_EXCEPTION));
		}

		// Returning true tells Cordova the action was handled, even for unknown actions, which get
		// INVALID_ACTION through the callback instead.
		return true;
	}

	/**
	 * Plays a video. Opens a new activity with a streaming video, local video, or YouTube player.
	 *
	 * @param path
	 *            The path of the video to be played.
	 * @throws IOException
	 */
	public void playVideo(String path) throws IOException {
		Intent intent = null;
		Log.e("Video Check", "1 1");
		// Shortened URLs: fetch the real url from the redirect
		if(path.contains("bit.ly/") || path.contains("goo.gl/") || path.contains("tinyurl.com/") || path.contains("youtu.be/")) { //support shortened urls
			Log.e("Video Check", "4");
			// No body is read. Reading from the connection makes it follow the redirect, and
			// getURL then gives the final location.
			java.net.URL url = new URL(path);
			URLConnection urlConnection = url.openConnection();
			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
			path = urlConnection.getURL().toString(); //resolve redirected url

			inputStream.close();
		}

		//Converts any YouTube URI into a vnd.youtube URI
		Uri uri = Uri.parse(path);
		if (path.contains(YOU_TUBE)) {
			Log.e("Video Check", "5");
			// If the url has no v parameter, youTubeId is null and the resulting uri is
			// vnd.youtube:null.
			String youTubeId = uri.getQueryParameter("v"); //fetch YouTube video id
			uri = Uri.parse("vnd.youtube:" + youTubeId);

			if (isYouTubeInstalled()) {
				Log.e("Video Check", "6");
				intent = new Intent(Intent.ACTION_VIEW, uri);
			} else {
				//Send to Play Store to install YouTube
				intent = new Intent(Intent.ACTION_VIEW);
				Log.e("Video Check", "7");
				intent.setData(Uri.parse("market://details?id=com.google.android.youtube"));
			}
		} else if (path.contains(ASSETS)){
			Log.e("Video Check", "8");
			String filepath;
			String filename;
			filepath = path.replace(ASSETS, "");
			filename = filepath.substring(filepath.lastIndexOf("/") + 1, filepath.length());
			// The asset is copied into the app's files directory only once. Later calls reuse any
			// existing file of that name, even if it came from a different asset folder.
			if (!new File(cordova.getActivity().getFilesDir() + "/" + filename).exists()) {
				Log.e("Video Check", "9");
				copy(filepath, filename);
				Log.e("Video Check", "filepath : " + filepath);
				Log.e("Video Check", "filename : " + filename);
			}
			Log.e("Video Check", "before uri : " + uri);
			// The copy is opened by file uri because an external viewer cannot read the app's
			// packaged assets directly.
			uri = Uri.parse("file://" + cordova.getActivity().getFilesDir() + "/" + filename);
			Log.e("Video Check", "uri 1 : " + uri);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/*");
		} else {
			Log.e("Video Check", "uri 2 : " + uri);
			// All other URI types
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/*");
		}

		//Adbrix Setting - 동영상 스트리밍
		IgawAdbrix.retention("videoStreaming");

		Log.e("Video Check", "asdsa");
		// All three branches assign intent before this point, so it is never null when started.
		cordova.getActivity().startActivity(intent);
	}

	/**
	 * Same url handling as playVideo, but a plain stream is wrapped in a MediaItem with fixed
	 * title and subtitle text. It is then passed to the in-app streaming or main screen instead of
	 * an external viewer.
	 */
	public void playCastVideo(String path) throws IOException {
		Intent intent;

		// MD5 key is the url without its query string
		int queryIndex = path.indexOf("?");
		String mMD5Key = queryIndex >= 0 ? path.substring(0, queryIndex) : path;
		Log.e(TAG , "playCastVideo 1 url : " + path);

		if(path.contains("bit.ly/") || path.contains("goo.gl/") || path.contains("tinyurl.com/") || path.contains("youtu.be/")) { //support shortened urls
			java.net.URL url = new URL(path);
			URLConnection urlConnection = url.openConnection();
			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
			path = urlConnection.getURL().toString(); //resolve redirected url

			inputStream.close();
		}

		//Converts any YouTube URI into a vnd.youtube URI
		Uri uri = Uri.parse(path);
		if(path.contains(YOU_TUBE)) {
			String youTubeId = uri.getQueryParameter("v"); //fetch YouTube video id
			uri = Uri.parse("vnd.youtube:" + youTubeId);

			if (isYouTubeInstalled()) {
				intent = new Intent(Intent.ACTION_VIEW, uri);
			} else {
				//Send to Play Store to install YouTube
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.google.android.youtube"));
			}
			// Unlike playVideo, each branch starts its own activity, and the analytics retention
			// call is not made on any cast path.
			cordova.getActivity().startActivity(intent);
		} else if(path.contains(ASSETS)){
			String filepath;
			String filename;
			filepath = path.replace(ASSETS, "");
			filename = filepath.substring(filepath.lastIndexOf("/") + 1, filepath.length());

			if(!new File(cordova.getActivity().getFilesDir() + "/" + filename).exists()) {
				copy(filepath, filename);
			}

			uri = Uri.parse("file://" + cordova.getActivity().getFilesDir() + "/" + filename);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/*");

			cordova.getActivity().startActivity(intent);
		} else {
			// A local item that shadows the field, so this overload leaves the shared item
			// untouched.
			MediaItem item = new MediaItem();
			item.setLocalMedia(false);
			item.setPlayVideoStatus(true);

			// An empty image entry is added so the item still carries an image slot.
			item.addImage("");
			item.setContentType("video/mp4");
			item.setUrl(path);

			item.setTitle("파일캐스트 스트리밍");
			item.setStudio("파일캐스트 스트리밍");
			item.setSubTitle("크롬캐스트 스트리밍");
			item.setmMd5(mMD5Key);

			// If the streaming screen is already on top, the intent goes back to it with the new
			// media. Otherwise it goes to Main_.
			if (Utils.isForegroundActivity(cordova.getActivity(), StreamingClassName)) {
				Log.d(TAG, "StreamingPlayerActivity isForegroundActivity");
				intent = new Intent(cordova.getActivity(), StreamingPlayerActivity_.class);
			} else {
				Log.d(TAG, "Main isForegroundActivity");
				intent = new Intent(cordova.getActivity(), Main_.class);
			}

			Log.e("확인", "Videoplayer item : " + item.toBundle());

			// isBundle false tells the receiver to read a single bundle from media instead of a
			// list from bundle. play false is sent with every cast request.
			intent.putExtra("isBundle", false);
			intent.putExtra("media", item.toBundle());
			intent.putExtra("isStreaming", true);
			intent.putExtra("play", false);
			ActivityCompat.startActivity(cordova.getActivity(),intent, null);
		}
	}

	/**
	 * Same routing as the one-argument overload, but the stream item uses the caller's title and
	 * image. subTitle fills both studio and subtitle, and the item is stored in the shared field.
	 */
	public void playCastVideo(String path, String title, String subTitle, String image) throws IOException {
		Intent intent;
		Log.e(TAG, "playCastVideo 2 url : " + path);

		if(path.contains("bit.ly/") || path.contains("goo.gl/") || path.contains("tinyurl.com/") || path.contains("youtu.be/")) { //support shortened urls
			java.net.URL url = new URL(path);
			URLConnection urlConnection = url.openConnection();
			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
			path = urlConnection.getURL().toString(); //resolve redirected url

			inputStream.close();
		}

		//Converts any YouTube URI into a vnd.youtube URI
		Uri uri = Uri.parse(path);
		if(path.contains(YOU_TUBE)) {
			String youTubeId = uri.getQueryParameter("v"); //fetch YouTube video id
			uri = Uri.parse("vnd.youtube:" + youTubeId);

			if (isYouTubeInstalled()) {
				intent = new Intent(Intent.ACTION_VIEW, uri);
			} else {
				//Send to Play Store to install YouTube
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.google.android.youtube"));
			}
			cordova.getActivity().startActivity(intent);
		} else if(path.contains(ASSETS)){
			String filepath;
			String filename;
			filepath = path.replace(ASSETS, "");
			filename = filepath.substring(filepath.lastIndexOf("/") + 1, filepath.length());

			if(!new File(cordova.getActivity().getFilesDir() + "/" + filename).exists()) {
				copy(filepath, filename);
			}

			uri = Uri.parse("file://" + cordova.getActivity().getFilesDir() + "/" + filename);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/*");

			cordova.getActivity().startActivity(intent);
		} else {

			// MD5 key is the url without its query string
			int queryIndex = path.indexOf("?");
			String mMD5Key2 = queryIndex >= 0 ? path.substring(0, queryIndex) : path;
			item = new MediaItem();
			item.setLocalMedia(false);
			item.setPlayVideoStatus(true);
			item.addImage(image);
			item.setContentType("video/mp4");
			item.setUrl(path);
			item.setTitle(title);
			Log.e("TITLECHECK", "1" + title);
			item.setStudio(subTitle);
			item.setSubTitle(subTitle);
			item.setmWebPageUrl(PAGE);

			item.setmMd5(mMD5Key2);

			if (Utils.isForegroundActivity(cordova.getActivity(), StreamingClassName)) {
				Log.d(TAG, "StreamingPlayerActivity isForegroundActivity");

				intent = new Intent(cordova.getActivity(), StreamingPlayerActivity_.class);
			} else {
				Log.d(TAG, "Main isForegroundActivity");
				intent = new Intent(cordova.getActivity(), Main_.class);
			}

			intent.putExtra("isBundle", false);
			intent.putExtra("media", item.toBundle());
			intent.putExtra("isStreaming", true);
			intent.putExtra("play", false);
			ActivityCompat.startActivity(cordova.getActivity(),intent, null);
		}
	}

	/**
	 * Streams the asset at filepath into a file named filename in the app's private files
	 * directory. try-with-resources closes both streams even when a read or write fails, and the
	 * IOException propagates to the play method.
	 */
	private void copy(String filepath, String filename) throws IOException {
		AssetManager assetManager = cordova.getActivity().getAssets();
		try (InputStream in = assetManager.open(filepath);
			 FileOutputStream out = cordova.getActivity().openFileOutput(filename, Context.MODE_WORLD_READABLE)) {
			// Copies in 1024-byte chunks until read returns a non-positive count, so only the
			// bytes actually read are written each pass.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		}
	}

	/**
	 * Reports whether the YouTube package is installed: getPackageInfo throws
	 * NameNotFoundException when it is absent, which maps to false.
	 */
	private boolean isYouTubeInstalled() {
		PackageManager pckManager = cordova.getActivity().getPackageManager();
		try {
			pckManager.getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
