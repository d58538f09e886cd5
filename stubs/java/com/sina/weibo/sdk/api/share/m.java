package com.sina.weibo.sdk.api.share;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's API factory (outside code, not served).
 */
public class m {
    public static f a(Context context, String appKey) {
        return new f();
    }
}
