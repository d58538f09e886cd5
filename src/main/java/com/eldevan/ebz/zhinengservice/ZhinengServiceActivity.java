/*
 * Runs a chat screen against an automated customer-service backend. onCreate loads face-icon
 * names, then builds the widgets, first polling server status with up to three tries if a previous
 * run marked the service down. A message the user sends is appended to the shared messages list
 * and sent by a ChatRequestTask 100 ms later; the reply comes back through onReply and is appended
 * too. Input of two or more characters starts a SearchTask for related suggestions. For a
 * logged-in user whose name matches the stored one, history is read on a background thread, shown
 * ten records per pull-to-refresh, and saved in onDestroy. Static ChatConstants flags carry state
 * across these steps.
 */
package com.eldevan.ebz.zhinengservice;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.image.loader.ImageLoader;
import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.zhinengservice.adapter.FaceImageAdapter;
import com.eldevan.ebz.zhinengservice.adapter.MessageAdapter;
import com.eldevan.ebz.zhinengservice.adapter.RelateSuggestionAdapter;
import com.eldevan.ebz.zhinengservice.adapter.ViewPagerAdapter;
import com.eldevan.ebz.zhinengservice.bean.ChatInfo;
import com.eldevan.ebz.zhinengservice.bean.HotIssue;
import com.eldevan.ebz.zhinengservice.bean.Protocol;
import com.eldevan.ebz.zhinengservice.ball.MyFloatingService;
import com.eldevan.ebz.zhinengservice.chat.AnimationHelper;
import com.eldevan.ebz.zhinengservice.chat.BallSettings;
import com.eldevan.ebz.zhinengservice.chat.ChatConstants;
import com.eldevan.ebz.zhinengservice.chat.GreetingHelper;
import com.eldevan.ebz.zhinengservice.chat.NetworkHelper;
import com.eldevan.ebz.zhinengservice.chat.OverflowHelper;
import com.eldevan.ebz.zhinengservice.chat.TokenResender;
import com.eldevan.ebz.zhinengservice.chat.ToastHelper;
import com.eldevan.ebz.zhinengservice.list.HistoryLoader;
import com.eldevan.ebz.zhinengservice.list.HistoryPresenter;
import com.eldevan.ebz.zhinengservice.list.ImageItemBinder;
import com.eldevan.ebz.zhinengservice.task.ChatRequestTask;
import com.eldevan.ebz.zhinengservice.task.SearchTask;
import com.eldevan.ebz.zhinengservice.task.ServerStatusTask;
import com.eldevan.ebz.zhinengservice.task.SubmitSatisfactionTask;
import com.eldevan.ebz.zhinengservice.task.SuggestionTask;
import com.eldevan.ebz.ui.usersettings.MyEditText;
import com.eldevan.ebz.zhinengservice.view.SatisfactionDialog;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZhinengServiceActivity extends BaseActivity implements View.OnClickListener,
        MessageAdapter.MessageListener, ChatRequestTask.ChatRequestListener, SuggestionTask.SuggestionListener,
        SearchTask.SearchListener, SatisfactionDialog.SatisfactionListener {

    /**
     * When non-empty at onResume and the message adapter exists, it is sent as a user message and
     * then cleared; being static, it outlives any single instance.
     */
    public static String pendingInput = "";
    /**
     * Reset to 0 in onCreate and passed to chatCache.refreshHistory when history is saved in
     * onDestroy.
     */
    public static int saveIndex = 0;

    private ViewPager facePager;
    private LinearLayout faceDotsContainer;
    private EditText inputEdit;
    private ImageView sendButton;
    private ListView messageList;
    private MessageAdapter messageAdapter;
    private LinearLayout facePanel;
    private ImageView faceButton;
    private HistoryLoader chatCache;
    /**
     * Each face page holds faceColumns * faceRows - 1 = 23 faces plus one delete cell, filling a 6
     * x 4 grid.
     */
    private int faceColumns = 6;
    private int faceRows = 4;
    /**
     * One grid view per face page, in page order; the dot at the same index in faceDotsContainer
     * marks it.
     */
    private List<View> facePages = new ArrayList<View>();
    /**
     * Asset file names from face/png with the delete icon removed; createFacePage slices this list
     * into pages.
     */
    private List<String> faceNames = new ArrayList<String>();
    /**
     * The conversation on screen, shared with messageAdapter through setMessages; sent messages
     * and replies are appended and history pages are prepended.
     */
    private List<ChatInfo> messages = new ArrayList<ChatInfo>();
    /**
     * Filled by chatCache.loadRecords on a background thread; loadHistoryPage pages through it.
     */
    private List<ChatInfo> historyMessages = new ArrayList<ChatInfo>();
    private String inputText = "";
    /**
     * The last input of two or more characters sent to SearchTask; onSearchResult passes it to the
     * suggestion adapter as the keyword and then clears it.
     */
    private String lastQuery = "";
    /**
     * Recomputed on each history page request as historyMessages.size() / 10 + 1.
     */
    private int totalPages = 0;
    /**
     * The next history page to load; set far past totalPages once everything has been shown, so
     * later refreshes go straight to the "all loaded" message.
     */
    private int pageCount = 0;
    /**
     * Delay in milliseconds before each ChatRequestTask starts.
     */
    private long delayMillis = 100;
    /**
     * Rich-text type values for which scheduleRefresh redraws the list 800 ms after a reply.
     */
    private int typeFirst = 2;
    private int typeSecond = 3;
    Button backButton;
    Button phoneCallButton;
    private TextView headerText;
    LinearLayout loadMoreLayout;
    SwipeRefreshLayout refreshLayout;
    BallSettings userStore;
    LoadingDialog loadingDialog;
    private SimpleDateFormat dateFormat;
    private ListView suggestionList;
    private RelateSuggestionAdapter suggestionAdapter;
    LinearLayout likeQuestionLayout;
    /**
     * Read once from MainTabFragmentActivity when the activity is built; onResume hides it if it
     * is non-null.
     */
    MyFloatingService.FloatingBinder floatingBall = MainTabFragmentActivity.floatingBinder;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    messageAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    ToastHelper.showToast(ZhinengServiceActivity.this, "已经为您加载历史记录");
                    refreshLayout.setEnabled(true);
                    messageAdapter.notifyDataSetChanged();
                    // Posted so that setSelection(0) runs after the list has taken in the
                    // prepended rows, which leaves the oldest loaded record at the top.
                    messageList.post(new Runnable() {
                        @Override
                        public void run() {
                            messageList.setSelection(0);
                        }
                    });
                    break;
                case 3:
                    refreshLayout.setEnabled(true);
                    ToastHelper.showToast(ZhinengServiceActivity.this, "历史记录已全部加载");
                    break;
            }
        }
    };

    // Rejects input containing anything other than letters, digits, CJK characters and underscores
    InputFilter inputFilter = new InputFilter() {
        // Matches any single character outside ASCII letters, digits, the CJK range and
        // underscore.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // If the inserted text has no match, returning null accepts it unchanged. Otherwise a
            // toast is shown and returning "" drops the whole inserted chunk, not just the bad
            // characters.
            String result;
            if (!pattern.matcher(source).find()) {
                result = null;
            } else {
                Toast.makeText(ZhinengServiceActivity.this, "只能输入单字符汉字,英文，数字", Toast.LENGTH_SHORT)
                        .show();
                result = "";
            }
            return result;
        }
    };

    /**
     * Slices faceNames into a 23-face window and appends the delete icon. With 50 names, page 0
     * gets 0..23, page 1 gets 23..46, and page 2 gets 46..50 (the end is clamped to size), so page
     * 2 shows 4 faces plus delete. It returns the GridView, not the inflated root.
     */
    private View createFacePage(int index) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridview = inflater.inflate(R.layout.ebz_face_gridview, null);
        GridView gv = (GridView) gridview.findViewById(R.id.chart_face_gv);
        List<String> subFaceNames = new ArrayList<String>();
        subFaceNames.addAll(faceNames.subList(index * (faceColumns * faceRows - 1),
                (faceColumns * faceRows - 1) * (index + 1) > faceNames.size() ? faceNames.size()
                        : (faceColumns * faceRows - 1) * (index + 1)));
        subFaceNames.add("emotion_del_normal.png");
        FaceImageAdapter faceImageAdapter = new FaceImageAdapter(subFaceNames, this);
        gv.setAdapter(faceImageAdapter);
        gv.setNumColumns(faceColumns);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    // The adapter item is expected to be a LinearLayout whose second child is a
                    // TextView holding the face file name. Any cast or lookup failure is printed
                    // and swallowed, so the tap does nothing.
                    LinearLayout ll = (LinearLayout) arg1;
                    TextView tv = (TextView) ll.getChildAt(1);
                    String faceIndexStr = tv.getText().toString();
                    // The delete cell works like backspace; any other cell inserts an image span
                    // whose tag text is the TextView text, which buildFaceSpan also opens as an
                    // asset path.
                    if (faceIndexStr.contains("emotion_del_normal")) {
                        // del
                        deleteFaceOrChar();
                    } else {
                        insertAtCursor(buildFaceSpan(faceIndexStr));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return gv;
    }

    /**
     * Ceiling division by 23: 50 names give 50 / 23 = 2 with remainder 4, so 3 pages; 46 names
     * give exactly 2; an empty list gives 0.
     */
    private int facePageCount() {
        int t = faceNames.size() % (faceColumns * faceRows - 1) == 0 ? faceNames.size()
                / (faceColumns * faceRows - 1) : faceNames.size() / (faceColumns * faceRows - 1) + 1;

        return t;
    }

    /**
     * Records the message content as loaded in ImageItemBinder.loadedStates, keyed by content
     * text.
     */
    public static void markSent(ChatInfo info) {
        ImageItemBinder.loadedStates.put(info.content, true);
    }

    /**
     * Removes any selection first, then inserts at the selection end, which after the removal
     * equals the old start. For "abcd" with "bc" selected, inserting "X" gives "aXd".
     */
    private void insertAtCursor(CharSequence str) {
        int start = Selection.getSelectionStart(inputEdit.getText());
        int end = Selection.getSelectionEnd(inputEdit.getText());
        if (start != end) {
            inputEdit.getText().replace(start, end, "");
        }
        int index = Selection.getSelectionEnd(inputEdit.getText());
        inputEdit.getText().insert(index, str);
    }

    /**
     * Synchronized because replies arrive from request-task callbacks. Builds an incoming message
     * (fromOrTo 0) stamped with the current time, appends it, refreshes the adapter and may
     * schedule a delayed redraw.
     */
    @Override
    public synchronized void onReply(Protocol protocol) {
        hideLoading();
        ChatInfo info = new ChatInfo();
        info.protocol = protocol;
        info.fromOrTo = 0;
        info.time = dateFormat.format(new Date());

        List<ChatInfo> list = new ArrayList<ChatInfo>();
        // initAdapters sets pendingFlag before the greeting reply arrives. The first reply then
        // sets firstItem and readyFlag, and readyFlag turns into enabledFlag below, so the second
        // reply also gets firstItem. If nothing else touches these flags, later replies do not.
        if (ChatConstants.pendingFlag) {
            info.firstItem = true;
            ChatConstants.readyFlag = true;
            ChatConstants.pendingFlag = false;
        }
        if (ChatConstants.enabledFlag) {
            info.firstItem = true;
            ChatConstants.enabledFlag = false;
        }
        list.add(info);
        messages.addAll(list);
        Logger.log("test", "从服务器得到数据之后的集合中的数据是=" + messages.toString());
        messageAdapter.setMessages(messages);
        messageAdapter.notifyDataSetChanged();
        if (ChatConstants.readyFlag) {
            ChatConstants.enabledFlag = true;
            ChatConstants.readyFlag = false;
        }
        // messages cannot be empty here because a reply was just appended.
        scheduleRefresh();
    }

    /**
     * The dot's view id is the face page index.
     */
    private ImageView createDotView(int id) {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dotView = inflater.inflate(R.layout.ebz_dot_image, null);
        ImageView imageView = (ImageView) dotView.findViewById(R.id.face_dot);
        imageView.setId(id);
        return imageView;
    }

    /**
     * Must run after loadFaceNames, because the page count comes from faceNames. Dots are 16 x 16
     * px, one per page, and the first is selected to match page 0.
     */
    private void setupFacePages() {
        ImageView dotImage;
        for (int i = 0; i < facePageCount(); i++) {
            facePages.add(createFacePage(i));
            dotImage = createDotView(i);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(16, 16);
            faceDotsContainer.addView(dotImage, lp);
        }
        ViewPagerAdapter mVpAdapter = new ViewPagerAdapter(facePages);
        facePager.setAdapter(mVpAdapter);
        faceDotsContainer.getChildAt(0).setSelected(true);
    }

    /**
     * A fresh list is assigned before the asset listing, so if listing fails the list stays empty
     * and no face pages are built. The delete icon is removed so it is not paged as an ordinary
     * face; createFacePage appends it to each page instead.
     */
    private void loadFaceNames() {
        try {
            faceNames = new ArrayList<String>();
            String[] files = this.getAssets().list("face/png");
            for (int i = 0; i < files.length; i++) {
                faceNames.add(files[i]);
            }
            faceNames.remove("emotion_del_normal.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void bindViews() {
        messageList = (ListView) findViewById(R.id.message_chat_listview);
        faceButton = (ImageView) findViewById(R.id.image_face);
        facePanel = (LinearLayout) findViewById(R.id.chat_face_container);
        facePager = (ViewPager) findViewById(R.id.face_viewpager);
        facePager.addOnPageChangeListener(new FacePageChangeListener());
        faceDotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);
        setupFacePages();
        backButton = (Button) findViewById(R.id.btn_back_custom_service);
        phoneCallButton = (Button) findViewById(R.id.phonecall_custom_service);
        headerText = (TextView) findViewById(R.id.header);

        suggestionList = (ListView) findViewById(R.id.ebz_relate_suggestion);
        loadMoreLayout = (LinearLayout) findViewById(R.id.load_more_notification);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout_history);
        likeQuestionLayout = (LinearLayout) findViewById(R.id.like_and_question);
        inputEdit = (MyEditText) findViewById(R.id.input_sms);
        sendButton = (ImageView) findViewById(R.id.send_sms);
        dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    }

    /**
     * Queues the greeting as the first query (it runs 100 ms later), requests the hot-issue list,
     * whose callback attaches the adapter to the list, then sets up history. The greeting reply
     * arrives through onReply like any other answer.
     */
    private void initAdapters() {
        messageAdapter = new MessageAdapter(this);

        String greeting = GreetingHelper.getGreeting();
        queryAnswer(greeting);
        loadInitialTips();
        List<ChatInfo> currentMessages = new ArrayList<ChatInfo>();
        ChatInfo currentInfo = createMessage(greeting);
        currentMessages.add(currentInfo);
        if (chatCache == null) {
            chatCache = new HistoryPresenter(this);
        }
        userStore = BallSettings.getInstance(this);
        if (AppSession.getCurrentUser() != null) {
            loadMoreLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
        } else {
            loadMoreLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(false);
        }
        // Whatever the login state above, swipe refresh ends up disabled here. It is enabled again
        // by the history listener, by the name-mismatch branch of loadHistory, or by the handler
        // after a page load.
        likeQuestionLayout.setVisibility(View.GONE);
        refreshLayout.setEnabled(false);
        // Set before the delayed greeting request can finish, so onReply marks the greeting reply
        // as the first item.
        ChatConstants.pendingFlag = true;
        loadHistory();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void bindListeners() {
        inputEdit.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        phoneCallButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GreetingHelper.promptServiceCall(ZhinengServiceActivity.this);

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // Every edit hides the suggestion panel, including the setText("") calls after sending.
        // Only text of two or more characters starts a new SearchTask; its result arrives in
        // onSearchResult.
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable queryText) {
                SearchTask searchTask = new SearchTask(ZhinengServiceActivity.this, ZhinengServiceActivity.this);
                likeQuestionLayout.setVisibility(View.GONE);
                if (queryText.toString().length() >= 2) {
                    lastQuery = queryText.toString();
                    searchTask.execute(queryText.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        // Returning false lets the list still scroll and handle clicks after the keyboard is
        // hidden.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                return false;
            }
        });
        // Loads one history page at once, then stops the spinner and disables refresh until the
        // handler re-enables it on what 2 or what 3.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistoryPage();
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
            }
        });
        // A related-suggestion row is sent as if typed; the input is cleared and the panel and
        // keyboard are hidden.
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String data = (String) parent.getItemAtPosition(position);
                sendUserMessage(data);
                likeQuestionLayout.setVisibility(View.GONE);
                inputEdit.setText("");
                hideKeyboard();
            }
        });
        // Image loading pauses only while the list is flinging and resumes when it is idle or
        // scrolled by touch.
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        ImageLoader.with(getApplicationContext()).resume();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        ImageLoader.with(getApplicationContext()).resume();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        ImageLoader.with(getApplicationContext()).pause();
                        break;
                    default:

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Does nothing when the window's soft-input mode is SOFT_INPUT_STATE_HIDDEN or no view has
     * focus; otherwise it hides the keyboard using the focused view's window token.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Face names must load before initChat, which can build the face pager at once. The
        // loading dialog is shown after initChat and dismissed by the first reply, a request error
        // or the final failed server check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_chat_main);
        loadFaceNames();
        initChat();
        showLoading();
        resetIndex();

    }

    private void resetIndex() {
        saveIndex = 0;
    }

    /**
     * If a previous run left serviceDown set, the widgets are built only after a successful status
     * check; until then, onResume sees a null adapter.
     */
    private void initChat() {
        NetworkHelper.init(this);
        if (ChatConstants.serviceDown) {
            checkServerStatus();
        } else {
            initWidgets();
        }
    }

    /**
     * Each attempt runs a new ServerStatusTask, and a failure starts the next attempt from inside
     * the callback.
     */
    private void checkServerStatus() {
        ServerStatusTask task = new ServerStatusTask(new ServerStatusTask.RetryCallback() {
            @Override
            public void onSuccess() {
                // Clears the down flag before building widgets, so the next launch skips the
                // check.
                ChatConstants.serviceDown = false;
                initWidgets();
                ChatConstants.retryCount = 0;
            }

            @Override
            public void onFailure() {
                ChatConstants.retryCount++;
                // Starting from zero, this allows three attempts in total. retryCount is reset
                // on success and after the last failure.
                if (ChatConstants.retryCount < 3) {
                    checkServerStatus();
                } else {
                    // bindListeners never ran on this path, so the back button is looked up here
                    // and wired to finish directly.
                    ChatConstants.serviceDown = true;
                    ChatConstants.retryCount = 0;
                    hideLoading();
                    showServerBusy();
                    backButton = (Button) findViewById(R.id.btn_back_custom_service);
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                }
            }
        });
        task.execute("");
    }

    private void showServerBusy() {
        ToastHelper.showIconToast(this, "服务器繁忙,请稍后再试", true);
    }

    private void initWidgets() {
        bindViews();
        initAdapters();
        bindListeners();
    }

    /**
     * Builds an outgoing message (fromOrTo 1). netState is true only when both NetworkHelper
     * checks pass.
     */
    private ChatInfo createBean(String msg) {
        ChatInfo info = new ChatInfo();
        if (NetworkHelper.isActiveAvailable() && NetworkHelper.isAnyConnected()) {
            info.netState = true;
        } else {
            info.netState = false;
        }
        info.content = msg;
        info.fromOrTo = 1;
        info.time = dateFormat.format(new Date());
        return info;
    }

    /**
     * Builds an incoming message only for 1 to 100 characters. A 101-character or empty string
     * gets a toast and returns a ChatInfo with no content, direction or time set.
     */
    private ChatInfo createMessage(String msg) {
        ChatInfo info = new ChatInfo();
        if (msg.length() > 0 && msg.length() <= 100) {
            info.content = msg;
            info.fromOrTo = 0;
            info.time = dateFormat.format(new Date());
            Logger.log("test", "需要进入适配器的info的信息=" + info.getContent());
        } else {
            ToastHelper.showToast(ZhinengServiceActivity.this, "您输入的数字过多, 请精简输入问题,谢谢!");
        }
        return info;
    }

    private void showLoading() {
        // Also marks the chat active through ChatConstants.activeFlag, which onBackPressed and
        // onDestroy clear.
        loadingDialog = new LoadingDialog(this);
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        ChatConstants.activeFlag = true;
    }

    private void hideLoading() {
        // Skips dismissing when the activity is finishing or the dialog is not showing, so
        // repeated calls from several paths do nothing.
        if (loadingDialog != null && !this.isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestError() {
        hideLoading();
        showServerBusy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_face:
                // The keyboard is hidden before the face panel is toggled, so the two do not stay
                // open together.
                hideKeyboard();
                if (facePanel.getVisibility() == View.GONE) {
                    facePanel.setVisibility(View.VISIBLE);
                } else {
                    facePanel.setVisibility(View.GONE);
                }
                break;
            case R.id.input_sms:
                if (facePanel.getVisibility() == View.VISIBLE) {
                    facePanel.setVisibility(View.GONE);
                }
                break;
            case R.id.send_sms:
                // The input is cleared even when it held only whitespace; only non-empty trimmed
                // text is sent.
                inputText = inputEdit.getText().toString().trim();
                inputEdit.setText("");
                if (!TextUtils.isEmpty(inputText)) {
                    sendUserMessage(inputText);
                    hideKeyboard();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuggestionSelected(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            sendUserMessage(msg);
        }
    }

    /**
     * Appends the outgoing message and hands the list to the adapter; the question goes to the
     * server through the delayed request.
     */
    private void sendUserMessage(String msg) {
        List<ChatInfo> infoList = new ArrayList<ChatInfo>();
        infoList.add(createBean(msg));
        messages.addAll(infoList);
        messageAdapter.setMessages(messages);
        scheduleQuery(msg);
    }

    /**
     * A new task per query, posted on the main handler after delayMillis. Its result comes back
     * through onReply or onRequestError.
     */
    private void scheduleQuery(final String query) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new ChatRequestTask(ZhinengServiceActivity.this, ZhinengServiceActivity.this).execute(query);
            }
        }, delayMillis);
    }

    /**
     * Runs only for a logged-in user whose name equals the stored name. Pages are ten records: 25
     * records give totalPages 3, so pageCount 0, 1 and 2 load pages; at 3 it jumps to 1003 and
     * sends what 3. With no records totalPages is 1, so one (empty) page load still happens.
     */
    private void loadHistoryPage() {
        if (AppSession.getCurrentUser() != null) {
            String userName = AppSession.getCurrentUser().getUserName();
            if (userName != null) {
                if (userStore == null) {
                    userStore = BallSettings.getInstance(this);
                }

                String historyName = userStore.getStoredName(userName);
                if (userName.equals(historyName)) {
                    Message msg = handler.obtainMessage();
                    List<ChatInfo> loadHistory = new ArrayList<ChatInfo>();
                    if (chatCache == null) {
                        chatCache = new HistoryPresenter(this);
                    }
                    try {
                        int totalCount = historyMessages.size();
                        totalPages = totalCount / 10 + 1;
                        int mod = totalCount % 10;
                        Logger.log("test", "商值是" + (totalPages - 1) + "余数是" + mod + "totalcount 是" + totalPages
                                + "当前的count是--" + pageCount);
                        if (pageCount >= totalPages) {
                            pageCount = totalPages + 1000;
                            msg.what = 3;
                            handler.sendMessage(msg);
                            return;
                        }
                        // If loading throws, pageCount still advances and whatever list is in hand
                        // is prepended.
                        loadHistory = chatCache.loadHistoryPage(pageCount, totalPages, historyName, historyMessages,
                                loadHistory);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pageCount++;
                    Logger.log("test", "当前的count是" + pageCount + "当前的总数是" + totalPages);
                    // Prepended at index 0 so older records appear above the current conversation.
                    messages.addAll(0, loadHistory);
                    messageAdapter.setMessages(messages);
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else {
                    ToastHelper.showToast(ZhinengServiceActivity.this, "对不起, 您没有历史记录");
                }
            }
        }
    }

    /**
     * Keeps exactly one dot selected; it relies on dot i matching page i.
     */
    private class FacePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int index) {
            for (int i = 0; i < faceDotsContainer.getChildCount(); i++) {
                faceDotsContainer.getChildAt(i).setSelected(false);
            }
            faceDotsContainer.getChildAt(index).setSelected(true);
        }

        @Override
        public void onPageScrolled(int index, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Backspace for the input. With a selection it deletes the selection; with a caret after a
     * complete face tag it deletes the whole 29-character tag; otherwise it deletes one character.
     * A caret at 0 deletes nothing.
     */
    private void deleteFaceOrChar() {
        if (inputEdit.getText().length() != 0) {
            int end = Selection.getSelectionEnd(inputEdit.getText());
            int start = Selection.getSelectionStart(inputEdit.getText());
            if (end > 0) {
                if (end == start) {
                    if (isFaceTagBefore(end)) {
                        inputEdit.getText().delete(end - "#[face/png/f_static_000.png]#".length(), end);
                    } else {
                        inputEdit.getText().delete(end - 1, end);
                    }
                } else {
                    inputEdit.getText().delete(start, end);
                }
            }
        }
    }

    /**
     * Takes the text before index and tests whether its last 29 characters form a tag with exactly
     * three digits, e.g. "hi#[face/png/f_static_012.png]#" ending at index. Text shorter than 29
     * characters is never a tag.
     */
    private boolean isFaceTagBefore(int index) {
        String text = inputEdit.getText().toString().substring(0, index);
        boolean is = false;
        if (text.length() >= "#[face/png/f_static_000.png]#".length()) {
            String last = text.substring(text.length() - "#[face/png/f_static_000.png]#".length(), text.length());
            Pattern pattern = Pattern.compile("(\\#\\[face/png/f_static_)\\d{3}(.png\\]\\#)");
            Matcher matcher = pattern.matcher(last);
            is = matcher.matches();
        }
        return is;
    }

    /**
     * Delegates through sendQuery to scheduleQuery, so the greeting follows the same delayed
     * request path as user messages.
     */
    private void queryAnswer(String query) {
        sendQuery(query);
    }

    private void sendQuery(String query) {
        scheduleQuery(query);
    }

    /**
     * The input's text holds the tag "#[name]#" while an ImageSpan over the whole tag shows the
     * decoded asset. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span. If
     * opening fails after the append, the tag is returned as plain text.
     */
    private SpannableStringBuilder buildFaceSpan(String fileName) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        try {
            String dynamicFaceTag = "#[" + fileName + "]#";
            span.append(dynamicFaceTag);
            InputStream in = getAssets().open(fileName);
            ImageSpan is = new ImageSpan(this, BitmapFactory.decodeStream(in));
            in.close();
            span.setSpan(is, span.length() - dynamicFaceTag.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return span;
    }

    /**
     * Reads stored records for the current user on a new thread; views are touched only through
     * runOnUiThread. The presenter's onRefresh callback shows the load-more bar and enables swipe
     * refresh once records are in place.
     */
    private void loadHistory() {
        if (AppSession.getCurrentUser() != null) {
            final String userName = AppSession.getCurrentUser().getUserName();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (userName != null) {
                        if (userStore == null) {
                            userStore = BallSettings.getInstance(ZhinengServiceActivity.this);
                        }

                        String historyName = userStore.getStoredName(userName);
                        Logger.log("test", "当前的用户名是" + userName + "存储的用户名是" + historyName);
                        if (userName.equals(historyName)) {
                            if (chatCache == null) {
                                chatCache = new HistoryPresenter(ZhinengServiceActivity.this);
                            }
                            Logger.log("test", "开始加载历史记录");
                            (((HistoryPresenter) chatCache))
                                    .setListener(new HistoryPresenter.OnRefreshListener() {
                                        @Override
                                        public void onRefresh() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Logger.log("test", "进入回调方法, 设置下拉刷新开启. ");
                                                    if (loadMoreLayout != null && refreshLayout != null) {
                                                        loadMoreLayout.setVisibility(View.VISIBLE);
                                                        refreshLayout.setEnabled(true);
                                                    }
                                                }
                                            });
                                        }
                                    });
                            // Fills historyMessages, which loadHistoryPage later slices into
                            // pages.
                            chatCache.loadRecords(historyName, historyMessages);
                        } else {
                            Logger.log("test", "用户名不一致, 不加载历史记录");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (refreshLayout != null) {
                                        refreshLayout.setEnabled(true);
                                    }
                                }
                            });
                        }
                    }
                }
            }).start();
        } else {
            if (loadMoreLayout != null && refreshLayout != null) {
                loadMoreLayout.setVisibility(View.GONE);
                refreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Runs on its own thread from onDestroy, handing saveIndex and both lists to the presenter;
     * nothing is saved when logged out or when no presenter was created.
     */
    private void saveHistory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (AppSession.getCurrentUser() != null && chatCache != null) {
                    Logger.log("test", "需要存储的历史记录集合大小---" + historyMessages.size() + "dangqiande info " + messages.size());
                    chatCache.refreshHistory(saveIndex, messages, historyMessages);
                }
            }
        }).start();
    }

    /**
     * Its result arrives in onHotIssues, which attaches the adapter; until then the message list
     * has no adapter.
     */
    private void loadInitialTips() {
        SuggestionTask task = new SuggestionTask(this, this);
        task.execute();
    }

    /**
     * The only place the adapter is attached to the list, together with its listener and hot
     * issues.
     */
    @Override
    public void onHotIssues(List<HotIssue> hotIssues) {
        messageAdapter.setMessages(messages);
        messageAdapter.setListener(this);
        messageAdapter.setHotIssues(hotIssues);
        messageList.setAdapter(messageAdapter);
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchResult(List<String> keywords) {
        // Shown only if there are matches and the input is still non-blank, since the user may
        // have cleared it while the search ran.
        if (keywords.size() > 0 && !"".equals(inputEdit.getText().toString().trim())) {
            likeQuestionLayout.setVisibility(View.VISIBLE);
            suggestionAdapter = new RelateSuggestionAdapter(this, keywords);
            suggestionAdapter.setKeyword(lastQuery);
            suggestionList.setAdapter(suggestionAdapter);
            suggestionAdapter.notifyDataSetChanged();
            lastQuery = "";
        } else {
            likeQuestionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static helper state and the image loader are reset so the next chat screen starts fresh.
        saveHistory();
        NetworkHelper.release();
        AnimationHelper.clearState();
        TokenResender.reset();
        OverflowHelper.resetState();
        System.gc();
        ChatConstants.activeFlag = false;
        ImageLoader.get((Context) this).release();
    }

    /**
     * Checks the newest message; when its single node's rich-text type is 2 or 3, a one-shot Timer
     * redraws the list 800 ms later on the UI thread. The timer cancels itself so its thread ends
     * after that one run.
     */
    private void scheduleRefresh() {
        ChatInfo info1 = messages.get(messages.size() - 1);
        if (info1 != null && info1.getProtocol() != null && info1.getProtocol().getSingleNode() != null) {
            int type = info1.getProtocol().getSingleNode().getRichText();
            if (type == typeFirst || type == typeSecond) {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        timer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }, 800);
            }
        }
    }

    /**
     * The satisfaction score is sent as a string with the order number, and the screen closes
     * without waiting for the result.
     */
    @Override
    public void onSubmit(String orderNumber, int satisfaction) {
        new SubmitSatisfactionTask(this).execute(orderNumber, satisfaction + "");
        finish();
    }

    /**
     * super is not called; the screen closes through finish, or through onSubmit when the
     * satisfaction dialog is shown for a logged-in user with richTextFlag set.
     */
    @Override
    public void onBackPressed() {
        ChatConstants.activeFlag = false;
        if (AppSession.getCurrentUser() != null) {
            if (ChatConstants.richTextFlag) {
                SatisfactionDialog dialog = new SatisfactionDialog(this, this);
                dialog.show();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.log("test", "重新进入当前的activity");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter check covers the case where widgets are not built yet, for example while the
        // server status is still being polled.
        if (!"".equals(pendingInput) && messageAdapter != null) {
            sendUserMessage(pendingInput);
            pendingInput = "";
        }
        if (floatingBall != null) {
            floatingBall.hide();
        }
    }
}
