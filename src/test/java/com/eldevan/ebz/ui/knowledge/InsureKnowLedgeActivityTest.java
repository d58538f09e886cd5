/*
 * Checks the knowledge screens against a server started for each test. The home list loads its
 * categories asynchronously, and a tapped category starts the answers screen with the category id
 * as a string extra. That screen loads its questions into an expandable list whose child rows hold
 * the answers.
 */
package com.eldevan.ebz.ui.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The insurance knowledge base: categories from the server, a tapped category opens its questions with their answers. */
@RunWith(RobolectricTestRunner.class)
public class InsureKnowLedgeActivityTest {
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aCategoryOpensItsQuestionsAndAQuestionShowsItsAnswer() throws Exception {
		InsureKnowLedgeActivity home = Robolectric.buildActivity(InsureKnowLedgeActivity.class).setup().get();
		final ListView categories = home.findViewById(R.id.insureknowledge_listview);
		// Loading is asynchronous, so the test waits until both categories are in the adapter.
		TestSupport.await(() -> categories.getAdapter().getCount() == 2);
		android.view.View row = categories.getAdapter().getView(1, null, categories);
		assertEquals("理赔指南", ((TextView) row.findViewById(R.id.insureknowledge_adapter_textview)).getText().toString());
		// The extra is the category's id from the loaded data, here "2" for the second row, and
		// not the position or row id passed to the click.
		categories.performItemClick(row, 1, 1);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("2", open.getStringExtra("id"));

		// Built from the captured intent so the answers screen reads the id extra.
		InsureKnowLedageAnsweraActivity answers = Robolectric.buildActivity(InsureKnowLedageAnsweraActivity.class, open).setup().get();
		final ExpandableListView questions = answers.findViewById(R.id.insureknowledageanswera_expandablelistview);
		// The adapter stays null until the load finishes, so it is checked before the group count
		// is read.
		TestSupport.await(() -> questions.getExpandableListAdapter() != null && questions.getExpandableListAdapter().getGroupCount() == 1);
		android.view.View question = questions.getExpandableListAdapter().getGroupView(0, false, null, questions);
		assertEquals("理赔需要哪些材料", ((TextView) question.findViewById(R.id.insureknowledageanswera_father_adapter_textview)).getText().toString());
		android.view.View answer = questions.getExpandableListAdapter().getChildView(0, 0, true, null, questions);
		assertEquals("一般需要理赔申请书、身份证明、医疗费用单据等。", ((TextView) answer.findViewById(R.id.insureknowledageanswera_son_adapter_textview)).getText().toString());
	}
}
