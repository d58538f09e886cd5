package com.eldevan.ebz.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.PushBroker;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.login.task.LoginTask;
import com.eldevan.ebz.ui.dialog.MessageDialog;
import com.eldevan.ebz.ui.loginandregister.LoginNumberRelationOneActivity;
import com.eldevan.ebz.ui.usersettings.YizhangtongOrUnicopayActivity;
import com.telnevio.angelia.core.AngeliaService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** What the main version's tests share: logging in through the app's LoginTask, the middle tier, waiting on a round trip, the last tip. */
public final class TestSupport {
	private TestSupport() {
	}

	/**
	 * Logs the user in through the app's own LoginTask, on this thread (the stand-in backend must run). The
	 * background tasks started before (an earlier test's list loads, which write the session's user) land first.
	 */
	public static void login(final String name, final String password) {
		awaitTasks();
		AppSession.setUserInfo(null);
		PolicyCache.clear(null); // as the previous user's logout leaves it
		LoginNumberRelationOneActivity screen = Robolectric.buildActivity(LoginNumberRelationOneActivity.class).get(); // not created: its start asks for a captcha
		new LoginTask(screen) {
			{
				login(name, password, "", "others");
			}
		};
		assertTrue("login of " + name + " failed", AppSession.getUserInfo() != null);
	}

	/** The logged-in user reaches the middle tier (level 4), as the wallet's identity check gives it. */
	public static void raiseToMiddleTier() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		YizhangtongOrUnicopayActivity a = Robolectric.buildActivity(YizhangtongOrUnicopayActivity.class).setup().get();
		a.findViewById(R.id.rl_yizhangtongOrUnicopay_yzt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick(); // the wallet's 操作完成
		await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && "您已完成身份认证，并具有中级权限.".equals(
				String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText())));
		while (shadowOf(a).getNextStartedActivity() != null) {
			// the wallet's page it opened is left behind
		}
	}

	/** Waits until the background tasks started so far have run (the app's tasks share AsyncTask's serial executor) and delivers their results. */
	public static void awaitTasks() {
		final CountDownLatch ran = new CountDownLatch(1);
		AsyncTask.execute(ran::countDown);
		try {
			await(() -> ran.getCount() == 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The view, once laid out, shown and of some size: under Robolectric a click reaches a view of size 0 too,
	 * on a device it doesn't.
	 */
	public static <T extends View> T onScreen(T v) {
		ShadowLooper.idleMainLooper(); // the window's layout pass
		assertTrue((v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId()))
				+ " can't be tapped: " + v.getWidth() + "x" + v.getHeight(),
				v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
		return v;
	}

	/** The list's rows stand one under another, each as wide as the list. */
	public static void stacked(ViewGroup rows) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			assertEquals(rows.getWidth(), rows.getChildAt(i).getWidth());
			assertTrue(i == 0 || rows.getChildAt(i).getTop() >= rows.getChildAt(i - 1).getBottom());
		}
	}

	/** Opens the app's first screen, which starts the push client, and runs the client's INIT as the system runs it, until the broker has it connected. */
	public static void connectPushClient(PushBroker broker, Class<? extends Activity> firstScreen) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(firstScreen).setup();
		Intent init = null;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			init = "com.telnevio.angelia.action.INIT".equals(i.getAction()) ? i : init;
		}
		Robolectric.buildService(AngeliaService.class, init).create().startCommand(0, 1);
		await(() -> broker.connectedClients() == 1);
	}

	/** Clicks the view as a finger would: on the screen (onScreen). */
	public static void tap(View v) {
		onScreen(v).performClick();
	}

	/**
	 * Touches the view as a finger does, down and up at its middle through its window (scrolled to it first), and
	 * runs the click that posts: unlike a click, the first touch of a view that takes focus in touch mode only
	 * focuses it.
	 */
	public static void touch(View v) {
		onScreen(v).requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		ShadowLooper.idleMainLooper();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Pulls the view down as a finger does, from near its top by 300px, through its window. Robolectric steps a
	 * view's animation itself and never calls View.onAnimationEnd, where the spinner of a SwipeRefreshLayout, once
	 * in place, calls the layout's refresh listener: it is called here as the animation's last frame calls it.
	 */
	public static void pullDown(View v) throws Exception {
		int[] at = new int[2];
		onScreen(v).getLocationInWindow(at);
		drag(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + 10, 300);
		if (v.getParent() instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) v.getParent()).isRefreshing()) {
			Method end = View.class.getDeclaredMethod("onAnimationEnd");
			end.setAccessible(true);
			for (int i = 0; i < ((ViewGroup) v.getParent()).getChildCount(); i++) {
				if (((ViewGroup) v.getParent()).getChildAt(i) != v) { // the spinner
					end.invoke(((ViewGroup) v.getParent()).getChildAt(i));
				}
			}
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Drags the screen up as a finger does, by 300px through the window from its lower part, where no control lies if
	 * there is such a place (a control would take the touch itself), until the whole view is on it (at most ten drags).
	 */
	public static void dragUntilShown(View v) {
		View root = v.getRootView();
		Rect seen = new Rect();
		for (int n = 0; n < 10 && !whole(v, seen); n++) {
			float x = root.getWidth() / 2f, y = root.getHeight() * 3 / 4f;
			for (float free = y; free > 300; free -= 10) {
				if (!control(root, (int) x, (int) free)) {
					y = free;
					break;
				}
			}
			drag(root, x, y, -300);
		}
		assertTrue(v.getResources().getResourceEntryName(v.getId()) + " is not brought on screen: " + seen + " of " + v.getHeight(),
				whole(v, seen));
		ShadowLooper.idleMainLooper();
	}

	/** Whether the view is shown on the window at the whole height that it takes (not squeezed by a screen too short). */
	private static boolean whole(View v, Rect seen) {
		if (!v.isShown() || !v.getGlobalVisibleRect(seen) || seen.height() != v.getHeight()) {
			return false;
		}
		int height = v.getHeight();
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.requestLayout(); // measured again by the next layout pass
		return v.getMeasuredHeight() <= height;
	}

	/** A finger's drag through the window: down at x, y, moved in ten steps by dy, and up. */
	private static void drag(View root, float x, float y, int dy) {
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy / 10 * i, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Whether a shown view that takes touches itself lies at this point of the window. */
	private static boolean control(View v, int x, int y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		if (!v.isShown() || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
			return false;
		}
		boolean taken = v.isClickable() || v.isLongClickable();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			taken |= control(((ViewGroup) v).getChildAt(i), x, y);
		}
		return taken;
	}

	/** Idles the main looper until done holds, at most ten seconds; fails with the last tip otherwise. */
	public static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		assertTrue("not reached; last tip: " + lastTip(), done.call());
	}

	/**
	 * The text of the app's last toast (its custom tip view), or null. The Toaster shows each tip again a second
	 * later from a timer of its own, so the last tip is the one shown first last, not the one shown last.
	 */
	public static String lastTip() {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		Set<Toast> seen = new HashSet<Toast>();
		Toast t = null;
		for (int i = 0; i < shown.size(); i++) { // by index: a timer may add one meanwhile
			if (shown.get(i) != null && seen.add(shown.get(i))) {
				t = shown.get(i);
			}
		}
		if (t == null) {
			return null;
		}
		if (t.getView() != null && t.getView().findViewById(R.id.txt_msg) != null) {
			return String.valueOf(((TextView) t.getView().findViewById(R.id.txt_msg)).getText());
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
