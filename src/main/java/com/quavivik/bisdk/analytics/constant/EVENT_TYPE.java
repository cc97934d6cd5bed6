/*
 * Maps behaviour types to string codes, with a lookup from a code back to its constant.
 */
package com.quavivik.bisdk.analytics.constant;

/**
 * 行为名称
 */
public enum EVENT_TYPE {
    T_INSTALL("1000"), T_UNINSTALL("1001"), T_COMMON_CLICK("1100"), T_COMMON_INPUT("1101"), T_SPECIAL_CLICK("1110"), T_FUNCTIONAL("1200"), T_LOGON("2000"), T_REGISTER(
            "2001"), T_SETUP("2010"), T_EXCEPTION("2100"), T_SOCIAL("3000"), T_CLASSPLAYER("4000"), T_CT("5000"),T_TRACE("2503");

    String value;

    EVENT_TYPE(String value) {
        this.value = value;
    }

    public static EVENT_TYPE fromString(String text) {
        if (text != null) {
            // Searches all values in order and matches the code rather than the name, ignoring
            // case: fromString("2000") gives T_LOGON, fromString("T_LOGON") gives null, and null
            // input gives null.
            for (EVENT_TYPE b : EVENT_TYPE.values()) {
                if (text.equalsIgnoreCase(b.toString())) {
                    return b;
                }
            }
        }
        return null;
    }


    /**
     * 重写了类型的toString方法，可以直接获取类型对应的code值
     *
     * @return 类型对应的code值
     */
    public String toString() {
        return value;
    }

}
