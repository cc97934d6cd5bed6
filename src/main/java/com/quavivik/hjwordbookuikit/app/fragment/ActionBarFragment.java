/*
 * Concrete bar fragment that supplies one fixed layout, finds the content container and each bar
 * child by id, and after the base setup leaves the action text gone and the action icon invisible.
 * Because the icon is INVISIBLE, not GONE, it still takes its space in the bar.
 * setSuperContentView adds a layout into a second container inside the root.
 */
package com.quavivik.hjwordbookuikit.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.R;

public class ActionBarFragment extends AbsActionBarFragment {

    /**
     * Own copy of the root returned by the base class, whose field is private; setSuperContentView
     * reads it.
     */
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater Inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = super.onCreateView(Inflater, container, savedInstanceState);
        getHJActionBar().getActionTxt().setVisibility(View.GONE);
        // INVISIBLE keeps the icon's space in the bar, unlike the GONE the base class sets.
        getHJActionBar().getActionIcon().setVisibility(View.INVISIBLE);
        return mRootView;
    }

    @Override
    protected ViewGroup onLoadContentGroup(View rootView) {
        return (ViewGroup) rootView.findViewById(R.id.base_content);
    }

    @Override
    protected int onLoadLayoutId() {
        return R.layout.action_bar_activity_layout;
    }

    @Override
    protected ActionBar onCreateActionBar(View rootVeiw) {
        // The second icon id may find no view and give null, which the constructor accepts; any
        // other missing id makes it throw.
        return new ActionBar(rootVeiw.findViewById(R.id.base_action_bar),
                (ViewGroup) rootVeiw.findViewById(R.id.base_action_bar_custom),
                (ImageView) rootVeiw.findViewById(R.id.base_action_bar_back_icon),
                (ImageView) rootVeiw.findViewById(R.id.base_action_bar_action_icon),
                (ImageView) rootVeiw.findViewById(R.id.base_action_bar_action_icon_2),
                (TextView) rootVeiw.findViewById(R.id.base_action_bar_action_txt),
                (TextView) rootVeiw.findViewById(R.id.base_action_bar_title),
                rootVeiw.findViewById(R.id.base_back_and_title_margin_view),
                rootVeiw.findViewById(R.id.action_bar_shadow));
    }


    /**
     * 显示动作图标并隐藏动作文字
     */
    @Override
    protected void setActionIcon(int actionIconResId) {
        super.setActionIcon(actionIconResId);
        // Hides the text again after the base call, so only the icon shows.
        getHJActionBar().getActionTxt().setVisibility(View.GONE);
    }

    protected void setSuperContentView(int res) {
        // Needs onCreateView to have set the root; the layout is inflated with a null parent and
        // appended after any children already in that container.
        ViewGroup superContent = (ViewGroup) mRootView.findViewById(R.id.super_base_content);
        superContent.addView(getActivity().getLayoutInflater().inflate(res, null));
    }


    private void hideNavigation() {
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

}
