/*
 * String values for the orderBy parameter, one constant each for time, alphabetical and default
 * ordering.
 */
package com.quavivik.wordbook.agent;

public class HJRawWordOrderBy {

    // 按时间排序(orderBy:time)
    public static final String WORD_ORDER_BY_TIME = "time";

    // 按字母排序(orderBy:alphabet)
    public static final String WORD_ORDER_BY_ALPHABET = "alphabet";

    // 默认排序(orderBy:default)
    public static final String WORD_ORDER_BY_DEFAULT = "default";
}
