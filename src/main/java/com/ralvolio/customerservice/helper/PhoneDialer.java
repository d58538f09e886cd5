/*
 * Supplies the greeting question, an empty string, and passes hotline calls on to PhoneCallUtils,
 * which opens the dialer.
 */
package com.ralvolio.customerservice.helper;

import android.app.Activity;

import com.ralvolio.customerservice.util.PhoneCallUtils;

/**
 * 客服问候语与电话
 */
public class PhoneDialer {

    /**
     * 打开客服时发出的问候请求（空问题即请服务器给出欢迎语）
     */
    public static String getGreeting() {
        return "";
    }

    public static void call(Activity activity) {
        PhoneCallUtils.call(activity);
    }
}
