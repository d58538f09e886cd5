/*
 * Tests the customer help screens with Robolectric, with no server. The main help screen expands
 * at most one answer at a time and opens the more-questions screen. Each of the six rows on that
 * screen opens its own detail page, and the text of the row must appear somewhere on that page.
 * texts collects the shown text of a view tree depth-first, which lets a row's question be matched
 * against the whole window of its page.
 */
package com.eldevan.ebz.ui.usersettings.help;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.ebz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The customer help: one answer open at a time, the common questions, each opening its detail page, which shows the question. */
@RunWith(RobolectricTestRunner.class)
public class HelpCustomerActivityTest {

	@Test
	public void helpShowsOneAnswerAtATimeAndEachCommonQuestionOpensItsPage() {
		HelpCustomerActivity help = Robolectric.buildActivity(HelpCustomerActivity.class).setup().get();
		help.findViewById(R.id.layout_question_001).performClick();
		help.findViewById(R.id.layout_question_002).performClick();
		// Opening the second answer closes the first, so only one answer is visible after the two
		// clicks.
		assertEquals(View.GONE, help.findViewById(R.id.layout_answer_001).getVisibility());
		assertEquals(View.VISIBLE, help.findViewById(R.id.layout_answer_002).getVisibility());
		help.findViewById(R.id.layout_morequestion).performClick();
		assertEquals(HelpCustomerMoreAcitvity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

		// Built directly rather than from the started Intent, since the screen needs no extras.
		HelpCustomerMoreAcitvity more = Robolectric.buildActivity(HelpCustomerMoreAcitvity.class).setup().get();
		int[] rows = { R.id.layout_question_001, R.id.layout_question_002, R.id.layout_question_003,
				R.id.layout_question_004, R.id.layout_question_005, R.id.layout_question_006 };
		Class<?>[] pages = { HelpCustomerDetail_001.class, HelpCustomerDetail_002.class, HelpCustomerDetail_003.class,
				HelpCustomerDetail_004.class, HelpCustomerDetail_005.class, HelpCustomerDetail_00X_others.class };
		// Rows and pages are paired by index; the sixth row opens the shared page for the
		// remaining questions.
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			assertEquals(pages[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
			String question = texts(more.findViewById(rows[i]));
			// A row that showed no text would match any page, so an empty question fails here
			// first.
			assertFalse(question.isEmpty());
			// asSubclass narrows the Class to an Activity type so that buildActivity accepts it;
			// the decor view covers the page's whole window.
			View page = Robolectric.buildActivity(pages[i].asSubclass(android.app.Activity.class)).setup().get().getWindow().getDecorView();
			assertTrue(question + " not on its page", texts(page).contains(question));
		}
	}

	/** The texts a view shows, joined. */
	private static String texts(View v) {
		// TextView subclasses such as buttons end the recursion with their own text.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		// The instanceof test in the loop condition makes a view that is neither a TextView nor a
		// group add nothing, giving an empty string.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
