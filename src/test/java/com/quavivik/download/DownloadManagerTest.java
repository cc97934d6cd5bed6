package com.quavivik.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavivik.common.util.HashUtils;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.download.model.DownloadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** A task added to the DownloadManager is fetched over HTTP, reported and checked by MD5. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static final byte[] BODY = new byte[20000];
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/book.pdf", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/book.pdf";
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
    }

    @After
    public void tearDown() {
        server.stop(0);
        DownloadManager.getInstance().reset();
    }

    private DownloadInfo download(String md5, List<long[]> progress) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        org.robolectric.shadows.ShadowStatFs.registerStats(dir, 1 << 20, 1 << 20, 1 << 20);
        DownloadInfo task = new DownloadInfo("t1", url, new File(dir, "book.pdf").getPath(), "book.pdf",
                "application/pdf", md5);
        final AtomicReference<DownloadInfo> finished = new AtomicReference<>();
        DownloadManager manager = DownloadManager.getInstance();
        manager.addObserver(new DownloadObserverAdapter() {
            @Override
            public void onProgress(long taskId, long downloadedBytes, long totalBytes) {
                progress.add(new long[] {downloadedBytes, totalBytes});
            }

            @Override
            public void onItem(DownloadInfo info) {
                if (info.getStatus() == 197 || info.getStatus() == 196) {
                    finished.set(info);
                }
            }

            @Override
            public void onItems(DownloadInfo[] infos) {
            }
        });
        manager.addTask(task, (code, infos) -> code != 0);
        for (int i = 0; i < 500 && finished.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return finished.get();
    }

    @Test
    public void downloadsTheFileAndChecksItsMd5() throws Exception {
        List<long[]> progress = new ArrayList<>();
        DownloadInfo done = download(HashUtils.Digest.md5(BODY), progress);

        assertEquals(197, done.getStatus());
        assertTrue(done.getFilePath().endsWith("book.pdf"));
        assertArrayEquals(BODY, Files.readAllBytes(new File(done.getFilePath()).toPath()));
        assertFalse(progress.isEmpty());
        assertEquals(BODY.length, progress.get(0)[1]);

        final AtomicReference<DownloadInfo[]> stored = new AtomicReference<>();
        DownloadManager.getInstance().queryAll((code, infos) -> {
            stored.set(infos);
            return true;
        });
        for (int i = 0; i < 100 && stored.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        DownloadInfo row = null;
        for (DownloadInfo info : stored.get()) {
            row = info.getId() == done.getId() ? info : row;
        }
        assertEquals(197, row.getStatus());
        assertEquals(done.getFilePath(), row.getFilePath());
    }

    @Test
    public void aFileWithTheWrongMd5Fails() throws Exception {
        DownloadInfo done = download("00000000000000000000000000000000", new ArrayList<>());

        assertEquals(196, done.getStatus());
        assertEquals(14, done.getErrorCode());
        assertFalse(new File(done.getFilePath().replaceAll("\\.dl$", "")).exists());
    }

    /** A server that ignores the Range of a resumed task sends the whole file, which replaces the part. */
    @Test
    public void aResumeAnsweredWithTheWholeFileRewritesThePart() throws Exception {
        File part = new File(RuntimeEnvironment.getApplication().getFilesDir(), "part.pdf.dl");
        Files.write(part.toPath(), Arrays.copyOf(BODY, 5000));
        final AtomicReference<long[]> stopped = new AtomicReference<>();
        new DownloadTask(RuntimeEnvironment.getApplication(), 1, url, part.getPath(), 5000,
                new DownloadTask.DownloadListener2() {
                    @Override public void onPending(long taskId) {}
                    @Override public void onStart(long taskId, long downloadedBytes, long totalBytes) {}
                    @Override public void onProgress(long taskId, long downloadedBytes, long totalBytes) {}
                    @Override public void onStop(long taskId, long downloadedBytes, long totalBytes) {
                        stopped.set(new long[] {downloadedBytes, totalBytes});
                    }
                    @Override public void onResume(long taskId, long downloadedBytes, long totalBytes) {}
                    @Override public void onError(long taskId, int status, int errorType, String msg) {}
                    @Override public void onRemoved(long taskId) {}
                }).start();
        for (int i = 0; i < 500 && stopped.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertArrayEquals(new long[] {BODY.length, BODY.length}, stopped.get());
        assertArrayEquals(BODY, Files.readAllBytes(part.toPath()));
    }
}
