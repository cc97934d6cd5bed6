package com.quavivik.dict.framework.lexicon;

import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.dict.framework.lexicon.pron.PronDownloadCache;
import com.quavivik.dict.framework.lexicon.worddb.LexiconDownloadCache;
import com.quavivik.dict.framework.manager.LocalDictManager;
import com.quavivik.dict.greendaolib.LexiconDownload;
import com.quavivik.dict.utils.FileUtils2;
import com.quavivik.download.DownloadManager;
import com.quavivik.download.DownloadObserverAdapter;
import com.quavivik.download.model.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Queues the packs of one OfflineLanguage at a time on the DownloadManager, unzips each finished
 * file (dictionaries into LocalDictManager.newDictDir, pronunciations into pronDir/dictName) and
 * marks its LexiconDownload record done (status 2).
 * Pack states: 10 unzipping, 11 download failed, 12 queued, 13 paused, 14 downloading,
 * 16 finished, 17 unzip failed; -1 when nothing is known.
 */
public class LexiconDownloadManager {
    public static final int STATUS_UNZIPPING = 10;
    public static final int STATUS_FAILED = 11;
    public static final int STATUS_PENDING = 12;
    public static final int STATUS_PAUSED = 13;
    public static final int STATUS_DOWNLOADING = 14;
    public static final int STATUS_FINISHED = 16;
    public static final int STATUS_UNZIP_FAILED = 17;

    public interface DownloadStatusListener {
        void onDownloadStatusChanged(List<OfflineLanguage> languages);
    }

    private final List<DownloadStatusListener> listeners = new ArrayList<>();
    private final Map<String, Integer> states = new HashMap<>();
    private final LinkedList<OfflineLanguage> queue = new LinkedList<>();
    private OfflineLanguage current;
    /** The files of the current language still to fetch or unzip, by URL. */
    private final Map<String, LexiconDownload> running = new HashMap<>();
    private boolean observing;

    public void addListener(DownloadStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadStatusListener listener) {
        listeners.remove(listener);
    }

    public int getDownloadStatus(OfflineLanguage language) {
        Integer state = states.get(language.getDownLoadKey());
        if (state != null) {
            return state;
        }
        List<LexiconDownload> downloads = language.getAllDownloads();
        for (LexiconDownload download : downloads) {
            if (download.getStatus() == null || download.getStatus() != 2) {
                return -1;
            }
        }
        return downloads.isEmpty() ? -1 : STATUS_FINISHED;
    }

    public boolean isDownloading(OfflineLanguage language) {
        int state = getDownloadStatus(language);
        return state == STATUS_PENDING || state == STATUS_DOWNLOADING || state == STATUS_UNZIPPING;
    }

    public void addDownload(OfflineLanguage language) {
        if (isDownloading(language)) {
            return;
        }
        queue.add(language);
        setState(language, STATUS_PENDING);
        startNext();
    }

    /** A queued language goes back to its stored state; the running one is stopped and paused. */
    public void cancelDownload(OfflineLanguage language) {
        String key = language.getDownLoadKey();
        for (OfflineLanguage queued : new ArrayList<>(queue)) {
            if (queued.getDownLoadKey().equals(key)) {
                queue.remove(queued);
                states.remove(key);
                language.setStatus(-1);
                notifyListeners(language);
            }
        }
        if (current != null && current.getDownLoadKey().equals(key)) {
            stopCurrent(STATUS_PAUSED);
            startNext();
        }
    }

    public void cancelAll() {
        for (OfflineLanguage queued : queue) {
            states.remove(queued.getDownLoadKey());
            queued.setStatus(-1);
        }
        queue.clear();
        if (current != null) {
            stopCurrent(STATUS_PAUSED);
        }
    }

    private void stopCurrent(int state) {
        OfflineLanguage language = current;
        current = null;
        for (String url : running.keySet()) {
            removeTaskOf(url);
        }
        running.clear();
        setState(language, state);
    }

