package com.quavivik.dict.ui.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

/**
 * The loading spinner of the audio and list rows: a view that draws an
 * {@link AbstractProgressDrawable} (attributes of the ProgressView styleable) and spins it while it
 * is shown, or between play() and stop().
 */
public class ProgressView extends View {
    private static final int ROTATION_PERIOD = 1000;

    private final SpinnerDrawable drawable;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawable = new SpinnerDrawable.Builder(context, attrs, defStyleAttr, 0).build();
        drawable.setCallback(this);
    }

    public void setProgressStrokeSize(int size) {
        drawable.setStrokeWidth(size);
        invalidate();
    }

    public void setProgressStrokeColors(int... colors) {
        drawable.colorIndex = 0;
        drawable.setColors(colors);
        invalidate();
    }

    public void play() {
        drawable.start();
    }

    public void stop() {
        drawable.stop();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isShown()) {
            play();
        } else {
            stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        drawable.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = AbstractProgressDrawable.dpToPx(getContext(), 24);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        drawable.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawable.draw(canvas);
    }

    /** Ring (style 0) or arc (style 1) turning once a second; a set progress gives the sweep. */
    static class SpinnerDrawable extends AbstractProgressDrawable {
        private final RectF oval = new RectF();
        private float rotation;

        SpinnerDrawable(float progress, float secondaryProgress, int strokeWidth, int[] colors, int backgroundColor, boolean reverse, int transitionInDuration, int transitionOutDuration, int animDuration, Interpolator interpolator, int drawStyle, int startDuration, int stopDuration) {
            super(progress, secondaryProgress, strokeWidth, colors, backgroundColor, reverse, transitionInDuration, transitionOutDuration, animDuration, interpolator, drawStyle, startDuration, stopDuration);
        }

        @Override
        protected void onTimingReset() {
            rotation = 0;
        }

        @Override
        protected void applyStyleAttribute(Context context, android.content.res.TypedArray a, int i) {
        }

        @Override
        protected void onStartAnimation(boolean start) {
        }

        @Override
        protected void stepRing() {
            step();
        }

        @Override
        protected void stepArc() {
            step();
        }

        private void step() {
            long now = SystemClock.uptimeMillis();
            if (animationState == STATE_STOPPING && now - stateChangeTime >= stopDuration) {
                animationState = STATE_IDLE;
                invalidateSelf();
                return;
            }
            if (animationState == STATE_STARTING || animationState == STATE_DELAYED) {
                animationState = STATE_RUNNING;
            }
            float turn = (float) ((now - startTime) % ROTATION_PERIOD) / ROTATION_PERIOD;
            rotation = (reverse ? -360f : 360f) * turn;
            scheduleSelf(updateRunnable, now + 16);
            invalidateSelf();
        }

        @Override
        protected void drawRing(Canvas canvas) {
            if (backgroundColor != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(backgroundColor);
                canvas.drawArc(oval(), 0, 360, false, paint);
            }
            drawArc(canvas);
        }

        @Override
        protected void drawArc(Canvas canvas) {
            if (!isRunning() && progress == 0) {
                return;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(getCurrentColor());
            float sweep = progress > 0 ? 360f * progress : 270f;
            canvas.drawArc(oval(), rotation - 90, sweep, false, paint);
        }

        private RectF oval() {
            float inset = strokeWidth / 2f;
            oval.set(getBounds());
            oval.inset(inset, inset);
            return oval;
        }

        static class Builder extends AbstractProgressDrawable.Builder<SpinnerDrawable> {
            Builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
                super(context, attrs, defStyleAttr, defStyleRes);
            }

            @Override
            void applyExtra(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            }

            @Override
            public SpinnerDrawable build() {
                return new SpinnerDrawable(progress, secondaryProgress, strokeWidth, colors, backgroundColor, reverse, transitionInDuration, transitionOutDuration, animDuration, interpolator, drawStyle, startDuration, stopDuration);
            }
        }
    }
}
