/*
 * Checks the screen that binds this device to a logged-in account by a code sent to the account's
 * mobile. The mobile arrives in the screen's intent. The test asks for a code, reads the one the
 * local server issued, enters it and confirms, and the screen must then finish and broadcast a
 * list refresh. A fresh server is started before each test and stopped after it.
 */
package com.eldevan.ebz.ui.mianlogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Binding this device to the account (the server asked for it): the code to the account's mobile, then the binding. */
@RunWith(RobolectricTestRunner.class)
public class ModifyDeviceIdMobileCodeActivityTest {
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
	public void theAccountsCodeBindsTheDeviceAndTheListIsRefreshed() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		final ModifyDeviceIdMobileCodeActivity a = Robolectric.buildActivity(ModifyDeviceIdMobileCodeActivity.class,
				new Intent().putExtra("mobile", "13800000001")).setup().get();
		a.findViewById(R.id.mobileCode_btn).performClick();
		// The code request completes asynchronously, so the test polls the server's store until a
		// code for that mobile exists, and only then reads it.
		TestSupport.await(() -> server.getStore().lastCode("13800000001") != null);
		((EditText) a.findViewById(R.id.trendsCode_text)).setText(server.getStore().lastCode("13800000001"));
		a.findViewById(R.id.mtnMobliCode_ok).performClick();
		TestSupport.await(() -> a.isFinishing());
		Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("refreshList", refresh.getStringExtra("name"));
	}
}
