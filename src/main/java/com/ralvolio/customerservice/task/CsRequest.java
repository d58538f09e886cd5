/*
 * Shared POST helper for the chat tasks; every caller gets either the data text or an exception.
 */
package com.ralvolio.customerservice.task;

import com.ralvolio.config.AppConfig;
import com.ralvolio.utils.HttpClient;

import org.json.JSONObject;

/**
 * 智能客服接口：POST {"data":{…}} 到 AppConfig.getServerUrl() + path，成功时返回 data
 */
final class CsRequest {

    static String post(String path, JSONObject data) throws Exception {
        String text = HttpClient.postJson(AppConfig.getServerUrl() + path, new JSONObject().put("data", data).toString());
        JSONObject body = new JSONObject(text);
        // A false or missing success flag throws with the server's errorMessage.
        if (!body.optBoolean("success")) {
            throw new IllegalStateException(body.optString("errorMessage"));
        }
        // A missing data field returns an empty string, which Gson parses to null in the callers.
        return body.opt("data") == null ? "" : body.get("data").toString();
    }
}
