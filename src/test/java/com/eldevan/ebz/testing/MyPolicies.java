package com.eldevan.ebz.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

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
}
