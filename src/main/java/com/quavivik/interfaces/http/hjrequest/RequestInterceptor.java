package com.quavivik.interfaces.http.hjrequest;

import com.quavivik.interfaces.http.ApiRequest;

import kotlin.Metadata;

import androidx.annotation.NonNull;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H&\u00a8\u0006\u0006", d2 = {"Lcom/quavivik/interfaces/http/hj/g;", "", "Lcom/quavivik/interfaces/http/j;", "apiRequest", "Lkotlin/v1;", "i", "interfaces_release"}, k = 1, mv = {1, 4, 0})
public interface RequestInterceptor {
    void intercept(@NonNull ApiRequest apiRequest);
}
