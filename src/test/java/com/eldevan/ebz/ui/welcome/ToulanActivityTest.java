/*
 * Starts ToulanActivity with a position extra of 4, sends a back key-down, and expects the
 * activity to finish and open TwoDimensionCode.
 */
package com.eldevan.ebz.ui.welcome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.eldevan.ebz.ui.twodimensioncode.TwoDimensionCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The animated screen: back leaves for the screen its "position" extra picks. */
@RunWith(RobolectricTestRunner.class)
public class ToulanActivityTest {

	@Test
	public void backOpensTheScreenAtThePosition() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToulanActivity.class).putExtra("position", 4);
		ToulanActivity activity = Robolectric.buildActivity(ToulanActivity.class, intent).setup().get();
		// onKeyDown is called directly, not through key dispatch, so only the activity's own
		// handling of KEYCODE_BACK is exercised; with position 4 that handling starts
		// TwoDimensionCode.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(TwoDimensionCode.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
