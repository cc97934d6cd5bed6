/*
 * Shows one digit that changes with a split-flap animation. Two stacked full-size TextViews hold
 * the shown digit and the next one. smoothFlip works out how many one-digit flips are needed, and
 * dispatchDraw then runs them one by one. Each flip is driven by a Scroller whose Y offset, from 0
 * to the view height, maps to a 0–180 degree turn of a half-card drawn through a Camera. Between
 * flips the texts are swapped, and a listener hears when half the flips are done and when all are.
 * setValue cancels any run and jumps straight to a value, while the background rounds its corners
 * by Position and can tint the top half.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;

import com.quavivik.dict.R;
import com.quavivik.dict.utils.ContextExtKt;

import java.util.ArrayList;
import java.util.List;

/**
 * FlipView
 *
 * 翻页数字动画View。
 */
public class FlipView extends FrameLayout {

    private static final String TAG = "FlipView";
    /**
     * 基础翻转时长
     */
    public static final int SCROLL_DURATION = 300;

    /**
     * 当前View
     */
    private TextView currentView;
    /**
     * 下一个View
     */
    private TextView nextView;
    /**
     * 所有的TextView
     */
    private List<TextView> textViews = new ArrayList<>();

    /**
     * Spec sizes taken in onMeasure; viewHeight is also the scroll distance of one flip, so the
     * scroller's Y is divided by it to give the angle.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Turns the moving half about the X axis; drawFlip saves and restores it each frame so
     * rotations do not add up.
     */
    private Camera camera = new Camera();
    /**
     * Refilled from the camera on every frame before setupMatrix adds the centering steps, so
     * those steps never pile up across frames.
     */
    private Matrix matrix = new Matrix();

    /**
     * 上半部分
     */
    private Rect topRect = new Rect();
    /**
     * Color of the upper half; while it equals bgColor no separate top layer is built.
     */
    @ColorInt
    private int topBgColor;
    /**
     * 下半部分
     */
    private Rect bottomRect = new Rect();
    @ColorInt
    private int bgColor;

    /**
     * Shading for the moving half; the colors stay opaque here and drawShadow sets the alpha on
     * each frame.
     */
    private Paint whitePaint = new Paint();
    private Paint blackPaint = new Paint();

    /**
     * Chooses which corners of the background are rounded.
     */
    private Position position = Position.SINGLE;
    /**
     * 是否正方向翻转，即数字递增
     */
    private boolean forward = false;
    /**
     * 是否正在翻转
     */
    private boolean flipping = false;
    /**
     * 索引
     */
    private int flipIndex = 0;
    /**
     * 总共步骤
     */
    private int totalSteps = -1;
    /**
     * 当前进行到的步骤
     */
    private int currentStep = 0;
    /**
     * Flip number at which onFlipHalf fires, set by smoothFlip to half the steps rounded up.
     */
    private int midStep = 1;
    /**
     * 目标值
     */
    private int targetValue;

    /**
     * Runs one flip at a time, from Y 0 to viewHeight with a decelerating curve; dispatchDraw
     * restarts it for each further step.
     */
    private Scroller scroller;
    /**
     * 翻转状态监听
     */
    private FlipListener listener;

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads styling, then builds the two digit views; both start at "0", as does targetValue,
     * which matches what the idle redraw shows.
     */
    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by index from the FlipView styleable; absent ones keep the defaults
        // below: a white card, black 36 px text, Position.SINGLE and index 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlipView);

        int positionValue = Position.SINGLE.value;
        int textSize = 36;
        int textColor = 0xFF000000;

        bgColor = typedArray.getColor(0, 0xFFFFFFFF);
        // The top color falls back to the card color, which leaves the background a single color.
        topBgColor = typedArray.getColor(5, bgColor);

        positionValue = typedArray.getInt(2, positionValue);
        textSize = typedArray.getDimensionPixelSize(4, textSize);
        textColor = typedArray.getColor(3, textColor);
        flipIndex = typedArray.getInteger(1, 0);

        typedArray.recycle();

