package com.quavivik.dict.ui.settings;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.activity.LexiconDownloadActivity;

/**
 * Settings row for managing dictionary downloads. It uses the doubletext layout, reports a
 * tracking event and opens LexiconDownloadActivity when tapped.
 */
public class LexiconManagementSettingElement extends ExpandableSettingsElement {

    public LexiconManagementSettingElement(Context context, int itemType, String activityTag) {
        super(context, itemType, activityTag);
    }

    @Override
    public CharSequence getSettingName() {
        return getContext().getString(R.string.settings_element_lexiconManagement);
    }

    @Override
    public int getLayoutID() {
        return R.layout.settings_element_doubletext;
    }

    @Override
    protected void startActivity(Context context) {
        BuriedPointReporter.reportEvent(context, BuriedPointType.SETTINGS_DICANDSOUND, null);
        LexiconDownloadActivity.start(context);
    }

    @Override
    protected Holder createHolder(View view) {
        // Reuses the base binding, then looks up the tips image again and hides it when the holder
        // is created. setVisibility is called without a null check, so the doubletext layout must
        // contain imgTips_lexcion.
        ExpandableHolder eh = (ExpandableHolder) super.createHolder(view);
        eh.mImageViewTips = (ImageView) view.findViewById(R.id.imgTips_lexcion);
        eh.mImageViewTips.setVisibility(View.INVISIBLE);
        return eh;
    }
}
