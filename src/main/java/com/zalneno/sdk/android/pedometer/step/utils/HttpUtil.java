/*
 * Runs one HTTP GET on a new background thread and hands the outcome to the callback on the main
 * thread. The worker opens the connection and reads the status code. It reads the whole body into
 * memory as UTF-8, taking the error stream for status 400 and above, and then disconnects. It then
 * posts onSuccess or onFailure through a Handler bound to the main looper. Any exception on the
 * way is caught and posted as a failure carrying the exception's text instead of a body.
 */
package com.zalneno.sdk.android.pedometer.step.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 请求，结果回到主线程
 */
public class HttpUtil {

    public interface Callback {
        void onSuccess(String body);

        void onFailure(String error);
    }

    public static void get(Context context, final String url, final Callback callback) {
        // Bound to the main looper, not the calling thread, so the callbacks run on the UI thread
        // even when get is called from a worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    final int code;
                    final String body;
                    try {
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        code = conn.getResponseCode();
                        // The error stream can be null; the loop below then reads nothing, so for
                        // example a 404 without a body ends in onFailure("").
                        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        try {
                            // A read returning 0 or -1 ends the loop, and a null stream skips it
                            // entirely.
                            while (in != null && (n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                            }
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                        body = out.toString("UTF-8");
                    } finally {
                        // In a finally block, so the connection is released even when reading
                        // throws; that exception then reaches the outer catch.
                        conn.disconnect();
                    }
                    // Any status below 400 counts as success, 3xx included.
                    final boolean ok = code < 400;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ok) {
                                callback.onSuccess(body);
                            } else {
                                callback.onFailure(body);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Covers malformed URLs, the 10-second connect or read timeouts and I/O
                    // errors; the callback then gets e.toString() rather than a response body.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
