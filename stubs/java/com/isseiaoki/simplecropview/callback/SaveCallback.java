package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

/** Stand-in for SimpleCropView's SaveCallback (see CropImageView). */
public interface SaveCallback {
    void onSuccess(Uri uri);

    void onError(Throwable e);
}
