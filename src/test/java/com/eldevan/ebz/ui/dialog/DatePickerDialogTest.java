/*
 * Checks under Robolectric that the date picker dialog, built with an anchor button, a listener
 * and a starting date, makes the anchor unclickable. On its confirm button, the dialog passes the
 * starting date to the listener, makes the anchor clickable again and closes itself.
 */
package com.eldevan.ebz.ui.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.eldevan.ebz.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking a date: the dialog opens on the given date and hands it back on confirm. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {

	@Test
	public void confirmHandsBackTheShownDateAndFreesTheAnchor() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Button anchor = new Button(activity);
		final List<String> picked = new ArrayList<String>();
		DatePickerDialog dialog = new DatePickerDialog(activity, anchor, new DatePickerDialog.OnDateSelectedListener() {
			@Override
			public void selected(String date) {
				picked.add(date);
			}
		}, "2016-02-29");
		// The anchor is already unclickable once the dialog is constructed, before show is called.
		assertFalse(anchor.isClickable());
		dialog.show();
		// Runs the main looper's pending work so the shown dialog is ready before its confirm
		// button is looked up and clicked.
		shadowOf(Looper.getMainLooper()).idle();

		dialog.findViewById(R.id.btnYes).performClick();
		assertEquals("[2016-02-29]", picked.toString());
		assertTrue(anchor.isClickable());
		assertFalse(dialog.isShowing());
	}
}
