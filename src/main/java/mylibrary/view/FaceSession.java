package mylibrary.view;

/** One face check of the main version: who asked, its stage flag and the server's reply. */
public class FaceSession {
    public static String token;
    public static String bizInfo;
    /** Stage sent with the photo ("1".."6"). */
    public static String flag = "";
    public static String state = "";
    /** The face server's last reply (JSON text), read by the caller after the screen closes. */
    public static String result;
}
