package com.quavivik.interfaces.http.hjrequest;

import com.quavivik.interfaces.http.RequestCallback2;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002\u00a8\u0006\u0003", d2 = {"Lcom/quavivik/interfaces/http/hj/h;", "D", "Lcom/quavivik/interfaces/http/q;", "interfaces_release"}, k = 1, mv = {1, 4, 0})
public interface HJResultCallback<D> extends RequestCallback2 {
}
