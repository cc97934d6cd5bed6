/*
 * Holds the five values that DownloadStudyTool.addDownloadTask passes, in this order, to
 * DownloadManager.addTask: tag, URL, target path, task name and MIME type.
 */
package com.quavivik.studytool.model;

public class StudyToolModel
{
	public String mTag;
	public String mUrl;
	public String mPath;
	public String mTaskName;
	public String mMimeType;
	
	public StudyToolModel(String tag, String url, String path, String taskName, String mimeType)
	{
		super();
		mTag = tag;
		mUrl = url;
		mPath = path;
		mTaskName = taskName;
		mMimeType = mimeType;
	}
}
