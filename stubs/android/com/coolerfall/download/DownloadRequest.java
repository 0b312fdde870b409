// Stand-in for the coolerfall download library's DownloadRequest (not the real library): what to fetch, where, and how often to retry.
package com.coolerfall.download;

import java.util.concurrent.TimeUnit;

public final class DownloadRequest {
    final String url;
    final int retryTime;
    final long retryIntervalMillis;
    final long progressIntervalMillis;
    final String destinationFilePath;
    final DownloadCallback callback;

    private DownloadRequest(Builder b) {
        url = b.url;
        retryTime = b.retryTime;
        retryIntervalMillis = b.retryIntervalMillis;
        progressIntervalMillis = b.progressIntervalMillis;
        destinationFilePath = b.destinationFilePath;
        callback = b.callback != null ? b.callback : new DownloadCallback();
    }

    public static final class Builder {
        private String url;
        private int retryTime;
        private long retryIntervalMillis = 1000;
        private long progressIntervalMillis = 100;
        private String destinationFilePath;
        private DownloadCallback callback;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** Number of further attempts after the first one fails. */
        public Builder retryTime(int retryTime) {
            this.retryTime = Math.max(0, retryTime);
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            this.retryIntervalMillis = unit.toMillis(interval);
            return this;
        }

        public Builder progressInterval(long interval, TimeUnit unit) {
            this.progressIntervalMillis = unit.toMillis(interval);
            return this;
        }

        /**
         * The priority is ignored in this stub, so requests run in the order they were added on
         * the manager's queue, unlike the library, which orders its queue by priority.
         */
        public Builder priority(Priority priority) {
            return this;
        }

        /**
         * The network types are ignored in this stub, so a download runs on any connection, unlike
         * the library, which checks the allowed types before downloading.
         */
        public Builder allowedNetworkTypes(int types) {
            return this;
        }

        public Builder destinationFilePath(String path) {
            this.destinationFilePath = path;
            return this;
        }

        public Builder downloadCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        public DownloadRequest build() {
            if (url == null || url.isEmpty()) {
                throw new IllegalArgumentException("url is required");
            }
            if (destinationFilePath == null || destinationFilePath.isEmpty()) {
                throw new IllegalArgumentException("destinationFilePath is required");
            }
            return new DownloadRequest(this);
        }
    }
}
