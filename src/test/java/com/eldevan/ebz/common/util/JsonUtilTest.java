/*
 * Checks JsonUtil in both directions under Robolectric, using org.json to check what mapToJson
 * writes. Parsed answers become nested Map and List values. JSON null is kept as a present key
 * with a null value, and quoted values such as "true" stay strings. Requests built from HashMaps
 * holding lists and null values come out with those nulls written as JSON null.
 */
package com.eldevan.ebz.common.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON the app sends ({"data":…,"sn":…}) and the answers it reads: nested maps, lists and nulls. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

	@SuppressWarnings("unchecked")
	@Test
	public void answersBecomeMapsOfMapsAndListsWithJsonNullAsNull() throws Exception {
		Map<String, Object> answer = JsonUtil.toMap(JsonUtil.parseJson(
				"{\"success\":true,\"errorCode\":null,\"data\":{\"hasMore\":\"true\",\"list\":[{\"polNo\":\"P1\"},{\"polNo\":\"P2\"}]}}"));
		assertEquals(Boolean.TRUE, answer.get("success"));
		// containsKey together with assertNull tells a key kept with null apart from a key that
		// was dropped.
		assertTrue(answer.containsKey("errorCode"));
		assertNull(answer.get("errorCode"));
		Map<String, Object> data = (Map<String, Object>) answer.get("data");
		// A quoted "true" stays a String; only the unquoted true of "success" became a Boolean.
		assertEquals("true", data.get("hasMore"));
		// An array of objects comes back as a list of HashMap, so its elements can be cast and
		// read by key.
		List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) data.get("list");
		assertEquals("P2", list.get(1).get("polNo"));
	}

	@Test
	public void requestsKeepNestedMapsListsAndNulls() throws Exception {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("polNo", "P1");
		data.put("codes", Arrays.asList("a", "b"));
		data.put("none", null);
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("data", data);
		request.put("sn", null);

		// Parsing the output with org.json proves it is valid JSON, not just text that looks
		// right.
		JSONObject json = new JSONObject(JsonUtil.mapToJson(request));
		assertTrue(json.isNull("sn"));
		JSONObject sent = json.getJSONObject("data");
		assertEquals("P1", sent.getString("polNo"));
		assertEquals("b", sent.getJSONArray("codes").getString(1));
		// has and isNull together require the key to be written with a null value rather than left
		// out.
		assertTrue(sent.has("none") && sent.isNull("none"));
	}
}
