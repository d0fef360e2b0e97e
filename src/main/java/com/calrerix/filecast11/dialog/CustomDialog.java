/*
 * Lays out one shared alertview layout differently for each view-mode string: a download list, a
 * one-button popup, a path picker, or a category-tabbed fileham list. Each constructor stores a
 * title, a mode, an adapter, up to three button listeners and an item listener. onCreate reads the
 * mode, sizes the dialog as a fraction of the display, picks button backgrounds and how many
 * button slots show, and attaches the adapter. In fileham mode the tab toggles call
 * setToggleButton, which filters the static DownloadFileham adapter by category. Callers can use
 * moveListView to refresh and scroll the list after the dialog is shown.
 */
package com.calrerix.filecast11.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calrerix.cordova.download.ContentDownload;
import com.calrerix.cordova.download.DownloadFileham;
import com.calrerix.filecast11.R;
import com.calrerix.filecast11.adapter.DownlistAdapter;
import com.calrerix.filecast11.adapter.FilehamAdapter;
import com.calrerix.filecast11.adapter.SetPathAdapter;

public class CustomDialog extends Dialog {

	private final static String TAG = "CustomDialogTag";

	private Activity activity;

	//Adapter
	private DownlistAdapter mAdapter;
	/**
	 * Adapter for setpath mode, supplied only by the SetPath constructor.
	 */
	private SetPathAdapter sAdapter;
	/**
	 * Adapter shown in fileham mode; category filtering is applied to the static
	 * DownloadFileham.mFileham_Adapter rather than to this field.
	 */
	private FilehamAdapter fAdapter;

	//ListeView
	public ListView mListView;

	// <View>
	private View mView, mLeftBtView, mMiddleBtView, mRightBtView, mListTextView;
	private View mTabView, mTabHorizontalView;

	//Button
	private Button mLeftButton, mMiddleButton, mRightButton;

	//TextView
	private TextView mTitleView;
	public TextView mContentView;

	//ImageView
	private ImageView tab_image_left, tab_image_right;
	private Bitmap imgBitmap;

	/**
	 * Display width and height in pixels, read in onCreate and multiplied by the rate fields
	 * below.
	 */
	private int list_width, list_height;


	private String mTitle;

	private ToggleButton tab_bt_book, tab_bt_music, tab_bt_image;
	private ToggleButton tab_bt_all, tab_bt_movie, tab_bt_broad, tab_bt_ani, tab_bt_edu;
	private ToggleButton tab_bt_adult, tab_bt_else,tab_bt_child;
	private HorizontalScrollView mTabHorizontal;


	//Layout parameter
	private int button_count = 0;
	/**
	 * Dialog size in pixels; zero leaves the layout's own size in place.
	 */
	private int view_width = 0, view_height = 0;

	/**
	 * Fractions of the display used for the dialog size: on a 1080 x 1920 display, 0.9 gives 972 x
	 * 1728 px. rate_download_height also sets the setpath height.
	 */
	private double rate_download_width = 0.9;
	private double rate_download_height = 0.9;
	private double rate_path_width = 0.9;

	//OnClick Listener
	private View.OnClickListener  mLeftClickListener;
	private View.OnClickListener mMiddleClickListener;
	private View.OnClickListener mRightClickListener;
	private AdapterView.OnItemClickListener mListClickListener;

	//TabScoll
	private int maxScrollX ;
	/**
	 * Pixel tolerance at each end of the tab strip: a scroll position within 25 px of an edge
	 * counts as being at that edge for the arrow images.
	 */
	private int srollfree=25;


	/**
	 * The empty defaults make the mode checks in onCreate match no branch when a constructor does
	 * not set them.
	 */
	private String pContent = "";
	private String pViewMode = "";

	public CustomDialog(Activity activity, String pTitle,
                        View.OnClickListener leftListener)
	{
		// This constructor sets no mode, so onCreate applies no sizing branch and shows only the
		// left button at wrap-content width.
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);

