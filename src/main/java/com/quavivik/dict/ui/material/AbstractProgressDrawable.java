/*
 * Animates a progress indicator as a Drawable whose shape comes from subclasses, drawn as a ring
 * when drawStyle is 0 or an arc when it is 1. Settings reach the fields two ways: the nested
 * Builder reads ProgressView style attributes with defaults and passes raw values to a subclass
 * constructor, while applyAttributes overwrites only the attributes a style actually sets.
 * startAnimation resets timing and posts updateRunnable about 16 ms ahead, and each run of it
 * calls stepRing or stepArc, matching draw. animationState moves among the STATE_ values, and
 * isRunning counts every state except STATE_IDLE. Setting a nonzero progress on an idle drawable
 * starts the animation.
 */
package com.quavivik.dict.ui.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.StyleableRes;

import com.quavivik.dict.R;
import com.quavivik.dict.utils.ColorUtils;

public abstract class AbstractProgressDrawable extends Drawable implements Animatable {
    /** @see #getCurrentColor()  */
    static final int MODE_NONE = 0;
    static final int MODE_FADE_IN = 1;
    static final int MODE_FADE_OUT = 2;
    /**
     * getCurrentColor blends neighbouring colors only in this mode; every other mode returns
     * colors[colorIndex] unblended.
     */
    static final int MODE_LOOP = 3;
    /** Animation is disabled. */
    static final int STATE_IDLE = 0;
    static final int STATE_STARTING = 1;
    static final int STATE_RUNNING = 2;
    /**
     * scheduleSelf enters this state from STATE_IDLE when startDuration is not positive.
     */
    static final int STATE_DELAYED = 3;
    static final int STATE_STOPPING = 4;

    /**
     * Indexed by colorIndex; applyAttributes resets colorIndex to 0 when a new array is too short,
     * but setColors does not.
     */
    int[] colors;
    int backgroundColor;
    int strokeWidth;

    boolean reverse;
    /**
     * Kept in [0, 1] by the constructor and both setters.
     */
    float progress, secondaryProgress;
    int colorIndex;
    int colorMode;

    int animDuration;
    int startDuration, stopDuration;
    int transitionInDuration;
    int transitionOutDuration;

    /**
     * resetTiming sets both to the same uptime; getCurrentColor measures its blend fraction from
     * startTime.
     */
    long startTime, resetTime;

