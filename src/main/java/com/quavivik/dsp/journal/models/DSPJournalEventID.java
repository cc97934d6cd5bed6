/*
 * Defines the string values used as journal event IDs, which the comments group into user actions,
 * resource kinds and creative-group selection. Each one is a public constant, so callers compare
 * them by string equality. @Keep stops code shrinking from removing the class.
 */
package com.quavivik.dsp.journal.models;

import androidx.annotation.Keep;

import com.quavivik.basejournal.models.BaseEventID;

@Keep
public class DSPJournalEventID implements BaseEventID {
    // 事件类型
    public static final String EVENT_ID_SKIP = "skip";
    public static final String EVENT_ID_SHOW = "show";
    public static final String EVENT_ID_CLOSE = "close";

    public static final String EVENT_ID_CLICK = "click";
    public static final String ENENT_ID_NO_WECHAT = "nowechat";
    public static final String EVENT_ID_REPLAY = "replay";


    // 资源类型
    public static final String EVENT_ID_IMG = "img";
    public static final String EVENT_ID_INS_IMG = "ins_img";
    public static final String EVENT_ID_REQ = "req";
    public static final String EVENT_ID_DOWNLOADED = "downloaded";

    // 广告创意组被选中和未被选中
    public static final String EVENT_ID_SELECTED = "selected";
    public static final String EVENT_ID_UNSELECTED = "unselected";
}
