/*
 * Shows downloaded files in a list, one category at a time, and lets the user open, inspect or
 * delete each file. Every item goes into total_list and into one category list, and m_list holds
 * the slice for the current tab. addItem files new items, and setCategoryView rebuilds m_list when
 * the tab changes. getView binds a row and wires its tap, play and delete actions, and delete runs
 * through removeItem and remove to drop the file, its records and its list entries. Refreshes go
 * through the static DownloadFileham.mFileham_Adapter and
 * ContentDownload.downloadfileham.mCustomDialog, so both must be set before rows are bound or
 * items change.
 */
package com.calrerix.filecast11.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrerix.cordova.download.ContentDownload;
import com.calrerix.cordova.download.DownloadFileham;
import com.calrerix.cordova.download.DownloadObject;
import com.calrerix.filecast11.R;
import com.calrerix.filecast11.db.module.mRealm;
import com.calrerix.filecast11.db.object.ObjFilehamList;
import com.calrerix.filecast11.loadingbar.LoadingProgressBar;

import java.io.File;
import java.util.ArrayList;

public class FilehamAdapter extends BaseAdapter {
    /**
     * Static, so every instance shares it. setCategoryView writes it, and addItem reads it to
     * decide whether a new item also joins the displayed m_list.
     */
    public static String currentTab = ContentDownload.CATEGORY_ALL;
    private final String FILEHAMADAPTER = "filehamadapter";
    private final String TAG = "FilehamAdapterTag";

    /**
     * A width in dp, turned into pixels in getView and taken off the filename width to size the
     * file-size and play-time columns.
     */
    private final int sum_use_width = 105;
    /**
     * Fraction of the screen width given to the filename column. For example, on a 1080 px screen
     * at density 3: 1080 * 0.73 = 788.4, cast to 788; 105 dp becomes 315 px; so the name column is
     * 788 px and the size and time columns are 788 - 315 = 473 px.
     */
    private double rate_fileham_width = 0.73;

    public DownloadObject download;
    /**
     * The rows the list shows; getCount and getItem read it. setCategoryView replaces the object,
     * so any reference kept from before a tab change points to the old list.
     */
    public ArrayList<DownloadObject> m_list = new ArrayList<DownloadObject>();
    /**
     * Holds every added item whatever its category, and feeds m_list for the ALL tab. Each
     * category list below holds only the matching subset.
     */
    private ArrayList<DownloadObject> total_list = new ArrayList<DownloadObject>();
    private ArrayList<DownloadObject> movie_list = new ArrayList<DownloadObject>();
    private ArrayList<DownloadObject> broad_list = new ArrayList<DownloadObject>();
    private ArrayList<DownloadObject> ani_list = new ArrayList<DownloadObject>();
    private ArrayList<DownloadObject> book_list = new ArrayList<DownloadObject>();
    private ArrayList<DownloadObject> game_list = new ArrayList<DownloadObject>();
    private ArrayList<DownloadObject> util_list = new ArrayList<DownloadObject>();
    private ArrayList<DownloadObject> music_list = new ArrayList<DownloadObject>();
    private ArrayList<DownloadObject> image_list = new ArrayList<DownloadObject>();
    private ArrayList<DownloadObject> edu_list = new ArrayList<DownloadObject>();
    private ArrayList<DownloadObject> adult_list = new ArrayList<DownloadObject>();
    private ArrayList<DownloadObject> else_list = new ArrayList<DownloadObject>();
    private Activity activity;
    private LoadingProgressBar progressdialog;
    /**
     * Overwritten each time a new row is inflated; it is only used inside getView.
     */
    private float px;


    public FilehamAdapter(Activity context) {
        this.activity = context;
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public DownloadObject getItem(int position) {
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        TextView text_filename, text_filesize, text_filetime;
        Button button_play, button_delete;
        View filesize_linear, filetime_linear;

        // Inflation, view lookup and column sizing run only for a new row. A recycled row gets its
        // views back from the FilehamHolder stored in its tag, so widths are set once per row
        // view.
        if (view == null) {
            LayoutInflater Inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = Inflater.inflate(R.layout.filehamlist_view, parent, false);

            text_filename = (TextView) view.findViewById(R.id.filehamname);
            text_filesize = (TextView) view.findViewById(R.id.filesize);
            text_filetime = (TextView) view.findViewById(R.id.filetime);
            button_delete = (Button) view.findViewById(R.id.fileham_delete_bt);
            filesize_linear = view.findViewById(R.id.filesize_view);
            filetime_linear = view.findViewById(R.id.filetime_view);
            button_play = (Button) view.findViewById(R.id.fileham_play_bt);

            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            int window_width = dm.widthPixels;
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sum_use_width, activity.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) filesize_linear.getLayoutParams();
            // The inner cast truncates the scaled width before the float px is subtracted, and the
            // outer cast truncates the result again.
            params.width = (int) ((int) (window_width * rate_fileham_width) - px);
            filesize_linear.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) filetime_linear.getLayoutParams();
            params.width = (int) ((int) (window_width * rate_fileham_width) - px);
            filetime_linear.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) text_filename.getLayoutParams();
            params.width = (int) (window_width * rate_fileham_width);
            text_filename.setLayoutParams(params);

