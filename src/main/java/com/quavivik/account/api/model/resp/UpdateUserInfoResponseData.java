/*
 * Response data for a basic profile update. It reports one Status per field: nickname, birthday,
 * gender and signature. Each Status holds a success flag and a message, mapped from the keys
 * success and message. A field whose key is missing from the response stays null, so callers must
 * null-check before reading isSuccess().
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicResponceData;

import java.io.Serializable;

/**
 * 用户基本信息更新接口响应体数据
 */
public class UpdateUserInfoResponseData implements BasicResponceData {

    /** 昵称更新状态 */
    @SerializedName(value = "nick_name_status")
    private Status nickNameStatus;

    /** 生日更新状态 */
    @SerializedName(value = "birthday_status")
    private Status birthdayStatus;

    /** 性别更新状态 */
    @SerializedName(value = "gender_status")
    private Status genderStatus;

    /** 签名更新状态 */
    @SerializedName(value = "signature_status")
    private Status signatureStatus;

    /**
     * Each getter may return null when the response did not include that field's status.
     */
    public Status getBirthdayStatus() {
        return birthdayStatus;
    }

    public Status getGenderStatus() {
        return genderStatus;
    }

    public Status getNickNameStatus() {
        return nickNameStatus;
    }

    public Status getSignatureStatus() {
        return signatureStatus;
    }

    /**
     * The setters replace a whole Status object, and null is accepted.
     */
    public void setBirthdayStatus(Status birthdayStatus) {
        this.birthdayStatus = birthdayStatus;
    }

    public void setGenderStatus(Status genderStatus) {
        this.genderStatus = genderStatus;
    }

    public void setNickNameStatus(Status nickNameStatus) {
        this.nickNameStatus = nickNameStatus;
    }

    public void setSignatureStatus(Status signatureStatus) {
        this.signatureStatus = signatureStatus;
    }

    @Override
    public String toString() {
        // Uses StringBuffer, not StringBuilder. Each status is printed through Status.toString,
        // and a missing one appears as null. The gender and signature entries are wrapped in
        // single quotes while the other two are not.
        return new StringBuffer("UpdateUserInfoResponseData{").append("nickNameStatus=").append(nickNameStatus).append(", birthdayStatus=").append(birthdayStatus).append(", genderStatus='").append(genderStatus).append('\'').append(", signatureStatus='").append(signatureStatus).append('\'').append('}').toString();
    }

    /**
     * 更新状态包装
     */
    public class Status implements Serializable {

        /** 更新状态(成功/失败) */
        @SerializedName(value = "success")
        private boolean success;

        /** 成功/失败信息 */
        @SerializedName(value = "message")
        private String message;

        /**
         * The message is kept as received and may be null when the key is absent.
         */
        public String getMessage() {
            return message;
        }

        /**
         * Defaults to false when the success key is missing.
         */
        public boolean isSuccess() {
            return success;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        @Override
        public String toString() {
            // Produces output such as Status{success=true, message='ok'}. A null message shows as
            // 'null'.
            final StringBuilder sb = new StringBuilder("Status{");
            sb.append("success=").append(success);
            sb.append(", message='").append(message).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
