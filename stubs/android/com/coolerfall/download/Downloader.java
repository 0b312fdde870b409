// Stand-in for the coolerfall download library's Downloader (not the real library): opens one HTTP GET.
package com.coolerfall.download;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface Downloader {
    /** Starts a GET of url. The caller closes the result. */
    Response open(String url) throws IOException;

    interface Response extends Closeable {
        int code();

        /** Body length in bytes, or -1 when unknown. */
        long contentLength();

        InputStream body() throws IOException;
    }
}
