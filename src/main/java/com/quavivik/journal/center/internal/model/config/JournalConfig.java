package com.quavivik.journal.center.internal.model.config;

import com.quavivik.journal.center.UploadPolicy;

/** The journal settings of one app key: privacy flags and upload policy. */
public class JournalConfig {
    public PrivacyConfig privacy = new PrivacyConfig();

    private UploadPolicy uploadPolicy = UploadPolicy.DEFAULT;

    public UploadPolicy uploadPolicy() {
        return uploadPolicy;
    }
}
