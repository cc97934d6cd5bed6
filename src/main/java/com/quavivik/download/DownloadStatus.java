package com.quavivik.download;

/**
 * 下载状态
 */
public class DownloadStatus {
	/**
	 * 初始化状态，未开始下载
	 */
	public static final int STATUS_NEW = 0xbc;

	/**
	 * 等待开始状态
	 */
	public static final int STATUS_WAITING = 0xbe;

	/**
	 * 准备状态,连接远端文件阶段
	 */
	public static final int STATUS_PREPARING = 0xbf;

	/**
	 * 下载中状态
	 */
	public static final int STATUS_RUNNING = 0xc0;

	/**
	 * 下载被暂停状态
	 */
	public static final int STATUS_PAUSED = 0xc1;

	/**
	 * 下载取消状态
	 */
	public static final int STATUS_CANCELED = 0xc4;


	/**
	 * 下载成功状态
	 */
	public static final int STATUS_SUCCESS = 0xc5;

	/**
	 * 下载失败状态
	 */
	public static final int STATUS_FAILED = 0xCC;

	/**
	 * 无效状态
	 */
	public static final int STATUS_INVALID = -0x01;
}
