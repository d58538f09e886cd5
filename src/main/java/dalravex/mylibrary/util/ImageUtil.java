package dalravex.mylibrary.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
    /** Base64 (no wrap) of the bitmap as JPEG at quality 90. */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The bitmap scaled so that its longer side is at most maxSide. */
    public static Bitmap resizeBitmap(Bitmap bitmap, float maxSide) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        float scale = maxSide / Math.max(w, h);
        if (scale >= 1f) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
    }
}
