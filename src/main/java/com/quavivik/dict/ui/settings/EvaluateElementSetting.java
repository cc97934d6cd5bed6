package com.quavivik.dict.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.utils.LogUtils2;

public class EvaluateElementSetting extends ExpandableSettingsElement {

    public EvaluateElementSetting(Context context, int itemType, String activityTag) {
        super(context, itemType, activityTag);
    }

    @Override
    public CharSequence getSettingName() {
        return getContext().getString(R.string.settings_element_evaluateElement);
    }

    @Override
    protected void startActivity(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id="
                    + context.getPackageName());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the intent start even when the context passed in is not an Activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
            // The event is reported only after startActivity returns, so when no app can handle
            // the URI the exception skips the report and is only logged.
            BuriedPointReporter.reportEvent(getContext(), BuriedPointType.MY_SCORE, null);
        } catch (Exception e) {
            LogUtils2.logErrorWithStack("", "", e);
        }
    }

    @Override
    public int getLeftIconID() {
        return R.drawable.icon_my_score;
    }
}
