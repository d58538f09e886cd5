/*
 * Opens the dialer filled with the hotline number from string resources; ACTION_DIAL does not
 * place the call itself.
 */
package com.ralvolio.customerservice.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.eldevan.ebz.R;

/**
 * 拨打客服电话（打开拨号界面）
 */
public class PhoneCallUtils {

    public static void call(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + activity.getString(R.string.ralvolio_service_hotline)));
        activity.startActivity(intent);
    }
}
