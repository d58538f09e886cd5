package dalravex.mylibrary.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {
    /** The file's bytes; an empty array when it cannot be read. */
    public static byte[] readBytes(File file) {
        byte[] b = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0, n;
            while (off < b.length && (n = in.read(b, off, b.length - off)) > 0) off += n;
        } catch (IOException e) {
            return new byte[0];
        }
        return b;
    }
}
