/*
 * Mutable pair of two strings; PlatformBuilder reads first as the platform and second as the link.
 */
package com.quavivik.bisdk.api.model;

public class ValuePair {
    private String first;

    private String second;

    public ValuePair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
