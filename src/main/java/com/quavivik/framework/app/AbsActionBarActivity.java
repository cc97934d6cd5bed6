/*
 * Base activity that builds a screen from a subclass layout plus a custom action bar, whose views
 * the subclass hands over as an ActionBarViews bundle. onCreate runs a fixed sequence: window
 * features, then the root layout, then the subclass's content container and action bar views, and
 * finally click listeners that forward to overridable callbacks. The first setContentView call
 * becomes the window's root, and each later call is added into the content container. The title
 * and icon helpers treat the message text and the right icon as alternatives in one slot.
 */
package com.quavivik.framework.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Subclasses supply getLayoutResId, createContentContainer and createActionBarViews; the last two
 * are called once in onCreate, after the layout is set, and must not return null because onCreate
 * uses actionBar right away.
 */
public abstract class AbsActionBarActivity extends FragmentActivity {
    /**
     * Upper bound in milliseconds, inclusive, between two title taps for them to count as a double
     * tap.
     */
    private static final int DOUBLE_TAP_INTERVAL = 1000;

    private ActionBarViews actionBar;
    private ViewGroup contentContainer;
    /**
     * Null until the first setContentView; once set, later setContentView calls add to
     * contentContainer instead of replacing the window content.
     */
    private View contentView;// 独有的内容部分布局layout

    /**
     * Starting at 0 makes the first tap always open a new double-tap window.
     */
    private long lastTitleTapTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, or the platform throws, so
        // this runs before setContentView.
        requestWindowFeatures();
        setContentView(getLayoutResId());
        // contentContainer is still null during the previous call, which is fine only because that
        // call is the first and takes the root branch.
        contentContainer = createContentContainer();
        actionBar = createActionBarViews();

        // At first the slot shows neither: the right icon is removed, while the message view stays
        // INVISIBLE and keeps its layout space.
        actionBar.getRightIcon().setVisibility(View.GONE);
        actionBar.getMessageView().setVisibility(View.INVISIBLE);

