/*
 * Holds download status codes as int constants. -1 marks an unknown status, and the other
 * constants are named only by their numeric values.
 */
package com.quavivik.download;

/**
 * 下载状态码
 */
public class DownloadStatusCode {
	public static final int STATUS_UNKNOWN = -1;
	
	public static final int STATUS_188 = 188;

	public static final int STATUS_190 = 190;

	public static final int STATUS_191 = 191;

	public static final int STATUS_192 = 192;

	public static final int STATUS_193 = 193;
	
	public static final int STATUS_196 = 196;

	public static final int STATUS_197 = 197;

	public static final int STATUS_204 = 204;
	
}
