/*
 * Holds fixed connection settings for an API endpoint, built through the nested builder. Each
 * builder field starts at a default, and the setters change it; the timeout setters also replace
 * values that are too small. build copies the current values into a new ApiTarget, and
 * createDefault gives a target with every default untouched.
 */
package com.quavivik.interfaces.http;

public final class ApiTarget {
    private int maxConnections;
    private int connectTimeout;
    private int readTimeout;
    private int retryCount;
    private int retryDelay;
    private String targetName;

    /**
     * Copies the builder's values at this moment, so later builder changes do not affect this
     * target.
     */
    public ApiTarget(ApiTargetBuilder builder) {
        maxConnections = builder.getMaxConnections();
        connectTimeout = builder.getConnectTimeout();
        readTimeout = builder.getReadTimeout();
        retryCount = builder.getRetryCount();
        retryDelay = builder.getRetryDelay();
        targetName = builder.getTargetName();
    }

    public static ApiTarget createDefault() {
        return new ApiTargetBuilder().build();
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    /**
     * Mutable and chainable; one builder can build several targets that share the same values.
     */
    public static class ApiTargetBuilder {
        private static final int DEFAULT_MAX_CONNECTIONS = 10;
        /**
         * 10 * 1000 = 10000. It is the default for both timeouts and also replaces any timeout
         * value below 1000.
         */
        private static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
        private static final int DEFAULT_RETRY_COUNT = 3;
        private static final int DEFAULT_RETRY_DELAY = 1500;
        private static final String DEFAULT_TARGET_NAME = "BaseApiTarget"; //默认接口名称
        private int maxConnections = DEFAULT_MAX_CONNECTIONS;
        private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        /**
         * Reuses the connect default, so both timeouts start at 10000.
         */
        private int readTimeout = DEFAULT_CONNECT_TIMEOUT;
        private int retryCount = DEFAULT_RETRY_COUNT;
        private int retryDelay = DEFAULT_RETRY_DELAY;
        private String targetName = DEFAULT_TARGET_NAME;


        public ApiTarget build() {
            return new ApiTarget(this);
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public int getMaxConnections() {
            return maxConnections;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public String getTargetName() {
            return targetName;
        }

        public int getReadTimeout() {
            return readTimeout;
        }

        public int getRetryDelay() {
            return retryDelay;
        }

        public ApiTargetBuilder setConnectTimeout(int connectTimeout) {
            // Any value under 1000, including zero and negatives, is replaced by 10000 rather than
            // raised to 1000. For example, 999 becomes 10000 while 1000 stays 1000.
            if (connectTimeout < 1000) {
                connectTimeout = 10 * 1000;
            }
            this.connectTimeout = connectTimeout;
            return this;
        }

        public ApiTargetBuilder setMaxConnections(int maxConnections) {
            // Unlike the timeout setters, this setter and the retry setters do no range check;
            // zero or negative values pass through to the target as given.
            this.maxConnections = maxConnections;
            return this;
        }

        public ApiTargetBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public ApiTargetBuilder setTargetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        public ApiTargetBuilder setReadTimeout(int readTimeout) {
            // Follows the same rule as setConnectTimeout: anything below 1000 becomes 10000.
            if (readTimeout < 1000) {
                readTimeout = 10 * 1000;
            }
            this.readTimeout = readTimeout;
            return this;
        }

        public ApiTargetBuilder setRetryDelay(int retryDelay) {
            this.retryDelay = retryDelay;
            return this;
        }

        public ApiTargetBuilder setTimeouts(int timeout) {
            // The value is checked here and then again inside each setter, and the second check
            // cannot change it. For example, setTimeouts(500) sets both timeouts to 10000.
            if (timeout < 1000) {
                timeout = 10 * 1000;
            }
            setConnectTimeout(timeout);
            setReadTimeout(timeout);
            return this;
        }

    }
}
