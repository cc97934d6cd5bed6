package com.quavivik.dict.ui.settings;

import android.content.Context;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.activity.GlossarySettingsActivity;

/**
 * Settings row with its own icon that reports a word-list tracking event and opens
 * GlossarySettingsActivity when tapped. It relies on ExpandableSettingsElement for layout,
 * listeners and the slide transition.
 */
public class GlossarySettingsElement extends ExpandableSettingsElement {

    public GlossarySettingsElement(Context context, int itemType, String activityTag) {
        super(context, itemType, activityTag);
    }

    @Override
    public CharSequence getSettingName() {
        return getContext().getString(R.string.settings_element_glossarySettings);
    }

    @Override
    protected void startActivity(Context context) {
        BuriedPointReporter.reportEvent(context, BuriedPointType.MY_WORDLIST, null);
        // getContext() is the same context that the base onClick passes in as the argument.
        GlossarySettingsActivity.start(getContext());
    }

    @Override
    public int getLeftIconID() {
        return R.drawable.icon_my_glossary_settings;
    }
}
