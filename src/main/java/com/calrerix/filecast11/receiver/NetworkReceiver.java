package com.calrerix.filecast11.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.calrerix.cordova.download.ContentDownload;
import com.calrerix.cordova.download.DownloadObject;
import com.calrerix.filecast11.adapter.DownlistAdapter;

import java.util.ArrayList;

/**
 * Downloader puts a download cut by a lost connection into Redownlist. When the network is back,
 * each one is handed to the download list to start again on its own thread.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkReceiver";
    public static ArrayList<DownloadObject> Redownlist = new ArrayList<DownloadObject>();

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        final DownlistAdapter adapter = ContentDownload.mDownlist_Adapter;
        if (info == null || !info.isConnected() || adapter == null || Redownlist.isEmpty()) {
            return;
        }
        // 1 for Wifi, 2 for mobile, as Utils.isOnline reports it
        final int state_network = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        final ArrayList<DownloadObject> list = new ArrayList<DownloadObject>(Redownlist);
        Redownlist.clear();
        Log.e(TAG, "redownload " + list.size());

        // checkNetworkRedownload sleeps while it waits for the network, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (DownloadObject download : list) {
                    int pos = adapter.m_list.indexOf(download);
                    if (pos >= 0) {
                        adapter.checkNetworkRedownload(pos, state_network, download.getThread_id());
                    }
                }
            }
        }).start();
    }
}
