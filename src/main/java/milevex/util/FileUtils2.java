package milevex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Files of the OCR screens: one folder a job under the SDK's folder, Base64 of images. */
public class FileUtils2 {
    private static final String ROOT = "/milevex";

    public static File getDir(String sub) {
        File dir = new File(Environment.getExternalStorageDirectory() + ROOT + sub);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) deleteDir(f);
                else f.delete();
            }
        dir.delete();
    }

    public static void deleteFile(String path) {
        if (path != null) new File(path).delete();
    }

    /** A new file name in the job's folder, not yet written. */
    public static String createFilePath(String sub) {
        return new File(getDir(sub), System.nanoTime() + ".jpg").getPath();
    }

    public static String createTempPath(String sub) {
        return new File(getDir(sub), "tmp_" + System.nanoTime() + ".jpg").getPath();
    }

    /** Base64 (no wrap) of the file's bytes; null if it cannot be read. */
    public static String encodeFile(String path) {
        File f = new File(path);
        byte[] b = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int off = 0, n;
            while (off < b.length && (n = in.read(b, off, b.length - off)) > 0) off += n;
        } catch (IOException e) {
            return null;
        }
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    public static String encodeImage(String path) {
        return encodeFile(path);
    }

    /** A JPEG copy of the image at quality 80, rotated by degrees; its path, or null. */
    public static String saveRotatedImage(Context context, String path, int degrees) {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) return null;
        Bitmap out = src;
        if (degrees % 360 != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            out = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        }
        String dest = new File(new File(path).getParentFile(), "r_" + System.nanoTime() + ".jpg").getPath();
        return BitmapUtils.saveBitmap(out, dest) ? dest : null;
    }

    public static String compressImage(Context context, String path, int degrees) {
        return saveRotatedImage(context, path, degrees);
    }
}
