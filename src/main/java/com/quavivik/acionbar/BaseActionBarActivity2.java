/*
 * Builds a custom action bar from views that a subclass supplies and routes the bar's clicks to
 * overridable hooks. onCreate first drops the window title, then inflates getLayoutResId() as the
 * window root. Only after that does it ask the subclass for the content container and the
 * ActionBarViews, so both lookups can find views in that layout. The setContentView overrides let
 * only the first call set the window root, and each later call adds into the content container.
 * The bar helpers and setTitle dereference actionBar, which stays null until onCreate has created
 * it.
 */
package com.quavivik.acionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * 带自定义ActionBar的基础Activity
 */


public abstract class BaseActionBarActivity2 extends FragmentActivity {

    /**
     * actionbar的整个容器
     */
    public class ActionBarViews {

        private View root; // 整个actionbar

        private ViewGroup customContainer; // Action Bar 自定义布局容器

        /**
         * showRightIconResource, showRightIconDrawable and toggleRightIcon drive this view, and a
         * click on it runs finish() or onBackPressed().
         */
        private ImageView backIcon; // 返回用ImageView

        private ImageView actionIcon; // Action Bar 操作用Icon

        private ImageView actionIcon2; // Action Bar 操作用左边那个Icon

        private ImageView actionIcon3; // Action Bar 操作用右边那个Icon

        private TextView backText; // 返回用TextView

        private TextView actionText; // Action Bar 操作用TextView （图标位置的操作，切换到文字操作）

        /**
         * Written by setTitle; showTitle writes backText instead.
         */
        private TextView title; // 标题

        private View marginView; // 占位用的留白View

        private View shadow; // 底部的阴影条

        /**
         * The fields are assigned before the check, which throws NullPointerException if any of
         * the eleven views is null, for example when a findViewById lookup failed; note that the
         * parameter order (backIcon, backText, then three icons) differs from the field order.
         */
        public ActionBarViews(View root, ViewGroup customContainer, ImageView backIcon, TextView backText,
                              ImageView actionIcon, ImageView actionIcon2, ImageView actionIcon3, TextView actionText, TextView titleText,
                              View marginView, View shadow) {

            this.root = root;
            this.customContainer = customContainer;
            this.backIcon = backIcon;
            this.actionIcon = actionIcon;
            this.actionIcon2 = actionIcon2;
            this.actionIcon3 = actionIcon3;
            this.backText = backText;
            this.actionText = actionText;
            this.title = titleText;
            this.marginView = marginView;
            this.shadow = shadow;

            if (root == null || customContainer == null || backIcon == null || backText == null || actionText == null
                    || actionIcon == null || actionIcon2 == null || actionIcon3 == null || marginView == null || shadow == null || titleText == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }
        }

        public View getRoot() {
            return root;
        }

        public View getShadow() {
            return shadow;
        }

        public ImageView getActionIcon() {
            return actionIcon;
        }

        public TextView getActionText() {
            return actionText;
        }

        public ImageView getBackIcon() {
            return backIcon;
        }

        public View getMarginView() {
            return marginView;
        }

        public ViewGroup getCustomContainer() {
            return customContainer;
        }

        public TextView getBackText() {
            return backText;
        }

        public ImageView getActionIcon2() {
            return actionIcon2;
        }

        public ImageView getActionIcon3() {
            return actionIcon3;
        }

        public TextView getTitle() {
            return title;
        }

        /**
         * toggleRightIcon uses whatever view is set here.
         */
        public void setMarginView(View marginView) {
            this.marginView = marginView;
        }
    }

    /**
     * A click on the bar root that comes less than this many milliseconds after the recorded
     * single click counts as a double click.
     */
    private static final int DOUBLE_CLICK_INTERVAL = 1000; // 双击判定时间间隔

    private ActionBarViews actionBar; // Action Bar相关View的整个容器

    private ViewGroup contentContainer; // Content View设置为其下的一个View容器的容器

    private View contentView; // 整个页面的根View

    /**
     * Updated only by clicks counted as single; with 0, the first click is always far more than
     * the interval after it.
     */
    private long lastClickTime = 0; // 上一次点击ActionBar的时间

    /**
     * False by default, so the back icon calls onBackPressed().
     */
    private boolean finishOnBack; // 返回时直接finish


    /**
     * 布局文件ID
     */
    protected abstract int getLayoutResId();

    /**
     * 这里是返回 R.id.base_content
     */
    protected abstract ViewGroup findContentContainer();

    /**
     * 创建xml中定义的那些ActionBar上面的控件们
     */
    protected abstract ActionBarViews createActionBar();

