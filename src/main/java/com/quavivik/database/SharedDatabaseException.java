/*
 * Unchecked exception for database failures, so callers need not declare it; each constructor
 * passes its message and cause unchanged to RuntimeException.
 */
package com.quavivik.database;

public class SharedDatabaseException extends RuntimeException {
    private static final long serialVersionUID = 7972126303816120616L;

    public SharedDatabaseException() {
    }

    public SharedDatabaseException(String detailMessage) {
        super(detailMessage);
    }

    public SharedDatabaseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SharedDatabaseException(Throwable throwable) {
        super(throwable);
    }
}
