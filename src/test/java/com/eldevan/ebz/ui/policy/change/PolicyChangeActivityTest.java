package com.eldevan.ebz.ui.policy.change;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.entity.PolicyProduct;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The change menu: each entry checks the picked policy and the user's level before it opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PolicyChangeActivityTest {

	private PolicyChangeActivity open(String custType, String kind, String sysName, int level) {
		List<PolicyProduct> list = new ArrayList<PolicyProduct>();
		list.add(new PolicyProduct(true, true, "P1", "保单", "2011000001", kind, PolicyProduct.TYPE_K, "", false,
				custType, "", "", "", "86", sysName, null, null, "", "", "", ""));
		PolicyCache.setPolicyList(list);
		UserInfo user = new UserInfo();
		user.setCount(level);
		AppSession.setUserInfo(user);
		return Robolectric.buildActivity(PolicyChangeActivity.class,
				new Intent().putExtra("index", 0).putExtra("policyBusType", PolicyProduct.KIND_PARTICIPATING))
				.setup().get();
	}

	@After
	public void clear() {
		PolicyCache.setPolicyList(null);
		AppSession.setUserInfo(null);
	}

	@Test
	public void holderOfAnInForceShortTermPolicyOpensShortRenewWithThePolicyNumber() {
		PolicyChangeActivity activity = open("1", "S", "lis", 3);
		activity.findViewById(R.id.short_insurance_renew).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PolicyShortRenewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2011000001", next.getStringExtra("polNo"));
		assertEquals(0, next.getIntExtra("policyIndex", -1));
	}

	@Test
	public void entriesTurnAwayNonHoldersAndLowLevelsWithAMessageAndHideBonusForNbps() {
		PolicyChangeActivity activity = open("2", "S", "nbps", 3);
		assertEquals(View.GONE, activity.findViewById(R.id.hongliChange).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.short_insurance_renew).getVisibility());
		activity.findViewById(R.id.short_insurance_renew).performClick();
		assertEquals("您不是保单的投保人，无权办理短期险自动续保业务。", message());

		activity = open("1", "S", "lis", 2);
		activity.findViewById(R.id.short_insurance_renew).performClick();
		assertEquals("您尚未达到三级权限，请先完成身份认证。", message());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// short renewal is for short-term (S) policies, the riders' stop for long-term (L) ones
		activity = open("1", "L", "lis", 3);
		activity.findViewById(R.id.short_insurance_renew).performClick();
		assertEquals("该张保单不是短期险保单，无法办理短期险自动续保。", message());
		activity = open("1", "S", "lis", 3);
		activity.findViewById(R.id.policystop).performClick();
		assertEquals("您选定的保单无法申请附加险终止续保，如有疑问请致电400-000-0000。", message());
	}

	private String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
	}
}
