package com.quavivik.hsinterface.common.imageloader;

import kotlin.Metadata;
import androidx.annotation.Nullable;

@Metadata(mv = {1, 1, 5}, bv = {1, 0, 1}, k = 1, d1 = {"\0\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\u0018\u00002\u00060\u0001j\u0002`\u0002B\u000f\u0012\b\u0010\u0003\u001a\u0004\u0018\u00010\u0004\u00a2\u0006\u0002\u0010\u0005\u00a8\u0006\u0006"}, d2 = {"Lcom/quavivik/hsinterface/common/imageloader/HJImageLoaderError;", "Ljava/lang/Exception;", "Lkotlin/Exception;", "exceptionMessage", "", "(Ljava/lang/String;)V", "functionlib_release"})
public final class HJImageLoaderError extends Exception {
    public HJImageLoaderError(@Nullable String exceptionMessage) {
        super(exceptionMessage);
    }
}
