package com.quavivik.imageselector.load;

/**
 * States of the image list's loading panel (LoadingView, DataRequestView).
 */
public enum LoadingStatus {
    STATUS_IDLE,
    STATUS_LOADING,
    STATUS_SUCCESS,
    STATUS_NO_DATA,
    STATUS_ERROR
}
