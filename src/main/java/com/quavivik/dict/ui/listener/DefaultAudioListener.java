/*
 * Forwards AudioPlayManager callbacks as messages to a Handler, so each change to the play and
 * loading views runs in handleMessage on the looper of the thread that built the listener.
 * ListenerHandler holds the listener weakly, so a queued message does not keep it alive; messages
 * that arrive after it is collected are dropped. dispatchMessage turns each message code into a
 * visibility and status state for the play view and the optional loading view, and keeps
 * mIsPlaying in step. isPlaying reads that flag, so it changes only once the message has been
 * handled.
 */
package com.quavivik.dict.ui.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavivik.dict.framework.manager.AudioPlayManager;
import com.quavivik.dict.ui.widget.AudioPlayView;
import com.quavivik.dict.utils.LogUtils2;

import java.lang.ref.WeakReference;

public class DefaultAudioListener implements AudioPlayManager.AudioPlayListener {
    private static final String TAG = "DefaultAudioListener";

    /**
     * Error codes are negative and share one case in dispatchMessage.
     */
    private static final int MSG_DOWNLOAD_ERROR = -1;
    private static final int MSG_PLAY_ERROR = -2;
    private static final int MSG_START = 1;
    private static final int MSG_PAUSE = 2;
    private static final int MSG_LOADING = 3;
    private static final int MSG_STOP = 4;

    private Handler mHandler;

    private boolean mIsPlaying = false;

    private AudioPlayView mAudioPlayView;
    private View mLoadingView;

    public DefaultAudioListener(@NonNull AudioPlayView view, @Nullable View loadingView) {
        // Handler() with no looper argument binds to the current thread's looper, so the listener
        // must be built on a thread that has one.
        mHandler = new ListenerHandler(this);
        mAudioPlayView = view;
        mLoadingView = loadingView;
    }

    @Override
    public void onStart() {
        mHandler.sendEmptyMessage(MSG_START);
    }

    @Override
    public void onPrepared() {
        // Sends MSG_LOADING, which hides the loading view and shows the play view with status 2.
        mHandler.sendEmptyMessage(MSG_LOADING);
    }

    @Override
    public void onFinish() {
        mHandler.sendEmptyMessage(MSG_STOP);
    }


    @Override
    public void onDownloadFailure(Throwable exception) {
        LogUtils2.logErrorWithStack(TAG, "onDownLoadException", exception);
        mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
    }

    @Override
    public void onPlayFailure(Throwable e) {
        LogUtils2.logErrorWithStack(TAG, "onPlayingException", e);
        mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
    }

    @Override
    public void onDownloadSuccess() {
        // Sends MSG_PAUSE, which swaps the loading view back to the play view without touching
        // status or mIsPlaying.
        mHandler.sendEmptyMessage(MSG_PAUSE);
    }


    private static class ListenerHandler extends Handler {
        private WeakReference<DefaultAudioListener> listener;

        ListenerHandler(DefaultAudioListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            if (listener.get() != null) {
                listener.get().dispatchMessage(msg);
            }
        }
    }


    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            // Both failures reset the play view to status 0 and clear the playing flag.
            case MSG_DOWNLOAD_ERROR:
            case MSG_PLAY_ERROR:
                mIsPlaying = false;
                mAudioPlayView.setVisibility(View.VISIBLE);
                mAudioPlayView.setStatus(0);
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                break;
            case MSG_START:
                mIsPlaying = true;
                // Without a loading view MSG_START only sets the flag and leaves the views as they
                // are.
                if (mLoadingView != null) {
                    mAudioPlayView.setVisibility(View.GONE);
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_PAUSE:
                if (mLoadingView != null) {
                    mAudioPlayView.setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.GONE);
                }
                break;
            case MSG_LOADING:
                mIsPlaying = true;
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                mAudioPlayView.setVisibility(View.VISIBLE);
                mAudioPlayView.setStatus(2);
                break;
            case MSG_STOP:
                mIsPlaying = false;
                mAudioPlayView.setVisibility(View.VISIBLE);
                mAudioPlayView.setStatus(0);
                // With no loading view this returns early, which has the same effect as the break.
                if (mLoadingView == null) return;
                mLoadingView.setVisibility(View.GONE);
                break;
        }
    }


    public boolean isPlaying() {
        return mIsPlaying;
    }
}
