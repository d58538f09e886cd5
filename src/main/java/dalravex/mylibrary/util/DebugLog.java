/*
 * Sends a debug-level message to the Android log under the given tag.
 */
package dalravex.mylibrary.util;

import android.util.Log;

public class DebugLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
