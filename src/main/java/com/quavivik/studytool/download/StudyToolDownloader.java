/*
 * Wraps the download library behind one lazily built instance. startDownload creates a task from a
 * StudyToolModel, reports each new download id through OnDownloadIDAddedListener, and only logs
 * the other status codes. cancelTask and removeTask remove and add a DownloadObserverAdapter on
 * the library's DownloadManager.
 */
package com.quavivik.studytool.download;

import com.quavivik.common.util.Logger;
import com.quavivik.download.DownloadManager;
import com.quavivik.download.DownloadObserverAdapter;
import com.quavivik.download.DownloadRepository;
import com.quavivik.download.model.DownloadInfo;

import com.quavivik.studytool.interfaces.OnDownloadIDAddedListener;
import com.quavivik.studytool.model.StudyToolModel;

public class StudyToolDownloader {
    private final static String LOG_TAG = "DownloadStudyTool";
    private static StudyToolDownloader instance;

    private StudyToolDownloader() {
        // Runs once, when the single instance is first built.
        com.quavivik.download.DownloadManager.getInstance().setNotificationStyle(1);
    }

    public static StudyToolDownloader getInstance() {
        // Built on first call and reused after that.
        if (instance == null) {
            instance = new StudyToolDownloader();
        }

        return instance;
    }

    public void startDownload(final StudyToolModel param, final OnDownloadIDAddedListener callback) {

        // Tag, URL, target path, task name and MIME type all come straight from the model's
        // fields.
        DownloadManager.getInstance().createTask(param.mTag, param.mUrl, param.mPath, param.mTaskName, param.mMimeType, new DownloadRepository.FilterCallback<DownloadInfo>() {
            @Override
            public boolean accept(int i, DownloadInfo... downloadInfo) {
                // The filter receives a status code. Only code 0 reaches the callback; the other
                // listed codes are just logged.
                switch (i) {
                    case 0: // 开始下载
                        if (downloadInfo != null && downloadInfo.length > 0) {
                            for (DownloadInfo info : downloadInfo) {
                                // The id is a long narrowed to int, so an id above
                                // Integer.MAX_VALUE reaches the listener truncated. Each returned
                                // DownloadInfo produces one callback.
                                callback.onDownloadIDAdded(((int) info.getId()));
                            }
                        }
                        break;
                    case 2: // 网络错误
                        Logger.i(LOG_TAG, "网络错误");
                        break;
                    case 6: // 重复下载
                        Logger.i(LOG_TAG, "重复下载");
                        break;
                    case 7: // 文件已存在
                        Logger.i(LOG_TAG, "文件已存在");
                        break;
                    case 8: // SDCard无效
                        Logger.i(LOG_TAG, "SDCard无效");
                        break;
                    case 9: // SDCard满了
                        Logger.i(LOG_TAG, "SDCard满了");
                        break;
                    case 10: // url地址错误
                        Logger.i(LOG_TAG, "url地址错误");
                        break;
                    default:
                        break;
                }

                // Returns true for every status code, including ones not listed above.
                return true;
            }
        });
    }

    /** Stops a tool row's download events (its release). */
    public void cancelTask(DownloadObserverAdapter observer) {
        DownloadManager.getInstance().removeObserver(observer);
    }

    /** Starts a tool row's download events: the rows call this right after making their listener. */
    public void removeTask(DownloadObserverAdapter observer) {
        // Calls addObserver, so this registers the observer rather than removing a task.
        DownloadManager.getInstance().addObserver(observer);
    }
}
