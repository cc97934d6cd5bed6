/*
 * Four-cell grid built from the "study_tool" Group. initViews gathers the cells and the three
 * separators. bindConfig hides the view when display is off, pads the item list up to four, and
 * binds each cell. It then records the cells in StudyToolHelper.gridItemsByGroup under this view's
 * id string, keyed by item name. release frees the cells and drops that entry.
 */
package com.quavivik.studytool.layoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavivik.studytool.R;
import com.quavivik.studytool.api.StudyToolDoraemonBean;
import com.quavivik.studytool.utils.StudyToolHelper;
import com.quavivik.studytool.view.StudyToolGridItem;
import com.quavivik.studytool.view.StudyToolItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyToolGrid extends StudyToolLayout {

    /**
     * Has no field initializer on purpose: initViews runs inside the super constructor, and an
     * initializer would reset this array once that constructor returns.
     */
    private StudyToolGridItem[] gridItems;

    public StudyToolGrid(@NonNull Context context) {
        super(context);
    }

    public StudyToolGrid(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudyToolGrid(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.studytools_grid, this);
        // The inflated layout must contain these four ids; the cast assumes each one is a
        // StudyToolGridItem.
        StudyToolGridItem i1 = (StudyToolGridItem) this.findViewById(R.id.gtv1);
        StudyToolGridItem i2 = (StudyToolGridItem) this.findViewById(R.id.gtv2);
        StudyToolGridItem i3 = (StudyToolGridItem) this.findViewById(R.id.gtv3);
        StudyToolGridItem i4 = (StudyToolGridItem) this.findViewById(R.id.gtv4);

        View s1 = this.findViewById(R.id.split_1);
        View s2 = this.findViewById(R.id.split_2);
        View s3 = this.findViewById(R.id.split_3);

        gridItems = new StudyToolGridItem[]{i1, i2, i3, i4};
        // Three separators sit between the four cells and are toggled by setSplitVisible.
        splitViews = new View[]{s1, s2, s3};
    }

    @Override
    protected void bindConfig(StudyToolDoraemonBean.Config config) {
        super.bindConfig(config);

        StudyToolDoraemonBean.Config.Group componentModel = config.getStudyTool();

        // A hidden grid skips the count check and the binding entirely, so its cells keep whatever
        // they showed before.
        if (!componentModel.getDisplay()) {
            this.setVisibility(GONE);
            return;
        }

        this.setVisibility(VISIBLE);

        List<StudyToolDoraemonBean.Config.Group.GroupItem> items = componentModel.getItems();

        int count = items.size();
        int length = gridItems.length;
        // An empty list throws here, after the view has already been made visible. loadConfig
        // catches and prints the exception.
        checkItemCount(count);

        checkItemCount(count);

        // 条目不足时用第一项补齐
        if (count < length) {
            // Pads with the first entry. For example, with count 2 and 4 cells, the list becomes
            // [a, b, a, a]. This appends to the config's own list.
            StudyToolDoraemonBean.Config.Group.GroupItem obj = items.get(0);
            for (int i = 0; i < length - count; i++) {
                items.add(obj);
            }
        }

        for (int i = 0; i < length; i++) {
            // When count is above 4, only the first four entries are shown.
            gridItems[i].bindData(String.valueOf(getId()), items.get(i));
        }

        // Record for this view
        String tag = getTagName();
        // One map per grid view, created on first bind and reused on later binds, such as after
        // reload.
        Map<String, StudyToolGridItem> map = StudyToolHelper.gridItemsByGroup.get(tag);
        if (map == null) {
            map = new HashMap<>();
            StudyToolHelper.gridItemsByGroup.put(tag, map);
        }
        for (int i = 0; i < length; i++) {
            if (items.get(i) != null) {
                // With the padded list [a, b, a, a], name a ends up mapped to the fourth cell.
                map.put(items.get(i).getName(), gridItems[i]);
            }
        }


    }

    /**
     * 释放各子项，并移除本视图的记录。
     */
    public void release() {
        if (gridItems != null && gridItems.length > 0) {
            for (StudyToolItemView v : gridItems) {
                if (v != null) {
                    v.release();
                }
            }
        }
        // Removes the entry by the current id, so the view id must not change between bindConfig
        // and release.
        StudyToolHelper.gridItemsByGroup.remove(getTagName());
    }

    public String getTagName() {   
        // A view with no id gives "-1" here, so such grids all share one registry key.
        return String.valueOf(getId());
    }
}
