package dalravex.milevex.util;

/** Photo files of the hybrid OCR screens (same folder and encoding as milevex.util.FileUtils2). */
public class FileUtils2 {
    public static void deleteFile(String path) {
        milevex.util.FileUtils2.deleteFile(path);
    }

    public static String toBase64(String path) {
        return milevex.util.FileUtils2.encodeFile(path);
    }
}
