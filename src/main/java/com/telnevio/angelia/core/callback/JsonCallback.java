/*
 * Receives a JSON result, such as the location object built by LocationTracker.
 */
package com.telnevio.angelia.core.callback;

import org.json.JSONObject;

public interface JsonCallback {
    void onResult(JSONObject object);
}
