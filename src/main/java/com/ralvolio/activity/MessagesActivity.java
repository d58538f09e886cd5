/*
 * Lists the messages stored locally for the ecNo saved in preferences, then shows the refresh
 * header; the server fetch itself runs from onPullDownToRefresh. The fetch sends the last stored
 * message time for that ecNo. A successful result replaces the whole list, and the time of its
 * first message becomes the stored time for the next fetch. Tapping a row marks it read in memory
 * and in MessageDao, then opens MessageDetailActivity. The swipe menu's delete item removes a
 * message locally only after MessageDeleteTask reports success.
 */
package com.ralvolio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.ralvolio.config.AppConstants;
import com.ralvolio.dialog.DialogHelper;
import com.ralvolio.dialog.ToastHelper;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.datastore.greendao.Message;
import com.ralvolio.datastore.greendao.MessageDao;
import com.ralvolio.task.MessageDeleteTask;
import com.ralvolio.task.MessageListTask;
import com.ralvolio.view.pulltorefresh.ILoadingLayout;
import com.ralvolio.view.pulltorefresh.PullToRefreshBase;
import com.ralvolio.view.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.ralvolio.view.swipemenulistview.SwipeMenu;
import com.ralvolio.view.swipemenulistview.SwipeMenuCreator;
import com.ralvolio.view.swipemenulistview.SwipeMenuItem;
import com.ralvolio.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 * 
 * 初始化时<li>本地存在数据。展示本地数据，刷新<br>
 * <li>获取本地无记录。清空展示，刷新<br>
 * 
 * 判断消息未打开和已打开：取决于消息详情是否打开过。<br>
 */
public class MessagesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>, SwipeMenuListView.OnMenuItemClickListener {

    /**
     * Made visible only when the list is empty; it is updated only after a fetch succeeds or
     * fails, not on the first local load.
     */
    private TextView                     emptyView;

    private PullToRefreshSwipeMenuListView     pullListView;

    /**
     * Starts as the proxy for the top loading layout and is replaced by the bottom proxy on the
     * first pull-down.
     */
    private ILoadingLayout               loadingLayout;

    private SwipeMenuListView            listView;

    private MessageAdapter               adapter;

    /**
     * Adapter data; never null once loadMessages has run, because null results from the DAO or the
     * server become empty lists.
     */
    private List<Message> messages;

    private PreferenceStore                 prefs;

