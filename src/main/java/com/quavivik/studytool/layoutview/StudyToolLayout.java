/*
 * Base FrameLayout for the study tool views. Every constructor calls initViews to inflate the
 * subclass layout and then loadConfig. loadConfig asks DoraemonManager for "study.json", parses it
 * into StudyToolDoraemonBean, and passes a non-null Config to the subclass's bindConfig. reload
 * runs the same load again. setSplitVisible toggles whatever separators the subclass stored in
 * splitViews.
 */
package com.quavivik.studytool.layoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavivik.common.util.JsonUtils;
import com.quavivik.doraemon.DoraemonManager;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.studytool.api.StudyToolDoraemonBean;

import app.hybrid.BaseModel;
import app.hybrid.HybridConfig;
import app.hybrid.ResourceItem;

public class StudyToolLayout extends FrameLayout {

    /**
     * Filled only by subclasses in initViews. It stays null in this base class.
     */
    protected View[] splitViews;

    public StudyToolLayout(@NonNull Context context) {
        super(context);
        // initViews must run first so that the views exist before any bindConfig call made from
        // the load callback.
        initViews();
        loadConfig();
    }

    public StudyToolLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        loadConfig();
    }

    public StudyToolLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        loadConfig();
    }

    private void loadConfig() {

        // Requests the config resource named "study.json".
        ResourceItem studyToolJson = new ResourceItem(
                "study.json",
                HJKitResourceType.CONFIG);

        DoraemonManager.getInstance().prepareAndLoad(this.getContext(), studyToolJson, new DoraemonManager.PreparedListener() {
            @Override
            public <D extends BaseModel> void onPreparedFinished(D model) {
                try {
                    // The string returned by getPath is handed to JsonUtils.fromJson as the JSON
                    // source.
                    String result = ((HybridConfig) model).getPath();
                    StudyToolDoraemonBean bean = JsonUtils.fromJson(result, StudyToolDoraemonBean.class);
                    StudyToolDoraemonBean.Config config = bean.getConfig();
                    if (config != null) {
                        bindConfig(config);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void checkItemCount(int count) {
        if (count == 0) {
            // Subclasses call this before padding, because padding reads items.get(0).
            throw new RuntimeException("items can not be null!");
        }
    }

    protected void initViews() {
    }

    protected void bindConfig(StudyToolDoraemonBean.Config config) {
    }

    public void reload() {
        // Requests and binds the config again. Subclasses reuse their registry maps on the second
        // bind.
        loadConfig();
    }

    public void setSplitVisible(boolean visible) {
        // Requires splitViews to have been set by the subclass's initViews; a bare StudyToolLayout
        // has none.
        for (View v : splitViews) {
            v.setVisibility(visible ? VISIBLE : GONE);
        }
    }

}