            FilehamHolder holder = new FilehamHolder();
            holder.filename = text_filename;
            holder.filesize = text_filesize;
            holder.filetime = text_filetime;
            holder.btn_play = button_play;
            holder.btn_delete = button_delete;
            holder.filesize_view = filesize_linear;
            holder.filetime_view = filetime_linear;
            view.setTag(holder);
        } else {
            FilehamHolder holder = (FilehamHolder) view.getTag();
            text_filename = holder.filename;
            text_filesize = holder.filesize;
            text_filetime = holder.filetime;
            button_play = holder.btn_play;
            button_delete = holder.btn_delete;
            filesize_linear = holder.filesize_view;
            filetime_linear = holder.filetime_view;
        }

        // A file counts as playable when its lowercased name ends with any audio extension, or, if
        // none match, any video extension. Only extension entries written in lowercase can ever
        // match.
        boolean bPlayable = false;
        for(int i = 0; i < ContentDownload.audioExtList.size(); i++){
            if( m_list.get(pos).getFilename().toLowerCase().endsWith(ContentDownload.audioExtList.get(i))){
                bPlayable = true;
                break;
            }
        }

        if( !bPlayable ) {
            for(int i = 0; i < ContentDownload.videoExtList.size(); i++){
                if( m_list.get(pos).getFilename().toLowerCase().endsWith(ContentDownload.videoExtList.get(i))){
                    bPlayable = true;
                    break;
                }
            }
        }

        // The switch value is only ever 0 or 1: playable files get the play background and all
        // others the open background.
        switch (bPlayable ? 1 : 0) {
            case 0:
                button_play.setBackgroundResource(R.layout.setopen_bt);
                break;
            case 1:
                button_play.setBackgroundResource(R.layout.setplay_bt);
                break;
            default:
                button_play.setBackgroundResource(R.layout.setplay_bt);
        }
        button_delete.setBackgroundResource(R.layout.setwaste_bt);

        text_filename.setText(m_list.get(pos).getFilename());
        text_filename.setTextColor(Color.parseColor("#ffffff"));

        text_filesize.setText(m_list.get(pos).getStrdataSize());
        text_filesize.setTextColor(Color.parseColor("#75909b"));

        text_filetime.setText(m_list.get(pos).getVideo_time());
        text_filetime.setTextColor(Color.parseColor("#75909b"));

        // Listeners are set again on every bind because a recycled row may now show a different
        // position. Each closure captures pos and reads m_list when clicked, not when bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(activity);
                // The info dialog shows the name and stored path and has only a close button; with
                // setCancelable(false) it cannot be dismissed by back or an outside touch.
                alert_confirm.setMessage("파일명:\n" + m_list.get(pos).getFilename() + "\n\n경로:\n" + m_list.get(pos).getFilePath()).setCancelable(false).setPositiveButton("닫기", null);
                alert_confirm.setIcon(R.drawable.title_logo);
                alert_confirm.setTitle("파일캐스트 다운로드");
                alert_confirm.show();
            }
        });

        // Returning true consumes the long press, so it does nothing and does not also trigger the
        // info dialog.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // The full path is getFilePath and getFilename joined with no separator, so the stored
        // path must end with one. A missing file shows a notice and is handed to removeItem, which
        // drops its stored record and its list entries.
        final View.OnClickListener play_Bt = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File fp = new File(m_list.get(pos).getFilePath() + m_list.get(pos).getFilename());
                Log.e("now check", "fp.isfile : " + fp.isFile());
                Log.e("now check", "getFilename : " + m_list.get(pos).getFilename());
                if( fp.isFile() ) {
                    // The .mp4 and .MP4 branch and the other branch build the same FileProvider
                    // intent and differ only in the message shown when no app handles it.
                    if( m_list.get(pos).getFilename().endsWith(".mp4") || m_list.get(pos).getFilename().endsWith(".MP4") ) {
                        Uri apkURI = FileProvider.getUriForFile(
                                activity.getApplicationContext(),
                                "com.calrerix.filecast11.provider",
                                fp);

                        Intent intent2 = new Intent(Intent.ACTION_VIEW, apkURI);
                        // The MIME type is guessed from the extension of the content URI; an
                        // unknown extension gives a null type, and the intent is still sent.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(apkURI.toString());
                        String primaryType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        // The receiving app reads the file through the content URI, so read
                        // permission on that URI is granted with the intent.
                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent2.setDataAndType(apkURI, primaryType);

                        try {
                            activity.startActivity(intent2);
                        } catch (Exception e) {
                            Log.d(FILEHAMADAPTER,e.toString());
                            Toast.makeText(activity.getApplicationContext(), "해당 파일을 재생할 수 있는 프로그램이 없습니다.", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Uri apkURI = FileProvider.getUriForFile(
                                activity.getApplicationContext(),
                                "com.calrerix.filecast11.provider",
                                fp);

                        Intent intent2 = new Intent(Intent.ACTION_VIEW, apkURI);
                        String extension = MimeTypeMap.getFileExtensionFromUrl(apkURI.toString());
                        String primaryType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent2.setDataAndType(apkURI, primaryType);
                        try {
                            activity.startActivity(intent2);
                        } catch (Exception e) {
                            Toast.makeText(activity.getApplicationContext(), "해당 파일은 "+m_list.get(pos).getFilePath() + m_list.get(pos).getFilename()+"에서 \n" +
                                    " 별도의 프로그램으로 압축해제 해주시기 바랍니다..", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(activity.getApplicationContext(), "해당 파일이 존재하지 않습니다.\n해당 컨텐츠는 경로가 변경되었거나 삭제되었습니다.", Toast.LENGTH_LONG).show();
                    removeItem(pos);
                }
            }
        };

        // Deletion happens only from the positive button of the confirmation dialog; the negative
        // button has no listener, so it just closes the dialog.
        final View.OnClickListener delete_Bt = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(activity);
                alert_confirm.setMessage(m_list.get(pos).getFilename() + "\n\n해당 파일을 삭제하시겠습니까?").setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeItem(pos);
                    }
                }).setNegativeButton("취소", null);
                alert_confirm.setIcon(R.drawable.title_logo);
                alert_confirm.setTitle("파일캐스트 다운로드");
                alert_confirm.show();
            }
        };

        view.findViewById(R.id.fileham_play_bt).setOnClickListener(play_Bt);
        view.findViewById(R.id.fileham_delete_bt).setOnClickListener(delete_Bt);

        // Runs on every bind with the current row count, so the dialog's NullList is called again
        // each time a row is drawn.
        ContentDownload.downloadfileham.mCustomDialog.NullList(m_list.size());

        return view;
    }

    public void setCategoryView(String category) {
        // m_list is emptied and then replaced by a new list, so whatever list object was displayed
        // before is left empty.
        m_list.removeAll(m_list);
        m_list = new ArrayList<DownloadObject>();

        currentTab = category;
        // A category string with no case here leaves m_list empty. Entries are copied from the
        // category list, so later additions reach m_list only through addItem's check on
        // currentTab.
        switch(category){
            case ContentDownload.CATEGORY_ALL:
                m_list.addAll(total_list);
                break;
            case ContentDownload.CATEGORY_MOVIE:
                m_list.addAll(movie_list);
                break;
            case ContentDownload.CATEGORY_ELSE:
                m_list.addAll(else_list);
                break;
            case ContentDownload.CATEGORY_BROAD:
                m_list.addAll(broad_list);
                break;
            case ContentDownload.CATEGORY_ANI:
                m_list.addAll(ani_list);
                break;
            case ContentDownload.CATEGORY_BOOK:
                m_list.addAll(book_list);
                break;
            case ContentDownload.CATEGORY_GAME:
                m_list.addAll(game_list);
                break;
            case ContentDownload.CATEGORY_UTIL:
                m_list.addAll(util_list);
                break;
            case ContentDownload.CATEGORY_MUSIC:
                m_list.addAll(music_list);
                break;
            case ContentDownload.CATEGORY_IMAGE:
                m_list.addAll(image_list);
                break;
            case ContentDownload.CATEGORY_EDU:
                m_list.addAll(edu_list);
                break;
            case ContentDownload.CATEGORY_ADULT:
                m_list.addAll(adult_list);
                break;
        }
        ContentDownload.downloadfileham.mCustomDialog.NullList(m_list.size());
        // Refreshes through the static adapter reference, which updates this list only when that
        // reference is this instance.
        DownloadFileham.mFileham_Adapter.notifyDataSetChanged();

        return;
    }

    /**
     * With the file on disk, it is deleted first. If deletion fails, a toast is shown and no list,
     * record or media entry is touched. With no file on disk, the stored record is deleted
     * directly, and the list entries are removed as well.
     */
    public void removeItem(int position) {
        File fp = new File(m_list.get(position).getFilePath()+m_list.get(position).getFilename());

        if (fp.isFile()) {
            if (!fp.delete()) {
                Toast.makeText(activity.getApplicationContext()
                        , m_list.get(position).getFilePath() + m_list.get(position).getFilename() + "\n삭제 실패하였습니다.", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The MD5 is read before any removal, because remove later drops this position
                // from m_list.
                String MD5 = m_list.get(position).getMd5();
                String VIDEO_START = ((ObjFilehamList) mRealm.getInstance(activity.getApplicationContext())
                        .findequalToFirst(ObjFilehamList.class, "MD5", MD5))
                        .getVIDEO_START();

                if (VIDEO_START != null && !VIDEO_START.isEmpty()) {
                    Integer.parseInt(VIDEO_START);
                }

                // The item is also dropped, by MD5, from the download-list adapter so it no longer
                // shows there.
                ContentDownload.mDownlist_Adapter.rmDownList(MD5);

                String[] selectionArgs = new String[]{m_list.get(position).getFilePath()+m_list.get(position).getFilename()};
                // The path is passed as a selection argument through the placeholder, and only
                // rows in the external video table whose DATA column equals the full path are
                // deleted.
                final String selection = MediaStore.Video.Media.DATA + "=?";
                activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);

                // The category is read from m_list before remove runs, because remove itself reads
                // m_list at this position to get the MD5.
                remove(position, m_list.get(position).getCategory());
            }
        } else {
            ObjFilehamList fileham = (ObjFilehamList) mRealm.getInstance(activity.getApplicationContext())
                    .findequalToFirst(ObjFilehamList.class, "MD5", m_list.get(position).getMd5());
            mRealm.getInstance(activity.getApplicationContext()).deleteFromModel(fileham);

            ContentDownload.mDownlist_Adapter.rmDownList(m_list.get(position).getMd5());

            remove(position, m_list.get(position).getCategory());
        }
        // Runs after either branch, even when deleting the file failed. It clears checked rows,
        // refreshes the list and passes the new count to NullList, and it is skipped entirely when
        // the dialog is null.
        if (ContentDownload.downloadfileham.mCustomDialog != null) {
            ContentDownload.downloadfileham.mCustomDialog.mListView.clearChoices();
            DownloadFileham.mFileham_Adapter.notifyDataSetChanged();
            ContentDownload.downloadfileham.mCustomDialog.NullList(m_list.size());
        }
        return;
    }

    /**
     * Returns true when no displayed item has this MD5. It searches only m_list, so under a
     * category tab an item filed in another category reports as absent.
     */
    public boolean checkMd5(String md5) {
        for (int i = 0; i < m_list.size(); i++) {
            if (m_list.get(i).getMd5().equals(md5))
                return false;
        }
        return true;
    }

    /**
     * Each call creates and runs a new LoadingProgressBar and keeps only the latest one in
     * progressdialog.
     */
    public void startLoadingBar() {
        this.progressdialog = new LoadingProgressBar(activity);
        this.progressdialog.execute();

        return;
    }

    /**
     * Dismisses the bar and clears the field, so a second call, or a call with no bar running,
     * does nothing.
     */
    public void endLoadingBar() {
        if (this.progressdialog != null) {
            this.progressdialog.Dismiss();
            this.progressdialog = null;
        }

        return;
    }

    public void addItem(DownloadObject item) {
        // An item joins the displayed list when its category is the current tab or the ALL tab is
        // shown. It always joins total_list and exactly one category list. There is no duplicate
        // check here; checkMd5 can be used beforehand.
        if(currentTab.equals(item.getCategory()) || currentTab==item.getCategory() || currentTab.equals(ContentDownload.CATEGORY_ALL) || currentTab==ContentDownload.CATEGORY_ALL)
            m_list.add(item);
        total_list.add(item);

        // categories without a case of their own go to else_list
        switch(item.getCategory()) {
            case ContentDownload.CATEGORY_MOVIE:
                movie_list.add(item);
                break;
            case ContentDownload.CATEGORY_BROAD:
                broad_list.add(item);
                break;
            case ContentDownload.CATEGORY_ANI:
                ani_list.add(item);
                break;
            case ContentDownload.CATEGORY_BOOK:
                book_list.add(item);
                break;
            case ContentDownload.CATEGORY_MUSIC:
                music_list.add(item);
                break;
            case ContentDownload.CATEGORY_EDU:
                edu_list.add(item);
                break;
            case ContentDownload.CATEGORY_IMAGE:
                image_list.add(item);
                break;
            case ContentDownload.CATEGORY_ADULT:
                adult_list.add(item);
                break;
            default:
                else_list.add(item);
                break;
        }

        // Refreshes through the static adapter reference, not this instance.
        DownloadFileham.mFileham_Adapter.notifyDataSetChanged();

        return;
    }

    /**
     * Position -1 is the not-found result of getPosition and makes this a no-op. The category must
     * be the one the item was filed under in addItem, so its entry is looked up in the right list.
     */
    public void remove(int position, String category) {
        if(position == -1)
            return;

        // The MD5 is taken before any list changes. Each list is then searched for it separately,
        // since the same item may sit at different indexes in m_list, total_list and its category
        // list.
        String md5 = m_list.get(position).getMd5();
        switch(category) {
            case ContentDownload.CATEGORY_MOVIE:
                movie_list.remove(remove_list(movie_list,md5));
                break;
            case ContentDownload.CATEGORY_BROAD:
                broad_list.remove(remove_list(broad_list,md5));
                break;
            case ContentDownload.CATEGORY_ANI:
                ani_list.remove(remove_list(ani_list,md5));
                break;
            case ContentDownload.CATEGORY_BOOK:
                book_list.remove(remove_list(book_list,md5));
                break;
            case ContentDownload.CATEGORY_MUSIC:
                music_list.remove(remove_list(music_list,md5));
                break;
            case ContentDownload.CATEGORY_EDU:
                edu_list.remove(remove_list(edu_list,md5));
                break;
            case ContentDownload.CATEGORY_IMAGE:
                image_list.remove(remove_list(image_list,md5));
                break;
            case ContentDownload.CATEGORY_ADULT:
                adult_list.remove(remove_list(adult_list,md5));
                break;
            default:
                else_list.remove(remove_list(else_list,md5));
                break;
        }

        // m_list and total_list are updated after the category list; the index returned by
        // remove_list makes this the index-based ArrayList.remove.
        m_list.remove(remove_list(m_list,md5));
        total_list.remove(remove_list(total_list,md5));
    }

    /**
     * Returns the index of the first entry whose MD5 matches, or 0 when none matches. For example,
     * MD5s [a, b, c] searched for b give 1.
     */
    private int remove_list(ArrayList<DownloadObject> localarray, String md5) {
        for (int i=0; i<localarray.size();i++)
            if(localarray.get(i).getMd5().equals(md5) || localarray.get(i).getMd5()==md5)
                return i;
        return 0;
    }

    /**
     * Compares by reference, so an object that is equal but not the same instance gives -1.
     */
    public int getPosition(DownloadObject selectedItem) {
        for (int a = 0; a < m_list.size(); a++) {
            if (m_list.get(a) == selectedItem) {
                return a;
            }
        }
        return -1;
    }

    /**
     * Returns the index in the displayed list of the first item with this MD5, or -1, which remove
     * treats as nothing to do.
     */
    public int getPosition(String md5) {
        for (int a = 0; a < m_list.size(); a++) {
            if (m_list.get(a).getMd5() == md5 || m_list.get(a).getMd5().equals(md5)) {
                return a;
            }
        }
        return -1;
    }

    /**
     * Holds one row's views in the row's tag, so a recycled row skips findViewById and the width
     * setup.
     */
    private class FilehamHolder {
        TextView filename;
        TextView filesize;
        TextView filetime;
        Button btn_play;
        Button btn_delete;
        View filesize_view;
        View filetime_view;
    }
}
