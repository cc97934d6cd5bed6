/*
 * Base node of the template tree: each element carries parsed attributes, a parent view, primary
 * and secondary sizes and a bound flag. Subclasses supply prepare, createView and getSize. render
 * runs prepare and then fires the listener registered through bindCallback.
 */
package com.quavivik.dsp.templates;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.dsp.templates.utils.ViewStateRegistry;

public abstract class TemplateElement {
    private boolean bound = false;

    /**
     * Holds the view the parser passes in, which is the parent container's view, not the element's
     * own view from createView.
     */
    private View view;
    /**
     * Starts as an empty map, and setAttributes ignores null, so getAttributes never returns null.
     */
    private AttributeMap attributes = new AttributeMap();
    private ElementSize primarySize;
    private ElementSize secondarySize;
    private ViewGroup.LayoutParams layoutParams;

    protected abstract void prepare();

    public abstract View createView();

    public abstract int getSize();

    private ViewStateRegistry.RefreshListener callback;

    public boolean isBound() {
        return bound;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public View getView() {
        return view;
    }

    public ElementSize getPrimarySize() {
        return primarySize;
    }

    public AttributeMap getAttributes() {
        return attributes;
    }


    public ViewStateRegistry.RefreshListener getCallback() {
        return callback;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setPrimarySize(ElementSize size) {
        primarySize = size;
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setAttributes(AttributeMap attributes) {
        if (attributes != null) {
            this.attributes = attributes;
        }
    }

    public ElementSize getSecondarySize() {
        return secondarySize;
    }

    public void setSecondarySize(ElementSize secondarySize) {
        this.secondarySize = secondarySize;
    }

    /**
     * Keeps the listener for notifyCallback and also registers it under the tag in the shared
     * ViewStateRegistry instance.
     */
    public void bindCallback(String tag, ViewStateRegistry.RefreshListener callback){
        this.callback = callback;
        ViewStateRegistry.getInstance().addListener(tag, callback);
    }

    public void putAttribute(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            attributes.putString(key, value);
        }
    }

    public void notifyCallback(){
        if(this.getCallback() != null){
            getCallback().onRefresh();
        }
    }

    /**
     * TemplateContainer calls this before laying out children, so prepare and the refresh notice
     * come first.
     */
    public void render() {
        prepare();
        notifyCallback();
    }
}