    private void removeTaskOf(final String url) {
        DownloadManager.getInstance().queryAll((code, infos) -> {
            if (infos != null) {
                for (DownloadInfo info : infos) {
                    if (url.equals(info.getUrl())) {
                        DownloadManager.getInstance().removeTask(false, info.getId(), null);
                    }
                }
            }
            return true;
        });
    }

    private void startNext() {
        if (current != null || queue.isEmpty()) {
            return;
        }
        observe();
        current = queue.poll();
        for (LexiconDownload download : current.getAllDownloads()) {
            if (download.getStatus() == null || download.getStatus() != 2) {
                running.put(download.getDownloadUrl(), download);
            }
        }
        if (running.isEmpty()) {
            finishCurrent(STATUS_FINISHED);
            return;
        }
        setState(current, STATUS_DOWNLOADING);
        File dir = new File(LocalDictManager.newDictDir);
        dir.mkdirs();
        for (LexiconDownload download : new ArrayList<>(running.values())) {
            String url = download.getDownloadUrl();
            String name = url.substring(url.lastIndexOf("/") + 1);
            DownloadManager.getInstance().createTask(current.getDownLoadKey(), url,
                    new File(dir, name).getPath(), name, "application/zip", null);
        }
    }

    private void observe() {
        if (observing) {
            return;
        }
        observing = true;
        DownloadManager.getInstance().addObserver(new DownloadObserverAdapter() {
            @Override
            public void onProgress(long taskId, long downloadedBytes, long totalBytes) {
            }

            @Override
            public void onItem(DownloadInfo info) {
                LexiconDownload download = running.get(info.getUrl());
                if (download == null || current == null) {
                    return;
                }
                download.setDownloadSize(info.getDownloadedBytes());
                download.setTotalSize(info.getTotalBytes());
                if (info.getStatus() == 197) {
                    unzip(current, download, info.getFilePath());
                } else if (info.getStatus() == 196) {
                    stopCurrent(STATUS_FAILED);
                    startNext();
                } else {
                    notifyListeners(current);
                }
            }

            @Override
            public void onItems(DownloadInfo[] infos) {
            }
        });
    }

    private void unzip(final OfflineLanguage language, final LexiconDownload download, final String zipPath) {
        setState(language, STATUS_UNZIPPING);
        PoolTaskRunner.execute(new BackgroundTask<String, Boolean>(zipPath) {
            @Override
            protected Boolean onDoInBackground(String path) {
                String dest = language.isPronOffline()
                        ? LocalDictManager.pronDir + download.getDictName()
                        : LocalDictManager.newDictDir;
                try {
                    FileUtils2.unzip(path, dest, "");
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecuteForeground(Boolean unzipped) {
                if (language != current) {
                    return;
                }
                if (!unzipped) {
                    stopCurrent(STATUS_UNZIP_FAILED);
                    startNext();
                    return;
                }
                download.setStatus(2);
                if (language.isPronOffline()) {
                    PronDownloadCache.getInstance().updateDownload(download);
                } else {
                    LexiconDownloadCache.getInstance().updateDownload(download);
                }
                running.remove(download.getDownloadUrl());
                if (running.isEmpty()) {
                    finishCurrent(STATUS_FINISHED);
                } else {
                    setState(language, STATUS_DOWNLOADING);
                }
            }
        });
    }

    private void finishCurrent(int state) {
        OfflineLanguage language = current;
        current = null;
        setState(language, state);
        states.remove(language.getDownLoadKey());
        startNext();
    }

    private void setState(OfflineLanguage language, int state) {
        states.put(language.getDownLoadKey(), state);
        language.setStatus(state);
        notifyListeners(language);
    }

    private void notifyListeners(OfflineLanguage language) {
        for (DownloadStatusListener listener : new ArrayList<>(listeners)) {
            listener.onDownloadStatusChanged(Collections.singletonList(language));
        }
    }
}
