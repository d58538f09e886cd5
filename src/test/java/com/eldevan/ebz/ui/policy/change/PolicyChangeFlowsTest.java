package com.eldevan.ebz.ui.policy.change;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.PolicyListTask;
import com.eldevan.ebz.testing.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The change menu's flows against the stand-in backend, each from the menu entry to its result screen. */
@RunWith(RobolectricTestRunner.class)
public class PolicyChangeFlowsTest {

	private StandInServer server;
	private final int index = 0;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
		// the policy list as the app loads it: it also sets the user's level
		ResponseResult r = new PolicyListTask(null, 2, null) {
			ResponseResult load() {
				return queryPolicies();
			}
		}.load();
		assertTrue(r.getMessage(), r.isSuccess());
		assertEquals(3, AppSession.getUserInfo().getCount());
		// the seeded policy as the screens read it: a long-term (L) policy in force (K)
		PolicyProduct p = PolicyCache.getPolicies().get(0);
		assertEquals("P2019000001", p.getType());
		List<PolicyProduct> list = new ArrayList<PolicyProduct>();
		list.add(new PolicyProduct(true, true, p.getCode(), p.getName(), p.getType(), "L", PolicyProduct.TYPE_K, "", true,
				p.getCategory(), p.getStatus(), "", p.getRegion(), p.getChannel(), p.getPlan(), p.getItems(), p.getDetail(), "", "", "", ""));
		PolicyCache.setPolicyList(list);
		PolicyCache.cacheDefaultPolicies(list);
	}

	@After
	public void stop() {
		server.stop();
		PolicyCache.setPolicyList(null);
	}

	static Intent next(Activity a) throws Exception {
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void anIdentifiedHolderReportsTheLossWithACentreAndAnAccount() throws Exception {
		PolicyChangeActivity menu = Robolectric.buildActivity(PolicyChangeActivity.class, new Intent()
				.putExtra("index", index).putExtra("policyBusType", PolicyProduct.KIND_PARTICIPATING)).setup().get();
		menu.findViewById(R.id.policylose).performClick();
		Intent lose = next(menu);
		assertEquals(PolicyLoseActivity.class.getName(), lose.getComponent().getClassName());

		PolicyLoseActivity activity = Robolectric.buildActivity(PolicyLoseActivity.class, lose).setup().get();
		assertEquals("北京", ((TextView) activity.findViewById(R.id.province)).getText().toString());
		activity.findViewById(R.id.policylose_ok).performClick();
		assertEquals("请选择领取保险合同原件的服务网点所属的柜面", TestSupport.lastTip());

		activity.findViewById(R.id.RelativeLayout3).performClick();
		ListView centres = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		shadowOf(centres).performItemClick(0);
		assertEquals("海淀客户服务中心", ((TextView) activity.findViewById(R.id.keFuZhongXin)).getText().toString());
		((CheckBox) activity.findViewById(R.id.CheckBox_shuoming)).setChecked(true);
		activity.findViewById(R.id.policylose_ok).performClick();
		Intent code = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestCodeChangeActivity.class.getName(), code.getComponent().getClassName());
		assertEquals("POLICYLOSE", code.getStringExtra("POLICYTYPE"));
		assertEquals("海淀客户服务中心", code.getStringExtra("fuwuzhongxin"));

		// the service password authorizes the loss report (Mtn18)
		TestCodeChangeActivity check = Robolectric.buildActivity(TestCodeChangeActivity.class, code).setup().get();
		((EditText) check.findViewById(R.id.serveCode_text)).setText("123456");
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		Intent done = next(check);
		assertEquals(PolicySucceedActivity.class.getName(), done.getComponent().getClassName());

		PolicySucceedActivity result = Robolectric.buildActivity(PolicySucceedActivity.class, done).setup().get();
		assertEquals("保单挂失申请成功！", ((TextView) result.findViewById(R.id.gongxi)).getText().toString());
		assertTrue(((TextView) result.findViewById(R.id.info1)).getText().toString().endsWith("海淀客户服务中心"));
	}

	@Test
	public void theRenewalGrantMovesToAnotherAccountOfTheUser() throws Exception {
		PolicyChangeActivity menu = Robolectric.buildActivity(PolicyChangeActivity.class, new Intent()
				.putExtra("index", index).putExtra("policyBusType", PolicyProduct.KIND_PARTICIPATING)).setup().get();
		menu.findViewById(R.id.accountmange_layout).performClick();
		Intent manage = next(menu);
		assertEquals(PolicyAccountManageActivity.class.getName(), manage.getComponent().getClassName());

		PolicyAccountManageActivity accounts = Robolectric.buildActivity(PolicyAccountManageActivity.class, manage).setup().get();
		LinearLayout rows = (LinearLayout) accounts.findViewById(R.id.accountmange_layout);
		assertEquals(1, rows.getChildCount());
		assertEquals("续期交费账户", ((TextView) rows.getChildAt(0).findViewById(R.id.policy_bankName)).getText().toString());
		rows.getChildAt(0).performClick();
		accounts.findViewById(R.id.accuntmange_ok).performClick();
		Intent change = shadowOf(accounts).getNextStartedActivity();
		assertEquals(PolicyAccountManageChangeActivity.class.getName(), change.getComponent().getClassName());
		assertEquals("83", change.getStringExtra("mtnType"));

		PolicyAccountManageChangeActivity pick = Robolectric.buildActivity(PolicyAccountManageChangeActivity.class, change).setup().get();
		LinearLayout banks = (LinearLayout) pick.findViewById(R.id.policy_accountmange_layout_bankinfo);
		TestSupport.await(() -> banks.getChildCount() == 2);
		((CheckBox) pick.findViewById(R.id.CheckBox_shuoming)).setChecked(true);
		((CheckBox) banks.getChildAt(0).findViewById(R.id.policycharge_checkBox)).setChecked(true);
		pick.findViewById(R.id.policyaccountmanagechangeaccount_ok).performClick();
		assertEquals("请选择新的银行账户", TestSupport.lastTip()); // the account the grant already uses
		((CheckBox) banks.getChildAt(1).findViewById(R.id.policycharge_checkBox)).setChecked(true);
		pick.findViewById(R.id.policyaccountmanagechangeaccount_ok).performClick();
		Intent code = shadowOf(pick).getNextStartedActivity();
		assertEquals(TestCodeMangeActivity.class.getName(), code.getComponent().getClassName());

		TestCodeMangeActivity check = Robolectric.buildActivity(TestCodeMangeActivity.class, code).setup().get();
		((EditText) check.findViewById(R.id.serveCode_text)).setText("123456");
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		Intent done = next(check);
		PolicySucceedActivity result = Robolectric.buildActivity(PolicySucceedActivity.class, done).setup().get();
		assertEquals("银行账户授权/变更操作成功！", ((TextView) result.findViewById(R.id.gongxi)).getText().toString());
		assertTrue(((TextView) result.findViewById(R.id.succeedtxt)).getText().toString().startsWith("招商银行 张明"));
	}

	@Test
	public void aCashBonusTurnsToAccumulatingOnceTheServicePasswordChecks() throws Exception {
		PolicyChangeActivity menu = Robolectric.buildActivity(PolicyChangeActivity.class, new Intent()
				.putExtra("index", index).putExtra("policyBusType", PolicyProduct.KIND_PARTICIPATING)).setup().get();
		menu.findViewById(R.id.hongliChange).performClick();
		Intent hongli = next(menu);
		assertEquals(PolicyHongliActivity.class.getName(), hongli.getComponent().getClassName());

		PolicyHongliActivity activity = Robolectric.buildActivity(PolicyHongliActivity.class, hongli).setup().get();
		assertEquals("P2019000001", ((TextView) activity.findViewById(R.id.policyhongli_polno_txt)).getText().toString());
		activity.findViewById(R.id.honglichange_ok).performClick();
		Intent code = shadowOf(activity).getNextStartedActivity();
		assertEquals("POLICYHONGLI", code.getStringExtra("POLICYTYPE"));

		TestCodeChangeActivity check = Robolectric.buildActivity(TestCodeChangeActivity.class, code).setup().get();
		((EditText) check.findViewById(R.id.serveCode_text)).setText("654321");
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		TestSupport.await(() -> "服务密码错误".equals(TestSupport.lastTip()));
		((EditText) check.findViewById(R.id.serveCode_text)).setText("123456");
		check.findViewById(R.id.mtnMobliCode_ok).performClick();
		PolicySucceedActivity result = Robolectric.buildActivity(PolicySucceedActivity.class, next(check)).setup().get();
		assertEquals("红利领取方式变更操作成功！", ((TextView) result.findViewById(R.id.gongxi)).getText().toString());
	}

	static String page(Activity a, int webView) throws Exception {
		WebView view = (WebView) a.findViewById(webView);
		TestSupport.await(() -> shadowOf(view).getLastLoadedUrl() != null);
		return shadowOf(view).getLastLoadedUrl();
	}

	@Test
	public void universalAccountQueryAndPartialDrawOpenTheServersPages() throws Exception {
		PolicyWannengActivity menu = Robolectric.buildActivity(PolicyWannengActivity.class,
				new Intent().putExtra("method", "wanneng")).setup().get();
		menu.findViewById(R.id.wanneng_zhanghu_chaxun).performClick();
		Intent query = next(menu);
		assertEquals(PolicyNewWannengQueryListActivity.class.getName(), query.getComponent().getClassName());
		PolicyNewWannengQueryListActivity queryPage = Robolectric.buildActivity(PolicyNewWannengQueryListActivity.class, query).setup().get();
		assertTrue(page(queryPage, R.id.wv_universal_query).contains("/pages/universalPolicyQuery.html"));

		menu.findViewById(R.id.wanneng_bufen_lingqu).performClick();
		Intent draws = next(menu);
		assertEquals(PolicyWannengBufenLingquListActivity.class.getName(), draws.getComponent().getClassName());
		PolicyWannengBufenLingquListActivity list = Robolectric.buildActivity(PolicyWannengBufenLingquListActivity.class, draws).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		TestSupport.await(() -> rows.getAdapter().getCount() > 1); // a policy and the footer
		shadowOf(rows).performItemClick(0);
		Intent draw = shadowOf(list).getNextStartedActivity();
		assertEquals("P2019000001", draw.getStringExtra("policy_no"));
		PolicyWannengBufenLingquActivity drawPage = Robolectric.buildActivity(PolicyWannengBufenLingquActivity.class, draw).setup().get();
		assertTrue(page(drawPage, R.id.wb_view).contains("/pages/universalPolicyDraw.html"));
		assertTrue(page(drawPage, R.id.wb_view).contains("polNo=P2019000001"));

		PolicyWannengQueryListActivity queries = Robolectric.buildActivity(PolicyWannengQueryListActivity.class,
				new Intent().putExtra("method", "wanneng")).setup().get();
		ListView queryRows = (ListView) queries.findViewById(R.id.listview);
		TestSupport.await(() -> queryRows.getAdapter().getCount() > 1);
		shadowOf(queryRows).performItemClick(0);
		PolicyWannengQueryActivity account = Robolectric.buildActivity(PolicyWannengQueryActivity.class,
				shadowOf(queries).getNextStartedActivity()).setup().get();
		assertTrue(page(account, R.id.wb_view).contains("/pages/universalPolicyQuery.html"));
	}

	@Test
	public void bonusHistoryNoticeAndQueryOpenTheServersPagesForAnIdentifiedUser() throws Exception {
		PolicyPersonalHongliActivity menu = Robolectric.buildActivity(PolicyPersonalHongliActivity.class,
				new Intent().putExtra("method", "hongli")).setup().get();
		menu.findViewById(R.id.hongli_history).performClick();
		PolicyHongliHistoryActivity history = Robolectric.buildActivity(PolicyHongliHistoryActivity.class, next(menu)).setup().get();
		assertTrue(page(history, R.id.wb_view).contains("/pages/queryBonusHistory.html"));
		menu.findViewById(R.id.hongli_tongzhishu).performClick();
		PolicyHongliTongzhishuActivity notice = Robolectric.buildActivity(PolicyHongliTongzhishuActivity.class, next(menu)).setup().get();
		assertTrue(page(notice, R.id.wb_view).contains("/pages/queryBonusNotice.html"));

		PolicyHongliQueryActivity query = Robolectric.buildActivity(PolicyHongliQueryActivity.class,
				new Intent().putExtra("policyIndex", index)).setup().get();
		assertTrue(page(query, R.id.wb_view).contains("/pages/queryBonus4Policy.html"));
		assertTrue(page(query, R.id.wb_view).contains("polNo=P2019000001"));
		// the page's way back closes the screen
		WebView view = (WebView) query.findViewById(R.id.wb_view);
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "back://backToNative"));
		assertTrue(query.isFinishing());
	}
}
