/*
 * Converts between org.json trees and plain Java collections with two mirrored recursions: toJava
 * turns objects and arrays into HashMaps and ArrayLists, and toJson turns maps, collections and
 * object arrays back.
 */
package com.eldevan.ebz.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON text to maps and lists, and back.
 */
public class JsonUtil {

	/** Parses a JSON object text. */
	public static JSONObject parseJson(String json) throws JSONException {
		return new JSONObject(json);
	}

	/**
	 * Turns a JSONObject into a HashMap, nested objects into HashMaps, arrays into ArrayLists and
	 * JSON null into null.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> toMap(Object json) throws JSONException {
		// A non-object argument, such as a JSONArray, yields a List and fails this cast with
		// ClassCastException.
		return (Map<String, Object>) toJava(json);
	}

	private static Object toJava(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			HashMap<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, toJava(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		}
		// Numbers, strings and booleans pass through as org.json holds them.
		return value == JSONObject.NULL ? null : value;
	}

	/** Writes a map, with nested maps, lists and arrays, as JSON text. */
	public static String mapToJson(Map<String, ?> map) {
		return toJson(map).toString();
	}

	private static Object toJson(Object value) {
		try {
			if (value instanceof Map) {
				JSONObject object = new JSONObject();
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
					// String.valueOf turns a null key into "null"; keys with the same text keep
					// the last value put.
					object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
				}
				return object;
			}
			if (value instanceof Collection) {
				JSONArray array = new JSONArray();
				for (Object item : (Collection<?>) value) {
					array.put(toJson(item));
				}
				return array;
			}
			if (value instanceof Object[]) {
				JSONArray array = new JSONArray();
				for (Object item : (Object[]) value) {
					array.put(toJson(item));
				}
				return array;
			}
			// Java null becomes JSONObject.NULL so the key stays in the output instead of being
			// dropped by put.
			return value == null ? JSONObject.NULL : JSONObject.wrap(value);
		} catch (JSONException e) {
			// Rethrown unchecked, so mapToJson declares no JSONException.
			throw new IllegalArgumentException(e);
		}
	}
}
