/*
 * Runs three StartingGuideActivity instances in one test method, so that what the first one
 * records decides how the second behaves. The first waits for a tap on clickPot and then opens
 * MainTabFragmentActivity. The second finishes during setup and opens the tabs straight away. The
 * third is started with manual_show true, waits for the tap and then opens nothing.
 */
package com.eldevan.ebz.ui.welcome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldevan.ebz.R;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide: its exit opens the main tabs and records it as shown, so the next start goes straight on; a manual showing only closes. */
@RunWith(RobolectricTestRunner.class)
public class StartingGuideActivityTest {

	@Test
	public void exitOpensTheTabsOnceAndLaterStartsSkipTheGuide() {
		StartingGuideActivity guide = Robolectric.buildActivity(StartingGuideActivity.class).setup().get();
		assertFalse(guide.isFinishing());
		guide.findViewById(R.id.clickPot).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(MainTabFragmentActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// This relies on the first instance's exit, earlier in this same method, having recorded
		// the guide as shown; with no extras, this one is already finishing after setup.
		StartingGuideActivity again = Robolectric.buildActivity(StartingGuideActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(MainTabFragmentActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// With manual_show true, the guide stays open even though it is recorded as shown, and its
		// exit closes it without starting another screen.
		Intent manual = new Intent(RuntimeEnvironment.getApplication(), StartingGuideActivity.class)
				.putExtra("manual_show", true);
		StartingGuideActivity shown = Robolectric.buildActivity(StartingGuideActivity.class, manual).setup().get();
		assertFalse(shown.isFinishing());
		shown.findViewById(R.id.clickPot).performClick();
		assertTrue(shown.isFinishing());
		assertNull(shadowOf(shown).getNextStartedActivity());
	}
}
