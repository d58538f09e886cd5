/*
 * Each test starts a StandInServer and drives ZhinengServiceActivity, or a screen around it,
 * through its views. Outcomes are read either from the chat list's adapter items or from records
 * the server's Store kept. Questions are sent after a 100 ms delay and answered in the background,
 * so every exchange goes through askedThenAwait. The Store's private lists are read by reflection
 * through stored, and robotLog and sentRatings filter them for answer feedback and ratings. Some
 * tests rely on state kept outside a single activity: ChatConstants' static flags, the static
 * pendingInput, and values stored through BallSettings.
 */
package com.eldevan.ebz.zhinengservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.backend.Store;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.testing.TestSupport;
import com.eldevan.ebz.zhinengservice.ball.MyFloatingService;
import com.eldevan.ebz.zhinengservice.bean.ChatInfo;
import com.eldevan.ebz.zhinengservice.chat.BallSettings;
import com.eldevan.ebz.zhinengservice.chat.ChatConstants;
import com.eldevan.ebz.zhinengservice.view.SatisfactionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The robot chat: the greeting's answer opens it, a question gets its answer, typing offers like questions, leaving asks for a rating; the more-questions list, the chat's link page and the floating ball. */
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

	/**
	 * Builds a new chat screen and waits until the greeting's answer is the list's only item;
	 * callers reach the activity through the list's context.
	 */
	private ListView open() throws Exception {
		ZhinengServiceActivity a = Robolectric.buildActivity(ZhinengServiceActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.message_chat_listview);
		// The adapter can still be null when polling begins, hence the null check before the
		// count.
		askedThenAwait(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		return list;
	}

	/** The chat sends each question 100 ms after it is asked (scheduleQuery), then waits for the answer. */
	private static void askedThenAwait(Callable<Boolean> done) throws Exception {
		// Moves the looper's clock 100 ms forward so that the delayed send runs; without this,
		// await would wait for a question that was never sent.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		TestSupport.await(done);
	}

	/**
	 * The tests compare an item's fromOrTo with 1 to find the user's own questions.
	 */
	private ChatInfo item(ListView list, int i) {
		return (ChatInfo) list.getAdapter().getItem(i);
	}

	/** An answer (type 6) shows its feedback bar, whose 有用 and 没用 report it; a plain answer and the greeting show none. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void questionIsAnsweredAfterTheGreeting() throws Exception {
		AppSession.setUserInfo(null);
		final ListView list = open();
		ZhinengServiceActivity a = (ZhinengServiceActivity) list.getContext();
		// the greeting's answer, the welcome, opens the chat above the hot questions and 更多问题
		View welcome = list.getChildAt(0);
		assertEquals("您好，我是智能客服，请问有什么可以帮您？", ((TextView) welcome.findViewById(R.id.chatfrom_content)).getText().toString());
		assertTrue(showsIn(welcome, R.id.tv_ask_for_more));
		((EditText) a.findViewById(R.id.input_sms)).setText("理赔需要哪些材料");
		TestSupport.tap(a.findViewById(R.id.send_sms));
		// A count of 3 means the greeting's answer, then the question, then its answer.
		askedThenAwait(() -> list.getAdapter().getCount() == 3);
		assertEquals(1, item(list, 1).fromOrTo);
		assertEquals("理赔需要哪些材料", item(list, 1).content);
		assertEquals(6, item(list, 2).protocol.getAnswerTypeId());
		// Runs pending main-looper work, including layout, so that getChildAt finds the answer's
		// row.
		ShadowLooper.idleMainLooper();
		// Children are numbered from the first visible row; for example, if row 1 is the first
		// shown, the answer at position 2 is child 1.
		View shown = list.getChildAt(2 - list.getFirstVisiblePosition());
		final String logId = item(list, 2).protocol.getServiceLogId();
		assertEquals("有用", ((TextView) ((ViewGroup) shown.findViewById(R.id.ll_useful_background)).getChildAt(0)).getText());
		TestSupport.touch(shown.findViewById(R.id.ll_useful_background));
		// The feedback is sent in the background, so the test polls the server's log for useful 1;
		// the 没用 touch below must then change the same log id to 2.
		TestSupport.await(() -> "1".equals(robotLog(logId).get("useful")));
		assertEquals("没用", ((TextView) ((ViewGroup) shown.findViewById(R.id.ll_useless_background)).getChildAt(0)).getText());
		TestSupport.touch(shown.findViewById(R.id.ll_useless_background));
		TestSupport.await(() -> "2".equals(robotLog(logId).get("useful")));

		// Builds the answer's row outside the list, then passes that same view as convertView for
		// the question's row, as a ListView does when it recycles rows.
		View row = list.getAdapter().getView(2, null, list);
		TextView answer = (TextView) row.findViewById(R.id.chatfrom_content);
		assertEquals("一般需要理赔申请书、身份证明、医疗费用单据等。", answer.getText().toString());
		// the list reuses the answer's row for the question: the row shows the question's side alone
		list.getAdapter().getView(1, row, list);
		assertTrue(showsIn(row, R.id.chatto_content));
		assertFalse("the answer's bubble still shows", showsIn(row, R.id.chatfrom_content));
		// and for the greeting and a plain answer (none found: type 1), which have no feedback bar
		((EditText) a.findViewById(R.id.input_sms)).setText("怎样办理退保");
		TestSupport.tap(a.findViewById(R.id.send_sms));
		askedThenAwait(() -> list.getAdapter().getCount() == 5);
		assertEquals(1, item(list, 4).protocol.getAnswerTypeId());
		assertEquals("抱歉，没有找到与您的问题相关的答案，请换个说法试试。",
				((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.chatfrom_content)).getText().toString());
		// Row 2, the type 6 answer with its bar, is passed as convertView for the greeting (0) and
		// for the plain answer (4); neither may leave the bar visible.
		for (int plain : new int[] {0, 4}) {
			View reused = list.getAdapter().getView(plain, list.getAdapter().getView(2, null, list), list);
			assertFalse(showsIn(reused, R.id.ll_useful_background) || showsIn(reused, R.id.ll_useless_background));
		}
	}

	/** The stand-in's record of the robot's answer of that log id. */
	private Map<String, Object> robotLog(String logId) throws Exception {
		// Returns null when no log of that id is stored yet.
		for (Map<String, Object> l : stored("robotLogs")) {
			if (logId.equals(l.get("serviceLogId"))) {
				return l;
			}
		}
		return null;
	}

	/** Whether the view of that id shows in the row: it and each of its parents up to the row are visible. */
	private static boolean showsIn(View row, int id) {
		// The walk stops at the row, so the row's own visibility is not checked; if the id is not
		// in the row, findViewById returns null and the loop throws NullPointerException.
		for (View v = row.findViewById(id); v != row; v = (View) v.getParent()) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	/** The chat of a user's last visit comes back when the list is pulled down; the list takes most of the screen, and a finger on it crashes nothing. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aPullOnTheListBringsBackTheLastVisitsChat() throws Exception {
		// The saved chat is tied to the logged-in user; the BallSettings key checked below ends in
		// the user name.
		TestSupport.login("zhangming", "abc12345");
		ActivityController<ZhinengServiceActivity> visit = Robolectric.buildActivity(ZhinengServiceActivity.class).setup();
		final ListView earlier = (ListView) visit.get().findViewById(R.id.message_chat_listview);
		askedThenAwait(() -> earlier.getAdapter() != null && earlier.getAdapter().getCount() == 1);
		((EditText) visit.get().findViewById(R.id.input_sms)).setText("理赔需要哪些材料");
		TestSupport.tap(visit.get().findViewById(R.id.send_sms));
		askedThenAwait(() -> earlier.getAdapter().getCount() == 3);
		// Leaving asks for a rating, which is submitted before the activity is destroyed.
		TestSupport.tap(visit.get().findViewById(R.id.btn_back_custom_service));
		ShadowDialog.getLatestDialog().findViewById(R.id.id_ebz_submit_satisfaction).performClick();
		visit.pause().stop().destroy(); // the chat is kept on a thread of its own
		final BallSettings kept = BallSettings.getInstance(RuntimeEnvironment.getApplication());
		// The test waits for the key built from the user name to be set, which marks the chat as
		// kept.
		TestSupport.await(() -> kept.get("infoNumberzhangming") != null);

		// A second visit by the same user starts with only the greeting's answer, so the earlier
		// chat has to be pulled in.
		final ListView list = open();
		ZhinengServiceActivity a = (ZhinengServiceActivity) list.getContext();
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) a.findViewById(R.id.swiperefreshlayout_history);
		TestSupport.await(refresh::isEnabled); // once the last visit's chat is read
		// If the list is half the window or less, the message reports its on-screen height in
		// pixels.
		assertTrue("list " + TestSupport.onScreen(list).getHeight() + "px high",
				list.getHeight() > a.getWindow().getDecorView().getHeight() / 2);
		// A touch alone, without a pull, must not load the earlier chat.
		TestSupport.touch(refresh);
		assertFalse(asked(list).contains("理赔需要哪些材料"));
		// The pull loads the earlier chat in the background, so its question appears only after
		// polling.
		TestSupport.pullDown(list);
		TestSupport.await(() -> asked(list).contains("理赔需要哪些材料"));
	}

	/** The user's questions in the chat. */
	private List<String> asked(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item(list, i).fromOrTo == 1) {
				out.add(item(list, i).content);
			}
		}
		return out;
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
		// Tapping the suggestion asks it like a sent question, so the usual 100 ms step and a
		// count of three follow.
		like.performItemClick(null, 0, 0);
		askedThenAwait(() -> list.getAdapter().getCount() == 3);
		assertEquals("犹豫期是投保人收到保单后可无条件解除合同的期间。", item(list, 2).protocol.getSingleNode().getAnswerMsg());
	}

	@Test
	public void aLoggedInUserIsAskedToRateTheChatOnLeaving() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		ZhinengServiceActivity a = (ZhinengServiceActivity) open().getContext();
		// Called directly on the activity; for a logged-in user it shows a SatisfactionDialog
		// instead of finishing at once.
		a.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SatisfactionDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.id_ebz_submit_satisfaction).performClick();
		assertTrue(a.isFinishing());
	}

	/** A logged-in user leaving the chat gives it one star and ticks the second reason. */
	private Dialog oneStarWithTheSecondReasonTicked() throws Exception {
		TestSupport.login("zhangming", "abc12345");
		((ZhinengServiceActivity) open().getContext()).onBackPressed();
		Dialog rating = ShadowDialog.getLatestDialog();
		// One star is chosen, then service_question_02, the second reason, is ticked.
		rating.findViewById(R.id.ebz_one_star_comment).performClick();
		rating.findViewById(R.id.service_question_02).performClick();
		return rating;
	}

	@Test
	public void aLowRatingSendsTheReasonTickedWithIt() throws Exception {
		Dialog rating = oneStarWithTheSecondReasonTicked();
		final String reason = ((TextView) rating.findViewById(R.id.service_question_02)).getText().toString();
		assertFalse(reason.isEmpty());
		rating.findViewById(R.id.id_ebz_submit_satisfaction).performClick();
		// Ratings are recorded as satisfaction:comment, and this one-star rating with its reason
		// is expected as 25 followed by the reason text.
		TestSupport.await(() -> sentRatings().contains("25:" + reason));
	}

	@Test
	public void aReasonTickedBeforeTheRatingChangedIsNotSent() throws Exception {
		Dialog rating = oneStarWithTheSecondReasonTicked();
		// Switching to three stars and back to one must clear the earlier tick, so the comment
		// sent must be exactly the third reason's text.
		rating.findViewById(R.id.ebz_three_star_comment).performClick();
		rating.findViewById(R.id.ebz_one_star_comment).performClick(); // the reasons show unticked again
		rating.findViewById(R.id.service_question_03).performClick();
		final String reason = ((TextView) rating.findViewById(R.id.service_question_03)).getText().toString();
		rating.findViewById(R.id.id_ebz_submit_satisfaction).performClick();
		TestSupport.await(() -> sentRatings().contains("25:" + reason));
	}

	/** A copy of one of the stand-in's stored lists (its field of that name). */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> stored(String list) throws Exception {
		// getDeclaredField throws NoSuchFieldException if Store has no field of that name; the
		// list is copied, so the caller iterates over a snapshot, not the Store's own list.
		Field f = Store.class.getDeclaredField(list);
		f.setAccessible(true);
		return new ArrayList<Map<String, Object>>((List<Map<String, Object>>) f.get(server.getStore()));
	}

	/** The ratings the stand-in received, as "satisfaction:comment". */
	private List<String> sentRatings() throws Exception {
		List<String> out = new ArrayList<String>();
		for (Map<String, Object> m : stored("statistics")) {
			// Only entries carrying robotSatisfaction are ratings; every other statistic is
			// skipped.
			if (m.containsKey("robotSatisfaction")) {
				out.add(m.get("robotSatisfaction") + ":" + m.get("comment"));
			}
		}
		return out;
	}

	@Test
	public void aServiceThatStaysDownIsReportedBusyAfterThreeChecks() throws Exception {
		AppSession.setUserInfo(null);
		// The server is stopped, and ChatConstants' static serviceDown and retryCount are set,
		// before the screen is built, so the screen's checks start from zero against a service
		// that is down.
		server.stop();
		ChatConstants.serviceDown = true;
		ChatConstants.retryCount = 0;
		final ZhinengServiceActivity a = Robolectric.buildActivity(ZhinengServiceActivity.class).setup().get();
		// The busy toast comes only once the checks have run out, so the test polls for any toast
		// and then checks its text.
		TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("ⓘ 服务器繁忙,请稍后再试", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btn_back_custom_service).performClick();
		assertTrue(a.isFinishing());
		// Clears the static flag and starts a new server, so that later tests and @After find the
		// service up.
		ChatConstants.serviceDown = false;
		server = StandInServer.startForApp();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aQuestionPickedFromTheMoreListIsAskedWhenTheChatComesBack() throws Exception {
		AppSession.setUserInfo(null);
		ListView greeting = open();
		// Lays out the list so that getChildAt(0) returns the greeting's row.
		ShadowLooper.idleMainLooper();
		TestSupport.touch(greeting.getChildAt(0).findViewById(R.id.tv_ask_for_more)); // 更多问题 under the hot questions
		Intent more = shadowOf((Activity) greeting.getContext()).getNextStartedActivity();
		assertEquals(ExampleServiceActivity.class.getName(), more.getComponent().getClassName());
		ExampleServiceActivity list = Robolectric.buildActivity(ExampleServiceActivity.class, more).setup().get();
		ListView questions = (ListView) list.findViewById(R.id.ebz_lv_more_question);
		// The more-questions screen lists two questions; picking item 1 must finish that screen.
		assertEquals(2, questions.getAdapter().getCount());
		questions.performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());
		// The new chat is built with no extras, yet it must ask the picked question on start and
		// leave the static pendingInput empty afterwards.
		ZhinengServiceActivity a = Robolectric.buildActivity(ZhinengServiceActivity.class).setup().get();
		final ListView chat = (ListView) a.findViewById(R.id.message_chat_listview);
		askedThenAwait(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 3);
		// The picked question is item 0, ahead of the other two items.
		assertEquals("理赔需要哪些材料", item(chat, 0).content);
		assertEquals("", ZhinengServiceActivity.pendingInput);
	}

	@Test
	public void chatLinkPageLoadsItsAddress() {
		ChatWebviewActivity a = Robolectric.buildActivity(ChatWebviewActivity.class,
				new Intent().putExtra("URL", "http://example.com/help").putExtra("ball", "ball")).setup().get();
		assertEquals("http://example.com/help", shadowOf((WebView) a.findViewById(R.id.wb_conmmon_activity_chat)).getLastLoadedUrl());
	}

	@Test
	public void switchedOnBallShowsOpensTheChatAndHides() {
		// The ball is switched on through BallSettings before the service is created; show is then
		// expected to add exactly one view to the window manager.
		BallSettings.getInstance(RuntimeEnvironment.getApplication()).put("switch", "open");
		MyFloatingService service = Robolectric.buildService(MyFloatingService.class).create().get();
		// onBind's result is cast to the service's own binder, which provides show and hide.
		MyFloatingService.FloatingBinder ball = (MyFloatingService.FloatingBinder) service.onBind(null);
		WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		ball.show();
		// The shadow window manager lists the views added to it, so one view means the ball is on
		// screen, and an empty list after hide means it was removed.
		List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		assertEquals(1, shown.size());
		// Clicking the ball's view starts ZhinengServiceActivity from the service.
		shown.get(0).performClick();
		assertEquals(ZhinengServiceActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
		ball.hide();
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());
	}
}
