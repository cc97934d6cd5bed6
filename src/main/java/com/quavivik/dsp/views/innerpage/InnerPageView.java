/*
 * Custom BaseSplashView subclass whose XML-inflated form carries the inner page layout as its
 * children.
 */
package com.quavivik.dsp.views.innerpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.quavivik.dsp.R;

import views.BaseSplashView;

/**
 * The two- and three-argument constructors inflate dsp_layout_innerpage_view into this view.
 * release() has nothing to free.
 */
public class InnerPageView extends BaseSplashView {
    /**
     * Inflates nothing, so a view made this way in code stays empty until its caller adds content.
     */
    public InnerPageView(Context context) {
        super(context);
    }

    public InnerPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.dsp_layout_innerpage_view, this);
    }

    public InnerPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.dsp_layout_innerpage_view, this);
    }

    @Override
    public void release() {

    }

}
