/*
 * Implements a hold-to-record voice panel: pressing the record button starts recording through
 * BBSUtil, releasing ends it, and a cancelled gesture discards it. The flags mIsRecording and
 * mIsPlaying drive all state changes. endRecord and cancelRecord both return early unless a
 * recording is active, so the three-minute limit task and a later finger-up cannot end the same
 * recording twice. A kept recording swaps the record button for play and reset buttons. Playback
 * toggles through BBSUtil with this view as the completion listener, resetting deletes the file
 * and restores the record button, and registered listeners hear each transition.
 */
package com.quavivik.coolbar.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.coolbar.R;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.LogUtils;

import java.io.File;

/**
 * 底部录音对话框View
 * 
 */
public class RecordVoiceView extends LinearLayout implements MediaPlayer.OnCompletionListener {
    public static final String RECORD_VOICE_PATH = "";
    private static final String TAG = "RecordVoiceView";

    /**
     * Static, so one main-thread handler is shared by every instance; each instance posts and
     * removes only its own limitDuration task.
     */
    private static Handler mHandler = new Handler();

    /**
     * 是否播放中
     */
    private boolean mIsPlaying = false;

    /**
     * 是否录音中
     */
    private boolean mIsRecording = false;

    /**
     * 录音监听器
     * 
     */
    interface RecordVoiceListener {
        void onStartRecord();

        void onRecordFailed();

        /**
         * 录音取消
         */
        void onRecordCanceled();

        /**
         * 录音完成
         */
        void onRecordFinished(File recordVoice, int duration);

        /**
         * Called by resetRecord after the recording file is deleted, which also happens after a
         * too-short or cancelled recording.
         */
        void onRecordReseted();
    }

    /**
     * 录音回放监听器
     * 
     */
    interface RecordVoicePlayListener {
        /**
         * Fired by startPlay; onRecordStopPlay fires both from stopPlay and from onCompletion when
         * the clip ends by itself.
         */
        void onRecordStartPlay();

        void onRecordStopPlay();
    }

    private RecordVoiceListener mListener;
    private RecordVoicePlayListener mPlayListener;

    /**
     * 对话框View
     */
    private RecordTimeView mRecordTimeView;
    /**
     * Wall-clock time of the press; endTime minus startTime decides whether a recording is long
     * enough to keep, while the duration reported to the listener comes from the timer view.
     */
    private long startTime;

    private long endTime;

    /**
     * 开始录制动画
     */
    private ImageView mRecordAnimationLeft, mRecordAnimationRight;
    private AnimationDrawable mRecordLeftAnim, mRecordRightAnim;
    /**
     * 录音按钮和播放录音按钮
     */
    private ImageView mRecordBt;
    private Button mRecordPlayBt;
    private TextView mBottomRecordTxt;
    private File recordVoice;

    /**
     * Duration returned by the timer view's cancelView when recording ends, and passed on to
     * onRecordFinished.
     */
    private int mCurrentRecordTime;

    /**
     * 重新录制
     */
    private Button mResetRecordBt;

    public RecordVoiceView(Context context) {
        super(context);
        initView();
    }

    public RecordVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LogUtils.d(TAG, "initView");
        LayoutInflater.from(getContext()).inflate(R.layout.record_view_layout, this);

        mRecordAnimationLeft = (ImageView) findViewById(R.id.record_animation_left);
        mRecordAnimationRight = (ImageView) findViewById(R.id.record_animation_right);
        mRecordBt = (ImageView) findViewById(R.id.record_view_voice_bt);
        mRecordPlayBt = (Button) findViewById(R.id.record_view_voice_play_bt);
        mResetRecordBt = (Button) findViewById(R.id.record_view_reset);
        mBottomRecordTxt = (TextView) findViewById(R.id.bbs_bottom_tool_record_txt);

        mRecordPlayBt.setOnClickListener(mClick);
        mResetRecordBt.setOnClickListener(mClick);

