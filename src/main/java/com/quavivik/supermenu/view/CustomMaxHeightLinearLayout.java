/*
 * Caps a LinearLayout's measured height at 80% of the screen height while passing the width spec
 * through unchanged.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.quavivik.browser.util.AppUtils;

public class CustomMaxHeightLinearLayout extends LinearLayout {


    /**
     * Kept for AppUtils.getScreenHeight, which onMeasure calls on every measure pass.
     */
    private Context mContext;

    public CustomMaxHeightLinearLayout(Context context) {
        super(context);
        mContext = context;
    }


    public CustomMaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomMaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cap is truncated to int; for a 2000-pixel screen it is 1600.
        int maxHeight = (int) (AppUtils.getScreenHeight(mContext) * 0.8);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 限制最大高度
        if (heightMode == MeasureSpec.EXACTLY && heightSize > maxHeight) {
            heightSize = maxHeight;
        }
        if (heightMode == MeasureSpec.UNSPECIFIED && heightSize > maxHeight) {
            heightSize = maxHeight;
        }
        // Under AT_MOST the smaller of the offered size and the cap wins: 1800 becomes 1600, 1200
        // stays 1200.
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = heightSize > maxHeight ? maxHeight : heightSize;
        }

        // The original mode is kept, so an EXACTLY spec stays exact at the capped size and AT_MOST
        // becomes an upper bound no larger than the cap.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, heightMode));
    }

}
