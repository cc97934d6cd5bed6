package com.quavivik.hjwordbookuikit;

/**
 * Supplied by the host app; ParamsMonitor turns a user ID of zero or less into -1.
 */
public interface IAccountCallback
{
	/**
	 * 获取用户ID
	 * 
	 * @return userID
	 */
	public long getAccountUserId();

	/**
	 * 获取当前Session
	 * 
	 * @return token
	 */
	public String getAccountToken();

	/**
	 * 是否是同步生词本
	 * 
	 * @return true 是
	 */
	public boolean isSync();
}
