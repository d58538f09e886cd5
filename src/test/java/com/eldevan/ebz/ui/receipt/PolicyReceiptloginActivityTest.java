/*
 * Checks that the post-login receipt screen sends a user whose identity is not yet authenticated
 * through a confirm prompt to the identity-authentication choice screen. The server is started
 * before the test and stopped after it. The login comes before the activity is built, so the
 * screen sees that user.
 */
package com.eldevan.ebz.ui.receipt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.dialog.ConfirmDialog;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The receipt voucher after login: the policy login check, then the identity check (the logged-in user carries no identity flag "Y": the prompt). */
@RunWith(RobolectricTestRunner.class)
public class PolicyReceiptloginActivityTest {
	/**
	 * start sets this and stop stops it, so each test runs against its own server instance.
	 */
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aUserNotYetAuthenticatedIsSentToTheIdentityCheck() throws Exception {
		TestSupport.login("wangfang", "abc12345"); // identityAuth N
		PolicyReceiptloginActivity a = Robolectric.buildActivity(PolicyReceiptloginActivity.class).setup().get();
		// The prompt shows only after an answer arrives, so the test waits for a showing
		// ConfirmDialog instead of reading the latest dialog at once.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("您尚未进行身份认证", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		// Robolectric records the started activity instead of launching it, so it is read back
		// from the shadow.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(IdentityAuthenticationChoiceActivity.class.getName(), next.getComponent().getClassName());
		// The Intentflag extra carries receipt, which names the flow that led the user to the
		// identity check.
		assertEquals("receipt", next.getStringExtra("Intentflag"));
	}
}
