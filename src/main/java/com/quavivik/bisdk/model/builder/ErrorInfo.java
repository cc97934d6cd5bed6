/*
 * Builds a string map with fixed keys for module, error code and error info. buildErrorMap runs
 * the whole builder chain in one call and returns that map itself. The builder type and the key
 * interface are package-private, so the chain can be written only inside this package.
 */
package com.quavivik.bisdk.model.builder;

import java.util.HashMap;

/**
 * 错误信息构建器，用于构建错误信息的Map
 *
 */
@Deprecated
public class ErrorInfo {

    private final HashMap<String, String> params;

    /**
     * Keeps the builder's map, not a copy of it.
     */
    private ErrorInfo(ErrorInfoBuilder builder) {
        params = builder.params;
    }

    public static ErrorInfoBuilder builder() {
        return new ErrorInfoBuilder();
    }

    /**
     * Null arguments are stored as null values, since HashMap accepts them, so the result always
     * has all three keys.
     */
    public static HashMap<String, String> buildErrorMap(String module, String errorCode,
                                                        String errorInfo) {
        ErrorInfo errorMap = new ErrorInfoBuilder().withModule(module).withErrorCode(errorCode)
                .withErrorInfo(errorInfo).build();
        return errorMap.params;
    }

    /**
     * 错误信息参数键
     */
    interface ErrorKeys {
        /**
         * 模块名
         */
        String KEY_MODULE = "module";
        /**
         * 错误代码
         */
        String KEY_ERROR_CODE = "error_code";
        /**
         * 错误信息
         */
        String KEY_ERROR_INFO = "error_info";
    }

    /**
     * 错误信息Map构建器
     */
    static class ErrorInfoBuilder {
        private HashMap<String, String> params;

        public ErrorInfoBuilder() {
            // Capacity 4 gives a resize threshold of 3 under the default 0.75 load factor, so the
            // three keys fit without a resize.
            params = new HashMap<String, String>(4);
        }

        public ErrorInfo build() {
            return new ErrorInfo(this);
        }

        /**
         * Calling the same with-method twice keeps the last value for its key.
         */
        public ErrorInfoBuilder withErrorCode(String errorCode) {
            params.put(ErrorKeys.KEY_ERROR_CODE, errorCode);
            return this;
        }

        public ErrorInfoBuilder withErrorInfo(String errorInfo) {
            params.put(ErrorKeys.KEY_ERROR_INFO, errorInfo);
            return this;
        }

        public ErrorInfoBuilder withModule(String module) {
            params.put(ErrorKeys.KEY_MODULE, module);
            return this;
        }

    }

}
