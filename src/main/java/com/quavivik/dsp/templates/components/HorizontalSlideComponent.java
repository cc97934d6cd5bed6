/*
 * Lays children out side by side in a horizontally scrolling row, sized so that a chosen number of
 * items, possibly fractional, fits the primary width. prepare builds the row, applies margins and
 * padding, resolves the divider width and computes the per-item size, which it publishes as the
 * secondary size; onChildAdded then appends each child at that size with a divider between
 * neighbours. prepare must run before children are added, or onChildAdded drops them because the
 * row does not exist yet.
 */
package com.quavivik.dsp.templates.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.dsp.templates.ElementSize;
import com.quavivik.dsp.templates.TemplateContainer;
import com.quavivik.dsp.templates.TemplateElement;
import com.quavivik.dsp.templates.utils.TemplateLayoutHelper;

import java.util.List;

/**
 * 水平排列子元素, 支持滑动
 */
public class HorizontalSlideComponent extends TemplateContainer {
    private LinearLayout itemContainer;
    private HorizontalScrollView scrollView;
    private Context context;
    private int itemWidth;
    private int itemHeight;
    private int addedCount = 0;
    private String dividerColor;
    private int dividerWidth;
    /**
     * Lower bound for visible_count; it is also forced whenever there are two items or fewer.
     */
    private static final float MIN_VISIBLE_COUNT = 2.0f;

