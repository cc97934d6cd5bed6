/*
 * Concrete action-bar activity that supplies the layout, the content container and the bar views
 * by resource id, and sizes the bar. createActionBarHolder runs inside the base onCreate, so the
 * bar height comes from computeActionBarHeight at that moment. onCreate then hides the left text
 * and the back text, and leaves the left icon invisible but still taking space.
 */
package com.quavivik.acionbar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.DisplayUtils;

public class ActionBarActivity extends AbsActionBarActivity{

	/**
	 * Bar height passed to dip2px; 0 selects the default of 48.
	 */
	private int actionBarHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarHolder().getActionText().setVisibility(View.GONE);
        getActionBarHolder().getBackText().setVisibility(View.GONE);
        getActionBarHolder().getActionIcon().setVisibility(View.INVISIBLE);
    }

    @Override
    protected ViewGroup getBaseContent() {
        return (ViewGroup)findViewById(R.id.base_content);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.action_bar_activity_layout;
    }

    @Override
    protected ActionBarHolder createActionBarHolder() {
        View rootView = findViewById(R.id.base_action_bar);
		// The width matches the parent and the height comes from computeActionBarHeight; the
		// params are RelativeLayout params.
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, computeActionBarHeight()));
        ActionBarHolder holder = new ActionBarHolder(rootView,
                (ViewGroup)findViewById(R.id.base_action_bar_custom),
                (ImageView)findViewById(R.id.base_action_bar_back_icon),
                (TextView) findViewById(R.id.base_action_bar_action_back_txt),
                (ImageView)findViewById(R.id.base_action_bar_action_icon),
                (ImageView)findViewById(R.id.base_action_bar_action_icon_2),
                (ImageView)findViewById(R.id.base_action_bar_action_icon_3),
                (TextView)findViewById(R.id.base_action_bar_action_txt),
                (TextView)findViewById(R.id.base_action_bar_title),
                findViewById(R.id.base_back_and_title_margin_view),
                findViewById(R.id.action_bar_shadow));
        return holder;
    }

    @Override
    protected void setLeftIconResource(int resId) {
        super.setLeftIconResource(resId);
        // The base method only makes the text invisible; GONE also frees its space for the icon.
        getActionBarHolder().getActionText().setVisibility(View.GONE);
    }
    
    protected void addSuperContent(int res){
    	((ViewGroup)findViewById(R.id.super_base_content)).addView(getLayoutInflater().inflate(res, null));
    }

	private void hideSystemUi() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LOW_PROFILE
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	/**
	 * The value is read only while the holder is built in onCreate, so it must be set before
	 * super.onCreate to change the bar height.
	 */
	public void setActionBarHeight(int height) {
		this.actionBarHeight = height;
	}

	public int computeActionBarHeight() {
		// 0 is replaced by 48 before conversion: a stored 56 yields dip2px(56), and an unset
		// height yields dip2px(48).
		return DisplayUtils.dip2px(actionBarHeight == 0 ? 48.0F : actionBarHeight);
	}
}
