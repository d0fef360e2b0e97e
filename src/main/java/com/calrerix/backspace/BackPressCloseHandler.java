/*
 * Handles the back button with a press-twice-to-exit rule for one activity. The first press
 * records its time in backKeyPressedTime and shows a short toast. A second press within 2000 ms
 * ends the process. If ContentDownload's static download adapter reports a download in progress,
 * the user must confirm in a dialog before the process ends.
 */
package com.calrerix.backspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.calrerix.cordova.download.ContentDownload;
import com.calrerix.filecast11.R;

public class BackPressCloseHandler {
    private long backKeyPressedTime = 0;
    private Toast toast;
    private String BACKTAG = "backlog";

    private Activity activity;

    public BackPressCloseHandler(Activity context) {
        this.activity = context;
    }

    public void onBackPressed() {
        // backKeyPressedTime starts at 0, so the first press always takes this branch; a press at
        // t=5000 opens a window that closes at t=7000, and a press at 7001 starts it over.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            showGuide();
            return;
        }
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            // Exiting would end a running download, so the user confirms first; the cancel button
            // has a null listener and only closes the dialog.
            if (ContentDownload.mDownlist_Adapter != null&&ContentDownload.mDownlist_Adapter.getDownloadState()) {
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(activity);
                alt_bld.setMessage("\n파일캐스트 다운로드가 진행중입니다.\n\n파일캐스트를 종료하면 다운로드도 종료됩니다.").setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SystemExit();
                    }
                }).setNegativeButton("취소", null);
                alt_bld.setIcon(R.drawable.title_logo);
                alt_bld.setTitle("파일캐스트 다운로드");
                alt_bld.show();
            }else {
                SystemExit();
            }
        }
    }

    public void SystemExit() {

        activity.moveTaskToBack(true);

        activity.finish();

        // On the back-press path showGuide has already created toast, because the first press
        // always goes through it before a second press can get here.
        toast.cancel();

        // Kills the app's process after finishing the activity, rather than leaving it in the
        // background.
        android.os.Process.killProcess(android.os.Process.myPid());

        System.exit(0);
    }

    public void showGuide() {
        toast = Toast.makeText(
                activity,"'뒤로'버튼을 한번 더 누르시면 종료됩니다.",Toast.LENGTH_SHORT);
        toast.show();
    }

}
