/*
 * Answers each of the three recognised face actions (support check, unlock and bind) with the same
 * fixed error message, so the JavaScript caller's error callback fires for each. Any other action
 * name still returns true, with no reply sent.
 */
package com.altavel.face;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class FacePlugin extends CordovaPlugin {

    private CallbackContext callbackContext;

    private String getSupportAction = "getSupport";
    private String unlockAction = "unlock";
    private String bindAction = "bind";

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (action.equals(getSupportAction)) {
            callbackContext.error("手机不支持");
        } else if (action.equals(unlockAction)) {
            callbackContext.error("手机不支持");
        } else if (action.equals(bindAction)) {
            callbackContext.error("手机不支持");
        }
        return true;
    }
}
