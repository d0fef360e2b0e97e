/*
 * Shows a dimmed, untitled popup with two square tap targets whose side length is computed from
 * the screen width, and wires the caller's two click listeners to them. The constructor only
 * stores the context and listeners. onCreate sizes the squares, configures the window, inflates
 * the layout and attaches the listeners, so the views exist only after the dialog is first shown.
 */
package com.calrerix.filecast11.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.calrerix.filecast11.R;
import com.calrerix.filecast11.media.util.Utils;

public class ChromeCastPopup extends Dialog{
	/**
	 * Kept for converting dp to pixels and reading the display size in onCreate.
	 */
	private Context mContext;

	private View mPlayView;
	private View mAddView;
	/**
	 * Side length in pixels of each square; it stays zero until onCreate runs.
	 */
	private int clickSize = 0 ;
	/**
	 * Margin in dp, converted to pixels before it is subtracted.
	 */
	private int dpSize = 15;

	private View.OnClickListener playListener;
	private View.OnClickListener addListener;

	 public  ChromeCastPopup(@NonNull Context context, View.OnClickListener playListener, View.OnClickListener addListener) {
		super(context);
		this.mContext = context;
		this.playListener 	= playListener;
		this.addListener 	= addListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// At a density of 2.0, 15 dp becomes 30 px, so on a 1080 px wide screen clickSize is 540 -
		// 60 = 480 px.
		int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpSize, mContext.getResources().getDisplayMetrics());
		Point screenSize= Utils.getDisplaySize(mContext);
		// two square buttons side by side, each with a margin on both sides
		clickSize = (screenSize.x / 2) - (pixels * 2);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;

		// Must run before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.chromecast_popup);

		mPlayView = findViewById(R.id.cast_play_now);
		mAddView = findViewById(R.id.cast_play_add);

		ViewGroup.LayoutParams playLp = mPlayView.getLayoutParams();
		playLp.width = clickSize;
		playLp.height = clickSize;
		mPlayView.setLayoutParams(playLp);

		ViewGroup.LayoutParams addLp = mAddView.getLayoutParams();
		addLp.width = clickSize;
		addLp.height = clickSize;
		mAddView.setLayoutParams(addLp);

		mPlayView.setOnClickListener(playListener);
		mAddView.setOnClickListener(addListener);
	}


}
