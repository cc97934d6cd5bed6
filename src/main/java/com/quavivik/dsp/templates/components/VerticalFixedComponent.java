/*
 * Stacks child views top to bottom in a vertical LinearLayout, optionally separated by divider
 * views whose thickness comes from horizontal_divider or divider. prepare reads the divider
 * attributes and applies the remaining attributes to the host view; onChildAdded then appends each
 * child and a divider between neighbours.
 */
package com.quavivik.dsp.templates.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivik.dsp.DspLogger;
import com.quavivik.dsp.templates.TemplateContainer;
import com.quavivik.dsp.templates.TemplateElement;
import com.quavivik.dsp.templates.utils.TemplateLayoutHelper;

import java.util.List;

/**
 * 垂直排列子元素
 */
public class VerticalFixedComponent extends TemplateContainer {

    private LinearLayout container;
    private String divider;
    private String dividerColor;
    private String horizontalDivider;
    private String verticalDivider;

    private int addedCount = 0;
    private int dividerHeight;
    public Context context;

    public VerticalFixedComponent(Context context) {
        this.context = context;
        this.container = new LinearLayout(context);
    }

    /**
     * Each divider spans the full width and is dividerHeight tall; without divider_color it is an
     * empty gap.
     */
    private void addDivider() {
        View divider = new View(context);
        if (!TextUtils.isEmpty(dividerColor)) {
            divider.setBackgroundColor(TemplateLayoutHelper.parseColor(dividerColor));
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
        divider.setLayoutParams(lp);
        container.addView(divider);
    }

    @Override
    public View createView() {
        return this.container;
    }

    @Override
    protected void prepare() {

        divider = getAttributes().getValue("divider");
        dividerColor = getAttributes().getValue("divider_color");
        horizontalDivider = getAttributes().getValue("horizontal_divider");
        verticalDivider = getAttributes().getValue("vertical_divider");

        // Reset on each prepare so a template without divider attributes gets zero-height dividers
        // instead of an earlier value.
        dividerHeight = 0;
        if (!TextUtils.isEmpty(horizontalDivider)) {
            // 优先级高
            dividerHeight = TemplateLayoutHelper.parseDimension(this.context, TemplateLayoutHelper.normalizeValue(horizontalDivider));
        } else if (!TextUtils.isEmpty(divider)) {
            dividerHeight = TemplateLayoutHelper.parseDimension(this.context, TemplateLayoutHelper.normalizeValue(divider));
        }

        TemplateLayoutHelper.applyAttributesToHostView(this.context, getAttributes(), this);

        this.container.setOrientation(LinearLayout.VERTICAL);

    }

    @Override
    public void onChildAdded(TemplateElement element) {
        // A child is ignored and not counted when the container, the element or its view is null,
        // so no divider is added for it either.
        if (this.container != null && element != null && element.createView() != null) {
            this.container.addView(element.createView());
            addedCount++;
            // 不要给最后一个元素添加divider
            if (addedCount < getItemCount()) {
                addDivider();
            }
        }
    }

    /**
     * Adds the view of every element in list order and logs each view's class name; unlike
     * onChildAdded, no dividers are inserted here.
     */
    @Override
    protected void layoutChildren(List<TemplateElement> elements) {
        if (this.container != null) {
            for (TemplateElement element : elements) {
                this.container.addView(element.createView());
                DspLogger.logInfo("VerticalFixed add view:" + element.createView().getClass().getName());
            }
        }
    }
}
