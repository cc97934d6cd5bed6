/*
 * Stand-in for Tencent VasSonic's SonicSessionConfig (not served): the session settings the app sets.
 */
package com.tencent.sonic.sdk;

public class SonicSessionConfig {

    boolean supportLocalServer;
    boolean autoStartWhenCreate = true;

    public static class Builder {

        private final SonicSessionConfig config = new SonicSessionConfig();

        public Builder setSupportLocalServer(boolean supportLocalServer) {
            config.supportLocalServer = supportLocalServer;
            return this;
        }

        public Builder setAutoStartWhenCreate(boolean autoStartWhenCreate) {
            config.autoStartWhenCreate = autoStartWhenCreate;
            return this;
        }

        public SonicSessionConfig build() {
            return config;
        }
    }
}
