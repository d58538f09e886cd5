package dalravex.milevex.util;

import android.content.Context;

/** Folder the OCR screens keep their photos in. */
public class ImageDirectory {
    public static String getImageDir(Context context) {
        return milevex.util.FileUtils2.getDir("/photo").getPath();
    }
}
