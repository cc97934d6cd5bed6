/*
 * Lists the outcomes of fetching a package: download progress and results, unzip and verify
 * results, and the forced-update and rollback signals. Each constant maps to its own code from
 * 1001 to 1009.
 */
package com.quavivik.doraemon.interf;

public enum DoraemonStatus {
	/**
	 * 下载中
	 */
	DOWNLOADING(1001),
	/**
	 * 下载完成
	 */
	DOWNLOADED(1002),
	/**
	 * 下载失败
	 */
	DOWNLOAD_FAILED(1003),
	/**
	 * 解压完成
	 */
	UNZIPPED(1004),
	/**
	 * 解压失败
	 */
	UNZIP_FAILED(1005),
	/**
	 * 校验完成
	 */
	VERIFIED(1006),
	/**
	 * 校验失败
	 */
	VERIFY_FAILED(1007),
	
	/**
	 * 需要强制升级
	 */
	FORCE_UPDATE_NEEDED(1008),
	
	/**
	 * 需要回滚
	 */
	ROOLBACK_NEEDED(1009);
	
	/**
	 * Integer code that getStatus returns; no two constants share a value.
	 */
	private int mStatus;
	
	private DoraemonStatus(int status) {
		mStatus = status;
	}
	
	public int getStatus() {
		return mStatus;
	}
}
