/*
 * Starts the bank-card or ID-card capture screen for a result, storing the given mode in
 * Contacts.ocr_mode before launching. Both methods cast the Context to Activity, so callers must
 * pass an Activity; the result returns to that activity's onActivityResult with the request code
 * used here.
 */
package com.dalravex.dalravex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import dalravex.bankcard.CardRecoActivity;
import dalravex.idcard.CaptureActivity;

public class CaptureScan {
    private static final String TAG = "CCCCC";

    public static final int MY_SCAN_REQUEST_CODE_BANK = 101;
    public static final int MY_SCAN_REQUEST_CODE_ID = 102;

    public void onBankBtnPress(Context context,String sdk_mode) {

        Intent intent = new Intent(context, CardRecoActivity.class);
        Contacts.ocr_mode = sdk_mode;
        ((Activity)context).startActivityForResult(intent, MY_SCAN_REQUEST_CODE_BANK);
    }

    public void onIDBtnPress(Context context,String sdk_mode) {

        Intent intent = new Intent(context, CaptureActivity.class);
        Contacts.ocr_mode = sdk_mode;
        Activity activity=(Activity) context;
        // Request code 100 is used only when Contacts.sdkmode is "3"; every other value, "5"
        // included, uses MY_SCAN_REQUEST_CODE_ID (102).
        if (Contacts.sdkmode.equals("3")) {
            activity.startActivityForResult(intent, 100);
        } else if (Contacts.sdkmode.equals("5")) {
            activity.startActivityForResult(intent, MY_SCAN_REQUEST_CODE_ID);
        } else {
            activity.startActivityForResult(intent, MY_SCAN_REQUEST_CODE_ID);
        }
    }
}
