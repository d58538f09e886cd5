/*
 * Runs a customer-service chat screen. The user can type, pick a face image, tap a suggested
 * question or record speech, and each message is added to a shared chat list. After a short delay
 * the message is sent as a ChatRequestTask, whose replies come back to onProtocolReceived or
 * onNoAnswer. On creation the screen loads face asset names, builds its views once a status check
 * allows it, shows a loading dialog until the first reply, and sends a greeting question. For
 * logged-in users, stored history is loaded on a worker thread, pulled in further through swipe
 * refresh, and saved again on destroy, with session flow kept in static ChatState flags shared
 * with the helper classes.
 */
package com.ralvolio.customerservice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldevan.ebz.R;
import com.ralvolio.chat.ChatUserStore;
import com.ralvolio.account.dialog.PermissionDialog;
import com.ralvolio.activity.BaseActivity;
import com.ralvolio.activity.MainTabActivity;
import com.ralvolio.customerservice.adapter.ChatAdapter;
import com.ralvolio.customerservice.adapter.FaceAdapter;
import com.ralvolio.customerservice.adapter.FaceVPAdapter;
import com.ralvolio.customerservice.adapter.HotIssueAdapter;
import com.ralvolio.customerservice.ball.MyFloatingService;
import com.ralvolio.customerservice.bean.ChatInfo;
import com.ralvolio.customerservice.bean.HotIssue;
import com.ralvolio.customerservice.bean.Protocol;
import com.ralvolio.customerservice.cache.ChatCache;
import com.ralvolio.customerservice.helper.CacheStore;
import com.ralvolio.customerservice.helper.ChatCleanup;
import com.ralvolio.customerservice.helper.ChatReleaser;
import com.ralvolio.customerservice.helper.ChatResetter;
import com.ralvolio.customerservice.helper.ChatSetup;
import com.ralvolio.customerservice.helper.ChatState;
import com.ralvolio.customerservice.helper.PhoneDialer;
import com.ralvolio.customerservice.helper.Repository;
import com.ralvolio.customerservice.history.DefaultHistoryManager;
import com.ralvolio.customerservice.history.HistoryListener;
import com.ralvolio.customerservice.history.HistoryManager;
import com.ralvolio.customerservice.task.ChatRequestTask;
import com.ralvolio.customerservice.task.ServiceStatusTask;
import com.ralvolio.customerservice.task.FeedbackTask;
import com.ralvolio.customerservice.task.SuggestTask;
import com.ralvolio.customerservice.util.ChatInfoFactory;
import com.ralvolio.customerservice.util.ExecutorProvider;
import com.ralvolio.customerservice.view.ExitConfirmDialog;
import com.ralvolio.customerservice.view.MyEditText;
import com.ralvolio.customerservice.voice.api.VoiceListener;
import com.ralvolio.customerservice.voice.api.VoiceRecorder;
import com.ralvolio.customerservice.voice.recorder.VoiceManager;
import com.ralvolio.customerservice.voice.state.VoiceState;
import com.ralvolio.customerservice.voice.view.SlideListView;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.dialog.LoadingDialog;
import com.ralvolio.dialog.ToastHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class ZhinengServiceActivity extends BaseActivity implements View.OnClickListener, ChatAdapter.Listener,
        HistoryListener, ChatRequestTask.Listener, SuggestTask.Listener, ExitConfirmDialog.Listener, VoiceListener {
    /**
     * Message queued from outside this screen. onResume sends it once the chat adapter exists and
     * then clears it, so it goes out only once.
     */
    public static String pendingMessage = "";

    /**
     * Session number passed to the history manager when saving. It is static, and every onCreate
     * sets it back to 0.
     */
    public static int chatSessionId = 0;

    /**
     * Final field assigned 2 in the instance initializer below, which the language allows in place
     * of a constructor.
     */
    private final int statusSending;

    private final int statusFailed;
    /**
     * Face grid geometry. Each page holds faceColumns * faceRows cells, and the last cell is
     * always the delete tile, so 6 * 4 gives 23 faces plus delete per page.
     */
    private int faceColumns = 6;
    private int faceRows = 4;
    /**
     * One grid view per face page, built by setupFacePages and handed to FaceVPAdapter.
     */
    private List<View> facePages = new ArrayList<View>();
    /**
     * Face asset file names from face/png, without the delete image. The list is filled in
     * onCreate before the views are bound, because setupFacePages sizes its pages from it.
     */
    private List<String> faceNames = new ArrayList<String>();
    private Button backButton, phoneCallButton;
    private ThreadPoolExecutor workExecutor;
    private ScheduledExecutorService scheduler;
    /**
     * Messages shown in the chat. A CopyOnWriteArrayList lets worker tasks (history load and save)
     * read it while the UI thread changes it. It also lets removeLoadingItems remove items while
     * iterating a snapshot.
     */
    private List<ChatInfo> chatList = new CopyOnWriteArrayList<>();

    /**
     * History records filled by the history manager and handed back to it when loading more or
     * saving.
     */
    private List<ChatInfo> historyList = new CopyOnWriteArrayList<ChatInfo>();

    private SlideListView chatListView;

    private ViewPager facePager;
    private LinearLayout faceDotsContainer;
    private ImageView faceButton;
    private EditText inputEdit;
    private ImageView sendButton;

    private RelativeLayout voiceStateLayout;
    private VoiceRecorder voiceRecorder;
    private TextView voiceInputBar;
    private ImageView voiceNotificationImage;
    private TextView voiceNotificationText;

    /**
     * Main-looper handler. Message what 0 refreshes the chat adapter. The same handler carries the
     * delayed request posts from scheduleRequest and the delayed hides of the voice overlay.
     */
    private Handler mainHandler;
    private LinearLayout faceContainer;
    private ListView relateListView;
    private TextView headerText;
    private View voiceSwitchButton;

    /**
     * Trimmed input text captured when the send button is tapped.
     */
    private String pendingInput = "";
    /**
     * Text that triggered the latest suggestion query. showSuggestions passes it to the suggestion
     * adapter as its keyword and then clears it.
     */
    private String suggestionKeyword = "";
    private LoadingDialog loadingDialog;
    private ChatAdapter chatAdapter;
    LinearLayout loadMoreLayout;

    LinearLayout likeAndQuestionLayout;
    SwipeRefreshLayout historySwipeRefresh;
    private HotIssueAdapter relateAdapter;

    /**
     * Key-value store used both for the cached hot-issue JSON and for the stored username that
     * loadUserHistory compares against.
     */
    CacheStore userStore = Repository.getInstance();

    /**
     * Created lazily by ensureChatRepository, which setupChatComponents and the history worker
     * both call.
     */
    private HistoryManager chatRepository;
    private int historyLoadCount = 0;
    private int historyLoadStep = 0;

    /**
     * Delay in milliseconds that scheduleRequest waits before starting each chat request.
     */
    private long requestDelayMillis = 100;

    /**
     * Copied from MainTabActivity's static binder when this instance is constructed. If that
     * binder was not set yet it stays null, and onResume then skips hiding the floating ball.
     */
    MyFloatingService.LocalBinder floatingServiceBinder;

    {
        // The instance initializer runs before onCreate, so the executors and the handler exist
        // before any view, listener or task uses them.
        statusSending = 2;
        statusFailed = 3;

        workExecutor = ExecutorProvider.getInstance().getThreadPool();
        scheduler = ExecutorProvider.getInstance().getScheduler();

        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only what 0 is handled; any other message is ignored.
                switch (msg.what) {
                    case 0:
                        chatAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
        floatingServiceBinder = MainTabActivity.floatingBinder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_chat_main);
        // Face names must be loaded first, because initChatService may build the views right away
        // and the face pager is sized from this list.
        loadFaceNames();
        initChatService();
        // The dialog stays up until one of three things happens: a first reply in
        // onProtocolReceived, onNoAnswer, or the last failed check in checkConnection. This call
        // also sets ChatState.chatOpen.
        showLoadingDialog();

        resetSessionId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a message queued from elsewhere only once the adapter exists. That is not the case
        // after a failed connection, where initViews never ran.
        if (!"".equals(pendingMessage) && chatAdapter != null) {
            sendMessage(pendingMessage);
            pendingMessage = "";
        }
        if (floatingServiceBinder != null) {
            floatingServiceBinder.hideBall();
        }

        // The status check runs on both resume and pause. Its callbacks are empty, so the outcome
        // is not used by this screen.
        pollStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pollStatus();
    }

    private void pollStatus() {
        new ServiceStatusTask(new ServiceStatusTask.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The save is queued on the work executor, so it may run after the activity is gone, using
        // the lists as they stand then.
        saveChatHistory();

        ChatSetup.release();
        ChatCleanup.cleanup();
        ChatResetter.reset();
        ChatReleaser.release();
        // Cleared after the static helpers are torn down so other code sees the chat as closed;
        // onBackPressed clears it as well.
        ChatState.chatOpen = false;
        Glide.get((Context) this).clearMemory();
        VoiceManager.releaseAll();
    }

    private void loadFaceNames() {
        try {
            faceNames = new ArrayList<String>();
            // Names are kept in asset order. On any failure the error is printed and the list
            // keeps whatever was added, possibly nothing.
            String[] names = getAssets().list("face/png");
            for (int i = 0; i < names.length; i++) {
                faceNames.add(names[i]);
            }
            // The delete image is taken out here because buildFacePage appends it once at the end
            // of every page.
            faceNames.remove("emotion_del_normal.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initChatService() {
        ChatSetup.init(this);
        // ChatState.connectFailed is static and stays true after an earlier run ended in the
        // failure branch of checkConnection. In that case views are built only when a new check
        // succeeds, and the record permission request is made only on the direct path.
        if(ChatState.connectFailed){
            checkConnection();
        }else{
            initViews();
            requestRecordPermission();
        }
    }

    private void showLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        ChatState.chatOpen = true;
    }

    private void resetSessionId() {
        chatSessionId = 0;
    }

    private void dismissLoadingDialog() {
        // Dismisses only while the activity is not finishing and the dialog is showing, so the
        // several reply paths can call this repeatedly without effect.
        if (loadingDialog != null && !this.isFinishing()) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Makes at most three attempts. Each failure increments ChatState.retryCount and retries while
     * the count is below 3. Example: two failures give counts 1 and 2 and each retries. A third
     * failure gives 3, which marks connectFailed, resets the counter, closes the loading dialog
     * and shows the not-found toast. A success at any attempt clears the flag, builds the views
     * and resets the counter.
     */
    private void checkConnection() {
        new ServiceStatusTask(new ServiceStatusTask.Callback() {
            @Override
            public void onSuccess() {
                ChatState.connectFailed = false;
                initViews();
                ChatState.retryCount = 0;
            }

            @Override
            public void onFailure() {
                ChatState.retryCount = ChatState.retryCount + 1;
                if (ChatState.retryCount < 3) {
                    checkConnection();
                } else {
                    ChatState.connectFailed = true;
                    ChatState.retryCount = 0;
                    dismissLoadingDialog();
                    showNotFoundToast();
                    // initViews never ran on this path, so the back button is looked up and wired
                    // here only to close the screen.
                    backButton = (Button) findViewById(R.id.btn_back_custom_service);
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Order matters. bindViews fills the fields that the next two steps use, and
     * setupChatComponents creates voiceRecorder before bindListeners attaches it to the voice bar.
     */
    private void initViews() {
        bindViews();
        setupChatComponents();
        bindListeners();
    }

    private void requestRecordPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the one matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // Only a denial opens the dialog. One button opens this app's system details
                // settings page and the other closes the chat. An empty result array, as from a
                // cancelled request, does nothing.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionDialog.show(this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }
            break;
        }
    }

    private void initVoiceRecorder() {
        // The activity is both the context and the VoiceListener, so recorder events arrive at
        // onVolumeChanged, onRecordStart, onVoiceResult and the other callbacks below.
        voiceRecorder = new VoiceManager(this, this);
    }

    private void resetVoiceHint() {
        // Returns the voice overlay to its idle state: hidden, lowest volume image, default hint
        // text.
        voiceStateLayout.setVisibility(View.GONE);
        voiceNotificationImage.setImageResource(R.drawable.ebz_chat_voice_volume_1);
        voiceNotificationText.setText("手指上滑, 取消发送");
    }

    private void showNotFoundToast() {
        showQuietToast("");
    }

    @SuppressLint("SimpleDateFormat")
    private void bindViews() {
        // The list view and the face pager are bound first. bindFaceViews builds all face pages
        // immediately from faceNames.
        bindListViews();
        bindFaceViews();

        backButton = (Button) findViewById(R.id.btn_back_custom_service);
        phoneCallButton = (Button) findViewById(R.id.phonecall_custom_service);
        headerText = (TextView) findViewById(R.id.header);
        relateListView = (ListView) findViewById(R.id.ebz_relate_suggestion);
        loadMoreLayout = (LinearLayout) findViewById(R.id.load_more_notification);
        historySwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout_history);
        likeAndQuestionLayout = (LinearLayout) findViewById(R.id.like_and_question);
        // The view is a MyEditText but is stored and used as a plain EditText.
        inputEdit = (MyEditText) findViewById(R.id.input_sms);

        voiceSwitchButton = findViewById(R.id.ebz_voice_exchange_button);
        voiceStateLayout = (RelativeLayout) findViewById(R.id.ebz_voice_state_list_layout);
        voiceInputBar = (TextView) findViewById(R.id.ebz_voice_input_bar);
        voiceNotificationImage = (ImageView) findViewById(R.id.chat_voice_notification_image);
        voiceNotificationText = (TextView) findViewById(R.id.chat_voice_text_condition_notification);

        sendButton = (ImageView) findViewById(R.id.send_sms);
    }

    private void bindFaceViews() {
        faceButton = (ImageView) findViewById(R.id.image_face);
        faceContainer = (LinearLayout) findViewById(R.id.chat_face_container);
        facePager = (ViewPager) findViewById(R.id.face_viewpager);
        facePager.addOnPageChangeListener(new FacePageChangeListener());
        faceDotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);
        // setupFacePages needs both facePager and faceDotsContainer, so it runs only after both
        // are found.
        setupFacePages();
    }

    private void bindListViews() {
        chatListView = (SlideListView) findViewById(R.id.message_chat_listview);
        configureListOverScroll();
    }

    private void setupChatComponents() {
        // setupAdapter comes first because loadHotIssues and every reply path use chatAdapter. The
        // greeting request is only posted to the main handler, so it cannot start before onCreate
        // returns. That guarantees setFirstLoadFlag has already run when the first reply arrives.
        setupAdapter();
        loadHotIssues();
        ensureChatRepository();
        updateHistoryVisibility();
        setFirstLoadFlag();
        loadUserHistory();
        initVoiceRecorder();
        resetVoiceHint();
    }

    private void setFirstLoadFlag() {
        ChatState.firstLoad = true;
    }

    private void updateHistoryVisibility() {
        // The load-more row is shown only with a login token. The final line still leaves swipe
        // refresh disabled either way, and the history callbacks enable it later; the suggestion
        // panel also starts hidden.
        if (!TextUtils.isEmpty(ChatUserStore.getLoginToken())) {
            loadMoreLayout.setVisibility(View.VISIBLE);
            historySwipeRefresh.setEnabled(true);
        } else {
            loadMoreLayout.setVisibility(View.GONE);
            historySwipeRefresh.setEnabled(false);
        }
        likeAndQuestionLayout.setVisibility(View.GONE);
        historySwipeRefresh.setEnabled(false);
    }

    private void ensureChatRepository() {
        if (chatRepository == null) {
            chatRepository = new DefaultHistoryManager(this);
        }
    }

    private void loadHotIssues() {
        // The greeting text from PhoneDialer goes out as the first question, followed by the
        // hot-issue display.
        requestAnswer(PhoneDialer.getGreeting());
        loadHotIssueList();
    }

    private void setupAdapter() {
        chatAdapter = new ChatAdapter(this);
        chatListView.setAdapter(chatAdapter);
    }

    private void configureListOverScroll() {
        // The over-scroll limit is 100 times the display density, truncated to an int first. For
        // example, density 2.75 becomes 2, giving 200 pixels. If no display is returned, the
        // metrics keep their zero defaults and the limit is 0.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm.getDefaultDisplay() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        int density = (int) dm.density;
        chatListView.setMaxOverScrollDistance(density * 100);
    }

    @SuppressLint("ClickableViewAccessibility")
    @TargetApi(Build.VERSION_CODES.M)
    private void bindListeners() {
        // These three views are handled by the activity's own onClick, which switches on the view
        // id.
        inputEdit.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        phoneCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneDialer.call(ZhinengServiceActivity.this);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A new task is created on every edit because an AsyncTask instance can run only
                // once. The panel is hidden first. Only text of two or more characters starts a
                // query, so a single character or an empty box just leaves the panel hidden.
                SuggestTask suggestTask = new SuggestTask(ZhinengServiceActivity.this, ZhinengServiceActivity.this);
                likeAndQuestionLayout.setVisibility(View.GONE);
                if (editable.toString().length() >= 2) {
                    suggestionKeyword = editable.toString();
                    suggestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, editable.toString());
                }
            }
        });
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the chat list closes the keyboard. Returning false leaves the touch to
                // the list, so it still scrolls.
                hideKeyboard();
                return false;
            }
        });
        historySwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After the reload starts, the spinner stops and pull-to-refresh is disabled until
                // onHistoryLoaded or onHistoryRefreshed turns it back on. onHistoryNotFound leaves
                // it off.
                reloadHistory();
                historySwipeRefresh.setRefreshing(false);
                historySwipeRefresh.setEnabled(false);
            }
        });

        relateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String text = (String) adapterView.getItemAtPosition(i);
                // The picked suggestion is sent as a message. Clearing the input then fires the
                // text watcher, which hides the panel and skips querying for the empty text.
                sendMessage(text);
                likeAndQuestionLayout.setVisibility(View.GONE);
                inputEdit.setText("");
                hideKeyboard();
            }
        });

        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Glide image requests pause during a fling and resume once scrolling is idle
                    // or under the finger.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with(getApplicationContext()).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(getApplicationContext()).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(getApplicationContext()).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        voiceSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is cleared before switching so typed text does not linger behind the
                // voice bar. The current visibility of the voice bar decides which mode to enter,
                // and the button icon then shows the other mode.
                hideKeyboard();
                clearInputText();
                switch (voiceInputBar.getVisibility()) {
                    case View.GONE:
                    case View.INVISIBLE:
                        inputEdit.setVisibility(View.GONE);
                        voiceInputBar.setVisibility(View.VISIBLE);
                        ((ImageView) voiceSwitchButton).setImageResource(R.drawable.ebz_chat_voice_icon_keyboard);
                        break;
                    case View.VISIBLE:
                        inputEdit.setVisibility(View.VISIBLE);
                        voiceInputBar.setVisibility(View.GONE);
                        ((ImageView) voiceSwitchButton).setImageResource(R.drawable.ebz_chat_voice_icon_talk);
                        break;
                }
            }
        });
        // Attaches the recorder to the voice bar as the last step, after every listener above is
        // in place.
        voiceRecorder.attach(voiceInputBar);
    }

    private void clearInputText() {
        inputEdit.setText("");
    }

    @Override
    public void onVolumeChanged(int volume, boolean cancelled) {
        // A cancelling gesture overrides the volume level. Otherwise the volume picks an image: up
        // to 40 shows level 1, 41 to 60 level 2, 61 to 80 level 3, and 81 to 100 level 4. For
        // example, volume 55 shows ebz_chat_voice_volume_2. The hint text is set on every call.
        if (cancelled) {
            voiceNotificationImage.setImageResource(R.drawable.ebz_chat_voice_cancel);
            voiceNotificationText.setText("松开手指, 取消发送");
            voiceNotificationText.setBackgroundColor(Color.parseColor(""));
        } else {
            if (volume <= 20) {
                voiceNotificationImage.setImageResource(R.drawable.ebz_chat_voice_volume_1);
            } else if (20 < volume && volume <= 40) {
                voiceNotificationImage.setImageResource(R.drawable.ebz_chat_voice_volume_1);
            } else if (40 < volume && volume <= 60) {
                voiceNotificationImage.setImageResource(R.drawable.ebz_chat_voice_volume_2);
            } else if (60 < volume && volume <= 80) {
                voiceNotificationImage.setImageResource(R.drawable.ebz_chat_voice_volume_3);
            } else if (80 < volume && volume <= 100) {
                voiceNotificationImage.setImageResource(R.drawable.ebz_chat_voice_volume_4);
            } else if (0 < volume && volume <= 60) {
                voiceNotificationImage.setImageResource(R.drawable.ebz_chat_voice_volume_5);
            }
            voiceNotificationText.setText("手指上滑, 取消发送");
            voiceNotificationText.setBackgroundColor(Color.parseColor(""));
        }
    }

    @Override
    public void onCountdownChanged(int countdown, boolean cancelled) {
        // Cancelling takes precedence. Only countdown values 3, 2 and 1 change the image; any
        // other value keeps the current image, while the hint text is still set.
        if (cancelled) {
            voiceNotificationImage.setImageResource(R.drawable.ebz_chat_voice_cancel);
            voiceNotificationText.setText("松开手指, 取消发送");
            voiceNotificationText.setBackgroundColor(Color.parseColor(""));
        } else {
            if (3 == countdown) {
                voiceNotificationImage.setImageResource(R.drawable.ebz_chat_voice_num_three);
            } else if (2 == countdown) {
                voiceNotificationImage.setImageResource(R.drawable.ebz_chat_voice_num_two);
            } else if (1 == countdown) {
                voiceNotificationImage.setImageResource(R.drawable.ebz_chat_voice_num_one);
            }
            voiceNotificationText.setText("手指上滑, 取消发送");
            voiceNotificationText.setBackgroundColor(Color.parseColor(""));
        }
    }

    @Override
    public void onRecordStatus(int statusCode) {
        // Every status first shows the short-time image. Codes 1, -1 and 15 each set their own
        // text, and code 100 switches to the cancel image and text. Code -1 also sets
        // VoiceState.noVoiceHintShown so the empty result that follows does not repeat the hint.
        // The overlay hides half a second later.
        voiceNotificationImage.setImageResource(R.drawable.ebz_chat_voice_little_time);
        if (statusCode == 1) {
            voiceNotificationText.setText("录音时间太短!");
            voiceNotificationText.setBackgroundColor(Color.parseColor(""));
        } else if (statusCode == -1) {
            voiceNotificationText.setText("未检测到有效语音");
            voiceNotificationText.setBackgroundColor(Color.parseColor(""));
            VoiceState.noVoiceHintShown = true;
        } else if (statusCode == 15) {
            voiceNotificationText.setText("录音时间超长!");
            voiceNotificationText.setBackgroundColor(Color.parseColor(""));
        } else if (statusCode == 100) {
            voiceNotificationImage.setImageResource(R.drawable.ebz_chat_voice_cancel);
            voiceNotificationText.setText("松开手指, 取消发送");
            voiceNotificationText.setBackgroundColor(Color.parseColor(""));
        }
        hideVoiceStateDelayed(500);
    }

    private void hideVoiceStateDelayed(long delayMillis) {
        // The hide is posted to the main handler, so it runs on the UI thread after the given
        // delay, whatever the recorder does in between.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                voiceStateLayout.setVisibility(View.GONE);
                voiceNotificationText.setBackgroundColor(Color.parseColor(""));
            }
        }, delayMillis);
    }

    @Override
    public void onRecordStart() {
        // The indicator is reset before the overlay is shown, so a previous cancel or error image
        // is not seen at the start of a recording.
        resetVoiceIndicator();
        voiceStateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordFinished() {
        hideVoiceStateDelayed(500);
    }

    @Override
    public void onVoiceResult(String result) {
        // Loading placeholders are removed first, whatever the result. ERROR_MESSAGE and
        // CANCEL_SENDING_MESSAGE are dropped. EMPTY_MESSAGE shows the no-speech hint unless
        // onRecordStatus(-1) already showed it; in that case only the flag is cleared, so the next
        // empty result shows it again. Any other value is recognized text and is sent as a
        // message.
        removeLoadingItems();
        if (!"ERROR_MESSAGE".equals(result)) {
            if ("EMPTY_MESSAGE".equals(result)) {
                if (VoiceState.noVoiceHintShown) {
                    VoiceState.noVoiceHintShown = false;
                } else {
                    showVoiceError("未检测到有效语音");
                }
            } else if (!"CANCEL_SENDING_MESSAGE".equals(result)) {
                sendMessage(result);
                Log.i("test", System.currentTimeMillis() + "");
            }
        }
    }

    private void showVoiceError(String message) {
        // Reuses onRecordStart to reset and show the overlay, then replaces its image and text.
        // The overlay stays up for one second.
        onRecordStart();
        voiceNotificationImage.setImageResource(R.drawable.ebz_chat_voice_little_time);
        voiceNotificationText.setText(message);
        hideVoiceStateDelayed(1000);
    }

    @Override
    public void onLoadingStart() {
        // Adds a placeholder item while recognition runs; onVoiceResult removes it through
        // removeLoadingItems.
        addLoadingMessage("LOADING_MESSAGE");
    }

    public void removeLoadingItems() {
        // Iterates a snapshot of the copy-on-write list, so removing during the loop is allowed.
        // Only items with fromOrTo 1 whose content is the loading tag or empty are removed.
        // Replies built by buildChatInfo carry fromOrTo 0 and are never touched here. The adapter
        // refreshes even when nothing was removed.
        if (chatList.size() > 0) {
            for (ChatInfo info : chatList) {
                if (info.fromOrTo == 1 && ("LOADING_MESSAGE".equals(info.content) || TextUtils.isEmpty(info.content))) {
                    chatList.remove(info);
                }
            }
        }
        chatAdapter.notifyDataSetChanged();
    }

    private void addLoadingMessage(String tag) {
        // The placeholder goes through the same factory as sent text, so it becomes an ordinary
        // item whose content is the tag that removeLoadingItems looks for.
        List<ChatInfo> list = new ArrayList<ChatInfo>();
        list.add(toChatInfo(tag));
        chatList.addAll(list);
        chatAdapter.setChatList(chatList);
        chatAdapter.notifyDataSetChanged();
    }

    private void resetVoiceIndicator() {
        voiceNotificationImage.setImageResource(R.drawable.ebz_chat_voice_volume_1);
        voiceNotificationText.setText("手指上滑, 取消发送");
    }

    private void requestAnswer(String question) {
        forwardRequest(question);
    }

    private void reloadHistory() {
        // Runs only with a login token. The username is read from preferences under the key
        // username, whereas loadUserHistory reads it from ChatUserStore. Results arrive through
        // the HistoryListener callbacks below.
        if (!TextUtils.isEmpty(ChatUserStore.getLoginToken())) {
            PreferenceStore userPrefs = new PreferenceStore(this);
            String currentUser = userPrefs.getString("username", "");
            chatRepository.loadMoreHistory(currentUser, historyList, chatList);
        }
    }

    @Override
    public void onHistoryLoaded() {
        // After older records load, pull-to-refresh is enabled again and the adapter refreshes.
        // The jump to row 0 is posted so it runs after the list has laid out the new items.
        showToast("已经为您加载历史记录");
        historySwipeRefresh.setEnabled(true);
        chatAdapter.notifyDataSetChanged();
        chatListView.post(new Runnable() {
            @Override
            public void run() {
                chatListView.setSelection(0);
            }
        });
        chatAdapter.setChatList(chatList);
    }

    @Override
    public void onHistoryRefreshed() {
        // Re-enables pull-to-refresh and hands the current chat list back to the adapter.
        historySwipeRefresh.setEnabled(true);
        showToast("");
        chatAdapter.setChatList(chatList);
    }

    @Override
    public void onHistoryNotFound() {
        showToast("对不起, 您没有历史记录");
    }

    public static void cacheChatInfo(ChatInfo info) {
        // Marks a message content as seen by using it as a key in ChatCache.contents. Repeated
        // content writes the same key again. The method is static, so it needs no activity
        // instance.
        ChatCache.contents.put(info.content, true);
    }

    private void saveChatHistory() {
        // Saves only for logged-in users with a repository. The write runs on the work executor,
        // off the main thread.
        if (!TextUtils.isEmpty(ChatUserStore.getLoginToken()) && chatRepository != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    chatRepository.saveHistory(chatSessionId, chatList, historyList);
                }
            };
            workExecutor.execute(task);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_face:
                hideKeyboard();
                // The keyboard is closed before the face panel is toggled between shown and gone.
                if (faceContainer.getVisibility() == View.GONE) {
                    faceContainer.setVisibility(View.VISIBLE);
                } else
                    faceContainer.setVisibility(View.GONE);
                break;
            case R.id.send_sms:
                // The input is cleared even when the trimmed text is empty, but only non-empty
                // text is sent, after which the keyboard closes.
                pendingInput = inputEdit.getText().toString().trim();
                inputEdit.setText("");
                if (!TextUtils.isEmpty(pendingInput)) {
                    sendMessage(pendingInput);
                    hideKeyboard();
                }
                break;
            case R.id.input_sms:
                // Tapping the input closes the face panel if it is open.
                if (faceContainer.getVisibility() == View.VISIBLE)
                    faceContainer.setVisibility(View.GONE);
                break;
        }
    }

    private void loadHotIssueList() {
        // Nothing is shown when ChatState.hotIssues is null. A non-empty in-memory list is used
        // first, then the JSON cached under globalHotIssue, and otherwise the default path. The
        // default path only closes the loading dialog and shows the toast.
        if (ChatState.hotIssues != null) {
            if (ChatState.hotIssues.size() > 0) {
                showHotIssues(ChatState.hotIssues);
            } else {
                List<HotIssue> savedIssues = readHotIssues("globalHotIssue");
                if (savedIssues != null && savedIssues.size() > 0) {
                    showHotIssues(savedIssues);
                } else {
                    showDefaultIssues();
                }
            }
        }
    }

    public static List<HotIssue> readHotIssues(String globalHotIssue) {
        // Reads the JSON stored under the given key and parses it with Gson into a HotIssue list.
        // A missing or empty value gives an empty list. A parse failure is printed and returns the
        // empty list made before parsing. Gson returns null for a JSON null literal, which is why
        // callers check for null.
        String prefInfo = Repository.getInstance().get(globalHotIssue);
        List<HotIssue> hotIssues;
        if (TextUtils.isEmpty(prefInfo)) {
            hotIssues = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            hotIssues = new ArrayList<HotIssue>();
            try {
                hotIssues = gson.fromJson(prefInfo, new TypeToken<List<HotIssue>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hotIssues;
    }

    public void showHotIssues(List<HotIssue> hotIssues) {
        // Registers this activity as the adapter listener so taps on hot issues reach
        // onSuggestionPicked, then hands over the list and refreshes.
        chatAdapter.setChatList(chatList);
        chatAdapter.setListener(this);
        chatAdapter.setHotIssues(hotIssues);
        chatAdapter.notifyDataSetChanged();
    }

    public void showDefaultIssues() {
        // Registers the listener the same way, then reuses onNoAnswer to close the loading dialog
        // and show the toast.
        chatAdapter.setListener(this);
        onNoAnswer();
    }

    private void scheduleRequest(final String question) {

        // Posting with a delay means a call made from onCreate starts its task only after onCreate
        // returns. The activity is passed as the task's listener, so the answer reaches
        // onProtocolReceived or onNoAnswer.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatRequestTask requestTask = new ChatRequestTask(ZhinengServiceActivity.this);
                requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, question);
            }
        },requestDelayMillis);

    }

    @Override
    synchronized public void onProtocolReceived(Protocol paramProtocol) {
        dismissLoadingDialog();

        ChatInfo chatInfo = buildChatInfo(paramProtocol);
        markFirstItem(chatInfo);
        applyPendingFirst(chatInfo);
        appendChatInfo(chatInfo);
        applyPendingRequest();
        scheduleRichTextRefresh();
    }

    private ChatInfo buildChatInfo(Protocol paramProtocol) {
        // Reply items carry fromOrTo 0 and an empty time. Sent messages and placeholders come from
        // ChatInfoFactory instead.
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.protocol = paramProtocol;
        chatInfo.fromOrTo = 0;
        chatInfo.time = "";
        return chatInfo;
    }

    private void markFirstItem(ChatInfo chatInfo) {
        // Only the first reply after setFirstLoadFlag is marked here. Clearing firstLoad keeps
        // later replies from being marked again.
        if(ChatState.firstLoad){
            chatInfo.isFristItem = true;
            ChatState.needWelcomeRequest = true;
            ChatState.firstLoad = false;
        }
    }

    private void applyPendingFirst(ChatInfo chatInfo) {
        if (ChatState.nextIsFirst) {
            chatInfo.isFristItem = true;
            ChatState.nextIsFirst = false;
        }
    }

    private void applyPendingRequest() {
        // Schedules the empty follow-up question only once, and arms nextIsFirst so the reply to
        // it is marked first.
        if (ChatState.needWelcomeRequest) {
            scheduleRequest("");
            ChatState.nextIsFirst = true;
            ChatState.needWelcomeRequest = false;
        }
    }

    private void appendChatInfo(ChatInfo chatInfo) {
        chatList.add(chatInfo);
        Log.i("test", "从服务器得到数据之后的集合中的数据是=" + chatList.toString());
        chatAdapter.setChatList(chatList);
        chatAdapter.notifyDataSetChanged();
    }

    private void scheduleRichTextRefresh() {
        // The last item is the one appendChatInfo just added, so the list is never empty here. A
        // rich-text flag of 2 or 3 triggers a second adapter refresh 300 ms later on the
        // scheduler, run back on the UI thread where the adapter must be touched.
        ChatInfo chatInfo = chatList.get(chatList.size() - 1);
        if (chatInfo != null && chatInfo.getProtocol() != null
                && chatInfo.getProtocol().getSingleNode() != null) {
            int richFlag = chatInfo.getProtocol().getSingleNode().getIsRichText();
            if (richFlag == 2 || richFlag == 3) {
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        ZhinengServiceActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                chatAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                };
                scheduler.schedule(task, 300, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public void onNoAnswer() {
        // Also reached from showDefaultIssues when no hot issues are available.
        dismissLoadingDialog();
        showNotFoundToast();
    }

    private void loadUserHistory() {
        // For logged-in users a worker reads the value stored under the current username and
        // compares it with that username. On a match it loads history into historyList, with a
        // callback that shows the load-more row and enables pull-to-refresh. On a mismatch it only
        // enables pull-to-refresh. Both UI changes go through runOnUiThread because the check runs
        // on the work executor. Without a token the row is hidden and refresh is disabled.
        if(!TextUtils.isEmpty(ChatUserStore.getLoginToken())){
            final String username = ChatUserStore.getUsername();
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (username != null) {
                        String oldName = userStore.get(username);
                        Log.i("test", "当前的用户名是" + username + "存储的用户名是" + oldName);
                        if (username.equals(oldName)) {
                            ensureChatRepository();
                            Log.i("test", "开始加载历史记录");

                            ((DefaultHistoryManager) chatRepository).setLoadCallback(new DefaultHistoryManager.LoadCallback() {
                                @Override
                                public void onLoaded() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.i("test", "进入回调方法, 设置下拉刷新开启. ");
                                            if (loadMoreLayout != null && historySwipeRefresh != null) {
                                                loadMoreLayout.setVisibility(View.VISIBLE);
                                                historySwipeRefresh.setEnabled(true);
                                            }
                                        }
                                    });
                                }
                            });
                            chatRepository.loadHistory(oldName, historyList);
                        } else {
                            Log.i("test", "用户名不一致, 不加载历史记录");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (historySwipeRefresh != null) {

                                        historySwipeRefresh.setEnabled(true);
                                    }
                                }
                            });
                        }
                    }

                }
            };
            workExecutor.execute(task);
        }else{
            if(loadMoreLayout!=null&&historySwipeRefresh!=null){
                loadMoreLayout.setVisibility(View.GONE);
                historySwipeRefresh.setEnabled(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // chatOpen is cleared before either path. The feedback dialog appears only for logged-in
        // users when ChatState.askFeedbackOnExit is set. Its confirm action calls submitFeedback,
        // which finishes the screen.
        ChatState.chatOpen = false;
        if(!TextUtils.isEmpty(ChatUserStore.getLoginToken())){
            if (ChatState.askFeedbackOnExit) {
                new ExitConfirmDialog(this, this).show();
            } else {
                finish();
            }
        }else{
            finish();
        }
    }

    @Override
    public void showSuggestions(List<String> result) {
        // The panel is shown only when there are results and the input still has text, so results
        // that arrive after the box was cleared by a send or pick stay hidden. A new adapter is
        // built each time with the stored keyword, which is then cleared.
        if (result.size() > 0 && !"".equals(inputEdit.getText().toString().trim())) {
            likeAndQuestionLayout.setVisibility(View.VISIBLE);
            relateAdapter = new HotIssueAdapter(this, result);
            relateAdapter.setKeyword(suggestionKeyword);
            relateListView.setAdapter(relateAdapter);
            relateAdapter.notifyDataSetChanged();
            suggestionKeyword = "";
        } else {
            likeAndQuestionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuggestionPicked(String item) {
        // Empty items from the adapter are ignored; anything else is sent like typed text.
        if (!TextUtils.isEmpty(item)) {
            sendMessage(item);
        }
    }

    private void sendMessage(String message) {
        // The message is added to the list right away and its request starts only after
        // requestDelayMillis, so the message appears before any reply can arrive.
        List<ChatInfo> chatInfos = new ArrayList<>();
        chatInfos.add(toChatInfo(message));
        chatList.addAll(chatInfos);
        chatAdapter.setChatList(chatList);
        scheduleRequest(message);
        chatAdapter.notifyDataSetChanged();
    }

    private void forwardRequest(String question) {
        scheduleRequest(question);
    }

    @Override
    public void submitFeedback(String content, int tip) {
        // The tip travels as a string next to the content. The screen finishes at once, without
        // waiting for the task to finish.
        FeedbackTask feedbackTask = new FeedbackTask(this);
        feedbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, content, tip + "");
        finish();
    }

    private void setupFacePages() {
        // Each page gets one grid and one 16 by 16 pixel dot whose id is the page index. Dot 0 is
        // selected afterwards, so this expects at least one face page.
        for (int i = 0; i < countFacePages(); i++) {
            facePages.add(buildFacePage(i));

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(16, 16);

            faceDotsContainer.addView(buildDotView(i), layoutParams);
        }
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(facePages);
        facePager.setAdapter(mVpAdapter);
        faceDotsContainer.getChildAt(0).setSelected(true);
    }

    private View buildFacePage(int position) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ebz_face_gridview, null);
        GridView gridview = (GridView) view.findViewById(R.id.chart_face_gv);
        List<String> list = new ArrayList<String>();
        // A page spans from position * 23 to the smaller of 23 * (position + 1) and the list size.
        // With 50 faces there are three pages, and page 2 takes items 46 to 50: four faces plus
        // the delete tile.
        list.addAll(faceNames.subList(position * (faceColumns * faceRows - 1),
                (faceColumns * faceRows - 1) * (position + 1) > faceNames.size() ? faceNames.size() : (faceColumns * faceRows - 1) * (position + 1)));
        list.add("emotion_del_normal.png");
        FaceAdapter gridAdapter = new FaceAdapter(list, this);
        gridview.setAdapter(gridAdapter);
        gridview.setNumColumns(faceColumns);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The second child of the tile is read as a TextView, and its text is used as
                    // the asset path that buildFaceSpan opens. Any exception on the way is printed
                    // and the tap does nothing.
                    String str = ((TextView) ((LinearLayout) view).getChildAt(1)).getText().toString();
                    if (!str.contains("emotion_del_normal")) {
                        insertText(buildFaceSpan(str));
                    } else {
                        deleteFaceOrChar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return gridview;
    }

    private SpannableStringBuilder buildFaceSpan(String str) {
        // Wraps the asset path as #[path]# and lays an image span over the whole tag. The input
        // then shows the picture while its text holds the tag that is sent. If the asset fails to
        // open, the tag text is returned without an image.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        try {
            String text = "#[" + str + "]#";
            sb.append(text);
            InputStream in = getAssets().open(str);
            sb.setSpan(new ImageSpan(this, BitmapFactory.decodeStream(in)), sb.length()
                            - text.length(), sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb;
    }

    private void insertText(CharSequence text) {
        // Any selected range is removed first, then the text is inserted at the resulting cursor.
        // For example, a selection from 3 to 7 is deleted, leaving the cursor at 3, where the face
        // is inserted.
        int start = Selection.getSelectionStart(inputEdit.getText());
        int end = Selection.getSelectionEnd(inputEdit.getText());
        if (start != end) {
            inputEdit.getText().replace(start, end, "");
        }
        int index = Selection.getSelectionEnd(inputEdit.getText());
        inputEdit.getText().insert(index, text);
    }

    private void deleteFaceOrChar() {
        // An empty input or a cursor at position 0 does nothing, and a selected range is deleted
        // as a whole. At a plain cursor, a complete face tag just before it is removed in one
        // step, which is 29 characters for the shape matched by isFaceTagBefore; otherwise one
        // character is removed.
        if (inputEdit.getText().length() == 0) return;
        int selectionEnd = Selection.getSelectionEnd(inputEdit.getText());
        int selectionStart = Selection.getSelectionStart(inputEdit.getText());
        if (selectionEnd > 0) {
            if (selectionEnd == selectionStart) {
                if (isFaceTagBefore(selectionEnd))
                    inputEdit.getText().delete(selectionEnd - "#[face/png/f_static_000.png]#".length(), selectionEnd);
                else
                    inputEdit.getText().delete(selectionEnd - 1, selectionEnd);
            } else {
                inputEdit.getText().delete(selectionStart, selectionEnd);
            }
        }
    }

    private boolean isFaceTagBefore(int end) {
        boolean flag = false;
        // Takes the text up to the cursor and tests whether its last 29 characters form a tag of
        // face/png/f_static_ followed by three digits. Shorter text gives false, and tags of any
        // other shape are deleted one character at a time.
        String text = inputEdit.getText().toString().substring(0, end);
        if (text.length() >= "#[face/png/f_static_000.png]#".length()) {
            text = text.substring(text.length() - "#[face/png/f_static_000.png]#".length(), text.length());
            Pattern pattern = Pattern.compile("(\\#\\[face/png/f_static_)\\d{3}(.png\\]\\#)");
            flag = pattern.matcher(text).matches();
        }
        return flag;
    }

    private ImageView buildDotView(int id) {
        ImageView view = (ImageView) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ebz_dot_image, null).findViewById(R.id.face_dot);
        // The id is the page index, which FacePageChangeListener uses to find this dot's position.
        view.setId(id);
        return view;
    }

    private int countFacePages() {
        // Ceiling division by 23 faces per page. For example, 46 names give 2 pages, 47 give 3,
        // and 0 give 0.
        int size = faceNames.size();
        return size % (faceColumns * faceRows - 1) == 0 ? size / (faceColumns * faceRows - 1)
                : size / (faceColumns * faceRows - 1) + 1;
    }

    private ChatInfo toChatInfo(String message) {
        return ChatInfoFactory.create(message);
    }

    private class FacePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Clears every dot, then selects the child at the page index. This relies on
         * setupFacePages adding the dots in page order.
         */
        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < faceDotsContainer.getChildCount(); i++) {
                faceDotsContainer.getChildAt(i).setSelected(false);
            }
            faceDotsContainer.getChildAt(arg0).setSelected(true);
        }
    }

    public void hideKeyboard() {
        InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Does nothing when the window's soft-input mode is SOFT_INPUT_STATE_HIDDEN or when no
        // view has focus, because the focused view supplies the window token.
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null)
                mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showToast(String message) {
        ToastHelper.show(this, message);
    }

    private void showQuietToast(String quietMessage) {
        ToastHelper.show(this, quietMessage, false);
    }

}
