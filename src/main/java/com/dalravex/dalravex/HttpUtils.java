package com.dalravex.dalravex;

import android.content.Context;
import android.util.Log;

import com.c.a.a.b;
import com.c.a.a.d;
import com.c.a.a.i;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;

public class HttpUtils {
    private static b client;
    public static String BASE_URL;
    public static String BASE_URL_MORE;
    private static String downloadurl = "http://203.0.113.10:7005/cims-resapi/download/download.do?fileid=";
    public static final int POST_TIMEOUT = 10000;
    public static final String TAG = "CCCCC";

    private static String SHA1(String decript) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(decript.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < messageDigest.length; i++) {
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

    public static void get(String url, d responseHandler) {
        Log.i("VMN", "get: " + downloadurl + url);
        getAsyncHttpClient().a(downloadurl+url, responseHandler);
    }
    public static void get(String url, i params, d responseHandler) {
        getAsyncHttpClient().a(getAbsoluteUrl(url), params, responseHandler);
    }
    public static void post(Context context, String url, HttpEntity entity, String contentType, d responseHandler) {
        getAsyncHttpClient().a(context, getAbsoluteUrl(url), entity, contentType, responseHandler);
    }
    public static void post_id(Context context, String url, HttpEntity entity, String contentType, d responseHandler) {
        getAsyncHttpClient().a(context, getAbsoluteUrl_id(url), entity, contentType, responseHandler);
    }
    private static String getAbsoluteUrl(String relativeUrl) {
        Log.i(TAG, "getAbsoluteUrl: " + BASE_URL );
        return BASE_URL + getSignature(relativeUrl);

    }
    private static String getAbsoluteUrl_id(String relativeUrl) {
        Log.i(TAG, "getAbsoluteUrl_id: "+BASE_URL_MORE);
        return BASE_URL_MORE;
    }
    public static b getAsyncHttpClient() {
           if (client == null) {
               client = new b();
               client.a("content-type","application/json");
               client.a("charset","UTF-8");
               client.a(POST_TIMEOUT);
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
    public static void setTimeout() {
        getAsyncHttpClient().a(POST_TIMEOUT);
    }
}
