/*
 * Unchecked exception that PushSdkProvider.setAlias throws to reject a null or empty alias; its
 * constructors only pass message and cause on to RuntimeException.
 */
package com.quavivik.pushsdk;

public class PushSdkProviderException extends RuntimeException {

    private static final long serialVersionUID = -2081008316229078476L;

    public PushSdkProviderException() {
    }

    public PushSdkProviderException(String detailMessage) {
        super(detailMessage);
    }

    public PushSdkProviderException(Throwable throwable) {
        super(throwable);
    }

    public PushSdkProviderException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
