package dalravex.milevex.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class BitmapLoader {
    /** The photo named name in dir (a full path is taken as is), scaled to the screen width. */
    public static Bitmap loadBitmap(Context context, String dir, String name) {
        String path = new File(name).isAbsolute() ? name : new File(dir, name).getPath();
        return milevex.util.BitmapUtils.decodeBitmap(context,
                context.getResources().getDisplayMetrics().widthPixels, path);
    }
}
