/*
 * Wraps the library DownloadManager as a lazily created singleton that runs one download at a
 * time. Callers register observers to follow progress. addDownloadTask passes a StudyToolModel's
 * fields to the manager and reports each created task id through OnDownloadIDAddedListener.
 * Failure codes are only logged.
 */
package com.quavivik.studytool.download;

import com.quavivik.studytool.interfaces.OnDownloadIDAddedListener;
import com.quavivik.studytool.model.StudyToolModel;

import lib.DownloadCallbacks;
import lib.DownloadManager;
import lib.DownloadObserver;
import lib.DownloadTaskInfo;
import lib.Logger;

public class DownloadStudyTool
{
	private static final String TAG = "DownloadStudyTool";
	private static DownloadStudyTool mDownloadStudyTool;
	
	private DownloadStudyTool()
	{
		// Runs only when the singleton is first built, so the one-task limit is set once and
		// applies to every task added later.
		DownloadManager.getInstance().setMaxDownloadTasks(1);
	}
	
	public void setDownloadObserver(DownloadObserver observer)
	{
		DownloadManager.getInstance().addObserver(observer);
	}
	
	public void releaseDownloadObserver(DownloadObserver observer)
	{
		DownloadManager.getInstance().removeObserver(observer);
	}
	
	public static DownloadStudyTool getInstance()
	{
		// Built on the first call and reused after that; the check has no locking.
		if(mDownloadStudyTool==null)
		{
			mDownloadStudyTool = new DownloadStudyTool();
		}
		return mDownloadStudyTool;
	}
	
	public void addDownloadTask(StudyToolModel model, final OnDownloadIDAddedListener onDownloadIDAddedListener)
	{
		DownloadManager.getInstance().addTask(model.mTag, model.mUrl, model.mPath, model.mTaskName, model.mMimeType, new DownloadCallbacks.AddTaskCallback<DownloadTaskInfo>()
		{
			@Override
			public boolean onAddFinished(int code, DownloadTaskInfo... params)
			{
				// For the listed failure codes, only a log line is written and the listener is
				// never called. Any code not listed falls through silently.
				switch (code)
				{
				case 8:
					Logger.log(TAG, "SDCard无效");
					return true;
				case 7:
					Logger.log(TAG, "文件已存在");
					return true;
				case 2:
					Logger.log(TAG, "网络错误");
					return true;
				case 9:
					Logger.log(TAG, "SDCard满了");
					return true;
				case 10:
					Logger.log(TAG, "url地址错误");
					return true;
				case 6:
					Logger.log(TAG, "重复下载");
					return true;
				case 0:
					if(params!=null && params.length>0){
						for(DownloadTaskInfo param : params){
							// Called once per returned task. The id is narrowed to int, which is
							// the type the listener expects.
							onDownloadIDAddedListener.onDownloadIDAdded((int) param.getId());
						}
					}
					break;
				}
				return true;
			}
		});
	}
}
