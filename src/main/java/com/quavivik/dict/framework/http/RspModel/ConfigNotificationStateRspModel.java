/*
 * Response model whose payload, NotificationState, carries an integer notification status and a
 * notification time held as a string.
 */
package com.quavivik.dict.framework.http.RspModel;

import com.quavivik.dict.framework.http.BaseRspModel;

public class ConfigNotificationStateRspModel extends BaseRspModel<ConfigNotificationStateRspModel.NotificationState> {

    public static class NotificationState {
        public int notifyStatus;
        public String notifyTime;
    }

}
