/*
 * Base activity that inflates a layout holding an action bar and a content area, then lets
 * subclasses fill both. onCreate requests no title, sets the subclass layout as the window
 * content, asks the subclass for the content container and the ActionBarHolder, and binds each bar
 * view's clicks to an overridable hook. After that first call, every setContentView overload adds
 * views into the content container instead of replacing the window content. The protected setters
 * toggle paired views, so the left slot shows either title text or an icon, and the back slot
 * shows either an icon or subtitle text. All setters need the holder built in onCreate.
 */
package com.quavivik.acionbar;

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

public abstract class AbsActionBarActivity extends FragmentActivity {

    /**
     * Groups the action bar views that the activity's setters and listeners use; all of them are
     * required, and only the margin view can be replaced later.
     */
    public class ActionBarHolder {

        private View rootView;

        private ViewGroup customContainer;

        private ImageView backIcon;

        private ImageView actionIcon;
        private ImageView actionIcon2;
        private ImageView actionIcon3;

        private TextView backText;

        private TextView actionText;

        private TextView titleView;

        private View marginView;

        private View shadowView;

        public ActionBarHolder(View rootView, ViewGroup customContainer, ImageView backIcon, TextView backText, ImageView actionIcon, ImageView actionIcon2, ImageView actionIcon3, TextView actionText, TextView titleView, View marginView, View shadowView){
            this.rootView = rootView;
            this.customContainer = customContainer;
            this.backIcon = backIcon;
            this.actionIcon = actionIcon;
            this.actionIcon2 = actionIcon2;
            this.actionIcon3 = actionIcon3;
            this.backText = backText;
            this.actionText = actionText;
            this.titleView = titleView;
            this.marginView = marginView;
            this.shadowView = shadowView;

            // The fields are assigned before this check, but any missing view still aborts
            // construction with NullPointerException, so a layout lacking one of these views fails
            // in onCreate.
            if(rootView == null
                    || customContainer == null
                    || backIcon == null
                    || backText == null
                    || actionText == null
                    || actionIcon == null
                    || actionIcon2 == null
                    || actionIcon3 == null
                    || marginView == null
                    || shadowView == null
                    || titleView == null){
                throw new NullPointerException("one of the children in actionbar is null");
            }
        }

        public View getRootView() {
            return rootView;
        }

        public ViewGroup getCustomContainer() {
            return customContainer;
        }

        public ImageView getBackIcon() {
            return backIcon;
        }

        public ImageView getActionIcon() {
            return actionIcon;
        }

        public ImageView getActionIcon2() {
            return actionIcon2;
        }

        public ImageView getActionIcon3() {
            return actionIcon3;
        }

        public TextView getActionText() {
            return actionText;
        }

        public TextView getBackText() {
            return backText;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public View getMarginView() {
            return marginView;
        }

        public void setMarginView(View marginView) {
            this.marginView = marginView;
        }

        public View getShadowView() {
            return shadowView;
        }
    }


    private ViewGroup contentContainer;

    private View contentView;

    private ActionBarHolder actionBarHolder;

    private boolean finishOnBack;
    
    /**
     * Longest gap in milliseconds between two title clicks for the second to count as a double
     * click.
     */
    private static final int CLICK_INTERVAL_MS = 1000;

	/**
	 * Time of the title click that opened the current double-click window; 0 until the first
	 * click.
	 */
	private long lastClickTime = 0;

    protected abstract int getLayoutResId();

    protected abstract ActionBarHolder createActionBarHolder();

    protected abstract ViewGroup getBaseContent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // before setContentView, must requestNoTitle();
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added to the window, so this comes
        // before setContentView.
        requestNoTitle();
        // This first call goes through the override below, which stores the view and makes it the
        // window content; calls a subclass makes after super.onCreate are added to the content
        // container instead.
        setContentView(getLayoutResId());
        // Looked up only after the layout is set, so the subclass's findViewById can find it.
        contentContainer = getBaseContent();
        actionBarHolder = createActionBarHolder();
        // The left slot starts empty: the icon takes no space, while the text stays invisible but
        // keeps its room.
        actionBarHolder.getActionIcon().setVisibility(View.GONE);
        actionBarHolder.getActionText().setVisibility(View.INVISIBLE);

