/*
 * Stand-in for Tencent VasSonic's SonicConfig (not served): engine settings; the app sets none.
 */
package com.tencent.sonic.sdk;

public class SonicConfig {

    public static class Builder {

        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
