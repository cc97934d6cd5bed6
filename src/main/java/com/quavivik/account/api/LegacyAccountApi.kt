/*
 * Sends account requests and captcha requests through the shared HTTP facades. Each public account
 * call sends its first request to the host from getActiveHost and wraps the caller's callback; the
 * wrapper's lambda repeats the same request against the environment host and reports straight to
 * the original callback. getActiveHost reads the mutable legacyHostMode flag on every call; while
 * it is false, both hosts are AccountApi's base URL. Captcha calls pick their URL from the
 * configured environment, with ENV_ALPHA selecting the QA addresses. Most request builders pass
 * through AccountRequestWrapper before sending.
 */
package com.quavivik.account.api

import com.quavivik.account.AccountConfig
import com.quavivik.account.AccountManager
import com.quavivik.account.api.model.APICallbackWithRequest
import com.quavivik.account.api.model.FinanceStatusResult
import com.quavivik.account.api.model.MaskCode
import com.quavivik.account.api.model.SecurityResult
import com.quavivik.account.api.model.UserInfoResult
import com.quavivik.common.util.Logger
import com.quavivik.framework.app.AppConfig
import com.quavivik.framework.env.HJEnvironment
import com.quavivik.interfaces.http.ApiFormRequest
import com.quavivik.interfaces.http.ApiGetRequest
import com.quavivik.interfaces.http.ApiPostRequest
import com.quavivik.interfaces.http.BaseRequest
import com.quavivik.interfaces.http.HttpRequestDelegate
import com.quavivik.interfaces.http.RequestCallback2
import com.quavivik.interfaces.http.hjrequest.HjRequestFacade
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.restvolley.webapi.request.GetRequest
import com.quavivik.interfaces.http.hjrequest.RequestCallback

@Deprecated(
    "废弃使用，由AccountSDKAPI替换，ImageCodeAPI和ImageAvatarAPI组合补充"
)
class LegacyAccountApi {