        // The action text shares this listener with the action icon, so both call onBackClick.
        View.OnClickListener leftClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClick();
            }
        };
        
        View.OnClickListener rightClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRightIconClick();
            }
        };
        
        // Bound to the third icon, but it calls onSecondIconClick.
        View.OnClickListener thirdClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSecondIconClick();
            }
        };

        View.OnClickListener titleClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// a second click within the interval counts as a double click
            	if(System.currentTimeMillis() - lastClickTime > CLICK_INTERVAL_MS){
            		// A new window starts only when the gap exceeds the interval, and a double
            		// click does not reset it: after a first click at 5000 ms, clicks at 5600 and
            		// 5900 both count as double clicks, while one at 6200 starts a new window.
            		lastClickTime = System.currentTimeMillis();
            	}else{
            		onTitleDoubleClick();
            	}
            }
        };

        actionBarHolder.getActionIcon().setOnClickListener(leftClickListener);
        actionBarHolder.getActionIcon2().setOnClickListener(rightClickListener);
        actionBarHolder.getActionIcon3().setOnClickListener(thirdClickListener);
        // The bar's root view gets title clicks, so taps on the bar that no child view handles
        // count.
        actionBarHolder.getRootView().setOnClickListener(titleClickListener);
        actionBarHolder.getActionText().setOnClickListener(leftClickListener);
        
        actionBarHolder.getBackText().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onTextClick();
			}
        	
        });

        actionBarHolder.getBackIcon().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When finishOnBack is true, the activity closes directly and skips any
                // onBackPressed override and the fragment back stack.
                if(finishOnBack){
                    finish();
                }else{
                    onBackPressed();
                }
            }
        });
    }

    protected void onTextClick() {
	}

	public void setFinishOnBack(boolean finishOnBack) {
        this.finishOnBack = finishOnBack;
    }

    protected void requestNoTitle(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	 // Hides the soft keyboard for the focused view on pause; with no focused view there is no
    	 // window token, so nothing is done.
    	 InputMethodManager inputMethodManager =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
         if(getCurrentFocus() != null)
         	inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
    
    protected void onBackClick(){
        
    }

    protected void onRightIconClick(){

    }
    
    protected void onSecondIconClick(){

    }

    protected void onTitleDoubleClick() {

    }

    public ActionBarHolder getActionBarHolder(){
        return actionBarHolder;
    }

    protected void setActionBarVisible(boolean visible){
        // The shadow view is toggled with the bar, so no shadow remains when the bar is hidden.
        actionBarHolder.rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        actionBarHolder.getShadowView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setBackIconVisible(boolean visible){
        actionBarHolder.getBackIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
        // The margin view is shown exactly when the back icon is hidden, which keeps spacing
        // before the title.
        actionBarHolder.getMarginView().setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    protected int getActionBarId(){
        return actionBarHolder.rootView.getId();
    }
    protected int getContentId(){
        return contentContainer.getId();
    }

    protected void setActionBarColor(int colorId){
        // The argument goes straight to setBackgroundColor, so it is a color value, not a resource
        // id.
        actionBarHolder.rootView.setBackgroundColor(colorId);
    }

    protected void setActionBarBackground(int resId){
        actionBarHolder.rootView.setBackgroundResource(resId);
    }


    @Override
    public void setContentView(int layoutResID) {
        // contentView is null only on the first call, which becomes the window content; every
        // later call appends to contentContainer, which must already be set.
        if(contentView == null){
            contentView = getLayoutInflater().inflate(layoutResID, null);
            super.setContentView(contentView);
        }else{
            contentContainer.addView(getLayoutInflater().inflate(layoutResID, null));
        }
    }

    @Override
    public void setContentView(View view) {
        if(contentView == null){
            contentView = view;
            super.setContentView(contentView);
        }else{
            contentContainer.addView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if(contentView == null){
            contentView = view;
            super.setContentView(contentView, params);
        }else{
            contentContainer.addView(view, params);
        }
    }

    protected void setIconVisible(boolean visible){
        actionBarHolder.getBackIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setIconResource(int resId) {
        // Showing the back icon hides the back text; setSubtitleText does the reverse.
        setIconVisible(true);
        actionBarHolder.getBackIcon().setImageResource(resId);
        actionBarHolder.getBackText().setVisibility(View.GONE);
    }

    protected void setIconDrawable(Drawable drawable) {
        setIconVisible(true);
        actionBarHolder.getBackIcon().setImageDrawable(drawable);
        actionBarHolder.getBackText().setVisibility(View.GONE);
    }

    /**
     * Showing title text hides the left icon; setLeftIconResource and setLeftIconDrawable do the
     * reverse.
     */
    protected void setTitleText(int resId){
        actionBarHolder.getActionIcon().setVisibility(View.GONE);
        actionBarHolder.getActionText().setVisibility(View.VISIBLE);
        actionBarHolder.getActionText().setText(resId);
    }

    protected void setTitleTextWithColor(int resId, int colorResId){
        actionBarHolder.getActionIcon().setVisibility(View.GONE);
        actionBarHolder.getActionText().setVisibility(View.VISIBLE);
        actionBarHolder.getActionText().setText(resId);
        // Unlike setActionBarColor, this color is a resource id resolved through getResources().
        actionBarHolder.getActionText().setTextColor(getResources().getColor(colorResId));
    }

    protected void setTitleText(CharSequence chars){
        actionBarHolder.getActionIcon().setVisibility(View.GONE);
        actionBarHolder.getActionText().setVisibility(View.VISIBLE);
        actionBarHolder.getActionText().setText(chars);
    }

    protected void setLeftIconResource(int resId){
        actionBarHolder.getActionText().setVisibility(View.INVISIBLE);
        actionBarHolder.getActionIcon().setVisibility(View.VISIBLE);
        actionBarHolder.getActionIcon().setImageResource(resId);
    }

    protected void setLeftIconDrawable(Drawable drawable){
        actionBarHolder.getActionText().setVisibility(View.INVISIBLE);
        actionBarHolder.getActionIcon().setVisibility(View.VISIBLE);
        actionBarHolder.getActionIcon().setImageDrawable(drawable);
    }

    protected void setRightIconResource(int resId){
        actionBarHolder.getActionIcon2().setVisibility(View.VISIBLE);
        actionBarHolder.getActionIcon2().setImageResource(resId);
    }

    protected void setRightIconDrawable(Drawable drawable){
        actionBarHolder.getActionIcon2().setVisibility(View.VISIBLE);
        actionBarHolder.getActionIcon2().setImageDrawable(drawable);
    }
    
    protected void setThirdIconResource(int resId){
        actionBarHolder.getActionIcon3().setVisibility(View.VISIBLE);
        actionBarHolder.getActionIcon3().setImageResource(resId);
    }

    protected void setThirdIconDrawable(Drawable drawable){
        actionBarHolder.getActionIcon3().setVisibility(View.VISIBLE);
        actionBarHolder.getActionIcon3().setImageDrawable(drawable);
    }

    protected void setSubtitleText(String title){
        actionBarHolder.getBackText().setVisibility(View.VISIBLE);
        actionBarHolder.getBackText().setText(title);
        actionBarHolder.getBackIcon().setVisibility(View.GONE);
    }

    protected void setSubtitleResource(int resId){
        setSubtitleText(getString(resId));
    }

    protected void setCustomView(View customView){
        // Replaces any earlier custom view, so the container holds only the latest one.
        actionBarHolder.getCustomContainer().removeAllViews();
        actionBarHolder.getCustomContainer().addView(customView);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the window title and the bar's title view in step; it needs the holder built in
        // onCreate.
        super.setTitle(title);
        actionBarHolder.getTitleView().setText(title);
    }

    @Override
    public void setTitle(int resId) {
        super.setTitle(resId);
        actionBarHolder.getTitleView().setText(resId);
    }
}
