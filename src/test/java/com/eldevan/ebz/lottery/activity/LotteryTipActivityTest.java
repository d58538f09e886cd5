/*
 * Opens LotteryTipActivity with a lottery URL and title as extras, then works its tip dialog. OK
 * must start FengongsiApplicationActivity with those values, close the dialog and finish, while
 * cancel must finish without starting anything. A third test, on a fixed screen size, checks that
 * the dialog's texts are not empty and hands its avatar view to TestSupport.onScreen.
 */
package com.eldevan.ebz.lottery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.branch.fengognsi.FengongsiApplicationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The lottery tip: its dialog opens the branch page with the pushed title and address; cancel just closes. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTipActivityTest {

	/**
	 * The activity shows its dialog during setup, so callers fetch it with
	 * ShadowDialog.getLatestDialog() right after this returns.
	 */
	private LotteryTipActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryTipActivity.class)
				.putExtra("lottery_url", "http://127.0.0.1/lottery.html").putExtra("lottery_title", "抽奖");
		return Robolectric.buildActivity(LotteryTipActivity.class, intent).setup().get();
	}

	@Test
	public void okOpensTheBranchPageWithTheLotteryAndCloses() {
		LotteryTipActivity activity = open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.ebz_lottery_tip_ok).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FengongsiApplicationActivity.class.getName(), next.getComponent().getClassName());
		// The keys change on the way: lottery_title arrives as name and lottery_url as url.
		assertEquals("抽奖", next.getStringExtra("name"));
		assertEquals("http://127.0.0.1/lottery.html", next.getStringExtra("url"));
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theDialogSaysWhatItOffersAndWhatEachButtonDoes() {
		// The w360dp-h640dp qualifiers give the layout a fixed size for the on-screen check on the
		// avatar.
		open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int id : new int[] { R.id.ebz_lottery_tip_text, R.id.ebz_lottery_tip_ok, R.id.ebz_lottery_tip_cancel }) {
			assertTrue(((TextView) dialog.findViewById(id)).getText().length() > 0);
		}
		TestSupport.onScreen(dialog.findViewById(R.id.ebz_lottery_tip_avatar));
	}

	@Test
	public void cancelClosesWithoutOpeningAnything() {
		LotteryTipActivity activity = open();
		ShadowDialog.getLatestDialog().findViewById(R.id.ebz_lottery_tip_cancel).performClick();
		// Null means the activity recorded no start at all, not only no start of the branch page.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
