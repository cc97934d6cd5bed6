package com.quavivik.journal.center;

/** When an app key's journal is uploaded: on the uploader's own schedule, or at once. */
public enum UploadPolicy {
    DEFAULT, REAL_TIME
}
