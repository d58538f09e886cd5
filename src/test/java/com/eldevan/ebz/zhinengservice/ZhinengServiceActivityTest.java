package com.eldevan.ebz.zhinengservice;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.zhinengservice.bean.ChatInfo;
import com.eldevan.ebz.zhinengservice.view.SatisfactionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The robot chat: the greeting's answer opens it, a question gets its answer, typing offers like questions, leaving asks for a rating. */
@RunWith(RobolectricTestRunner.class)
public class ZhinengServiceActivityTest {
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	private ListView open() throws Exception {
		ZhinengServiceActivity a = Robolectric.buildActivity(ZhinengServiceActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.message_chat_listview);
		askedThenAwait(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		return list;
	}

	/** The chat sends each question 100 ms after it is asked (scheduleQuery), then waits for the answer. */
	private static void askedThenAwait(Callable<Boolean> done) throws Exception {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		TestSupport.await(done);
	}

	private ChatInfo item(ListView list, int i) {
		return (ChatInfo) list.getAdapter().getItem(i);
	}

	@Test
	public void questionIsAnsweredAfterTheGreeting() throws Exception {
		AppSession.setUserInfo(null);
		final ListView list = open();
		ZhinengServiceActivity a = (ZhinengServiceActivity) list.getContext();
		((EditText) a.findViewById(R.id.input_sms)).setText("理赔需要哪些材料");
		a.findViewById(R.id.send_sms).performClick();
		askedThenAwait(() -> list.getAdapter().getCount() == 3);
		assertEquals(1, item(list, 1).fromOrTo);
		assertEquals("理赔需要哪些材料", item(list, 1).content);
		assertEquals(6, item(list, 2).protocol.getAnswerTypeId());
		TextView answer = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.chatfrom_content);
		assertEquals("一般需要理赔申请书、身份证明、医疗费用单据等。", answer.getText().toString());
	}

	@Test
	public void typingOffersLikeQuestionsAndATapAsksOne() throws Exception {
		AppSession.setUserInfo(null);
		final ListView list = open();
		ZhinengServiceActivity a = (ZhinengServiceActivity) list.getContext();
		((EditText) a.findViewById(R.id.input_sms)).setText("犹豫");
		final ListView like = (ListView) a.findViewById(R.id.ebz_relate_suggestion);
		TestSupport.await(() -> like.getAdapter() != null && like.getAdapter().getCount() == 1);
		assertEquals("什么是犹豫期", like.getAdapter().getItem(0));
		like.performItemClick(null, 0, 0);
		askedThenAwait(() -> list.getAdapter().getCount() == 3);
		assertEquals("犹豫期是投保人收到保单后可无条件解除合同的期间。", item(list, 2).protocol.getSingleNode().getAnswerMsg());
	}

	@Test
	public void aLoggedInUserIsAskedToRateTheChatOnLeaving() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		ZhinengServiceActivity a = (ZhinengServiceActivity) open().getContext();
		a.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SatisfactionDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.id_ebz_submit_satisfaction).performClick();
		assertTrue(a.isFinishing());
	}
}
