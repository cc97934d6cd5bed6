/*
 * Settings row with its own left icon that reports a language tracking event and then launches
 * LanguageSettingActivity when tapped. It takes its layout, listeners and slide transition from
 * ExpandableSettingsElement.
 */
package com.quavivik.dict.ui.settings;

import android.content.Context;
import android.view.View;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.activity.LanguageSettingActivity;

public class AvailableLanguageSettingElement extends ExpandableSettingsElement {

    public AvailableLanguageSettingElement(Context context, int itemType, String activityTag) {
        super(context, itemType, activityTag);
    }

    @Override
    public CharSequence getSettingName() {
        return getContext().getString(R.string.settings_element_availableLanguage);
    }

    @Override
    protected void startActivity(Context context) {
        BuriedPointReporter.reportEvent(context, BuriedPointType.MY_LANGUAGE, null);
        LanguageSettingActivity.launch(context);
    }

    @Override
    protected void renderView(Holder holder) {
        // The base rendering wires the touch and click listeners and sets the name. The tips image
        // is then hidden with INVISIBLE, not GONE, so it still takes up its space.
        super.renderView(holder);
        ((ExpandableHolder) holder).mImageViewTips.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getLeftIconID() {
        return R.drawable.icon_my_language_setting;
    }
}
