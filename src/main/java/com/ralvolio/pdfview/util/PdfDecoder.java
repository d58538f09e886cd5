/*
 * Decodes a Base64 string and writes the bytes to testFile.pdf at the root of external storage;
 * returns true only when the write and close both finished.
 */
package com.ralvolio.pdfview.util;

import android.os.Environment;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把 Base64 的 PDF 写成外部存储根目录下的 testFile.pdf
 */
public class PdfDecoder {

    public static boolean saveBase64ToFile(String base64) {
        try {
            // Malformed Base64 throws IllegalArgumentException, which is caught below like an I/O
            // error, so false comes back and no file is opened.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/testFile.pdf");
            try {
                out.write(bytes);
            } finally {
                // Closing in finally releases the stream even when the write throws.
                out.close();
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
