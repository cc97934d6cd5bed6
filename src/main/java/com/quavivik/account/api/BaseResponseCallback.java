/*
 * Adapts ResponseCallback for account responses by treating a body status other than 0 as a
 * failure, even when the transport reported success. Every failure goes through one final onFail,
 * which shows a toast and dismisses the shared loading dialog. Subclasses provide doSuccess and
 * may override doFailed to suppress the generic message for statuses that onFail does not handle
 * itself.
 */
package com.quavivik.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.R;
import com.quavivik.account.api.model.base.BasicResponce;
import com.quavivik.account.view.LoadingDialogHelper;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.util.Map;

public abstract class BaseResponseCallback<T extends BasicResponce>
        extends ResponseCallback<T> {

    public abstract void doSuccess(T t);

    /**
     * Called only for body statuses outside the six handled in onFail, and only once the network
     * check and the HTTP 400 check have passed. Returning true shows the server message; returning
     * false skips every toast, though the dialog is still dismissed.
     */
    public boolean doFailed(int i, T t) {
        return true;
    }

    @Override
    public final void onSuccess(int statusCode, T basicResponce, Map<String, String> headers, boolean picFromCache, long originalContentLength, String dataType) {
        Logger.log("onSuccess : " + basicResponce.getClass().getName() + " " + basicResponce.toString());
        // A transport success that carries a nonzero body status is routed into onFail with the
        // same arguments, so doSuccess only ever sees status 0.
        if (basicResponce.getStatus() != 0) {
            onFail(statusCode, basicResponce, headers, picFromCache, originalContentLength, dataType);
        } else {
            doSuccess(basicResponce);
        }
    }

    @Override
    public final void onFail(int statusCode, T basicResponce, Map<String, String> headers, boolean picFromCache, long originalContentLength, String dataType) {
        Logger.log("onFail : " + basicResponce.getClass().getName() + " " + basicResponce.toString());
        Context context = AppConfig.getInstance().getContext();
        // Checked first, so with no network the no-network toast wins over any status code the
        // response carries.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(context, R.string.account_code_no_network);
            LoadingDialogHelper.getInstance().dismissDialogSafely();
            return;
        }
        if (statusCode == 400) {
            ToastUtils.show(context, R.string.account_code_token_error);
            LoadingDialogHelper.getInstance().dismissDialogSafely();
            return;
        }
        int status = basicResponce.getStatus();
        if (status == -8194) {
            ToastUtils.show(context, R.string.account_code_exceed_quota);
        } else if (status == -8193) {
            ToastUtils.show(context, R.string.account_code_access_deny);
        } else if (status == 50000) {
            ToastUtils.show(context, R.string.account_code_invalid_access_token);
        } else if (status == -1) {
            ToastUtils.show(context, R.string.account_code_unknown_error);
        } else if (status == -8197) {
            ToastUtils.show(context, R.string.account_code_no_active);
        } else if (status == -8196) {
            ToastUtils.show(context, R.string.account_code_anonymous_user_disallowed);
        } else {
            if (doFailed(statusCode, basicResponce)) {
                String message = basicResponce.getMessage();
                // When the server message is null or empty, the no-network string is shown as the
                // fallback.
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.show(context, R.string.account_code_no_network);
                    LoadingDialogHelper.getInstance().dismissDialogSafely();
                    return;
                }
                ToastUtils.showText(context, message);
            } else {
                LoadingDialogHelper.getInstance().dismissDialogSafely();
                return;
            }
        }
        // Reached after any of the six specific toasts or a shown server message, so every path
        // out of onFail dismisses the dialog.
        LoadingDialogHelper.getInstance().dismissDialogSafely();
    }
}
