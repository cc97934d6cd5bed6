/*
 * Treats positive user IDs as logged in and maps every other ID to the -1 not-logged-in marker.
 */
package com.quavivik.wordbook.utils;

public class UserUtil {

    /**
     * constant值，未登录用户的userId
     */
    private static final long NOT_LOGIN_ID = -1;

    public static boolean userIdIsLogin(long userId) {
        return userId > 0;
    }

    public static long userIdChange(long userId) {
        // Both 0 and -5 become -1.
        if(userId <= 0) {
            return NOT_LOGIN_ID;
        }

        return userId;
    }
}
