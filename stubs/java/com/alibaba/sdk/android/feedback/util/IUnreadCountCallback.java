// Stand-in for the Alibaba Cloud feedback SDK (com.aliyun.ams:alicloud-android-feedback, not
// served): the unread-reply count callback.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String message);
}
