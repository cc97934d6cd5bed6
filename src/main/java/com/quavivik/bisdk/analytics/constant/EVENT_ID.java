/*
 * Maps each event constant to a string code; toString returns the code, and fromString looks a
 * constant up by it.
 */
package com.quavivik.bisdk.analytics.constant;

@Deprecated
public enum EVENT_ID {

    ID_INSTALL_SUCCESS("100001"), ID_CLICK_LINK("111001"), ID_CLICK_LABEL("111002"), ID_REGISTER_SUCCESS("200101"), ID_SHARE("300001"),
    ID_SHARE_FAIL("300002"), ID_LIKE("300003"), ID_COMMENT("300004");

    String value;

    EVENT_ID(String value) {
        this.value = value;
    }

    public static EVENT_ID fromString(String text) {
        if (text != null) {
            // Compares against the code, not the constant name, ignoring case:
            // fromString("300001") returns ID_SHARE, and null or an unknown code returns null.
            for (EVENT_ID b : EVENT_ID.values()) {
                if (text.equalsIgnoreCase(b.toString())) {
                    return b;
                }
            }
        }
        return null;
    }

    public String toString() {
        return value;
    }

}
