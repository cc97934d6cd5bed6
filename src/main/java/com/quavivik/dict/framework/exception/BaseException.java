/*
 * Checked exception base holding a code and message that subclasses assign through protected
 * fields.
 */
package com.quavivik.dict.framework.exception;

public class BaseException extends Exception {
    protected String code;
    protected String msg;

    public BaseException() {
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
