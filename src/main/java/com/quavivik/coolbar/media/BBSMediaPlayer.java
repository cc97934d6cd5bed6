/*
 * A singleton that plays audio from a URL through one shared static MediaPlayer. playUrl builds a
 * fresh player, arms a load timeout and prepares it. onPrepared cancels the timeout, notifies the
 * listener and starts playback. Completion or timeout both go through stop, which notifies the
 * listener and releases the player. setListener has to come before playUrl, since onPrepared and
 * stop call the listener without checking it.
 */
package com.quavivik.coolbar.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.quavivik.coolbar.utils.LogUtils;

import java.io.IOException;

/**
 * 
 * @category 图词播放管理 
 */
public class BBSMediaPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    public static final String TAG = "BBSMediaPlayer";

    /**
     * onLoadFinish fires when the player is prepared; onFinish fires whenever stop runs, which
     * includes completion and the load timeout.
     */
    public interface MediaListener {
        
       public void onLoadFinish();//准备完成
       
       public void onFinish();//播放器播放完毕
    }

    private static BBSMediaPlayer mBBSMediaPlayer = null;

    private static Object mLock = new Object();

    /**
     * stop releases this and sets it to null, and InitMediaPlayer replaces it, so getMediaPlayer
     * may return null.
     */
    private static MediaPlayer mMediaPlayer;

    private static MediaListener mMediaListener;
    
    /**
     * 20 * 1000 = 20000 is passed to postDelayed, so the timeout is twenty seconds in
     * milliseconds.
     */
    private final int mLoadTimeOut = 20 * 1000;// 声音读取超时

    /**
     * Set by initTimerRunnable and cleared by removeTimeRunnable; the timeout runnable stops
     * playback only while this is still true.
     */
    private Boolean isLoading = false;//图词是否在读取中

    private BBSMediaPlayer() {
    }

    /**
     * 获取图词播放管理实例
     */
    public static BBSMediaPlayer getInstance() {
        if (mBBSMediaPlayer == null) {
            synchronized (mLock) {
                // Checking again inside the lock keeps two threads that both saw null from
                // creating two instances.
                if (mBBSMediaPlayer == null) {
                    mBBSMediaPlayer = new BBSMediaPlayer();
                }
            }
        }
        return mBBSMediaPlayer;
    }

    /**
     * 对mediaPlayer进行初始化
     */
    @SuppressWarnings("deprecation")
    public void InitMediaPlayer() {

        try {
            // The old player is released before the field is overwritten with a new one wired to
            // this object's callbacks.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnBufferingUpdateListener(this);// 设置网络加载回调
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
        }

    }

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * instance.
     */
    Handler mHandler = new Handler();

    // 超时处理//
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(TAG, "mediaTest runnable");
            // If preparing has not finished when the delay ends, stop notifies the listener and
            // releases the player.
            if (isLoading) {
                stop();
            }

        }
    };

    // 启动读取超时计时

    private void initTimerRunnable() {

        if (runnable != null) {

            // Removing any pending post first keeps a single timeout scheduled when playUrl is
            // called again.
            mHandler.removeCallbacks(runnable);
        }
        mHandler.postDelayed(runnable, mLoadTimeOut);
        isLoading = true;
    }

    /**
     * 获取MediaPlayer对象用于外部播放图词
     */
    public static MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * 设置播放图词的监听
     */
    public void setListener(MediaListener listener) {
        mMediaListener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    /*
     * 加载数据变换
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Cancelling the timeout first keeps it from stopping a player that is already prepared.
        removeTimeRunnable();
        mMediaListener.onLoadFinish();//准备完成
        play();
    }

    /**
     * @param url 地址
     */
    public void playUrl(String url) {
        try {
        	InitMediaPlayer();
            initTimerRunnable();//调用超时方法
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(url);
            // Exceptions from setDataSource or prepare are only printed; the timeout stays armed,
            // so stop still runs after the delay and the listener still gets onFinish.
            mMediaPlayer.prepare();// 缓冲
            
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     */
    public void play() {
        // Does nothing while already playing or after stop has set the player to null.
        if ((mMediaPlayer != null) && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if ((mMediaPlayer != null) && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }


    public static void stop() {
    	// The listener is told first, even when there is no player left to stop.
    	mMediaListener.onFinish();//结束
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.release();
            // With the field null, play and pause do nothing until playUrl builds a new player.
            mMediaPlayer = null;
        }
    }

    /**
     * onPrepared calls this before notifying the listener, so a prepared load can no longer time
     * out.
     */
    public void removeTimeRunnable() {
        LogUtils.d(TAG, "mediaTest removeTimeRunnable");
        isLoading = false;
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }
}
