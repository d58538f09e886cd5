/*
 * Hands Alipay and WeChat Pay links to the system so their apps can open them.
 */
package com.ralvolio.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 支付链接（支付宝、微信支付）交给对应的应用
 */
public class PayUrlHandler {

    public static boolean handleUrl(Activity activity, String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("alipays:") || url.startsWith("alipay:") || url.startsWith("weixin://wap/pay")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true even when no app could open the link, so the caller treats it as
            // handled either way.
            return true;
        }
        return false;
    }
}
