/*
 * Base fragment that builds a screen from a layout holding a custom title bar and a content
 * container, and wires the bar's buttons to overridable callbacks. onCreate runs the
 * beforeSetContentView hook. onCreateView then inflates the subclass layout as the root, asks the
 * subclass for the content container and an ActionBar holder of the bar's child views, hides the
 * action controls and attaches click listeners. From then on setContentView adds views into the
 * content container instead of replacing the root, and the setters change the bar through the
 * shared holder, so they work only after onCreateView. onPause hides the soft keyboard.
 */
package com.quavivik.hjwordbookuikit.app.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 *
 * <p>
 * 用于创建自定义的 ActionBar 的Fragment 类
 * <br>
 * 需要实现 {@link #onLoadLayoutId()} 方法来导入根布局文件
 * <br>
 * 需要实现 {@link #onLoadContentGroup(View)} 方法来给 ContentView 设置好可添加子布局的容器
 * <br>
 * 可以覆写 {@link #beforeSetContentView()} 来实现设置 ContentView 前的动作
 * <br>
 * 需要实现 {@link #onCreateActionBar(View)} 方法来创建一个 {@link ActionBar} 类对象
 * <br>
 * 可以调用 {@link #setContentView(int)} {@link #setContentView(View)} {@link #setContentView(View, ViewGroup.LayoutParams)} 来添加对应子布局
 * <br>
 * 可以调用 {@link #getHJActionBar()} 来获取 actionbar 对象来进行自定义操作
 *
 * </p>
 *
 */

public abstract class AbsActionBarFragment extends Fragment {
    /**
     * Window in milliseconds for a double tap on the bar; the check uses a strict greater-than, so
     * two taps exactly 1000 ms apart still count as a double tap.
     */
    private final static int DOUBLE_CLICK_INTERVAL_TIME = 1000;
    /**
     * While null, setContentView stores its view here as the root instead of adding it to the
     * content group.
     */
    private View mRootView;
    private ViewGroup mContentGroup;
    private ActionBar mActionBar;
    /**
     * Starts at 0, so the first tap on the bar only records its time and never counts as a double
     * tap.
     */
    private long mPreviousClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so overrides must not touch the bar, the root or the
        // content group.
        beforeSetContentView();
    }

    @Override
    public View onCreateView(LayoutInflater Inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cleared so the next setContentView call becomes the root rather than being added to a
        // container left from an earlier view creation; the inflater and container arguments are
        // not used.
        mRootView = null;
        // The root must exist before the subclass looks up the content container and the bar views
        // inside it, so these three calls keep this order.
        setContentView(onLoadLayoutId());
        mContentGroup = onLoadContentGroup(mRootView);
        mActionBar = onCreateActionBar(mRootView);

        // Both action controls start hidden; setActionIcon or setActionTxt later shows exactly one
        // of them.
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionTxt().setVisibility(View.GONE);
        View.OnClickListener actionListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onActionClicked();
            }
        };
        View.OnClickListener secondActionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSecondActionClicked();
            }
        };
        View.OnClickListener actionBarListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: a tap at 5000 ms passes the check and records 5000; a tap at 5600 gives
                // 600, not over 1000, so onActionBarDoubleClicked runs. The stored time is not
                // updated on a double tap, so a third tap at 5900 (900 ms) also counts.
                if (System.currentTimeMillis() - mPreviousClickTime > DOUBLE_CLICK_INTERVAL_TIME) {
                    mPreviousClickTime = System.currentTimeMillis();
                } else {
                    onActionBarDoubleClicked();
                }


            }
        };
        mActionBar.getActionIcon().setOnClickListener(actionListener);
        // The second icon is the only child the ActionBar constructor lets be null, so its
        // listener is attached only when the layout supplies it.
        if (mActionBar.getSecondActionIcon() != null) {
            mActionBar.getSecondActionIcon().setOnClickListener(secondActionListener);
        }
        mActionBar.getActionBar().setOnClickListener(actionBarListener);
        // Icon and text share one listener, so whichever is visible reports through
        // onActionClicked.
        mActionBar.getActionTxt().setOnClickListener(actionListener);
        mActionBar.getBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back delegates to the host activity's back handling instead of popping the
                // fragment itself.
                getActivity().onBackPressed();
            }
        });
        return mRootView;
    }

    /**
     * 设置 ContentView 调用前的方法
     */
    protected void beforeSetContentView() {

    }

    /**
     * 导入 ContentView 的布局文件资源 id
     *
     * @return
     */
    protected abstract int onLoadLayoutId();

    /**
     * 加载 ContentView
     *
     * @param rootView Fragment 的根布局对象
     * @return
     */

    protected abstract ViewGroup onLoadContentGroup(View rootView);

    /**
     * 通过 rootView 获得 ActionBar 对象
     *
     * @param rootView Fragment 的根布局对象
     * @return
     */
    protected abstract ActionBar onCreateActionBar(View rootView);

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard only when some view in the activity has focus, because the window
        // token comes from that focused view.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 获取 ActionBar 对象 , 然后可以用来进行对应控件的操作
     *
     * @return ActionBar 对象
     */
    public ActionBar getHJActionBar() {
        return mActionBar;
    }

    protected void setActionBarEnable(boolean enable) {
        // GONE removes the bar and its shadow from layout, so the content can take their space;
        // both the ActionBar holder and the content group must already exist.
        mActionBar.mActionBar.setVisibility(enable ? View.VISIBLE : View.GONE);
        mActionBar.getActionBarShadow().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    protected void setBackButtonVisibility(boolean visibility) {
        mActionBar.getBack().setVisibility(visibility ? View.VISIBLE : View.GONE);
        // Also toggles the margin view that fills the gap beside the title; setBackEnable, in
        // contrast, changes only the back button.
        mActionBar.getBaseAndTitleMarginView().setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    protected void setTitleVisibility(boolean visibility) {
        mActionBar.getTitle().setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    protected int getActionBarId() {
        // Reads the id of the bar view from the holder, so it needs onCreateView to have run.
        return mActionBar.mActionBar.getId();
    }

    protected int getContentGroupId() {
        return mContentGroup.getId();
    }

    protected void setActionBarBackgroundColor(int color) {
        mActionBar.mActionBar.setBackgroundColor(color);
    }

    protected void setActionBarBackgroundResource(int res) {
        mActionBar.mActionBar.setBackgroundResource(res);
    }

    /**
     * The first call after onCreateView clears the root makes the inflated layout the root; each
     * later call inflates the layout and appends it to the content group, so it needs
     * onLoadContentGroup to have returned a container.
     */
    public void setContentView(int layoutResID) {
        if (mRootView == null) {
            mRootView = getActivity().getLayoutInflater().inflate(layoutResID, null);
        } else {
            // Inflating with a null parent drops the layout root's layout_ attributes, so addView
            // gives the view the container's default layout params.
            mContentGroup.addView(getActivity().getLayoutInflater().inflate(layoutResID, null));
        }
    }

    public void setContentView(View view) {
        if (mRootView == null) {
            mRootView = view;
        } else {
            mContentGroup.addView(view);
        }
    }

    /**
     * The params are used only when appending to the content group; when the view becomes the root
     * they are ignored.
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mRootView == null) {
            mRootView = view;
        } else {
            mContentGroup.addView(view, params);
        }
    }

    /**
     * 设置返回按键显示与否
     *
     * @param enable 是否显示
     */
    protected void setBackEnable(boolean enable) {
        // Unlike setBackButtonVisibility, the title margin view keeps its state here.
        mActionBar.getBack().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置后退按键
     *
     * @param backResId 后退按键资源 id
     */
    protected void setBack(int backResId) {
        mActionBar.getBack().setImageResource(backResId);
    }

    /**
     * 设置后退按键
     *
     * @param backDrawable 后退按键图片 Drawable 对象
     */
    protected void setBack(Drawable backDrawable) {
        mActionBar.getBack().setImageDrawable(backDrawable);
    }

    /**
     * 设置动作按键显示文字
     *
     * @param txtResId 动作按键文字资源 id
     */
    protected void setActionTxt(int txtResId) {
        // Icon and text share one slot, so showing the text always hides the icon; the listener
        // set up in onCreateView already covers the text.
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionTxt().setVisibility(View.VISIBLE);
        mActionBar.getActionTxt().setText(txtResId);
    }

    /**
     * 设置动作按键显示文字
     *
     * @param txtResId  动作按键文字资源 id
     * @param txtColor  动作按键文字颜色资源 id
     */
    protected void setActionTxt(int txtResId, int txtColor) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionTxt().setVisibility(View.VISIBLE);
        mActionBar.getActionTxt().setText(txtResId);
        // txtColor is a color resource id, resolved to a color value through the fragment's
        // resources before it is applied.
        mActionBar.getActionTxt().setTextColor(getResources().getColor(txtColor));
    }

    /**
     * 设置动作按键显示文字
     *
     * @param ctxtResId 动作按键文字
     */
    protected void setActionTxt(CharSequence ctxtResId) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionTxt().setVisibility(View.VISIBLE);
        mActionBar.getActionTxt().setText(ctxtResId);
    }

    /**
     * 设置显示按键
     *
     * @param iconResId 按键资源 id
     */
    protected void setActionIcon(int iconResId) {
        mActionBar.getActionTxt().setVisibility(View.GONE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageResource(iconResId);
    }

    /**
     * 设置显示按键
     *
     * @param iconDrawable 按键 Drawable 对象
     */
    protected void setActionIcon(Drawable iconDrawable) {
        mActionBar.getActionTxt().setVisibility(View.GONE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageDrawable(iconDrawable);
    }


    /**
     * 设置第二显示按键
     *
     * @param iconResId 按键资源 id
     */
    protected void setSecondActionIcon(int iconResId) {
        // Needs the layout to supply a second icon: the holder may hold null here, and this
        // setter, unlike onCreateView, does not check.
        mActionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getSecondActionIcon().setImageResource(iconResId);
    }

    /**
     * 设置第二显示按键
     *
     * @param iconDrawable 按键 Drawable 对象
     */
    protected void setSecondActionIcon(Drawable iconDrawable) {
        mActionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getSecondActionIcon().setImageDrawable(iconDrawable);
    }

    /**
     * 显示自定义 ActionBar
     *
     * @param customView 自定义的 ActionBar 对象
     */
    protected void setCustomActionBar(View customView) {
        // Replaces anything already placed in the custom area, so each call leaves only customView
        // there.
        mActionBar.getCustomGroup().removeAllViews();
        mActionBar.getCustomGroup().addView(customView);
    }

    /**
     * 显示 ActionBar 标题
     *
     * @param title 标题文字
     */
    public void setTitle(CharSequence title) {
        mActionBar.getTitle().setText(title);
    }

    /**
     * 显示 ActionBar 标题
     *
     * @param titleResId 标题文字资源 id
     */
    public void setTitle(int titleResId) {
        mActionBar.getTitle().setText(titleResId);
    }

    /**
     * Default hooks do nothing; subclasses override them to react to the action control, the
     * second icon or a double tap on the bar.
     */
    protected void onActionClicked() {

    }

    protected void onSecondActionClicked() {

    }

    protected void onActionBarDoubleClicked() {

    }

    /**
     * 这类包含 ActionBar 的各个子布局部分(自定义容器、后退按键、动作按键、动作文字、标题等), 这部分是为了便于扩展
     *
     */
    public class ActionBar {
        /**
         * Whole bar view; the outer fragment reads this field directly to set visibility,
         * background and to get its id.
         */
        private View mActionBar;
        private ViewGroup mCustomGroup;
        private ImageView mBack;
        private ImageView mActionIcon;
        private ImageView mSecondActionIcon;
        private TextView mActionTxt;
        private TextView mTitle;
        //该 View 功能为 当 Back 按键和 Title 隐藏时，占据空出来的位置，设置 title 居中
        private View mBaseAndTitleMarginView;
        private View mActionBarShadow;

        public ActionBar(View actionBar, ViewGroup customGroup, ImageView backIcon, ImageView actionIcon, ImageView secondActionIcon, TextView actionTxt, TextView title, View baseAndTitleMarginView, View actionBarShadow) {
            mActionBar = actionBar;
            mCustomGroup = customGroup;
            mBack = backIcon;
            mActionIcon = actionIcon;
            mSecondActionIcon = secondActionIcon;
            mActionTxt = actionTxt;
            mTitle = title;
            mBaseAndTitleMarginView = baseAndTitleMarginView;
            mActionBarShadow = actionBarShadow;
            // Every child except the second action icon must be non-null; one missing view throws
            // a NullPointerException that does not say which child was missing.
            if (mActionBar == null || mCustomGroup == null ||
                    mBack == null || mActionIcon == null ||
                    mActionTxt == null || mBaseAndTitleMarginView == null ||
                    mActionBarShadow == null || mTitle == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }
        }

        public View getActionBar() {
            return mActionBar;
        }

        public ViewGroup getCustomGroup() {
            return mCustomGroup;
        }

        public ImageView getBack() {
            return mBack;
        }

        public ImageView getActionIcon() {
            return mActionIcon;
        }

        public ImageView getSecondActionIcon() {
            return mSecondActionIcon;
        }

        public TextView getActionTxt() {
            return mActionTxt;
        }

        public TextView getTitle() {
            return mTitle;
        }

        public View getBaseAndTitleMarginView() {
            return mBaseAndTitleMarginView;
        }

        /**
         * Replaces the view that setBackButtonVisibility toggles, with no null check, so later
         * visibility changes act on the new view.
         */
        public void setBaseAndTitleMarginView(View baseAndTitleMarginView) {
            mBaseAndTitleMarginView = baseAndTitleMarginView;
        }

        public View getActionBarShadow() {
            return mActionBarShadow;
        }
    }
}
