package com.quavivik.hsbase.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A screen whose layout holds an action bar above a content container: the frame layout is set
 * first, and every later setContentView call fills the container. The back icon closes the screen
 * and the title shows the activity's label.
 */
public abstract class HSAbsActionBarActivity extends HSBaseActivity {

    private ActionBarHolder actionBarHolder;

    private ViewGroup contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(getLayoutResId());
        contentContainer = getContentContainer();
        actionBarHolder = createActionBarHolder();
        actionBarHolder.titleView.setText(getTitle());
        actionBarHolder.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        if (contentContainer == null) {
            super.setContentView(layoutResID);
            return;
        }
        contentContainer.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentContainer, true);
    }

    @Override
    public void setContentView(View view) {
        if (contentContainer == null) {
            super.setContentView(view);
            return;
        }
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }

    protected abstract ViewGroup getContentContainer();

    protected abstract int getLayoutResId();

    protected abstract ActionBarHolder createActionBarHolder();

    /**
     * The action bar's views, looked up by the subclass in its own layout.
     */
    public static class ActionBarHolder {
        final View rootView;
        final ViewGroup customContainer;
        final ViewGroup rightCustomContainer;
        final ImageView backIcon;
        final ImageView actionIcon;
        final ImageView actionIcon2;
        final ProgressBar progressBar;
        final TextView actionText;
        final TextView titleView;
        final View marginView;
        final View bottomLine;
        final View shadowView;
        final TextView leftTitle;

        public ActionBarHolder(View rootView, ViewGroup customContainer, ViewGroup rightCustomContainer,
                               ImageView backIcon, ImageView actionIcon, ImageView actionIcon2,
                               ProgressBar progressBar, TextView actionText, TextView titleView,
                               View marginView, View bottomLine, View shadowView, TextView leftTitle) {
            this.rootView = rootView;
            this.customContainer = customContainer;
            this.rightCustomContainer = rightCustomContainer;
            this.backIcon = backIcon;
            this.actionIcon = actionIcon;
            this.actionIcon2 = actionIcon2;
            this.progressBar = progressBar;
            this.actionText = actionText;
            this.titleView = titleView;
            this.marginView = marginView;
            this.bottomLine = bottomLine;
            this.shadowView = shadowView;
            this.leftTitle = leftTitle;
        }
    }
}