    int animationState = STATE_IDLE;
    /**
     * Uptime of the last move into STATE_STARTING or STATE_STOPPING.
     */
    long stateChangeTime;
    /**
     * The one runnable posted through scheduleSelf; an abrupt stop unschedules it.
     */
    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            animationStep();
        }
    };

    Paint paint;
    int drawStyle;
    Interpolator interpolator;

    /**
     * Progress values are clamped to [0, 1] here without going through the setters, so building
     * the drawable never starts the animation.
     */
    AbstractProgressDrawable(float progress, float secondaryProgress, int strokeWidth, int[] colors, int backgroundColor, boolean reverse, int transitionInDuration, int transitionOutDuration, int animDuration, Interpolator interpolator, int drawStyle, int startDuration, int stopDuration) {
        this.progress = Math.min(1, Math.max(0, progress));
        this.secondaryProgress = Math.min(1, Math.max(0, secondaryProgress));
        this.strokeWidth = strokeWidth;
        this.colors = colors;
        this.backgroundColor = backgroundColor;
        this.reverse = reverse;
        this.transitionInDuration = transitionInDuration;
        this.transitionOutDuration = transitionOutDuration;
        this.animDuration = animDuration;
        this.interpolator = interpolator;
        this.drawStyle = drawStyle;
        this.startDuration = startDuration;
        this.stopDuration = stopDuration;

        // Shared by subclass drawing code; setAlpha and setColorFilter change this paint.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Adding 0.5 before the cast rounds non-negative values to the nearest pixel, e.g. 4 dp at
     * density 1.33 is 5.32, plus 0.5 is 5.82, giving 5 px.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, m) + 0.5f);
    }

    protected abstract void onTimingReset();
    protected abstract void applyStyleAttribute(Context context, TypedArray a, @StyleableRes int i);
    protected abstract void stepArc();
    protected abstract void onStartAnimation(boolean start);
    protected abstract void drawArc(Canvas canvas);
    protected abstract void stepRing();
    protected abstract void drawRing(Canvas canvas);

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Any drawStyle other than 0 or 1 draws nothing.
        switch (drawStyle) {
            case 0:
                drawRing(canvas);
                break;
            case 1:
                drawArc(canvas);
                break;
        }
    }

    /**
     * Unlike the constructor, progress values go through the setters here, so a nonzero value on
     * an idle drawable starts the animation; indexes not handled below are passed to
     * applyStyleAttribute.
     */
    final void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyleAttr, defStyleRes);
        int resourceId;
        int color = 0;
        boolean usePresetColor = false;
        int[] colors = null;
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int styleIndex = a.getIndex(i);
            if (styleIndex == 13) {
                setProgress(a.getFloat(styleIndex, 0));
            } else if (styleIndex == 16) {
                setSecondaryProgress(a.getFloat(styleIndex, 0));
            } else if (styleIndex == 8) {
                strokeWidth = a.getDimensionPixelSize(styleIndex, 0);
            } else if (styleIndex == 5) {
                color = a.getColor(styleIndex, 0);
                usePresetColor = true;
            } else if (styleIndex == 6) {
                // Every entry of the referenced array becomes one color, with 0 for entries that
                // are not colors.
                resourceId = a.getResourceId(styleIndex, 0);
                TypedArray colorsArray = context.getResources().obtainTypedArray(resourceId);
                colors = new int[colorsArray.length()];
                for (int it = 0; it < colorsArray.length(); it++)
                    colors[it] = colorsArray.getColor(it, 0);
                colorsArray.recycle();
            } else if (styleIndex == 7) {
                backgroundColor = a.getColor(styleIndex, 0);
            } else if (styleIndex == 4) {
                reverse = a.getBoolean(styleIndex, false);
            } else if (styleIndex == 0) {
                transitionInDuration = a.getInteger(styleIndex, 0);
            } else if (styleIndex == 9) {
                transitionOutDuration = a.getInteger(styleIndex, 0);
            } else if (styleIndex == 2) {
                animDuration = a.getInteger(styleIndex, 0);
            } else if (styleIndex == 10) {
                resourceId = a.getResourceId(styleIndex, 0);
                interpolator = AnimationUtils.loadInterpolator(context, resourceId);
            } else if (styleIndex == 14) {
                drawStyle = a.getInteger(styleIndex, 0);
            } else if (styleIndex == 1) {
                startDuration = a.getInteger(styleIndex, 0);
            } else if (styleIndex == 3) {
                stopDuration = a.getInteger(styleIndex, 0);
            } else {
                applyStyleAttribute(context, a, styleIndex);
            }
        }
        // The TypedArray must be recycled only after all reads are done, including those made by
        // applyStyleAttribute.
        a.recycle();
        // priorities: progressColors > progressColor > colors already set
        if (colors != null) {
            this.colors = colors;
        } else if (usePresetColor) {
            this.colors = new int[]{ color };
        }
        // Keeps getCurrentColor in bounds: colorIndex 2 with a new single-color array would
        // otherwise read past its end.
        if (colorIndex >= this.colors.length)
            colorIndex = 0;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return animationState != STATE_IDLE;
    }
    int getCurrentColor() {
        // With one color there is no neighbour to blend with. In loop mode the fraction is elapsed
        // time over animDuration, clamped to [0, 1]; e.g. three colors, colorIndex 0 and 150 ms of
        // 300 elapsed give a half blend from colors[2] to colors[0].
        if (colorMode != MODE_LOOP || colors.length == 1) {
            return colors[colorIndex];
        } else {
            float froutIt = (float) (SystemClock.uptimeMillis() - startTime) / animDuration;
            froutIt = Math.max(0, Math.min(1, froutIt));
            int prevIndex = colorIndex == 0 ? colors.length - 1 : colorIndex - 1;
            return ColorUtils.blendColors(colors[prevIndex], colors[colorIndex], froutIt);
        }
    }
    public float getProgress() {
        return progress;
    }
    public int getDrawStyle() {
        return drawStyle;
    }
    public float getSecondaryProgress() {
        return secondaryProgress;
    }
    public int[] getColors() {
        return colors;
    }
    public int getStrokeWidth() {
        return strokeWidth;
    }
    protected void resetTiming() {
        // Both timestamps share one uptime reading, so subclasses see equal values in
        // onTimingReset.
        startTime = resetTime = SystemClock.uptimeMillis();
        onTimingReset();
    }

    public void setProgress(float progress) {
        float newProgress = Math.min(1, Math.max(0, progress));
        // Skips the redraw and the start check when the clamped value is unchanged.
        if (this.progress == newProgress)
            return;
        this.progress = newProgress;
        if (isRunning()) {
            invalidateSelf();
        } else {
            // Setting 0 on an idle drawable leaves it idle.
            if (this.progress != 0)
                start();
        }
    }
    public void setDrawStyle(int drawStyle) {
        if (this.drawStyle == drawStyle)
            return;
        this.drawStyle = drawStyle;
        invalidateSelf();
    }
    @Override
    public void scheduleSelf(@NonNull Runnable what, long when) {
        // Marks the drawable as running on its first scheduling. startAnimation(true) has already
        // set STATE_STARTING, so this line leaves it alone; startAnimation(false) reaches here
        // idle with startDuration not positive, giving STATE_DELAYED.
        if (animationState == STATE_IDLE)
            animationState = startDuration > 0 ? STATE_STARTING : STATE_DELAYED;
        super.scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }
    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public void start() {
        // Animates the start only when startDuration is positive; stop does the same with
        // stopDuration.
        startAnimation(startDuration > 0);
    }
    @Override
    public void stop() {
        stopAnimation(stopDuration > 0);
    }
    public void setSecondaryProgress(float secondaryProgress) {
        float newProgress = Math.min(1, Math.max(0, secondaryProgress));
        if (this.secondaryProgress == newProgress)
            return;
        this.secondaryProgress = newProgress;
        if (isRunning()) {
            invalidateSelf();
        } else {
            if (this.secondaryProgress != 0)
                start();
        }
    }
    public void setColors(int... colors) {
        this.colors = colors;
    }
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
    protected void startAnimation(boolean withAnimation) {
        // A no-op while running, including STATE_STOPPING, so only an abrupt stop lets a new start
        // through at once.
        if (isRunning())
            return;
        resetTiming();
        if (withAnimation) {
            animationState = STATE_STARTING;
            stateChangeTime = SystemClock.uptimeMillis();
        }
        onStartAnimation(withAnimation);
        // 16 ms is about one frame at 60 frames per second.
        scheduleSelf(updateRunnable, SystemClock.uptimeMillis() + 16);
        invalidateSelf();
    }
    protected void stopAnimation(boolean gracefully) {
        if (!isRunning())
            return;
        // Only from STATE_RUNNING is the runnable posted again and a redraw asked for; the state
        // becomes STATE_STOPPING in every graceful case.
        if (gracefully) {
            stateChangeTime = SystemClock.uptimeMillis();
            if (animationState == STATE_RUNNING) {
                scheduleSelf(updateRunnable, SystemClock.uptimeMillis() + 16);
                invalidateSelf();
            }
            animationState = STATE_STOPPING;
        } else {
            // Ends at once: back to idle, pending steps removed, one redraw.
            animationState = STATE_IDLE;
            unscheduleSelf(updateRunnable);
            invalidateSelf();
        }
    }
    protected void animationStep() {
        // Uses the same drawStyle mapping as draw, so the step and the drawing stay on the same
        // shape.
        switch (drawStyle) {
            case 0:
                stepRing();
                break;
            case 1:
                stepArc();
                break;
        }
    }

    /**
     * Reads the same attribute indexes as applyAttributes but fills in defaults. The setters store
     * raw values, and clamping happens only once the drawable's constructor runs.
     */
    abstract static class Builder<T extends AbstractProgressDrawable> {

        /**
         * Raw values handed to build(); progress is not clamped until the drawable's constructor
         * runs.
         */
        float progress, secondaryProgress;
        int[] colors;
        int backgroundColor;
        int strokeWidth;

        boolean reverse;
        int transitionInDuration;
        int transitionOutDuration;
        int animDuration;
        int startDuration, stopDuration;
        Interpolator interpolator;
        int drawStyle;

        Builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyleAttr, defStyleRes);
            setProgress(a.getFloat(13, 0));
            setSecondaryProgress(a.getFloat(16, 0));
            // Stroke width defaults to 4 dp when the style gives none.
            setStrokeWidth(a.getDimensionPixelSize(8, dpToPx(context, 4)));

            // priorities: progressColors > progressColor
            int progressColor = a.getColor(5, Color.BLACK);
            // A color resource array, read next, replaces this single color, so progressColors
            // wins over progressColor.
            setColors(progressColor);
            int resourceId = a.getResourceId(6, 0);
            if (resourceId != 0) {
                TypedArray colorsArray = context.getResources().obtainTypedArray(resourceId);
                int[] colors = new int[colorsArray.length()];
                for (int it = 0; it < colorsArray.length(); it++)
                    colors[it] = colorsArray.getColor(it, 0);
                colorsArray.recycle();
                setColors(colors);
            }
            setBackgroundColor(a.getColor(7, Color.TRANSPARENT));

            setReverse(a.getBoolean(4, false));
            // Missing durations fall back to the platform's long, medium and short animation
            // times.
            setTransitionInDuration(a.getInteger(0, context.getResources().getInteger(android.R.integer.config_longAnimTime)));
            setTransitionOutDuration(a.getInteger(9, context.getResources().getInteger(android.R.integer.config_mediumAnimTime)));
            setAnimDuration(a.getInteger(2, context.getResources().getInteger(android.R.integer.config_shortAnimTime)));
            resourceId = a.getResourceId(10, 0);
            if (resourceId != 0) {
                setInterpolator(AnimationUtils.loadInterpolator(context, resourceId));
            }
            // The default draw style is 1, the arc.
            setDrawStyle(a.getInteger(14, 1));
            setStartDuration(a.getInteger(1, context.getResources().getInteger(android.R.integer.config_mediumAnimTime)));
            setStopDuration(a.getInteger(3, context.getResources().getInteger(android.R.integer.config_mediumAnimTime)));
            a.recycle();

            // Runs after the shared attributes are set and the array recycled, so a subclass can
            // read its own attributes and override earlier values.
            applyExtra(context, attrs, defStyleAttr, defStyleRes);

            // colors is already non-null after the calls above, so this default applies only if
            // applyExtra sets it to null.
            if (colors == null)
                colors = new int[]{0xFF0099FF};
            if (interpolator == null)
                interpolator = new DecelerateInterpolator();
        }

        abstract void applyExtra(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes);
        public abstract T build();

        /**
         * Each setter returns the raw Builder type so calls can be chained.
         */
        Builder setTransitionInDuration(int duration) {
            this.transitionInDuration = duration;
            return this;
        }
        Builder setStartDuration(int duration) {
            this.startDuration = duration;
            return this;
        }
        Builder setAnimDuration(int duration) {
            this.animDuration = duration;
            return this;
        }
        Builder setStopDuration(int duration) {
            this.stopDuration = duration;
            return this;
        }
        Builder setDrawStyle(int drawStyle) {
            this.drawStyle = drawStyle;
            return this;
        }
        Builder setProgress(float progress) {
            this.progress = progress;
            return this;
        }
        Builder setReverse(boolean reverse) {
            this.reverse = reverse;
            return this;
        }
        Builder setSecondaryProgress(float secondaryProgress) {
            this.secondaryProgress = secondaryProgress;
            return this;
        }
        Builder setColors(int... colors) {
            this.colors = colors;
            return this;
        }
        Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }
        Builder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }
        Builder setTransitionOutDuration(int duration) {
            this.transitionOutDuration = duration;
            return this;
        }
        Builder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }
    }

}
