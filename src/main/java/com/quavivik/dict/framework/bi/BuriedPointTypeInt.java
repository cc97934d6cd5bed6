/*
 * Lists BI events reported by numeric id, which toString renders as the text sent as the event id.
 */
package com.quavivik.dict.framework.bi;

/**
 * 
 * 埋点类型枚举（数字型id）
 * 
 */
public enum BuriedPointTypeInt {

    SCHEME_BOOT_UP(6000), // SDK启动：SDK通过scheme方式启动

    SOCIAL_SHARE_SUCCESS(300001), // 社交行为点：社交分享成功(使用 logShareEventDetailedInContext 上传)
    SOCIAL_SHARE_FAIL(300002), // 社交行为点：社交分享失败(使用 logDetailedEventInContext 上传)
    SOCIAL_SHARE_CANCEL(300003), // 社交行为点：社交分享取消
    ;

    private Integer mIntId = null;

    private BuriedPointTypeInt(int id) {
        mIntId = Integer.valueOf(id);
    }

    @Override
    public String toString() {

        // For example, SOCIAL_SHARE_CANCEL becomes "300003".
        return String.valueOf(mIntId);
    }

}
