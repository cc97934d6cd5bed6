/*
 * Settings for the inner ad page: where the close button sits, which listener hears image load
 * results, and which hears impressions, clicks and the open decision. closeType defaults to
 * TOP_RIGHT.
 */
package com.quavivik.dsp.views.innerpage;

import com.quavivik.dsp.utils.WebViewOptions;

public class DSPInnerPageOptions extends WebViewOptions {

    private CloseType closeType = CloseType.TOP_RIGHT;
    private InnerPageLoadListener loadListener;
    /**
     * Public so openInnerPage can read it directly; with no listener, the page never opens.
     */
    public AdActionListener actionListener;

    public CloseType getCloseType() {
        return closeType;
    }

    public InnerPageLoadListener getLoadListener() {
        return loadListener;
    }

    public AdActionListener getActionListener() {
        return actionListener;
    }

    public void setCloseType(CloseType closeType) {
        this.closeType = closeType;
    }

    public void setLoadListener(InnerPageLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setActionListener(AdActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Fills one options instance created along with the builder. build returns that same instance
     * every time, so later with calls also change options already returned.
     */
    public static class InnerPageOptionsBuilder {
        DSPInnerPageOptions options = new DSPInnerPageOptions();

        public DSPInnerPageOptions build() {
            return options;
        }

        public InnerPageOptionsBuilder withLoadListener(InnerPageLoadListener listener) {
            options.setLoadListener(listener);
            return this;
        }

        public InnerPageOptionsBuilder withCloseType(CloseType closeType) {
            options.setCloseType(closeType);
            return this;
        }

        public InnerPageOptionsBuilder withActionListener(AdActionListener actionListener) {
            options.setActionListener(actionListener);
            return this;
        }
    }

    public enum CloseType {
        BOTTOM,
        TOP_RIGHT
    }

}
