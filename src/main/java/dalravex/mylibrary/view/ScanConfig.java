package dalravex.mylibrary.view;

/** State shared between the face screens and the camera preview during one check. */
public class ScanConfig {
    /** Capture step the preview is in ("1".."6"). */
    public static String faceMode = "";
    public static String detectType = "";
    /** "1" portrait check, "2" ID-photo comparison. */
    public static String scanType = "";
    public static String responseText;
    public static String faceResult;
}
