package com.quavivik.journal.center.internal;

/**
 * The runtime gate DeviceInfoProvider asks before reading an identifier: as its name says, it
 * lets every read through, whatever permissions are named. The privacy flags of the journal
 * config and the permission checks inside each getter still decide.
 */
public class AlwaysValidChecker {

    public static boolean isValid(String... permissions) {
        return true;
    }
}
