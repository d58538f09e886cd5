/*
 * Wraps one lazily created AsyncHttpClient that sends JSON-typed UTF-8 requests with a 10-second
 * timeout. The one-argument get builds a download URL from a system property, a fixed path and the
 * file id. The other get and post send to BASE_URL followed by a SHA-1 signature of a key plus the
 * relative URL, while post_id posts to BASE_URL_MORE and ignores its url argument. BASE_URL and
 * BASE_URL_MORE are public static fields that callers set before signed or id requests.
 */
package com.dalravex.dalravex;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;

public class HttpUtils {
    private static AsyncHttpClient client;
    public static String BASE_URL;
    public static String BASE_URL_MORE;
    /** Java system property naming the download server (e.g. http://127.0.0.1:8080); there is no built-in address. */
    public static final String DOWNLOAD_SERVER_PROPERTY = "ebz.download.server";
    private static String downloadurl = "/cims-resapi/download/download.do?fileid=";
    public static final int POST_TIMEOUT = 10000;
    public static final String TAG = "CCCCC";

    /**
     * Hex-encodes the SHA-1 digest in lowercase with two digits per byte, so a successful result
     * is 40 characters; returns an empty string if SHA-1 is unavailable.
     */
    private static String SHA1(String decript) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(decript.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending: (byte)0xF0 gives
                // "f0" rather than "fffffff0", and 0x0A gives "a", padded below to "0a".
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void get(String url, ResponseHandlerInterface responseHandler) {
        // The local name shadows the static path field. With the property unset the prefix is
        // empty, leaving only the relative path followed by the file id.
        String downloadurl = System.getProperty(DOWNLOAD_SERVER_PROPERTY, "") + HttpUtils.downloadurl;
        Log.i("VMN", "get: " + downloadurl + url);
        getAsyncHttpClient().get(downloadurl+url, responseHandler);
    }
    public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        getAsyncHttpClient().get(getAbsoluteUrl(url), params, responseHandler);
    }
    public static void post(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface responseHandler) {
        getAsyncHttpClient().post(context, getAbsoluteUrl(url), entity, contentType, responseHandler);
    }
    public static void post_id(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface responseHandler) {
        getAsyncHttpClient().post(context, getAbsoluteUrl_id(url), entity, contentType, responseHandler);
    }
    private static String getAbsoluteUrl(String relativeUrl) {
        Log.i(TAG, "getAbsoluteUrl: " + BASE_URL );
        // The URL ends with the 40-character hash alone; relativeUrl is not appended, so it
        // reaches the server only through the hash.
        return BASE_URL + getSignature(relativeUrl);

    }
    private static String getAbsoluteUrl_id(String relativeUrl) {
        Log.i(TAG, "getAbsoluteUrl_id: "+BASE_URL_MORE);
        return BASE_URL_MORE;
    }
    /**
     * Created once on first use and shared by every request; headers and timeout are set only at
     * creation.
     */
    public static AsyncHttpClient getAsyncHttpClient() {
           if (client == null) {
               client = new AsyncHttpClient();
               client.addHeader("content-type","application/json");
               client.addHeader("charset","UTF-8");
               client.setTimeout(POST_TIMEOUT);
           }
           return client;
       }
    private static String getSignature(String relativeUrl) {
        String mSignature = "YOUR_SIGNATURE_KEY";
        return SHA1(mSignature + relativeUrl);
    }
    private static String getSignature1(String relativeUrl) {
        String mSignature = "YOUR_SIGNATURE_KEY_1";
        return SHA1(mSignature + relativeUrl);
    }
    /**
     * Reapplies the 10-second timeout, creating the client first if needed.
     */
    public static void setTimeout() {
        getAsyncHttpClient().setTimeout(POST_TIMEOUT);
    }
}
