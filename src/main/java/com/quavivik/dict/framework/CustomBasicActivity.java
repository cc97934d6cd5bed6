/*
 * Base activity with a shared title bar whose onCreate is routed through AspectJ around advice.
 * onCreate builds a join point from the static part prepared at class load and passes the
 * activity, bundle and join point to AspectRunner. runOnCreate then does the real setup: it calls
 * the base onCreate, sets the layout and runs initWidgets, initInstance and initWidgetsEvent in
 * that order. initTitleBar binds the title views and styleTitleBar styles them, and the back
 * button finishes the activity.
 */
package com.quavivik.dict.framework;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.activity.RecommendWordAddActivity;
import com.quavivik.dict.ui.activity.RecommendWordDetailsActivity;

import java.util.HashMap;

import com.quavivik.common.util.DensityUtils;
import com.quavivik.dict.utils.DictAppUtils;

import o.AspectRunner;
import o.BuriedPointManager;
import o.ResourceUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import shared.DrawableUtils;
import shared.OnCreateClosure;

public abstract class CustomBasicActivity extends BasicActivity implements View.OnClickListener {
    protected ImageView backButton;
    protected TextView contentTitle;
    protected TextView menuView;
    protected LinearLayout titleLayout;

    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    /**
     * <p>
     * The static initialized JoinPoint</p>
     * <p>
     * 初始化切面切入点</p>
     */
    static {
        // This must run before any onCreate, because onCreate passes this static part to
        // Factory.makeJP.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CustomBasicActivity.java", CustomBasicActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.dict.framework.CustomBasicActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 36);

    }

    /**
     * Body of onCreate, reached through the advice; it calls superOnCreate rather than onCreate,
     * which would go through the advice again.
     */
    public static final void runOnCreate(CustomBasicActivity obj, Bundle icicle, JoinPoint joinPoint) {
    	obj.superOnCreate(icicle);
        // The layout is set before initWidgets so subclasses can find their views there.
        obj.setContentView(obj.getLayoutResId());
        obj.initWidgets();
        obj.initInstance();
        obj.initWidgetsEvent();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, icicle);
        AspectRunner aspect = AspectRunner.aspectOf();
        Object[] args = {this, icicle, joinPoint};
        aspect.aroundOnCreate(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * The title views must exist in the layout from getLayoutResId; backButton uses this activity
     * as its click listener, handled in onClick.
     */
    protected void initTitleBar() {
        this.backButton = (ImageView) findViewById(R.id.custom_title_back);
        this.contentTitle = (TextView) findViewById(R.id.custom_title_content);
        this.menuView = (TextView) findViewById(R.id.custom_title_menu);
        this.titleLayout = (LinearLayout) findViewById(R.id.custom_title_layout);
        TextView linearView = (TextView) findViewById(R.id.custom_title_linear);
        Drawable backButtonAfterBlur = DrawableUtils
                .createShadowDrawable(ResourceUtils.getColor(this, R.color.reading_window_shadow), 12, 48);
        linearView.setBackgroundDrawable(backButtonAfterBlur);
        backButton.setOnClickListener(this);
    }

    /**
     * Uses fields set by initTitleBar, so it must be called after it. On KitKat and later it adds
     * 25 dp of top padding to the title layout.
     */
    protected void styleTitleBar() {
        backButton.setImageResource(R.drawable.icon_hotword_arrow);
        titleLayout.setBackgroundResource(R.color.white);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            titleLayout.setPadding(0, DensityUtils.dp2px(this, 25.0F), 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_title_back:
                // Back clicks that isFastClick(600) reports as too quick are dropped, so finish is
                // not triggered twice.
                if (DictAppUtils.isFastClick(600)) {
                    break;
                }
                // The details screen reports a back event that carries its static downloadable
                // flag as a string; the add screen returns RESULT_OK to its caller before
                // finishing.
                if ((Object) this instanceof RecommendWordDetailsActivity) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("downloadable", "" + RecommendWordDetailsActivity.downloadable);
                    BuriedPointManager.onEvent(this, BuriedPointType.WORDLIST_DOWNLOADBOOK_PREVIEW_BACK, map);
                }
                if((Object) this instanceof RecommendWordAddActivity){
                	setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    /**
     * Lets the static runOnCreate reach BasicActivity.onCreate.
     */
    private void superOnCreate(Bundle bundle) {
    	super.onCreate(bundle);
    }
    
    
    protected abstract int getLayoutResId();

    protected abstract void initWidgets();

    protected abstract void initWidgetsEvent();

    protected abstract void initInstance();

}
