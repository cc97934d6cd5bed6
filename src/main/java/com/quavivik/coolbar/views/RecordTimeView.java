/*
 * A popup shows a seconds counter during recording. startTimeTask runs a java.util.Timer that
 * bumps mCurrentTime once a second on the timer thread and posts to mHandler, which rewrites the
 * text on the handler's thread. cancelView stops the timer, dismisses the popup and returns the
 * count; plain dismiss calls are ignored until cancelView sets mIsDimiss.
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

public class RecordTimeView extends PopupWindow {

    private Timer mTime;
    private int mCurrentTime;
    private TextView mTimeTextView;
    private TimerTask mTask;
    /**
     * Gates dismiss so that only cancelView closes the popup.
     */
    private boolean mIsDimiss;
    public Context mContext;
    public LinearLayout mLinearLayout;

    public RecordTimeView(Context context) {
        super(context);
        mContext = context;
        createMenu("0\"");
    }

    /**
     * 创建菜单列表
     *
     * @param strings 空格+文字
     */
    public void createMenu(String strings) {
        mLinearLayout = new LinearLayout(mContext);
        // Side padding comes from screen width: on a 1080 px wide display, 1080 / 16 * 6 = 402,
        // giving 412 on the left and 402 on the right.
        mLinearLayout.setPadding(getPopWidth() + 10, 0, getPopWidth(), 0);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mTimeTextView = new TextView(mContext);
        mTimeTextView.setGravity(Gravity.CENTER);
        mTimeTextView.setTextColor(Color.WHITE);
        mTimeTextView.setTextSize(18.0f);
        mTimeTextView.setSingleLine();
        mTimeTextView.setText(strings + "");
        mTimeTextView.setBackgroundResource(R.drawable.bbs_record_times_bg);
        mTimeTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearLayout.addView(mTimeTextView);
        setContentView(mLinearLayout);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));// 透明背景
        setFocusable(true);// 设置popupwindow里的按钮能够起作用
        setAnimationStyle(android.R.style.Animation_Toast);
    }

    /**
     * 显示popupMenu
     *
     * @param parent
     */
    public void showPopupMenu(View parent) {
        // Shows the popup 45 px below the anchor and starts counting from 0.
        showAsDropDown(parent, 0, 45);
        startTimeTask();
    }

    public void showAboveView(View parent) {
        // A negative y offset of the anchor's height, the popup's height and 10 more places it
        // above the anchor.
        showAsDropDown(parent, 0, -parent.getHeight() - this.getHeight() - 10);
        startTimeTask();
    }

    @Override
    public void dismiss() {
        if (mIsDimiss) {
            super.dismiss();
        }
    }

    /**
     * The timer is cancelled before dismissing so no tick fires afterwards; returns the seconds
     * counted.
     */
    public int cancelView() {
        if (mTime != null) {
            mTime.cancel();
            mTime.purge();
            mTime = null;
        }
        if (isShowing()) {
            mIsDimiss = true;
            dismiss();
        }
        return mCurrentTime;
    }

    /**
     * Handler() binds to the thread that builds the popup, so text updates run there rather than
     * on the timer thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Below 160 the text shows the count; from 160 it shows the formatted 180 minus count,
            // e.g. 170 gives 10, and the padding narrows to width / 14 * 4 (308 on a 1080 px
            // display).
            if (mCurrentTime < 160) {
                setTimeTextView(" " + mCurrentTime + "\"");
            } else {
                setTimeTextView(mContext.getResources().getString(R.string.bbs_record_remain_time, 180L - mCurrentTime) + "\"");
                mLinearLayout.setPadding(getPopWidthRemainTime(), 0, getPopWidthRemainTime(), 0);
            }
            // update() makes the popup pick up the new text and padding.
            update();
            mLinearLayout.invalidate();
        }
    };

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
        // The first tick comes after one second, so the display shows 1 after the first second.
        mTime.schedule(mTask, 1000, 1000);
    }

    public int getPopWidth() {
        return ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 16 * 6;
    }

    public int getPopWidthRemainTime() {
        return ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 14 * 4;
    }

    public TextView getTimeTextView() {
        return mTimeTextView;
    }

    void setTimeTextView(String string) {
        mTimeTextView.setText(string);
    }
}
