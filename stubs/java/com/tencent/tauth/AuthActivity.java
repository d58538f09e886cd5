package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the QQ SDK's sign-in screen (outside code, not served): closes at once.
 */
public class AuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
