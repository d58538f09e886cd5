/*
 * Builds a PullDownView on the application context with a listener that counts onRefresh and
 * onLoadMore calls, then clicks its child views directly. Child 0 is treated as the refresh header
 * and child 2 as the load-more footer. The counters are instance fields, so each test starts from
 * zero.
 */
package com.eldevan.ebz.common.pulldown;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paging of the policy lists: one load at a time, none after the last page, refresh only when on. */
@RunWith(RobolectricTestRunner.class)
public class PullDownViewTest {

	private int refreshes;
	private int loads;

	private PullDownView newView() {
		PullDownView view = new PullDownView(RuntimeEnvironment.getApplication());
		view.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		return view;
	}

	private View footer(PullDownView view) {
		return view.getChildAt(2);
	}

	@Test
	public void loadsOnePageAtATimeAndStopsAtTheLastPage() {
		PullDownView view = newView();
		// Two clicks before any finish give one load, because a load in progress blocks the next.
		footer(view).performClick();
		footer(view).performClick();
		assertEquals(1, loads);

		// false reports a finished page with more to come, which lets the footer load again.
		view.notifyLoadFinished(false);
		footer(view).performClick();
		assertEquals(2, loads);

		// finishLoad(true) marks the last page: later footer clicks neither load nor change the
		// footer's text.
		view.finishLoad(true);
		footer(view).performClick();
		assertEquals(2, loads);
		assertEquals("没有更多了", ((TextView) footer(view)).getText().toString());
	}

	@Test
	public void refreshRunsOnlyWhileTheHeaderIsOn() {
		PullDownView view = newView();
		// With refresh off, the header is hidden and clicks on it are ignored;
		// setHeaderEnabled(true) brings the refresh back.
		view.setRefreshEnabled(false);
		view.getChildAt(0).performClick();
		assertEquals(0, refreshes);
		assertEquals(View.GONE, view.getChildAt(0).getVisibility());

		view.setHeaderEnabled(true);
		view.getChildAt(0).performClick();
		assertEquals(1, refreshes);
	}
}
