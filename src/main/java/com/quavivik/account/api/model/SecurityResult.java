package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Reply of the legacy security-info call: which safety settings the user has made.
 */
public class SecurityResult extends BaseAccountModel {

    @SerializedName("data")
    private SecurityUserInfo securityUserInfo;

    public SecurityUserInfo getSecurityUserInfo() {
        return securityUserInfo;
    }

    public static class SecurityUserInfo {

        @SerializedName("changed_password")
        private boolean changedPassword;

        @SerializedName("set_pay_password")
        private boolean setPayPassword;

        @SerializedName("real_name_auth")
        private boolean realNameAuth;

        public boolean isChangedPassword() {
            return changedPassword;
        }

        public boolean isSetPayPassword() {
            return setPayPassword;
        }

        public boolean isRealNameAuth() {
            return realNameAuth;
        }
    }
}
