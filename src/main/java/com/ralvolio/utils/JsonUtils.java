/*
 * Converts between JSON text, org.json objects and plain Java maps and lists. toMap and unwrap
 * call each other to walk nested objects and arrays, so the result holds only Map, List, String,
 * Number, Boolean and null values.
 */
package com.ralvolio.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 与 Map 互转
 */
public class JsonUtils {

    public static String toJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static JSONObject decode(String json) throws JSONException {
        // Throws JSONException for text that is not a JSON object, including an array at the top
        // level.
        return new JSONObject(json);
    }

    /**
     * 对象转 Map，嵌套的对象与数组也一并转换
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        // A HashMap does not keep the key order of the JSON text.
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each value is unwrapped first, so nested structures come back as maps and lists
            // rather than org.json types.
            map.put(key, unwrap(object.get(key)));
        }
        return map;
    }

    private static Object unwrap(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                // Arrays keep their order, and elements may be objects, arrays or scalars. For
                // example [1,{"a":2}] becomes a list holding 1 and a map {a=2}.
                list.add(unwrap(array.get(i)));
            }
            return list;
        }
        // JSON null is a sentinel object in org.json and is turned into a real Java null.
        return value == JSONObject.NULL ? null : value;
    }
}
