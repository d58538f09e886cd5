/*
 * Opens XinAccountMainActivity as a logged-in user and checks that it first starts
 * IdentityAuthenticationActivity with Intentflag XinAccount. The test then plays the check's code
 * step, TestCodeIdentityActivity, by hand: it requests an SMS code, reads the code the server
 * stored for the number, and submits it. Finally it waits until the account activity's web view
 * has loaded a page.
 */
package com.eldevan.ebz.ui.xinaccount;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationActivity;
import com.eldevan.ebz.ui.usersettings.TestCodeIdentityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account page: an unchecked user is sent to the identity check, whose end loads the page. */
@RunWith(RobolectricTestRunner.class)
public class XinAccountMainActivityTest {
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		// Logs in before each test, so the account page starts with a known user.
		TestSupport.login("zhangming", "abc12345");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void accountPageLoadsOnceTheIdentityCheckEnds() throws Exception {
		XinAccountMainActivity a = Robolectric.buildActivity(XinAccountMainActivity.class).setup().get();
		Intent check = shadowOf(a).getNextStartedActivity();
		assertEquals(IdentityAuthenticationActivity.class.getName(), check.getComponent().getClassName());
		assertEquals("XinAccount", check.getStringExtra("Intentflag"));
		// The extras repeat what the identity form would pass on, including the XinAccount flag
		// that the account page gave the check.
		Intent code = new Intent().putExtra("Intentflag", "XinAccount").putExtra("name", "张明").putExtra("sex", "男")
				.putExtra("idType", "身份证").putExtra("idNo", "110101198001011232").putExtra("birthDate", "1980-01-01")
				.putExtra("mobile", "13800000001"); // as the identity form hands them on
		TestCodeIdentityActivity c = Robolectric.buildActivity(TestCodeIdentityActivity.class, code).setup().get();
		((EditText) c.findViewById(R.id.mobile_text)).setText("13800000001");
		c.findViewById(R.id.mobileCode_btn).performClick();
		// The code is sent in the background, so the test polls the server's store until it holds
		// a code for this mobile number, rather than reading it too early.
		TestSupport.await(() -> server.getStore().lastCode("13800000001") != null);
		((EditText) c.findViewById(R.id.trendsCode_text)).setText(server.getStore().lastCode("13800000001"));
		c.findViewById(R.id.mtnMobliCode_ok).performClick();
		final WebView page = (WebView) a.findViewById(R.id.wb_xinaccount_view);
		// The account activity is still alive, so the load that the code step triggers shows on
		// its web view; the test only checks that some URL was loaded.
		TestSupport.await(() -> shadowOf(page).getLastLoadedUrl() != null);
	}
}
