/*
 * Gives the package a single signature, the certificate read from the this-build.cer test
 * resource, and then runs StartingActivity. The outcome is read from the activity's defenseOk
 * flag, the latest dialog's txt_msg text and the shadow's queues of started activities and
 * services.
 */
package com.eldevan.ebz.ui.welcome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.Signature;
import android.widget.TextView;

import com.eldevan.ebz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The first screen, installed as this build is signed: the integrity check warns and the screen goes no further. */
@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

	@Test
	public void thisBuildsCertificateRaisesTheWarningAndOpensNoScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The package info is changed before the activity is built, so each lifecycle call that
		// setup() runs already finds this certificate.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(getClass().getResourceAsStream(
						"/com/eldevan/ebz/start/this-build.cer").readAllBytes())};
		StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
		// Runs the work that setup posted to the main looper, so the dialog and any start are in
		// place before the checks.
		ShadowLooper.idleMainLooper();

		assertFalse(activity.defenseOk);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您安装的程序不正确，请尽快卸载，并到官方下载正确的apk",
				((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		// Both queues are empty, so the failed check stops the screen before it opens anything.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(shadowOf(activity).getNextStartedService());
	}
}