        final View.OnClickListener backListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClick();
            }
        };

        final View.OnClickListener secondaryListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSecondaryClick();
            }
        };

        final View.OnClickListener titleTapListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: a tap at 5000 ms records 5000; one at 5600 is 600 ms later, not over
                // 1000, so onTitleDoubleClick runs. The recorded time is not reset then, so a tap
                // at 5900 also fires, while one at 6100 opens a new window.
                if(System.currentTimeMillis() - lastTitleTapTime > DOUBLE_TAP_INTERVAL) {
                    lastTitleTapTime = System.currentTimeMillis();
                } else {
                    onTitleDoubleClick();
                }
            }
        };

        // The right icon and the message view share onBackClick, while the navigation icon below
        // goes straight to onBackPressed.
        actionBar.getRightIcon().setOnClickListener(backListener);
        // altIcon is the only view ActionBarViews allows to be null, so it alone is checked.
        if (actionBar.getAltIcon() != null) {
            actionBar.getAltIcon().setOnClickListener(secondaryListener);
        }
        actionBar.getRootView().setOnClickListener(titleTapListener);
        actionBar.getMessageView().setOnClickListener(backListener);
        actionBar.getNavIcon().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void requestWindowFeatures() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        
        // With no focused view there is no window token, and the keyboard is left as it is.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public ActionBarViews getActionBarViews() {
        return actionBar;
    }

    protected void setContentVisibility(boolean visible) {
        actionBar.rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        actionBar.getBodyView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The progress view takes the navigation icon's place while loading, so this method never
     * shows both.
     */
    protected void setLoadingVisible(boolean visible) {
        actionBar.getNavIcon().setVisibility(visible ? View.GONE : View.VISIBLE);
        actionBar.getProgressView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected int getContentViewId() {
        return actionBar.rootView.getId();
    }

    protected int getContainerId() {
        return contentContainer.getId();
    }

    /**
     * The first call sets the activity's root view; later calls add the view to the content container.
     * 
     * @param layoutResID layout resource to inflate
     */
    @Override
    public void setContentView(int layoutResID) {
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(layoutResID, null);
            super.setContentView(contentView);
        } else {
            // Inflated without a parent, so the layout root's own layout_ attributes are not
            // applied; addView gives it the container's default parameters.
            contentContainer.addView(getLayoutInflater().inflate(layoutResID, null));
        }
    }

    @Override
    public void setContentView(View view) {
        if (contentView == null) {
            contentView = view;
            super.setContentView(contentView);
        } else {
            contentContainer.addView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (contentView == null) {
            contentView = view;
            super.setContentView(contentView, params);
        } else {
            contentContainer.addView(view, params);
        }
    }

    /**
     * get layout resource id of this activity
     */
    protected abstract int getLayoutResId();

    protected void setNavIconVisible(boolean visible) {
        actionBar.getNavIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setNavIconResource(int resourceId) {
        actionBar.getNavIcon().setImageResource(resourceId);
    }

    protected void setNavIconDrawable(Drawable drawable) {
        actionBar.getNavIcon().setImageDrawable(drawable);
    }

    /**
     * Each showTitle method removes the right icon and shows the message view, since they share
     * one slot; the showRightIcon methods do the reverse but leave the message INVISIBLE.
     */
    protected void showTitleResId(int resourceId) {
        actionBar.getRightIcon().setVisibility(View.GONE);
        actionBar.getMessageView().setVisibility(View.VISIBLE);
        actionBar.getMessageView().setText(resourceId);
    }

    protected void showTitleColored(int resourceId, int colorResId) {
        actionBar.getRightIcon().setVisibility(View.GONE);
        actionBar.getMessageView().setVisibility(View.VISIBLE);
        actionBar.getMessageView().setText(resourceId);
        actionBar.getMessageView().setTextColor(getResources().getColor(colorResId));
    }

    protected void showTitleText(CharSequence text) {
        actionBar.getRightIcon().setVisibility(View.GONE);
        actionBar.getMessageView().setVisibility(View.VISIBLE);
        actionBar.getMessageView().setText(text);
    }

    protected void showRightIconResource(int resourceId) {
        actionBar.getMessageView().setVisibility(View.INVISIBLE);
        actionBar.getRightIcon().setVisibility(View.VISIBLE);
        actionBar.getRightIcon().setImageResource(resourceId);
    }

    protected void showRightIconDrawable(Drawable drawable) {
        actionBar.getMessageView().setVisibility(View.INVISIBLE);
        actionBar.getRightIcon().setVisibility(View.VISIBLE);
        actionBar.getRightIcon().setImageDrawable(drawable);
    }

    protected void showAltIconResource(int resourceId) {
        // Needs a subclass that passed a non-null alt icon.
        actionBar.getAltIcon().setVisibility(View.VISIBLE);
        actionBar.getAltIcon().setImageResource(resourceId);
    }

    protected void showAltIconDrawable(Drawable drawable) {
        actionBar.getAltIcon().setVisibility(View.VISIBLE);
        actionBar.getAltIcon().setImageDrawable(drawable);
    }

    protected void setCustomView(View view) {
        // Removing first means only the latest custom view stays in the container.
        actionBar.getContainer().removeAllViews();
        actionBar.getContainer().addView(view);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        actionBar.getTitleView().setText(title);
    }

    @Override
    public void setTitle(int resId) {
        super.setTitle(resId);
        actionBar.getTitleView().setText(resId);
    }

    protected abstract ViewGroup createContentContainer();

    protected abstract ActionBarViews createActionBarViews();

    /**
     * Callback for subclasses when the right icon or the message view is clicked
     */
    protected void onBackClick() {

    }

    /**
     * Callback for subclasses when the alt icon is clicked
     */
    protected void onSecondaryClick() {

    }

    /**
     * Called when two taps on the action bar root land within DOUBLE_TAP_INTERVAL of each other.
     */
    protected void onTitleDoubleClick() {

    }

    /**
     * Inner, non-static class, so instances must be created from an activity instance, such as
     * inside createActionBarViews.
     */
    public class ActionBarViews {

        private View rootView;
        private ViewGroup container;
        private ImageView navIcon;
        private ImageView rightIcon;
        private ImageView altIcon;
        private TextView messageView;
        private TextView titleView;
        private View progressView;
        private View bodyView;

        public ActionBarViews(View rootView, ViewGroup container, ImageView navIcon, ImageView rightIcon,
                ImageView altIcon, TextView messageView, TextView titleView, View progressView, View bodyView) {
            super();
            this.rootView = rootView;
            this.container = container;
            this.navIcon = navIcon;
            this.rightIcon = rightIcon;
            this.altIcon = altIcon;
            this.messageView = messageView;
            this.titleView = titleView;
            this.progressView = progressView;
            this.bodyView = bodyView;

            // The fields are assigned before this check, but any required null still aborts
            // construction.
            if (rootView == null || container == null || navIcon == null || rightIcon == null || messageView == null
                    ||
                    progressView == null || bodyView == null || titleView == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }
        }

        public View getRootView() {
            return rootView;
        }

        public ViewGroup getContainer() {
            return container;
        }

        public ImageView getNavIcon() {
            return navIcon;
        }

        public ImageView getRightIcon() {
            return rightIcon;
        }
        
        public ImageView getAltIcon() {
            return altIcon;
        }

        public TextView getMessageView() {
            return messageView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public View getProgressView() {
            return progressView;
        }

        /**
         * Unlike the constructor, this setter does not check for null; setLoadingVisible reads
         * whatever view is set here.
         */
        public void setProgressView(View progressView) {
            this.progressView = progressView;
        }

        public View getBodyView() {
            return bodyView;
        }
    }

}
