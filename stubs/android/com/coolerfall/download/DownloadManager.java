// Stand-in for the coolerfall download library's DownloadManager (not the real library): runs requests on a small thread pool.
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

public final class DownloadManager {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Downloader downloader;
    private final ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager(Builder b) {
        downloader = b.downloader != null ? b.downloader : OkHttpDownloader.create(new OkHttpClient());
        executor = new ThreadPoolExecutor(b.threadPoolSize, b.threadPoolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "DownloadManager");
                t.setDaemon(true);
                return t;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request and returns its download id. */
    public int add(final DownloadRequest request) {
        final int id = NEXT_ID.getAndIncrement();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(id, request);
            }
        });
        return id;
    }

    /** Stops the pool's threads once the queued downloads end; later adds are refused. */
    public void release() {
        executor.shutdown();
    }

    private void download(final int id, final DownloadRequest request) {
        final DownloadCallback cb = request.callback;
        File destination = new File(request.destinationFilePath);
        File temp = new File(destination.getPath() + ".download");
        int status = -1;
        String message = "download failed";
        for (int attempt = 0; attempt <= request.retryTime; attempt++) {
            if (attempt > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onRetry(id);
                    }
                });
                try {
                    Thread.sleep(request.retryIntervalMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    message = "interrupted";
                    break;
                }
            }
            Downloader.Response response = null;
            try {
                response = downloader.open(request.url);
                int code = response.code();
                if (code < 200 || code > 299) {
                    status = code;
                    message = "HTTP " + code;
                    continue;
                }
                final long total = response.contentLength();
                post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onStart(id, total);
                    }
                });
                File parent = destination.getAbsoluteFile().getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                copy(id, request, response.body(), temp, total);
                if (destination.exists() && !destination.delete()) {
                    throw new IOException("cannot replace " + destination);
                }
                if (!temp.renameTo(destination)) {
                    throw new IOException("cannot rename " + temp + " to " + destination);
                }
                final String path = destination.getPath();
                post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onSuccess(id, path);
                    }
                });
                return;
            } catch (IOException e) {
                status = -1;
                message = e.toString();
            } finally {
                if (response != null) {
                    try {
                        response.close();
                    } catch (IOException ignored) {
                    }
                }
                temp.delete();
            }
        }
        final int failStatus = status;
        final String failMessage = message;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onFailure(id, failStatus, failMessage);
            }
        });
    }

    /** Writes the body to temp, reporting progress at most once per progress interval. */
    private void copy(final int id, DownloadRequest request, InputStream in, File temp, final long total)
            throws IOException {
        final DownloadCallback cb = request.callback;
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[8192];
            long written = 0;
            long lastReport = Long.MIN_VALUE;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                long now = System.nanoTime() / 1000000L;
                if (lastReport == Long.MIN_VALUE || now - lastReport >= request.progressIntervalMillis) {
                    lastReport = now;
                    final long soFar = written;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onProgress(id, soFar, total);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    public static final class Builder {
        private Downloader downloader;
        private int threadPoolSize = 3;

        /**
         * This stub ignores the context, while the library's manager uses it for its own work,
         * such as checking the network before a download.
         */
        public Builder context(Context context) {
            return this;
        }

        public Builder downloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int size) {
            this.threadPoolSize = Math.max(1, size);
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
