/*
 * A ListView that reports a height tall enough for all its rows, capped at maxHeight when that is
 * positive. maxHeight comes from index 0 of the CustomListView styleable or from setMaxHeight, and
 * 0 means no cap.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.quavivik.dict.R;

public class CustomListView extends ListView {

    private int maxHeight;

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomListView, 0, 0);
        maxHeight = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure all items at full height, then clamp to maxHeight
        int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expand);
        if (maxHeight > 0) {
            setMeasuredDimension(getMeasuredWidth(), Math.min(getMeasuredHeight(), maxHeight));
        }
    }

    /**
     * requestLayout applies the new cap at the next measure.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }
}
