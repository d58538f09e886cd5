/*
 * Static helpers for hashing and image handling: a lowercase hex SHA-1 of a string, Bitmap to
 * Base64 text, reading and writing JPEG files, and scaling a Bitmap to a target width. readBitmap
 * and saveCroppedImage build the same path, "/sdcard/myFolder/" + id, so an image saved under an
 * id can be read back with that id. The other methods stand alone and need no call order.
 */
package com.dalravex.dalravex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NetUtil {
    /**
     * Set by saveCroppedImage and shared by every call, since these are static rather than local.
     */
    private static FileOutputStream fos;
    private static String newFilePath;

    /**
     * Returns a 40-character lowercase hex digest, or "" if the SHA-1 algorithm is unavailable;
     * the string's bytes come from the platform default charset.
     */
    public static String SHA1(String decript) {
        String encodeStr = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(decript.getBytes());
            byte messageDigest[] = digest.digest();
            // 创建缓冲区容纳哈希的内容。
            StringBuffer hexString = new StringBuffer();
            // 遍历字节数组通过使用Interger.toHexString方法转换为一个字符串
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF keeps negative bytes from sign-extending: byte -1 becomes 255
                // and gives "ff", not "ffffffff".
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                // toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to "0a" to
                // keep two digits per byte.
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            encodeStr = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    private static String base64Demo(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns null when bitmap is null; otherwise the JPEG bytes at quality 100, Base64-encoded
     * with DEFAULT flags, which wrap the output with line breaks.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // toByteArray still works after close, because closing a ByteArrayOutputStream
                // does nothing.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Bitmap readBitmap(String id) {
        Bitmap myBitmap = null;
        try {
            // Returns null if the file is missing or cannot be decoded as an image.
            if ((new File("/sdcard/myFolder/" + id)).exists()) {
                myBitmap = BitmapFactory.decodeFile("/sdcard/myFolder/" + id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myBitmap;
    }

    private static void saveCroppedImage(Bitmap bmp, String id) {
        File file = new File("/sdcard/myFolder");
        // mkdir creates only the last directory level and needs "/sdcard" to exist already.
        if (!file.exists())
            file.mkdir();
        newFilePath = "/sdcard/myFolder/" + id;
        file = new File(newFilePath);
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            // Writes the image as JPEG at quality 50, replacing any earlier content of the file.
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            System.out.println("保存成功");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap toImgScale(Bitmap source, float width) {
        int sourceHeight = source.getHeight();
        int sourceWidth = source.getWidth();
        Log.i("CCCCC", "toImgScale: "+sourceWidth);
        //取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // One factor scales both axes, keeping the aspect ratio: a 1000x800 source with width 500
        // gives v = 0.5 and a 500x400 result.
        float v = width / sourceWidth;
        Log.i("CCCCC", "toImgScale: "+v);
        matrix.postScale(v, v);
        //得到新的图片
        return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, true);
    }
}