    public HorizontalSlideComponent(Context context) {
        this.context = context;
        this.scrollView = new HorizontalScrollView(context);
        this.scrollView.setHorizontalScrollBarEnabled(false);
        this.scrollView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Dividers are plain views as tall as the row and dividerWidth wide; with no divider_color
     * they have no background and act as blank gaps.
     */
    private void addDivider() {
        View divider = new View(context);
        if (!TextUtils.isEmpty(dividerColor)) {
            divider.setBackgroundColor(TemplateLayoutHelper.parseColor(dividerColor));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dividerWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        divider.setLayoutParams(params);
        itemContainer.addView(divider);
    }

    @Override
    public View createView() {
        return scrollView;
    }

    /**
     * Margins and padding resolve per side: a side's own attribute wins, otherwise the shared
     * margin or padding value applies.
     */
    @Override
    protected void prepare() {
        final ElementSize secondarySize = TemplateLayoutHelper.buildSize(this.context, getAttributes(), this);
        // The container size from buildSize becomes the row's layout params inside the scroll
        // view, carrying the margins set below.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(secondarySize.getWidth(), secondarySize.getHeight());
        final String margin = TemplateLayoutHelper.normalizeValue(getAttributes().getValue("margin"));
        final String marginTop = TemplateLayoutHelper.normalizeValue(getAttributes().getValue("margin_top"));
        final String marginBottom = TemplateLayoutHelper.normalizeValue(getAttributes().getValue("margin_bottom"));
        final String marginLeft = TemplateLayoutHelper.normalizeValue(getAttributes().getValue("margin_left"));
        final String marginRight = TemplateLayoutHelper.normalizeValue(getAttributes().getValue("margin_right"));
        relativeLayoutParams.setMargins(
                TextUtils.isEmpty(marginLeft) ? TemplateLayoutHelper.parseDimension(this.context, margin) : TemplateLayoutHelper.parseDimension(this.context, marginLeft),
                TextUtils.isEmpty(marginTop) ? TemplateLayoutHelper.parseDimension(this.context, margin) : TemplateLayoutHelper.parseDimension(this.context, marginTop),
                TextUtils.isEmpty(marginRight) ? TemplateLayoutHelper.parseDimension(this.context, margin) : TemplateLayoutHelper.parseDimension(this.context, marginRight),
                TextUtils.isEmpty(marginBottom) ? TemplateLayoutHelper.parseDimension(this.context, margin) : TemplateLayoutHelper.parseDimension(this.context, marginBottom)
        );

        String visibleCount = getAttributes().getValue("visible_count");
        String divider = getAttributes().getValue("divider");
        dividerColor = getAttributes().getValue("divider_color");
        String horizontalDivider = getAttributes().getValue("horizontal_divider");

        String padding, paddingTop, paddingRight, paddingLeft, paddingBottom;
        padding = TemplateLayoutHelper.normalizeValue(getAttributes().getValue("padding"));
        paddingTop = TemplateLayoutHelper.normalizeValue(getAttributes().getValue("padding_top"));
        paddingBottom = TemplateLayoutHelper.normalizeValue(getAttributes().getValue("padding_bottom"));
        paddingLeft = TemplateLayoutHelper.normalizeValue(getAttributes().getValue("padding_left"));
        paddingRight = TemplateLayoutHelper.normalizeValue(getAttributes().getValue("padding_right"));

        int lp = 0;
        int tp = 0;
        int rp = 0;
        int bp = 0;

        if (TextUtils.isEmpty(paddingLeft)) {
            lp = TemplateLayoutHelper.parseDimension(context, padding);
        } else {
            lp = TemplateLayoutHelper.parseDimension(context, paddingLeft);
        }
        if (TextUtils.isEmpty(paddingTop)) {
            tp = TemplateLayoutHelper.parseDimension(context, padding);
        } else {
            tp = TemplateLayoutHelper.parseDimension(context, paddingTop);
        }
        if (TextUtils.isEmpty(paddingRight)) {
            rp = TemplateLayoutHelper.parseDimension(context, padding);
        } else {
            rp = TemplateLayoutHelper.parseDimension(context, paddingRight);
        }
        if (TextUtils.isEmpty(paddingBottom)) {
            bp = TemplateLayoutHelper.parseDimension(context, padding);
        } else {
            bp = TemplateLayoutHelper.parseDimension(context, paddingBottom);
        }


        this.itemContainer = new LinearLayout(context);
        // Reads the secondary size as it stands before the end of this method replaces it with the
        // per-item size.
        LinearLayout.LayoutParams lls = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getSecondarySize().getHeight());
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemContainer.setLayoutParams(lls);

        itemContainer.setPadding(lp, tp, rp, bp);

        // Clears any earlier row so repeated prepare calls leave one child in the scroll view, as
        // HorizontalScrollView hosts only a single direct child.
        this.scrollView.removeAllViews();
        this.scrollView.addView(itemContainer, relativeLayoutParams);

        // With neither horizontal_divider nor divider set the width stays 0 and divider views take
        // no space.
        dividerWidth = 0;
        if (!TextUtils.isEmpty(horizontalDivider)) {
            // 优先级高
            dividerWidth = TemplateLayoutHelper.parseDimension(context, TemplateLayoutHelper.normalizeValue(horizontalDivider));
        } else if (!TextUtils.isEmpty(divider)) {
            dividerWidth = TemplateLayoutHelper.parseDimension(context, TemplateLayoutHelper.normalizeValue(divider));
        }

        float visibleCountFloat = MIN_VISIBLE_COUNT;
        if (!TextUtils.isEmpty(visibleCount)) {
            visibleCountFloat = TemplateLayoutHelper.parseFloat(visibleCount);
        }
        if (visibleCountFloat <= MIN_VISIBLE_COUNT) {
            visibleCountFloat = MIN_VISIBLE_COUNT;
        }
        // With two items or fewer the row always sizes for two, so a lone item still takes only
        // half the usable width.
        if (getItemCount() <= MIN_VISIBLE_COUNT) {
            visibleCountFloat = MIN_VISIBLE_COUNT;
        }
        // Counts the dividers inside the visible span: one fewer than the visible count rounded
        // up, so 2.5 gives 2.
        int itemCount = (int) (Math.ceil(visibleCountFloat) - 1);
        float decimal = visibleCountFloat % 1;
        // With a fractional count the row runs past the right edge, so the right padding is not
        // part of the visible width.
        int extraPadding = decimal == 0 ? (lp + rp) : lp;
        // Example: width 1000, visible_count 2.5, divider 10, padding 20 each side gives (1000 -
        // 2*10 - 20) / 2.5 = 384; with visible_count 3 it is (1000 - 20 - 40) / 3 = 313.33,
        // truncated to 313.
        itemWidth = (int) ((getPrimarySize().getWidth() - itemCount * dividerWidth - extraPadding) / visibleCountFloat);
        itemHeight = getPrimarySize().getHeight();
        setSecondarySize(new ElementSize(itemWidth, itemHeight));
    }

    /**
     * Every child gets the computed item size; a divider follows each child until the count
     * reaches getItemCount, so none trails the last one.
     */
    @Override
    public void onChildAdded(TemplateElement element) {
        if (itemContainer != null && element != null && element.createView() != null) {
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(this.itemWidth, this.itemHeight);
            element.createView().setLayoutParams(relativeLayoutParams);
            element.setPrimarySize(new ElementSize(itemWidth, itemHeight));
            itemContainer.addView(element.createView());
            addedCount++;
            if (addedCount < getItemCount()) {
                addDivider();
            }
        }
    }

    /**
     * Empty because children are placed as they arrive in onChildAdded.
     */
    @Override
    protected void layoutChildren(List<TemplateElement> elements) {
    }
}
