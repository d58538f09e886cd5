/*
 * Asks the user for runtime permissions that are not yet granted and reports the outcome through
 * one static listener. requestPermisson narrows the input to missing permissions, then either
 * calls granted() at once or starts a system request with code 1. onRequestPermissionsResult later
 * turns that result into granted() or denied(). The list and the listener are static, so a second
 * request replaces the first one's listener before the first result arrives.
 */
package com.dalravex.dalravex;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {

    /**
     * Permissions still missing for the latest request; cleared at the start of each call, so it
     * never mixes two requests.
     */
    private static List<String> permissionslist = new ArrayList<>();

    private static PermissonLinsner permissonLinsner;

    public static void requestPermisson(List<String> permissions,Activity activity, PermissonLinsner listener) {
        permissonLinsner = listener;
        permissionslist.clear();
        for (String i : permissions) {
            // A permission named twice in the input is requested once.
            if (ContextCompat.checkSelfPermission(activity, i) != PackageManager.PERMISSION_GRANTED && !permissionslist.contains(i)) {
                permissionslist.add(i);
            }
        }
        if (!permissionslist.isEmpty()) {
            // Request code 1 must match the case in onRequestPermissionsResult. The result goes to
            // the passed activity's own callback, so the listener hears back only if that activity
            // handles code 1 this way.
            ActivityCompat.requestPermissions(activity, permissionslist.toArray(new String[permissionslist.size()]), 1);
        } else {
            permissonLinsner.granted();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, counts as not
                // granted, so denied() runs.
                boolean allGranted = grantResults.length > 0;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    permissonLinsner.granted();
                } else {
                    permissonLinsner.denied();
                }
                break;
            default:
                break;
        }
    }
}
