/*
 * Runs one shared download manager that keeps each task as a DownloadInfo row through
 * DownloadDbHelper, gives the work to DownloadScheduler, and feeds the scheduler's callbacks back
 * into the rows and the observers. A new task first passes asynchronous preflight checks: network,
 * storage, URL validity and, in parallel mode, duplicate URLs. A background task then gives it a
 * free path ending in ".dl", inserts it and enqueues it with the shared progressListener. Each
 * listener callback posts to executor, reloads the row by id, updates its status and byte counts,
 * saves it and notifies observers; a finished file is checked by the FileVerifier and renamed to
 * drop ".dl". Query methods first call resetStaleTasks, which acts once per instance and moves
 * rows left in active statuses to 193.
 */
package com.quavivik.download;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.concurrent.AsyncTaskRunner;
import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.db.ConditionBuilder;
import com.quavivik.common.db.QueryBuilder;
import com.quavivik.common.storage.StorageUtils;
import com.quavivik.common.util.CollectionUtils;
import com.quavivik.common.util.FileUtil;
import com.quavivik.common.util.FileVerifier;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.common.util.SdkUtils;
import com.quavivik.common.util.StringUtils;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.download.model.DownloadMode;
import com.quavivik.download.model.DownloadTask;
import com.quavivik.framework.app.AppConfig;

import sql.SqlOperator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理类
 */
