/*
 * Reads asset and local files into bytes or UTF-8 text and copies, creates and deletes files under
 * the cache directory. Asset access goes through the Context from AppInitializer, so init must
 * have run first. Streams are read through readBytes and copy, which share one 8 KB buffer loop.
 * The read helpers turn failures into null or an empty string, while deleteDir throws.
 */
package com.ralvolio.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * assets 与缓存目录的文件操作
 */
public class AssetUtils {

    public static InputStream openAsset(String path) {
        try {
            // A missing asset raises IOException, which becomes null here.
            return AppInitializer.getInstance().getContext().getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns an empty string both when the asset is missing and when reading fails, so an empty
     * file cannot be told apart from an error.
     */
    public static String readAssetFile(String path) {
        InputStream in = openAsset(path);
        if (in == null) {
            return "";
        }
        try {
            return read(in);
        } catch (IOException e) {
            return "";
        }
    }

    public static String readFile(File file) {
        try {
            // A missing file throws FileNotFoundException from the constructor, which is an
            // IOException and also gives an empty string.
            return read(new FileInputStream(file));
        } catch (IOException e) {
            return "";
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }

    /**
     * 读完并关闭输入流
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            // Closing in finally means the caller must not use the stream afterwards, even after
            // an error.
            in.close();
        }
    }

    /**
     * Copies until read reports end of stream and leaves both streams open for the caller to
     * close.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /**
     * 应用缓存目录，以 / 结尾
     */
    public static String getCacheDirPath() {
        return AppInitializer.getInstance().getContext().getCacheDir().getAbsolutePath() + "/";
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True if the directory already exists or was created, including any missing parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 把文件复制进目录（同名覆盖）
     */
    public static boolean copyFile(String src, String dstDir) {
        File from = new File(src);
        if (!from.isFile()) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = null;
            try {
                // The target directory is not created here, so call createDir first if it may be
                // missing.
                out = new FileOutputStream(new File(dstDir, from.getName()));
                copy(in, out);
            } finally {
                // The input is closed before the output, and both are closed even when copy fails.
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes depth-first: children are removed before their parent, since a directory must be
     * empty to delete. For a plain file listFiles gives null, so only the file itself is deleted.
     */
    public static void deleteDir(File dir) throws IOException {
        if (!dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File f : children) {
                deleteDir(f);
            }
        }
        if (!dir.delete()) {
            // Stops at the first entry that cannot be deleted, so entries already removed stay
            // gone.
            throw new IOException("cannot delete " + dir);
        }
    }
}
