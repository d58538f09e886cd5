package com.eldevan.ebz.ui.claim;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.eldevan.ebz.R;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The claim lookup by claim number and injured person's name, as the logged-in search opens it (flag 1). */
@RunWith(RobolectricTestRunner.class)
public class ClaimInforQueryActivityTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}


	private static ClaimInforQueryActivity open(String claimNo, String name) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClaimInforQueryActivity.class)
				.putExtra("claimNo", claimNo).putExtra("opsnName", name).putExtra("flag", 1);
		ClaimInforQueryActivity activity = Robolectric.buildActivity(ClaimInforQueryActivity.class, intent).setup().get();
		View item = activity.findViewById(R.id.layout_claimafterloginbyopsn_list_item);
		long end = System.currentTimeMillis() + 10000;
		while (item.getVisibility() != View.VISIBLE && ShadowToast.getLatestToast() == null
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return activity;
	}

	private static String text(ClaimInforQueryActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theSeedClaimIsShownWithItsStatusLabel() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		ClaimInforQueryActivity activity = open("C0001", "张明");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_claimafterloginbyopsn_list_item).getVisibility());
		assertEquals("C0001", text(activity, R.id.claima_claimNo));
		assertEquals("张明", text(activity, R.id.claima_personName));
		assertEquals("1500.00", text(activity, R.id.claima_payAmount));
		assertFalse(text(activity, R.id.claima_claimStatus).isEmpty());
		assertNotEquals("E", text(activity, R.id.claima_claimStatus));
	}

	@Test
	public void anotherNameGetsTheServersMessageAndNoCase() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		ClaimInforQueryActivity activity = open("C0001", "李华");
		Toast toast = ShadowToast.getLatestToast();
		assertNotNull(toast);
		assertEquals("出险人与案件不符", ((TextView) toast.getView().findViewById(R.id.txt_msg)).getText().toString());
		assertNotEquals(View.VISIBLE, activity.findViewById(R.id.layout_claimafterloginbyopsn_list_item).getVisibility());
	}
}
