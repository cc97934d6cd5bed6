/*
 * Base callback for account API calls that ties a loading dialog to the request lifecycle and
 * turns failures into a toast. onRequestStart shows the dialog on the context given at
 * construction, onRequestFinish dismisses it, and onRequestFail chooses a message, shows it and
 * dismisses the dialog as well. Failure toasts use the context held by AccountConfig, not
 * mContext.
 */
package com.quavivik.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.AccountConfig;
import com.quavivik.account.R;
import com.quavivik.account.view.LoadingDialogHelper;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.common.util.ToastUtils;

import com.quavivik.interfaces.http.hjrequest.RequestCallback;

/**
 * 对接口调用的回调接口做了统一处理，它是一个抽象类，通常情况下我们都需要重写其中的部分方法
 */
@Deprecated
public abstract class AccountRequestCallback<Data extends BaseAccountModel> extends RequestCallback<Data> {

    protected Context mContext;

    public AccountRequestCallback(Context context) {
        mContext = context;
    }

    /**
     * Checks only the body code against INVALID_ACCESS_TOKEN; statusCode is ignored, and
     * modelObject must not be null.
     */
    protected boolean isAccessTokenInvalid(Data modelObject, int statusCode) {
        return modelObject.getCode() == AccountErrorCodes.INVALID_ACCESS_TOKEN;
    }

    /**
     * Picks the message in a fixed order: no network first, then HTTP 400 whatever the body code,
     * then the known codes, then the server's message if non-empty, else the no-network text
     * errorResId starts with. For example, a 200 response with code -8194 shows the exceed-quota
     * string. Returns false on every path.
     */
    @Override
    public boolean onRequestFail(Data modelObject, int statusCode) {
        Context context = AccountConfig.getInstance().getContext();
        // Read before the network check, so a null modelObject throws even when offline.
        int errorCode = modelObject.getCode();
        int errorResId = R.string.account_code_no_network;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showResToast(context, errorResId);
            LoadingDialogHelper.getInstance().dismissDialogSafely();
            return false;
        }
        if (statusCode == 400) {
            errorResId = R.string.account_code_token_error;
        } else if (errorCode == AccountErrorCodes.ACCESS_DENIED) {
            errorResId = R.string.account_code_access_deny;
        } else if (errorCode == AccountErrorCodes.ANONYMOUS_USER_DISALLOWED) {
            errorResId = R.string.account_code_anonymous_user_disallowed;
        } else if (errorCode == AccountErrorCodes.EXCEED_QUOTA) {
            errorResId = R.string.account_code_exceed_quota;
        } else if (errorCode == AccountErrorCodes.INVALID_ACCESS_TOKEN) {
            errorResId = R.string.account_code_invalid_access_token;
        } else if (errorCode == AccountErrorCodes.NO_ACTIVE) {
            errorResId = R.string.account_code_no_active;
        } else if (errorCode == AccountErrorCodes.UNKNOWN_ERROR) {
            errorResId = R.string.account_code_unknown_error;
        } else {
            String errorMsg = modelObject.getMessage();
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showTextToast(context, errorMsg);
                LoadingDialogHelper.getInstance().dismissDialogSafely();
                return false;
            }
        }
        ToastUtils.showResToast(context, errorResId);
        LoadingDialogHelper.getInstance().dismissDialogSafely();
        return false;
    }

    @Override
    public void onRequestFinish() {
        LoadingDialogHelper.getInstance().dismissDialogSafely();
    }

    @Override
    public void onRequestStart() {
        // Shown on mContext, the context passed to the constructor.
        LoadingDialogHelper.getInstance().showLoading(mContext);
    }

}
