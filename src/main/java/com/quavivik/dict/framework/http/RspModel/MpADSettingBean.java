/*
 * Serializable record of one ad setting: start and end time strings, a channel and an ad space.
 */
package com.quavivik.dict.framework.http.RspModel;

import java.io.Serializable;

public class MpADSettingBean implements Serializable {

    public String startTime;
    public String endTime;
    public String channel;
    public String adSpace;
}
