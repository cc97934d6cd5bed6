package com.quavivik.interfaces.http.hjrequest;

/** Looks at a failed response first; true means it has handled the failure. */
public interface ApiStatusMonitor<Data> {
    boolean checkStatus(Data data, int httpStatus);
}
