/*
 * Builds a fresh FlowActivity for each of the two view ids, clicks that view, and expects the
 * activity to be finishing with result code 1.
 */
package com.eldevan.ebz.ui.welcome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.eldevan.ebz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The overlay page: its button and its blank area both close it with result 1. */
@RunWith(RobolectricTestRunner.class)
public class FlowActivityTest {

	@Test
	public void buttonAndBlankAreaCloseWithResultOne() {
		for (int id : new int[] {R.id.button1, R.id.blank_area}) {
			// Each id needs its own activity, because the first click already leaves its activity
			// finishing.
			FlowActivity activity = Robolectric.buildActivity(FlowActivity.class).setup().get();
			activity.findViewById(id).performClick();
			assertTrue(activity.isFinishing());
			assertEquals(1, shadowOf(activity).getResultCode());
		}
	}
}
