package com.quavivik.privacypolicy.process;

/**
 * Why the policy flow is launched. LOGIN: a logged-in user, who has agreed an earlier policy;
 * CALL_LOGIN and CALL_REGISTER: a user about to sign in or register. Each has its own pair of
 * dialog type codes (first prompt, second prompt), which PrivacyPolicyHelper builds and reports.
 */
public enum LaunchType {
    LOGIN(11),
    CALL_LOGIN(3),
    CALL_REGISTER(5);

    private final int firstType;

    LaunchType(int firstType) {
        this.firstType = firstType;
    }

    public int getFirstType() {
        return firstType;
    }

    /**
     * The prompt shown after a first refusal: 12, 4 or 6.
     */
    public int getSecondType() {
        return firstType + 1;
    }
}
