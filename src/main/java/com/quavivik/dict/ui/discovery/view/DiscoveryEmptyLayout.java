/*
 * Empty-state view offering two actions, going to the dictionary and retrying, whose clicks are
 * routed by view id to an IDiscoveryEmptyCallback. The callback is called without a null check, so
 * it must be set before the user can tap either action.
 */
package com.quavivik.dict.ui.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;

public class DiscoveryEmptyLayout extends LinearLayout implements View.OnClickListener {
    private LinearLayout mActionLayout;
    private TextView mToDict;
    private TextView mRetry;
    /**
     * Package-private and assigned only through setDiscoverEmptyActionCallback.
     */
    IDiscoveryEmptyCallback callback;

    public void setDiscoverEmptyActionCallback(IDiscoveryEmptyCallback callback) {
        this.callback = callback;
    }

    public DiscoveryEmptyLayout(Context context) {
        super(context);
        init(context);
    }

    public DiscoveryEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiscoveryEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Every constructor runs init, so the children and their click listeners are bound however
        // the view is created.
        LayoutInflater.from(context).inflate(R.layout.layout_discovery_empty, this, true);
        mActionLayout = findViewById(R.id.layout_action);
        mToDict = findViewById(R.id.to_dict);
        mRetry = findViewById(R.id.retry);
        mToDict.setOnClickListener(this);
        mRetry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // to_dict maps to onGoDictClicked and retry to onReTryClicked; clicks from any other view
        // are ignored.
        switch (v.getId()) {
            case R.id.to_dict:
                callback.onGoDictClicked();
                break;
            case R.id.retry:
                callback.onReTryClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the host to react to the two empty-state actions.
     */
    public interface IDiscoveryEmptyCallback {
        void onGoDictClicked();

        void onReTryClicked();
    }

}
