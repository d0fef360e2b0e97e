/*
 * Shows a popup dialog with a title, a bitmap and buttons. The constructor only stores the
 * caller's values. All view work waits for onCreate, which dims and untitles the window, inflates
 * the layout and binds the stored title, image and listeners. The X button is always shown, the
 * close button is hidden, and the go button is styled only when btgo_flag is true.
 */
package com.calrerix.filecast11.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerix.filecast11.R;

public class ImagePopup extends Dialog {

	private Activity activity;
	private TextView mTitleView;
	private View mView,mXView;
	private Button mBtclose,mBtGo,mBtX;
	private ImageView mPopimg;
	private String title;
	private Bitmap imgBitmap;
	private View.OnClickListener mGoClickListener;
	private View.OnClickListener mCloseClickListener;
	private boolean btgo_flag;
	private int view_width=0, view_height=0;
	/**
	 * Both hold the display size in pixels and are filled in onCreate from the activity's display
	 * metrics.
	 */
	private int list_width,list_height;


	public ImagePopup(Activity activity, String title  , Bitmap imgBitmap, boolean btgo_flag,
					  View.OnClickListener mGoClickListener,
					  View.OnClickListener mCloseClickListener) {

		// The activity serves as the dialog's context and is also kept for reading display metrics
		// later.
		super(activity);
		this.activity=activity;
		this.title=title;
		this.imgBitmap=imgBitmap;
		this.btgo_flag=btgo_flag;
		this.mGoClickListener=mGoClickListener;
		this.mCloseClickListener=mCloseClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh LayoutParams replaces the window's attributes; FLAG_DIM_BEHIND with dimAmount
		// 0.8 darkens the screen behind the popup.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		// Android requires this call before setContentView, otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.pushpopup);

		// 뷰 얻기
		mView = findViewById(R.id.popmain);
		mXView = findViewById(R.id.x_view);
		mTitleView = (TextView) findViewById(R.id.pop_title);
		mPopimg   = (ImageView)findViewById(R.id.popimgview);
		mBtclose  = (Button) findViewById(R.id.btn_close);
		mBtGo     = (Button) findViewById(R.id.btn_go);
		mBtX= (Button) findViewById(R.id.btn_x);

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		list_width = dm.widthPixels;
		list_height= dm.heightPixels;

		mView.setBackgroundResource(R.drawable.pushpopup);

		mBtX.setVisibility(View.VISIBLE);
		mBtX.setBackgroundResource(R.drawable.x);

		mBtclose.setText("닫기");
		mBtclose.setGravity(Gravity.CENTER);
		mBtclose.setBackgroundColor(Color.rgb(226,226,226));
		// The resource background replaces the grey color set just before, since the last
		// background call wins.
		mBtclose.setBackgroundResource(R.layout.pushclose_bt);
		mBtclose.setVisibility(View.GONE);


		// When the flag is false, the go button keeps whatever visibility the layout gives it.
		if ( btgo_flag == true ) {
			mBtGo.setText("보러가기 >");
			mBtGo.setGravity(Gravity.CENTER);
			mBtGo.setBackgroundColor(Color.rgb(41, 182, 246));
			mBtGo.setBackgroundResource(R.layout.pushgo_bt);
			mBtGo.setVisibility(View.VISIBLE);
		}

		mPopimg.setImageBitmap(imgBitmap);
		// FIT_CENTER scales the whole bitmap into the view, keeping its aspect ratio, and centers
		// it.
		mPopimg.setScaleType(ImageView.ScaleType.FIT_CENTER);

		mTitleView.setText(title);

		// 버튼 클릭시 호출된 리스너를 설정한다.
		if(mGoClickListener!=null) {
			mBtGo.setOnClickListener(mGoClickListener);
		}
		// One close listener serves both the X and close buttons; a null listener leaves those
		// buttons without a handler.
		if(mCloseClickListener!=null) {
			mBtX.setOnClickListener(mCloseClickListener);
			mBtclose.setOnClickListener(mCloseClickListener);
		}
	}

}
