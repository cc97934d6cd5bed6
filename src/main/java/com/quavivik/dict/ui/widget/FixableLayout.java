/*
 * Lays children out left to right and wraps them into new rows when the next child would go past
 * the width, like text. onMeasure adds up rows to find the size it needs, counting margins, and
 * onLayout groups the children into rows again and places each row below the last. Both passes use
 * the same rule for breaking rows, and generateLayoutParams supplies the MarginLayoutParams whose
 * margins they read.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FixableLayout extends ViewGroup {

    private static final String TAG = "FixableLayout";
    /**
     * Rows of child views and each row's height, kept as parallel lists at the same index and
     * rebuilt on each layout pass.
     */
    private final List<List<View>> lines = new ArrayList<>();
    private final List<Integer> lineHeights = new ArrayList<>();

    public FixableLayout(Context context) {
        super(context);
    }

    public FixableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returning MarginLayoutParams makes XML margins reach the row breaking in onMeasure and
        // onLayout.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int curWidth;
        int curHeight;
        int curLeft = 0;
        int curTop = 0;
        int maxHeight = 0;
        // Rows break against this view's current width, so onMeasure must have run first.
        int maxWidth = getWidth();

        //clear first
        lines.clear();
        lineHeights.clear();

        //把viewgroup里面的控件取出来
        int childCount = getChildCount();
        List<View> lineViews = new ArrayList<>();
        for (int i=0; i<childCount; i++) {
            View view = getChildAt(i);
            LayoutParams lp = view.getLayoutParams();
            curWidth = view.getMeasuredWidth();
            curHeight = view.getMeasuredHeight();
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams marginLp = (MarginLayoutParams) lp;
                curWidth += marginLp.leftMargin + marginLp.rightMargin;
                curHeight += marginLp.topMargin + marginLp.bottomMargin;
            }
            //如果已经需要换行
            if (curLeft + curWidth > maxWidth) {
                lineHeights.add(maxHeight);
                lines.add(lineViews);
                lineViews = new ArrayList<>();
                curLeft = 0;
                maxHeight = 0;
            }
            curLeft += curWidth;
            maxHeight = Math.max(maxHeight, curHeight);
            lineViews.add(view);
        }
        //处理最后一行
        lineHeights.add(maxHeight);
        lines.add(lineViews);

        //至此，把每行有的view都罗列出来，也知道最大高了
        curLeft = 0;
        curTop = 0;

        int lineNum = lines.size();
        for (int i=0; i<lineNum; i++) {
            lineViews = lines.get(i);
            int lineHeight = lineHeights.get(i);
            if (lineViews == null) {
                continue;
            }
            curLeft = 0;
            int size = lineViews.size();
            for (int j=0; j<size; j++) {
                View view = lineViews.get(j);
                // GONE children are skipped only here; they still took width when the rows were
                // formed above.
                if (view == null || view.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams layoutParams = view.getLayoutParams();
                int childLeft = curLeft;
                int childTop = curTop;
                if (layoutParams instanceof MarginLayoutParams) {
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                    childLeft += marginLayoutParams.leftMargin;
                    childTop += marginLayoutParams.topMargin;
                }
                int childRight = childLeft + view.getMeasuredWidth();
                int childBottom = childTop + view.getMeasuredHeight();
                view.layout(childLeft, childTop, childRight, childBottom);
                curLeft += view.getMeasuredWidth();
                if (layoutParams instanceof MarginLayoutParams) {
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                    curLeft += marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                }
            }
            // The next row starts below the tallest child of this one, margins included.
            curTop += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;//测量值
        int height = 0;//测量值
        int lineWidth = 0;
        int lineHeight = 0;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();
        int curWidth, curHeight;
        for (int i=0; i<childCount; i++) {
            View view = getChildAt(i);
            // Each child is measured with this view's own specs before its width is added to the
            // row.
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = view.getLayoutParams();
            int childWidth = 0, childHeight = 0;

            childWidth = view.getMeasuredWidth();
            childHeight = view.getMeasuredHeight();
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams marginLP = (MarginLayoutParams) lp;
                childWidth += marginLP.leftMargin + marginLP.rightMargin;
                childHeight += marginLP.topMargin + marginLP.bottomMargin;
            }

            curWidth = lineWidth + childWidth;
            // With widthSize 300 and children 120, 120 and 100 wide, the third gives 340 > 300, so
            // the first row is closed at width 240 and the third child starts a new row.
            if (curWidth > widthSize) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineHeight = childHeight;
                lineWidth = childWidth;
            } else {
                lineHeight = Math.max(lineHeight, childHeight);
                lineWidth = curWidth;
            }
            // The last child's row is closed here because no later child triggers the break; with
            // no children, width and height stay 0.
            if (i == childCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }
        // An exact spec wins; otherwise the size is the widest row and the sum of row heights.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == MeasureSpec.EXACTLY ? heightSize : height);
    }
}
