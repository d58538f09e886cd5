package dalravex;

import android.graphics.Bitmap;

/** The capture session the single-picture screen works in: who uploads, for which document. */
public class SessionState {
    public static Bitmap capturedBitmap;
    /** "1"/"6" ID card, "4" bank card. */
    public static String captureType = "";
    public static String appId = "";
    public static String sysId = "";
    public static String docToken = "";
    public static String documentId = "";
    public static String mngDeptId = "";
    public static String deptId = "";
    public static String imageType = "";
    public static String uploadImageType = "";
    public static int uploadTimes;
}
