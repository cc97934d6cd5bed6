/*
 * Concrete action bar activity wired to one fixed layout: it supplies the layout, the content
 * container and the bar views by ID, and sizes the bar from a dp height that defaults to 48. After
 * the base onCreate it hides both text views and sets the action icon to INVISIBLE, so a screen
 * starts with a bare bar.
 */
package com.quavivik.acionbar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.common.util.DensityUtils;

/**
 * 默认的ActionBar Activity
 * 在 BaseActionBarActivity2 的基础上做了少许改写封装
 */
public class DefaultActionBarActivity extends BaseActionBarActivity2 {

    @Override
    protected int getLayoutResId() {
        return R.layout.action_bar_activity_layout;
    }

    @Override
    protected ViewGroup findContentContainer() {
        return (ViewGroup) (findViewById(R.id.base_content));
    }

    @Override
    protected ActionBarViews createActionBar() {
        View rootView = findViewById(R.id.base_action_bar);

        // The height is read here, during the base onCreate, so setActionBarHeight takes effect
        // only if called before super.onCreate. The new RelativeLayout params replace whatever the
        // XML set on this view.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActionBarHeightPx()));

        return new ActionBarViews(rootView, (ViewGroup) findViewById(R.id.base_action_bar_custom),
                (ImageView) findViewById(R.id.base_action_bar_back_icon),
                (TextView) findViewById(R.id.base_action_bar_action_back_txt),
                (ImageView) findViewById(R.id.base_action_bar_action_icon),
                (ImageView) findViewById(R.id.base_action_bar_action_icon_2),
                (ImageView) findViewById(R.id.base_action_bar_action_icon_3),
                (TextView) findViewById(R.id.base_action_bar_action_txt),
                (TextView) findViewById(R.id.base_action_bar_title),
                findViewById(R.id.base_back_and_title_margin_view),
                findViewById(R.id.action_bar_shadow));

    }

    private void hideSystemUi() {
        final View decorView = getWindow().getDecorView();
        final int systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN;

        decorView.setSystemUiVisibility(systemUiVisibility);
    }


    @Override
    protected void showActionIcon(int iconResId) {
        super.showActionIcon(iconResId);
        // Replaces the base INVISIBLE with GONE, so the hidden text no longer reserves space
        // beside the icon.
        getActionBarViews().getActionText().setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarViews().getActionText().setVisibility(View.GONE);
        getActionBarViews().getBackText().setVisibility(View.GONE);
        getActionBarViews().getActionIcon().setVisibility(View.INVISIBLE);
    }

    public int getActionBarHeightPx() {
        // 0 means unset and falls back to 48 dp; DemoActivity's 56 is passed on as 56.0F.
        return DensityUtils.dp2px(actionBarHeight == 0 ? 48.0F : actionBarHeight);
    }

    public void setActionBarHeight(int actionBarHeight) {
        this.actionBarHeight = actionBarHeight;
    }

    /**
     * The field initializer runs at construction, before onCreate, so a value set in a subclass's
     * onCreate is kept.
     */
    private int actionBarHeight = 0; // actionBarHeight: 单位为dp

    protected void addSuperContentView(int layoutId) {
        // super_base_content is a different container from base_content, so this bypasses the
        // setContentView routing.
        ViewGroup view = (ViewGroup) findViewById(R.id.super_base_content);
        view.addView(getLayoutInflater().inflate(layoutId, null));
    }

}
