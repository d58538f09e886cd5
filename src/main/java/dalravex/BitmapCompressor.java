package dalravex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/** Shrinks captured pictures before upload. */
public class BitmapCompressor {
    private static final int MAX_SIDE = 1280;
    private static final int MAX_BYTES = 200 * 1024;

    /** The picture scaled so that its longer side is at most 1280 px. */
    public static Bitmap resize(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        float scale = (float) MAX_SIDE / Math.max(w, h);
        if (scale >= 1f) return src;
        return Bitmap.createScaledBitmap(src, Math.round(w * scale), Math.round(h * scale), true);
    }

    public static Bitmap preprocess(Bitmap src) {
        return resize(src);
    }

    /** Re-encoded as JPEG, lowering quality in steps of 10 until it is under 200 KB (or 10). */
    public static Bitmap compress(Bitmap src) {
        int quality = 90;
        byte[] data;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            src.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 10;
        } while (data.length > MAX_BYTES && quality >= 10);
        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
        return b != null ? b : src;
    }
}
