/*
 * Decodes images from files or content URIs at a reduced size chosen from their pixel width. It
 * also saves bitmaps or raw bytes to paths and checks whether a file holds a decodable image.
 * Decoding reads only the bounds first, picks a power-of-two sample size, then decodes again with
 * it.
 */
package milevex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.TypedValue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    public static int dpToPx(Context context, int dp) {
        // Scales by the display density and truncates the result; at density 2.0, 10 dp becomes 20
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** The image at path, scaled down by powers of two until its width is near targetWidth. */
    public static Bitmap decodeBitmap(Context context, int targetWidth, String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = sampleSize(o.outWidth, targetWidth);
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    public static Bitmap decodeUri(Context context, Point screen, Uri uri) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // The stream is opened twice because the bounds pass consumes the first one.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        o.inSampleSize = sampleSize(o.outWidth, screen.x);
        o.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, o);
        }
    }

    private static int sampleSize(int width, int target) {
        int s = 1;
        while (target > 0 && width / (s * 2) >= target) s *= 2;
        return s;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Writes JPEG at quality 80; the result is false when compression fails or the file
            // cannot be opened.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveToFile(byte[] data, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** True when the file decodes as an image of some size. */
    public static boolean isValidImage(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outWidth > 0 && o.outHeight > 0;
    }
}
