/*
 * Verifies that turning fingerprint login on in SWITCH mode copies the logged-in account's ec
 * number, account and password into the finger_ keys once a finger is accepted. The test first
 * makes the shadow device fingerprint-capable: permission granted, feature present, hardware
 * detected, one enrolled finger and a secure keyguard. Only then does it run the screen, click the
 * switch and report success.
 */
package com.ralvolio.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.datastore.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class FingerprintActivityTest {

    @Test
    public void switchingOnBindsTheLoggedInAccountToTheFinger() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        // Seeds the keys the activity reads as the current login; the asserts expect these same
        // values under the finger_ keys.
        PreferenceStore store = new PreferenceStore(app);
        store.putString("ecNo", "EC001");
        store.putString("useraccount", "13800000001");
        store.putString("password", "abc12345");

        Intent intent = new Intent(app, FingerprintActivity.class)
                .putExtra("fingerprint_mode", FingerprintActivity.FingerprintMode.SWITCH);
        // setup drives create, start and resume, so the switch view exists before the click.
        FingerprintActivity screen = Robolectric.buildActivity(FingerprintActivity.class, intent).setup().get();
        // The click starts authentication, and authenticationSucceeds fires the success callback
        // on the shadow FingerprintManager.
        screen.findViewById(R.id.fingerprint_iv_switch).performClick();
        finger.authenticationSucceeds();
        // Runs queued main-looper tasks, so any work the callback posted finishes before the store
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The empty default turns a missing key into a plain value mismatch rather than a null.
        assertEquals("EC001", store.getString("finger_userEcno", ""));
        assertEquals("13800000001", store.getString("finger_useraccount", ""));
        assertEquals("abc12345", store.getString("finger_userpwd", ""));
    }
}
