package com.sina.weibo.sdk.component;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's browser screen (outside code, not served): closes at once.
 */
public class WeiboSdkBrowser extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
