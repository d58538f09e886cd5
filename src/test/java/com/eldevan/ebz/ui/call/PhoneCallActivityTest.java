/*
 * Drives the service line call screen through both permission answers in one test. The call button
 * first asks for the phone permission, and a refusal leads through a dialog to the app's system
 * settings page. Once the permission is granted, the same button shows a confirmation dialog whose
 * OK starts the call intent for the service number.
 */
package com.eldevan.ebz.ui.call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.eldevan.ebz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The service line call: asked for the phone permission first, confirmed, then dialled; a refused permission points to the settings. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallActivityTest {

	@Test
	public void theCallNeedsThePermissionAndAConfirmation() {
		PhoneCallActivity call = Robolectric.buildActivity(PhoneCallActivity.class).setup().get();
		call.findViewById(R.id.phonecall_list_but_call).performClick();
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(call).getLastRequestedPermission().requestedPermissions[0]);

		// Robolectric leaves the permission request unanswered, so the refusal is delivered here
		// by hand, with request code 100.
		call.onRequestPermissionsResult(100, new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_DENIED});
		Dialog refused = ShadowDialog.getLatestDialog();
		refused.findViewById(R.id.btnOk).performClick();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(call).getNextStartedActivity().getAction());

		// With the permission granted through the application's shadow, the second click goes
		// straight to the confirmation dialog instead of asking again.
		shadowOf(call.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		call.findViewById(R.id.phonecall_list_but_call).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您是否要拨打服务专线:5550100", ((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString());
		confirm.findViewById(R.id.btnOk).performClick();
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());
	}
}
