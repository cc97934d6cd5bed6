/*
 * Describes a request to send a verification code to a phone number. The purpose goes in sendType,
 * taken from the SMS_AUTHCODE_TYPE_ constants and SMS_SUTHCODE_TYPE_FAST_LOGIN, which run from
 * 1000 to 1007. The delivery channel goes in msgType, either MSG_TYPE_SMS or MSG_TYPE_VOICE. The
 * Builder takes the purpose up front, defaults the channel to SMS and takes the mobile number by
 * setter. Gson serializes the result as send_type, mobile and msg_type.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

public class SendSMSValidCodeRequest implements BasicRequest
{

    /**
     * Delivery channel codes used for msgType.
     */
    public static final int MSG_TYPE_SMS = 1;
    public static final int MSG_TYPE_VOICE = 2;
    /**
     * Purpose codes used for sendType; they run consecutively from 1000, and the fast-login code
     * 1007 closes the range.
     */
    public static final int SMS_AUTHCODE_TYPE_REGISTER = 1000;
    public static final int SMS_AUTHCODE_TYPE_LOGIN = 1001;
    public static final int SMS_AUTHCODE_TYPE_MODIFY_PWD = 1002;
    public static final int SMS_AUTHCODE_TYPE_RESET_PWD = 1003;
    public static final int SMS_AUTHCODE_TYPE_BIND_PHONE = 1004;
    public static final int SMS_AUTHCODE_TYPE_UNBIND_PHONE = 1005;
    public static final int SMS_AUTHCODE_TYPE_REBIND_PHONE = 1006;
    public static final int SMS_SUTHCODE_TYPE_FAST_LOGIN = 1007;

    @SerializedName("send_type")
    private final int sendType;
    @SerializedName("mobile")
    private final String mobile;
    @SerializedName("msg_type")
    private final int msgType;

    private SendSMSValidCodeRequest(Builder builder)
    {
        sendType = builder.sendType;
        mobile = builder.mobile;
        msgType = builder.msgType;
    }

    public String getMobile()
    {
        return mobile;
    }

    public int getMsgType()
    {
        return msgType;
    }

    public int getSendType()
    {
        return sendType;
    }


    @Override
    public String toString() {
        return "SendSMSValidCodeRequest{" +
                "sendType=" + sendType +
                ", mobile='" + mobile + '\'' +
                ", msgType=" + msgType +
                '}';
    }

    public static class Builder implements BasicBuilder<SendSMSValidCodeRequest>
    {
        /**
         * Nothing checks that sendType is one of the codes above; any int is passed through.
         */
        private int sendType;
        private String mobile;
        private int msgType = MSG_TYPE_SMS;

        public Builder(int sendType) {
            this.sendType = sendType;
        }

        @Override
        public SendSMSValidCodeRequest build()
        {
            return new SendSMSValidCodeRequest(this);
        }

        /**
         * Optional in the builder. If it is left unset, mobile stays null and Gson leaves it out
         * of the JSON by default.
         */
        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder setMsgType(int msgType) {
            this.msgType = msgType;
            return this;
        }
    }
}
