package com.quavivik.bisdk.api.model;

/** The kind of log a BI record is stored and uploaded as; the value is kept in the journal table. */
public enum BILogType {
    UNKNOWN(0),
    CLIENT(1),
    ACTIVITY(2),
    EVENT(3),
    ERROR(4),
    UPLOAD_FILE(5);

    private final int value;

    BILogType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type stored under value, UNKNOWN for none. */
    public static BILogType to(int value) {
        for (BILogType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
