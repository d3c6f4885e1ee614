/*
 * Holds the Application set by init and one HttpManager that downloads a URL into a file. get
 * queues the work on the request's executor or a shared pool of three threads, and download
 * streams the response to disk, continuing a partial file when the server answers a range request
 * with 206. Each callback step is posted to the main looper from the thread that reaches it, in
 * the order onWaiting, onStarted, zero or more onLoading, then onSuccess or onError, each followed
 * by onFinished.
 */
package com.quasarel.proxy.framework.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.quasarel.proxy.framework.utils.common.Callback;
import com.quasarel.proxy.framework.utils.common.task.PriorityExecutor;
import com.quasarel.proxy.framework.utils.http.RequestParams;
import com.quasarel.util.base.WWTLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Entry of the small xUtils3-style helpers: the Application (set by WDSdk.init) and the file
 * download of x.http().
 */
public final class x {

    /**
     * null until init runs; app() returns whatever was set last.
     */
    private static Application app;

    /**
     * Created once with the class, so every http() call shares the same default pool.
     */
    private static final HttpManager httpManager = new HttpManager();

    private x() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Application app() {
        return app;
    }

    public static HttpManager http() {
        return httpManager;
    }

    public static final class HttpManager {

        private static final int TIMEOUT_MS = 15000;

        /**
         * At most three downloads at a time, run in arrival order; used only when the request
         * brings no executor of its own.
         */
        private final Executor defaultExecutor = new PriorityExecutor(3, true);

        private HttpManager() {
        }

        /**
         * Downloads params' URL to its save path on params' executor. With auto-resume a partial
         * file is continued (HTTP Range). Progress and the result reach the callback on the main
         * thread.
         */
        public void get(final RequestParams params, final Callback.ProgressCallback<File> callback) {
            Executor executor = params.getExecutor() != null ? params.getExecutor() : defaultExecutor;
            // Posted before the task is queued, so onWaiting reaches the main thread ahead of
            // onStarted.
            post(callback::onWaiting);
            executor.execute(() -> {
                post(callback::onStarted);
                try {
                    // Blocks this worker thread for the whole transfer; progress is posted from
                    // inside download.
                    final File file = download(params, callback);
                    post(() -> {
                        callback.onSuccess(file);
                        callback.onFinished();
                    });
                } catch (final Throwable e) {
                    WWTLogUtil.e("x.http: " + params.getUri() + " failed: " + e);
                    post(() -> {
                        callback.onError(e, false);
                        callback.onFinished();
                    });
                }
            });
        }

        private File download(RequestParams params, final Callback.ProgressCallback<File> callback) throws IOException {
            File file = new File(params.getSaveFilePath());
            // Resume only when asked and a file exists: with 1000 bytes on disk start is 1000 and
            // the request asks for bytes=1000-; otherwise the whole file is requested.
            long start = params.isAutoResume() && file.exists() ? file.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(params.getUri()).openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                if (start > 0) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int status = conn.getResponseCode();
                // Any other status, such as 416 for a range past the end, throws and reaches
                // onError; the file on disk is left as it was, since it is not opened yet.
                if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + status);
                }
                // 200: the server sent the whole file, so it is written from the start
                boolean append = status == HttpURLConnection.HTTP_PARTIAL;
                long current = append ? start : 0;
                long length = conn.getContentLengthLong();
                // Example: start 1000 and a 206 with Content-Length 4000 give current 1000 and
                // total 5000; an unknown length gives total -1.
                final long total = length < 0 ? -1 : current + length;
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // Starting at 0 makes the first chunk always report, then at most one report every
                // 300 ms; the last bytes may arrive without a report, and onSuccess marks the end.
                long lastReport = 0;
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= 300) {
                            lastReport = now;
                            // Copied to a final local because the lambda runs later on the main
                            // thread while current keeps growing.
                            final long loaded = current;
                            post(() -> callback.onLoading(total, loaded, true));
                        }
                    }
                }
                return file;
            } finally {
                // Also runs when the status check throws.
                conn.disconnect();
            }
        }

        private static void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
