package com.quavivik.download;

import java.util.HashMap;
import java.util.Map;

/** Names of the error types a download task reports: 2 for the network, 3 for the stream or file. */
public class ErrorCodes {
    public static final int NETWORK = 2;
    public static final int IO = 3;

    public static final Map<Integer, String> codes = new HashMap<>();

    static {
        codes.put(NETWORK, "network_error");
        codes.put(IO, "io_error");
    }
}
