/*
 * Checks that an accepted finger at the fingerprint login screen sends the stored finger_ account
 * and password to the hidden web view's login bridge. The device is made fingerprint-capable, the
 * credentials are stored, the activity is set up, and the shadow manager reports success. The main
 * looper is then drained so the resulting JavaScript load happens. The expected call is rebuilt
 * with the same AES encryption and Base64 encoding, which pins both the argument order and the
 * account's encoding.
 */
package com.ralvolio.fingerprint;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.util.Base64;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.config.FilePaths;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.utils.AesEncryptor;

import org.apache.cordova.x5engine.X5WebView;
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
public class FingerprintLoginActivityTest {

    @Test
    public void anAcceptedFingerLogsInWithTheStoredAccount() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager fm = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager finger = Shadow.extract(fm);
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        PreferenceStore store = new PreferenceStore(app);
        store.putString("finger_useraccount", "13800138000");
        // The password is stored and expected as plain text; only the account is encrypted in the
        // call.
        store.putString("finger_userpwd", "pw");

        FingerprintLoginActivity login = Robolectric.buildActivity(FingerprintLoginActivity.class).setup().get();
        finger.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();

        // Base64.DEFAULT ends the encoded text with a line feed, so the expected prefix carries
        // that line feed inside the quoted account.
        String account = Base64.encodeToString(AesEncryptor.encrypt("13800138000", FilePaths.aesKey), Base64.DEFAULT);
        String called = shadowOf(((X5WebView) login.findViewById(R.id.hideWebview)).getView()).getLastLoadedUrl();
        // Only the prefix is compared, so whatever follows the password's quote is left open; the
        // actual URL is the failure message.
        assertTrue(called, called.startsWith("javascript:window.loginBridge('" + account + "','pw','"));
    }
}
