/*
 * Routes the bind action to a launch of GestureSwitchActivity from the current Cordova activity;
 * unlock is matched but starts nothing.
 */
package com.altavel.gesture;

import android.content.Intent;

import com.ralvolio.gestruelock.GestureSwitchActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class GesturePlugin extends CordovaPlugin {

    private CallbackContext callbackContext;

    private String unlockAction = "unlock";
    private String bindAction = "bind";

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (action.equals(unlockAction)) {
        } else if (action.equals(bindAction)) {
            startGestureSetup();
        }
        return true;
    }

    /**
     * Starts the activity and returns at once, and nothing is sent back through the stored
     * callback, so the JavaScript caller gets no reply from here.
     */
    private void startGestureSetup() {
        Intent mIntent = new Intent(cordova.getActivity(), GestureSwitchActivity.class);
        cordova.getActivity().startActivity(mIntent);
    }
}
