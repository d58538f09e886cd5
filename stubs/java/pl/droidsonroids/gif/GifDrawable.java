// Stand-in for android-gif-drawable's GifDrawable: the served library decodes through a native library
// that exists only for Android devices, not for the JVM that Robolectric runs on. This one shows the GIF's
// first frame, still; it does not animate.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    private int loopCount;

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap frame = BitmapFactory.decodeResource(res, id);
        if (frame == null) {
            throw new IOException("not an image: " + id);
        }
        return frame;
    }

    /** How often the animation would repeat; a still frame has nothing to repeat. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }
}
