package com.eldevan.ebz.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.pulldown.PullDownView;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;

import org.robolectric.Robolectric;

/** The main screen's 我的保单 tab, opened as the app opens it, for the user logged in; its first load fills the caches. */
public final class MyPolicies {
	public final MainTabFragmentActivity screen;
	private final ListView list;

	private MyPolicies(MainTabFragmentActivity screen, ListView list) {
		this.screen = screen;
		this.list = list;
	}

	/** Opens the main screen, taps its 我的保单 tab and waits for the tab's first load. */
	public static MyPolicies open() throws Exception {
		final MainTabFragmentActivity a = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		a.findViewById(R.id.ll_mypolicy).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		ListView list = ((PullDownView) a.findViewById(R.id.pull_down_view1)).getListView();
		TestSupport.await(() -> a.findViewById(R.id.logo).getVisibility() == View.GONE);
		return new MyPolicies(a, list);
	}

	/** The row at that position of the list shown. */
	public View row(int position) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
	}

	/** Taps a button of the row (btn_amend: the change menu, btn_pay: the charge menu); the screen it starts. */
	public Intent tap(int position, int button) {
		row(position).findViewById(button).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The number of rows shown. */
	public int count() {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The position of the row that shows this policy number. */
	public int position(String polNo) {
		for (int i = 0; i < count(); i++) {
			if (polNo.equals(((TextView) row(i).findViewById(R.id.policy_no)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError(polNo + " is not listed");
	}

	/** Taps a button of the row that shows this policy number. */
	public Intent tap(String polNo, int button) {
		return tap(position(polNo), button);
	}

	/** Taps the switch under the list between the policies in force and all policies. */
	public void switchAllOrValid() {
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		for (int i = rows.getHeadersCount() + rows.getWrappedAdapter().getCount(); i < rows.getCount(); i++) {
			View footer = rows.getView(i, null, list).findViewById(R.id.btn_lose_efficacy);
			if (footer != null) {
				footer.performClick();
				return;
			}
		}
		throw new AssertionError("no switch under the list");
	}
}
