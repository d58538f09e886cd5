package com.eldevan.ebz.ui.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.ebz.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's confirm and message dialogs: what they show and which listener each button reaches. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private View.OnClickListener recorder(final List<String> clicks, final String name) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks.add(name);
			}
		};
	}

	@Test
	public void confirmDialogShowsItsTextsAndEachButtonClosesItAndReachesItsOwnListener() {
		List<String> clicks = new ArrayList<String>();
		ConfirmDialog dialog = new ConfirmDialog(activity, "是", "否");
		dialog.setMessage("是否将手势密码解绑？");
		dialog.setOnConfirmListener(recorder(clicks, "confirm"));
		dialog.setOnCancelListener(recorder(clicks, "cancel"));
		dialog.show();

		assertEquals("是否将手势密码解绑？", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		Button ok = (Button) dialog.findViewById(R.id.btnOk);
		assertEquals("是", ok.getText().toString());
		assertEquals("否", ((Button) dialog.findViewById(R.id.btnCancel)).getText().toString());
		ok.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("[confirm]", clicks.toString());

		dialog.show();
		dialog.findViewById(R.id.btnCancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("[confirm, cancel]", clicks.toString());
	}

	@Test
	public void messageDialogKeepsTheLayoutLabelAndCannotBeCancelled() {
		List<String> clicks = new ArrayList<String>();
		MessageDialog dialog = new MessageDialog(activity);
		dialog.setMessage("用户名找回成功");
		dialog.setOkListener(recorder(clicks, "ok"));
		dialog.show();
		assertEquals("用户名找回成功", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());

		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnOk).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("[ok]", clicks.toString());
	}
}
