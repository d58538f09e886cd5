/*
 * Copies a string array into a JSONArray, keeping the order, for tag payloads and log output.
 */
package com.telnevio.angelia.core;

import org.json.JSONArray;

class JsonArrayUtils {
    static JSONArray toJsonArray(String[] values) {
        JSONArray jsArray = new JSONArray();
        for (String value : values) {
            jsArray.put(value);
        }

        return jsArray;
    }
}
