/*
 * DownloadStudyTool.addDownloadTask calls this once per task id when the add returns code 0.
 */
package com.quavivik.studytool.interfaces;

public interface OnDownloadIDAddedListener
{
	void onDownloadIDAdded(int taskID);
}
