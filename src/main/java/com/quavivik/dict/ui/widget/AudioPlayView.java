/*
 * Image view that shows one of three drawables for an audio button's idle, loading and playing
 * states. The three resource ids come from layout attributes with built-in fallbacks and can be
 * replaced through setters. setStatus records the state and calls the matching show method, which
 * swaps the image and starts it when it is a frame animation.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quavivik.dict.R;

/**
 * 音频播放控件
 */
public class AudioPlayView extends AppCompatImageView {
    public static final int STATUS_IDLE = 0; // 默认
    public static final int STATUS_LOADING = 1; // 缓存中
    public static final int STATUS_PLAYING = 2; // 播放中

    /**
     * Only setStatus changes this value; calling a show method directly changes the image but
     * leaves the status as it was.
     */
    private int status = STATUS_IDLE;
    private int defaultResId = 0;
    private int loadingResId = 0;
    private int playingResId = 0;

    public AudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(attrs);
    }

    public AudioPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Styleable indexes 0, 1 and 2 hold the default, loading and playing drawables; any that
        // are missing fall back to the bundled icons.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AudioPlayView);
        defaultResId = typedArray.getResourceId(0, R.drawable.voice_white2);
        loadingResId = typedArray.getResourceId(1, R.drawable.audio_play_white);
        playingResId = typedArray.getResourceId(2, R.drawable.audio_play_white);
        typedArray.recycle();

        // Shows the default drawable right after inflation.
        setStatus(STATUS_IDLE);
    }

    public void showLoading() {
        setImageResource(loadingResId);
        // Casts without a type check: if the loading drawable is not an AnimationDrawable, the
        // ClassCastException is caught and printed and the image stays static.
        try {
            ((AnimationDrawable) getDrawable()).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showPlaying() {
        setImageResource(playingResId);
        if (getDrawable() instanceof AnimationDrawable) {
            try {
                ((AnimationDrawable) getDrawable()).start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void showDefault() {
        setImageResource(defaultResId);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Unlike the other two setters, this one applies the image at once whatever the status is; new
     * loading and playing ids only take effect on the next showLoading or showPlaying.
     */
    public void setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
        setImageResource(this.defaultResId);
    }

    public void setLoadingResId(int loadingResId) {
        this.loadingResId = loadingResId;
    }

    public void setPlayingResId(int playingResId) {
        this.playingResId = playingResId;
    }

    public void setStatus(int status) {
        this.status = status;

        switch (status) {
            case STATUS_IDLE:
            // Unknown status values are still stored but display the default image.
            default:
                showDefault();
                break;
            case STATUS_LOADING:
                showLoading();
                break;
            case STATUS_PLAYING:
                showPlaying();
                break;
        }
    }
}
