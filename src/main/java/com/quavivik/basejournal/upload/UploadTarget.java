package com.quavivik.basejournal.upload;

/**
 * 日志上传目标
 */
public interface UploadTarget {
}
