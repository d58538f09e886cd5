/*
 * Tests the claim query screens against a server started before each test, after logging a first
 * user in; single tests log in again as another user or clear the session. The helpers row and
 * next chain the screens: row waits for a list's first row and clicks it, then next checks which
 * activity started and builds it from the intent. So each hop of a flow is one call. Several tests
 * pin a phone-sized screen so that onScreen, stacked and dragUntilShown see real sizes.
 */
package com.eldevan.ebz.ui.claim;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The claim query tabs: my claims (insured persons, their claims, a claim's detail, path and result) and other claims. */
@RunWith(RobolectricTestRunner.class)
public class ClaimActivityGroupTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
		TestSupport.login("zhangming", "abc12345");
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Waits for the list's first row, clicks it and opens the screen it starts. */
	private static <T extends Activity> T row(Activity a, int listId, Class<T> type) throws Exception {
		ListView list = (ListView) a.findViewById(listId);
		// A count above zero is the only sign that the data has arrived; await fails after ten
		// seconds with the last tip.
		TestSupport.await(() -> list.getAdapter().getCount() > 0);
		// Clicks the view that the adapter builds for row 0, not the list item, so only a click
		// listener set on the row itself starts the next screen.
		list.getAdapter().getView(0, null, list).performClick();
		return next(a, type);
	}

	/**
	 * Fails when the started screen is of another type; with no started screen, getComponent
	 * throws a NullPointerException.
	 */
	private static <T extends Activity> T next(Activity a, Class<T> type) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void myClaimsLeadFromTheInsuredPersonToTheClaimsDetailPathAndResult() throws Exception {
		ClaimActivityGroup group = Robolectric.buildActivity(ClaimActivityGroup.class).setup().get();
		// tabHost is read as a static field of the class, so it belongs to the group most recently
		// built, which is the one just above.
		assertEquals("left", ClaimActivityGroup.tabHost.getCurrentTabTag());
		ClaimActivityGroup.tabHost.setCurrentTabByTag("right");
		assertEquals("其它理赔查询", text(group, R.id.claim_title));

		MyClaimServeActivity persons = Robolectric.buildActivity(MyClaimServeActivity.class).setup().get();
		TestSupport.await(() -> persons.findViewById(R.id.claimserve_listview).getHeight() > 0); // its rows show on a phone
		MyClaimServeListActivity claims = row(persons, R.id.claimserve_listview, MyClaimServeListActivity.class);
		ClaimReportDetailActivity detail = row(claims, R.id.claimserve_listview, ClaimReportDetailActivity.class);
		assertEquals("骑车摔伤住院", text(detail, R.id.occurCourse));
		assertEquals("男", text(detail, R.id.opsnSex));
		assertEquals("身份证", text(detail, R.id.opsnIdType)); // the claim's codes are the app's (IDTYPE, ACCIDENTRELATION)
		assertEquals("本人", text(detail, R.id.rpterRtOpsn));

		detail.findViewById(R.id.claim_guiji).performClick();
		ClaimDisposePathActivity path = next(detail, ClaimDisposePathActivity.class);
		ViewGroup steps = (ViewGroup) path.findViewById(R.id.claimPath_layout);
		// Await also idles the main looper, so the layout pass has set the widths and tops that
		// stacked compares.
		TestSupport.await(() -> steps.getChildCount() == 4);
		TestSupport.onScreen(steps.getChildAt(1));
		TestSupport.stacked(steps); // one under another, each as wide as the path

		detail.findViewById(R.id.claim_result).performClick();
		ClaimResultActiivty result = next(detail, ClaimResultActiivty.class);
		ViewGroup policies = (ViewGroup) result.findViewById(R.id.claimDetail);
		// Waits for exactly one policy card before reading the summed amount.
		TestSupport.await(() -> policies.getChildCount() == 1);
		assertEquals("1500.00", text(result, R.id.cpnstAmntSum));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void otherClaimsAreFoundByTheirServiceNumberNameAndBirthday() throws Exception {
		ClaimServeActivity serve = Robolectric.buildActivity(ClaimServeActivity.class).setup().get();
		((EditText) serve.findViewById(R.id.unCpnstNoText)).setText("S0001");
		TestSupport.tap(serve.findViewById(R.id.claimserve_ok));
		// The short service number is refused with a tip; the eighteen-character number that
		// follows is accepted together with the name and birthday.
		assertEquals("请输入正确的理赔服务号", TestSupport.lastTip());
		((EditText) serve.findViewById(R.id.unCpnstNoText)).setText("110000202208010001");
		((EditText) serve.findViewById(R.id.opsnNameText)).setText("张明");
		((TextView) serve.findViewById(R.id.birthday)).setText("1980-01-01");
		TestSupport.tap(serve.findViewById(R.id.claimserve_ok));
		ClaimReportDetailActivity detail = row(serve, R.id.claimserve_listview, ClaimReportDetailActivity.class);
		assertEquals("张明", text(detail, R.id.opsnName));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aClaimsResultOpenedFromItsOperationsIsLoadedByItsNumber() throws Exception {
		TestSupport.login("zhaolei", "abc12345"); // C0003 pays on two of his policies
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClaimResultActiivty.class)
				.putExtra("claimNo", "C0003").putExtra("resupplyNo", "").putExtra("updFlag", "");
		// Opened by intent with only the claim number and empty resupply and update flags, so the
		// screen must fetch the result by that number.
		ClaimResultActiivty result = Robolectric.buildActivity(ClaimResultActiivty.class, intent).setup().get();
		TestSupport.await(() -> ((ViewGroup) result.findViewById(R.id.claimDetail)).getChildCount() == 2);
		assertEquals("310000202501150003", text(result, R.id.unCpnstNo));
		TestSupport.dragUntilShown(result.findViewById(R.id.refuseFlag)); // under both cards
		assertEquals("否", text(result, R.id.refuseFlag));
	}

	@Test
	public void theResultOfAClaimNotYetClosedIsRefused() throws Exception {
		TestSupport.login("lihua01", "qwe98765");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClaimResultActiivty.class).putExtra("claimNo", "C0002");
		ClaimResultActiivty result = Robolectric.buildActivity(ClaimResultActiivty.class, intent).setup().get();
		// The screen finishes itself for a claim that is not yet closed; the tip it leaves gives
		// the reason.
		TestSupport.await(result::isFinishing);
		assertEquals("未结案", TestSupport.lastTip());
	}

	@Test
	public void myClaimsWithoutLoginOfferTheLogin() throws Exception {
		// Clears the session that start filled, so that the screen finds no user logged in.
		com.eldevan.ebz.common.app.AppSession.setUserInfo(null);
		MyClaimServeActivity persons = Robolectric.buildActivity(MyClaimServeActivity.class).setup().get();
		android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("您未登录，是否登录？", ((TextView) ask.findViewById(R.id.txt_msg)).getText().toString());
		ask.findViewById(R.id.btnOk).performClick();
		assertEquals(com.eldevan.ebz.ui.loginandregister.LoginActivity.class.getName(),
				shadowOf(persons).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theServeListOpensAClaimsDetail() throws Exception {
		// Uses the user logged in by start; the first claim row's detail passes its claim number
		// on to the path screen.
		ClaimServeQueryActivity list = Robolectric.buildActivity(ClaimServeQueryActivity.class).setup().get();
		ClaimReportDetailActivity detail = row(list, R.id.claimserveuery_listview, ClaimReportDetailActivity.class);
		assertEquals("张明", text(detail, R.id.opsnName));
		assertEquals("北京市海淀区", text(detail, R.id.occurPlace));
		detail.findViewById(R.id.claim_guiji).performClick();
		assertEquals("C0001", shadowOf(detail).getNextStartedActivity().getStringExtra("claimNo"));
	}
}
