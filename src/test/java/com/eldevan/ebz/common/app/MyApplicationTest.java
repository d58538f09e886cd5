/*
 * Exercises what the application leaves in place after it starts. One test fakes the top task
 * through the shadow ActivityManager and starts DefenseService twice: no dialog may appear for
 * StartingActivity, and a showing dialog is required for an unknown class. Another waits for both
 * city-table flags in AppPreferences and then reads the tables through AppSession's city DAO. The
 * last installs a SecurityManager that records and blocks System.exit, so the default
 * uncaught-exception handler can be called inside the test process.
 */
package com.eldevan.ebz.common.app;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;

import com.eldevan.ebz.defense.service.DefenseService;
import com.eldevan.ebz.ui.welcome.StartingActivity;

import com.eldevan.ebz.testing.TestSupport;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the application does at its start: the screen list, the crash handler, the city tables. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	/**
	 * Replaces the ActivityManager's task list with one task whose top activity is the given class
	 * in the com.eldevan.ebz package, so the next service start sees that screen on top.
	 */
	private static void onTop(String screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.eldevan.ebz", screen);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	@Test
	public void theScreenListLetsDefenseServicePassTheAppsScreensAndWarnOfOthers() {
		onTop(StartingActivity.class.getName());
		// A fresh service is built and started for each check; startCommand(0, 1) passes no flags
		// and start id 1.
		Robolectric.buildService(DefenseService.class).create().startCommand(0, 1);
		assertNull(ShadowDialog.getLatestDialog());
		// A class name that is not one of the app's screens.
		onTop("com.injected.OverlayActivity");
		Robolectric.buildService(DefenseService.class).create().startCommand(0, 1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theCityImportFillsBothTablesFromTheAssetsOnce() throws Exception {
		// Polls until both AppPreferences flags are set; querying earlier could find the tables
		// not yet filled.
		TestSupport.await(() -> AppPreferences.isCusCenterCityTableCreated() && AppPreferences.isOneNCityTableCreated());
		assertEquals("深圳", AppSession.getCityDao().queryCityByAreaCode("44030000"));
		List<String> rows = new ArrayList<String>();
		Cursor c = AppSession.getCityDao().queryOneNCities();
		while (c.moveToNext()) {
			// Rows are formatted as column 1 / column 0 / column 2, so "广东/深圳/s" means province in
			// column 1, city in column 0 and the city's first pinyin letter in column 2.
			rows.add(c.getString(1) + "/" + c.getString(0) + "/" + c.getString(2));
		}
		c.close();
		// The row list is the failure message, so a miss prints every row that was read.
		assertTrue(rows.toString(), rows.contains("内蒙古/呼和浩特/h") && rows.contains("广东/深圳/s"));
	}

	@Test
	public void theCrashHandlerEndsTheProcessWithStatusOne() {
		// checkExit adds each requested status here; a final list of [1] means exactly one exit
		// call, with status 1.
		final List<Integer> exits = new ArrayList<Integer>();
		SecurityManager before = System.getSecurityManager();
		// checkPermission is left empty so that this manager refuses nothing else, including the
		// finally block putting the previous manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				// Throwing keeps the JVM from exiting and unwinds out of the handler into the
				// catch below.
				throw new SecurityException("exit stopped by the test");
			}
		});
		try {
			// An exception with a cause is passed, the way a crash would deliver it.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					new RuntimeException("outer", new IllegalStateException("root")));
			// Reached only if the handler returns without asking to exit.
			fail("the handler returned");
		} catch (SecurityException expected) {
		} finally {
			// Restored in finally, so later tests run without the blocking manager even when an
			// assertion fails.
			System.setSecurityManager(before);
		}
		assertEquals("[1]", exits.toString());
	}
}
