/*
 * Reads text from a stream, or from an asset file through the application context held by
 * AppSession. Failures are swallowed: the asset reader then returns null, and the stream reader
 * returns whatever bytes it had read.
 */
package com.eldevan.ebz.common.util;

import android.content.res.AssetManager;

import com.eldevan.ebz.common.app.AppSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Asset 资源读取类
 *
 */
public class AssetReader {

    /**
     * 读取流的文本
     */
    public static String readStreamToString(InputStream inputStream) {
        // Chunks of up to 1024 bytes are copied until read returns -1. For example, a 2500-byte
        // stream may arrive as 1024, 1024 and 452 bytes.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int cnt = 0;
        try {
            while ((cnt = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, cnt);
            }
        } catch (IOException e) {
        } finally {
            // Both streams are closed, including the caller's input stream, so the stream cannot
            // be used again after this returns.
            try {
                outputStream.close();
                inputStream.close();
            } catch (IOException e) {
            }
        }
        // toString decodes the bytes with the platform default charset.
        return outputStream.toString();
    }

    public static String readAssetFile(String assetFile) {
        AssetManager assetManager = AppSession.getContext().getAssets();
        String content = null;
        InputStream ins = null;
        try {
            // If the asset is missing, open throws and content stays null. Callers must handle a
            // null return.
            ins = assetManager.open(assetFile);
            content = readStreamToString(ins);
        } catch (Exception e) {
        }
        return content;
    }
}
