/*
 * Shows a number of up to four decimal digits as a row of FlipView cells, one per digit, and
 * animates changes digit by digit. updateValue stores the target in currentValue and widens the
 * visible digit count if needed. It then either writes all digits at once or flips the ones digit.
 * In the animated case, each flip's half-way callback starts the flip of the next higher digit,
 * and the end of the highest visible digit's flip records lastValue and notifies the count-down
 * listener. pendingUpdate marks a running animation, so a new value or commitPendingValue snaps
 * the digits to the target first.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.quavivik.dict.R;
import com.quavivik.dict.utils.ContextExtKt;
import com.quavivik.dict.utils.LogUtils2;

/**
 * Registers itself as listener on every cell, so the FlipView callbacks below drive the
 * digit-by-digit cascade.
 */
public class CounterLayout extends LinearLayout implements FlipView.FlipListener {

    public interface OnCountDownListener {
        void onCountDown();
    }

    private static final int DIGIT_COUNT = 4;

    private static final String TAG = "CounterLayout";

    /**
     * Largest number four digits can show: 9*1000 + 9*100 + 9*10 + 9 = 9999, summed in the static
     * block; the compound assignment casts each double term back to int.
     */
    private static int MAX_VALUE = 0;
    static {
        for (int i = DIGIT_COUNT; i > 0; i--) {
            MAX_VALUE += 9 * Math.pow(10, i - 1);
        }
    }

    /**
     * Value the digits last finished showing; compared with currentValue to pick the flip
     * direction.
     */
    private int lastValue;
    private int currentValue;
    /* 实际可视位数 */
    private int visibleDigits = 2;
    /**
     * True while an animated update runs, from updateValue until the top visible digit's flip ends
     * or commitPendingValue runs.
     */
    private boolean pendingUpdate = false;
    /**
     * When set, setupFlipView leaves each FlipView's position unchanged.
     */
    private boolean skipPositions = false;
    private OnCountDownListener countDownListener;

    /**
     * Indexed by digit place: 0 is the ones digit, DIGIT_COUNT - 1 the thousands digit.
     */
    private FlipView[] flipViews;

    private int textColor;
    private int textSize;

    @ColorInt
    private int bgColor;
    @ColorInt
    private int topBgColor;

    private int digitWidth;
    private int digitHeight;
    private int digitMargin;

    public CounterLayout(Context context) {
        this(context, null);
    }

    public CounterLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CounterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults come from resources and the primary color first, then attributes from the
        // CounterLayout styleable override them; topBgColor falls back to the already resolved
        // bgColor.
        final Resources resources = getResources();
        digitWidth = resources.getDimensionPixelSize(R.dimen.word_review_counter_width);
        digitHeight = resources.getDimensionPixelSize(R.dimen.word_review_counter_height);

