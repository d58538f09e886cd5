package dalravex;

import android.graphics.Bitmap;

import com.dalravex.dalravex.Contacts;

/**
 * The capture session the single-picture screen works in: who uploads, for which document. The
 * web page hands these values to Contacts (Scan, WebActivity); the screen takes them from there.
 */
public class SessionState {
    public static Bitmap capturedBitmap;
    /** "1"/"6" bank card back, "4" file upload (Contacts.sdkmode). */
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

    /** Takes the session the page set up in Contacts. */
    public static void load() {
        captureType = text(Contacts.sdkmode);
        appId = text(Contacts.appid);
        sysId = text(Contacts.sysid);
        docToken = text(Contacts.doctocken);
        documentId = text(Contacts.documentid);
        mngDeptId = text(Contacts.mngdeptid);
        deptId = text(Contacts.deptid);
        imageType = text(Contacts.imagetype);
        uploadImageType = text(Contacts.singleimagetype);
        try {
            uploadTimes = Integer.parseInt(text(Contacts.times));
        } catch (NumberFormatException e) {
            uploadTimes = 0;
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