public class DownloadManager extends
        DownloadRepository<DownloadInfo, DownloadObserverAdapter> {

    private static final String LOG_TAG = "DownloadManager";

    /**
     * Mode value used when neither a DownloadMode nor setDownloadMode supplies one;
     * runPreflightChecks skips the duplicate-URL check and passes straight to the callback.
     */
    @Deprecated
    public static final int MODE_SERIAL = 1;
    /**
     * Mode value that makes runPreflightChecks look up each URL in the database, clear leftover
     * files for new URLs and report stored URLs to the filter with code 6.
     */
    @Deprecated
    public static final int MODE_PARALLEL = 2;

    /**
     * Suffix a file carries while it downloads, stored as path + "." + "dl". Code that removes it
     * cuts length() + 1 characters, so "/d/a.apk.dl" loses its last 3 characters and becomes
     * "/d/a.apk".
     */
    public static final String TEMP_FILE_EXTENSION = "dl";

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance; reset
     * sets it back to null.
     */
    private static volatile DownloadManager sInstance;

    /**
     * Read by buildTargetPath and by the parallel duplicate check: when true, existing files at
     * the target and temp paths are deleted instead of being avoided.
     */
    private boolean overwriteExisting;

    /**
     * Set after the first resetStaleTasks call so the stale-status reset and file-size resync run
     * once per instance.
     */
    private boolean initialized = false;

    /**
     * Fallback mode for runPreflightChecks when the caller passes a null DownloadMode, as add,
     * addTask and createTask do.
     */
    private int downloadMode = MODE_SERIAL;

    /**
     * Package-private so other classes in the package can reach it; reset closes it and sets it to
     * null, after which this instance can no longer serve calls.
     */
    DownloadDbHelper database;

    /**
     * Queue of running downloads; tasks are enqueued here with progressListener and cancelled by
     * id when paused or removed.
     */
    DownloadScheduler notifier;

    private static final long DEFAULT_INTERVAL_MS = 1000L;

    /**
     * Shortest time in milliseconds between batch notifications in onProgress; setUpdateInterval
     * accepts only positive values.
     */
    private long updateInterval = DEFAULT_INTERVAL_MS;
    /**
     * Time of the last batch notification. It starts at 0, so the first progress event after
     * start-up always sends a batch.
     */
    private long lastUpdateTime = 0;

    /**
     * Used by isFileValid to check a finished file against the row's md5; setFileVerifier ignores
     * null so a verifier is always present.
     */
    private FileVerifier fileVerifier = FileVerifier.getDefault();

    /**
     * One listener shared by every enqueued task. Each callback carries only the task id and
     * sizes, so it posts to executor, reloads the row by id and returns quietly when the row has
     * been deleted.
     */
    DownloadTask.DownloadListener2 progressListener = new DownloadTask.DownloadListener2() {

        // Marks the task with status 196 and stores the HTTP status and error code from the
        // scheduler.
        @Override
        public void onError(final long id, final int httpStatus,
                final int errCode, final String msg) {
            executor.post(new Runnable() {
                @Override
                public void run() {
                    DownloadInfo info = database.queryById(id);
                    if (info == null) {
                        return;
                    }
                    int oldStatus = info.getStatus();
                    // The new status is always 196, so the check below reduces to oldStatus !=
                    // 196: the first error is reported, and repeated errors on a row already at
                    // 196 are saved but not notified.
                    info.setStatus(196);
                    info.setErrorCode(errCode);
                    info.setHttpStatus(httpStatus);
                    database.updateInfo(info);
                    if (oldStatus != info.getStatus()
                            || (oldStatus == info.getStatus() && oldStatus != 196)) {
                        notifyTaskChanged(info);
                    }
                }
            });
        }

        // Records byte counts on every progress event. Each event notifies progress observers, and
        // at most once per updateInterval a batch of all rows with status 192 is also sent.
        @Override
        public void onProgress(final long id, final long downloadedSize,
                final long totalSize) {
            executor.post(new Runnable() {
                public void run() {
                    // Written by id through ContentValues rather than a query-and-save, so a
                    // progress event needs no prior read of the row and also clears error_code and
                    // sets http_status to 200.
                    ContentValues values = new ContentValues();
                    values.put("_id", id);
                    values.put("downloaded_bytes",
                            downloadedSize);
                    values.put("total_bytes", totalSize);
                    values.put("task_modify_time",
                            System.currentTimeMillis());
                    values.put("error_code", 0);
                    values.put("http_status", 200);
                    // Status follows the counts: with 400 of 1000 bytes the row gets 192; once
                    // downloadedSize reaches or passes totalSize it gets 197.
                    values.put(
                            "task_status",
                            downloadedSize < totalSize ? 192 : 197);
                    database.updateById(values);
                    notifyProgress(id, downloadedSize, totalSize);

                    // Throttle for the batch notification. With the default 1000 ms, an event 700
                    // ms after the last batch sends none and one 1200 ms after sends a batch and
                    // resets lastUpdateTime.
                    long nowSystemTime = System.currentTimeMillis();
                    if (nowSystemTime - lastUpdateTime >= updateInterval) {
                        QueryBuilder qb = new QueryBuilder();
                        qb.setWhere(new ConditionBuilder<ConditionBuilder>()
                                .whereInt("task_status",
                                        SqlOperator.equal(),
                                        192));
                        // Rereads every row still at status 192, so observers get the current
                        // progress of all active downloads in one call.
                        DownloadInfo[] tasks = database.queryByCondition(qb);
                        notifyObserversBatch(tasks);
                        lastUpdateTime = System.currentTimeMillis();
                    }
                }

                // Per-task progress goes to each observer on every event, without the throttle
                // that limits the batch call.
                void notifyProgress(final long id, final long downloadedSize,
                        final long totalSize) {
                    for (DownloadObserverAdapter observer : observers) {
                        observer.onProgress(id, downloadedSize, totalSize);
                    }
                }
            });
        }

        // Sets status 191 for a task the scheduler has queued but not started, and always
        // notifies.
        @Override
        public void onPending(final long id) {
            executor.post(new Runnable() {
                @Override
                public void run() {
                    DownloadInfo info = database.queryById(id);
                    if (info == null) {
                        return;
                    }
                    info.setStatus(191);
                    database.updateInfo(info);
                    notifyTaskChanged(info);
                }
            });
        }

        // Settles a task the scheduler reports as resumed: a complete file is verified and
        // renamed, and an incomplete one gets status 193.
        @Override
        public void onResume(final long id, final long downloadedSize,
                final long totalSize) {
            executor.post(new Runnable() {
                @Override
                public void run() {
                    DownloadInfo info = database.queryById(id);
                    // A non-positive total gives no basis to judge completeness, so the event is
                    // dropped without saving anything.
                    if (info == null || totalSize <= 0) {
                        return;
                    }
                    int oldStatus = info.getStatus();
                    // Completion needs exact equality. If the file passes verification (or the row
                    // has no md5), it gets status 197 and the ".dl" suffix is removed; otherwise
                    // it gets 196 with error code 14.
                    if (downloadedSize == totalSize) {
                        boolean isValid = isFileValid(info.getMd5(),
                                info.getFilePath());
                        if (isValid) {
                            File f = new File(info.getFilePath());
                            info.setStatus(197);
                            info.setErrorCode(0);
                            // Assumes the stored path still ends in ".dl"; the row keeps the old
                            // path unless the rename succeeds.
                            String newFilePath = info.getFilePath().substring(
                                    0,
                                    info.getFilePath().length()
                                            - (TEMP_FILE_EXTENSION.length() + 1));
                            boolean renamed = f.renameTo(new File(newFilePath));
                            if (renamed) {
                                info.setFilePath(newFilePath);
                            }
                        } else {
                            info.setStatus(196);
                            info.setErrorCode(14);
                        }
                    } else {
                        info.setStatus(193);
                    }
                    info.setDownloadedBytes(downloadedSize);
                    info.setTotalBytes(totalSize);
                    database.updateInfo(info);
                    // Events that leave the status at 193, 196 or 197 are saved but not notified,
                    // so repeated resumes do not flood observers.
                    if (oldStatus == info.getStatus()
                            && (info.getStatus() == 193
                                    || info.getStatus() == 196
                                    || info.getStatus() == 197)) {
                        return;
                    }
                    notifyTaskChanged(info);
                }
            });
        }

        // Stores the final byte counts when the scheduler stops a task, then decides the status
        // from the sizes and the status already saved in the row.
        @Override
        public void onStop(final long id, final long downloadedSize,
                final long totalSize) {
            executor.post(new Runnable() {
                @Override
                public void run() {
                    DownloadInfo info = database.queryById(id);
                    if (info == null) {
                        return;
                    }

                    int oldStatus = info.getStatus();
                    info.setDownloadedBytes(downloadedSize);
                    info.setTotalBytes(totalSize);
                    // With a non-positive total the row gets 196 and error code 1. The size checks
                    // below run only for rows at 192 or 197; other statuses are kept as they are.
                    if (totalSize <= 0) {
                        info.setStatus(196);
                        info.setErrorCode(1);
                    } else if (info.getStatus() == 192
                            || info.getStatus() == 197) {
                        // Partial data gives status 193. Equal sizes run the same
                        // verify-then-rename step as onResume, failing with 196 and error code 14.
                        if (downloadedSize != totalSize) {
                            info.setStatus(193);
                        } else {
                            File f = new File(info.getFilePath());
                            boolean isValid = isFileValid(info.getMd5(),
                                    info.getFilePath());
                            if (!isValid) {
                                info.setStatus(196);
                                info.setErrorCode(14);
                            } else {
                                info.setStatus(197);
                                String newFilePath = info
                                        .getFilePath()
                                        .substring(
                                                0,
                                                info.getFilePath().length()
                                                        - (TEMP_FILE_EXTENSION
                                                                .length() + 1));
                                boolean renamed = f.renameTo(new File(
                                        newFilePath));
                                if (renamed) {
                                    info.setFilePath(newFilePath);
                                }
                            }
                        }
                    }
                    database.updateInfo(info);
                    // Unchanged 193 or 196 is not notified again, but an unchanged 197 still is,
                    // which lets notifyTaskChanged try restoreFileName once more.
                    if (oldStatus == info.getStatus()
                            && (info.getStatus() == 193
                                    || info.getStatus() == 196)) {
                        return;
                    }
                    notifyTaskChanged(info);
                }
            });
        }

        // Sets status 192, clears the error, sets HTTP 200, stores the sizes and modify time, and
        // always notifies.
        @Override
        public void onStart(final long id, final long downloadedSize,
                final long totalSize) {
            executor.post(new Runnable() {
                @Override
                public void run() {
                    DownloadInfo info = database.queryById(id);
                    if (info == null) {
                        return;
                    }
                    info.setStatus(192);
                    info.setErrorCode(0);
                    info.setHttpStatus(200);
                    info.setDownloadedBytes(downloadedSize);
                    info.setTotalBytes(totalSize);
                    info.setModifyTime(System.currentTimeMillis());
                    database.updateInfo(info);
                    notifyTaskChanged(info);
                }
            });
        }

        @Override
        public void onRemoved(final long id) {
        }
    };

    /**
     * Private so instances come only from getInstance; both collaborators are built from the
     * application Context held by AppConfig.
     */
    private DownloadManager() {
        Context context = AppConfig.getInstance().getContext();
        notifier = new DownloadScheduler(context);

        // The database helper also gets the base URL from DownloadConfig.
        database = new DownloadDbHelper(context, DownloadConfig.getBaseUrl());
    }

    /**
     * 检查网络、存储、URL 以及重复任务，通过后回调 preflightCallback
     */
    private void runPreflightChecks(final PreflightCallback preflightCallback,
            final DownloadMode mode, final FilterCallback<DownloadInfo> filter,
            final DownloadInfo... infos) {
        // Every check runs off the calling thread. Infos must hold at least one element, because
        // the storage check reads infos[0].
        AsyncTaskRunner.executeRunnable(new Runnable() {
            public void run() {
                // A failed check stops the add only when a filter exists and its accept returns
                // true for the code (2 here). With no filter, or with accept returning false, the
                // checks go on.
                if (!NetworkUtil.isNetworkAvailable(AppConfig.getInstance()
                        .getApplication())) {
                    if (filter != null
                            && filter.accept(
                                    2,
                                    infos)) {
                        return;
                    }
                }
                // Code 8 goes to the filter when external storage is not available.
                if (!StorageUtils.isExternalStorageAvailable()) {
                    if (filter != null
                            && filter.accept(
                                    8,
                                    infos)) {
                        return;
                    }
                }
                // Free space is checked only in the parent folder of the first info's path, and
                // that result applies to the whole batch (code 9).
                File f = new File(infos[0].getFilePath());
                String parentPath = f.getParent();
                if (StorageUtils.isPathStorageLow(parentPath)) {
                    if (filter != null
                            && filter.accept(
                                    9,
                                    infos)) {
                        return;
                    }
                }
                // Only the infos with bad URLs go to the filter with code 10, so it can see which
                // ones failed; the valid ones are not passed.
                List<DownloadInfo> invalidInfos = new ArrayList<DownloadInfo>();
                for (DownloadInfo info : infos) {
                    String url = info.getUrl();
                    if (!StringUtils.isValidUrl(url)) {
                        invalidInfos.add(info);
                    }
                }
                if (!invalidInfos.isEmpty() && filter != null) {
                    DownloadInfo[] invalidInfoArray = new DownloadInfo[invalidInfos
                            .size()];
                    invalidInfos.toArray(invalidInfoArray);
                    if (filter.accept(10,
                            invalidInfoArray)) {
                        return;
                    }
                }
                // A mode given with the call wins over the downloadMode field.
                int currentDownloadMode = mode == null ? downloadMode : mode
                        .getMode();
                if (currentDownloadMode == MODE_PARALLEL) {
                    // The duplicate check queries the database once per info, so it runs as a
                    // further background runnable.
                    AsyncTaskRunner.executeRunnable(new Runnable() {
                        public void run() {
                            // Collects infos whose URL is already stored; infos with new URLs have
                            // their stale files cleared in the loop.
                            List<DownloadInfo> repeatDownloadInfos = new ArrayList<DownloadInfo>();

                            for (DownloadInfo info : infos) {
                                QueryBuilder qb = new QueryBuilder()
                                        .setWhere(new ConditionBuilder<ConditionBuilder>()
                                                .whereString(
                                                        "task_url",
                                                        SqlOperator.equal(),
                                                        info.getUrl()));
                                DownloadInfo[] infos = database
                                        .queryByCondition(qb);
                                // When no stored row has this URL, any leftover file at the path
                                // plus ".dl" is deleted before the task is added, and so is a file
                                // at the final path when overwriting is on. A URL that is already
                                // stored is set aside as a repeat.
                                if (infos == null || infos.length <= 0) {
                                    String tempPath = info.getFilePath() + '.'
                                            + DownloadManager.TEMP_FILE_EXTENSION;
                                    File f = new File(info.getFilePath());
                                    if (overwriteExisting && f.exists()) {
                                        f.delete();
                                    }
                                    f = new File(tempPath);
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                } else {
                                    repeatDownloadInfos.add(info);
                                }
                            }
                            // The verdict is delivered through handler, so in parallel mode
                            // onChecksDone runs there, while in serial mode it runs on the
                            // background thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // With no repeats the checks pass at once.
                                    if (repeatDownloadInfos == null
                                            || repeatDownloadInfos.isEmpty()) {
                                        if (preflightCallback != null) {
                                            preflightCallback
                                                    .onChecksDone(true);
                                        }
                                        return;
                                    }
                                    // When repeats exist but there is no filter to consult, the
                                    // callback is never run, so no task from this batch is added.
                                    if (filter == null) {
                                        return;
                                    }

                                    DownloadInfo[] infos = new DownloadInfo[repeatDownloadInfos
                                            .size()];
                                    repeatDownloadInfos.toArray(infos);
                                    // Code 6 reports the repeats; if the filter returns false, the
                                    // whole batch, repeats included, goes on to be added.
                                    if (filter.accept(
                                            6,
                                            infos)) {
                                        return;
                                    }
                                    if (preflightCallback == null) {
                                        return;
                                    }
                                    preflightCallback.onChecksDone(true);
                                }
                            });
                        }

                    });
                } else {
                    // In serial mode no URL lookup happens and the checks pass as soon as the URL
                    // step is done.
                    if (preflightCallback == null) {
                        return;
                    }
                    preflightCallback.onChecksDone(true);
                }
            }
        });
    }

    /**
     * A row without an md5 counts as valid, so files without a checksum always finish with status
     * 197.
     */
    private boolean isFileValid(String md5, String filePath) {
        if (TextUtils.isEmpty(md5)) {
            return true;
        }

        File file = new File(filePath);
        return fileVerifier.verify(md5, file);
    }

    /**
     * Adds the temp suffix after the existing extension and makes sure neither the final nor the
     * temp path is taken. It reads sInstance.overwriteExisting, so it needs getInstance to have
     * run first.
     */
    static String buildTargetPath(String path, String extension) {
        String parentDir = FileUtil.getParentDir(path);
        String baseName = FileUtil.getBaseName(path);
        String originExt = FileUtil.getExtension(path);
        // If the helpers split "/d/a.apk" into "/d", "a" and "apk", the extension becomes "apk.dl"
        // and the target becomes "/d/a.apk.dl"; with no original extension it is just "/d/a.dl".
        if (!TextUtils.isEmpty(originExt)) {
            extension = originExt + "." + extension;
        }
        String targetPath = parentDir + File.separator + baseName + "."
                + extension;

        File originFile = new File(path);
        File targetFile = new File(targetPath);

        // In overwrite mode both files are deleted and the first target is returned unchanged.
        if (sInstance.overwriteExisting) {
            if (originFile.exists()) {
                originFile.delete();
            }
            if (targetFile.exists()) {
                targetFile.delete();
            }
            return targetPath;
        } else {
            // Otherwise numbered names are tried until both the final and the temp file are free:
            // "/d/a_1.apk" with "/d/a_1.apk.dl", then "_2" and so on. Only the temp path is
            // returned.
            int i = 1;
            while (originFile.exists() || targetFile.exists()) {
                String suffix = File.separator + baseName + "_" + i;
                path = parentDir + suffix
                        + (TextUtils.isEmpty(originExt) ? "" : "." + originExt);
                targetPath = parentDir + suffix + "." + extension;

                originFile = new File(path);
                targetFile = new File(targetPath);

                i++;
            }

            return targetPath;
        }
    }

    /**
     * search for a path that is not taken.
     */
    private static String findUniquePath(String targetPath) {
        // Keeps the folder and extension and adds a counter to the base name. If "/d/a.apk" exists
        // it tries "/d/a_1.apk", then "/d/a_2.apk". With an empty extension each try ends in a
        // bare dot.
        String parentDir = FileUtil.getParentDir(targetPath);
        String baseName = FileUtil.getBaseName(targetPath);
        String extension = FileUtil.getExtension(targetPath);

        File file = new File(targetPath);
        int i = 0;
        while (file.exists()) {
            i++;
            String suffix = File.separator + baseName + "_" + i;
            targetPath = parentDir + suffix + "." + extension;

            file = new File(targetPath);
        }

        return targetPath;
    }

    /**
     * Double-checked locking: the unlocked read skips the monitor once the instance exists, and
     * the locked read stops two threads from both building one.
     */
    public static DownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Complete means a nonzero total that the downloaded count matches exactly: 0 of 0 gives
     * false, 500 of 1000 gives false, 1000 of 1000 gives true.
     */
    private boolean isDownloadComplete(DownloadInfo info) {
        if (info == null) {
            return false;
        } else {
            return !(info.getTotalBytes() == 0 || info.getDownloadedBytes() != info
                    .getTotalBytes());
        }
    }

    /**
     * Sets status 193 in the database in the background, then, on the foreground, cancels the task
     * in the scheduler and notifies. The listener gets an empty array when no row was found.
     */
    final void setTaskPaused(final long taskId,
            final BatchListener<DownloadInfo> listener) {
        BackgroundTask<Long, DownloadInfo> task = new BackgroundTask<Long, DownloadInfo>(
                taskId) {
            @Override
            protected DownloadInfo onDoInBackground(Long id) {
                // The status is set on the loaded copy only so that observers get the new value;
                // the database write comes from the ContentValues update below.
                DownloadInfo info = database.queryById(taskId);
                if (info != null) {
                    info.setStatus(193);
                }
                // The update by id runs even when queryById returned null.
                ContentValues values = new ContentValues();
                values.put("_id", taskId);
                values.put("task_status", 193);
                database.updateById(values);
                return info;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo info) {
                // Cancelling after the status write means that when the scheduler's onStop
                // callback follows, it finds the row at 193 and leaves the status alone.
                if (info != null) {
                    notifier.cancel(info.getId());
                    notifyTaskChanged(info);
                }
                if (listener != null) {
                    listener.onBatch(info == null ? new DownloadInfo[] {}
                            : new DownloadInfo[] { info });
                }
            }
        };
        AsyncTaskRunner.execute(task);
    }

    /**
     * Strips the ".dl" suffix from a row at status 197 whose earlier rename did not happen, and
     * saves the new path.
     */
    private void restoreFileName(DownloadInfo info) {
        if (info.getStatus() != 197) {
            return;
        }
        try {
            String taskFileName = info.getTargetName();
            int length = info.getFilePath().length();
            String tempTag = info.getFilePath();
            String fileName = FileUtil.getFileName(info.getFilePath());
            // A file name that already matches targetName needs no rename. For "/d/a.apk.dl" with
            // target name "a.apk", the names differ and the rename goes on.
            if (taskFileName.equals(fileName)) {
                return;
            }
            int extLen = TEMP_FILE_EXTENSION.length();
            // The last 4 characters must be exactly ".dl"; any other ending leaves the file
            // untouched.
            String tempExt = tempTag.substring(length - (extLen + 1), length);
            if (!".".concat(TEMP_FILE_EXTENSION).equals(tempExt))
                return;
            File oriFile = new File(tempTag);
            String tempPath = tempTag.substring(0, tempTag.length()
                    - (TEMP_FILE_EXTENSION.length() + 1));

            Logger.debug(LOG_TAG,
                    "rename taskFileName :" + taskFileName + "--->"
                            + "pathFileName :" + fileName);
            // A failed rename is only logged; the row keeps the temp path, and a later
            // notification will try again.
            boolean isRename = oriFile.renameTo(new File(tempPath));

            if (isRename) {
                info.setFilePath(tempPath);
                database.updateInfo(info);
            } else {
                Logger.debug(LOG_TAG, "rename error");
            }

        } catch (Exception e) {
            // Any exception (for example a null target name or a path shorter than the suffix) is
            // printed and swallowed, so the notification that follows in notifyTaskChanged still
            // runs.
            e.printStackTrace();
        }
    }

    /**
     * After a restart no download is running, so rows left at 192, 191, 188 or 190 are set to 193
     * and byte counts are taken again from the files.
     */
    private void resetStaleTasks() {
        if (!initialized) {
            QueryBuilder qb = new QueryBuilder();
            qb.setWhere(new ConditionBuilder<ConditionBuilder>().whereInt(
                    "task_status", SqlOperator.equal(),
                    192).or()
                    .whereInt("task_status",
                            SqlOperator.equal(),
                            191).or()
                    .whereInt(
                            "task_status",
                            SqlOperator.equal(),
                            188).or()
                    .whereInt("task_status",
                            SqlOperator.equal(),
                            190));
            // One conditional update covers all four statuses before the rows are loaded, so the
            // loop below sees the reset values.
            ContentValues cv = new ContentValues();
            cv.put("task_status", 193);
            database.updateByCondition(cv, qb);
            // Every row is resynced, not only the reset ones: a row with an existing file takes
            // the file's length, and a row whose file is missing gets 0 bytes and status 193, even
            // if it was marked 197.
            DownloadInfo[] infos = database.queryAll();
            if (!CollectionUtils.isEmpty(infos)) {
                for (DownloadInfo info : infos) {
                    File file = new File(info.getFilePath());
                    if (file.exists()) {
                        info.setDownloadedBytes(file.length());
                    } else {
                        info.setDownloadedBytes(0);
                        info.setStatus(193);
                    }
                }
                database.updateInfos(infos);
            }
        }
        // Set outside the if so later calls skip the work.
        initialized = true;
    }

    /**
     * Adds several tasks that share one filter. The filter receives the preflight failure codes
     * and, after a successful insert, code 0 with the inserted rows.
     */
    public void addTasks(final FilterCallback<DownloadInfo> callback,
            final DownloadMode mode, final DownloadInfo... infos) {
        // A null or empty array returns at once, which also protects the infos[0] access in
        // runPreflightChecks.
        if (CollectionUtils.isEmpty(infos)) {
            return;
        }
        // The add runs only once onChecksDone(true) arrives, so a filter that rejects a check
        // stops the whole batch.
        runPreflightChecks(new PreflightCallback() {
            @Override
            public void onChecksDone(boolean pass) {
                if (!pass) {
                    return;
                }
                BackgroundTask<DownloadInfo[], DownloadInfo[]> task = new BackgroundTask<DownloadInfo[], DownloadInfo[]>(
                        infos) {
                    @Override
                    protected DownloadInfo[] onDoInBackground(DownloadInfo[] m) {
                        // Each info's path is replaced in place with its free ".dl" target before
                        // insert, so the caller's objects see the new paths.
                        for (DownloadInfo d : m) {
                            String targetPath = buildTargetPath(
                                    d.getFilePath(), TEMP_FILE_EXTENSION);

                            d.setFilePath(targetPath);
                        }
                        // The rows returned by insertAll carry the ids that the scheduler and
                        // later listener callbacks use.
                        return database.insertAll(m);
                    }

                    @Override
                    protected void onPostExecuteForeground(DownloadInfo[] m) {
                        // Tasks start from their stored downloaded count with the shared
                        // progressListener.
                        if (m != null && m.length > 0) {
                            for (DownloadInfo d : m) {
                                notifier.enqueue(d.getId(), d.getUrl(),
                                        d.getFilePath(), d.getDownloadedBytes(),
                                        progressListener);
                            }
                        }

                        // Code 0 marks success here; the same filter received nonzero codes during
                        // preflight.
                        if (callback != null) {
                            callback.accept(0, m);
                        }
                    }
                };
                AsyncTaskRunner.execute(task);
            }
        }, mode, callback, infos);
    }

    /**
     * A null mode makes the preflight use the downloadMode field.
     */
    @Override
    public void add(FilterCallback<DownloadInfo> callback, DownloadInfo... infos) {
        addTasks(callback, null, infos);
    }

    /**
     * Single-task add with the default mode.
     */
    @Override
    public void addTask(DownloadInfo updateInfo,
            FilterCallback<DownloadInfo> callback) {
        addTaskWithConfig(updateInfo, null, callback);
    }

    /**
     * Single-task form of addTasks: path rewrite, insert, enqueue, then code 0 to the callback.
     * The callback gets null in place of an array when the insert returns null.
     */
    public void addTaskWithConfig(final DownloadInfo downloadInfo,
            final DownloadMode mode, final FilterCallback<DownloadInfo> callback) {
        if (downloadInfo == null) {
            return;
        }
        runPreflightChecks(new PreflightCallback() {
            @Override
            public void onChecksDone(boolean pass) {
                if (!pass) {
                    return;
                }
                BackgroundTask<DownloadInfo, DownloadInfo> task = new BackgroundTask<DownloadInfo, DownloadInfo>(
                        downloadInfo) {
                    @Override
                    protected DownloadInfo onDoInBackground(DownloadInfo m) {
                        String targetPath = buildTargetPath(m.getFilePath(),
                                TEMP_FILE_EXTENSION);

                        m.setFilePath(targetPath);
                        // The returned row, not the argument, goes to the scheduler, so its id
                        // comes from the database.
                        return database.insert(m);
                    }

                    @Override
                    protected void onPostExecuteForeground(DownloadInfo m) {
                        if (m != null) {
                            notifier.enqueue(m.getId(), m.getUrl(),
                                    m.getFilePath(), m.getDownloadedBytes(),
                                    progressListener);
                        }

                        if (callback != null) {
                            callback.accept(
                                    0, m == null ? null
                                            : new DownloadInfo[] { m });
                        }
                    }
                };
                AsyncTaskRunner.execute(task);
            }
        }, mode, callback, downloadInfo);
    }

    /**
     * Builds a task from loose fields with the default mode.
     */
    public void createTask(final String taskId, final String url,
            final String filePath, final String targetName,
            final String mimeType, final FilterCallback<DownloadInfo> callback) {
        createTaskWithConfig(taskId, url, filePath, targetName, mimeType, null,
                callback);
    }

    /**
     * The DownloadInfo built here is only used by the preflight checks; the stored row comes from
     * database.createTask, which gets the free ".dl" path from buildTargetPath.
     */
    public void createTaskWithConfig(final String taskId, final String url,
            final String filePath, final String targetName,
            final String mimeType, final DownloadMode mode,
            final FilterCallback<DownloadInfo> callback) {
        final DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setTaskId(taskId);
        downloadInfo.setUrl(url);
        downloadInfo.setFilePath(filePath);
        downloadInfo.setTargetName(targetName);
        downloadInfo.setMimeType(mimeType);
        // Status 190 is set only on this preflight copy.
        downloadInfo.setStatus(190);

        // Passing the callback as the filter means preflight codes and the final code 0 reach the
        // same object.
        runPreflightChecks(new PreflightCallback() {
            @Override
            public void onChecksDone(boolean pass) {
                if (!pass) {
                    return;
                }
                BackgroundTask<Object, DownloadInfo> task = new BackgroundTask<Object, DownloadInfo>(
                        null) {
                    @Override
                    protected DownloadInfo onDoInBackground(Object m) {
                        DownloadInfo info = database.createTask(taskId, url,
                                buildTargetPath(filePath, TEMP_FILE_EXTENSION),
                                targetName, mimeType);
                        return info;
                    }

                    @Override
                    protected void onPostExecuteForeground(DownloadInfo m) {
                        if (m != null) {
                            notifier.enqueue(m.getId(),
                                    m.getUrl(), m.getFilePath(),
                                    m.getDownloadedBytes(), progressListener);

                        }
                        if (callback != null) {
                            FilterCallback<DownloadInfo> cb = callback;
                            cb.accept(0,
                                    m == null ? null : new DownloadInfo[] { m });
                        }
                    }
                };

                AsyncTaskRunner.execute(task);

            }
        }, mode, callback, downloadInfo);
    }

    /**
     * Deletes one row and, unless keepFile is set, the file at its stored path, which for an
     * unfinished task is the ".dl" temp file.
     */
    public void removeTask(final boolean keepFile, final long taskId,
            final ResultCallback<DownloadInfo> callback) {
        AsyncTaskRunner.execute(new BackgroundTask<Long, DownloadInfo>(taskId) {

            @Override
            protected DownloadInfo onDoInBackground(Long m) {
                DownloadInfo info = database.queryById(m);
                if (info != null) {
                    database.deleteById(m);
                    // The file is deleted after the row, so with keepFile false no row is left
                    // pointing at a missing file.
                    if (!keepFile) {
                        new File(info.getFilePath()).delete();
                    }
                }
                return info;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo m) {
                // The scheduler cancel runs even when no row was found; the callback then gets
                // null in place of an array.
                notifier.cancel(taskId);
                ResultCallback<DownloadInfo> cb = callback;
                if (cb != null) {
                    cb.onResult(0,
                            m == null ? null : new DownloadInfo[] { m });
                }
            }
        });
    }

    /**
     * Deletes every row matching the query, and its file unless keepFile is set, then cancels
     * those tasks in the scheduler.
     */
    public void removeTasksByQuery(final boolean keepFile,
            final QueryBuilder query,
            final ResultCallback<DownloadInfo> callback) {
        AsyncTaskRunner.execute(new BackgroundTask<QueryBuilder, DownloadInfo[]>(
                query) {
            @Override
            protected DownloadInfo[] onDoInBackground(QueryBuilder m) {
                DownloadInfo[] result = database.queryByCondition(query);
                // Ids are gathered from the matched rows so the delete uses exactly the rows that
                // were just read.
                if (!CollectionUtils.isEmpty(result)) {
                    if (!keepFile) {
                        for (DownloadInfo info : result) {
                            new File(info.getFilePath()).delete();
                        }
                    }
                    long[] ids = new long[result.length];
                    for (int i = 0; i < result.length; i++) {
                        ids[i] = result[i].getId();
                    }
                    database.deleteByIds(ids);
                }
                return result;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] m) {
                // When nothing matched, the callback is not called at all, unlike removeTask,
                // which reports null.
                if (CollectionUtils.isEmpty(m)) {
                    return;
                }
                for (DownloadInfo info : m) {
                    notifier.cancel(info.getId());
                }
                ResultCallback<DownloadInfo> cb = callback;
                if (cb != null) {
                    cb.onResult(0, m);
                }
            }
        });
    }

    /**
     * Deletes rows by the given ids; a null or empty id list returns without calling the callback.
     */
    public void removeTasksByIds(final boolean keepFile,
            final ResultCallback<DownloadInfo> callback, final long... taskIds) {
        if (taskIds == null || taskIds.length == 0) {
            return;
        }
        AsyncTaskRunner.execute(new BackgroundTask<Object, DownloadInfo[]>(
                null) {

            @Override
            protected DownloadInfo[] onDoInBackground(Object m) {
                // Files are found by loading each row before the bulk delete; ids with no row are
                // skipped.
                if (!keepFile) {
                    for (long id : taskIds) {
                        DownloadInfo info = database.queryById(id);
                        if (info == null) {
                            continue;
                        }
                        new File(info.getFilePath()).delete();
                    }
                }

                database.deleteByIds(taskIds);
                // The callback always gets an empty array, not the removed rows.
                return new DownloadInfo[] {};
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] m) {
                // Each given id is cancelled in the scheduler whether or not a row existed.
                for (long id : taskIds) {
                    notifier.cancel(id);
                }
                ResultCallback<DownloadInfo> cb = callback;
                if (cb != null) {
                    cb.onResult(0, m);
                }
            }
        });
    }

    /**
     * Posts to executor so that restoreFileName runs just before every observer notification. A
     * row at 197 whose ".dl" rename failed earlier gets another try each time it changes.
     */
    @Override
    protected void notifyTaskChanged(final DownloadInfo info) {
        executor.post(new Runnable() {
            @Override
            public void run() {
                // The rename runs first, so observers see the final path when it succeeds.
                restoreFileName(info);
                DownloadManager.super.notifyTaskChanged(info);
            }
        });
    }

    /**
     * Loads one row, first running the one-time stale-status reset so the result reflects a
     * restart.
     */
    public void queryTask(final long taskId,
            final QueryCallback<DownloadInfo> callback) {
        AsyncTaskRunner.execute(new BackgroundTask<Object, DownloadInfo>(null) {
            @Override
            protected DownloadInfo onDoInBackground(Object m) {
                // Every query entry point calls this, so the first query of any kind triggers the
                // reset.
                resetStaleTasks();
                return database.queryById(taskId);
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo m) {
                if (callback != null) {
                    callback.onQuery(0, m == null ? null
                            : new DownloadInfo[] { m });
                }
            }
        });
    }

    /**
     * Resyncs the byte count from the file, sets status 197 if complete or 190 otherwise,
     * re-enqueues incomplete tasks and notifies.
     */
    public void resumeTask(final long taskId,
            final BatchCallback<DownloadInfo> callback) {
        BackgroundTask<Long, DownloadInfo> task = new BackgroundTask<Long, DownloadInfo>(
                taskId) {
            @Override
            protected DownloadInfo onDoInBackground(Long m) {
                DownloadInfo info = database.queryById(taskId);
                if (info != null) {
                    // A missing file leaves the stored count untouched in the database; the
                    // foreground step then enqueues from 0.
                    File file = new File(info.getFilePath());
                    if (file.exists()) {
                        info.setDownloadedBytes(file.length());
                    }
                    info.setStatus(isDownloadComplete(info) ? 197 : 190);
                    database.updateInfo(info);
                }
                return info;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo m) {
                if (m != null) {
                    // Finished tasks are not enqueued. Example: a row saying 500 of 1000 whose
                    // file was deleted is saved at 500 and status 190, but enqueued with 0 so the
                    // download starts over.
                    if (!isDownloadComplete(m)) {
                        long downloadedBytes = 0L;
                        if (new File(m.getFilePath()).exists()) {
                            downloadedBytes = m.getDownloadedBytes();
                        }
                        notifier.enqueue(m.getId(), m.getUrl(), m.getFilePath(),
                                downloadedBytes, progressListener);
                    }
                    notifyTaskChanged(m);
                }
                if (callback != null) {
                    callback.onBatch(m == null ? new DownloadInfo[]{} : new DownloadInfo[]{m});
                }
            }
        };
        AsyncTaskRunner.execute(task);
    }

    /**
     * Cancels all downloads, closes the database and drops observers. Clearing sInstance makes the
     * next getInstance build a new manager, and this object's calls then fail on the null fields.
     */
    @Override
    public void reset() {
        notifier.cancelAll();
        database.close();
        clearObservers();
        notifier = null;
        database = null;
        sInstance = null;
    }

    /**
     * Affects only paths built after the call, in buildTargetPath and the parallel duplicate
     * check.
     */
    public void setOverwriteExisting(boolean overwriteExisting) {
        this.overwriteExisting = overwriteExisting;
    }

    /**
     * Always deletes both the row and its file (no keepFile flag), then cancels the task and
     * reports the removed row, or null.
     */
    @Override
    public void loadById(final long taskId,
            final ResultCallback<DownloadInfo> callback) {
        AsyncTaskRunner.execute(new BackgroundTask<Long, DownloadInfo>(taskId) {

            @Override
            protected DownloadInfo onDoInBackground(Long m) {
                DownloadInfo info = database.queryById(m);
                if (info != null) {
                    database.deleteById(m);
                    new File(info.getFilePath()).delete();
                }
                return info;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo m) {
                notifier.cancel(taskId);
                ResultCallback<DownloadInfo> cb = callback;
                if (cb != null) {
                    cb.onResult(0,
                            m == null ? null : new DownloadInfo[] { m });
                }
            }
        });
    }

    /**
     * Null is ignored, so isFileValid always has a verifier.
     */
    public void setFileVerifier(FileVerifier fileVerifier) {
        if (fileVerifier != null) {
            this.fileVerifier = fileVerifier;
        }
    }

    /**
     * Forwards to removeTasksByQuery with keepFile false, so matching rows and their files are
     * deleted.
     */
    @Override
    public void queryByCondition(QueryBuilder query,
            ResultCallback<DownloadInfo> callback) {
        removeTasksByQuery(false, query, callback);
    }

    /**
     * The int is passed to the scheduler as its parallel limit.
     */
    public void setNotificationStyle(int maxParallel) {
        notifier.setMaxParallel(maxParallel);
    }

    /**
     * Forwards to removeTasksByIds with keepFile false, so files are deleted with the rows.
     */
    @Override
    public void deleteByIds(ResultCallback<DownloadInfo> callback,
            long... ids) {
        removeTasksByIds(false, callback, ids);
    }

    @Deprecated
    public void setDownloadMode(int downloadMode) {
        if (this.downloadMode == MODE_PARALLEL
                || this.downloadMode == MODE_SERIAL) {
            this.downloadMode = downloadMode;
        }
    }

    /**
     * Zero and negative values are ignored, which keeps the throttle in onProgress working.
     */
    public void setUpdateInterval(long updateInterval) {
        if (updateInterval > 0) {
            this.updateInterval = updateInterval;
        }
    }

    /**
     * Moves the given task to the front of the scheduler queue, then pauses the first row at
     * status 192 and resumes it 250 ms later, moving that row's id to the front again.
     */
    public void resumeAfterNotification(final long oldTaskId) {
        notifier.moveToFront(oldTaskId);
        QueryBuilder qb = new QueryBuilder();
        qb.setWhere(new ConditionBuilder<ConditionBuilder>().whereInt(
                "task_status", SqlOperator.equal(),
                192));
        // query also runs resetStaleTasks, so on the first call after a restart there is no row at
        // 192 and nothing is paused.
        query(qb, new QueryCallback<DownloadInfo>() {
            @Override
            public boolean onQuery(int errCode, final DownloadInfo[] oldTasks) {
                if (!CollectionUtils.isEmpty(oldTasks)) {
                    // Only the first running row is handled; its id, not oldTaskId, is the one
                    // paused and resumed.
                    final long oldId = oldTasks[0].getId();
                    setTaskPaused(oldId, new BatchListener<DownloadInfo>() {
                        @Override
                        public void onBatch(DownloadInfo[] ts) {
                            // The 250 ms delay through handler lets the cancel from setTaskPaused
                            // take effect before resumeTask enqueues the task again.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resumeTask(oldId, new BatchCallback<DownloadInfo>() {
                                        @Override
                                        public void onBatch(DownloadInfo[] es) {
                                            notifier.moveToFront(oldId);
                                        }
                                    });
                                }

                            }, 250L);
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Pauses the task: status 193, scheduler cancel and notification, with no listener.
     */
    @Override
    public void deleteTask(long taskId) {
        setTaskPaused(taskId, null);
    }

    /**
     * Sets every matching row to 193, cancels each in the scheduler and notifies per row; nothing
     * is counted or returned.
     */
    @Override
    public void countByCondition(final QueryBuilder query) {
        AsyncTaskRunner.execute(new BackgroundTask<QueryBuilder, DownloadInfo[]>(
                query) {
            @Override
            protected DownloadInfo[] onDoInBackground(QueryBuilder m) {
                DownloadInfo[] infos = database.queryByCondition(query);
                if (!CollectionUtils.isEmpty(infos)) {
                    for (DownloadInfo info : infos) {
                        info.setStatus(193);
                    }
                    database.updateInfos(infos);
                }
                return infos;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] m) {
                if (!CollectionUtils.isEmpty(m)) {
                    for (DownloadInfo info : m) {
                        notifier.cancel(info.getId());
                        notifyTaskChanged(info);
                    }
                }
            }
        });
    }

    /**
     * Sets every row at status 188, 191, 190 or 192 to 193, cancels those tasks and notifies
     * observers.
     */
    @Override
    public void clearStore() {
        AsyncTaskRunner.execute(new BackgroundTask<Object, DownloadInfo[]>(null) {
            @Override
            protected DownloadInfo[] onDoInBackground(Object m) {
                QueryBuilder qb = new QueryBuilder();
                // The statuses are matched as strings from SdkUtils.getString, and the argument 4
                // to SqlOperator.in matches the four array entries.
                qb.setWhere(new ConditionBuilder<ConditionBuilder>().whereArray(
                        "task_status", SqlOperator.in(4),
                        new String[]{
                                SdkUtils.getString(188),
                                SdkUtils.getString(191),
                                SdkUtils.getString(190),
                                SdkUtils.getString(192)
                        }));

                DownloadInfo[] infos = database.queryByCondition(qb);
                if (!CollectionUtils.isEmpty(infos)) {
                    for (DownloadInfo info : infos) {
                        info.setStatus(193);
                    }
                    database.updateInfos(infos);
                }
                return infos;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] m) {
                if (!CollectionUtils.isEmpty(m)) {
                    for (DownloadInfo info : m) {
                        notifier.cancel(info.getId());
                        notifyTaskChanged(info);
                    }
                }
            }
        });
    }

    /**
     * Runs the query in the background after the one-time stale reset and returns the rows to the
     * callback with code 0.
     */
    @Override
    public void query(final QueryBuilder query,
            final QueryCallback<DownloadInfo> callBack) {
        AsyncTaskRunner.execute(new BackgroundTask<QueryBuilder, DownloadInfo[]>(
                query) {
            @Override
            protected DownloadInfo[] onDoInBackground(QueryBuilder m) {
                resetStaleTasks();
                return database.queryByCondition(m);
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] m) {
                if (callBack != null) {
                    callBack.onQuery(0, m);
                }
            }
        });
    }

    /**
     * Returns every row after the one-time stale reset.
     */
    @Override
    public void queryAll(final QueryCallback<DownloadInfo> callBack) {
        AsyncTaskRunner.execute(new BackgroundTask<Object, DownloadInfo[]>(null) {
            @Override
            protected DownloadInfo[] onDoInBackground(Object m) {
                resetStaleTasks();
                return database.queryAll();
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] m) {
                if (callBack != null) {
                    callBack.onQuery(0, m);
                }
            }
        });
    }

    /**
     * Returns the rows from database.queryFinished after the one-time stale reset.
     */
    @Override
    public void queryPending(final QueryCallback<DownloadInfo> callBack) {
        AsyncTaskRunner.execute(new BackgroundTask<Object, DownloadInfo[]>(null) {
            @Override
            protected DownloadInfo[] onDoInBackground(Object m) {
                resetStaleTasks();
                return database.queryFinished();
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] m) {
                if (callBack != null) {
                    callBack.onQuery(0, m);
                }
            }
        });
    }

    /**
     * Returns the rows from database.queryNotFinished after the one-time stale reset.
     */
    @Override
    public void queryFailed(final QueryCallback<DownloadInfo> callBack) {
        AsyncTaskRunner.execute(new BackgroundTask<Object, DownloadInfo[]>(null) {
            @Override
            protected DownloadInfo[] onDoInBackground(Object m) {
                resetStaleTasks();
                return database.queryNotFinished();
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] m) {
                if (callBack != null) {
                    callBack.onQuery(0, m);
                }
            }
        });
    }

    /**
     * Resumes the task through resumeTask with no callback; the row is not deleted.
     */
    @Override
    public void deleteById(long taskId) {
        resumeTask(taskId, null);
    }

    /**
     * Resumes every matching row: resyncs bytes from the file, sets 197 or 190, re-enqueues
     * incomplete ones and notifies each. No row is deleted.
     */
    @Override
    public void deleteByCondition(final QueryBuilder query) {
        AsyncTaskRunner.execute(new BackgroundTask<QueryBuilder, DownloadInfo[]>(
                query) {
            @Override
            protected DownloadInfo[] onDoInBackground(QueryBuilder m) {
                DownloadInfo[] infos = database.queryByCondition(query);
                if (!CollectionUtils.isEmpty(infos)) {
                    for (DownloadInfo info : infos) {
                        File file = new File(info.getFilePath());
                        if (file.exists()) {
                            info.setDownloadedBytes(file.length());
                        }
                        info.setStatus(isDownloadComplete(info) ? 197 : 190);
                    }
                    database.updateInfos(infos);
                }
                return infos;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] m) {
                if (!CollectionUtils.isEmpty(m)) {
                    for (DownloadInfo info : m) {
                        if (!isDownloadComplete(info)) {
                            long downloadedBytes = 0L;
                            if (new File(info.getFilePath()).exists()) {
                                downloadedBytes = info.getDownloadedBytes();
                            }
                            notifier.enqueue(info.getId(), info.getUrl(),
                                    info.getFilePath(), downloadedBytes,
                                    progressListener);
                        }
                        notifyTaskChanged(info);
                    }
                }
            }
        });
    }

    /**
     * Applies the same resume step to every row from database.queryNotFinished; nothing is
     * deleted.
     */
    @Override
    public void deleteAll() {
        AsyncTaskRunner.execute(new BackgroundTask<Object, DownloadInfo[]>(null) {
            @Override
            protected DownloadInfo[] onDoInBackground(Object m) {
                DownloadInfo[] infos = database.queryNotFinished();
                if (!CollectionUtils.isEmpty(infos)) {
                    for (DownloadInfo info : infos) {
                        File file = new File(info.getFilePath());
                        if (file.exists()) {
                            info.setDownloadedBytes(file.length());
                        }
                        info.setStatus(isDownloadComplete(info) ? 197 : 190);
                    }
                    database.updateInfos(infos);
                }
                return infos;
            }

            @Override
            protected void onPostExecuteForeground(DownloadInfo[] m) {
                if (!CollectionUtils.isEmpty(m)) {
                    for (DownloadInfo info : m) {
                        if (!isDownloadComplete(info)) {
                            long downloadedBytes = 0L;
                            if (new File(info.getFilePath()).exists()) {
                                downloadedBytes = info.getDownloadedBytes();
                            }
                            notifier.enqueue(info.getId(), info.getUrl(),
                                    info.getFilePath(), downloadedBytes,
                                    progressListener);
                        }
                        notifyTaskChanged(info);
                    }
                }
            }
        });
    }

    /**
     * Called by runPreflightChecks when the checks are done. The shown code only ever passes true,
     * because a failed check returns without calling it.
     */
    public static interface PreflightCallback {
        void onChecksDone(boolean pass);
    }
}