        // Throws IllegalArgumentException when the attribute holds a value that no Position has.
        position = Position.findByValue(positionValue);
        scroller = new Scroller(context, new DecelerateInterpolator());

        if (flipIndex < 0) {
            flipIndex = 0;
        }

        // nextView is added first, so FrameLayout draws currentView over it and only the current
        // digit shows when no flip is running.
        nextView = new TextView(context);
        nextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        nextView.setText("0");
        nextView.setGravity(Gravity.CENTER);
        nextView.setIncludeFontPadding(false);
        nextView.setTextColor(textColor);
        addView(nextView);
        textViews.add(nextView);

        currentView = new TextView(context);
        currentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        currentView.setText("0");
        currentView.setGravity(Gravity.CENTER);
        currentView.setIncludeFontPadding(false);
        currentView.setTextColor(textColor);
        addView(currentView);
        textViews.add(currentView);

        blackPaint.setColor(0xFF000000);
        blackPaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(0xFFFFFFFF);
        whitePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as they are, whatever the mode, so with wrap_content the view fills
        // the limit the parent offers.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Both digit views cover the whole view so their halves line up when clipped.
            child.layout(0, 0, viewWidth, viewHeight);
        }

        // The halves split at getHeight()/2 with integer division; for a height of 101 the top is
        // 0–50 and the bottom 50–101.
        topRect.top = 0;
        topRect.left = 0;
        topRect.right = getWidth();
        topRect.bottom = getHeight() / 2;

        bottomRect.top = getHeight() / 2;
        bottomRect.left = 0;
        bottomRect.right = getWidth();
        bottomRect.bottom = getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the background for the new size; the setters that change colors or position do
        // the same.
        updateBackground();
    }

    /**
     * 这里是做个性化设置FlipView的背景。
     */
    private void updateBackground() {
        // Skips the build before the first measure, while the sizes are still 0.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        Drawable bgDrawable = createFlipBackground();
        setFlipBackground(bgDrawable);

    }

    private Drawable createFlipBackground() {
        //背景色
        GradientDrawable centerDrawable = new GradientDrawable();
        centerDrawable.setSize(viewWidth, viewHeight);
        centerDrawable.setColor(bgColor);

        //背景形状
        float cornerRadius = ContextExtKt.dpToPxFloat(getContext(), 6f);
        // GradientDrawable radii come as x,y pairs for top-left, top-right, bottom-right and
        // bottom-left; leaving them all zero keeps MIDDLE square.
        float[] cornerRadii = {0, 0, 0, 0, 0, 0, 0, 0};
        switch (position) {
            case MIDDLE:
                //nothing
                break;
            // The first card of a row rounds its left corners.
            case BEGIN:
                cornerRadii = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
                break;
            // The last card rounds its right corners.
            case END:
                cornerRadii = new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
                break;
            // A lone card rounds all four corners.
            case SINGLE:
                cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius, cornerRadius};
                break;
        }
        centerDrawable.setCornerRadii(cornerRadii);
        Drawable result = centerDrawable;
        //制作上半部背景
        if (topBgColor != bgColor) {
            // Only when the top color differs is a second layer laid over the upper half, copying
            // the same top corners.
            GradientDrawable topDrawable = new GradientDrawable();
            topDrawable.setSize(viewWidth, viewHeight / 2);
            topDrawable.setColor(topBgColor);
            //上半部分的背景形状，就是把上边圆角复制一下而已
            topDrawable.setCornerRadii(new float[]{cornerRadii[0], cornerRadii[1], cornerRadii[2], cornerRadii[3], 0, 0, 0, 0});
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{centerDrawable, topDrawable});
            // Insets the top layer from the bottom by half the height so that it covers only the
            // upper half.
            layerDrawable.setLayerInset(1, 0, 0, 0, viewHeight / 2);
            result = layerDrawable;
        }
        return result;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // computeScrollOffset advances the scroller to the current time, so getDeg below reads
        // this frame's position; the children are already drawn by super, and the halves and flap
        // are painted over them.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            //翻转中，按当前滚动位置绘制
            drawTopHalf(canvas);
            drawBottomHalf(canvas);
            drawFlip(canvas);
            // Requests the next frame while the flip runs.
            postInvalidate();
        } else {
            //非翻转中状态
            if (flipping) {
                // A flip has just ended: swapping the texts puts the new digit in currentView,
                // which is drawn over the old frame.
                drawSwappedValue(canvas);
            }
            if (scroller.isFinished() && !scroller.computeScrollOffset()) {
                flipping = false;
            }
            // With 4 steps midStep is 2, so this fires once the second flip is done; currentStep
            // moves on within the same call, so it does not fire again.
            if (currentStep == midStep && listener != null) {
                listener.onFlipHalf(FlipView.this);
            }
            //继续下一步骤
            if (currentStep < totalSteps) {
                // Starts the next one-digit flip from the digit just swapped in.
                currentStep++;
                updateNextValue();
                flipping = true;
                // The duration grows as fewer steps remain, so a long run starts fast and slows
                // towards the end.
                scroller.startScroll(0, 0, 0, viewHeight, getDuration(totalSteps - currentStep));
                invalidate();
            } else if (currentStep == totalSteps) {
                //结束
                currentStep = 0;
                // Back to idle: -1 makes later frames take the branch that shows targetValue.
                totalSteps = -1;
                if (listener != null && !isScrolling()) {
                    listener.onFlipEnd(FlipView.this);
                }
            } else if (totalSteps == -1) {
                // Reached when idle and after setValue: both views get targetValue, so a cancelled
                // run lands on the requested number.
                String value = targetValue + "";
                currentView.setText(value);
                nextView.setText(value);
                drawChild(canvas, currentView, 0L);
            }
        }
    }

    /**
     * 直接设置目前的显示Value。如果正在滚动中会直接取消滚动把该value设置
     * @param value 值
     */
    public void setValue(int value) {
        // When a run is active it is cancelled, and the next frame shows the value through the
        // totalSteps == -1 branch; otherwise the text is set at once.
        targetValue = value;
        if (flipping) {
            currentStep = 0;
            totalSteps = -1;
            scroller.forceFinished(true);
            postInvalidate();
        } else {
            currentView.setText(String.valueOf(value));
            nextView.setText(String.valueOf(value));
        }
    }

    /**
     * 获取当前Value
     *
     * @return 当前对应值
     */
    public int getCurrentValue() {
        // Parses the digit in currentView; during a run this is the digit the current flip starts
        // from.
        return Integer.parseInt(currentView.getText().toString());
    }

    public int getFlipIndex() {
        return flipIndex;
    }

    /**
     * 设置flip的大小
     *
     * @param unit  大小的单位
     * @param value 大小
     */
    public void setFlipTextSize(int unit, float value) {
        for (TextView textView : textViews) {
            textView.setTextSize(unit, value);
        }
    }

    /**
     * 是否正在滚动
     *
     * @return 是否正在滚动
     */
    public boolean isScrolling() {
        // True only while a flip's animation frames are running, not in the moment between steps.
        return flipping && !scroller.isFinished() && scroller.computeScrollOffset();
    }

    public boolean isForward() {
        return forward;
    }

    /**
     * 根据当前宫格数计算持续时间
     *
     * @param grids 宫格数
     */
    private int getDuration(int grids) {
        // 300 ms less 22 ms per remaining step, counting at least one: 4 remaining gives 212 ms,
        // and 0 or 1 gives 278 ms.
        return 300 - 22 * (grids <= 0 ? 1 : grids);
    }

    /**
     * The camera rotates about the origin; translating by minus half the size before and back
     * after moves the pivot to the view center, so the flap hinges on the middle line.
     */
    private void setupMatrix() {
        // Scale down and up to center
        matrix.preScale(0.25f, 0.25f);
        matrix.postScale(4, 4);

        // Translate back to the center
        matrix.preTranslate(-getWidth() / 2, -getHeight() / 2);
        matrix.postTranslate(getWidth() / 2, getHeight() / 2);
    }

    /**
     * 更新下一个值
     */
    private void updateNextValue() {
        // The next digit is one up or down from the current one, wrapped into 0–9: 9 forward gives
        // 0, and 0 backward gives 9.
        int value = Integer.parseInt(currentView.getText().toString());
        if (forward) {
            value++;
        } else {
            value--;
        }
        if (value < 0) {
            value = 10 + value;
        }
        if (value >= 10) {
            value = value - 10;
        }
        nextView.setText(String.valueOf(value));
    }

    /**
     * 画出上半部分
     *
     * @param canvas
     */
    private void drawTopHalf(Canvas canvas) {
        canvas.save();
        canvas.clipRect(topRect);
        // Forward, the still top half shows the old digit and the bottom half the new one;
        // backward it is the other way round.
        drawChild(canvas, forward ? currentView : nextView, 0L);
        canvas.restore();
    }

    /**
     * 画下半部分
     *
     * @param canvas
     */
    private void drawBottomHalf(Canvas canvas) {
        canvas.save();
        canvas.clipRect(bottomRect);
        drawChild(canvas, forward ? nextView : currentView, 0L);
        canvas.restore();
    }

    /**
     * 翻转
     *
     * @param canvas
     */
    private void drawFlip(Canvas canvas) {
        canvas.save();
        camera.save();
        View viewToDraw;
        float deg = getDeg();
        // Up to 90 degrees the flap is the old digit's half turning away from its own side; past
        // 90 it is the new digit's opposite half coming down, rotated by deg-180 so it lies flat
        // at 180. The sign is flipped for backward so the flap turns the other way.
        if (deg > 90.0F) {
            canvas.clipRect(forward ? topRect : bottomRect);
            camera.rotateX(forward ? deg - 180.0F : -(deg - 180.0F));
            viewToDraw = nextView;
        } else {
            canvas.clipRect(forward ? bottomRect : topRect);
            camera.rotateX(forward ? deg : -deg);
            viewToDraw = currentView;
        }
        camera.getMatrix(matrix);
        setupMatrix();
        canvas.concat(matrix);
        if (viewToDraw != null) {
            drawChild(canvas, viewToDraw, 0);
        }
        drawShadow(canvas);
        camera.restore();
        canvas.restore();
    }

    /**
     * 获取度数
     *
     * @return 度数
     */
    private float getDeg() {
        // Maps scroll progress to an angle: with a height of 200 and currY 50 this gives 45
        // degrees.
        return 1.0F * scroller.getCurrY() / viewHeight * 180.0F;
    }

    /**
     * 绘制阴影
     *
     * @param canvas
     */
    private void drawShadow(Canvas canvas) {
        // Shades the flap darkest when it stands edge-on at 90 degrees: forward, white over the
        // turning old half and black over the falling new half, with the colors reversed going
        // backward.
        float deg = getDeg();
        if (deg < 90.0F) {
            int alpha = calculateAlpha(deg);
            whitePaint.setAlpha(alpha);
            blackPaint.setAlpha(alpha);
            canvas.drawRect(forward ? bottomRect : topRect, forward ? whitePaint : blackPaint);
        } else {
            // Past 90 degrees the distance from flat, |deg-180|, sets the alpha, so 135 degrees
            // shades the same as 45.
            int alpha = calculateAlpha(Math.abs(deg - 180.0f));
            blackPaint.setAlpha(alpha);
            whitePaint.setAlpha(alpha);
            canvas.drawRect(forward ? topRect : bottomRect, forward ? blackPaint : whitePaint);
        }
    }

    /**
     * 根据角度判断阴影的透明度
     *
     * @param deg 角度
     * @return 透明度
     */
    private int calculateAlpha(float deg) {
        // Alpha rises linearly to 100 of 255 at 90 degrees; 45 degrees gives 50.
        return (int) (deg / 90.0F * 100.0F);
    }

    /**
     * Swaps the two texts rather than the views, so currentView stays the top child and holds the
     * new digit.
     */
    private void drawSwappedValue(Canvas canvas) {
        String currentViewText = currentView.getText().toString();
        String nextViewText = nextView.getText().toString();
        currentView.setText(nextViewText);
        nextView.setText(currentViewText);
        drawChild(canvas, currentView, 0L);
    }

    /**
     * 平滑地翻转分页
     *
     * @param newValue 新值
     * @param forward  是否正向。正向：数字递增
     */
    public void smoothFlip(int newValue, boolean forward) {
        Log.e(TAG, "smoothFlip: newValue -> " + newValue);
        targetValue = newValue;
        // The steps are the digit distance going only in the given direction, taken mod 10.
        int currentValue = getCurrentValue();
        if (newValue != currentValue) {
            if (forward) {
                totalSteps = newValue - currentValue;
            } else {
                totalSteps = currentValue - newValue;
            }
            // For example, from 8 to 2 forward gives 2-8 = -6, plus 10 is 4 flips (9, 0, 1, 2);
            // backward gives 8-2 = 6 flips.
            if (totalSteps < 0) {
                totalSteps += 10;
            }
            this.forward = forward;
            updateNextValue();
            flipping = true;
            scroller.startScroll(0, 0, 0, viewHeight, getDuration(totalSteps - currentStep));
            // Half the steps rounded up: 4 gives 2 and 5 gives 3.
            midStep = (int) Math.ceil(totalSteps / 2.0F);
            currentStep = 1;
            postInvalidate();
        } else if (listener != null) {
            listener.onFlipHalf(this);
            listener.onFlipEnd(this);
        }

    }

    /**
     * 设置整个view的背景色
     *
     * @param color 背景色
     */
    public void setBgColor(@ColorInt int color) {
        // A top color that was following bgColor follows the new one; a distinct top color is
        // kept.
        if (topBgColor == bgColor) {
            topBgColor = color;
        }
        bgColor = color;
        updateBackground();
    }

    /**
     * 设置字体颜色
     *
     * @param color 字体颜色
     */
    public void setFLipTextColor(int color) {
        for (TextView textView : textViews) {
            textView.setTextColor(color);
        }
    }

    /**
     * 设置背景
     *
     * @param background 背景drawable
     */
    public void setFlipBackground(Drawable background) {
        // One drawable is given to both digit views, so each digit sits on the same card.
        for (TextView textView : textViews) {
            ViewCompat.setBackground(textView, background);
        }
    }

    /**
     * 设置FlipView的索引
     *
     * @param flipIndex 索引
     */
    public void setFlipIndex(int flipIndex) {
        this.flipIndex = flipIndex;
    }

    /**
     * 设置翻转监听
     * @param listener 翻转状态监听
     */
    public void setOnFlipListener(FlipListener listener) {
        this.listener = listener;
    }

    /**
     * 设置position属性
     *
     * @param pos position属性
     */
    public void setPosition(Position pos) {
        // Changing the position, like the top color below, rebuilds the background.
        position = pos;
        updateBackground();
    }

    /**
     * 设置顶部背景色
     *
     * @param topColor 顶部背景色
     */
    public void setTopBgColor(@ColorInt int topColor) {
        topBgColor = topColor;
        updateBackground();
    }

    /**
     * FlipView属性
     */
    public enum Position {
        /**
         * The values match the integer position attribute; SINGLE is the default.
         */
        SINGLE(-1),
        BEGIN(0),
        MIDDLE(1),
        END(2);

        int value;

        Position(int value) {
            this.value = value;
        }

        /**
         * Searches the constants in order; any other value throws.
         */
        static Position findByValue(int value) {
            for (Position position : Position.values()) {
                if (position.value == value) {
                    return position;
                }
            }
            throw new IllegalArgumentException("Unknown position value : " + value);
        }
    }

    /**
     * onFlipHalf fires after ceil(totalSteps/2) flips, and onFlipEnd after the last one, when no
     * frame is still running.
     */
    interface FlipListener {
        /**
         * 翻转进行到一半了.注意，不是指翻转了180deg
         *
         * @param view flipView
         */
        void onFlipHalf(FlipView view);

        /**
         * 翻转结束了
         *
         * @param view flipView
         */
        void onFlipEnd(FlipView view);
    }
}
