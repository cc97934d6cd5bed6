/*
 * Activity base with a custom action bar, placed at the top or bottom by choosing the layout. Its
 * onCreate builds an AspectJ join point from the static part made at class load. It hands a
 * closure to AspectRunner's around advice, which reaches callSuperOnCreate and then the platform
 * onCreate. The other overrides tell HSAbsActionBarActivity which layout to inflate, where page
 * content goes and which views make up the bar.
 */
package com.quavivik.hsbase.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.hsbase.R;

import o.AspectRunner;
import o.ActionBarOnCreateClosure;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionBarActivity extends HSAbsActionBarActivity {
    /**
     * Made once by the static initializer through the AspectJ Factory and shared by all instances.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory;
        onCreateStaticPart = (factory = new Factory("ActionBarActivity.java", ActionBarActivity.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.hsbase.activity.ActionBarActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 19);
    }

    // Runs through the aspect; its closure calls back into callSuperOnCreate.
    @Override
    protected void onCreate(Bundle savedInstanceState){
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        AspectRunner runner = AspectRunner.aspectOf();
        Object[] args = {this, savedInstanceState, joinPoint};
        runner.aroundOnCreate(new ActionBarOnCreateClosure(args).linkClosureAndJoinPoint(69648));
    }

    public static final void callSuperOnCreate(ActionBarActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Only the platform onCreate runs here; this level does no layout or view work of its own.
        activity.super$onCreate(savedInstanceState);
    }

    @Override
    protected boolean isWithActionBar() {
        return true;
    }

    @Override
    protected ViewGroup getContentContainer() {
        return (ViewGroup) findViewById(R.id.base_content);
    }

    @Override
    protected int getLayoutResId() {
        // When hasTopActionBar is true the top layout is used, otherwise the bottom variant. A
        // null from an override throws NullPointerException when it is unboxed here.
        return hasTopActionBar() ? R.layout.activity_base_action_bar_layout :
                R.layout.activity_base_action_bar_bottom_layout;
    }

    protected Boolean hasTopActionBar(){
        return true;
    }

    @Override
    protected ActionBarHolder createActionBarHolder() {
        // Each lookup searches the current content view, so this only works after the layout from
        // getLayoutResId is set. An ID the layout lacks gives null for that holder slot.
        return new ActionBarHolder(findViewById(R.id.base_action_bar), (ViewGroup) findViewById(R.id.base_action_bar_custom),
                (ViewGroup) findViewById(R.id.base_action_bar_right_custom),
                (ImageView) findViewById(R.id.base_action_bar_back_icon), (ImageView) findViewById(R.id.base_action_bar_action_icon),
                (ImageView) findViewById(R.id.base_action_bar_action_icon_2), (ProgressBar) findViewById(R.id.base_action_bar_action_progress_bar),
                (TextView) findViewById(R.id.base_action_bar_action_txt), (TextView) findViewById(R.id.base_action_bar_title),
                findViewById(R.id.base_back_and_title_margin_view),
                findViewById(R.id.base_action_bar_bottom_line),
                findViewById(R.id.action_bar_shadow),
                (TextView) findViewById(R.id.base_action_bar_left_title));
    }

    /**
     * Bridge that lets the static callSuperOnCreate run the superclass onCreate, which Java only
     * permits inside an instance method.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
