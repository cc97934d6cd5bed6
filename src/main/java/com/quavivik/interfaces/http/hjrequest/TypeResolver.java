package com.quavivik.interfaces.http.hjrequest;

import kotlin.Metadata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u0012\u0010\u0004\u001a\u0004\u0018\u00010\u00022\u0006\u0010\u0003\u001a\u00020\u0002H&\u00a8\u0006\u0005", d2 = {"Lcom/quavivik/interfaces/http/hj/e;", "", "", "type", "e", "interfaces_release"}, k = 1, mv = {1, 4, 0})
public interface TypeResolver {
    @Nullable
    String resolveType(@NonNull String type);
}
