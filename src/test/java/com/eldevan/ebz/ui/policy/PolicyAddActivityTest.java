package com.eldevan.ebz.ui.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.util.CipherUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import org.robolectric.shadows.ShadowLooper;
import android.widget.EditText;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding a policy, step one: the number is checked by the server before step two opens. */
@RunWith(RobolectricTestRunner.class)
public class PolicyAddActivityTest {
	private StandInServer server;

	@Before
	public void logIn() throws Exception {
		server = StandInServer.startForApp();
		login("zhangming", "abc12345");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in as LoginTask does and leaves the session as it leaves it. */
	static void login(String name, String password) throws Exception {
		byte[] key = new byte[16];
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("username", Base64.encodeToString(CipherUtil.encrypt(name, key), Base64.DEFAULT));
		p.put("password", Base64.encodeToString(CipherUtil.encrypt(Md5Util.md5(password).toUpperCase(), key), Base64.DEFAULT));
		p.put("verifycode", "");
		p.put("nameType", "1");
		ResponseResult r = ApiClient.post("mobile/encrypt/login.do?method=login", p);
		assertTrue(r.getErrorMessage(), r.isSuccess());
		UserInfo user = new UserInfo();
		user.setEcNo((String) r.getData().get("ecNo"));
		user.setMobile((String) r.getData().get("mobile"));
		user.setUsername((String) r.getData().get("username"));
		AppSession.setUserInfo(user);
	}

	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 50 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		assertTrue(t == null ? "no tip" : String.valueOf(((android.widget.TextView) t.getView().findViewById(com.eldevan.ebz.R.id.txt_msg)).getText()), done.call());
	}

	@Test
	public void aKnownNumberOpensStepTwoWithItAndAnUnknownOneIsRefused() throws Exception {
		final PolicyAddActivity activity = Robolectric.buildActivity(PolicyAddActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.policy_add_list_edit_pol)).setText("P2021000002");
		activity.findViewById(R.id.policy_add_list_but_next).performClick();
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PolicyAddStepTwoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("P2021000002", next.getStringExtra("polNo"));

		((EditText) activity.findViewById(R.id.policy_add_list_edit_pol)).setText("P9999");
		activity.findViewById(R.id.policy_add_list_but_next).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("保单不存在：P9999", ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_msg)).getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
