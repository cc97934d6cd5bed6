/*
 * Contract for a source of two strings; EMPTY is a shared fallback whose getters both return an
 * empty string rather than null.
 */
package com.quavivik.js.intruder;

/**
 * 提供两段文本，默认实现返回空字符串
 */
public interface TextSource {

    TextSource EMPTY = new TextSource() {
        @Override
        public String getPrimary() {
            return "";
        }

        @Override
        public String getSecondary() {
            return "";
        }
    };

    String getPrimary();

    String getSecondary();

}
