/*
 * Checked exception with fixed code 60000 and the given message.
 */
package com.quavivik.dict.framework.exception;

public class DictCopyException extends BaseException {

    public DictCopyException(String message) {
        code="60000";
        msg=message;
    }
}
