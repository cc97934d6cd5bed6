/*
 * Wraps a TemplateView and a CustomHeaderView in one inflated layout and exposes both children
 * through getters so callers can fill them. The whole view's visibility is decided once, at
 * construction, from the template child's visibility.
 */
package com.quavivik.dict.ui.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.dict.R;

import o.TemplateView;

/**
 * TemplateView + CustomHeaderView
 */
public class DSPTemplateView extends RelativeLayout {
    private static final String TAG = "DSPTemplateView";

    private TemplateView mTemplateView;
    private CustomHeaderView mHeaderView;

    public DSPTemplateView(Context context) {
        this(context, null);
    }

    public DSPTemplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DSPTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true, inflate returns this view itself, so the visibility set below
        // hides or shows the DSPTemplateView as a whole.
        View rootView = LayoutInflater.from(context).inflate(R.layout.discovery_dsp_template_view_detail, this, true);
        mTemplateView = rootView.findViewById(R.id.v_dsp_template);
        mHeaderView = rootView.findViewById(R.id.v_dsp_header);
        // Checked only here; later visibility changes on the template child are not mirrored onto
        // this view.
        if (mTemplateView.getVisibility() == View.INVISIBLE || mTemplateView.getVisibility() == View.GONE) {
            rootView.setVisibility(GONE);
        } else {
            rootView.setVisibility(VISIBLE);
        }
    }

    public TemplateView getTemplateView() {
        return mTemplateView;
    }

    public CustomHeaderView getHeaderView() {
        return mHeaderView;
    }
}
