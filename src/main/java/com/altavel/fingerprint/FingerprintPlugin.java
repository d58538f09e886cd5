/*
 * Handles fingerprint actions sent from the JavaScript side; of the three matched names, only bind
 * does work here. bind asks the factory for a helper tied to the current activity and turns its
 * support status into a message. It then either reports that message as an error or opens
 * FingerprintActivity in SWITCH mode. The stored callback is the one from the latest execute call,
 * and bindFingerprint replies through it.
 */
package com.altavel.fingerprint;

import android.content.Intent;
import android.text.TextUtils;

import com.ralvolio.fingerprint.FingerprintActivity;
import com.ralvolio.fingerprint.FingerprintHelper;
import com.ralvolio.fingerprint.FingerprintHelperFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class FingerprintPlugin extends CordovaPlugin {

    private CallbackContext callbackContext;

    private String getSupportAction = "getSupport";
    private String unlockAction = "unlock";
    private String bindAction = "bind";

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (action.equals(getSupportAction)) {

        } else if (action.equals(unlockAction)) {

        } else if (action.equals(bindAction)) {
            bindFingerprint();
        }
        return true;
    }

    private void bindFingerprint() {
        // A null or empty message means the check passed; any other text goes straight back to the
        // caller as the error, and the activity is not started.
        String errorInfo = checkFingerprintSupport();
        if (!TextUtils.isEmpty(errorInfo)) {
            callbackContext.error(errorInfo);
        } else {
            Intent intent = new Intent(cordova.getActivity(), FingerprintActivity.class);
            intent.putExtra("fingerprint_mode", FingerprintActivity.FingerprintMode.SWITCH);
            cordova.getActivity().startActivity(intent);
        }
    }

    private String checkFingerprintSupport() {
        String errorInfo = null;
        FingerprintHelper helper = FingerprintHelperFactory.create(cordova.getActivity());

        // A null helper from the factory is treated as no fingerprint support at all, so the
        // status query is skipped.
        if (helper == null) {
            errorInfo = "该手机系统不支持指纹功能";
        } else {
            int info = helper.getSupportStatus(cordova.getActivity());
            switch (info) {
                // Status 0 is the only value that yields null, which lets bindFingerprint launch
                // the activity. Statuses 1 to 5 each map to their own message, and any other value
                // falls to the default message.
                case 0:
                    return null;
                case 1:
                    errorInfo = "手机系统不支持指纹功能";
                    break;
                case 2:
                    errorInfo = "应用没有指纹识别的权限";
                    break;
                case 3:
                    errorInfo = "手机硬件不支持指纹功能";
                    break;
                case 4:
                    errorInfo = "手机需要先设置解锁密码并录入指纹后才能使用指纹功能";
                    break;
                case 5:
                    errorInfo = "手机需要先录入指纹才能使用指纹功能";
                    break;
                default:
                    errorInfo = "手机不支持指纹功能";
                    break;
            }
        }
        return errorInfo;
    }
}
