/*
 * Three-cell horizontal row built from the "study_tool_h" Section. It follows the same steps as
 * StudyToolGrid: collect cells and two separators, hide or bind according to display, pad the list
 * to three, and register the cells in StudyToolHelper.horizontalItemsByGroup by item name. The
 * registry key can be overridden with setTagName; otherwise it is the view id.
 */
package com.quavivik.studytool.layoutview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavivik.studytool.R;
import com.quavivik.studytool.api.StudyToolDoraemonBean;
import com.quavivik.studytool.utils.StudyToolHelper;
import com.quavivik.studytool.view.StudyToolHorizontalItem;
import com.quavivik.studytool.view.StudyToolItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyToolHorizontal extends StudyToolLayout {

    private StudyToolHorizontalItem[] horizontalItems;
    /**
     * Assigned only through setTagName, after construction. It has no initializer, for the same
     * reason as horizontalItems.
     */
    private String tagName;

    public StudyToolHorizontal(@NonNull Context context) {
        super(context);
    }

    public StudyToolHorizontal(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudyToolHorizontal(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.studytools_horizontal, this);

        // The inflated layout must hold these three cell ids and the two separator ids below.
        this.horizontalItems = new StudyToolHorizontalItem[]{
                (StudyToolHorizontalItem) this.findViewById(R.id.hiv1),
                (StudyToolHorizontalItem) this.findViewById(R.id.hiv2),
                (StudyToolHorizontalItem) this.findViewById(R.id.hiv3)
        };

        this.splitViews = new View[]{
                this.findViewById(R.id.split_l_1),
                this.findViewById(R.id.split_l_2)
        };
    }

    @Override
    protected void bindConfig(StudyToolDoraemonBean.Config config) {
        super.bindConfig(config);

        StudyToolDoraemonBean.Config.Section componentModel = config.getStudyToolH();

        // When display is false, the row is hidden before any count check or binding.
        if (!componentModel.getDisplay()) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        List<StudyToolDoraemonBean.Config.Section.Item> items = componentModel.getItems();

        int count = items.size();
        int length = horizontalItems.length;

        checkItemCount(count);

        checkItemCount(count);

        // The list is padded in place with its first entry. For example, a single entry x becomes
        // [x, x, x], and all three cells show x.
        if (count < length) {
            StudyToolDoraemonBean.Config.Section.Item obj = items.get(0);
            for (int i = 0; i < length - count; i++) {
                items.add(obj);
            }
        }

        for (int i = 0; i < length; i++) {
            // When count is above 3, only the first three entries are bound.
            horizontalItems[i].setAppRecommendItemViewConfig(items.get(i));
        }

        // Record for this view
        String tag = getTagName();
        // The map is created once per key and kept across later binds.
        Map<String, StudyToolHorizontalItem> map = StudyToolHelper.horizontalItemsByGroup.get(tag);
        if (map == null) {
            map = new HashMap<>();
            StudyToolHelper.horizontalItemsByGroup.put(tag, map);
        }
        for (int i = 0; i < length; i++) {
            if (items.get(i) != null) {
                // When names repeat, the later cell replaces the earlier one under that name.
                map.put(items.get(i).getName(), horizontalItems[i]);
            }
        }
    }

    /**
     * 释放各子项，并移除本视图的记录。
     */
    public void release() {
        if (horizontalItems != null && horizontalItems.length > 0) {
            for (StudyToolItemView v : horizontalItems) {
                if (v != null) {
                    v.release();
                }
            }
        }
        // Uses getTagName again, so the tag has to match the one used at bind time or the old
        // entry stays in the map.
        StudyToolHelper.horizontalItemsByGroup.remove(getTagName());
    }

    public String getTagName() {
        // An empty or null tag falls back to the id string, for example "-1" for a view with no
        // id.
        return TextUtils.isEmpty(tagName) ? String.valueOf(getId()) : tagName;
    }

    public void setTagName(String tagName) {
        // Must be called before bindConfig runs so that registration and release use the same key.
        this.tagName = tagName;
    }
}
