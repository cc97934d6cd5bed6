/*
 * Holds the credentials for an authorization call: account, password, an optional SMS code and a
 * login type. The Builder takes account and password up front and lets the SMS code and login type
 * be added; build copies them into final fields. toMapping produces the request parameters,
 * passing the password through AccountValidator.encode and dropping an empty SMS code, while Gson
 * serialization of the object carries the password field as stored.
 */
package com.quavivik.account.api.model.req;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;
import com.quavivik.account.api.model.base.MappingSwapper;
import com.quavivik.account.utils.AccountValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * 鉴权接口请求参数
 */
public class AuthorizeRequest implements BasicRequest , MappingSwapper
{

    @SerializedName("account")
    private final String account;
    @SerializedName("password")
    private final String password;
    @SerializedName("sms_code")
    private final String smsCode;
    @SerializedName("login_type")
    private final int loginType;


    private AuthorizeRequest(Builder builder)
    {
        account = builder.account;
        password = builder.password;
        smsCode = builder.smsCode;
        loginType = builder.loginType;
    }

    public String getAccount()
    {
        return account;
    }

    public int getLoginType()
    {
        return loginType;
    }

    public String getPassword()
    {
        return password;
    }

    public String getSmsCode()
    {
        return smsCode;
    }

    @Override
    public Map<String, Object> toMapping()
    {
        Map<String,Object> mapping = new HashMap<>(4);

        mapping.put("account", getAccount());
        // The password goes in its AccountValidator.encode form, not as stored; account and login
        // type go in unchanged.
        mapping.put("password", AccountValidator.encode(getPassword()));

        // TextUtils.isEmpty is true for null or "", so a missing code leaves sms_code out of the
        // map entirely rather than sending an empty value.
        if( !TextUtils.isEmpty(getSmsCode()) )
        {
            mapping.put("sms_code",getSmsCode());
        }

        mapping.put("login_type", getLoginType());

        return mapping;
    }

    @Override
    public String toString()
    {
        // Prints the password in the same encoded form that toMapping sends.
        return "AuthorizeRequest{" +
                "account='" + account + '\'' +
                ", password='" + AccountValidator.encode(password) + '\'' +
                ", smsCode='" + smsCode + '\'' +
                ", loginType=" + loginType +
                '}';
    }

    public static class Builder implements BasicBuilder<AuthorizeRequest>
    {

        private String account;
        private String password;
        private String smsCode;
        /**
         * Login type 1000 is used unless setLoginType overrides it.
         */
        private int loginType = 1000;


        public Builder(String account, String password)
        {
            this.account = account;
            this.password = password;
        }

        @Override
        public AuthorizeRequest build()
        {
            return new AuthorizeRequest(this);
        }

        public Builder setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder setSmsCode(String smsCode) {
            this.smsCode = smsCode;
            return this;
        }
    }

}
