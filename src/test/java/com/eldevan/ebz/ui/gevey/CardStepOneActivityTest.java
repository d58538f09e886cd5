/*
 * Drives card activation end to end under Robolectric, against a server started before and stopped
 * after each test. Step one takes the card number and password, the clause screen follows, and
 * step two collects holder, insured, beneficiary and effective date through child screens before
 * step three. Screens are chained by taking the intent each one started and building the next
 * activity from it. Child results are handed back with receiveResult. Tips are read from the
 * latest toast or TestSupport.lastTip, and list choices from the latest shown dialog.
 */
package com.eldevan.ebz.ui.gevey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The card activation: the card number's check, the card query, its clauses, the proposal form and its submission. */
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

	/**
	 * Reads the message from the txt_msg view of the latest toast's custom view, or returns null
	 * when no toast has been shown.
	 */
	private static String tip() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txt_msg)).getText().toString();
	}

	/**
	 * Local checks answer at once after the click, while a server query's result must be awaited
	 * by the caller.
	 */
	private static void fill(CardStepOneActivity activity, String number, String password) {
		((EditText) activity.findViewById(R.id.stepone_list_edittext_codenumber)).setText(number);
		((EditText) activity.findViewById(R.id.stepone_list_edittext_password)).setText(password);
		activity.findViewById(R.id.stepone_list_but_next).performClick();
	}

	@Test
	public void aNumberNotOfSixteenIsRefusedAndAnUnknownCardShowsTheServersMessage() throws Exception {
		CardStepOneActivity activity = Robolectric.buildActivity(CardStepOneActivity.class).setup().get();
		// An empty form is refused before any query is made.
		fill(activity, "", "");
		assertEquals(activity.getString(R.string.valid_cardno_and_pwd), tip());
		// Fifteen characters, one of them a letter, are refused locally as not a 16-digit card
		// number.
		fill(activity, "K10000000100000", "123456");
		assertEquals("请输入有效的16位数字激活卡卡号", tip());

		// Toaster shows a tip again a second later, so the wait is for the query's own tip.
		fill(activity, "1000000000000099", "123456");
		// Polls for up to ten seconds, sleeping 50 ms and running the main looper each time, until
		// the query's tip arrives.
		long end = System.currentTimeMillis() + 10000;
		while (!"卡号或密码错误".equals(tip()) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("卡号或密码错误", tip());
		// A refused card starts no next screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Waits until the source has started an activity, takes that intent, checks it targets the
	 * expected class and builds that activity from it, so each step sees the extras its
	 * predecessor passed.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
		TestSupport.await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Opens a child screen from step two, confirms it as filled, and hands its result back. */
	private static void child(CardStepTwoActivity two, int row, Class<? extends Activity> type, int confirm) throws Exception {
		// Picks no relation in the child screen.
		child(two, two.findViewById(row), type, null, confirm);
	}

	/**
	 * Clicks the row, optionally picks a relation by label in the child's list dialog, presses the
	 * confirm view, and hands the child's result code and intent back to step two as the answer to
	 * that request.
	 */
	private static void child(CardStepTwoActivity two, android.view.View row, Class<? extends Activity> type, String relation, int confirm) throws Exception {
		row.performClick();
		// The intent is only peeked so that open can still take it; receiveResult needs this same
		// request intent.
		Intent request = shadowOf(two).peekNextStartedActivity();
		Activity child = open(two, type);
		if (relation != null) {
			child.findViewById(R.id.RelativeLayout1).performClick();
			android.widget.ListView list = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.list);
			// Clicks every row whose label equals the relation. If none matches, nothing is
			// picked, and a refused confirm is reported by the isFinishing assertion with the last
			// tip.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (relation.equals(list.getAdapter().getItem(i))) {
					shadowOf(list).performItemClick(i);
				}
			}
		}
		child.findViewById(confirm).performClick();
		// A child that refuses its form stays open, and the message shows the tip that explains
		// why.
		assertTrue("child not confirmed: " + TestSupport.lastTip(), child.isFinishing());
		shadowOf(two).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Opens step two for a card through step one and its clauses, with the holder filled in. */
	private static CardStepTwoActivity stepTwo(String number, String password) throws Exception {
		// Goes through step one and accepts the clauses, so step two opens with the card's data
		// from the server.
		CardStepOneActivity one = Robolectric.buildActivity(CardStepOneActivity.class).setup().get();
		fill(one, number, password);
		CardClauseActivity clause = open(one, CardClauseActivity.class);
		clause.findViewById(R.id.cardclause_list_but_yes).performClick();
		return holder(open(clause, CardStepTwoActivity.class));
	}

	/**
	 * Fills the holder's name, identity type, number and mobile directly in step two's fields and
	 * returns the same activity, so it can wrap open.
	 */
	private static CardStepTwoActivity holder(CardStepTwoActivity two) {
		((EditText) two.findViewById(R.id.steptwo_list_lin_textview_holder)).setText("张明");
		((TextView) two.findViewById(R.id.txtIdType)).setText("身份证");
		((EditText) two.findViewById(R.id.txtIdNo)).setText("110101198001011232");
		((TextView) two.findViewById(R.id.txtMobile)).setText("13800000001");
		return two;
	}

	@Test
	public void twoSelfInsuredsAreRefusedAndADeletedInsuredIsGone() throws Exception {
		CardStepTwoActivity two = stepTwo("1000000000000001", "123456");
		android.view.ViewGroup rows = (android.view.ViewGroup) two.findViewById(R.id.steptwo_list_linearlayout);
		child(two, R.id.steptwo_list_lin_add, AddInsuredActivity.class, R.id.steptwo_a_list_lin_yes);
		// Together with the first insured, added without choosing a relation, this gives the two
		// self insureds that the later press refuses.
		child(two, two.findViewById(R.id.steptwo_list_lin_add), AddInsuredActivity.class, "本人", R.id.steptwo_a_list_lin_yes);
		assertEquals(2, rows.getChildCount());
		two.findViewById(R.id.steptwo_list_lin_insurer).performClick(); // the rows show one under another, as wide as their list
		TestSupport.onScreen(rows.getChildAt(1));
		TestSupport.stacked(rows);
		two.findViewById(R.id.steptwo_list_but_next).performClick();
		assertEquals("被保险人只能有一个本人", TestSupport.lastTip());

		// Opening the second row and pressing its delete view returns a result that removes that
		// row from step two.
		child(two, rows.getChildAt(1), AddInsuredActivity.class, null, R.id.btnDel);
		assertEquals(1, rows.getChildCount());
		// This card's beneficiaries are the legal heirs: no beneficiary is asked for.
		two.findViewById(R.id.steptwo_list_lin_favoree).performClick();
		assertEquals("法定继承人", ((TextView) two.findViewById(R.id.steptwo_list_lin_textview_beneficiary)).getText().toString());
		two.findViewById(R.id.steptwo_list_but_next).performClick();
		// With one insured left, the form goes on to step three.
		open(two, CardStepThreeActivity.class);
	}

	@Test
	public void aCardIsActivatedThroughItsClausesAndTheProposalForm() throws Exception {
		CardStepOneActivity one = Robolectric.buildActivity(CardStepOneActivity.class).setup().get();
		fill(one, "1000000000000002", "654321");
		CardClauseActivity clause = open(one, CardClauseActivity.class);
		assertEquals("住院医疗保障卡", ((TextView) clause.findViewById(R.id.cardclause_list_textview_cardname)).getText().toString());
		// This card shows exactly one clause row.
		assertEquals(1, ((android.view.ViewGroup) clause.findViewById(R.id.cardclause_list_linearlayout)).getChildCount());
		clause.findViewById(R.id.cardclause_list_but_yes).performClick();

		CardStepTwoActivity two = holder(open(clause, CardStepTwoActivity.class));
		two.findViewById(R.id.steptwo_list_but_next).performClick();
		// The holder alone is not enough: an insured must be added before going on.
		assertEquals("请填写被保人信息", TestSupport.lastTip());
		child(two, R.id.steptwo_list_lin_add, AddInsuredActivity.class, R.id.steptwo_a_list_lin_yes);
		// Confirming the beneficiary screen as it opens makes the holder's name the beneficiary.
		child(two, R.id.steptwo_list_lin_shouyiren, AddBeneActivity.class, R.id.steptwo_c_list_lin_yes);
		assertEquals("张明", ((TextView) two.findViewById(R.id.steptwo_list_lin_textview_beneficiary)).getText().toString());
		// An effective date outside the card's range is refused in a dialog.
		TextView date = (TextView) two.findViewById(R.id.steptwo_list_textview_eff_date);
		// The prefilled date is kept so it can be restored later; the refusal message starts with
		// it as the range's first date.
		String first = date.getText().toString();
		date.setText("2000-01-01");
		two.findViewById(R.id.steptwo_list_but_next).performClick();
		String message = ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
		assertTrue(message, message.startsWith("请选择" + first + "至"));
		date.setText(first);
		two.findViewById(R.id.steptwo_list_but_next).performClick();

		CardStepThreeActivity three = open(two, CardStepThreeActivity.class);
		// Step three shows the activated card's number.
		assertEquals("1000000000000002", ((TextView) three.findViewById(R.id.stepthress_list_textview_password)).getText().toString());
		// "Continue" starts a new card with an empty form; the used card is refused.
		three.findViewById(R.id.btnContinue).performClick();
		CardStepOneActivity again = open(three, CardStepOneActivity.class);
		fill(again, "1000000000000002", "654321");
		// The same card a second time waits for the server's refusal tip.
		TestSupport.await(() -> "该卡已激活".equals(TestSupport.lastTip()));
		fill(again, "1000000000000001", "123456");
		open(again, CardClauseActivity.class);
		// The new flow starts with no insureds in the cached proposal, so the earlier card's form
		// did not carry over.
		assertTrue(com.eldevan.ebz.common.PolicyCache.getApplicationData().proposal.insuredList.isEmpty());
	}

	/**
	 * Returns the view as given back by TestSupport.onScreen, so the lookup, the on-screen check
	 * and the action fit on one line.
	 */
	private static View shown(Activity activity, int id) {
		return TestSupport.onScreen(activity.findViewById(id));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneSizedScreenACardIsActivatedWithAnInsuredAddedThroughItsRows() throws Exception {
		CardStepOneActivity one = Robolectric.buildActivity(CardStepOneActivity.class).setup().get();
		((EditText) shown(one, R.id.stepone_list_edittext_codenumber)).setText("1000000000000001");
		((EditText) shown(one, R.id.stepone_list_edittext_password)).setText("123456");
		shown(one, R.id.stepone_list_but_next).performClick();
		CardClauseActivity clause = open(one, CardClauseActivity.class);
		clause.findViewById(R.id.cardclause_list_but_yes).performClick();

		CardStepTwoActivity two = holder(open(clause, CardStepTwoActivity.class));
		// The sections start folded, as the code's flags say: a header's first tap opens its section.
		assertFalse(two.findViewById(R.id.txtIdNo).isShown());
		TestSupport.tap(two.findViewById(R.id.steptwo_list_lin_insured));
		for (int id : new int[] {R.id.steptwo_list_lin_textview_holder, R.id.RelativeLayout1, R.id.txtIdNo, R.id.txtMobile, R.id.steptwo_list_lin_favoree}) {
			shown(two, id);
		}
		// A second tap folds the insured section again, and the beneficiary rows stay hidden until
		// their own header is tapped.
		TestSupport.tap(two.findViewById(R.id.steptwo_list_lin_insured));
		assertFalse(two.findViewById(R.id.txtIdNo).isShown());
		assertFalse(two.findViewById(R.id.steptwo_list_lin_shouyiren).isShown());
		TestSupport.tap(two.findViewById(R.id.steptwo_list_lin_favoree));
		shown(two, R.id.steptwo_list_lin_shouyiren);
		// Opening the beneficiary section leaves the insured add row hidden; that row needs the
		// insurer header.
		assertFalse(two.findViewById(R.id.steptwo_list_lin_add).isShown());
		TestSupport.tap(two.findViewById(R.id.steptwo_list_lin_insurer));
		child(two, shown(two, R.id.steptwo_list_lin_add), AddInsuredActivity.class, null, R.id.steptwo_a_list_lin_yes);
		// The effective-date section stays folded until its header is tapped.
		assertFalse(two.findViewById(R.id.shengxiaoshijian_layout).isShown());
		TestSupport.tap(two.findViewById(R.id.steptwo_list_lin_eff_date));
		shown(two, R.id.shengxiaoshijian_layout);
		shown(two, R.id.steptwo_list_but_next).performClick();
		open(two, CardStepThreeActivity.class);
	}

	@Test
	public void aBeneficiaryOtherThanTheHolderGetsANameAndMobileToTypeIn() throws Exception {
		CardStepTwoActivity two = stepTwo("1000000000000002", "654321");
		two.findViewById(R.id.steptwo_list_lin_shouyiren).performClick();
		AddBeneActivity bene = open(two, AddBeneActivity.class);
		bene.findViewById(R.id.RelativeLayout1).performClick();
		// Row 0 of the relation list is the spouse label. Choosing anyone other than the holder
		// makes the name and mobile fields editable text.
		shadowOf((android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(0);
		assertEquals("配偶", ((TextView) bene.findViewById(R.id.txtRelation)).getText().toString());
		assertTrue(((TextView) bene.findViewById(R.id.txtName)).onCheckIsTextEditor());
		assertTrue(((TextView) bene.findViewById(R.id.txtMobile)).onCheckIsTextEditor());
	}

	@Test
	public void theHolderFormRefusesAnAgeOutsideItsBoundsAndReturnsTheHolder() throws Exception {
		// The age bounds arrive as string extras, 18 and 60 here.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddHolderActivity.class)
				.putExtra("minholderage", "18").putExtra("maxholderage", "60");
		AddHolderActivity holder = Robolectric.buildActivity(AddHolderActivity.class, intent).setup().get();
		((EditText) holder.findViewById(R.id.txtName)).setText("李华");
		((TextView) holder.findViewById(R.id.txtIdType)).setText("身份证");
		((EditText) holder.findViewById(R.id.txtIdNo)).setText("110101201003033456");
		((TextView) holder.findViewById(R.id.txtBirthday)).setText("2010-03-03");
		((EditText) holder.findViewById(R.id.txtMobile)).setText("13800000002");
		holder.findViewById(R.id.steptwo_b_list_lin_yes).performClick();
		// The 2010 birthday is refused with the minimum-age tip, and the form stays open.
		assertEquals("投保人年龄不能小于18岁", TestSupport.lastTip());

		((EditText) holder.findViewById(R.id.txtIdNo)).setText("110101198505052345");
		((TextView) holder.findViewById(R.id.txtBirthday)).setText("1985-05-05");
		((android.widget.RadioButton) holder.findViewById(R.id.radioGender_female)).setChecked(true);
		holder.findViewById(R.id.steptwo_b_list_lin_yes).performClick();
		assertTrue(TestSupport.lastTip(), holder.isFinishing());
		// Result code 1, with the typed id number and F for the checked female button in the
		// extras.
		assertEquals(1, shadowOf(holder).getResultCode());
		Intent back = shadowOf(holder).getResultIntent();
		assertEquals("110101198505052345", back.getStringExtra("idNo"));
		assertEquals("F", back.getStringExtra("gender"));
	}
}
