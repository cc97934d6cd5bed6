package com.quavivik.js.model;

/**
 * Provides a log entry information.
 */
public class LogEntry {

	public final static int TYPE_NORMAL = 0;
	public final static int TYPE_ERROR = 1;

	private String message;
	private HJLogType logType;
	private int level;

	public LogEntry() {
	}

	public LogEntry(String message, HJLogType logType, int level) {
		super();
		this.message = message;
		this.logType = logType;
		this.level = level;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return the logType
	 */
	public HJLogType getLogType() {
		return logType;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param logType
	 *            the logType to set
	 */
	public void setLogType(HJLogType logType) {
		this.logType = logType;
	}
}
