/*
 * A FrameLayout that reports window attach, detach and visibility changes and touch down, up and
 * cancel to one optional listener. Touch reports go out before the event reaches the children, and
 * the layout's own result is returned, so the listener only observes and cannot consume anything.
 * Lifecycle hooks call the superclass first and then the listener.
 */
package com.quavivik.dsp.templates.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EventFrameLayout extends FrameLayout {
    /**
     * Null means nothing is reported; every hook checks for null before calling it.
     */
    private OnFrameLayoutEventListener listener;

    public EventFrameLayout(@NonNull Context context) {
        super(context);
    }

    public EventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 分发触摸事件，并把按下、抬起和取消通知给监听者
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down, up and cancel are reported; moves and pointer actions fall through to normal
        // dispatch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchCancel();
                }
                break;
        }
        // The framework's return value is passed on unchanged, so notifying the listener never
        // changes which view handles the touch.
        return super.dispatchTouchEvent(ev);
    }

    public OnFrameLayoutEventListener getOnFrameLayoutEventListener() {
        return listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener.onDetachedFromWindow();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (listener != null) {
            listener.onWindowVisibility(visibility);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all notifications.
     */
    public void setOnFrameLayoutEventListener(OnFrameLayoutEventListener onFrameLayoutEventListener) {
        this.listener = onFrameLayoutEventListener;
    }

    public interface OnFrameLayoutEventListener {
        void onAttachedToWindow();

        void onDetachedFromWindow();

        void onWindowVisibility(int visibility);

        void onTouchDown();

        void onTouchUp();

        void onTouchCancel();

    }
}
