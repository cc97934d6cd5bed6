/*
 * Handles the Tencent SDK IUiListener result for a share to the QQ Zone channel. Each callback
 * shows a toast, then reports success or failure to the ShareManager's share listener, if one is
 * set, using the current share info's id.
 */
package com.quavivik.share;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import common.MessageUtils;
import common.ShareChannel;
import common.ShareManager;

public class QZoneShareListener implements IUiListener {

    private Context appContext;

    public QZoneShareListener(Context context) {
        // The constructor stores the application context rather than the caller's context.
        appContext = context.getApplicationContext();
    }

    @Override
    public void onComplete(Object response) {
        MessageUtils.showToast(appContext, R.string.msg_share_success);
        // The share info is fetched at callback time and must be non-null whenever a share
        // listener is registered.
        if (ShareManager.getInstance(appContext).getShareListener() != null) {
            ShareManager.getInstance(appContext).getShareListener().onShareSuccess(
                    ShareManager.getInstance(appContext).getShareInfo().getId(), ShareChannel.CHANNEL_QQ_ZONE);
        }
    }

    @Override
    public void onError(UiError error) {
        MessageUtils.showToast(appContext, R.string.msg_share_fail);
        if (ShareManager.getInstance(appContext).getShareListener() != null) {
            ShareManager.getInstance(appContext).getShareListener().onShareFail(
                    ShareManager.getInstance(appContext).getShareInfo().getId(), ShareChannel.CHANNEL_QQ_ZONE);
        }
    }

    @Override
    public void onCancel() {
        MessageUtils.showToast(appContext, R.string.msg_share_cancel);
        // Cancelling counts as a failure for the share listener, as it does for QQ friend shares.
        if (ShareManager.getInstance(appContext).getShareListener() != null) {
            ShareManager.getInstance(appContext).getShareListener().onShareFail(
                    ShareManager.getInstance(appContext).getShareInfo().getId(), ShareChannel.CHANNEL_QQ_ZONE);
        }
    }

}
