// Stand-in for the coolerfall download library's OkHttpDownloader (not the real library): a Downloader over OkHttp 3.
package com.coolerfall.download;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class OkHttpDownloader implements Downloader {
    private final OkHttpClient client;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create(OkHttpClient client) {
        return new OkHttpDownloader(client);
    }

    @Override
    public Response open(String url) throws IOException {
        final okhttp3.Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
        return new Response() {
            @Override
            public int code() {
                return response.code();
            }

            @Override
            public long contentLength() {
                return response.body() == null ? -1 : response.body().contentLength();
            }

            @Override
            public InputStream body() throws IOException {
                if (response.body() == null) {
                    throw new IOException("empty response");
                }
                return response.body().byteStream();
            }

            @Override
            public void close() {
                response.close();
            }
        };
    }
}
