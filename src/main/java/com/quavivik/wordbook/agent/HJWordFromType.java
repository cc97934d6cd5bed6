/*
 * Two word sources, mapped to the ints 0 and 1 and back again. Any unknown int maps to XIAOD.
 */
package com.quavivik.wordbook.agent;

public enum HJWordFromType {

    XIAOD, CICHANG;

    private static final int INT_XIAOD = 0;
    private static final int INT_CICHANG = 1;

    public int getType() {
        int l = 0;
        switch (this) {
            case CICHANG:
                l = INT_CICHANG;
                break;
            default:
                l = INT_XIAOD;
        }
        return l;
    }

    public static HJWordFromType getEnumType(int type) {
        HJWordFromType hjWordFromType = XIAOD;
        // Only type 1 yields CICHANG. Every other value, including negatives, stays XIAOD.
        if (type != INT_XIAOD && type == INT_CICHANG) {
            hjWordFromType = CICHANG;
        }
        return hjWordFromType;
    }

}
