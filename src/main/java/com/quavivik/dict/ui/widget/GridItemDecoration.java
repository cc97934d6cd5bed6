/*
 * Spaces out the items of a RecyclerView grid and, when built with a color, paints the gaps.
 * getItemOffsets first copies orientation and span count from a GridLayoutManager or
 * StaggeredGridLayoutManager into fields, then gives each item half the spacing per side and the
 * full spacing at the leading and trailing edges along the scroll axis. onDraw reuses those fields
 * to paint a strip below and to the right of each visible child, plus above or left of edge items.
 * Both paths need the RecyclerView to have an adapter.
 */
package com.quavivik.dict.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "GridItemDecoration";

    /**
     * Gap thickness in pixels, used both for item offsets and for the thickness of each painted
     * strip.
     */
    private int spacing;

    private Paint dividerPaint;

    /**
     * These defaults hold until updateLayoutInfo sees one of the two grid managers; with any other
     * manager they keep their last values.
     */
    private int spanCount = 1;
    private int orientation = RecyclerView.VERTICAL;
    private boolean staggered = false;

    public GridItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public GridItemDecoration(int spacing, @ColorInt int color) {
        this.spacing = spacing;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Uses orientation, spanCount and staggered as last set by getItemOffsets, since it never
     * reads the layout manager itself.
     */
    private void drawDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) child.getLayoutParams();
            int itemCount = parent.getAdapter().getItemCount();
            int left = child.getLeft();
            int right = child.getRight();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + spacing; // draw divider
            c.drawRect(left, top, right, bottom, dividerPaint);

            // Only top-edge items, and in a horizontal staggered grid also those isBottomEdge
            // accepts, get a strip above them; other items rely on the strip drawn below the item
            // above.
            if (isTopEdge(child)
                || (staggered && orientation == RecyclerView.HORIZONTAL
                && isBottomEdge(child, itemCount))) {
                top = child.getTop() - spacing;
                bottom = top + spacing;
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
            // left and right are reused as the vertical extent of the right-hand strip, stretched
            // by spacing above and below so it reaches into the horizontal strips at the corners.
            left = child.getTop() - spacing;
            right = child.getBottom() + spacing;

            int from = child.getRight() + params.rightMargin;
            int to = from + spacing;

            // The vertical strip starts just past the child's right margin; a matching strip on
            // the left is added for start-edge items or, in a vertical staggered grid, items
            // isEndEdge accepts.
            c.drawRect(from, left, to, right, dividerPaint);
            // 绘制两头的
            if (isStartEdge(child)
                || (staggered && orientation == RecyclerView.VERTICAL
                && isEndEdge(child, itemCount))) {
                from = child.getLeft() - spacing;
                to = from + spacing;
                c.drawRect(from, left, to, right, dividerPaint);
            }
        }
    }

    /**
     * Returns the adapter position the view was last laid out at, or 0 without layout params; the
     * edge tests compare it against the span index.
     */
    private int getLayoutSpanIndex(View view) {
        if (view != null && view.getLayoutParams() != null) {
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) view.getLayoutParams();
            if (params != null) {
                return params.getViewLayoutPosition();
            }
        }
        return 0;
    }

    /**
     * Any other layout manager leaves the fields unchanged, so it is handled with the defaults or
     * whatever an earlier grid manager set.
     */
    private void updateLayoutInfo(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            orientation = ((GridLayoutManager) layoutManager).getOrientation();
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            staggered = false;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            staggered = true;
        } else {
            return;
        }
    }

    private int getSpanIndex(View view) {
        int spanIndex = 0;
        if (view != null && view.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof GridLayoutManager.LayoutParams) {
                spanIndex = ((GridLayoutManager.LayoutParams) params).getSpanIndex();
            } else if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                spanIndex = ((StaggeredGridLayoutManager.LayoutParams) params).getSpanIndex();
            }
        }
        return spanIndex;
    }

    private int getSpanSize(View view) {
        int spanSize = 1;
        if (view != null && view.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof GridLayoutManager.LayoutParams) {
                spanSize = ((GridLayoutManager.LayoutParams) params).getSpanSize();
            } else if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                spanSize = spanCount;
            }
        }
        return spanSize;
    }

    /**
     * Vertical grid: the first column, span index 0. Horizontal grid: position equals span index,
     * e.g. with 3 spans and single-span items, positions 0 to 2 sit at span indices 0 to 2 and
     * pass, while position 4 at span index 1 fails.
     */
    private boolean isStartEdge(View view) {
        int spanIndex = getSpanIndex(view);
        if (orientation == LinearLayoutManager.VERTICAL) {
            return spanIndex == 0;
        } else {
            return getLayoutSpanIndex(view) == spanIndex;
        }
    }

    private boolean isTopEdge(View view) {
        int spanIndex = getSpanIndex(view);
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            return spanIndex == 0;
        } else {
            return getLayoutSpanIndex(view) == spanIndex;
        }
    }

    /**
     * Horizontal branch picks the last column by position: among the final itemCount % spanCount
     * items, or the final spanCount when that is 0. With 3 spans, 10 items give diff 1, so only
     * position 9 passes; 9 items give diff 3, so positions 6 to 8 pass.
     */
    private boolean isBottomEdge(View view, int itemCount) {
        int spanIndex = getSpanIndex(view);
        if (orientation == LinearLayoutManager.VERTICAL) {
            return spanIndex == spanCount - 1;
        } else {
            int layoutSpanIndex = getLayoutSpanIndex(view);
            int mod = itemCount % spanCount;
            int diff = mod != 0 ? mod : spanCount;
            return layoutSpanIndex >= itemCount - diff;
        }
    }

    /**
     * Same arithmetic as isBottomEdge with the axes swapped; in a vertical grid it picks the last
     * row, which getItemOffsets gives the full bottom gap.
     */
    private boolean isEndEdge(View view, int itemCount) {
        int spanIndex = getSpanIndex(view);
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            return spanIndex == spanCount - 1;
        } else {
            int layoutSpanIndex = getLayoutSpanIndex(view);
            int mod = itemCount % spanCount;
            int diff = mod != 0 ? mod : spanCount;
            return layoutSpanIndex >= itemCount - diff;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        updateLayoutInfo(parent);
        int itemCount = parent.getAdapter().getItemCount();

        int left = 0, top = 0, right = 0, bottom = 0;
        if (orientation == LinearLayoutManager.VERTICAL) {
            boolean isTop = isTopEdge(view);
            boolean isEnd = isEndEdge(view, itemCount);
            // With spacing 10 an inner item gets 5 per side, so neighbours sit 10 apart and a
            // first-row item gets 10 on top; odd spacing loses a pixel to integer division, e.g. 7
            // gives 3 + 3 = 6 between items.
            left = spacing / 2;
            top = isTop ? spacing : spacing / 2;
            right = spacing / 2;
            bottom = isEnd ? spacing : spacing / 2;
        } else {
            boolean isStart = isStartEdge(view);
            boolean isBottom = isBottomEdge(view, itemCount);
            left = isStart ? spacing : spacing / 2;
            top = spacing / 2;
            right = isBottom ? spacing : spacing / 2;
            bottom = spacing / 2;
        }
        outRect.set(left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // onDraw paints beneath the items, so the strips show only in the gaps the offsets opened.
        if (dividerPaint != null) {
            drawDividers(c, parent);
        }
    }
}
