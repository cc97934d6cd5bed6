package com.quavivik.framework.core;

/**
 * 带有键和有效时间的条目
 */
public abstract class VersionedEntry
{
	/**
	 * 获取条目的键
	 */
	public abstract String getKey();
	
	/**
	 * 获取有效时间
	 */
	public abstract long getExpireTime();
}