    /**
     * Read with an empty default; it selects the local rows and forms the preference key
     * "msg_time" + ecNo, for example "msg_time100" when ecNo is "100".
     */
    private String                      ecNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        initViews();
        initSwipeMenu();
        loadMessages();
    }

    /**
     * prefs and ecNo are assigned here before any fetch can read them, and the adapter is attached
     * before the refresh starts.
     */
    private void loadMessages() {
        prefs = new PreferenceStore(this);
        ecNo = prefs.getString("ecNo", "");
        messages = MessageDao.queryMessages(ecNo);
        if (messages == null) {
            messages = new ArrayList<Message>();
        }
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        pullListView.setRefreshing();
    }

    private void requestMessages() {
        // Arguments are passed in this order: the last stored message time for this ecNo (empty
        // when none), the request token, then ecNo.
        new MessageListTask(this) {
            @Override
            public void onSuccess(List<Message> msgs) {
                onMessagesLoaded(msgs);
            }

            @Override
            public void onFailure(String msg) {
                updateEmptyView();
                stopRefreshing();
                ToastHelper.show(MessagesActivity.this, msg, null);
            }

        }.execute(new String[] { prefs.getString("msg_time" + ecNo, ""), AppConstants.requestToken, ecNo });
    }

    private void onMessagesLoaded(List<Message> msgs) {
        // The server result replaces the list instead of merging with it, so locally cached rows
        // no longer shown are dropped from view.
        messages = msgs == null ? new ArrayList<Message>() : msgs;
        adapter.notifyDataSetChanged();
        // Stores the time of element 0, or an empty string when the list is empty, which resets
        // the value sent with the next request.
        String msgTime = messages.size() > 0 ? messages.get(0).getMsgTime() : "";
        prefs.putString("msg_time" + ecNo, msgTime);
        updateEmptyView();
        stopRefreshing();
    }

    private void stopRefreshing() {
        // Collapses the refresh header one second after the result arrives, not right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }
        }, 1000);
    }

    private void updateEmptyView() {
        if (messages.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        emptyView = (TextView) findViewById(R.id.messages_nomessage);
        // view 设置
        pullListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.messages_listView);
        listView = pullListView.getRefreshableView();
        // Only pulling down from the top starts a refresh.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setShowIndicator(false);
        // (true, false) selects the top (start) loading layout only, so these labels apply to the
        // pull-down header.
        loadingLayout = pullListView.getLoadingLayoutProxy(true, false);
        loadingLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
        loadingLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
        loadingLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
        // 列表设置
        listView.setOnItemClickListener(this);
        listView.setOnMenuItemClickListener(this);
        pullListView.setOnRefreshListener(this);
        // view 点击设置
        findViewById(R.id.messages_btn_back).setOnClickListener(this);

    }

    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // The menu has a single item, so its index is always 0, the case handled in
                // onMenuItemClick.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(dpToPx(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
    }

    private int dpToPx(int dp) {
        // applyDimension returns a float and the cast truncates it; at density 2.0, 90 dp becomes
        // 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    class MessageAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        public Message getMessage(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row builds a ViewHolder, whose constructor stores itself as the view's tag, so
            // the getTag call below works for new and recycled rows alike.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.layout_messages_item, null);
                holder = new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();

            Message message = messages.get(position);

            // Status "0" shows the unread icon and "1" the read icon.
            if (message.getStatus().equals("0")) {
                holder.icon.setImageResource(R.drawable.icon_msg_noread);
            } else if (message.getStatus().equals("1")) {
                holder.icon.setImageResource(R.drawable.icon_msg_read);
            }
            holder.title.setText(message.getTitle());
            // The second text line shows the message time, not its content.
            holder.content.setText(message.getMsgTime());
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView  title;
            TextView  content;

            public ViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.msg_item_icon);
                title = (TextView) view.findViewById(R.id.msg_item_title);
                content = (TextView) view.findViewById(R.id.msg_item_content);
                view.setTag(this);
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> a, View view, int position, long id) {
        // 列表带有下拉刷新头，位置需减一
        Message message = messages.get(position - 1);
        // The row is marked read before the detail screen opens, so the icon has changed on
        // return.
        markAsRead(message);
        Intent intent = new Intent(this, MessageDetailActivity.class);
        intent.putExtra("msg_id", message.getMsgId());
        // The content travels with the Intent, so the detail screen can render it without a
        // lookup.
        intent.putExtra("msg_content", message.getContent());
        startActivity(intent);
    }

    /**
     * Updates the in-memory status, redraws the list, then persists the change so a later local
     * load shows the row as read.
     */
    private void markAsRead(Message message) {
        message.setStatus("1");
        adapter.notifyDataSetChanged();
        MessageDao.updateMessage(message);
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                // Index 0 is the delete button added in initSwipeMenu.
                Message message = messages.get(position);
                deleteMessage(message);
                break;
        }
    }

    /**
     * The list and the local store change only after the server confirms the delete; on failure a
     * dialog shows msg and nothing is removed.
     */
    private void deleteMessage(final Message message) {
        new MessageDeleteTask(this) {
            @Override
            public void onSuccess(String msg) {
                // The captured message instance is removed from the list before its stored row is
                // deleted and the view redrawn.
                messages.remove(message);
                MessageDao.deleteMessage(message);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                DialogHelper.show(MessagesActivity.this, msg, false);
            }

        }.execute(new String[] { message.getMsgId(), AppConstants.requestToken });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // The fetch starts first; the lines after it relabel the bottom (end) loading layout with
        // the from-bottom strings, and loadingLayout then keeps pointing at that layout.
        requestMessages();
        loadingLayout = pullListView.getLoadingLayoutProxy(false, true);
        loadingLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label));
        loadingLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
        loadingLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_release_label));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.messages_btn_back: // 后退
                finish();
                break;
        }
    }

}
