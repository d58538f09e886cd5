package dalravex;

/** The last upload request, kept for a retry. */
public class UploadConfig {
    public static String requestJson;
}