    /**
     * Fired by clicks on actionIcon and actionText, not by the back icon, which has its own
     * listener.
     */
    protected void onBackClick() {
    }

    /**
     * Fired by clicks on backText.
     */
    protected void onTitleClick() {
    }

    /**
     * Fired by clicks on actionIcon2.
     */
    protected void onActionClick() {
    }

    /**
     * Fired by clicks on actionIcon3.
     */
    protected void onSecondActionClick() {
    }

    /**
     * Fired from the root click listener when a click lands within DOUBLE_CLICK_INTERVAL of the
     * last single click.
     */
    protected void onDoubleClick() {
    }

    /**
     * Takes a color value, not a resource ID, because it goes straight to setBackgroundColor;
     * DemoActivity resolves the color with getColor first.
     */
    protected void setActionBarColor(int resId) {
        actionBar.root.setBackgroundColor(resId);
    }

    protected void setActionBarBackground(int resId) {
        actionBar.root.setBackgroundResource(resId);
    }

    /**
     * The shadow is a separate view, so it is toggled alongside the root; GONE frees the space
     * both take.
     */
    protected void setActionBarVisible(boolean visible) {
        actionBar.root.setVisibility(visible ? View.VISIBLE : View.GONE);
        actionBar.getShadow().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * show icon in actionbar.
     */
    protected void showActionIcon(int iconResId) {
        // INVISIBLE keeps the text's layout space while the icon shows, whereas the text variants
        // below use GONE for the icon.
        actionBar.getActionText().setVisibility(View.INVISIBLE);
        actionBar.getActionIcon().setVisibility(View.VISIBLE);
        actionBar.getActionIcon().setImageResource(iconResId);
    }

    protected void showActionIconDrawable(Drawable drawable) {
        actionBar.getActionText().setVisibility(View.INVISIBLE);
        actionBar.getActionIcon().setVisibility(View.VISIBLE);
        actionBar.getActionIcon().setImageDrawable(drawable);
    }

    protected void showTextResource(int textResId) {
        actionBar.getActionIcon().setVisibility(View.GONE);
        actionBar.getActionText().setVisibility(View.VISIBLE);
        actionBar.getActionText().setText(textResId);
    }

    protected void showTextResourceWithColor(int textResId, int colorId) {
        actionBar.getActionIcon().setVisibility(View.GONE);
        actionBar.getActionText().setVisibility(View.VISIBLE);
        actionBar.getActionText().setText(textResId);
        // colorId is a color resource that is resolved here, unlike the value passed to
        // setActionBarColor.
        actionBar.getActionText().setTextColor(getResources().getColor(colorId));
    }

    protected void showText(CharSequence charSequence) {
        actionBar.getActionIcon().setVisibility(View.GONE);
        actionBar.getActionText().setVisibility(View.VISIBLE);
        actionBar.getActionText().setText(charSequence);
    }

    /**
     * Puts the image in backIcon and removes backText, so a title shown by showTitle disappears.
     */
    protected void showRightIconResource(int resId) {
        setRightIconVisible(true);
        actionBar.getBackIcon().setImageResource(resId);
        actionBar.getBackText().setVisibility(View.GONE);
    }

    protected void showRightIconDrawable(Drawable drawable) {
        setRightIconVisible(true);
        actionBar.getBackIcon().setImageDrawable(drawable);
        actionBar.getBackText().setVisibility(View.GONE);
    }

    /**
     * toggle between showing backIcon & marginView.
     */
    protected void toggleRightIcon(boolean show) {
        // backIcon and marginView are kept mutually exclusive: showing the icon removes the blank
        // view, and hiding it brings the blank view back.
        actionBar.getBackIcon().setVisibility(show ? View.VISIBLE : View.GONE);
        actionBar.getMarginView().setVisibility(show ? View.GONE : View.VISIBLE);
    }

    protected void setRightIconVisible(boolean visible) {
        // Unlike toggleRightIcon, this leaves marginView as it is.
        actionBar.getBackIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @SuppressWarnings("unused")
    protected void setCustomView(View customView) {
        // Any earlier child, including ones from the layout, is removed, so only customView
        // remains.
        actionBar.getCustomContainer().removeAllViews();
        actionBar.getCustomContainer().addView(customView);
    }

    /**
     * 默认是转发到onBackPressed,即调用系统的返回处理逻辑
     */
    @SuppressWarnings("unused")
    public void setFinishOnBack(boolean finishOnBack) {
        // Read at click time by the back icon listener, so it can be changed after onCreate.
        this.finishOnBack = finishOnBack;
    }

    /**
     * Show title text instead.
     */
    protected void showTitleResource(int textResId) {
        showTitle(getString(textResId));
    }

    /**
     * Show title text instead.
     */
    protected void showTitle(String titleText) {
        // Writes backText, not the title view, and hides backIcon; setTitle is what fills the
        // title view.
        actionBar.getBackText().setVisibility(View.VISIBLE);
        actionBar.getBackText().setText(titleText);
        actionBar.getBackIcon().setVisibility(View.GONE);
    }

    protected void showLeftIconResource(int resId) {
        actionBar.getActionIcon2().setVisibility(View.VISIBLE);
        actionBar.getActionIcon2().setImageResource(resId);
    }

    protected void showLeftIconDrawable(Drawable drawable) {
        actionBar.getActionIcon2().setVisibility(View.VISIBLE);
        actionBar.getActionIcon2().setImageDrawable(drawable);
    }

    protected void showEndIconResource(int resId) {
        actionBar.getActionIcon3().setVisibility(View.VISIBLE);
        actionBar.getActionIcon3().setImageResource(resId);
    }

    protected void showEndIconDrawable(Drawable drawable) {
        actionBar.getActionIcon3().setVisibility(View.VISIBLE);
        actionBar.getActionIcon3().setImageDrawable(drawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去除标题
        requestNoTitleWindow();

        // 设置布局文件
        setContentView(getLayoutResId());

        // 一个View的容器
        contentContainer = findContentContainer();

        // 创建一个actionbar的容器
        actionBar = createActionBar();

        // The action icon and text start hidden until one of the show helpers picks one of them.
        actionBar.getActionIcon().setVisibility(View.GONE);

        actionBar.getActionText().setVisibility(View.INVISIBLE);

        // Shared by actionIcon and actionText, so either one reaches onBackClick.
        OnClickListener onRightClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        };

        OnClickListener onSecondClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        };

        OnClickListener onEndClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSecondActionClick();
            }
        };

