/*
 * A string-keyed parameter map that parses "key=value" pairs from comma-separated text, renames
 * keys through alias tables and renders itself back as comma-separated text or JSON. The
 * two-argument constructor parses first and then calls replaceKey, so aliases act on the parsed
 * keys. Values are mostly strings, but ints and nested maps can be stored too, and getInt and
 * hashMapToJson handle those.
 */
package com.iflytek.aipsdk.param;

import android.text.TextUtils;

import com.iflytek.log.SdkLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HashMapParam extends HashMap<String, Object> {
    public HashMapParam(String data, String[][] dims) {
        initWithParam(data);
        replaceKey(dims);
    }

    public HashMapParam() {
    }

    /**
     * Turns each comma, newline and space into "|", e.g. "a b,c" gives "a|b|c"; null or empty
     * input gives null.
     */
    public static String trimInvalid(String value) {
        return TextUtils.isEmpty(value) ? null : value.replaceAll("[,\n ]", "|");
    }

    public void clear() {
        super.clear();
    }

    public void initWithParam(String data) {
        clear();
        putMultiParam(data);
    }

    public void putMultiParam(String data) {
        if (!TextUtils.isEmpty(data)) {
            // Splitting on commas means a value can never itself contain a comma.
            String[] fields = data.split(",");
            int i = 0;
            while (i < fields.length) {
                int index = fields[i].indexOf("=");
                // index > 0 skips fields with no "=" ("abc") or an empty key ("=x"); "k=" stores
                // "k" with "". A repeated key keeps its last value, so "a=1,a=2" gives a=2.
                if (index > 0 && index < fields[i].length()) {
                    put(fields[i].substring(0, index), fields[i].substring(index + 1));
                }
                i++;
            }
        }
    }

    /**
     * HashMap.clone makes a shallow copy, so nested map values are shared with the copy.
     */
    public HashMapParam clone() {
        return (HashMapParam) super.clone();
    }

    public void putParam(String key, String value) {
        putParam(key, value, true);
    }

    public void putParam(String key, HashMap object) {
        putParam(key, object, true);
    }

    public void putParam(String key, int value) {
        putParam(key, Integer.valueOf(value), true);
    }

    /**
     * Copies one key's string value from another map; a missing or empty value is dropped by the
     * three-argument putParam.
     */
    public void putParam(HashMapParam myParam, String key) {
        if (myParam != null) {
            putParam(key, myParam.getString(key));
        }
    }

    public void putParam(String key, Object object, boolean overwriteExist) {
        // Stores only for a non-empty key, a value that is not an empty string, and either
        // overwriteExist or an absent key. A null value passes the string check and is stored.
        if (!TextUtils.isEmpty(key) && ((!(object instanceof String) || !TextUtils.isEmpty((String) object)) && (overwriteExist || !containsKey(key)))) {
            put(key, object);
        }
    }

    public Boolean removeParam(String key) {
        // True only when the key was present with a non-null value.
        return Boolean.valueOf(remove(key) != null);
    }

    public String toString() {
        // Gives e.g. "a=1,b=x" in HashMap iteration order, and also logs the result under
        // "PARAMS".
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, Object> entry : entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String str = sb.toString();
        SdkLog.log("PARAMS", str);
        return str;
    }

    public String toJsonString() {
        return hashMapToJson(this);
    }

    /**
     * Writes JSON by hand: nested HashMaps recurse, Integers and JSONObjects are written unquoted,
     * and anything else is quoted as a string. Keys are written as they are. Example: n=5, s="a/b"
     * gives {"n":5,"s":"a/b"}.
     */
    public String hashMapToJson(HashMap<String, Object> thisHashMap) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        StringBuilder keyD = new StringBuilder();
        StringBuilder valueD = new StringBuilder();
        for (Map.Entry<String, Object> entry : thisHashMap.entrySet()) {
            // The two buffers are reused, so they must be emptied for each entry.
            keyD.delete(0, keyD.length());
            valueD.delete(0, valueD.length());
            keyD.append("\"").append(entry.getKey()).append("\":");
            if (entry.getValue() instanceof HashMap) {
                builder.append(keyD).append(hashMapToJson((HashMap) entry.getValue())).append(",");
            } else if (entry.getValue() instanceof Integer) {
                valueD.append(entry.getValue());
                builder.append(keyD).append(valueD).append(",");
            } else if (entry.getValue() instanceof JSONObject) {
                valueD.append(entry.getValue());
                builder.append(keyD).append(valueD).append(",");
            } else {
                // The comma goes inside valueD here, so every branch ends with exactly one comma.
                // quote() also escapes "/", which plain values keep as they are.
                valueD.append(JSONObject.quote(String.valueOf(entry.getValue())).replace("\\/", "/")).append(",");
                builder.append(keyD).append(valueD);
            }
        }
        // drop the trailing comma; an empty map has none
        if (!thisHashMap.isEmpty()) {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("}");
        return builder.toString();
    }

    public String getString(String id) {
        // The cast throws ClassCastException when the value is not a String, e.g. after
        // putParam(key, 5).
        return (String) get(id);
    }

    public String getString(String id, String defaultString) {
        String result = (String) get(id);
        return result != null ? result : defaultString;
    }

    public int getInt(String id, int defaultInt) {
        int value = defaultInt;
        Object intObj = get(id);
        if (intObj != null) {
            try {
                // Parsing the string form accepts both an Integer and a string such as "12"; text
                // that will not parse prints a stack trace and keeps the default.
                value = Integer.parseInt(String.valueOf(intObj));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public boolean getBoolean(String id, boolean defaultBoolean) {
        boolean result = defaultBoolean;
        if (get(id) != null) {
            String boo = String.valueOf(get(id));
            // Only "true"/"1" and "false"/"0" are recognized; any other value returns the default.
            if (boo.equals("true") || boo.equals("1")) {
                return true;
            }
            if (boo.equals("false") || boo.equals("0")) {
                return false;
            }
        }
        return result;
    }

    /**
     * In each row, the first entry is the old key and the rest are new keys that all get its
     * value. For example, {"rate","sr","r"} turns rate=8 into sr=8 and r=8. A row with only the
     * old key just removes it.
     */
    public void replaceKey(String[][] dims) {
        if (dims != null) {
            int i = 0;
            while (i < dims.length) {
                if (containsKey(dims[i][0])) {
                    Object backupValue = get(dims[i][0]);
                    remove(dims[i][0]);
                    int j = 1;
                    while (j < dims[i].length) {
                        put(dims[i][j], backupValue);
                        j++;
                    }
                }
                i++;
            }
        }
    }

    public void trimParam() {
        for (Map.Entry<String, Object> entry : entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                // setValue while iterating is allowed because the map's structure does not change.
                // Empty strings become null here.
                entry.setValue(trimInvalid((String) value));
            }
        }
    }

    public boolean hasKey(String key) {
        return containsKey(key);
    }

    public boolean isEmpty() {
        return super.isEmpty();
    }
}
