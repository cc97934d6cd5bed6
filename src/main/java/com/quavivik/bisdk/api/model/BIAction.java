package com.quavivik.bisdk.api.model;

/** What happened: the call of the BI api that made a record. */
public enum BIAction {
    ON_START_UP,
    ON_PAGE_START,
    ON_PAGE_END,
    ON_RESUME,
    ON_PAUSE,
    ON_EVENT,
    ON_ERROR,
    ON_ERROR_CODE,
    ON_UPLOAD_FILE
}
