package com.sina.weibo.sdk.api.share;

import android.content.Intent;

/**
 * Stand-in for the Weibo SDK's share API (outside code, not served). There is no Weibo client:
 * registering fails, and any response handled is a cancel.
 */
public class f {

    /**
     * Registers the app with the Weibo client.
     */
    public boolean c() {
        return false;
    }

    /**
     * Handles the Weibo client's answer in an intent: with no client it is always a cancel.
     */
    public boolean a(Intent intent, e.a handler) {
        c response = new c();
        response.b = 1;
        response.c = "Weibo is not available";
        handler.a(response);
        return true;
    }
}
