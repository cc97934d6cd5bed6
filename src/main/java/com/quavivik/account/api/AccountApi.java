/*
 * Builds the account service calls. Each public method turns a request object into a parameter
 * map, either by copying fields one by one or by taking the request's own toMapping(). It then
 * hands the path, the response class, the callback and that map to an inherited post, get, put or
 * delete helper, so results reach the caller only through the callback. getBaseUrl picks the host
 * from the AppConfig environment and the volatile useCdn flag, which setUseCdn can change at any
 * time. Objects are reached only through static getters backed by a lazily loaded holder class,
 * which also creates the companion CaptchaApi and AvatarUploader objects.
 */
package com.quavivik.account.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quavivik.account.api.model.base.SingleAccessTokenRequest;
import com.quavivik.account.api.model.req.AccessTokenConvertRequest;
import com.quavivik.account.api.model.req.AccessTokenTransferRequest;
import com.quavivik.account.api.model.req.AuthorizeRequest;
import com.quavivik.account.api.model.req.BindMobilePhoneRequest;
import com.quavivik.account.api.model.req.BindThirdPartRequest;
import com.quavivik.account.api.model.req.ChangePasswordRequest;
import com.quavivik.account.api.model.req.CreateAnonymousUserRequest;
import com.quavivik.account.api.model.req.ModifyAccountRequest;
import com.quavivik.account.api.model.req.RefreshTokenRequest;
import com.quavivik.account.api.model.req.RegisterAccountRequest;
import com.quavivik.account.api.model.req.ResetPasswordByEmailRequest;
import com.quavivik.account.api.model.req.ResetPasswordByMobileRequest;
import com.quavivik.account.api.model.req.ResetPasswordRequest;
import com.quavivik.account.api.model.req.SendResetPwdValidCodeRequest;
import com.quavivik.account.api.model.req.SendSMSValidCodeRequest;
import com.quavivik.account.api.model.req.SetPasswordRequest;
import com.quavivik.account.api.model.req.ThirdPartBindRequest;
import com.quavivik.account.api.model.req.ThirdPartLoginRequest;
import com.quavivik.account.api.model.req.ThirdPartUnBindRequest;
import com.quavivik.account.api.model.req.ThirdPartUserInfoRequest;
import com.quavivik.account.api.model.req.UpdateUserInfoRequest;
import com.quavivik.account.api.model.req.UserDeactivateRequest;
import com.quavivik.account.api.model.req.ValidEmailRequest;
import com.quavivik.account.api.model.req.ValidMobileRequest;
import com.quavivik.account.api.model.req.ValidUserNameRequest;
import com.quavivik.account.api.model.resp.AccessTokenConvertResponse;
import com.quavivik.account.api.model.resp.AccessTokenTransferResponse;
import com.quavivik.account.api.model.resp.AuthorizeResponse;
import com.quavivik.account.api.model.resp.BindMobilePhoneResponse;
import com.quavivik.account.api.model.resp.CanModifyUserNameResponse;
import com.quavivik.account.api.model.resp.ChangePasswordResponse;
import com.quavivik.account.api.model.resp.CreateAnonymousUserResponse;
import com.quavivik.account.api.model.resp.GetUserBasicInfoResponse;
import com.quavivik.account.api.model.resp.ModifyAccountResponse;
import com.quavivik.account.api.model.resp.RefreshTokenResponse;
import com.quavivik.account.api.model.resp.RegisterAccountResponse;
import com.quavivik.account.api.model.resp.ResetPasswordByEmailResponse;
import com.quavivik.account.api.model.resp.ResetPasswordByMobileResponse;
import com.quavivik.account.api.model.resp.ResetPasswordResponse;
import com.quavivik.account.api.model.resp.SendResetPwdValidCodeResponse;
import com.quavivik.account.api.model.resp.SendSMSValidCodeResponse;
import com.quavivik.account.api.model.resp.SetPasswordResponse;
import com.quavivik.account.api.model.resp.ThirdPartBindResponse;
import com.quavivik.account.api.model.resp.ThirdPartLoginResponse;
import com.quavivik.account.api.model.resp.ThirdPartUnBindResponse;
import com.quavivik.account.api.model.resp.ThirdPartUserInfoResponse;
import com.quavivik.account.api.model.resp.UnBindMobilePhoneResponse;
import com.quavivik.account.api.model.resp.UpdateUserInfoResponse;
import com.quavivik.account.api.model.resp.UserDeactivateResponse;
import com.quavivik.account.api.model.resp.ValidEmailResponse;
import com.quavivik.account.api.model.resp.ValidMobileResponse;
import com.quavivik.account.api.model.resp.ValidUserNameResponse;
import com.quavivik.account.utils.AccountValidator;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public final class AccountApi extends BaseApiRequest {
    /**
     * Marked volatile so that a value written by setUseCdn on one thread is seen by getBaseUrl on
     * another. It starts as false, which selects the non-CDN hosts.
     */
    private volatile boolean useCdn;

    /**
     * The class is final and the constructor is private, so the object built in InstanceHolder is
     * the only AccountApi there is.
     */
    private AccountApi() {

    }

    /**
     * Returns the shared CaptchaApi. Touching any field of the holder initialises the whole
     * holder, so this call also creates the AccountApi and AvatarUploader objects.
     */
    public static CaptchaApi getSecondaryApi() {
        return InstanceHolder.captchaApi;
    }

    public void sendSmsValidCode(@NonNull Context context, @NonNull SendSMSValidCodeRequest request,
            ResponseCallback<SendSMSValidCodeResponse> responseCallback) {
        // The capacity of 4 is only a sizing hint. send_type, mobile and msg_type are put without
        // any emptiness check, so a null getter result goes into the map as a null value.
        Map<String, Object> kv = new HashMap<>(4);
        kv.put("send_type", request.getSendType());
        kv.put("mobile", request.getMobile());
        kv.put("msg_type", request.getMsgType());
        post(context, "/sms", SendSMSValidCodeResponse.class, responseCallback, kv);
    }

    /**
     * Uses the same holder as getSecondaryApi and getInstance. The first call to any of the three
     * getters builds all three objects at once.
     */
    public static AvatarUploader getTertiaryApi() {
        return InstanceHolder.avatarUploader;
    }

    /**
     * 获取AccountApi实例对象
     */
    public static AccountApi getInstance() {
        // The holder defers creation until first use. JVM class initialisation runs exactly once
        // under a lock, so concurrent first callers get the same object without explicit
        // synchronisation.
        return InstanceHolder.instance;
    }

    @Override
    public String getBaseUrl() {
        // The environment and useCdn are read again on every call, so a changed environment or a
        // later setUseCdn affects the next URL returned. getEnvironment must not return null,
        // because switching on a null enum throws NullPointerException.
        HJEnvironment hjEnvironment = AppConfig.getInstance().getEnvironment();
        // Release and beta each have their own pair of hosts, and every other environment value
        // falls to the default pair. Within each pair, useCdn picks the CDN host or the direct
        // one, and all of them end in the same /v1.1 path. For example, ENV_BETA with useCdn true
        // returns the beta CDN URL.
        switch (hjEnvironment) {
            case ENV_RELEASE:
                return useCdn ? "https://pass-cdn.hjapi.com/v1.1" : "https://pass.hjapi.com/v1.1";
            case ENV_BETA:
                return useCdn ? "http://yzpass-cdn.hjapi.com/v1.1"
                              : "http://yzpass.hjapi.com/v1.1";
            default:
                return useCdn ? "http://qapass-cdn.hjapi.com/v1.1"
                              : "http://qapass.hjapi.com/v1.1";
        }
    }

    /**
     * 设置是否使用CDN地址
     *
     * @param useCdn 是否使用CDN链接，默认false
     */
    public void setUseCdn(final boolean useCdn) {
        // Changes no other state; the next getBaseUrl call returns the matching CDN or direct
        // host.
        this.useCdn = useCdn;
    }

    /**
     * 快速设置密码
     */
    public final void quickSetPassword(@NonNull Context context, @NonNull SetPasswordRequest request,
            ResponseCallback<SetPasswordResponse> callback) {
        // Sends the result of toMapping() unchanged, so SetPasswordRequest decides the key names
        // rather than this method.
        post(context, "/password/quick/set", SetPasswordResponse.class, callback,
                request.toMapping());
    }

    /**
     * 第三方登录
     */
    public void thirdPartyLogin(@NonNull Context context, @NonNull ThirdPartLoginRequest request,
            ResponseCallback<ThirdPartLoginResponse> responseCallback) {
        // open_id, access_token, auth_type and third_party are always put. refresh_token, source,
        // third_party_app_id and user_name are added only when TextUtils.isEmpty is false, so a
        // null or empty value leaves its key out entirely instead of sending it blank.
        Map<String, Object> kv = new HashMap<>(8);
        kv.put("open_id", request.getOpenId());
        kv.put("access_token", request.getAccessToken());
        kv.put("auth_type", request.getAuthType());
        kv.put("third_party", request.getThirdParty());
        if (!TextUtils.isEmpty(request.getRefreshToken())) {
            kv.put("refresh_token", request.getRefreshToken());
        }
        if (!TextUtils.isEmpty(request.getSource())) {
            kv.put("source", request.getSource());
        }
        if (!TextUtils.isEmpty(request.getThirdPartyAppId())) {
            kv.put("third_party_app_id", request.getThirdPartyAppId());
        }
        if (!TextUtils.isEmpty(request.getUsername())) {
            kv.put("user_name", request.getUsername());
        }
        // expire_in and is_register are put on every call whatever their value, unlike the guarded
        // string fields above.
        kv.put("expire_in", request.getExpireIn());
        kv.put("is_register", request.getIsRegister());
        post(context, "/thirdparty/login", ThirdPartLoginResponse.class, responseCallback, kv);
    }

    /**
     * 用户解绑第三方
     */
    public void thirdPartyUnbind(@NonNull Context context, @NonNull ThirdPartUnBindRequest request,
            ResponseCallback<ThirdPartUnBindResponse> responseCallback) {
        // The binding to remove is named by access_token plus third_party. The call goes through
        // delete on the same /thirdparty path that getThirdPartyUserInfo reads with get.
        Map<String, Object> kv = new HashMap<>(2);
        kv.put("access_token", request.getAccessToken());
        kv.put("third_party", request.getThirdPart());
        delete(context, "/thirdparty", ThirdPartUnBindResponse.class, responseCallback, kv);
    }

    /**
     * 绑定当前用户的第三方帐号
     */
    public void thirdPartyBind(@NonNull Context context, @NonNull ThirdPartBindRequest request,
            ResponseCallback<ThirdPartBindResponse> responseCallback) {
        // All six fields are put without emptiness checks, so any null getter result goes into the
        // map as a null value.
        Map<String, Object> kv = new HashMap<>(8);
        kv.put("access_token", request.getAccessToken());
        kv.put("open_id", request.getOpenId());
        kv.put("password", request.getPassword());
        kv.put("third_party", request.getThirdPart());
        kv.put("user_name", request.getUsername());
        kv.put("third_party_app_id", request.getThirdPartAppId());
        post(context, "/thirdparty/bind", ThirdPartBindResponse.class, responseCallback, kv);
    }

    /**
     * 获取第三方用户信息
     */
    public void getThirdPartyUserInfo(@NonNull Context context, @NonNull ThirdPartUserInfoRequest request,
            ResponseCallback<ThirdPartUserInfoResponse> callback) {
        // Only access_token is needed to read the linked third-party details.
        Map<String, Object> kv = new HashMap<>(2);
        kv.put("access_token", request.getAccessToken());
        get(context, "/thirdparty", ThirdPartUserInfoResponse.class, callback, kv);
    }

    /**
     * 解绑手机号
     */
    public void unbindMobilePhone(@NonNull Context context, @NonNull SingleAccessTokenRequest request,
            ResponseCallback<UnBindMobilePhoneResponse> callback) {
        // Uses the same /mobile path as bindMobilePhone, but goes through delete and sends only
        // the token mapping from SingleAccessTokenRequest.
        delete(context, "/mobile", UnBindMobilePhoneResponse.class, callback, request.toMapping());
    }

    /**
     * 更新用户信息
     */
    public final void updateUserInfo(@NonNull Context context, @NonNull UpdateUserInfoRequest request,
            ResponseCallback<UpdateUserInfoResponse> callback) {
        // Writes with put to the same /user/basic_info/auditing path that getUserBasicInfo reads
        // with get, using the request's own mapping.
        put(context, "/user/basic_info/auditing", UpdateUserInfoResponse.class, callback, request.toMapping());
    }

    /**
     * 注销用户帐号
     */
    public void deactivateUser(@NonNull Context context, @NonNull UserDeactivateRequest request,
            ResponseCallback<UserDeactivateResponse> callback) {
        // agreement_version is sent along with the token, and neither is checked before being put.
        Map<String, Object> kv = new HashMap<>(2);
        kv.put("access_token", request.getAccessToken());
        kv.put("agreement_version", request.getAgreementVersion());
        delete(context, "/user/deactivate", UserDeactivateResponse.class, callback, kv);
    }

    /**
     * 校验用户邮箱
     */
    public void validateEmail(@NonNull Context context, @NonNull ValidEmailRequest request,
            ResponseCallback<ValidEmailResponse> callback) {
        // The token is optional here: a null or empty access token drops the key, so the check can
        // be made with or without a token.
        Map<String, Object> kv = new HashMap<>(4);
        kv.put("email", request.getEmail());
        if (!TextUtils.isEmpty(request.getAccessToken())) {
            kv.put("access_token", request.getAccessToken());
        }
        post(context, "/account/email/validation", ValidEmailResponse.class, callback, kv);
    }

    /**
     * 校验用户手机号
     */
    public final void validateMobile(@NonNull Context context, @NonNull ValidMobileRequest request,
            ResponseCallback<ValidMobileResponse> callback) {
        // Follows the same optional-token pattern as validateEmail, keyed by mobile.
        Map<String, Object> kv = new HashMap<>(4);
        kv.put("mobile", request.getMobile());
        if (!TextUtils.isEmpty(request.getAccessToken())) {
            kv.put("access_token", request.getAccessToken());
        }
        post(context, "/account/mobile/validation", ValidMobileResponse.class, callback, kv);
    }

    /**
     * 验证用户名是否重复
     */
    public final void validateUserName(@NonNull Context context, @NonNull ValidUserNameRequest request,
            ResponseCallback<ValidUserNameResponse> callback) {
        // Follows the same optional-token pattern, keyed by user_name.
        Map<String, Object> kv = new HashMap<>(4);
        kv.put("user_name", request.getUsername());
        if (!TextUtils.isEmpty(request.getAccessToken())) {
            kv.put("access_token", request.getAccessToken());
        }
        post(context, "/account/username/validation", ValidUserNameResponse.class, callback, kv);
    }

    /**
     * access_token互转
     */
    public void convertAccessToken(@NonNull Context context, @NonNull AccessTokenConvertRequest request,
            ResponseCallback<AccessTokenConvertResponse> callback) {
        // Takes a single cookie value and no access token.
        Map<String, Object> kv = new HashMap<>(2);
        kv.put("club_auth_cookie", request.getClubAuthCookie());
        post(context, "/access_token/convert/", AccessTokenConvertResponse.class, callback, kv);
    }

    /**
     * access_token转换
     */
    public void transferAccessToken(@NonNull Context context, @NonNull AccessTokenTransferRequest request,
            ResponseCallback<AccessTokenTransferResponse> callback) {
        // validHour is the only camel-case key in this class. Keys are sent exactly as spelled
        // here, so this one must match the server's spelling.
        Map<String, Object> kv = new HashMap<>(2);
        kv.put("access_token", request.getAccessToken());
        kv.put("validHour", request.getValidHour());
        get(context, "/access_token/transfer/", AccessTokenTransferResponse.class, callback, kv);
    }

    /**
     * 第三方授权服务
     */
    public void authorize(@NonNull Context context, @NonNull AuthorizeRequest request,
            ResponseCallback<AuthorizeResponse> callback) {
        // Passes AuthorizeRequest.toMapping() straight through to post.
        post(context, "/authorize", AuthorizeResponse.class, callback, request.toMapping());
    }

    public void bindMobilePhone(@NonNull Context context, @NonNull BindMobilePhoneRequest request,
            ResponseCallback<BindMobilePhoneResponse> callback) {
        // Posts the token, the mobile number and sms_code to /mobile, the path that
        // unbindMobilePhone deletes on.
        Map<String, Object> kv = new HashMap<>(4);
        kv.put("access_token", request.getAccessToken());
        kv.put("mobile", request.getMobile());
        kv.put("sms_code", request.getSmsCode());
        post(context, "/mobile", BindMobilePhoneResponse.class, callback, kv);
    }

    /**
     * The callback is typed to String rather than a response model. The call shares
     * /thirdparty/bind with thirdPartyBind but uses put, and it takes the current user's token
     * plus the third party's own token instead of a user name and password.
     */
    public void bindThirdPart(@NonNull Context context, @NonNull BindThirdPartRequest request,
            ResponseCallback<String> callback) {
        Map<String, Object> kv = new HashMap<>(8);
        kv.put("access_token", request.getAccessToken());
        kv.put("third_party", request.getThirdParty());
        kv.put("open_id", request.getOpenId());
        kv.put("third_party_access_token", request.getThirdPartyAccessToken());
        // third_party_app_id is the one optional key here and is omitted when it is null or empty.
        if (!TextUtils.isEmpty(request.getThirdPartyAppId())) {
            kv.put("third_party_app_id", request.getThirdPartyAppId());
        }
        put(context, "/thirdparty/bind", String.class, callback, kv);
    }

    public void canModifyUserName(@NonNull Context context, @NonNull SingleAccessTokenRequest request,
            ResponseCallback<CanModifyUserNameResponse> callback) {
        // Posts only the token mapping and receives a CanModifyUserNameResponse.
        post(context, "/account/canmodifyusername", CanModifyUserNameResponse.class, callback,
                request.toMapping());
    }

    public void changePassword(@NonNull Context context, @NonNull ChangePasswordRequest request,
            ResponseCallback<ChangePasswordResponse> callback) {
        Map<String, Object> kv = new HashMap<>(4);
        kv.put("access_token", request.getAccessToken());
        // Both passwords pass through AccountValidator.encode before being put, so the map holds
        // the encoded strings rather than the ones supplied. The token is sent as given.
        kv.put("old_password", AccountValidator.encode(request.getOldPassword()));
        kv.put("new_password", AccountValidator.encode(request.getNewPassword()));
        post(context, "/account/changepassword", ChangePasswordResponse.class, callback, kv);
    }

    /**
     * 创建匿名用户
     */
    public void createAnonymousUser(@NonNull Context context, @NonNull CreateAnonymousUserRequest request,
            ResponseCallback<CreateAnonymousUserResponse> callback) {
        Map<String, Object> kv = new HashMap<>(2);
        // Needs no token, only source. The path is capitalised as /Anonymous and sent exactly as
        // written.
        kv.put("source", request.getSource());
        post(context, "/Anonymous", CreateAnonymousUserResponse.class, callback, kv);
    }

    /**
     * 获取用户信息
     */
    public final void getUserBasicInfo(@NonNull Context context, @NonNull SingleAccessTokenRequest request,
            ResponseCallback<GetUserBasicInfoResponse> callback) {
        get(context, "/user/basic_info/auditing", GetUserBasicInfoResponse.class, callback, request.toMapping());
    }

    public final void modifyAccount(@NonNull Context context, @NonNull ModifyAccountRequest request,
            ResponseCallback<ModifyAccountResponse> callback) {
        // Builds the map for an account update from the token and whichever identity fields are
        // set.
        Map<String, Object> kv = new HashMap<>(4);
        kv.put("access_token", request.getAccessToken());

        // user_name and email are each optional and left out when null or empty, so one can change
        // without the other. For example, a request with only an email produces the keys
        // access_token, email and auditing.
        if (!TextUtils.isEmpty(request.getUsername())) {
            kv.put("user_name", request.getUsername());
        }
        if (!TextUtils.isEmpty(request.getEmail())) {
            kv.put("email", request.getEmail());
        }
        // auditing is set to true on every call; the caller cannot choose it.
        kv.put("auditing", true);
        put(context, "/account/", ModifyAccountResponse.class, callback, kv);
    }

    /**
     * Sends RefreshTokenRequest.toMapping() through the get helper.
     */
    public void refreshToken(@NonNull Context context, @NonNull RefreshTokenRequest request,
            ResponseCallback<RefreshTokenResponse> callback) {
        get(context, "/refresh_token", RefreshTokenResponse.class, callback, request.toMapping());
    }

    public void registerAccount(@NonNull Context context, @NonNull RegisterAccountRequest request,
            ResponseCallback<RegisterAccountResponse> callback) {
        Map<String, Object> kv = new HashMap<>(8);
        // user_name is the only field read from the request.
        kv.put("user_name", request.getUsername());
        post(context, "/account", RegisterAccountResponse.class, callback, kv);
    }

    public void resetPassword(@NonNull Context context, @NonNull ResetPasswordRequest request,
            ResponseCallback<ResetPasswordResponse> callback) {
        Map<String, Object> kv = new HashMap<>(2);
        // Posts the account identifier alone.
        kv.put("account", request.getAccount());
        post(context, "/account/resetpassword", ResetPasswordResponse.class, callback, kv);
    }

    public void resetPasswordByEmail(@NonNull Context context, @NonNull ResetPasswordByEmailRequest request,
            ResponseCallback<ResetPasswordByEmailResponse> callback) {
        Map<String, Object> kv = new HashMap<>(2);
        // Sends only valid_token; no password is part of this call.
        kv.put("valid_token", request.getValidToken());
        post(context, "/account/resetpassword/email", ResetPasswordByEmailResponse.class, callback, kv);
    }

    public void resetPasswordByMobile(@NonNull Context context, @NonNull ResetPasswordByMobileRequest request,
            ResponseCallback<ResetPasswordByMobileResponse> callback) {
        Map<String, Object> kv = new HashMap<>(4);
        kv.put("valid_token", request.getValidToken());
        kv.put("sms_code", request.getSmsCode());
        // The new password is encoded with AccountValidator.encode, as in changePassword, and sent
        // together with valid_token and sms_code.
        kv.put("password", AccountValidator.encode(request.getPassword()));
        post(context, "/account/resetpassword/mobile", ResetPasswordByMobileResponse.class, callback, kv);
    }

    public void sendResetPwdValidCode(@NonNull Context context, @NonNull SendResetPwdValidCodeRequest request,
            ResponseCallback<SendResetPwdValidCodeResponse> callback) {
        Map<String, Object> kv = new HashMap<>(2);
        // Keyed by valid_token, whereas sendSmsValidCode takes the mobile number directly.
        kv.put("valid_token", request.getValidToken());
        post(context, "/sms/resetpassword", SendResetPwdValidCodeResponse.class, callback, kv);
    }

    /**
     * Its fields are initialised when the class is first referenced, which only the three static
     * getters do, so loading AccountApi alone builds nothing.
     */
    private static class InstanceHolder {
        private static final AccountApi instance = new AccountApi();
        private static final CaptchaApi captchaApi = new CaptchaApi();
        private static final AvatarUploader avatarUploader = new AvatarUploader();
    }
}
