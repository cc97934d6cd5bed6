package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;

import com.quavivik.dict.R;

/**
 * Draws four stacked sine waves whose height follows setValue. A background thread advances phase
 * and amplitude and posts redraws.
 */
public class SineWave extends View {
    private final Paint paint;
    private int color;
    private ValueCurve curve;
    private int waveWidth;
    private int waveHeight;
    private float centerX, centerY;
    private final Path path;
    /**
     * The three arrays below hold one entry per wave, indexed 0–3 in onDraw.
     */
    private final float[] strokeWidths = {1f, 1f, 1f, 1f};
    private final float[] alphas = {0.2f, 0.7f, 1f, 0.0f};
    private final int[] phaseOffsets = {0, 6, -9, 15};
    private WaveThread waveThread;
    private volatile float amplitude;
    private volatile float phase = 0;
    private float frequency;
    private float minAmplitude;
    private float maxValue;
    private float phaseSpeed;
    private float riseSpeed;
    private float fallSpeed;

    public SineWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The density is used to handle stroke width on different screen densities.
        float density = getResources().getDisplayMetrics().density;
        // Initialize the wave strokes.
        for (int i = 0; i < strokeWidths.length; i++) {
            // Half the density scale: at density 3 each 1 px stroke becomes 1.5 px.
            strokeWidths[i] = strokeWidths[i] * density / 2;
        }
        // Retrieve attributes.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SineWave, 0, 0);
        color = ta.getColor(5, 0xff4890d6);
        maxValue = ta.getFloat(1, 100);
        frequency = ta.getFloat(6, 1.5f);
        minAmplitude = ta.getFloat(2, 0.23f);
        // Speeds are dimensions, so they are in pixels per second of phase or amplitude change.
        phaseSpeed = ta.getDimension(0, dpToPx(270f));
        riseSpeed = ta.getDimension(4, dpToPx(1f));
        fallSpeed = ta.getDimension(3, dpToPx(0.5f));
        ta.recycle();
        // Initialize the paint.
        paint = new Paint();
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        // Initialize the path.
        path = new Path();
        curve = new DecelerationCurve();
        // Set minimal amplitude
        amplitude = minAmplitude;
    }

    /**
     * dp -> px
     * @param dpValue   the number of dp
     * @return      the corresponding px
     */
    private float dpToPx(float dpValue) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
    }


    /**
     * Start the wave animation.
     */
    public void startWave() {
        // End a running animation thread before the shared state is reset.
        if (waveThread != null) {
            // The previous thread is cancelled and joined, so it no longer writes amplitude or
            // phase.
            waveThread.cancelled = true;
            waveThread.interrupt();
            try {
                waveThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Reset phase and amplitude
        phase = 0;
        amplitude = minAmplitude;
        invalidate();
        // Start the wave animation
        waveThread = new WaveThread();
        waveThread.start();
    }

    /**
     * Stop the wave animation.
     */
    public void stopWave() {
        // Stop the wave animation
        if (waveThread != null) {
            waveThread.requestStop();
            waveThread = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stop the wave animation
        stopWave();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Make the center of the graph the origin of the x and y axis.
        canvas.translate(centerX, centerY);
        // We want four waves, so we repeat the steps four times.
        for (int i = 0; i < 4; i ++) {
            // Later waves are flatter: factors 1, 0.73, 0.46 and 0.19.
            float speed = 1f - (float) i * 0.27f;
            paint.setStrokeWidth(strokeWidths[i]);
            paint.setAlpha((int) (255 * alphas[i]));
            // Reset the path.
            path.reset();
            // Left side of the sine wave starts at the origin.
            path.moveTo(-centerX, 0);
            // Repeat for every pixel for every x
            for (float x = -centerX; x < centerX; x ++) {
                // 1 − (x/centerX)² pins both ends to 0 and peaks at the centre, e.g. 0.75 at x =
                // centerX/2.
                double scaling = 1 - Math.pow((float) 1 / centerX * x, 2); // x transforms between [-1, 1];
                double sinYResult = Math.sin(
                        frequency * 2 * Math.PI *
                                ((phase + x + phaseOffsets[i]) / waveWidth)   // Use width as wave xAxis
                );
                float y = (float) (scaling * centerY * speed * amplitude * sinYResult);
                path.lineTo(x, y);
            }
            // Paint wave path on the canvas.
            canvas.drawPath(path, paint);
        }
        canvas.save();
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Seems unchanged
        if (waveWidth ==w && waveHeight == h) {
            return;
        }
        this.waveWidth = w;
        this.waveHeight = h;
        this.centerX = (float) w / 2;
        this.centerY = (float) h / 2;
    }

    /**
     * Set the min amplitude
     * @param minAmplitude Min amplitude.
     */
    public void setMinAmplitude(float minAmplitude) {

        this.minAmplitude = minAmplitude;
    }

    /**
     * Set the current value, scaled against the max value.
     */
    public void setValue(float value) {
        // value is clamped to [0, maxValue] before it is normalised.
        value = Float.compare(value, 0f) < 0 ? 0f :
                (Float.compare(value, maxValue) > 0 ? maxValue : value);

        // With maxValue 100, value 50 gives ease(0.5) = (2 − 1/1.0)·0.75 = 0.75.
        float v = curve.ease(value / maxValue);

        // ease(0) = 0 and ease(1) = 1, so the clamp mainly lifts small values to minAmplitude.
        v = v < minAmplitude ? minAmplitude : (v > 1f ? 1f : v);

        // Before startWave or after stopWave, values are dropped.
        if (waveThread != null) {
            waveThread.setTarget(v);
        }
    }

    /**
     * For wave animation.
     */
    private class WaveThread extends Thread {

        private float currentAmplitude;
        private float targetAmplitude;
        private long lastTimeMillis;

        private volatile boolean running;
        private volatile boolean stopRequested;
        private volatile boolean cancelled;

        WaveThread() {
            lastTimeMillis = System.currentTimeMillis();
            currentAmplitude = amplitude;
            targetAmplitude = currentAmplitude;
        }

        /**
         * Moves linearly toward the target at riseSpeed or fallSpeed per second. With riseSpeed 2,
         * 80 ms gives 0.16. Once the target is reached it resets to minAmplitude, so the wave
         * sinks back unless setValue is called again.
         */
        private synchronized float computeAmplitude(long currentTimeMillis) {
            if (currentAmplitude == targetAmplitude) {
                return targetAmplitude;
            } else if (currentTimeMillis == lastTimeMillis) {
                return currentAmplitude;
            } else if (targetAmplitude > currentAmplitude) {
                // Elapsed milliseconds multiplied by the rise speed
                float distance = riseSpeed * (currentTimeMillis - lastTimeMillis) / 1000;
                if (currentAmplitude + distance >= targetAmplitude) {
                    currentAmplitude = targetAmplitude;
                    lastTimeMillis = currentTimeMillis;
                    targetAmplitude = minAmplitude;
                    return currentAmplitude;
                } else {
                    // Progress is not stored; it is recomputed from lastTimeMillis on every call.
                    return currentAmplitude + distance;
                }
            } else if (targetAmplitude < currentAmplitude) {
                // Elapsed milliseconds multiplied by the fall speed
                float distance = fallSpeed * (currentTimeMillis - lastTimeMillis) / 1000;
                if (currentAmplitude - distance <= targetAmplitude) {
                    currentAmplitude = targetAmplitude;
                    lastTimeMillis = currentTimeMillis;
                    targetAmplitude = minAmplitude;
                    return currentAmplitude;
                } else {
                    return currentAmplitude - distance;
                }
            } else {
                // Reached only when a comparison involves NaN.
                return minAmplitude;
            }
        }

        /**
         * Called from the UI thread. It folds progress so far into currentAmplitude, and
         * interrupt() cuts the sleep short so the new target applies at once.
         */
        public synchronized void setTarget(float target) {
            long currentTimeMillis = System.currentTimeMillis();
            currentAmplitude = computeAmplitude(currentTimeMillis);
            lastTimeMillis = currentTimeMillis;
            targetAmplitude = target;
            interrupt();
        }

        public void requestStop() {
            stopRequested = true;
        }

        @Override
        public void run() {
            running = true;
            long currentTimeMillis = System.currentTimeMillis();
            phase = 0;

            while (running && !cancelled) {
                try {
                    // Roughly 12 frames per second unless setTarget interrupts the sleep.
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    // Do nothing, just interrupted
                }

                long newTimeMillis = System.currentTimeMillis();

                // Set the velocity of sinusoidal motion
                phase -= (newTimeMillis - currentTimeMillis) / 1000f * phaseSpeed * (targetAmplitude + 1 - minAmplitude);

                // After a stop request the amplitude is raised to the fifth power each tick, e.g.
                // 0.5 → 0.031 → 3e-8. It reaches 0 only by float underflow, which ends the loop.
                // A full amplitude of 1, which the power would keep at 1, starts from minAmplitude.
                amplitude = (!stopRequested) ? computeAmplitude(newTimeMillis) :
                        POWER_INTERPOLATOR.getInterpolation(amplitude < 1f ? amplitude : minAmplitude);

                if (amplitude == 0) {
                    running = false;
                    stopRequested = false;
                }

                postInvalidate();

                currentTimeMillis = newTimeMillis;
            }
        }
    }

    public interface ValueCurve {
        float ease(float input);
    }

    public static class DecelerationCurve implements ValueCurve {
        @Override
        public float ease(float input) {
            // Rises steeply, then flattens: 0 → 0, 0.5 → 0.75, 1 → 1.
            return (2.0f - 1 / (input + 0.5f)) * 0.75f;
        }
    }

    private final static Interpolator POWER_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            return (float) Math.pow(input, 5);
        }
    };
}
