/*
 * Response data for an edit of the user's email and/or username. It holds one boolean per field
 * under the keys update_username_status and update_email_status. Absent keys leave the default
 * false.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicResponceData;

/**
 * 编辑用户邮箱/用户名响应体数据
 */
public class ModifyAccountResponseData implements BasicResponceData {

    /** 用户名修改状态 */
    @SerializedName("update_username_status")
    private boolean usernameUpdateStatus;

    /** 邮箱修改状态 */
    @SerializedName("update_email_status")
    private boolean emailUpdateStatus;

    /**
     * These getters return the flags as filled in by deserialisation or by the setters below.
     */
    public boolean isEmailUpdateStatus() {
        return emailUpdateStatus;
    }

    public boolean isUsernameUpdateStatus() {
        return usernameUpdateStatus;
    }

    /**
     * Public setters allow the flags to be changed after parsing, for example to build the object
     * by hand.
     */
    public void setEmailUpdateStatus(boolean emailUpdateStatus) {
        this.emailUpdateStatus = emailUpdateStatus;
    }

    public void setUsernameUpdateStatus(boolean usernameUpdateStatus) {
        this.usernameUpdateStatus = usernameUpdateStatus;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ModifyAccountResponseData{");
        sb.append("usernameUpdateStatus=").append(usernameUpdateStatus);
        sb.append(", emailUpdateStatus=").append(emailUpdateStatus);
        sb.append('}');
        return sb.toString();
    }
}
