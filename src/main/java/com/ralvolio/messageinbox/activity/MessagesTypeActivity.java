/*
 * Shows the inbox messages of one type, chosen by intent extras, by first filling the list from a
 * per-type cache and then fetching from the server 200 ms later. Broadcast entries come from
 * BroadcastLoadTask and are appended or put in front depending on the static isRefreshing flag,
 * while unicast entries come from MessageLoadTask and are put in front. Pulling down fetches newer
 * entries, and pulling up fetches further broadcast entries from the last stored time. An edit
 * mode shows a checkbox per row so entries can be selected, marked read or deleted; check state
 * lives on each MessageEntityInfo and in selectedMessages. After each change the unread total and
 * an all-read flag are written to PreferenceStore, and on destroy the list is cached and then
 * released.
 */
package com.ralvolio.messageinbox.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldevan.ebz.R;
import com.ralvolio.activity.BaseActivity;
import com.ralvolio.config.AppConfig2;
import com.ralvolio.dialog.ToastHelper;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.messageinbox.state.LoadState;
import com.ralvolio.messageinbox.bean.MessageEntityInfo;
import com.ralvolio.messageinbox.task.BroadcastLoadTask;
import com.ralvolio.messageinbox.task.MarkReadTask;
import com.ralvolio.messageinbox.task.MessageLoadTask;
import com.ralvolio.messageinbox.store.MessageCacheStore;
import com.ralvolio.view.pulltorefresh.ILoadingLayout;
import com.ralvolio.view.pulltorefresh.PullToRefreshBase;
import com.ralvolio.view.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.ralvolio.view.swipemenulistview.SwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener for the header and edit-bar buttons and as the two-way refresh
 * listener of the pull-to-refresh list.
 */
public class MessagesTypeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> {



    /**
     * Inner list taken from listView by getRefreshableView; the adapter is attached here, while
     * item clicks and refresh callbacks are registered on the wrapper.
     */
    private SwipeMenuListView swipeListView;
    private PullToRefreshSwipeMenuListView listView;
    private MessageAdapter adapter;

    private LinearLayout emptyView;
    private Button backButton;
    private TextView titleView;

    /**
     * "broadcast" or "unicast" selects the loader; any other value loads nothing from the server
     * and only shows the cache.
     */
    private String msgType;

    private LinearLayout bottomLayout;
    private TextView doneView;
    private TextView editView;
    private TextView selectAllView;
    private CheckBox selectAllCheckBox;
    private TextView invertSelectView;
    private TextView readAllView;
    private TextView deleteView;
    /**
     * Edit state of this screen instance.
     */
    private boolean isEditMode;

    /**
     * Entries checked in edit mode, kept in sync by the adapter's check listener; created in
     * setupList and set to null in clearData.
     */
    private List<MessageEntityInfo> selectedMessages;
    /**
     * Static, so its value is shared by every instance of this screen; when true, appended
     * broadcast results go in front and the first entry's time is stored as the newest.
     */
    private static boolean isRefreshing = false;

