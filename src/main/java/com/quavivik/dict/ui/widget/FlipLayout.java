/*
 * Flips between two children, child 0 as front and child 1 as back, with a 200 ms rotation about
 * the horizontal axis. doFlip starts a FlipAnimation; halfway through, the animation calls
 * swapViewVisibility to show the other child, and onAnimationEnd toggles animating, which picks
 * the rotation direction of the next flip. When auto flip is enabled, flipAndResetTimer flips and
 * starts a five-second timer that flips again. Listeners hear start, flip and end, and an audio
 * callback can run before a flip.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

public class FlipLayout extends FrameLayout implements Animation.AnimationListener {

    private static final int ANIMATION_DURATION = 200;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Toggled at every animation end, so it alternates between flips and sets the rotation
     * direction rather than telling whether a flip is running.
     */
    private boolean animating;
    /**
     * Read by swapViewVisibility to choose which child to show next, then inverted; the animation
     * has its own field of the same name.
     */
    private boolean flipped;

    private boolean autoFlipEnabled;

    private View backView;
    private View frontView;
    private FlipAnimation flipAnimation;
    private CountDownTimer autoFlipTimer;

    private FlipListener flipListener;
    private AudioListener audioListener;

    /**
     * Empty default methods let a subclass override only the callbacks it needs.
     */
    public static abstract class FlipListener {

        public FlipListener() {}

        public void onFlipStart(FlipLayout flipLayout) {}

        public void onFlip(FlipLayout flipLayout) {}

        public void onFlipEnd(FlipLayout flipLayout) {}
    }

    public interface AudioListener {
        void playAudio();
    }

    public FlipLayout(Context context) {
        super(context);
        initAnimation();
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public FlipLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimation();
    }

    private void doFlip() {
        // Checked before the swap, so audio plays when the front view is hidden at the moment the
        // flip starts.
        if (audioListener != null && frontView.getVisibility() != VISIBLE) {
            audioListener.playAudio();
        }

        // Clears the animation's own flag so the halfway swap runs once in this run.
        flipAnimation.resetFlipped();
        this.startAnimation(flipAnimation);

        if (flipListener != null) {
            flipListener.onFlip(this);
        }
    }

    // start为true时启动5秒后自动翻转的计时，否则取消计时
    private void updateAutoFlipTimer(boolean start) {
        if (start) {
            if (autoFlipTimer != null) {
                autoFlipTimer.cancel();
            }
            // Five seconds total with one-second ticks; only onFinish acts and flips once, and a
            // new timer replaces the old one after cancelling it.
            autoFlipTimer = new CountDownTimer(5 * 1000, 1000) {

                @Override
                public void onFinish() {
                    doFlip();
                }

                @Override
                public void onTick(long millisUntilFinished) {}
            };
            autoFlipTimer.start();
        } else {
            if (autoFlipTimer != null) {
                autoFlipTimer.cancel();
            }
        }
    }

    private void initAnimation() {

        flipAnimation = new FlipAnimation();

        flipAnimation.setAnimationListener(this);
        flipAnimation.setInterpolator(INTERPOLATOR);
        flipAnimation.setDuration(ANIMATION_DURATION);
    }

    private void swapViewVisibility() {

        // Does nothing until onFinishInflate has found both children.
        if (backView == null || frontView == null) {
            return;
        }

        if (flipped) {
            backView.setVisibility(View.VISIBLE);
            frontView.setVisibility(View.INVISIBLE);
        } else {
            backView.setVisibility(View.INVISIBLE);
            frontView.setVisibility(View.VISIBLE);
        }

        flipped = !flipped;
    }

    public void flipAndResetTimer() {
        if (autoFlipEnabled) {
            doFlip();
            // Visibility is checked right after the animation starts, before the halfway swap, so
            // the timer starts when the front view was hidden at the start of this flip.
            updateAutoFlipTimer(frontView.getVisibility() != View.VISIBLE);
        }
    }

    public boolean isFlipped() {
        return this.flipped;
    }

    public boolean isAnimating() {
        return this.animating;
    }

    public void resetFlip() {

        // Acts only while the front view is hidden: the back stays visible, the timer stops, and
        // clearing flipped makes the next swap show the front.
        if (frontView.getVisibility() != View.VISIBLE) {
            return;
        }

        flipped = false;
        animating = false;
        backView.setVisibility(View.VISIBLE);
        frontView.setVisibility(View.INVISIBLE);
        updateAutoFlipTimer(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        if (flipListener != null)
            flipListener.onFlipEnd(this);

        // Inverting here, not setting a value, is what makes successive flips rotate in opposite
        // directions.
        animating = !animating;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {

        if (flipListener != null)
            flipListener.onFlipStart(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflating more than two children throws here.
        if (this.getChildCount() > 2) {
            throw new IllegalStateException
                    ("FlipLayout can host only two direct children");
        }

        // Child order in XML decides the faces: index 0 is the front and index 1 the back.
        this.backView = this.getChildAt(1);
        this.frontView = this.getChildAt(0);
    }

    /**
     * 设置FlipLayout是否允许翻转.
     *
     * @param enable true:允许. false:不翻转
     */
    public void setEnable(boolean enable) {
        autoFlipEnabled = enable;
    }

    public void setOnFlipListener(FlipListener listener) {
        this.flipListener = listener;
    }

    /**
     * 设置翻转时的播放音频动作的监听.
     *
     * @param listener 监听器
     */
    public void setPlayAudioListener(AudioListener listener) {
        this.audioListener = listener;
    }


    public class FlipAnimation extends Animation {

        private Camera camera;

        /**
         * Shadows the outer flipped and guards the swap in this run; the outer field is still what
         * swapViewVisibility reads.
         */
        private boolean flipped;

        private float pivotX;
        private float pivotY;

        public FlipAnimation() {
            // Keeps the final transform applied after the animation ends.
            this.setFillAfter(true);
        }

        public void resetFlipped() {
            flipped = false;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            // The expression comes to 180 times interpolatedTime, so t = 0.25 gives 45 degrees.
            float rotX = (float) (Math.PI * interpolatedTime * 180d / Math.PI);

            if (animating) {
                rotX = -rotX;
            }

            // From halfway the angle is moved by 180 so the new face turns in from edge-on: at t =
            // 0.75 with animating false, 135 - 180 = -45, and at t = 1 it reaches 0.
            if (interpolatedTime >= 0.5f) {

                if (animating) {
                    rotX += 180f;
                } else {
                    rotX -= 180f;
                }

                if (!flipped) {
                    swapViewVisibility();
                    flipped = true;
                }

            }

            Matrix matrix = t.getMatrix();

            camera.save();
            camera.rotateX(rotX);
            camera.rotateY(0);
            camera.rotateZ(0);
            camera.getMatrix(matrix);
            camera.restore();

            // Moving the pivot to the origin before the camera rotation and back after makes the
            // flip turn around the view's center.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);

        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.camera = new Camera();
            // Integer halves of the size give the center used as pivot in applyTransformation.
            this.pivotX = width / 2;
            this.pivotY = height / 2;
        }
    }
}
