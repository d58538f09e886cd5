/*
 * Builds CustomKeyboard views for an EditText in a plain Robolectric activity and drives them by
 * clicking key views found by id. Each test then reads the field's text or the keyboard's
 * visibility. JUnit creates a new instance per test method, so every test gets its own activity
 * and field. The first two tests put the keyboard next to the field in the activity's content; the
 * long-press test uses the view without attaching it.
 */
package com.eldevan.ebz.common.keyboard;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eldevan.ebz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's own keyboard typing into the field it serves. */
@RunWith(RobolectricTestRunner.class)
public class CustomKeyboardTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final EditText field = new EditText(activity);

	/**
	 * Creates the keyboard with the given English flag and mode (the fourth argument is true in
	 * every call here), takes its view, and sets the field and the keys as the activity's content.
	 */
	private View open(boolean showEnglish, int mode) {
		View keys = new CustomKeyboard(activity, field, showEnglish, true, mode).createKeyboardView(false);
		LinearLayout root = new LinearLayout(activity);
		root.addView(field);
		root.addView(keys);
		activity.setContentView(root);
		return keys;
	}

	/**
	 * Clicks the keys in the order given; each click is handled before the next.
	 */
	private static void tap(View keys, int... ids) {
		for (int id : ids) {
			keys.findViewById(id).performClick();
		}
	}

	@Test
	public void theNumberPadTypesDigitsDeletesAndHides() {
		View keys = open(true, 1); // as the SMS-login screen opens it for its code fields
		assertEquals(View.VISIBLE, keys.findViewById(R.id.linearlaout_number).getVisibility());
		// Tapping 1, 2, 3, num_item_end, 0 gives "120": num_item_end removes the 3 before it, so
		// on this pad it acts as delete.
		tap(keys, R.id.digitkeypad_1, R.id.digitkeypad_2, R.id.digitkeypad_3, R.id.num_item_end, R.id.digitkeypad_0);
		assertEquals("120", field.getText().toString());
		tap(keys, R.id.keyboard_gone);
		assertEquals(View.GONE, keys.getVisibility());
	}

	@Test
	public void lettersFollowShiftAndGoInAtTheCursor() {
		field.setText("xy");
		field.setSelection(1);
		View keys = open(false, 0);
		// The cursor sits between x and y, and each key moves it on: x|y → xa|y → (shift) → xaB|y
		// → xaB |y.
		tap(keys, R.id.digitkeypad_a, R.id.uppercase, R.id.digitkeypad_b, R.id.space);
		assertEquals("xaB y", field.getText().toString());
	}

	@Test
	public void holdingDeleteClearsTheFieldWithTheCursorInside() throws Exception {
		field.setText("abc");
		field.setSelection(1);
		final View keys = new CustomKeyboard(activity, field, false, true, 0).createKeyboardView(false);
		// The long click runs on its own thread so that a hold that never stops deleting cannot
		// hang the test; join waits at most ten seconds.
		Thread press = new Thread(() -> keys.findViewById(R.id.char_end).performLongClick());
		press.setDaemon(true); // without the mend it never ends
		press.start();
		press.join(10000);
		assertFalse("the long press still deletes", press.isAlive());
		// Even with two characters after the cursor, the held delete must leave the field empty,
		// not just "bc".
		assertEquals("", field.getText().toString());
	}
}
