/*
 * Shows a spinner dialog with a fixed waiting message, but only while ContentDownload's custom
 * dialog is on screen. It closes after a ten-second background sleep, or earlier through Dismiss.
 */
package com.calrerix.filecast11.loadingbar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.calrerix.cordova.download.ContentDownload;

public class LoadingProgressBar extends AsyncTask<Void, Void, Void>{

	private final String LoadingTag = "loadinglog";

	ProgressDialog asyncDialog;

	public LoadingProgressBar(Activity a)
	{
		asyncDialog = new ProgressDialog(a);
	}

	@Override
	protected void onPreExecute() {
		// Shows nothing if the download dialog is absent or hidden, or if this dialog is already
		// up.
		if(ContentDownload.mCustomDialog!=null && ContentDownload.mCustomDialog.isShowing() && !asyncDialog.isShowing())
		{
			asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			asyncDialog.setMessage("잠시만 기다려 주세요."); 
			asyncDialog.show(); 
		}
		
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {

		//원하는 시간(1초 = 1000)동안 다이얼로그 생성
		try {
			// Only this sleep sets how long the dialog stays up. An interrupt cuts it short and is
			// only logged.
			Thread.sleep(10000);
		} catch(InterruptedException e)
		{
			Log.e(LoadingTag,e.toString());
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		//생성된 다이얼로그 종료
		if(asyncDialog != null)
		{
            asyncDialog.dismiss();
		}
		super.onPostExecute(result);
	}
	public void Dismiss()
	{
		asyncDialog.dismiss();
		// Nulling the field makes onPostExecute skip its own dismiss.
		asyncDialog = null;
	}

}
