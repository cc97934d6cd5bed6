/*
 * Stand-in for the JVerification SDK (cn.jiguang.verifysdk), which no registry serves: the members
 * that account/OneKeyLogin calls. There is no carrier gateway here, so one-key login and pre-login
 * report the SDK's failure codes; a cellular network only makes verification look possible.
 */
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/** Look of the one-key authorization page. Only the privacy links and custom views are kept. */
public class JVerifyUIConfig {

    private final List<PrivacyBean> privacyBeans;
    private final List<View> customViews;

    private JVerifyUIConfig(Builder builder) {
        privacyBeans = builder.privacyBeans;
        customViews = builder.customViews;
    }

    public List<PrivacyBean> getPrivacyNameAndUrlBeanList() {
        return privacyBeans;
    }

    public List<View> getCustomViews() {
        return customViews;
    }

    public static class Builder {
        private List<PrivacyBean> privacyBeans = new ArrayList<>();
        private final List<View> customViews = new ArrayList<>();

        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> beans) {
            privacyBeans = beans;
            return this;
        }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(view);
            return this;
        }

        public Builder enableHintToast(boolean enable, Toast toast) {
            return this;
        }

        public Builder setNavHidden(boolean hidden) { return this; }
        public Builder setLogoHeight(int dp) { return this; }
        public Builder setLogoWidth(int dp) { return this; }
        public Builder setLogoOffsetY(int dp) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumberSize(int sp) { return this; }
        public Builder setNumFieldOffsetY(int dp) { return this; }
        public Builder setNumberFieldHeight(int dp) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setSloganTextSize(int sp) { return this; }
        public Builder setSloganOffsetY(int dp) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setLogBtnTextSize(int sp) { return this; }
        public Builder setLogBtnHeight(int dp) { return this; }
        public Builder setLogBtnWidth(int dp) { return this; }
        public Builder setLogBtnImgPath(String drawableName) { return this; }
        public Builder setLogBtnOffsetY(int dp) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setPrivacyCheckboxSize(int dp) { return this; }
        public Builder setCheckedImgPath(String drawableName) { return this; }
        public Builder setUncheckedImgPath(String drawableName) { return this; }
        public Builder setPrivacyTopOffsetY(int dp) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setPrivacyTextCenterGravity(boolean center) { return this; }
        public Builder setPrivacyTextSize(int sp) { return this; }
        public Builder setPrivacyNavColor(int color) { return this; }
        public Builder setPrivacyNavTitleTextColor(int color) { return this; }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
