/*
 * Makes blocking HTTP GET, POST and download calls with HttpURLConnection and must run off the
 * main thread. Every request goes through open, which sets 15-second connect and read timeouts,
 * and text responses go through read. read decodes the body as UTF-8 and turns status codes of 400
 * or above into IOException. download streams the body straight into a file.
 */
package com.ralvolio.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 与混合版服务器的 HTTP 往来；服务器地址见 AppConfig.getServerUrl
 */
public class HttpClient {

    public static String serverUrl() {
        return com.ralvolio.config.AppConfig.getServerUrl();
    }

    public static String get(String url) throws IOException {
        HttpURLConnection conn = open(url);
        // A new connection defaults to GET, so no method is set.
        return read(conn);
    }

    public static String postJson(String url, String json) throws IOException {
        return post(url, json, "application/json; charset=UTF-8");
    }

    public static String post(String url, String body, String contentType) throws IOException {
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        // Getting the output stream sends the request headers, so all properties must be set above
        // this line.
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return read(conn);
    }

    public static void download(String url, File dst) throws IOException {
        HttpURLConnection conn = open(url);
        // The status is checked before the file is opened, so an error response leaves dst
        // untouched.
        if (conn.getResponseCode() >= 400) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        // With 15000 ms for both, a dead server fails after at most about 15 s to connect plus 15
        // s per stalled read.
        return conn;
    }

    private static String read(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // HttpURLConnection throws from getInputStream for error codes, so the error stream is
        // taken instead, and only so it can be closed.
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (code >= 400) {
            if (in != null) {
                in.close();
            }
            throw new IOException("HTTP " + code);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        // Assumes the server replies in UTF-8 whatever the response charset header says.
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
