/*
 * Storage policies for DSPJournalStore, each carrying a single limit: a maximum row count of
 * 10000, or a maximum record age of 3 days.
 */
package com.quavivik.dsp.journal.store;

import com.quavivik.basejournal.store.JournalStorage;

/**
 * 存储策略的枚举类
 */
public enum DSPStorePolicy implements JournalStorage {
	/**
	 * DSP最多容纳日志记录数，当超过上限时，需要清除最早的若干条记录
	 */
	COUNT_UPPER_LIMIT_10000(10000),
	/**
	 * 创建时间早于3天前的记录需要被删除
	 */
	TIME_EXPIRE_LIMIT_3D(3);
	
	
	/**
	 * 策略对应的数字
	 */
	private int mLimitValue;
	
	private DSPStorePolicy(int limitValue) {
		this.mLimitValue = limitValue;
	}
	
	/**
	 * 返回策略的限制值
	 */
	public int getLimitValue() {
		return mLimitValue;
	}

}
