/*
 * Stores and reads values in the private "face_check" preferences file, opening it from the
 * caller's context on each call.
 */
package dalravex.mylibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/** One preferences file of the face screens; a value is read back in the type of its default. */
public class PrefUtil {
    private static final String FILE = "face_check";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor e = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        // Integer, Boolean and Long are stored in their own types; anything else, floats included,
        // is stored as its String.valueOf text, so a null value becomes "null".
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else e.putString(key, String.valueOf(value));
        // apply commits asynchronously; the value is readable in memory at once.
        e.apply();
    }

    public static Object get(Context context, String key, Object def) {
        SharedPreferences p = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        if (def instanceof Integer) return p.getInt(key, (Integer) def);
        if (def instanceof Boolean) return p.getBoolean(key, (Boolean) def);
        if (def instanceof Long) return p.getLong(key, (Long) def);
        // A null default stays null here. If a key is read with a default of a different type than
        // the one it was written with, SharedPreferences throws a ClassCastException.
        return p.getString(key, def == null ? null : String.valueOf(def));
    }
}
