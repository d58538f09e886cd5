/*
 * Opens MainTabFragmentActivity, switches to the tab behind ll_mian_login and clicks its tiles,
 * reading each started intent from the activity's shadow. The protection-analysis tile must first
 * show a dialog with the consent text and start nothing. Only pressing its btnOk starts
 * MianSafeAnalyzePolicyWebActivity. Because getNextStartedActivity removes the intent it returns,
 * each check sees only what the preceding click started.
 */
package com.eldevan.ebz.event;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.ui.mianlogin.MarketingOfficerActivity;
import com.eldevan.ebz.ui.mianlogin.MianSafeAnalyzePolicyWebActivity;
import com.eldevan.ebz.ui.mianlogin.MiancheckpolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The "mine" tab: tiles open their screens; the protection analysis opens only after agreeing. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuFragmentTest {

	@Test
	public void tilesOpenTheirScreensAndAnalysisNeedsConsent() {
		MainTabFragmentActivity activity = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		activity.findViewById(R.id.ll_mian_login).performClick();
		// The tab switch is a fragment transaction; running the pending ones now puts the tab's
		// views in place before they are looked up.
		activity.getSupportFragmentManager().executePendingTransactions();

		activity.findViewById(R.id.checkpolicy).performClick();
		assertEquals(MiancheckpolicyActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.rl_marketing_officer).performClick();
		assertEquals(MarketingOfficerActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.baozhangfenxi).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您填写的信息将仅用于测算用户寿险保障情况。",
				((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		// Nothing may start while the consent dialog is still open.
		assertNull(shadowOf(activity).getNextStartedActivity());
		dialog.findViewById(R.id.btnOk).performClick();
		assertEquals(MianSafeAnalyzePolicyWebActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		com.eldevan.ebz.testing.TestSupport.awaitTasks(); // the home page's loads deliver here and not in the next test
	}
}
