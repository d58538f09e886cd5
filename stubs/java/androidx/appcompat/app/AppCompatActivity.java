package androidx.appcompat.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for AndroidX AppCompat's AppCompatActivity, which the served Cordova 10 framework is
 * compiled against (CordovaActivity extends it, CordovaInterface hands it out). This app is built
 * on the support library, and Cordova only calls plain Activity methods on it, so here it is the
 * support library's FragmentActivity.
 */
public class AppCompatActivity extends FragmentActivity {
}
