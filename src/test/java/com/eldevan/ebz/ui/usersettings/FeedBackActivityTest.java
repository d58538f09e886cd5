/*
 * Tests the feedback screen. zhangming is logged in through LoginTask, then the type, province and
 * content are filled in and submit is clicked. The test polls for the thank-you MessageDialog,
 * clicks its OK, and that must finish the activity.
 */
package com.eldevan.ebz.ui.usersettings;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.login.task.LoginTask;
import com.eldevan.ebz.ui.dialog.MessageDialog;
import com.eldevan.ebz.ui.loginandregister.LoginNumberRelationOneActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A logged-in user's feedback is sent, thanked for, and the screen closes on the dialog's button. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
	private StandInServer server;

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void feedbackIsSentAndThankedFor() throws Exception {
		server = StandInServer.startForApp();
		// The anonymous subclass calls login from its instance initializer, so the login runs as
		// the object is built. The activity passed in is only built, not set up.
		new LoginTask(Robolectric.buildActivity(LoginNumberRelationOneActivity.class).get()) {
			{
				login("zhangming", "abc12345", "", "0");
			}
		};
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((TextView) a.findViewById(R.id.txtFeedBackType)).setText("产品建议");
		((TextView) a.findViewById(R.id.feedbackPrivence)).setText("北京市");
		((EditText) a.findViewById(R.id.txtFeedbackContent)).setText("希望增加夜间客服");
		a.findViewById(R.id.btnSubmit).performClick();
		Dialog d = null;
		// Polls up to 100 times. Each round runs the main looper for 100 ms and sleeps 100 ms, so
		// about 10 s of real time at most. If no MessageDialog appears, d keeps the last dialog
		// seen.
		for (int i = 0; i < 100 && !((d = ShadowDialog.getLatestDialog()) instanceof MessageDialog); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		assertEquals("感谢您提出的意见或建议，我们会认真处理", ((TextView) d.findViewById(R.id.txt_msg)).getText().toString());
		d.findViewById(R.id.btnOk).performClick();
		assertTrue(a.isFinishing());
	}
}
