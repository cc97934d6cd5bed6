package com.quavivik.interfaces.http.hjrequest;

import kotlin.Metadata;

import service.RequestService;

@Metadata(bv = {1, 0, 3}, d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002", d2 = {"Lcom/quavivik/interfaces/http/hj/f;", "Lu2/b;", "interfaces_release"}, k = 1, mv = {1, 4, 0})
public interface HJService extends RequestService {
}
