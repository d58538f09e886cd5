package com.eldevan.ebz.common.app;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.eldevan.ebz.testing.TestSupport;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the application does at its start: the screen list, the crash handler, the city tables. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void theScreenListNamesTheAppsScreensAsDefenseServiceComparesThem() {
		assertTrue(MyApplication.activityNames.contains("class com.eldevan.ebz.ui.welcome.StartingActivity"));
		assertTrue(MyApplication.activityNames.contains("class com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity"));
	}

	@Test
	public void theCityImportFillsBothTablesFromTheAssetsOnce() throws Exception {
		TestSupport.await(() -> AppPreferences.isCusCenterCityTableCreated() && AppPreferences.isOneNCityTableCreated());
		assertEquals("深圳", AppSession.getCityDao().queryCityByAreaCode("44030000"));
		List<String> rows = new ArrayList<String>();
		Cursor c = AppSession.getCityDao().queryOneNCities();
		while (c.moveToNext()) {
			rows.add(c.getString(1) + "/" + c.getString(0) + "/" + c.getString(2));
		}
		c.close();
		assertTrue(rows.toString(), rows.contains("内蒙古/呼和浩特/h") && rows.contains("广东/深圳/s"));
	}

	@Test
	public void theCrashHandlerEndsTheProcessWithStatusZero() {
		final List<Integer> exits = new ArrayList<Integer>();
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit stopped by the test");
			}
		});
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					new RuntimeException("outer", new IllegalStateException("root")));
			fail("the handler returned");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals("[0]", exits.toString());
	}
}
