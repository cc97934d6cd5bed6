/*
 * Fluent holder for one string value; each setter returns the same instance so calls chain.
 */
package com.quavivik.bisdk.api;

public class BIConfig {
    private String value;

    public BIConfig withValue(String value) {
        this.value = value;
        return this;
    }

    public BIConfig withAppKey(String appKey) {
        /*
        * appKey is not stored
        * */

        return this;

    }

}