        int primaryColor = ContextExtKt.getColorValue(context, R.color.colorPrimary);
        textColor = primaryColor;
        textSize = ContextExtKt.dpToPx(context, 32);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CounterLayout);
        bgColor = typedArray.getColor(0, Color.WHITE);
        topBgColor = typedArray.getColor(6, bgColor);
        digitWidth = typedArray.getDimensionPixelSize(5, digitWidth);
        digitHeight = typedArray.getDimensionPixelSize(3, digitHeight);
        digitMargin = typedArray.getDimensionPixelSize(1, ContextExtKt.dpToPx(context, 1));
        textColor = typedArray.getColor(2, textColor);
        textSize = typedArray.getDimensionPixelSize(4, textSize);
        visibleDigits = typedArray.getInt(8, visibleDigits);
        skipPositions = typedArray.getBoolean(7, skipPositions);

        typedArray.recycle();

        // initViews needs every size and color above, so it runs last.
        initViews();
    }

    /**
     * Clamps currentValue to 9999 and raises visibleDigits to the place count of the value, never
     * lowering it. Scanning from the top place down, 350 gives digit 0 for i = 4 and 3 for i = 3,
     * so visibleDigits becomes at least 3 and the views are refreshed; values under 10 find no
     * digit and leave the views untouched.
     */
    private void adjustDigitCount() {
        /* 输入数值大于最大值(9999)则都为9999 */
        if (currentValue > MAX_VALUE) {
            currentValue = MAX_VALUE;
        }

        /* 根据currentValue调整显示的位数(最少2位) */
        for (int i = DIGIT_COUNT; i >= 2; i--) {
            int digit = (int) (currentValue / Math.pow(10, i - 1));
            if (digit > 0) {
                if (visibleDigits < i) {
                    visibleDigits = i;
                }
                refreshViews();
                break;
            }
        }
    }

    private void updateFlip(int flipIndex) {
        /* 根据移动方向选择移动前/后数值 */
        boolean forward = (currentValue - lastValue) > 0;
        if ((currentValue - lastValue) == 0) {
            return;
        }

        /* 取正确位上的数值 */
        int currentDigit = digitAt(flipIndex);
        FlipView flipView = flipViews[flipIndex];
        flipView.smoothFlip(currentDigit, forward);
    }

    /**
     * Digit of currentValue at the given place: for place 1 and value 1234, increment is 100 and
     * divide is 10, so (1234 % 100) / 10 = 3.
     */
    private int digitAt(int digitIndex) {
        /* 10的digitIndex次方 */
        int increment = 10;
        int divide = 1;
        for (int i = 0; i < digitIndex; i++) {
            increment *= 10;
            divide *= 10;
        }
        return (currentValue % increment) / divide;
    }

    /**
     * Rebuilds all four cells; adding them from the highest index down puts the thousands digit
     * leftmost and the ones digit rightmost.
     */
    private void initViews() {
        setOrientation(HORIZONTAL);
        removeAllViews();

        flipViews = new FlipView[DIGIT_COUNT];
        for (int i = DIGIT_COUNT - 1; i >= 0; i--) {
            FlipView flipView = new FlipView(getContext());
            flipViews[i] = flipView;
            flipView.setFlipIndex(i);
            flipView.setBgColor(bgColor);
            flipView.setTopBgColor(topBgColor);
            flipView.setFlipTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            flipView.setFLipTextColor(textColor);
            flipView.setOnFlipListener(this);
            // Runs before addView, so the cell has no layout params yet and setupFlipView creates
            // them with the digit size.
            setupFlipView(i);
            addView(flipView);
        }
    }

    /**
     * The leftmost visible cell gets BEGIN and no left margin, the ones cell END, the rest MIDDLE;
     * cells at or above visibleDigits are hidden with GONE and reset to 0 so they hold no stale
     * digit.
     */
    private void setupFlipView(int flipIndex) {
        FlipView flipView = flipViews[flipIndex];
        if (!skipPositions) {
            flipView.setPosition(flipIndex == visibleDigits - 1
                    ? FlipView.Position.BEGIN
                    : (flipIndex == 0 ? FlipView.Position.END : FlipView.Position.MIDDLE));
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flipView.getLayoutParams();
        if (null == params) {
            params = new LayoutParams(digitWidth, digitHeight);
        }
        params.leftMargin = flipIndex != visibleDigits - 1 ? digitMargin : 0;
        flipView.setLayoutParams(params);
        if (flipIndex >= visibleDigits) {
            flipView.setVisibility(GONE);
            flipView.setValue(0);
        } else {
            flipView.setVisibility(VISIBLE);
        }
    }

    /**
     * Reapplies setupFlipView to every cell after visibleDigits changes, then requests layout and
     * a redraw because visibility and margins may differ.
     */
    private void refreshViews() {
        for (int i = 0; i < DIGIT_COUNT; i++) {
            setupFlipView(i);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void onFlipEnd(FlipView flipView) {
        // Only the end of the highest visible digit's flip completes the update, since the flips
        // chain upward from the ones digit; a cell that is still scrolling does not count.
        if (!flipView.isScrolling() && flipView.getFlipIndex() + 1 >= visibleDigits) {
            lastValue = currentValue;
            pendingUpdate = false;
            if (null != countDownListener) {
                countDownListener.onCountDown();
            }
        }
    }

    @Override
    public void onFlipHalf(FlipView flipView) {
        // Halfway through one digit's flip the next higher digit starts, giving a right-to-left
        // cascade that stops at the leftmost visible digit.
        int nextIndex = flipView.getFlipIndex() + 1;
        if (nextIndex < visibleDigits) {
            updateFlip(nextIndex);
        }
    }

    /**
     * Snaps every visible cell to its digit of currentValue without animation and closes the
     * pending update; the count-down listener is not called here.
     */
    public void commitPendingValue() {
        if (pendingUpdate) {
            int currentDigit;
            for (int i = 0; i < visibleDigits; i++) {
                currentDigit = digitAt(i);
                flipViews[i].setValue(currentDigit);
            }
            lastValue = currentValue;
            pendingUpdate = false;
        }
    }

    /**
     * Rebuilds the value from the digits the cells currently show, ones place first, and stores it
     * in lastValue; cells showing 3 and 5 at places 0 and 1 give 3 + 50 = 53.
     */
    public int getLastValue() {
        lastValue = 0;
        for (int i = 0; i < visibleDigits; i++) {
            int value = flipViews[i].getCurrentValue();
            lastValue += value * (int) Math.pow(10, i);
        }
        return lastValue;
    }

    /**
     * An unchanged value does nothing. A still-running animation is first snapped to its target so
     * the new flips start from settled digits. With animate false all visible digits are written
     * at once and the listener fires immediately; with animate true only the ones digit is flipped
     * here and the rest follow through onFlipHalf.
     */
    public void updateValue(int value, boolean animate) {
        if (currentValue != value) {
            if (pendingUpdate) {
                commitPendingValue();
            }
            LogUtils2.logError(TAG, "setCurrentValue: " + value);
            currentValue = value;
            adjustDigitCount();
            if (animate) {
                pendingUpdate = true;
                updateFlip(0);
            } else {
                int currentDigit;
                for (int i = 0; i < visibleDigits; i++) {
                    currentDigit = digitAt(i);
                    flipViews[i].setValue(currentDigit);
                }
                lastValue = currentValue;
                if (null != countDownListener) {
                    countDownListener.onCountDown();
                }
            }
        }
    }

    /**
     * Animated form of updateValue.
     */
    public void setCurrentValue(int value) {
        updateValue(value, true);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        countDownListener = listener;
    }

    @Override
    public String toString() {
        // Calls getLastValue, so building the string also overwrites lastValue with the displayed
        // digits.
        return super.toString() + ", LastValue -> " + getLastValue();
    }
}
