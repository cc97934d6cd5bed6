package com.quavivik.dict.ui.settings;

import android.content.Context;

import com.quavivik.dict.R;
import com.quavivik.dict.ui.activity.ClipboardSearchSettingActivity;

/**
 * Settings row with its own icon that opens ClipboardSearchSettingActivity when tapped. Layout,
 * listeners and the slide transition come from ExpandableSettingsElement, and this row reports no
 * tracking event before opening.
 */
public class ClipboardSearchSettingElement extends ExpandableSettingsElement {

    public ClipboardSearchSettingElement(Context context, int itemType, String activityTag) {
        super(context, itemType, activityTag);
    }

    @Override
    public CharSequence getSettingName() {
        return getContext().getString(R.string.settings_element_clipboardSearch);
    }

    @Override
    protected void startActivity(Context context) {
        ClipboardSearchSettingActivity.start(context);
    }

    @Override
    public int getLeftIconID() {
        return R.drawable.icon_my_copysearch;
    }
}