    /**
     * Backing list for the adapter; setupList replaces it with the cached list, which may be null,
     * so most readers check for null first.
     */
    private List<MessageEntityInfo> messages = new ArrayList<MessageEntityInfo>();
    private String msgTitle;
    private String msgTypeCode;
    private PreferenceStore prefs;
    private ILoadingLayout loadingLayout;
    private String savedTime;
    /**
     * Written by getView for each bound row.
     */
    private String lastMsgId;
    /**
     * Set by getView just before bindContent reads it, so the two calls must stay in that order.
     */
    private String lastTextContent;
    private String msgTime;
    private String lastBroadcastTime;
    /**
     * Separate PreferenceStore built with the constructor, used to read "ecNo", while prefs comes
     * from getInstance.
     */
    private PreferenceStore dataStore;
    /**
     * Appended to the cache key for type codes 02, 03 and 06 so their cached lists are kept per
     * ecNo value.
     */
    private String ecNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_activity_messages);

        prefs = PreferenceStore.getInstance(this);
        dataStore = new PreferenceStore(this);
        // Empty string when no "ecNo" is stored, giving cache keys that are just the type code
        // plus nothing.
        ecNumber = dataStore.get("ecNo", "");

        msgType = getIntent().getStringExtra("MsgType");
        msgTypeCode = getIntent().getStringExtra("MsgTypeCode");
        msgTitle = getIntent().getStringExtra("MsgTitle");
        // The key is the type code twice, e.g. "02" reads "0202"; the loaders store the createTime
        // of the newest fetched entry there.
        savedTime = prefs.get(msgTypeCode + msgTypeCode);

        msgTime = getIntent().getStringExtra("MsgTime");

        if (null == savedTime) {
            savedTime = ""; // 如果是第一次不存在则传空
        }
        dataStore = new PreferenceStore(this);
        // Views must be bound before setupList and the delayed load, since both use them.
        initViews();

        // Handler created on the main thread, so the runnable runs there after onCreate has
        // finished, once setupList has shown the cached entries.
        Handler handler= new Handler();
        Runnable run = new Runnable(){
            @Override
            public void run() {
                if (msgType.equals("broadcast")) {
                    loadBroadcastMessages("01", savedTime);
                    // Set after the broadcast task is started; its result handling reads the flag,
                    // so the first batch goes in front and its newest time is stored.
                    isRefreshing = true;
                } else if (msgType.equals("unicast")) {
                    loadUnicastMessages(savedTime);
                }
            }
        };
        handler.postDelayed(run, 200);
        // Runs before the delayed load, so cached entries are in messages when fetched ones are
        // merged.
        setupList();
    }

    /***
     * 请求单播消息
     *
     * @param startTime
     */
    private void loadUnicastMessages(String startTime) {
        // Sends startTime, the session id (empty when null) and the type code; the success handler
        // marks every fetched entry unread and puts the batch in front of the list.
        new MessageLoadTask(this, new MessageLoadTask.Callback() {
            @Override
            public void onSuccess(List<MessageEntityInfo> entityInfos) {
                // The list is reversed first, so the entry that was last in the server order is
                // the one saved as newest below.
                Collections.reverse(entityInfos);
                if (entityInfos != null && entityInfos.size() > 0) {
                    for (MessageEntityInfo entityInfo : entityInfos) {
                        entityInfo.setIsRead("0");
                        // Identity check against index 0, so only the first entry writes both time
                        // keys; pull-down later reads "firstMsgTime".
                        if (entityInfo == entityInfos.get(0)) {
                            prefs.put(msgTypeCode + msgTypeCode, entityInfo.getCreateTime());
                            prefs.put("firstMsgTime", entityInfo.getCreateTime());
                        }
                    }
                    prependMessages(entityInfos);// 显示消息
                }
            }

            @Override
            public void onError(String message) {
                ToastHelper.show(MessagesTypeActivity.this, "网络异常", false);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, startTime, AppConfig2.sessionId == null ? "" : AppConfig2.sessionId, msgTypeCode);
    }

    /***
     * 请求广播消息
     *
     * @param savedTime
     */
    private void loadBroadcastMessages(String type, String savedTime) {
        // Last task argument: type "01" becomes "02" when savedTime is non-empty and stays "01"
        // when it is empty; "02" and "03" pass through unchanged.
        new BroadcastLoadTask(this, new BroadcastLoadTask.BroadcastCallback() {
            @Override
            public void onSuccess(List<MessageEntityInfo> entityInfos) {
                if (entityInfos != null && entityInfos.size() > 0) {
                    for (MessageEntityInfo entityInfo : entityInfos) {
                        // Every fetched entry starts unread, whatever state it had before.
                        entityInfo.setIsRead("0");
                        if (entityInfo == entityInfos.get(0) && isRefreshing) {
                            prefs.put(msgTypeCode + msgTypeCode, entityInfo.getCreateTime());// 记录最新一条消息的接收时间
                        }
                        // The last entry's time is stored under the type code plus
                        // "brodcastLastMsgTime", which onPullUpToRefresh passes as the start time
                        // of the next request.
                        if (entityInfo == entityInfos.get(entityInfos.size() - 1)) {
                            prefs.put(msgTypeCode + "brodcastLastMsgTime", entityInfo.getCreateTime());// 存储每次请求的最后一条广播消息的接收时间
                        }
                    }
                    appendMessages(entityInfos);// 显示消息
                } else if (LoadState.isLoading) {
                    Toast.makeText(MessagesTypeActivity.this, "全部消息加载完毕", Toast.LENGTH_SHORT).show();
                    LoadState.isLoading = false;
                }
            }

            @Override
            public void onError(String message) {
                ToastHelper.show(MessagesTypeActivity.this, "网络异常", false);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                savedTime,
                AppConfig2.sessionId == null ? "" : AppConfig2.sessionId,
                msgTypeCode, !"".equals(savedTime) && "01".equals(type) ? "02" : type);// 请求类型

    }

    @Override
    protected void onDestroy() {
        // Read flag and cache are written while messages is still set; clearData nulls it, so it
        // must stay last.
        super.onDestroy();
        updateReadFlag(msgTypeCode);
        saveMessages();
        clearData();
    }

    /***
     * 页面销毁的时候缓存消息数据
     */
    private void saveMessages() {
        // Copies the ecNo value read from dataStore into the prefs store.
        prefs.put("ecNo", ecNumber);
        // Type codes 02, 03 and 06 are cached under the code plus ecNo, e.g. "02" plus the ecNo
        // value; other codes use the code alone, and setupList must read with the same key.
        if ("02".equals(msgTypeCode)
                || "03".equals(msgTypeCode)
                || "06".equals(msgTypeCode)){
            MessageCacheStore.save(this, msgTypeCode+ecNumber, messages);
            return;
        }
        MessageCacheStore.save(this, msgTypeCode, messages);
    }

    /***
     * 数据初始化
     */
    private void setupList() {
        // Selection starts empty on each screen creation.
        selectedMessages = new ArrayList<MessageEntityInfo>();
        if (messages == null) {
            messages = new ArrayList<MessageEntityInfo>();
        }
        adapter = new MessageAdapter();
        swipeListView.setAdapter(adapter);
        // Same key rule as saveMessages, so a list saved on destroy is shown again on the next
        // open.
        if ("02".equals(msgTypeCode)
                || "03".equals(msgTypeCode)
                || "06".equals(msgTypeCode)){
            messages = MessageCacheStore.load(this, msgTypeCode+ecNumber);
        }else {
            messages = MessageCacheStore.load(this, msgTypeCode);
        }
        // A null cache leaves messages null; appendMessages and prependMessages create a new list
        // in that case.
        if (messages != null) {// 加载缓存
            adapter.setItems(messages);
            adapter.notifyDataSetChanged();

        }
        // 点击事件 跳转到消息详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessagesTypeActivity.this, MessageDetailActivity.class);
                // The clicked position is reduced by one before indexing, so position 1 reads
                // messages index 0.
                MessageEntityInfo entityInfo = messages.get(position - 1);
                // Stored before the entry is marked read, so the saved count still includes it;
                // onResume rewrites the count after the detail screen closes.
                saveUnreadCount();
                entityInfo.setIsRead("1");
                String content = messages.get(position - 1).getTextContent();
                intent.putExtra("Msg_id", messages.get(position - 1).getId());
                intent.putExtra("tv_content_", content);
                startActivity(intent);

            }
        });
        titleView.setText(msgTitle);

        updateEmptyView();
        // Keeps selectedMessages in step with row checkboxes: an entry is added only when checked
        // and absent and removed only when unchecked and present, so it is never held twice.
        adapter.setCheckListener(new OnItemCheckListener() {

            @Override
            public void onCheckChanged(MessageEntityInfo entity) {
                if (entity.isChecked() && !selectedMessages.contains(entity)) {
                    selectedMessages.add(entity);
                } else if (!entity.isChecked() && selectedMessages.contains(entity)) {
                    selectedMessages.remove(entity);
                }
                //进入编辑模式设置的未读消息
                if (countUnread(selectedMessages) > 0) {//大于0说明包含未读消息
                    readAllView.setClickable(true);
                    readAllView.setTextColor(getResources().getColor(R.color.color_default));
                } else {//都是已读消息
                    readAllView.setClickable(false);
                    readAllView.setTextColor(getResources().getColor(R.color.dialog_close_color));
                }
            }
        });

    }
    /**
     * Counts entries whose isRead is exactly "0"; any other value, null included, counts as read,
     * and an empty list gives 0.
     */
    private int countUnread(List<MessageEntityInfo> messages) {
        int unread = 0;
        for (MessageEntityInfo m : messages) {
            if ("0".equals(m.getIsRead())) {
                unread++;
            }
        }
        return unread;
    }

    @Override
    protected void onResume() {
        // Rewrites the unread count and flag and rebinds rows, so an entry marked read in
        // onItemClick loses its unread dot after returning.
        super.onResume();
        if (messages != null) {
            saveUnreadCount();
        }
        updateReadFlag(msgTypeCode);
        adapter.setItems(messages);
        adapter.notifyDataSetChanged();
        if (messages != null) {
            for (MessageEntityInfo entity : messages) {

            }
        }
    }

    /**
     * Stores the unread total as a string under a key chosen by type code, e.g. 3 unread with code
     * "03" writes "3" under "threeMsgTypeCode"; other codes store nothing.
     */
    private void saveUnreadCount() {
        int unreadTotal = getUnreadTotal();
        if ("02".equals(msgTypeCode)) {
            prefs.put("secondMsgTypeCode", unreadTotal + "");
        } else if ("03".equals(msgTypeCode)) {
            prefs.put("threeMsgTypeCode", unreadTotal + "");
        } else if ("06".equals(msgTypeCode)) {
            prefs.put("sixMsgTypeCode", unreadTotal + "");
        }
    }

    /***
     * 显示消息列表
     *
     * @param messages
     */
    private void appendMessages(List<MessageEntityInfo> messages) {
        // The parameter shadows the field: with isRefreshing false the fetched entries are added
        // after the current ones; with it true the current ones are added to the fetched list,
        // which then becomes the backing list, so fetched entries come first.
        if (this.messages != null) {
            if (messages != null) {
                if (!isRefreshing) {
                    this.messages.addAll(messages);
                } else {
                    messages.addAll(this.messages);
                    this.messages = messages;
                }
            }
        } else {
            this.messages = new ArrayList<MessageEntityInfo>();
            if (messages != null) {
                this.messages.addAll(messages);
            }
        }
        // Count, flag and empty view are computed from the merged list before the adapter is
        // refreshed; the refresh indicator ends one second later.
        saveUnreadCount();
        updateReadFlag(msgTypeCode);
        updateEmptyView();
        scheduleStopRefresh();

        adapter.setItems(this.messages);
        adapter.notifyDataSetChanged();
    }

    /**
     * The caller's list object itself becomes the backing list, so it is changed in place and must
     * not be reused by the caller.
     */
    private void prependMessages(List<MessageEntityInfo> messages) {
        if (this.messages != null) {
            if (messages != null) {
                // The fetched entries go in front of the current ones. The counts and adapter
                // below are refreshed afterwards.
                messages.addAll(this.messages);
                this.messages = messages;
            }
        } else {
            // With no current list, a new list holding a copy of the fetched entries is used
            // instead.
            this.messages = new ArrayList<MessageEntityInfo>();
            if (messages != null) {
                this.messages.addAll(messages);
            }
        }
        saveUnreadCount();
        updateReadFlag(msgTypeCode);
        updateEmptyView();
        scheduleStopRefresh();

        adapter.setItems(this.messages);
        adapter.notifyDataSetChanged();
    }

    // 存储已读标记
    private void updateReadFlag(String msgTypeCode) {
        if (messages != null) {
            if (getUnreadCount() == 0) {
                prefs.put(msgTypeCode, "true");
            } else {
                prefs.put(msgTypeCode, "false");
            }
        }
    }

    /**
     * setItems stores the given list reference without copying, so changes to the activity's list
     * show once notifyDataSetChanged is called.
     */
    class MessageAdapter extends BaseAdapter {

        public OnItemCheckListener checkListener;
        private List<MessageEntityInfo> items = new ArrayList<MessageEntityInfo>();
        public void setItems(List<MessageEntityInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is the position, not a message id.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // Rows are inflated once and then reused, with their subviews kept in a ViewHolder
            // tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.ebz_activity_messages_item_new, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_msg_item_title);
                viewHolder.content = (TextView) convertView.findViewById(R.id.tv_msg_item_content);
                viewHolder.picture = (ImageView) convertView.findViewById(R.id.iv_msg_img);
                viewHolder.unreadDot = (ImageView) convertView.findViewById(R.id.iv_msg_item_read_num);
                viewHolder.time = (TextView) convertView.findViewById(R.id.tv_msg_time);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.listview_select_cb);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Check and show state are read from the activity's list, while the other row fields
            // below are read from items.
            final MessageEntityInfo entity = messages.get(position);
            if (entity.isShow()) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            // A new listener is set before setChecked, so on a reused row the setChecked call
            // below changes the current entity rather than the one the row showed before.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        entity.setChecked(true);
                    } else {
                        entity.setChecked(false);
                    }
                    // Every checkbox change, including the one from setChecked during binding when
                    // the value differs, goes to the listener set in setupList.
                    checkListener.onCheckChanged(entity);
                }
            });


            viewHolder.checkBox.setChecked(entity.isChecked());

            // "0" shows the unread dot and "1" hides it; any other value leaves the visibility the
            // reused row had.
            if ("0".equals(items.get(position).getIsRead())) {
                viewHolder.unreadDot.setVisibility(View.VISIBLE);
            } else if ("1".equals(items.get(position).getIsRead())) {
                viewHolder.unreadDot.setVisibility(View.GONE);
            }

            String title = items.get(position).getTitle();
            viewHolder.title.setText(title);
            lastTextContent = items.get(position).getTextContent();
            bindContent(viewHolder);

            // The picture is shown and loaded with Glide only for a non-null, non-empty URL;
            // otherwise the view is hidden.
            String url = items.get(position).getMsgPic();
            if (null != url && !"".equals(url)) {
                viewHolder.picture.setVisibility(View.VISIBLE);
                Glide.with(MessagesTypeActivity.this).load(url)
                        .into(viewHolder.picture);
            } else {
                viewHolder.picture.setVisibility(View.GONE);
            }

            lastMsgId = items.get(position).getId();
            // createTime needs at least 10 characters, with the date in characters 0 to 10 and,
            // for today's entries, hour and minute in characters 11 to 16.
            String time = items.get(position).getCreateTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String timeSecond = format.format(new Date());// 获取当前时间
            String shortTime = time.substring(0, 10);// 扣出年月日部分
            String ShortTimeY = time.substring(0, 4);// 扣出年部分
            String ShortTimeM = time.substring(5, 10);// 扣出月日部分
            String ShortTimeS = timeSecond.substring(0, 4);// 扣出当前年份

            // Same day shows hour and minute, same year shows month and day, any other year shows
            // the full date.
            if (timeSecond.equals(shortTime)) {// 如果是当天的记录则只显示小时和分钟
                String showTime = time.substring(11, 16);
                viewHolder.time.setText(showTime);
            } else if (ShortTimeY.equals(ShortTimeS)) {
                viewHolder.time.setText(ShortTimeM);// 否则显示月日
            } else {
                viewHolder.time.setText(shortTime);// 跨年则显示年月日

            }
            // 单播消息存储
            if (items.size() > 0) {
                MessageEntityInfo info = items.get(0);
                saveUnicastInfo(info);
            }
            getUnreadTotal();
            return convertView;
        }
        /**
         * Text containing "href" is parsed as HTML so links render; other non-empty text is set as
         * plain text.
         */
        private void bindContent(ViewHolder viewHolder) {
            if ("".equals(lastTextContent)) {//空串
                viewHolder.content.setText("");
            } else if (lastTextContent.contains("href")) {// 是超链接的文本
                Spannable html = (Spannable) Html.fromHtml(lastTextContent);// 设置消息内容
                viewHolder.content.setText(html);// 设置消息内容
            } else {//非空非超链接的文本
                viewHolder.content.setText(lastTextContent);// 设置消息内容
            }
        }
        public void setCheckListener(OnItemCheckListener checkListener) {
            this.checkListener = checkListener;
        }

        class ViewHolder {
            TextView title;
            TextView content;
            ImageView picture;
            ImageView unreadDot;
            TextView time;
            CheckBox checkBox;
        }
        /**
         * Keys are the entry's type code plus "UinicastCreatTimes" and "UinicastContent", spelled
         * as here.
         */
        private void saveUnicastInfo(MessageEntityInfo info) {
            String createTime = info.getCreateTime();
            String textContent = info.getTextContent();
            String typeCode = info.getTypeCode();

            prefs.put(typeCode + "UinicastCreatTimes", createTime);
            prefs.put(typeCode + "UinicastContent", textContent);
        }
    }
    // 统计未读消息数
    private int getUnreadCount() {

        // Counts entries with isRead "0"; an empty list runs no loop and gives 0.
        int unreadCount = 0;

        for (MessageEntityInfo entityInfo : messages) {
            if ("0".equals(entityInfo.getIsRead())) {
                unreadCount++;
            }
        }
        if (messages != null) {
            if (messages.size() == 0) {

                unreadCount = 0;
            }
        }

        return unreadCount;

    }
    // 延时结束刷新状态
    private void scheduleStopRefresh() {
        // Ends the refresh indicator after 1000 ms; it is posted both by the refresh handlers and
        // by the loaders, so one pull can post it twice.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    private void updateEmptyView() {
        // The edit button appears only when there are entries, so edit mode cannot start on an
        // empty list.
        if (messages != null && messages.size() > 0) {
            emptyView.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);
        }

    }

    private void initViews() {
        emptyView = (LinearLayout) findViewById(R.id.messages_nomessage);
        backButton = (Button) findViewById(R.id.btn_messages_back);
        listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.messages_listView);
        titleView = (TextView) findViewById(R.id.messages_tv_title);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_lay);
        doneView = (TextView) findViewById(R.id.tv_operate_done);
        editView = (TextView) findViewById(R.id.tv_operate_edit);
        selectAllView = (TextView) findViewById(R.id.tv_operate_all_select);
        selectAllCheckBox = (CheckBox) findViewById(R.id.cb_select_all);
        invertSelectView = (TextView) findViewById(R.id.tv_invert_select);
        readAllView = (TextView) findViewById(R.id.tv_operate_all_read);
        deleteView = (TextView) findViewById(R.id.tv_operate_delete);

        swipeListView = listView.getRefreshableView();
        // BOTH enables pulling from either end; loadingLayout starts as the proxy for the top end
        // only.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);
        loadingLayout = listView.getLoadingLayoutProxy(true, false);
        listView.setOnRefreshListener(this);
        backButton.setOnClickListener(this);
        doneView.setOnClickListener(this);
        editView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        invertSelectView.setOnClickListener(this);
        readAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        String time = prefs.get("firstMsgTime");
        // Set so the results go in front and the newest time is stored again.
        isRefreshing = true;
        if ("broadcast".equals(msgType)) {
            // Broadcast pull-down starts from the stored newest time, or the MsgTime extra when
            // none is stored, while unicast uses the time stored at the last unicast load.
            String newest = prefs.get(msgTypeCode + msgTypeCode);
            loadBroadcastMessages("02", TextUtils.isEmpty(newest) ? msgTime : newest);
        } else if ("unicast".equals(msgType)) {
            // Unicast uses the time saved as "firstMsgTime" by the last unicast load.
            loadUnicastMessages(time);
        }
        scheduleStopRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Lets an empty broadcast result show the all-loaded toast.
        LoadState.isLoading = true;
        // Results of this pull are added at the end, and the stored newest time is not
        // overwritten.
        isRefreshing = false;
        lastBroadcastTime = prefs.get(msgTypeCode + "brodcastLastMsgTime");
        // Switches loadingLayout to the bottom-end proxy and sets its labels.
        loadingLayout = listView.getLoadingLayoutProxy(false, true);
        loadingLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label));
        loadingLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
        loadingLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_from_bottom_release_label));

        // Unicast makes no request on pull-up; only the refresh indicator is stopped.
        if (msgType.equals("broadcast")) {
            loadBroadcastMessages("03", lastBroadcastTime);
        }
        scheduleStopRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_messages_back:
                // Clears any selection and edit state before the screen closes.
                cancelEditMode();
                finish();
                break;
            case R.id.tv_operate_done: //完成 - 退出编辑模式
                // Unchecks and hides every checkbox only when editing, but the bar is hidden and
                // BOTH restored either way.
                if (isEditMode) {
                    for (MessageEntityInfo entity : messages) {
                        entity.setChecked(false);
                        entity.setShow(false);
                    }
                    adapter.setItems(messages);
                    adapter.notifyDataSetChanged();
                    isEditMode = false;
                    listView.setLongClickable(true);
                }
                hideOperateBar();
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            case R.id.tv_operate_edit:
                //编辑 - 进入编辑模式
                if ((messages != null) && (messages.size() > 0)) {
                    if (!isEditMode) {
                        isEditMode = true;
                        for (MessageEntityInfo entity : messages) {
                            entity.setShow(true);
                        }
                        adapter.setItems(messages);
                        adapter.notifyDataSetChanged();
                        listView.setLongClickable(false);
                        // While editing, only pull from start is allowed. Done and
                        // mark-all-read restore BOTH.
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        bottomLayout.setVisibility(View.VISIBLE);

                        Animation animation = AnimationUtils.loadAnimation(this, R.anim.ebz_msg_operate_in);
                        bottomLayout.setAnimation(animation);
                        // Mark-read stays disabled until the check listener sees an unread entry
                        // in the selection.
                        readAllView.setTextColor(getResources().getColor(R.color.dialog_close_color));
                        readAllView.setClickable(false);
                        doneView.setVisibility(View.VISIBLE);
                        editView.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.tv_operate_all_select: //全选
                // Checks every unchecked entry and adds it once, then swaps the select-all button
                // for the invert button.
                for (MessageEntityInfo entity : messages) {
                    if (!entity.isChecked()) {
                        entity.setChecked(true);
                        //防止多次选择加入多个相同数据
                        if (!selectedMessages.contains(entity)) {
                            selectedMessages.add(entity);
                        }
                    }
                }
                adapter.setItems(messages);
                adapter.notifyDataSetChanged();
                invertSelectView.setVisibility(View.VISIBLE);
                selectAllView.setVisibility(View.GONE);
                break;
            case R.id.tv_invert_select: // 反选
                // Every entry ends unchecked and each previously checked one leaves
                // selectedMessages; the buttons are then swapped back.
                for (MessageEntityInfo entity : messages) {
                    if (!entity.isChecked()) {
                        entity.setChecked(false);
                    }else {
                        entity.setChecked(false);
                        if (selectedMessages.contains(entity)) {
                            selectedMessages.remove(entity);
                        }
                    }
                }
                adapter.setItems(messages);
                adapter.notifyDataSetChanged();
                selectAllView.setVisibility(View.VISIBLE);
                invertSelectView.setVisibility(View.GONE);
                break;
            case R.id.tv_operate_all_read: //全部已读
                // The count saved here still includes the selected entries; markSelectedRead saves
                // it again after marking them read.
                saveUnreadCount();
                markSelectedRead();
                cancelEditMode();
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            case R.id.tv_operate_delete: // 删除按钮
                if (selectedMessages != null && selectedMessages.size() > 0) {
                    // Removes the selected entries from the list by equality, then resets
                    // selection and edit state.
                    messages.removeAll(selectedMessages);
                    adapter.setItems(messages);
                    adapter.notifyDataSetChanged();

                    selectedMessages.clear();
                    saveUnreadCount();
                    updateReadFlag(msgTypeCode);
                    cancelEditMode();
                }
                updateEmptyView();
                // When the list becomes empty, stored keys are blanked: for codes 01, 04 and 05
                // the key is the code three times, e.g. "01" gives "010101"; for 02, 03 and 06 it
                // is the code plus ecNo, skipped when ecNo is empty.
                if (messages != null && messages.size() == 0) {
                    if ("01".equals(msgTypeCode)
                            || "04".equals(msgTypeCode)
                            || "05".equals(msgTypeCode)) {
                        prefs.put(msgTypeCode + msgTypeCode + msgTypeCode, "");
                    } else if ("03".equals(msgTypeCode)
                            || "02".equals(msgTypeCode)
                            ||"06".equals(msgTypeCode)){
                        // Local variable that shadows the field; ecNo is read again from
                        // dataStore.
                        String ecNumber = dataStore.get("ecNo","");
                        if (!TextUtils.isEmpty(ecNumber)){
                            prefs.put(msgTypeCode +ecNumber,"");
                        }
                    }
                }
                break;
        }
    }

    /***
     * 标记消息为已读
     */
    private void markSelectedRead() {
        if (!msgType.equals("broadcast")) {
            // Each selected entry's id is sent in its own request. Broadcast types
            // skip the server call and only change local flags.
            for (MessageEntityInfo entity : selectedMessages) {
                new MarkReadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entity.getId(), AppConfig2.sessionId);
            }
        }
        // Local read flags change after the requests are started; the requests receive only each
        // entry's id and the session id.
        for (MessageEntityInfo entity : selectedMessages) {
            entity.setIsRead("1");
        }
        List<MessageEntityInfo> updates = new ArrayList<MessageEntityInfo>();
        // An empty list is passed so prependMessages only rebuilds and refreshes counts, read flag
        // and list. With 4 current entries, this gives a new list holding the same 4. With 0
        // current entries, the new list is empty.
        prependMessages(updates);
    }

    @Override
    public void onBackPressed() {
        // Edit state is cleared before the normal back handling closes the screen.
        cancelEditMode();
        super.onBackPressed();
    }

    private void cancelEditMode() {//取消编辑状态
        // Does nothing when not editing, so it can be called from back and delete paths without
        // checks.
        if (isEditMode) {//如果已经处于编辑模式
            selectedMessages.clear();
            for (MessageEntityInfo entity : messages) {
                entity.setChecked(false);
                entity.setShow(false);
            }
            adapter.setItems(messages);
            adapter.notifyDataSetChanged();
            isEditMode = false;
            listView.setLongClickable(true);
            hideOperateBar();

        }
    }

    private void hideOperateBar() {//隐藏编辑模式底部操作栏
        // The out animation is attached after the bar is hidden, and the edit button takes the
        // place of the done button.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.ebz_msg_operate_out);
        bottomLayout.setVisibility(View.GONE);
        bottomLayout.setAnimation(animation);
        editView.setVisibility(View.VISIBLE);
        doneView.setVisibility(View.GONE);
    }

    // 未读消息
    private int getUnreadTotal() {
        // Counts entries with isRead "0", giving 0 for an empty list.
        int unreadTotal = 0;
        if (messages != null && messages.size() == 0) {
            unreadTotal = 0;
        } else {
            for (MessageEntityInfo entity : messages) {
                if ("0".equals(entity.getIsRead())) {
                    unreadTotal++;
                }
            }
        }
        return unreadTotal;
    }


    /**
     * Runs last in onDestroy; after it, updateReadFlag skips its write because messages is null.
     */
    public void clearData() {
        messages = null;
        selectedMessages = null;
    }
    /**
     * 列表项勾选状态变化回调
     */
    public interface OnItemCheckListener {
        /**
         * Called with the entity whose checkbox changed; its isChecked value is already updated
         * when this runs.
         */
        void onCheckChanged(MessageEntityInfo data);
    }
}
