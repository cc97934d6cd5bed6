/*
 * Word familiarity levels, each tied to an integer server id and a Chinese display name.
 * getServerId and getHJRawWordLevel convert between constant and id in both directions. getName
 * goes from constant to id to name. isAllowSetLevel tests membership in a fixed subset of the
 * levels.
 */
package com.quavivik.wordbook.agent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public enum HJRawWordLevel {

    /**
     * Declaration order is not id order: SKILL has id 60 and REMEMBER has id 80. So ordinal() does
     * not rank levels the way the ids do.
     */
    MDEFAULT, STRANGENESS, KNOW, REMEMBER, SKILL;

    private static final int INT_MDEFAULT = 0;
    private static final int INT_STRANGENESS = 20;
    private static final int INT_KNOW = 40;
    private static final int INT_REMEMBER = 80;
    private static final int INT_SKILL = 60;

    /**
     * Keyed by server id, not by ordinal, so getLevelName takes the id values 0, 20, 40, 60 or 80.
     */
    private static HashMap<Integer, String> sIdToNameMap = new HashMap<>();
    /**
     * Holds four of the five levels. REMEMBER is left out, so isAllowSetLevel(REMEMBER) is false,
     * and so is isAllowSetLevel(null).
     */
    private static List<HJRawWordLevel> sAllowSetLevel = new ArrayList<HJRawWordLevel>();

    static {
        sIdToNameMap.put(INT_MDEFAULT, "默认");
        sIdToNameMap.put(INT_STRANGENESS, "陌生");
        sIdToNameMap.put(INT_KNOW, "有印象");
        sIdToNameMap.put(INT_SKILL, "熟悉");
        sIdToNameMap.put(INT_REMEMBER, "已记住");

        sAllowSetLevel.add(HJRawWordLevel.MDEFAULT);
        sAllowSetLevel.add(HJRawWordLevel.KNOW);
        sAllowSetLevel.add(HJRawWordLevel.STRANGENESS);
        sAllowSetLevel.add(HJRawWordLevel.SKILL);
    }

    /**
     * Turns a server id into a level. For example, 60 gives SKILL, 80 gives REMEMBER, and any
     * other value, such as 50, gives null, which callers must handle.
     */
    public static HJRawWordLevel getHJRawWordLevel(int level) {
        HJRawWordLevel hjRawWordLevel;
        switch (level) {
            case INT_MDEFAULT:
                hjRawWordLevel = MDEFAULT;
                break;
            case INT_STRANGENESS:
                hjRawWordLevel = STRANGENESS;
                break;
            case INT_KNOW:
                hjRawWordLevel = KNOW;
                break;
            case INT_REMEMBER:
                hjRawWordLevel = REMEMBER;
                break;
            case INT_SKILL:
                hjRawWordLevel = SKILL;
                break;
            default:
                hjRawWordLevel = null;
        }
        return hjRawWordLevel;
    }

    public int getServerId() {
        int l = 0;
        switch (this) {
            case MDEFAULT:
                l = INT_MDEFAULT;
                break;
            case STRANGENESS:
                l = INT_STRANGENESS;
                break;
            case KNOW:
                l = INT_KNOW;
                break;
            case SKILL:
                l = INT_SKILL;
                break;
            case REMEMBER:
                l = INT_REMEMBER;
                break;
            default:
                l = -1;
        }
        return l;
    }

    // 根据ID获取生词等级名称
    public static String getLevelName(int level) {
        // Returns null for any id outside the five keys.
        return sIdToNameMap.get(level);
    }

    public static boolean isAllowSetLevel(HJRawWordLevel level) {
        return sAllowSetLevel.contains(level);
    }

    /**
     * 获取当前生词等级名称
     */
    public String getName() {
        // For example, KNOW maps to id 40, which the name table maps to "有印象".
        return getLevelName(getServerId());
    }

}