        // Raw touches are used instead of clicks so that pressing can start recording and
        // releasing can stop it.
        mRecordBt.setOnTouchListener(mTouch);

    }

    /**
     * 开始录制声音动画
     */
    private void statrAnimation() {
        // The animation resources are set as backgrounds so that getBackground returns
        // AnimationDrawable instances that can be started; the casts depend on those resources
        // being animation lists.
        mRecordAnimationLeft.setBackgroundResource(R.anim.record_left_ani);
        mRecordAnimationRight.setBackgroundResource(R.anim.record_right_ani);
        mRecordLeftAnim = (AnimationDrawable) mRecordAnimationLeft.getBackground();
        mRecordRightAnim = (AnimationDrawable) mRecordAnimationRight.getBackground();
        mRecordLeftAnim.start();
        mRecordRightAnim.start();
    }

    /**
     * 停止录制声音动画
     */
    private void stopAnimation() {
        // Relies on statrAnimation having run: only endRecord and cancelRecord call this, and both
        // need a recording that startRecord began after starting the animation. The backgrounds
        // are then reset to the static first frame.
        mRecordLeftAnim.stop();
        mRecordRightAnim.stop();
        mRecordAnimationLeft.setAnimation(null);
        mRecordAnimationRight.setAnimation(null);
        mRecordAnimationLeft.setBackgroundResource(R.drawable.bbs_bottom_reocrd_animation_left1);
        mRecordAnimationRight.setBackgroundResource(R.drawable.bbs_bottom_reocrd_animation_right1);
    }

    /**
     * 录音超时，结束录音
     */
    private Runnable limitDuration = new Runnable() {

        @Override
        public void run() {
            LogUtils.d(TAG, "limitDuration end ...");
            // 弹出提示
            Toast.makeText(getContext(), R.string.record_too_long, Toast.LENGTH_SHORT).show();
            // Runs 180000 ms after startRecord unless endRecord or cancelRecord removes it first;
            // ending through endRecord keeps the recording, since that much time is far above the
            // two-second minimum.
            endRecord();
        }

    };

    private void showTimerView() {
        // A new timer view is created for each recording and anchored above the record button; the
        // previous one was closed by cancelView.
        mRecordTimeView = new RecordTimeView(getContext());
        mRecordTimeView.showAboveView(mRecordBt);
        mRecordTimeView.update();
        mCurrentRecordTime = 0;
    }

    private void startPlay() {
        // This view is passed in and implements MediaPlayer.OnCompletionListener, so onCompletion
        // below can reset the play state when the clip ends.
        BBSUtil.startPlay(this);
        mIsPlaying = true;
        if (mPlayListener != null) {
            mPlayListener.onRecordStartPlay();
        }
        // Redraws the play button with the stop image and hides the reset button while playing.
        showPlayRecord(true);
    }

    public void stopPlay() {
        // Does nothing when idle, so outside callers may call it at any time.
        if (!mIsPlaying) {
            return;
        }
        BBSUtil.stopPlay();
        mIsPlaying = false;
        if (mPlayListener != null) {
            mPlayListener.onRecordStopPlay();
        }
        showPlayRecord(true);
    }

    /**
     * 开始录制
     */
    private void startRecord() {
        // The flag is set before recording starts so that cancelRecord, used on failure below,
        // does not return early.
        mIsRecording = true;
        startTime = System.currentTimeMillis();
        // 显示录音定时器
        showTimerView();
        // 录音时长上限，超时自动结束
        mHandler.postDelayed(limitDuration, 180000L);
        mBottomRecordTxt.setText(R.string.record_voice_release_stop);
        mRecordBt.setBackgroundResource(R.drawable.bbs_bottom_record_bt_pressed);
        statrAnimation();
        // On failure the message depends on whether a record path is available; cancelRecord then
        // undoes the timer, animation and limit task already started above.
        if (!BBSUtil.startToRecord()) {
            if (TextUtils.isEmpty(BBSUtil.getRecordPath())) {
                Toast.makeText(getContext(), R.string.record_error_no_sd, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.record_error, Toast.LENGTH_SHORT).show();
            }
            cancelRecord();
        }
    }

    private void endRecord() {
        if (!mIsRecording) {
            return;
        }
        // Removing the limit task first keeps it from firing after a normal release.
        mHandler.removeCallbacks(limitDuration);
        BBSUtil.stopRecording();
        mCurrentRecordTime = mRecordTimeView.cancelView();
        mIsRecording = false;
        endTime = System.currentTimeMillis();
        mBottomRecordTxt.setText(R.string.record_voice_start_hint);
        mRecordBt.setBackgroundResource(R.drawable.bbs_bottom_record_bt);
        stopAnimation();
        // Example: a release after 1500 ms gives a difference of 1500, under 2000, so the file is
        // deleted and the record button restored; a release after 2500 ms keeps the file.
        if (endTime - startTime < 2000L) {
            Toast.makeText(getContext(), R.string.record_too_short, Toast.LENGTH_SHORT).show();
            // 录制时间太短，清掉录音文件
            resetRecord(false);
        } else {
            recordVoice = new File(BBSUtil.getRecordPath());
            // The success toast needs the file to exist, but the buttons switch and the listener
            // is notified either way.
            if (recordVoice != null && recordVoice.exists()) {
                Toast.makeText(getContext(), R.string.bbs_bottom_record_success, Toast.LENGTH_SHORT).show();
            }
            showPlayRecord(true);
            if (mListener != null) {
                mListener.onRecordFinished(recordVoice, mCurrentRecordTime);
            }
        }
    }

    /**
     * 取消录音
     */
    private void cancelRecord() {
        if (!mIsRecording) {
            return;
        }
        BBSUtil.stopRecording();
        mRecordTimeView.cancelView();
        mIsRecording = false;
        mBottomRecordTxt.setText(R.string.record_voice_start_hint);
        mRecordBt.setBackgroundResource(R.drawable.bbs_bottom_record_bt);
        mHandler.removeCallbacks(limitDuration);
        stopAnimation();
        // Deleting the file also notifies onRecordReseted and restores the record button.
        resetRecord(false);
    }

    /**
     * 切换按钮状态 isRecordState == true 时显示回放和重录按钮，否则显示录音按钮
     * 
     * @param isRecordState
     */
    private void showPlayRecord(boolean isRecordState) {
        // The record button and hint are always shown in the opposite state to the play and reset
        // buttons.
        mRecordBt.setVisibility(isRecordState ? View.GONE : View.VISIBLE);
        mRecordPlayBt.setVisibility(isRecordState ? View.VISIBLE : View.GONE);
        mResetRecordBt.setVisibility(isRecordState ? View.VISIBLE : View.GONE);
        mBottomRecordTxt.setVisibility(isRecordState ? View.GONE : View.VISIBLE);

        if (!isRecordState) {
            return;
        }

        // Only in the play state: the play button shows a stop image during playback, and the
        // reset button is hidden so it cannot be tapped while the clip plays.
        mRecordPlayBt.setBackgroundResource(mIsPlaying ? R.drawable.bbs_bottom_record_stop_bt_effect
                : R.drawable.bbs_bottom_record_play_bt_effect);
        mResetRecordBt.setVisibility(mIsPlaying ? View.GONE : View.VISIBLE);

    }

    /**
     * 删除录音并恢复录音按钮
     * 
     * @param showRecordState
     */
    public void resetRecord(boolean showRecordState) {
        // Deletes through BBSUtil, then notifies the listener before switching back to the record
        // button.
        BBSUtil.deleteRecord();
        if (mListener != null) {
            mListener.onRecordReseted();
        }
        showPlayRecord(false);
    }

    public void setListener(RecordVoiceListener listener) {
        this.mListener = listener;
    }

    public void setPlayListener(RecordVoicePlayListener playListener) {
        this.mPlayListener = playListener;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Playback ended on its own, so this mirrors stopPlay without calling BBSUtil.stopPlay.
        mIsPlaying = false;
        showPlayRecord(true);
        if (mPlayListener != null) {
            mPlayListener.onRecordStopPlay();
        }
    }

    private OnClickListener mClick = new OnClickListener() {

        @Override
        public void onClick(View view) {
            LogUtils.d(TAG, "onClick ...");
            switch (view.getId()) {
            case R.id.record_view_reset:

                resetRecord(true);
                break;

            case R.id.record_view_voice_play_bt:
                // One button toggles between starting and stopping playback, based on mIsPlaying.
                if (!mIsPlaying) {
                    startPlay();
                } else {
                    stopPlay();
                }
                break;
            }
        }
    };

    OnTouchListener mTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, android.view.MotionEvent event) {
            LogUtils.d("event = " + event);
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.d(TAG, " ACTION_DOWN ...");
                // Nothing starts when the no-SD-card toast is shown or when a recording is already
                // running.
                if (BBSUtil.showNoSDCardToast(getContext())) {
                    break;
                }
                if (mIsRecording) {
                    break;
                }
                startRecord();
                break;
            // A cancelled gesture discards the recording instead of keeping it.
            case MotionEvent.ACTION_CANCEL:
                LogUtils.d(TAG, " ACTION_CANCEL ...");
                cancelRecord();
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.d(TAG, " ACTION_UP ...");
                endRecord();
                break;
            default:
                break;
            }
            // Consuming every event, including ACTION_DOWN, keeps the later ACTION_UP or
            // ACTION_CANCEL coming to this listener.
            return true;
        }

    };

}
