package com.quavivik.imageselector.load;

/**
 * Receives retry taps; both views call onRetry only in STATUS_ERROR.
 */
public interface OnLoadingViewClickListener {
    void onRetry(LoadingStatus status);
}
