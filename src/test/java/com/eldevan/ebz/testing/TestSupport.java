package com.eldevan.ebz.testing;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.login.task.LoginTask;
import com.eldevan.ebz.ui.loginandregister.LoginNumberRelationOneActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** What the main version's tests share: logging in through the app's LoginTask, waiting on a round trip, the last tip. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Logs the user in through the app's own LoginTask, on this thread (the stand-in backend must run). */
	public static void login(final String name, final String password) {
		AppSession.setUserInfo(null);
		LoginNumberRelationOneActivity screen = Robolectric.buildActivity(LoginNumberRelationOneActivity.class).get(); // not created: its start asks for a captcha
		new LoginTask(screen) {
			{
				login(name, password, "", "others");
			}
		};
		assertTrue("login of " + name + " failed", AppSession.getUserInfo() != null);
	}

	/** Idles the main looper until done holds, at most ten seconds; fails with the last tip otherwise. */
	public static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		assertTrue("not reached; last tip: " + lastTip(), done.call());
	}

	/** The text of the app's last toast (its custom tip view), or null. */
	public static String lastTip() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		if (t.getView() != null && t.getView().findViewById(R.id.txt_msg) != null) {
			return String.valueOf(((TextView) t.getView().findViewById(R.id.txt_msg)).getText());
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
