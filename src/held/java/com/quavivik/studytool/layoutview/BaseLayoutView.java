/*
 * A FrameLayout base for study-tool layouts. Each constructor first calls initView, where
 * subclasses build their views and fill mSplitViews, and then loadConfig. loadConfig asks
 * ResourceLoader for the study.json config resource, parses its text into StudyToolDoraemonBean
 * and passes a non-null ConfigBean to the loadChildConfig hook. refresh repeats the load, so the
 * hook can run more than once on the same view.
 */
package com.quavivik.studytool.layoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.studytool.api.StudyToolDoraemonBean;

import lib.JsonUtils;
import lib.NonNullParam;
import lib.NullableParam;
import lib.ResourceLoader;
import lib.ResourceRequest;
import lib.ResourceResult;
import lib.TextResource;

public class BaseLayoutView extends FrameLayout {
    /**
     * Set by subclasses; toggleSplitLine loops over it, so it must be non-null before that method
     * is called.
     */
    protected View[] mSplitViews;

    public BaseLayoutView(@NonNullParam Context context) {
        super(context);
        // initView runs first so that subclass views exist before config is applied. Because it
        // runs inside this constructor, a subclass's field initializers have not yet run at that
        // point.
        initView();
        loadConfig();
    }

    public BaseLayoutView(@NonNullParam Context context, @NullableParam AttributeSet attrs) {
        super(context, attrs);
        initView();
        loadConfig();
    }

    public BaseLayoutView(@NonNullParam Context context, @NullableParam AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        loadConfig();
    }

    private void loadConfig(){
        ResourceRequest request = new ResourceRequest("study.json", HJKitResourceType.CONFIG);
        ResourceLoader.getInstance().load(getContext(), request, new ResourceLoader.LoadCallback() {
            @Override public <D extends ResourceResult> void onPreparedFinished(D response) {
                // Any failure (a response that is not a TextResource, a JSON parse error or a null
                // bean) is caught and printed. The view then simply stays unconfigured.
                try {
                    TextResource textResource = ((TextResource) response);
                    StudyToolDoraemonBean studyToolDoraemonBean = JsonUtils.fromJson(textResource.getText(), StudyToolDoraemonBean.class);
                    StudyToolDoraemonBean.ConfigBean configBean = studyToolDoraemonBean.getConfig();
                    if (configBean!=null){
                     loadChildConfig(configBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void loadChildConfig(StudyToolDoraemonBean.ConfigBean configBean){}

    protected void initView() {

    }

    protected void checkItemLength(int length) {
        // Only a zero length throws; any positive length passes.
        if (length == 0) {
            throw new RuntimeException("items can not be null!");
        }
    }

    public void toggleSplitLine(boolean isShow) {
        for (View view: mSplitViews) {
            view.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public void refresh(){
        loadConfig();
    }

}
