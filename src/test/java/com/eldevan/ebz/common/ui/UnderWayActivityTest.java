package com.eldevan.ebz.common.ui;

import static org.junit.Assert.*;

import com.eldevan.ebz.common.util.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The "under way" placeholder screen, and the app-wide exit its base screen listens for. */
@RunWith(RobolectricTestRunner.class)
public class UnderWayActivityTest {

	@Test
	public void opensAndTheExitBroadcastClosesIt() {
		UnderWayActivity a = Robolectric.buildActivity(UnderWayActivity.class).setup().get();
		assertFalse(a.isFinishing());
		IntentHelper.sendExitBroadcast(a);
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
	}
}
