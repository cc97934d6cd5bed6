package com.quavivik.journal.center.internal.model.config;

/**
 * Which device data an app key's journal may collect beside its logs. Nothing is collected until
 * a config switches it on.
 */
public class PrivacyConfig {
    public boolean hardwareIds;
    public boolean location;
    public boolean sim;
    public boolean phone;
    public boolean macAddress;
}
