/*
 * Settings row that opens the feedback screen. A tap goes through onClick to startActivity, which
 * first checks the network and shows a toast when it is unavailable. Otherwise it reports a
 * tracking event and builds a JSON object of account, locale, channel and device details, which is
 * passed to FeedbackHelper.openFeedback. Its top divider follows a static flag owned by
 * StudyToolSettingElement.
 */
package com.quavivik.dict.ui.settings;

import android.content.Context;

import com.quavivik.account.AccountManager;
import com.quavivik.common.util.DeviceIdUtil;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.feedback.FeedbackHelper;
import com.quavivik.framework.app.AppConfig;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceFeedbackSettingElement extends ExpandableSettingsElement {

    public AdviceFeedbackSettingElement(Context context, int itemType, String activityTag) {
        super(context, itemType, activityTag);
    }

    @Override
    public CharSequence getSettingName() {
        return getContext().getString(R.string.settings_element_adviceFeedBack);
    }

    @Override
    public int getLayoutID() {
        return R.layout.settings_feedback_element;
    }

    @Override
    protected void onClick() {
        // Overrides the base onClick, so this row opens feedback without the slide transition that
        // ExpandableSettingsElement applies.
        startActivity(getContext());
    }

    @Override
    public boolean hasTopDivider() {
        // A top divider appears only while the study tool row is hidden, as recorded in that
        // element's static field.
        return StudyToolSettingElement.isStudyToolHidden;
    }

    @Override
    protected void startActivity(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context,
                    StringHelper
                            .getStringById(R.string.setting_element_adviceFeedBack_shown));
            // Returning here also skips the tracking event, so offline taps are not counted.
            return;
        }
        BuriedPointReporter.reportEvent(context, BuriedPointType.MY_SUGGESTION, null);
        showFeedbackActivity();

    }

    private void showFeedbackActivity() {
        LogUtils2.logInfo("AdviceFeedbackSettingElement", "showFeedbackActivity");
        JSONObject hintObj = new JSONObject();
        try {
            hintObj.put("UserName", AccountManager.getInstance().getUserName());
            hintObj.put("UserId", AccountManager.getInstance().getUserId());
            hintObj.put("SysLang", Locale.getDefault().getLanguage());
            hintObj.put("Channel", AppConfig.getInstance().getChannel());
            hintObj.put("Email", AccountManager.getInstance().getUserInfo().getEmail());
            hintObj.put("Tel", AccountManager.getInstance().getUserInfo().getMobile());
            hintObj.put("Dev", DeviceIdUtil.getDeviceId(AppApplication.sContext));

        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // This runs even after a JSONException, so the feedback screen can receive an object with
        // only the puts made before the exception.
        FeedbackHelper.openFeedback(hintObj);
    }
}
