package com.quavivik.account.utils;

/**
 * How a user logged in, as handed to the login handler: with an account or through a third party.
 */
public enum CCTalkLoginType {
    ACCOUNT(0),
    THIRD_PARTY(1);

    private final int value;

    CCTalkLoginType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