    companion object {

        @Deprecated("", ReplaceWith(""), DeprecationLevel.WARNING)
        private const val unusedStringB = ""
        @Deprecated("", ReplaceWith(""), DeprecationLevel.WARNING)
        private const val unusedStringC = ""
        @Deprecated("", ReplaceWith(""), DeprecationLevel.WARNING)
        private const val unusedStringD = ""
        @Deprecated("", ReplaceWith(""), DeprecationLevel.WARNING)
        private const val unusedStringE = ""
        @Deprecated("", ReplaceWith(""), DeprecationLevel.WARNING)
        private const val unusedStringF = ""
        @Deprecated("", ReplaceWith(""), DeprecationLevel.WARNING)
        private const val unusedStringG = ""

        @Deprecated("已废弃，被ImageCodeAPI替换", ReplaceWith(""))
        private const val qaApiBaseUrl = "https://qa-captcha.example/api_v2"
        @Deprecated("已废弃，被ImageCodeAPI替换", ReplaceWith(""))
        private const val apiBaseUrl = "https://captcha.example/api_v2"
        @Deprecated("已废弃，被ImageCodeAPI替换", ReplaceWith(""))
        private const val apiBaseUrlFallback = "https://captcha.example/api_v2"
        @Deprecated("已废弃，被ImageCodeAPI替换", ReplaceWith(""))
        private const val qaVerifyUrl = "https://qa-captcha.example/verify.php"
        @Deprecated("已废弃，被ImageCodeAPI替换", ReplaceWith(""))
        private const val verifyUrl = "https://captcha.example/verify.php"
        @Deprecated("已废弃，被ImageCodeAPI替换", ReplaceWith(""))
        private const val verifyUrlFallback = "https://captcha.example/verify.php"
        private const val jsonContentType = "application/json"

        // When set, requests go to the alternate hosts.
        @Deprecated(
            "已废弃，被ImageAvatarAPI替换",
            ReplaceWith(""),
            DeprecationLevel.WARNING
        )
        /**
         * Shared mutable state read by getActiveHost on each request, so a change affects only
         * requests started afterward; it changes each call's first request but not the second one
         * built in its lambda, which always targets the environment host.
         */
        @JvmField
        var legacyHostMode = false

        // ======== Public API ========

        @Deprecated(
            "该方法已被废除",
            ReplaceWith(""),
            DeprecationLevel.ERROR
        )
        @JvmStatic
        fun getFinanceStatus(token: String?, callback: RequestCallback<FinanceStatusResult>) {
            // The first request goes to the active host; the lambda given to CallbackDelegate
            // re-sends the same token to the environment host with the caller's own callback, so
            // that second request is not wrapped again. When the lambda runs is decided inside
            // CallbackDelegate.
            requestFinanceStatus(getActiveHost(), token, CallbackDelegate(callback) {
                requestFinanceStatus(getEnvironmentHost(), token, callback)
            })
        }

        @Deprecated(
            "该方法已被废除",
            ReplaceWith(""),
            DeprecationLevel.ERROR
        )
        @JvmStatic
        fun getUserInfo(callback: RequestCallback<UserInfoResult>) {
            // Same two-host pattern as getFinanceStatus, with no token argument.
            requestAnonymousUser(getActiveHost(), CallbackDelegate(callback) {
                requestAnonymousUser(getEnvironmentHost(), callback)
            })
        }

        @Deprecated(
            "该方法已被废除",
            ReplaceWith(""),
            DeprecationLevel.ERROR
        )
        @JvmStatic
        fun convertAccessToken(token: String?, callback: APICallbackWithRequest<UserInfoResult>) {
            // Here the environment-host request is set up first as ConditionalCallback's lambda,
            // and the wrapper goes to the active-host request; each attempt passes an
            // APICallbackWithRequest, on which requestTokenConvert stores its request.
            val primary = ConditionalCallback(callback) {
                requestTokenConvert(getEnvironmentHost(), token, callback)
            }
            requestTokenConvert(getActiveHost(), token, primary)
        }

        @Deprecated(
            "该方法已被废除",
            ReplaceWith(""),
            DeprecationLevel.ERROR
        )
        @JvmStatic
        fun getSecurity(callback: RequestCallback<SecurityResult>) {
            // Same two-host pattern; the token is read inside getSecurityInfo rather than passed
            // in.
            getSecurityInfo(getActiveHost(), CallbackDelegate(callback) {
                getSecurityInfo(getEnvironmentHost(), callback)
            })
        }

        @Deprecated(
            "该方法已被替换",
            ReplaceWith(""),
            DeprecationLevel.ERROR
        )
        @JvmStatic
        fun bindThirdParty(
            thirdParty: Int,
            openId: String?,
            thirdPartyAccessToken: String?,
            accessToken: String?,
            callback: RequestCallback<BaseAccountModel>,
        ) {
            // Same two-host pattern, with all four binding values passed unchanged to both
            // requests.
            requestThirdPartyBind(
                getActiveHost(),
                thirdParty,
                openId,
                thirdPartyAccessToken,
                accessToken,
                CallbackDelegate(callback) {
                    requestThirdPartyBind(
                        getEnvironmentHost(),
                        thirdParty,
                        openId,
                        thirdPartyAccessToken,
                        accessToken,
                        callback
                    )
                })
        }

        @Deprecated(
            "该方法已被废除",
            ReplaceWith("")
        )
        private fun requestFinanceStatus(
            host: String?,
            token: String?,
            callback: RequestCallback<FinanceStatusResult>,
        ) {
            // The token goes as the access_token parameter; only the wrapper's wrappedRequest is
            // sent, and the response is parsed into FinanceStatusResult.
            HjRequestFacade.sendRequest(AccountRequestWrapper(
                ApiPostRequest(host, "/user/finace/status")
                    .addParam("access_token", token)
            ).wrappedRequest, FinanceStatusResult::class.java, callback)
        }

        @Deprecated(
            "该方法已被废除",
            ReplaceWith("")
        )
        private fun requestAnonymousUser(host: String?, callback: RequestCallback<UserInfoResult>) {
            // The source value is read from AccountConfig's tag at each call.
            HjRequestFacade.sendRequest(AccountRequestWrapper(
                ApiGetRequest(host, "/Anonymous")
                    .addParam("source", AccountConfig.getInstance().tag)
            ).wrappedRequest, UserInfoResult::class.java, callback)
        }

        @Deprecated(
            "该方法已被废除",
            ReplaceWith("")
        )
        private fun requestTokenConvert(
            host: String?,
            token: String?,
            callback: APICallbackWithRequest<UserInfoResult>,
        ) {
            // The cookie is sent twice: as a JSON body built by JsonEntityFactory and as a request
            // parameter through AccountRequestWrapper.addParams. The body is attached only when
            // the builder returns non-null, so empty serialized text or a failed byte conversion
            // leaves the request without a body.
            val entity = JsonEntityFactory.Builder()
                .addParam("club_auth_cookie", token)
                .build()
            val request: BaseRequest = ApiGetRequest(host, "/access_token/convert/")
            if (entity != null) request.setEntity(entity)
            val params = HashMap<String, Any?>()
            params["club_auth_cookie"] = token
            // Logs a masked line so the token value never reaches the log.
            Logger.d("CLUB_AUTH_COOKIE: ***")
            AccountRequestWrapper.addParams(request, params)
            // Stored on the callback before sending so the callback can reach this exact request;
            // here the request itself is sent, not a wrappedRequest.
            callback.setRequest(request)
            HjRequestFacade.sendRequest(request, UserInfoResult::class.java, callback)
        }

        @Deprecated(
            "该方法已被替换",
            ReplaceWith("")
        )
        private fun requestThirdPartyBind(
            host: String?,
            thirdParty: Int,
            openId: String?,
            thirdPartyAccessToken: String?,
            accessToken: String?,
            callback: RequestCallback<BaseAccountModel>,
        ) {
            // Form-encoded request; thirdParty goes as an Int parameter, and the string values are
            // handed to addParam as they are, null included.
            HjRequestFacade.sendRequest(AccountRequestWrapper(
                ApiFormRequest(host, "/thirdparty/bind")
                    .addParam("access_token", accessToken)
                    .addParam("third_party", thirdParty)
                    .addParam("open_id", openId)
                    .addParam("third_party_access_token", thirdPartyAccessToken)
            ).wrappedRequest, BaseAccountModel::class.java, callback)
        }

        @Deprecated(
            "该方法已被废除",
            ReplaceWith("")
        )
        /**
         * The url argument serves as the host for the /user/security path; the access token is
         * read from AccountManager when the call is made.
         */
        fun getSecurityInfo(url: String, callback: RequestCallback<SecurityResult>) {
            HjRequestFacade.sendRequest(AccountRequestWrapper(
                ApiPostRequest(url, "/user/security")
                    .addParam("access_token", AccountManager.getInstance().accessToken)
            ).wrappedRequest, SecurityResult::class.java, callback)
        }

        // ======== Host Resolution ========

        @Deprecated(
            "已废弃，被ImageCodeAPI替换",
            ReplaceWith("")
        )
        /**
         * ENV_ALPHA maps to qaApiBaseUrl; every other environment, ENV_BETA included, maps to
         * apiBaseUrl.
         */
        private fun getCaptchaBaseUrl(): String {
            val env = AccountConfig.getInstance().environment
            return when (env) {
                HJEnvironment.ENV_ALPHA -> qaApiBaseUrl
                else -> apiBaseUrl
            }
        }

        @Deprecated(
            "已废弃，被ImageCodeAPI替换",
            ReplaceWith("")
        )
        /**
         * Same environment rule as getCaptchaBaseUrl, choosing between the two verify URLs.
         */
        private fun getVerifyUrl(): String {
            val env = AccountConfig.getInstance().environment
            return when (env) {
                HJEnvironment.ENV_ALPHA -> qaVerifyUrl
                else -> verifyUrl
            }
        }

        // The legacy calls go to the account host of the environment, the one AccountApi uses.
        private fun getEnvironmentHost(): String {
            return AccountApi.getInstance().baseUrl
        }

        private fun getActiveHost(): String {
            // With the flag off, the active and environment hosts are the same, so both of a
            // call's requests target one host.
            if (!legacyHostMode) {
                return getEnvironmentHost()
            }
            val env = AccountConfig.getInstance().environment
            return when (env) {
                HJEnvironment.ENV_ALPHA -> ""
                HJEnvironment.ENV_BETA -> ""
                else -> ""
            }
        }

        // ======== Captcha API ========

        @Deprecated(
            "已废弃，被ImageCodeAPI替换",
            ReplaceWith("")
        )
        @JvmStatic
        fun fetchMaskCode(callback: ResponseCallback<MaskCode>) {
            // Uses the application context from AppConfig and the restvolley GetRequest stack
            // instead of HjRequestFacade, asks for JSON with captcha version 2, and parses the
            // response into MaskCode.
            GetRequest(AppConfig.getInstance().context)
                .setUrl(getCaptchaBaseUrl())
                .addParam("format", "json")
                .addParam("captchaVersion", 2)
                .execute(MaskCode::class.java, callback)
        }

        @Deprecated(
            "已废弃，被ImageCodeAPI替换",
            ReplaceWith("")
        )
        @JvmStatic
        fun verifyCaptcha(code: String, token: String?, callback: RequestCallback2) {
            // Sent through HttpRequestDelegate with a RequestCallback2, so no result class is
            // passed here; the code and token are posted together with captchaVersion 2.
            HttpRequestDelegate.sendRequest(AccountRequestWrapper(
                ApiPostRequest(getVerifyUrl(), "")
                    .addParam("", "")
                    .addParam("code", code)
                    .addParam("token", token)
                    .addParam("captchaVersion", 2)
            ).wrappedRequest, callback)
        }
    }
}
