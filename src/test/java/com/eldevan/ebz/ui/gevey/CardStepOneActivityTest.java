package com.eldevan.ebz.ui.gevey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The card activation's first step: the card number's check and the card query at the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CardStepOneActivityTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static String tip() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txt_msg)).getText().toString();
	}

	private static void fill(CardStepOneActivity activity, String number, String password) {
		((EditText) activity.findViewById(R.id.stepone_list_edittext_codenumber)).setText(number);
		((EditText) activity.findViewById(R.id.stepone_list_edittext_password)).setText(password);
		activity.findViewById(R.id.stepone_list_but_next).performClick();
	}

	@Test
	public void aNumberNotOfSixteenIsRefusedAndAnUnknownCardShowsTheServersMessage() throws Exception {
		CardStepOneActivity activity = Robolectric.buildActivity(CardStepOneActivity.class).setup().get();
		fill(activity, "", "");
		assertEquals(activity.getString(R.string.valid_cardno_and_pwd), tip());
		fill(activity, "K10000000100000", "123456");
		assertEquals("请输入有效的16位数字激活卡卡号", tip());

		// Toaster shows a tip again a second later, so the wait is for the query's own tip.
		fill(activity, "1000000000000099", "123456");
		long end = System.currentTimeMillis() + 10000;
		while (!"卡号或密码错误".equals(tip()) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("卡号或密码错误", tip());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
