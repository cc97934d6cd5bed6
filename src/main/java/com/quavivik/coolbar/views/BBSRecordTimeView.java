/*
 * Shows a transparent, full-width popup holding one centered label that counts recording seconds.
 * showPopupMenu anchors it under a view and starts a Timer whose task bumps mCurrentTime once a
 * second and posts to mHandler, which rewrites the label. cancelView stops the timer, closes the
 * popup and returns the elapsed seconds; it is the only path past the dismiss override.
 */
package com.quavivik.coolbar.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.coolbar.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音计时弹出窗口
 */
public class BBSRecordTimeView extends PopupWindow {
	private Timer mTime;
	private TimerTask mTask;
	private int mCurrentTime;
	private TextView mTimeTextView;

	public Context mContext;
	public LinearLayout mLinearLayout;

	/**
	 * Built with the no-argument constructor, so messages run on the Looper of the thread that
	 * creates this popup. Below 160 seconds the label shows elapsed time; from 160 on it shows 180
	 * minus elapsed, e.g. 165 gives 15, and both side paddings become getPopWidthRemainTime.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mCurrentTime < 160) {
				setTimeTextView(" " + mCurrentTime + "\"");
			} else {
				setTimeTextView(mContext.getResources().getString(R.string.bbs_record_remain_time, 180L - mCurrentTime) + "\"");
				mLinearLayout.setPadding(getPopWidthRemainTime(), 0, getPopWidthRemainTime(), 0);
			}

			BBSRecordTimeView.this.update();

			mLinearLayout.invalidate();
		}
	};

	public BBSRecordTimeView(Context context) {
		super(context);
		mContext = context;
		createMenu("0\"");
	}

	public void createMenu(String startText) {
		mLinearLayout = new LinearLayout(mContext);
		// Side padding narrows the centered label; on a 720-pixel display this is 280 left and 270
		// right.
		mLinearLayout.setPadding(getPopWidth() + 10, 0, getPopWidth(), 0);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);

		mTimeTextView = new TextView(mContext);
		mTimeTextView.setGravity(Gravity.CENTER);
		mTimeTextView.setTextColor(Color.WHITE);
		mTimeTextView.setTextSize(18);
		mTimeTextView.setSingleLine();
		mTimeTextView.setText("" + startText);
		mTimeTextView.setBackgroundResource(R.drawable.bbs_record_times_bg);
		mTimeTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLinearLayout.addView(mTimeTextView);
		setContentView(mLinearLayout);

		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Alpha 0 makes the popup background fully transparent, so only the label's drawable
		// shows.
		ColorDrawable dw = new ColorDrawable(0x00);
		this.setBackgroundDrawable(dw);
		this.setFocusable(true);
		this.setAnimationStyle(android.R.style.Animation_Toast);
	}

	/**
	 * 显示计时弹窗并开始计时
	 */
	public void showPopupMenu(View v) {
		showAsDropDown(v, 0, 45);
		startTimeTask();
	}

	private boolean mIsDimiss;

	@Override
	public void dismiss() {
		// Passes through only while cancelView has raised mIsDimiss; any other dismiss call leaves
		// the popup open.
		if (mIsDimiss) {
			super.dismiss();
		}
	}

	public int cancelView() {
		if (mTime != null) {
			mTime.cancel();
			mTime.purge();
			mTime = null;
		}

		if (isShowing()) {
			mIsDimiss = true;
			dismiss();
			mIsDimiss = false;
		}
		return mCurrentTime;
	}

	public void startTimeTask() {
		mCurrentTime = 0;
		mTime = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				mCurrentTime++;
				mHandler.sendEmptyMessage(0);
			}
		};
		// The first tick comes after one second, so the count reads 1 at the one-second mark.
		mTime.schedule(mTask, 1000, 1000);
	}

	public int getPopWidth() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Division happens first: a 720-pixel width gives 720 / 16 = 45, times 6 = 270.
		int width = wm.getDefaultDisplay().getWidth() / 16 * 6;
		return width;
	}

	public int getPopWidthRemainTime() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth() / 14 * 4;
		return width;
	}

	public TextView getTimeTextView() {
		return mTimeTextView;
	}

	void setTimeTextView(String str) {
		mTimeTextView.setText(str);
	}
}