		this.mTitle = pTitle;
		this.activity = activity;
		this.mLeftClickListener = leftListener;
	}

	// Fileham
	public CustomDialog(Activity activity, String mTitle, String mViewMode,
                        FilehamAdapter pfAdapter, View.OnClickListener leftListener)
	{
		// Fileham constructor: onCreate shows the category tabs and a single left button.
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);

		this.mTitle 			= mTitle;
		this.activity 			= activity;
		this.pViewMode 			= mViewMode;
		this.fAdapter 			= pfAdapter;
		this.mLeftClickListener	= leftListener;
	}


	//Download
	public CustomDialog(Activity activity, String mTitle, String mContent, String mViewMode, DownlistAdapter pAdapter,
						View.OnClickListener leftListener,
                        View.OnClickListener middleListener,
                        View.OnClickListener rightListener){
		// Download constructor: the three listeners map onto the left, middle and right buttons in
		// onCreate.
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);

		this.activity = activity;

		this.pContent = mContent;
		this.pViewMode = mViewMode;
		this.mTitle = mTitle;
		this.mAdapter = pAdapter;

		this.mLeftClickListener = leftListener;
		this.mMiddleClickListener = middleListener;
		this.mRightClickListener = rightListener;
	}


	// SetPath
	public CustomDialog(Activity activity, String mTitle, String mContent, String mViewMode, SetPathAdapter pAdapter,
						View.OnClickListener leftListener,
                        View.OnClickListener rightListener,
                        AdapterView.OnItemClickListener itemListener) {
		// SetPath constructor: there is no middle listener, the item listener goes to the list,
		// and pContent fills the text above it.
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		
		this.activity = activity;
		
		this.pContent = mContent;
		this.pViewMode = mViewMode;
		this.mTitle = mTitle;
		this.sAdapter = pAdapter;

		this.mLeftClickListener = leftListener;
		this.mRightClickListener = rightListener;
		this.mListClickListener = itemListener;
	}
	

	public CustomDialog(Activity activity, String mTitle, Bitmap mBitmap,
						String mViewMode, View.OnClickListener leftListener) {
		// Uses the default dialog theme, unlike the translucent no-title theme of the other
		// constructors.
		super(activity);
		this.activity = activity;
		this.mTitle = mTitle;
		this.imgBitmap = mBitmap;
		this.pViewMode = mViewMode;
		this.mLeftClickListener = leftListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// These fresh params replace the window's attributes as a whole and dim what lies behind
		// to 80 percent.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		// Must come before every findViewById below, or those lookups return null.
		setContentView(R.layout.alertview);

        Log.e(TAG, "CustomDialog Create");

        //TextView
        mTitleView = (TextView) findViewById(R.id.txt_title);
        mContentView = (TextView) findViewById(R.id.content_text);
        
        //ListView
        mListView = (ListView) findViewById(R.id.listview);

        //Button
        mLeftButton = (Button) findViewById(R.id.btn_left);
        mMiddleButton = (Button) findViewById(R.id.btn_middle);
        mRightButton = (Button) findViewById(R.id.btn_right);

        //View
        mView = findViewById(R.id.listmain);
        mLeftBtView = findViewById(R.id.left_bt_view);
        mMiddleBtView = findViewById(R.id.middel_bt_view);
        mRightBtView = findViewById(R.id.right_bt_view);
        mListTextView = findViewById(R.id.listview_layout);

        //Display size
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        list_width = dm.widthPixels;
        list_height = dm.heightPixels;

        // The mode string decides sizes, button backgrounds and button_count; an unmatched mode
        // leaves sizes and count at zero.
        if(pViewMode.equals("download") || pViewMode=="download") {
            //Download
            Log.e(TAG, "download view");
            //dialog size
            view_width = (int)(list_width * rate_download_width);
            view_height = (int)(list_height * rate_download_height);

            // Reads mAdapter.m_list, so download mode needs a non-null adapter from its
            // constructor.
            Log.e(TAG, "mAdapter Size : " + mAdapter.m_list.size());

            mLeftButton.setBackgroundResource(R.layout.setpath_bt);
            mMiddleButton.setBackgroundResource(R.layout.setfileham_bt);
            mRightButton.setBackgroundResource(R.layout.setclose_bt);

            // The empty check reads the static ContentDownload list size, not the size of the
            // mAdapter given to this dialog.
            Log.e(TAG, "downlist size : " + ContentDownload.mDownlist_Adapter.m_list.size());
            // no list
            NullList(ContentDownload.mDownlist_Adapter.m_list.size());
          
            button_count = 3;

            mListView.setAdapter(mAdapter);

        } else if(pViewMode.equals("popup") || pViewMode=="popup") {
            // popup 처리
            view_width = 1000;
            view_height = 1000;
            mListView.setVisibility(View.GONE);

            mLeftButton.setBackgroundResource(R.layout.setcheck_bt);

            button_count = 1;

        } else if(pViewMode.equals("setpath") || pViewMode=="setpath") {
            mListView.setVisibility(View.VISIBLE);
            // SetPath List (파일에 있는 Path List)

            //Dialog Size
            view_width = (int)(list_width * rate_path_width);
            // The height reuses the download height fraction.
            view_height = (int)(list_height*rate_download_height);

            // pContent is shown at 11 dp above the path list.
            mContentView.setText(pContent);
            mContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            mContentView.setVisibility(View.VISIBLE);
            mListView.setAdapter(sAdapter);

            mLeftButton.setBackgroundResource(R.layout.setcheck_bt);
            mRightButton.setBackgroundResource(R.layout.setcancle_bt);

            button_count = 2;

        } else if(pViewMode.equals("fileham") || pViewMode=="fileham") {
            Log.e(TAG, "fileham view");
            //dialog size
            view_width = (int)(list_width * rate_download_width);
            view_height = (int)(list_height * rate_download_height);

            mLeftButton.setBackgroundResource(R.layout.setbclose_bt);
            button_count = 1;

            //Tab
            mTabView 			= findViewById(R.id.tab_view);
            mTabHorizontal 		= (HorizontalScrollView)findViewById(R.id.tab_horizontal);
            mTabHorizontalView	= findViewById(R.id.tab_horizontal_list);

            // The tab row is set to the dialog width, so the horizontal scroller measures its
            // content against that width.
            LinearLayout.LayoutParams tabParams 	= (LinearLayout.LayoutParams)mTabView.getLayoutParams();
            tabParams.width	= view_width;
            mTabView.setLayoutParams(tabParams);

            tab_image_left =(ImageView) mTabView.findViewById(R.id.tab_image_left);
            // At scroll position zero only the right arrow shows, hinting that more tabs lie to
            // the right.
            tab_image_left.setVisibility(View.GONE);
            tab_image_right =(ImageView) mTabView.findViewById(R.id.tab_image_right);
            tab_image_right.setVisibility(View.VISIBLE);

            tab_bt_all 			= (ToggleButton)mTabHorizontalView.findViewById(R.id.tab_button_all);
            tab_bt_all.setVisibility(View.VISIBLE);
            tab_bt_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tab listener passes its own toggle, its "on" drawable and a
                    // ContentDownload category constant to setToggleButton.
                    setToggleButton(tab_bt_all, R.drawable.tab_all_on, ContentDownload.CATEGORY_ALL);
                }
            });

            tab_bt_movie		= (ToggleButton)mTabHorizontalView.findViewById(R.id.tab_button_movie);
            tab_bt_movie.setVisibility(View.VISIBLE);
            tab_bt_movie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setToggleButton(tab_bt_movie, R.drawable.tab_movie_on, ContentDownload.CATEGORY_MOVIE);
                }
            });

            tab_bt_broad		= (ToggleButton)mTabHorizontalView.findViewById(R.id.tab_button_broad);
            tab_bt_broad.setVisibility(View.VISIBLE);
            tab_bt_broad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setToggleButton(tab_bt_broad, R.drawable.tab_broad_on, ContentDownload.CATEGORY_BROAD);
                }
            });

            tab_bt_ani			= (ToggleButton)mTabHorizontalView.findViewById(R.id.tab_button_ani);
            tab_bt_ani.setVisibility(View.VISIBLE);
            tab_bt_ani.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setToggleButton(tab_bt_ani, R.drawable.tab_ani_on, ContentDownload.CATEGORY_ANI);
                }
            });

            tab_bt_book			= (ToggleButton) mTabHorizontalView.findViewById(R.id.tab_button_book);
            // Book, music and image tabs show only when the matching static flag on
            // ContentDownload is true. Hidden tabs still get listeners and are still reset by
            // setToggleButton.
            if(ContentDownload.book_flag){
                tab_bt_book.setVisibility(View.VISIBLE);
            }else {
                tab_bt_book.setVisibility(View.GONE);
            }
            tab_bt_book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setToggleButton(tab_bt_book, R.drawable.tab_book_on, ContentDownload.CATEGORY_BOOK);
                }
            });

            tab_bt_music		= (ToggleButton) mTabHorizontalView.findViewById(R.id.tab_button_music);
            if(ContentDownload.music_flag){
                tab_bt_music.setVisibility(View.VISIBLE);
            }else {
                tab_bt_music.setVisibility(View.GONE);
            }
            tab_bt_music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setToggleButton(tab_bt_music, R.drawable.tab_music_on, ContentDownload.CATEGORY_MUSIC);
                }
            });

            tab_bt_edu			= (ToggleButton)mTabHorizontalView.findViewById(R.id.tab_button_edu);
            tab_bt_edu.setVisibility(View.VISIBLE);
            tab_bt_edu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setToggleButton(tab_bt_edu, R.drawable.tab_edu_on, ContentDownload.CATEGORY_EDU);
                }
            });

            tab_bt_image		= (ToggleButton) mTabHorizontalView.findViewById(R.id.tab_button_image);
            if(ContentDownload.image_flag){
                tab_bt_image.setVisibility(View.VISIBLE);
            }else {
                tab_bt_image.setVisibility(View.GONE);
            }
            tab_bt_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setToggleButton(tab_bt_image, R.drawable.tab_image_on, ContentDownload.CATEGORY_IMAGE);
                }
            });

            tab_bt_adult		= (ToggleButton)mTabHorizontalView.findViewById(R.id.tab_button_adult);
            tab_bt_adult.setVisibility(View.VISIBLE);
            tab_bt_adult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setToggleButton(tab_bt_adult, R.drawable.tab_adult_on, ContentDownload.CATEGORY_ADULT);
                }
            });

            tab_bt_else			= (ToggleButton)mTabHorizontalView.findViewById(R.id.tab_button_else);
            tab_bt_else.setVisibility(View.VISIBLE);
            tab_bt_else.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setToggleButton(tab_bt_else, R.drawable.tab_else_on, ContentDownload.CATEGORY_ELSE);
                }
            });

            //tab_Touch
            ViewTreeObserver vto = mTabHorizontal.getViewTreeObserver();

            // Measured widths are zero until layout, so the maximum scroll is computed in a
            // one-shot global layout listener rather than inline.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call, so the measurement runs once, after the tab strip
                    // has its real size.
                    mTabHorizontal.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // Child width minus viewport width: a 1500 px strip in a 1000 px scroller
                    // gives 500, so scroll positions run from 0 to 500.
                    maxScrollX = mTabHorizontal.getChildAt(0).getMeasuredWidth() - mTabHorizontal.getMeasuredWidth();

                    // tabs fit without scrolling: hide both arrows
                    if (maxScrollX <= 0) {
                        tab_image_left.setVisibility(View.GONE);
                        tab_image_right.setVisibility(View.GONE);
                    }
                }
            });

            // Stays registered and switches the left and right arrow images as the strip scrolls.
            vto.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // With maxScrollX at 500 and the 25 px tolerance, scrollX 10 hides the left
                    // arrow, 480 hides the right arrow, and 200 shows both.
                    if (maxScrollX >= 0) {
                        if (mTabHorizontal.getScrollX() <= srollfree) {
                            tab_image_left.setVisibility(View.GONE);
                        } else if (mTabHorizontal.getScrollX() >= maxScrollX-srollfree) {
                            tab_image_right.setVisibility(View.GONE);
                        } else {
                            tab_image_left.setVisibility(View.VISIBLE);
                            tab_image_right.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });



            mTabView.setVisibility(View.VISIBLE);
            mTabHorizontal.setVisibility(View.VISIBLE);
            mTabHorizontalView.setVisibility(View.VISIBLE);

            // Selects the All tab at the start and filters the shared adapter. It must come after
            // every tab lookup, because setToggleButton touches all ten toggles.
            setToggleButton(tab_bt_all, R.drawable.tab_all_on, ContentDownload.CATEGORY_ALL);

            // no list
            NullList(DownloadFileham.mFileham_Adapter.m_list.size());

            // The list shows fAdapter, while the empty check above and the tab filtering use the
            // static DownloadFileham adapter.
            mListView.setAdapter(fAdapter);

        }

        // Applies the computed size to the main container; a zero size keeps the layout's own
        // value.
        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)mView.getLayoutParams();

        if(view_width != 0){
            layoutparams.width = view_width;
        }
        if(view_height != 0){
            layoutparams.height = view_height;
        }

        mView.setLayoutParams(layoutparams);

        //btton layout size change
        // With no mode there is no button count, so the left button wraps its content.
        int buttonsize = button_count == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : view_width / button_count;

        // In download mode with view_width 972, each of the three slots becomes 324 px. The left
        // slot is always shown, the right from two buttons up, and the middle only at three.
        LinearLayout.LayoutParams parambt = (LinearLayout.LayoutParams)mLeftBtView.getLayoutParams();
        parambt.width = buttonsize;
        mLeftBtView.setLayoutParams(parambt);
        mLeftButton.setVisibility(View.VISIBLE);

        if(button_count >=2) {
            parambt = (LinearLayout.LayoutParams)mRightBtView.getLayoutParams();
            parambt.width = buttonsize;
            mRightBtView.setLayoutParams(parambt);
            mRightButton.setVisibility(View.VISIBLE);
        }

        if(button_count == 3) {
            parambt = (LinearLayout.LayoutParams)mMiddleBtView.getLayoutParams();
            parambt.width = buttonsize;
            mMiddleBtView.setLayoutParams(parambt);
            mMiddleButton.setVisibility(View.VISIBLE);
        }

        mTitleView.setText(mTitle);

        // A listener is attached only when one was supplied; a missing one leaves that button's
        // click handling unchanged.
        if(mLeftClickListener != null) {
            mLeftButton.setOnClickListener(mLeftClickListener);
        }

        if(mRightClickListener != null) {
            mRightButton.setOnClickListener(mRightClickListener);
        }

        if(mMiddleClickListener != null) {
            mMiddleButton.setOnClickListener(mMiddleClickListener);
        }
        // Only the SetPath constructor supplies an item listener.
        if(mListClickListener != null) {
            mListView.setOnItemClickListener(mListClickListener);
        }
	}

	// list null check
	public void NullList(int size) {
		// no list
		if(size == 0){
			// With an empty list, the text view takes the whole container, centered, and shows a
			// fixed message in place of the list.
			mContentView.setVisibility(View.VISIBLE);
			// The container is stretched to fill its parent so the centered message sits in the
			// middle of the dialog body.
			LinearLayout.LayoutParams parentlayout = (LinearLayout.LayoutParams)mListTextView.getLayoutParams();
			parentlayout.width = LinearLayout.LayoutParams.MATCH_PARENT;
			parentlayout.height = LinearLayout.LayoutParams.MATCH_PARENT;
			parentlayout.gravity = Gravity.CENTER;
			mListTextView.setLayoutParams(parentlayout);

			LinearLayout.LayoutParams clayoutparams = (LinearLayout.LayoutParams)mContentView.getLayoutParams();
			clayoutparams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			clayoutparams.gravity = Gravity.CENTER;
			mContentView.setLayoutParams(clayoutparams);

			mContentView.setText("다운로드 내역이 없습니다");
			mContentView.setGravity(Gravity.CENTER);
			mContentView.setBackgroundColor(Color.parseColor("#000000"));
			mContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
			mContentView.setVisibility(View.VISIBLE);
 
		} else{
			// Any size above zero shows the list and hides the message text.
			mListView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets every tab to unchecked with its "off" drawable, then checks the chosen one, so exactly
	 * one tab appears selected. The category string is then passed to the shared fileham adapter
	 * to filter its list.
	 */
	private void setToggleButton(ToggleButton bt, int resId, String pFileType) {
		tab_bt_all.setChecked(false);
		tab_bt_all.setBackgroundResource(R.drawable.tab_all_off);

		tab_bt_movie.setChecked(false);
		tab_bt_movie.setBackgroundResource(R.drawable.tab_movie_off);

		tab_bt_broad.setChecked(false);
		tab_bt_broad.setBackgroundResource(R.drawable.tab_broad_off);

		tab_bt_ani.setChecked(false);
		tab_bt_ani.setBackgroundResource(R.drawable.tab_ani_off);

		tab_bt_book.setChecked(false);
		tab_bt_book.setBackgroundResource(R.drawable.tab_book_off);

		tab_bt_music.setChecked(false);
		tab_bt_music.setBackgroundResource(R.drawable.tab_music_off);

		tab_bt_edu.setChecked(false);
		tab_bt_edu.setBackgroundResource(R.drawable.tab_edu_off);

		tab_bt_image.setChecked(false);
		tab_bt_image.setBackgroundResource(R.drawable.tab_image_off);

		tab_bt_adult.setChecked(false);
		tab_bt_adult.setBackgroundResource(R.drawable.tab_adult_off);

		tab_bt_else.setChecked(false);
		tab_bt_else.setBackgroundResource(R.drawable.tab_else_off);

		// Must follow the reset above; in the reverse order the chosen tab would be turned back
		// off.
		bt.setChecked(true);
		bt.setBackgroundResource(resId);

		// filter the fileham adapter by category
		DownloadFileham.mFileham_Adapter.setCategoryView(pFileType);
	}

	public void setCurrentTab(int i) {
		
	}
	/**
	 * mListView is null until onCreate runs, so calls made before the dialog is shown do nothing.
	 */
	public void moveListView(int index){
			if(mListView != null){
				// Only the download and fileham adapters are told their data changed; in other
				// modes the list just moves to index.
				if(pViewMode.equals("download") || pViewMode=="download") {
					mAdapter.notifyDataSetChanged();
				} else if(pViewMode.equals("fileham") || pViewMode=="fileham") {
					fAdapter.notifyDataSetChanged();
				}	

				mListView.setSelection(index);
			}
	}

}