        // 双击的点击事件
        OnClickListener onLeftClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the last single click at 5000 ms, a click at 5600 (difference 600) fires
                // onDoubleClick, and lastClickTime stays 5000. Another click at 5900 therefore
                // fires it again, while one at 6200 (difference 1200) is taken as a new single
                // click.
                if (System.currentTimeMillis() - lastClickTime > DOUBLE_CLICK_INTERVAL) {
                    // 单击
                    lastClickTime = System.currentTimeMillis();
                } else {
                    // 双击
                    onDoubleClick();
                }

            }
        };

        actionBar.getActionIcon().setOnClickListener(onRightClickListener);
        actionBar.getActionIcon2().setOnClickListener(onSecondClickListener);
        actionBar.getActionIcon3().setOnClickListener(onEndClickListener);
        // Clicks on child views that have their own listeners do not reach this root listener.
        actionBar.getRoot().setOnClickListener(onLeftClickListener);

        // 左边文字和右边文字的点击事件
        actionBar.getActionText().setOnClickListener(onRightClickListener);

        actionBar.getBackText().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick();
            }
        });

        // 返回按钮：直接finish或者走系统返回
        actionBar.getBackIcon().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finishOnBack) {
                    finish();
                } else {
                    onBackPressed();
                }

            }
        });

    }

    /**
     * Must run before any content is set, since requestWindowFeature is rejected once content
     * exists; onCreate calls it before setContentView. Subclasses can override it to keep the
     * title.
     */
    protected void requestNoTitleWindow() {
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    @Override
    protected void onPause() {
        super.onPause();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the window token of a focused view; with no focus, nothing is done.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The first call becomes the window root, and because contentView then stays set, every
        // later call inflates into contentContainer. A subclass must therefore not call this
        // before super.onCreate, or the base layout call would reach the else branch while
        // contentContainer is still null.
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(layoutResID, null);
            super.setContentView(contentView);
        } else {
            // Inflating with a null parent drops the root layout params from the XML, so addView
            // gives the view the container's defaults.
            contentContainer.addView(getLayoutInflater().inflate(layoutResID, null));
        }
    }

    @Override
    public void setContentView(View view) {
        if (contentView == null) {
            contentView = view;
            super.setContentView(view);
        } else {
            contentContainer.addView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (contentView == null) {
            contentView = view;
            super.setContentView(view, params);
        } else {
            contentContainer.addView(view, params);
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // Mirrors the title into the action bar view; this needs actionBar, so calling it before
        // onCreate throws.
        actionBar.getTitle().setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        actionBar.getTitle().setText(title);
    }

    public ActionBarViews getActionBarViews() {
        return actionBar;
    }

    protected int getActionBarId() {
        // Returns View.NO_ID if the root has no ID.
        return actionBar.root.getId();
    }

    protected int getContentContainerId() {
        return contentContainer.getId();
    }

}
