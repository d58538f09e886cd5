/*
 * Checks that company news fills its pull-down list from the local server. It also checks that
 * tapping a row starts the article screen, whose WebView then shows the article's HTML. The server
 * is started and stopped around each test.
 */
package com.eldevan.ebz.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.pulldown.PullDownView;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The company news: the list comes from the server page by page, a tapped item opens its article. */
@RunWith(RobolectricTestRunner.class)
public class CompanyNewsActivityTest {
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void theListShowsTheNewsAndATappedItemOpensItsArticle() throws Exception {
		CompanyNewsActivity news = Robolectric.buildActivity(CompanyNewsActivity.class).setup().get();
		final ListView list = ((PullDownView) news.findViewById(R.id.pull_down_view)).getListView();
		// The list fills asynchronously, and the wait expects exactly two items from the server.
		TestSupport.await(() -> list.getAdapter().getCount() == 2);
		// A null convertView makes the adapter build a fresh row, which is enough to read its
		// content text.
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.companynews_list_item_textview_content)).getText().length() > 0);

		// A click on position 0 must start the article screen, which is picked up as the next
		// started activity.
		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(news).getNextStartedActivity();
		assertEquals(CompanyReadNewsActivity.class.getName(), open.getComponent().getClassName());
		final CompanyReadNewsActivity read = Robolectric.buildActivity(CompanyReadNewsActivity.class, open).setup().get();
		final WebView page = read.findViewById(R.id.companyreadnews_webview);
		// The article arrives as HTML passed to loadDataWithBaseURL, not as a URL, so the test
		// waits for that call and then checks its data.
		TestSupport.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("客户服务"));
	}
}
