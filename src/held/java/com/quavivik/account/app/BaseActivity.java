/*
 * Base for screens with a custom action bar. onCreate registers the activity with
 * AppActivityManager, sets the layout the subclass returns, binds the bar's views, then runs
 * onInitView and onApplyTheme in that order. The back button calls onBackPressed and the item
 * button calls onActionItemClick, which subclasses override. A cascading close is built in: a
 * child started through startCascadeActivity that calls cascadeFinish returns result code 100, the
 * parent's onActivityResult reacts by calling cascadeFinish itself, and so the chain closes screen
 * by screen. Resume and pause go to PageTracker, and onDestroy unregisters from
 * AppActivityManager.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivik.account.R;

import o.PageTracker;
import o.ThemeResources;
import o.AppActivityManager;

public abstract class BaseActivity extends Activity {

    private View mActionBar;
    private ImageButton mBackView;
    private TextView mTitleView;
    private Button mItemView;

    /**
     * A result code, not a request code: onActivityResult compares it with resultCode.
     */
    private int CODE_FINISH_ACTIVITY = 100;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        //添加到Activity容器中
        AppActivityManager.getInstance().addActivity(this);
        // The layout must be set before initActionBar, because findViewById searches only the
        // current content view.
        setContentView(onLoadContentViewResId());
        initActionBar();
        onInitView();
        // Runs after onInitView; the default version uses the back, title and item views without
        // null checks, so a layout lacking any of them needs this overridden.
        onApplyTheme();
    }

    protected abstract int onLoadContentViewResId();

    protected abstract void onInitView();

    protected void onApplyTheme() {
        mBackView.setImageResource(ThemeResources.backIconResId);
        mTitleView.setTextColor(ThemeResources.titleTextColor);
        mItemView.setTextColor(ThemeResources.actionItemTextColor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored; a 100 result from any child starts the cascade.
        if (resultCode == CODE_FINISH_ACTIVITY) {
            cascadeFinish();
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Without an action bar title view the title falls back to the window title.
        if (mTitleView == null) {
            super.setTitle(titleId);
        } else {
            mTitleView.setText(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mTitleView == null) {
            super.setTitle(title);
        } else {
            mTitleView.setText(title);
        }
    }

    /**
     * Empty hook reached through ActionBarClickListener when the item button is tapped.
     */
    public void onActionItemClick(View view) {

    }

    public void setActionTitle(int strId) {
        if (mItemView != null) {
            mItemView.setText(strId);
        }
    }

    public void setItemTitle(CharSequence itemTitle) {
        if (mItemView != null) {
            mItemView.setText(itemTitle);
        }
    }

    public void setItemGone() {
        if (mItemView != null) {
            mItemView.setVisibility(View.GONE);
        }
    }

    protected void setBackVisible(boolean visible) {
        mBackView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // With the back button gone, the title gets left padding from a dimension resource in
        // place of the button's space; with it shown, the padding is zero.
        mTitleView.setPadding(visible ? 0 : (int) getResources().getDimension(R.dimen.defalut_margin_middle), 0, 0, 0);
    }


    private void initActionBar() {
        mActionBar = findViewById(R.id.action_bar);
        mBackView = (ImageButton) this.findViewById(R.id.action_bar_back);
        mTitleView = (TextView) this.findViewById(R.id.action_bar_title);
        mItemView = (Button) this.findViewById(R.id.action_bar_item);
        addClickListener();
    }

    public void setActionBarGone() {
        if (mActionBar != null) {
            mActionBar.setVisibility(View.GONE);
        }
    }

    private void addClickListener() {
        // Listeners are attached only when the bar, back and item views all exist; the title view
        // is not needed here.
        if (mActionBar == null || mBackView == null || mItemView == null) {
            return;
        }
        ActionBarClickListener actionBarClickListener = new ActionBarClickListener();
        mBackView.setOnClickListener(actionBarClickListener);
        mItemView.setOnClickListener(actionBarClickListener);
    }


    /**
     * startActivity for result的 级联finish
     */
    protected void cascadeFinish() {
        //给上一个页面返回CODE_FINISH_ACTIVITY
        setResult(CODE_FINISH_ACTIVITY);
        //finish自己
        finish();
    }

    class ActionBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.action_bar_back) {
                BaseActivity.this.onBackPressed();
            } else if (v.getId() == R.id.action_bar_item) {
                onActionItemClick(v);
            }
        }
    }

    protected void setActionEnable(boolean isEnable) {
        if (mItemView == null) {
            return;
        }

        mItemView.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * startActivity for result
     */
    protected void startCascadeActivity(Intent intent) {
        // Always uses request code 1; the result reaches onActivityResult above, where only a 100
        // result code matters.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除Activity容器
        AppActivityManager.getInstance().removeActivity(this);
    }
}
