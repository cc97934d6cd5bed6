package com.quavivik.basejournal.store;

/**
 * 日志存储
 */
public interface JournalStorage {
}
