package com.ralvolio.messageinbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eldevan.ebz.R;
import com.ralvolio.activity.BaseActivity;
import com.ralvolio.dialog.ToastHelper;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.config.AppConfig2;
import com.ralvolio.common.DailyUtil;
import com.ralvolio.messageinbox.adapter.MessageTypeAdapter;
import com.ralvolio.messageinbox.bean.MessageTypeBean;
import com.ralvolio.messageinbox.store.MessageCacheStore;
import com.ralvolio.messageinbox.task.MessageTypeTask;
import com.ralvolio.view.pulltorefresh.PullToRefreshBase;
import com.ralvolio.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * 中心消息类型界面 <br>
 * 功能的描述：第一层消息类型界面<br>
 */
public class MessageCenterActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private MessageTypeAdapter adapter;
	private Context context;
	private Button backButton;
	private LinearLayout noMessageLayout;
	private PreferenceStore customerServiceStore;
	private String emptyText = "";
	private List<MessageTypeBean> messageTypes;
	private String msgTypeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_activity_message_type);
		context = this;
		customerServiceStore = PreferenceStore.getInstance(this);
		initViews();
		initAdapter();
	}

	private void initViews() {
		noMessageLayout = (LinearLayout) findViewById(R.id.msg_center_nomessage);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_message_type);
		listView = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setOnRefreshListener(this);

		backButton = (Button) findViewById(R.id.messages_type_btn_back);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

				// 列表首项为下拉刷新头部，故下标减一
				MessageTypeBean messageTypeBean = messageTypes.get(position - 1);

				String messageSource = messageTypeBean.getMessageSource();
				msgTypeCode = messageTypeBean.getTypeCode();
				String title = messageTypeBean.getTitle();
				String createTime = messageTypeBean.getTime();

				// "unicast" types need a login: with an empty loginId the user goes to login
				// instead. Every other source opens without one, and both paths pass the same four
				// extras. A null source throws here.
				if (messageSource.equals("unicast")) {
					if (TextUtils.isEmpty(AppConfig2.loginId)) {
						DailyUtil.openLogin(MessageCenterActivity.this, null);
					} else {
						Intent intent = new Intent(context, MessagesTypeActivity.class);
						intent.putExtra("MsgType", messageSource);
						intent.putExtra("MsgTypeCode", msgTypeCode);
						intent.putExtra("MsgTitle", title);
						intent.putExtra("MsgTime", createTime);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(context, MessagesTypeActivity.class);
					intent.putExtra("MsgType", messageSource);
					intent.putExtra("MsgTypeCode", msgTypeCode);
					intent.putExtra("MsgTitle", title);
					intent.putExtra("MsgTime", createTime);
					startActivity(intent);
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void loadMessageTypes() {
		MessageTypeTask task = new MessageTypeTask(this) {
			@Override
			public void onFailure(String message) {
				ToastHelper.show(MessageCenterActivity.this, "网络异常", false);
			}
		};
		// The thread pool lets this run beside other AsyncTasks instead of queuing behind them on
		// the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppConfig2.sessionId == null ? "" : AppConfig2.sessionId);
	}

	private void initAdapter() {
		adapter = new MessageTypeAdapter(context);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Schedules setRefreshing 200 ms after every resume, not only the first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshListView.setRefreshing();
			}
		}, 200);
		// Uses the list from the previous load; on the first resume messageTypes is null and
		// nothing is written.
		markAllInfoRead();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		markAllInfoRead();
	}

	/**
	 * A type counts as unread only when its stored value is non-empty and not "true"; a missing
	 * key counts as read. Example: values "true", null, "false" give one unread, so "allInfoRead"
	 * becomes "false".
	 */
	private void markAllInfoRead() {
		if (messageTypes != null) {
			PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
			int i = 0;
			for (int j = 0; j < messageTypes.size(); j++) {
				String readStatus = preferenceStore.get(messageTypes.get(j).getTypeCode());
				if (!TextUtils.isEmpty(readStatus) && !"true".equals(readStatus)) {
					i += 1;
				}
			}
			if (i > 0) {
				preferenceStore.put("allInfoRead", "false");
			} else {
				preferenceStore.put("allInfoRead", "true");
			}
		}
	}

	public void showMessageTypes(List<MessageTypeBean> messageTypes) {
		this.messageTypes = messageTypes;
		// A null or empty server list falls back to the cached types; if the cache is empty too,
		// the no-message layout is shown.
		if (this.messageTypes == null || this.messageTypes.size() == 0) {
			this.messageTypes = MessageCacheStore.readMessageTypes(this, "save_message_type_task_request_key");
		}

		if ((this.messageTypes != null) && (this.messageTypes.size() > 0)) {
			this.noMessageLayout.setVisibility(View.GONE);
			adapter.setData(this.messageTypes);
			adapter.notifyDataSetChanged();
			markAllInfoRead();
			int second = 0;
			int three = 0;
			int six = 0;

			PreferenceStore preferenceStore = PreferenceStore.getInstance(this);

			for (MessageTypeBean messageTypeBean : this.messageTypes) {

				if ("02".equals(messageTypeBean.getTypeCode())) {

					String localSecondUnReadNum = preferenceStore.get("secondMsgTypeCode");
					// A stored count is parsed as an int: null gives 0, and non-numeric text
					// throws NumberFormatException. The same holds for unReadNum below.
					second = localSecondUnReadNum != null ? Integer.parseInt(localSecondUnReadNum) : 0;

					String unReadNum = messageTypeBean.getUnReadNum();
					if ((unReadNum != null) && (!"".equals(unReadNum))) {
						Integer.parseInt(unReadNum);
					}
					preferenceStore.put("secondMsgTypeCode", "" + second);
				} else if ("03".equals(messageTypeBean.getTypeCode())) {

					String localThreeUnReadNum = preferenceStore.get("threeMsgTypeCode");
					three = localThreeUnReadNum != null ? Integer.parseInt(localThreeUnReadNum) : 0;

					String unReadNum = messageTypeBean.getUnReadNum();
					if ((unReadNum != null) && (!"".equals(unReadNum))) {
						Integer.parseInt(unReadNum);
					}
					preferenceStore.put("threeMsgTypeCode", "" + three);

				} else if ("06".equals(messageTypeBean.getTypeCode())) {

					String localSixUnReadNum = preferenceStore.get("sixMsgTypeCode");
					six = localSixUnReadNum != null ? Integer.parseInt(localSixUnReadNum) : 0;

					String unReadNum = messageTypeBean.getUnReadNum();
					if ((unReadNum != null) && (!"".equals(unReadNum))) {
						Integer.parseInt(unReadNum);
					}
					preferenceStore.put("sixMsgTypeCode", "" + six);
				}

			}

		} else {
			this.noMessageLayout.setVisibility(View.VISIBLE);
		}
		// Runs in both branches, so the refresh indicator ends one second after every load that
		// reaches here. new Handler() needs a Looper, so this method must run on a thread that has
		// one, such as the main thread.
		finishRefreshDelayed();
	}

	private void finishRefreshDelayed() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshListView.onRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMessageTypes();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}
