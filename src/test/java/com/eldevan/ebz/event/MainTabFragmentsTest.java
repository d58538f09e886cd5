package com.eldevan.ebz.event;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.ui.branch.fengognsi.FengongsiApplicationActivity;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;
import com.eldevan.ebz.ui.policy.change.PolicyWannengActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home, "my policies" and special-service tabs of the main screen, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentsTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static String text(MainTabFragmentActivity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	@Test
	public void homePageShowsTheServicesAndSendsAGuestToLoginButAUserOn() throws Exception {
		AppSession.setUserInfo(null);
		final MainTabFragmentActivity a = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		TestSupport.await(() -> "保单查询".equals(text(a, R.id.tv_title_one)));
		assertEquals("查询名下保单", text(a, R.id.tv_content_one));
		a.findViewById(R.id.ll_content_one).performClick();
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(FengongsiApplicationActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("S1", opened.getStringExtra("app_id"));

		a.findViewById(R.id.ll_wangneng_account).performClick();
		opened = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("wanneng", opened.getStringExtra("method"));

		TestSupport.login("zhangming", "abc12345");
		a.findViewById(R.id.ll_wangneng_account).performClick();
		assertEquals(PolicyWannengActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serviceTabListsTheServicesAndOpensOneOncePermitted() throws Exception {
		AppSession.setUserInfo(null);
		final MainTabFragmentActivity a = Robolectric.buildActivity(MainTabFragmentActivity.class).setup().get();
		a.findViewById(R.id.ll_characteristic_service).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.fengongsi_listview)).getRefreshableView();
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		list.performItemClick(null, list.getHeaderViewsCount(), 0); // the first service's row
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(FengongsiApplicationActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("保单查询", opened.getStringExtra("name"));
	}
}
