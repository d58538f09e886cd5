/*
 * Drives the claim lookup screen and the two claim searches with Robolectric, against a
 * StandInServer started before each test and stopped after it. Each test first logs in, or clears
 * the session user to act as a guest. The lookup tests then build the screen from an Intent whose
 * extras carry the claim number, the insured person's name and a flag. They wait for the lookup's
 * loading dialog to close, then check the case's fields, the operations offered and the Intent
 * started next. The search tests go from the claim main page through the guest or logged-in search
 * form, checking its validation tips before it passes its values on as extras.
 */
package com.eldevan.ebz.ui.claim;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.eldevan.ebz.common.app.AppSession;

import com.eldevan.ebz.R;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The claim main page and the claim searches: before login (flag 0), after login by claim number (flag 1) or by person. */
@RunWith(RobolectricTestRunner.class)
public class ClaimInforQueryActivityTest {

	/**
	 * Created before and stopped after each test; the lookups and searches below reach it.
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


	/**
	 * Defaults the flag to 1, the logged-in lookup by claim number named in the class comment.
	 */
	private static ClaimInforQueryActivity open(String claimNo, String name) throws Exception {
		return open(claimNo, name, 1);
	}

	/**
	 * Flag 0 is the guest lookup that the pre-login search starts, and 1 the logged-in one; the
	 * method returns only once the lookup's load has ended.
	 */
	private static ClaimInforQueryActivity open(String claimNo, String name, int flag) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClaimInforQueryActivity.class)
				.putExtra("claimNo", claimNo).putExtra("opsnName", name).putExtra("flag", flag);
		ClaimInforQueryActivity activity = Robolectric.buildActivity(ClaimInforQueryActivity.class, intent).setup().get();
		// The lookup is done when its loading dialog is gone (a tip may be an earlier test's, shown again by Toaster).
		android.app.Dialog loading = ShadowDialog.getLatestDialog();
		// The dialog is taken right after setup, so a dialog opened later cannot replace the one
		// being waited on.
		TestSupport.await(() -> !loading.isShowing());
		return activity;
	}

	private static String text(ClaimInforQueryActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theSeedClaimIsShownWithItsStatusLabel() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		ClaimInforQueryActivity activity = open("C0001", "张明");
		// The case's item layout is shown only when a case was found;
		// anotherNameGetsTheServersMessageAndNoCase checks the opposite.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_claimafterloginbyopsn_list_item).getVisibility());
		assertEquals("C0001", text(activity, R.id.claima_claimNo));
		assertEquals("张明", text(activity, R.id.claima_personName));
		// The amount is shown with two decimals, 1500.00.
		assertEquals("1500.00", text(activity, R.id.claima_payAmount));
		// The status must appear as a label: not empty and not the raw code E.
		assertFalse(text(activity, R.id.claima_claimStatus).isEmpty());
		assertNotEquals("E", text(activity, R.id.claima_claimStatus));
	}

	@Test
	public void anOpenClaimOffersTheDocumentUpload() throws Exception {
		// lihua01's own claim C0002 is still open, so the upload is offered.
		TestSupport.login("lihua01", "qwe98765");
		ClaimInforQueryActivity activity = open("C0002", "李华");
		android.view.ViewGroup ops = (android.view.ViewGroup) activity.findViewById(R.id.claimafterloginbyopsn_linearlayout);
		// Two operations: child 0 is the handling path, as the guest test clicks it, and child 1
		// is the document upload.
		assertEquals(2, ops.getChildCount());
		ops.getChildAt(1).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ClaimFileUploadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("C0002", next.getStringExtra("claimNo"));
		// The upload screen gets the claim number and updFlag "1" as String extras, so
		// getStringExtra is needed to read them.
		assertEquals("1", next.getStringExtra("updFlag"));
	}

	@Test
	public void aGuestsOpenClaimOffersOnlyWhatAGuestMayDo() throws Exception {
		// With no session user, the screens act for a guest.
		AppSession.setUserInfo(null);
		ClaimInforQueryActivity activity = open("C0002", "李华", 0);
		// The guest lookup, flag 0, still finds and shows the case.
		assertEquals("C0002", text(activity, R.id.claima_claimNo));
		// the path only: the document upload needs the user's session
		assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.claimafterloginbyopsn_linearlayout)).getChildCount());
	}

	@Test
	public void anotherNameGetsTheServersMessageAndNoCase() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		// C0001 is 张明's claim, so the name 李华 does not match it.
		ClaimInforQueryActivity activity = open("C0001", "李华");
		// Toaster may show an earlier test's tip again: the wait is for the lookup's own.
		TestSupport.await(() -> "出险人与案件不符".equals(TestSupport.lastTip()));
		// assertNotEquals against VISIBLE accepts both GONE and INVISIBLE.
		assertNotEquals(View.VISIBLE, activity.findViewById(R.id.layout_claimafterloginbyopsn_list_item).getVisibility());
		assertFalse(activity.findViewById(R.id.claima_claimNo).isShown()); // the case's fields stand in it
	}

	@Test
	public void theMainPageOpensTheGuestSearchWhichFindsAClaimByNumberAndName() throws Exception {
		AppSession.setUserInfo(null);
		ClaimMainActivity main = Robolectric.buildActivity(ClaimMainActivity.class).setup().get();
		// The report button's Intent is taken here, so the next getNextStartedActivity returns the
		// search's.
		main.findViewById(R.id.claim_main_report).performClick();
		assertEquals(ClaimReportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.claim_main_search).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// With no session user, the main page opens the before-login search.
		assertEquals(ClaimSearchBeforeLoginActivity.class.getName(), next.getComponent().getClassName());

		ClaimSearchBeforeLoginActivity search = Robolectric.buildActivity(ClaimSearchBeforeLoginActivity.class, next).setup().get();
		((EditText) search.findViewById(R.id.claimsearchbeforelogin_txt_claimNo)).setText("C0001");
		search.findViewById(R.id.claimsearchbeforelogin_ok).performClick();
		// A claim number alone is refused: the tip asks for the insured person's name.
		assertEquals("请填写被保人姓名", TestSupport.lastTip());
		((EditText) search.findViewById(R.id.claimsearchbeforelogin_txt_opsnName)).setText("张明");
		search.findViewById(R.id.claimsearchbeforelogin_ok).performClick();
		next = shadowOf(search).getNextStartedActivity();
		// The default of -1 makes a missing flag fail instead of reading as 0.
		assertEquals(0, next.getIntExtra("flag", -1));
		// The search's own extras are fed into the guest lookup, so the number and name it passes
		// on are what is checked.
		ClaimInforQueryActivity found = open(next.getStringExtra("claimNo"), next.getStringExtra("opsnName"), 0);
		assertEquals("1500.00", text(found, R.id.claima_payAmount));
		// Its operations work for the guest too: the handling path.
		((android.view.ViewGroup) found.findViewById(R.id.claimafterloginbyopsn_linearlayout)).getChildAt(0).performClick();
		next = shadowOf(found).getNextStartedActivity();
		ClaimDisposePathActivity path = Robolectric.buildActivity(ClaimDisposePathActivity.class, next).setup().get();
		// Waits until the path layout holds four children, which appear once the server has
		// answered.
		TestSupport.await(() -> ((android.view.ViewGroup) path.findViewById(R.id.claimPath_layout)).getChildCount() == 4);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theLoggedInSearchOpensTheLookupByNumberOrByThePickedPerson() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		// The insured persons to pick from are those that the claim centre's my-claims tab lists.
		ListView persons = (ListView) Robolectric.buildActivity(MyClaimServeActivity.class).setup().get()
				.findViewById(R.id.claimserve_listview);
		// Waits until the my-claims list has loaded at least one person before the search's picker
		// is opened.
		TestSupport.await(() -> persons.getAdapter().getCount() > 0);
		ClaimMainActivity main = Robolectric.buildActivity(ClaimMainActivity.class).setup().get();
		// Logged in, so the main page opens the after-login search.
		TestSupport.tap(main.findViewById(R.id.claim_main_search));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ClaimSearchAfterLoginActivity.class.getName(), next.getComponent().getClassName());
		ClaimSearchAfterLoginActivity search = Robolectric.buildActivity(ClaimSearchAfterLoginActivity.class, next).setup().get();

		// The person tab shows its fields only.
		assertFalse(search.findViewById(R.id.claimsearchafterlogin_claim_txt_claimNo).isShown());
		TestSupport.tap(search.findViewById(R.id.RelativeLayout1));
		ListView names = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// Picks the first name in the dialog that the person row opens; its ID number is checked
		// on the Intent further down.
		shadowOf(names).performItemClick(0);
		((TextView) search.findViewById(R.id.claimsearchafterlogin_opsn_txt_startDate)).setText("2024-02-01");
		((TextView) search.findViewById(R.id.claimsearchafterlogin_opsn_txt_endDate)).setText("2024-01-01");
		TestSupport.tap(search.findViewById(R.id.claimsearchafterlogin_ok));
		// An end date before the start date, 2024-01-01 against 2024-02-01, is refused with this
		// tip, and the search starts nothing.
		assertEquals("结束时间不能小于开始时间", TestSupport.lastTip());
		((TextView) search.findViewById(R.id.claimsearchafterlogin_opsn_txt_endDate)).setText("2024-02-01");
		TestSupport.tap(search.findViewById(R.id.claimsearchafterlogin_ok));
		next = shadowOf(search).getNextStartedActivity();
		assertEquals(ClaimAfterLoginByOpsnActviity.class.getName(), next.getComponent().getClassName());
		// The picked person's ID number is passed on to the by-person list.
		assertEquals("110101198001011232", next.getStringExtra("opsnIdNo"));

		// The claim tab shows its fields only.
		TestSupport.tap(search.findViewById(R.id.claimNo));
		// The person tab's picker row is now hidden.
		assertFalse(search.findViewById(R.id.RelativeLayout1).isShown());
		TestSupport.tap(search.findViewById(R.id.claimsearchafterlogin_claim_txt_claimNo));
		((EditText) search.findViewById(R.id.claimsearchafterlogin_claim_txt_claimNo)).setText("C0001");
		TestSupport.tap(search.findViewById(R.id.claimsearchafterlogin_ok));
		next = shadowOf(search).getNextStartedActivity();
		assertEquals(ClaimInforQueryActivity.class.getName(), next.getComponent().getClassName());
		// A search by number opens the lookup with flag 1, the logged-in one.
		assertEquals(1, next.getIntExtra("flag", -1));
	}
}
