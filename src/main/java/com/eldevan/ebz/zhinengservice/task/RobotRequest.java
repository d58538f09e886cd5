/*
 * Sends robot requests and normalises the outcome. Null means failure; a map, possibly empty,
 * means success.
 */
package com.eldevan.ebz.zhinengservice.task;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Posts to the service robot; a failed connection or an unsuccessful answer gives null. */
final class RobotRequest {
	static final String BASE = "mobile/robot/robotService.do?method=";

	private RobotRequest() {
	}

	static Map<String, Object> post(String method, String... keysAndValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Arguments are read as key-value pairs; a trailing key without a value is dropped, so
		// ("status") sends no parameters.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		try {
			ResponseResult result = ApiClient.post(BASE + method, params);
			if (result == null || !result.isSuccess()) {
				return null;
			}
			Map<String, Object> data = result.getData();
			// An empty map instead of null lets callers tell a successful reply without data apart
			// from a failure.
			return data == null ? new HashMap<String, Object>() : data;
		} catch (IOException e) {
			return null;
		}
	}
}
