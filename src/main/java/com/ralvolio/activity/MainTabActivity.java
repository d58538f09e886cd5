/*
 * Runs the app's four-tab main screen and the background work started with it. Tab clicks, scheme
 * links, an intent extra and the delayed calls all go through selectTab. In one transaction it
 * hides every fragment, resets all tab styles, highlights one tab and adds or shows its fragment.
 * currentIndex remembers the choice across state saves and routes activity results to that tab's
 * fragment. Tab labels and icons come from TabInfo and from files under FilePaths.TAB_ICON_DIR,
 * with bundled drawables as fallback. Startup also binds the floating-ball service if it was
 * enabled, polls service status at once and again every ten minutes, and loads services after each
 * successful poll.
 */
package com.ralvolio.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.config.FilePaths;
import com.ralvolio.bean.TabInfo;
import com.ralvolio.bean.TabItem;
import com.ralvolio.customerservice.ball.MyFloatingService;
import com.ralvolio.customerservice.task.ServiceLoadTask;
import com.ralvolio.customerservice.task.ServiceStatusTask;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.customerservice.util.ServiceStatus;
import com.ralvolio.defense.SecurityChecker;
import com.ralvolio.fragment.FreeLoginFragment;
import com.ralvolio.fragment.HomePageFragment;
import com.ralvolio.fragment.MyPolicyFragment;
import com.ralvolio.fragment.SpecialServiceFragment;
import com.ralvolio.utils.DeviceInfo;
import com.telnevio.angelia.core.AngeliaManager;
import com.telnevio.angelia.core.callback.AliasCallback;

import org.apache.cordova.CordovaPlugin;

public class MainTabActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MainTabActivity.class.getSimpleName();
    //活体身份认证SDK
    private static com.megvii.kassilentlive.sdk.b.a sdkInstance;
    //推送注册ID
    public static String pushRegId;
    /**
     * Normal and pressed icons decoded in loadTabInfo; null means the TabItem or the file was
     * missing, and the tab then falls back to a bundled drawable.
     */
    private Bitmap serviceNormalBitmap;
    private Bitmap servicePressedBitmap;
    private Bitmap loginNormalBitmap;
    private Bitmap loginPressedBitmap;
    private TabItem homeItem;
    private TabItem policyItem;
    private TabItem serviceItem;
    private TabItem loginItem;
    //碎片
    private FragmentManager fragmentManager;
    /**
     * Rebuilt on every selectTab call; it only holds the transaction being assembled.
     */
    private FragmentTransaction transaction;
    private HomePageFragment homeFragment;
    private MyPolicyFragment policyFragment;
    private SpecialServiceFragment serviceFragment;
    private FreeLoginFragment loginFragment;
    //label--控件
    private TextView homeLabel;
    private TextView policyLabel;
    private TextView serviceLabel;
    private TextView loginLabel;
    //图标--控件
    private ImageView homeIcon;
    private ImageView policyIcon;
    private ImageView serviceIcon;
    private ImageView loginIcon;
    //底部栏--控件
    private LinearLayout homeTabLayout;
    private LinearLayout policyTabLayout;
    private LinearLayout serviceTabLayout;
    private LinearLayout loginTabLayout;
    private Bitmap homeNormalBitmap;
    private Bitmap homePressedBitmap;
    private Bitmap policyNormalBitmap;
    private Bitmap policyPressedBitmap;
    /**
     * Index 0 to 3 of the selected tab; saved under "index" and used to pick which fragment
     * receives activity results.
     */
    private int currentIndex = 0;
    //悬浮窗Binder
    private boolean bound = false;
    /**
     * Static, so it outlives this activity; set on first connection and used by onResume and
     * onPause to show or hide the ball.
     */
    public static MyFloatingService.LocalBinder floatingBinder;
    //悬浮窗连接
    public static ServiceConnection floatingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            floatingBinder = (MyFloatingService.LocalBinder) service;
            floatingBinder.showBall();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * When non-null, this receives every activity result in place of the overlay and fragment
     * handling in onActivityResult.
     */
    public static CordovaPlugin cordovaPlugin;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate reselect the same tab after the system recreates the activity.
        outState.putInt("index", currentIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintab);
        bindViews();
        loadTabInfo();
        // 这里处理Main activity被android系统异常回收后未保存各个Tab索引的修复
        if (savedInstanceState == null) {
            selectTab(0);
        } else {
            // After recreation, super.onCreate has already reattached the saved fragments, and
            // onAttachFragment stored them in the four fields. They are removed and the fields
            // nulled so that selectTab builds fresh fragments and only one fragment per tab ends
            // up in rl_content.
            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();

            if (homeFragment != null && homeFragment.isAdded())
                transaction.remove(homeFragment);
            if (policyFragment != null && policyFragment.isAdded())
                transaction.remove(policyFragment);
            if (serviceFragment != null && serviceFragment.isAdded())
                transaction.remove(serviceFragment);
            if (loginFragment != null && loginFragment.isAdded())
                transaction.remove(loginFragment);
            transaction.commitAllowingStateLoss();

            homeFragment = null;
            policyFragment = null;
            serviceFragment = null;
            loginFragment = null;

            // Falls back to tab 0 if the key is absent.
            selectTab(savedInstanceState.getInt("index", 0));
        }
        // Registers this activity only if no current activity is set yet.
        if (EBaoApplication.getCurrentActivity() == null)
            EBaoApplication.setCurrentActivity(this);
        //初始化活体身份认证的SDK
        sdkInstance = com.megvii.kassilentlive.sdk.b.a.a();
        sdkInstance.a(EBaoApplication.getInstance());
        EBaoApplication.getInstance().setLivenessSdk(sdkInstance);

        // Push setup runs first, then the floating ball and status polling, then the launch-link
        // check, which may switch to tab 1 after the tab selected above.
        initAngelia();
        initStartup();
        // Handle intents from scheme link
        checkLaunchIntent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the check repeats each time the screen returns to the
        // foreground.
        SecurityChecker.check(this);
        if (floatingBinder != null) floatingBinder.showBall();
    }

    private void checkLaunchIntent() {
        Intent intent = getIntent();
        // A link with the ebaozhanglink scheme opens on the second tab (index 1); other intents
        // keep the tab chosen earlier in onCreate.
        if ((intent != null) && "ebaozhanglink".equals(intent.getScheme())) {
            selectTab(1);
        }
    }

    /**
     * Same check as checkLaunchIntent, but on the intent given to onNewIntent, since getIntent
     * keeps returning the launch intent unless setIntent is called.
     */
    private void handleIntentScheme(Intent intent) {
        if ((intent != null) && "ebaozhanglink".equals(intent.getScheme())) {
            selectTab(1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent first resets to the home tab, then the scheme and the MY_LIFE_FRAGMENT
        // extra may override it. The extra is checked last, so an intent carrying both ends on tab
        // 2.
        selectTab(0);
        handleIntentScheme(intent);
        handleFragmentIntent(intent);
    }

    /**
     * 初始化AngeliaManager
     */
    private void initAngelia() {
        AngeliaManager.init(this);
        // The device id is used as the push alias; if it is empty, neither the alias nor pushRegId
        // is set, and pushRegId keeps its previous value.
        String alias = DeviceInfo.getDeviceId(this);
        if (!TextUtils.isEmpty(alias)) {
            // Both callbacks are empty, so alias success and failure are ignored.
            AngeliaManager.setAlias(MainTabActivity.this, alias,
                    new AliasCallback() {
                        @Override
                        public void onSuccess(String s) {
                        }

                        @Override
                        public void onFail(int i, String s) {
                        }
                    });
            pushRegId = AngeliaManager.getRegId(getApplicationContext());
        }
    }

    private void bindViews() {
        homeLabel = (TextView) findViewById(R.id.tv_home_page);
        policyLabel = (TextView) findViewById(R.id.tv_mypolicy);
        serviceLabel = (TextView) findViewById(R.id.tv_special_service);
        loginLabel = (TextView) findViewById(R.id.tv_mian_login);

        homeIcon = (ImageView) findViewById(R.id.iv_home_page);
        policyIcon = (ImageView) findViewById(R.id.iv_mypolicy);
        serviceIcon = (ImageView) findViewById(R.id.iv_special_service);
        loginIcon = (ImageView) findViewById(R.id.iv_mian_login);

        homeTabLayout = (LinearLayout) findViewById(R.id.ll_home_page);
        policyTabLayout = (LinearLayout) findViewById(R.id.ll_mypolicy);
        serviceTabLayout = (LinearLayout) findViewById(R.id.ll_characteristic_service);
        loginTabLayout = (LinearLayout) findViewById(R.id.ll_mian_login);
        homeTabLayout.setOnClickListener(this);
        policyTabLayout.setOnClickListener(this);
        serviceTabLayout.setOnClickListener(this);
        loginTabLayout.setOnClickListener(this);
    }

    /**
     * TabInfo.getTabInfo may return null for a position; the label then keeps its layout text and
     * both bitmaps stay null. BitmapFactory.decodeFile also returns null for a missing or
     * unreadable file, so either case ends in the drawable fallbacks used by selectTab and
     * resetTabStyles.
     */
    private void loadTabInfo() {
        // 首页
        homeItem = TabInfo.getTabInfo(0);
        if (homeItem != null) {
            // 设置label
            homeLabel.setText(homeItem.imgName);
            // 设置icon
            homeNormalBitmap = BitmapFactory.decodeFile(FilePaths.TAB_ICON_DIR
                    + homeItem.img_normal);
            homePressedBitmap = BitmapFactory.decodeFile(FilePaths.TAB_ICON_DIR
                    + homeItem.img_pressed);
        }
        // 我的保单
        policyItem = TabInfo.getTabInfo(1);
        if (policyItem != null) {
            policyLabel.setText(policyItem.imgName);
            policyNormalBitmap = BitmapFactory.decodeFile(FilePaths.TAB_ICON_DIR
                    + policyItem.img_normal);
            policyPressedBitmap = BitmapFactory.decodeFile(FilePaths.TAB_ICON_DIR
                    + policyItem.img_pressed);
        }
        // 特色服务
        serviceItem = TabInfo.getTabInfo(2);
        if (serviceItem != null) {
            serviceLabel.setText(serviceItem.imgName);
            serviceNormalBitmap = BitmapFactory.decodeFile(FilePaths.TAB_ICON_DIR
                    + serviceItem.img_normal);
            servicePressedBitmap = BitmapFactory.decodeFile(FilePaths.TAB_ICON_DIR
                    + serviceItem.img_pressed);
        }
        // 我要投保(免登录)
        loginItem = TabInfo.getTabInfo(3);
        if (loginItem != null) {
            loginLabel.setText(loginItem.imgName);
            loginNormalBitmap = BitmapFactory.decodeFile(FilePaths.TAB_ICON_DIR
                    + loginItem.img_normal);
            loginPressedBitmap = BitmapFactory.decodeFile(FilePaths.TAB_ICON_DIR
                    + loginItem.img_pressed);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each bottom-bar layout to its tab index; clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.ll_home_page:
                selectTab(0);
                break;
            case R.id.ll_mypolicy:
                selectTab(1);
                break;
            case R.id.ll_characteristic_service:
                selectTab(2);
                break;
            case R.id.ll_mian_login:
                selectTab(3);
                break;
        }
    }

    /**
     * Builds one transaction per call: hide every existing fragment, reset all tab styles, then
     * highlight the chosen tab and add its fragment on first use or show it again. Fragments are
     * never removed here, so each keeps its state while hidden. An index outside 0 to 3 leaves
     * everything hidden and unhighlighted but is still stored in currentIndex.
     */
    public void selectTab(int index) {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // 隐藏所有fragment
        hideAllFragments(transaction);
        // 重置TabHost中的所有TabItem的样式为未选中样式
        resetTabStyles();
        switch (index) {
            case 0:
                // I.首页
                homeLabel.setTextColor(getResources().getColor(
                        R.color.tab_text_seleted));
                if (homePressedBitmap != null) {
                    homeIcon.setImageBitmap(homePressedBitmap);
                } else {
                    homeIcon.setImageResource(R.drawable.tab_homepage_pressed);
                }

                if (homeFragment == null) {
                    // show首页
                    homeFragment = new HomePageFragment();
                    Bundle arg = new Bundle();
                    // The tab's TabItem, which may be null, reaches the fragment under
                    // fragment_params.
                    arg.putSerializable("fragment_params", homeItem);
                    homeFragment.setArguments(arg);
                    transaction.add(R.id.rl_content, homeFragment);
                } else {
                    // 重新显示到最上面
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                // II.我的保单
                policyLabel.setTextColor(getResources().getColor(
                        R.color.tab_text_seleted));
                if (policyPressedBitmap != null) {
                    policyIcon.setImageBitmap(policyPressedBitmap);
                } else {
                    policyIcon.setImageResource(R.drawable.tab_mypolicy_pressed);
                }
                if (policyFragment == null) {
                    policyFragment = new MyPolicyFragment();
                    Bundle arg = new Bundle();
                    arg.putSerializable("fragment_params", policyItem);
                    policyFragment.setArguments(arg);
                    transaction.add(R.id.rl_content, policyFragment);
                } else {
                    // 重新显示到最上面
                    transaction.show(policyFragment);
                }
                break;
            case 2:
                // III.特色服务
                serviceLabel.setTextColor(getResources().getColor(
                        R.color.tab_text_seleted));
                if (servicePressedBitmap != null) {
                    serviceIcon.setImageBitmap(servicePressedBitmap);
                } else {
                    serviceIcon.setImageResource(R.drawable.tab_special_service_pressed);
                }
                // 第一次使用Fragment时需要提前把它初始化出来
                if (serviceFragment == null) {
                    serviceFragment = new SpecialServiceFragment();
                    Bundle arg = new Bundle();
                    arg.putSerializable("fragment_params", serviceItem);
                    serviceFragment.setArguments(arg);
                    transaction.add(R.id.rl_content, serviceFragment);
                } else {
                    // 重新显示到最上面
                    transaction.show(serviceFragment);
                }
                break;
            case 3:
                // IV.我要投保（免登录）
                loginLabel.setTextColor(getResources().getColor(
                        R.color.tab_text_seleted));
                if (loginPressedBitmap != null) {
                    loginIcon.setImageBitmap(loginPressedBitmap);
                } else {
                    loginIcon.setImageResource(R.drawable.tab_free_login_pressed);
                }
                // 第一次使用Fragment时需要提前把它初始化出来
                if (loginFragment == null) {
                    loginFragment = new FreeLoginFragment();
                    Bundle arg = new Bundle();
                    arg.putSerializable("fragment_params", loginItem);
                    loginFragment.setArguments(arg);
                    transaction.add(R.id.rl_content, loginFragment);
                } else {
                    transaction.show(loginFragment);
                }
                break;
        }
        // Read later by onSaveInstanceState and onActivityResult. The commit that follows is
        // allowed after state has been saved, so a late tab switch, such as one from a delayed
        // call, does not throw, though the change can be lost on recreation.
        currentIndex = index;
        // 提交事务，允许状态丢失
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides only fragments already created; a null field means that tab was never opened or was
     * cleared during recreation.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (homeFragment != null)
            transaction.hide(homeFragment);
        if (policyFragment != null)
            transaction.hide(policyFragment);
        if (serviceFragment != null)
            transaction.hide(serviceFragment);
        if (loginFragment != null)
            transaction.hide(loginFragment);
    }

    /**
     * Returns all four tabs to the unselected text colour and icon, using the normal bitmap
     * decoded from TAB_ICON_DIR when there is one and the bundled drawable otherwise.
     */
    private void resetTabStyles() {
        homeLabel.setTextColor(getResources().getColor(R.color.tab_text_normal));
        if (homeNormalBitmap != null) {
            homeIcon.setImageBitmap(homeNormalBitmap);
        } else {
            homeIcon.setImageResource(R.drawable.tab_homepage);
        }

        policyLabel.setTextColor(getResources().getColor(
                R.color.tab_text_normal));
        if (policyNormalBitmap != null) {
            policyIcon.setImageBitmap(policyNormalBitmap);
        } else {
            policyIcon.setImageResource(R.drawable.tab_mypolicy);
        }

        serviceLabel.setTextColor(getResources().getColor(
                R.color.tab_text_normal));
        if (serviceNormalBitmap != null) {
            serviceIcon.setImageBitmap(serviceNormalBitmap);
        } else {
            serviceIcon.setImageResource(R.drawable.tab_special_service);
        }

        loginLabel.setTextColor(getResources().getColor(R.color.tab_text_normal));
        if (loginNormalBitmap != null) {
            loginIcon.setImageBitmap(loginNormalBitmap);
        } else {
            loginIcon.setImageResource(R.drawable.tab_free_login);
        }
    }

    /**
     * 切换到首页
     */
    public void selectHomeDelayed() {
        // Posts the switch 50 ms later on the looper of the calling thread, so the current call
        // stack finishes before the fragments change.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectTab(0);
            }
        }, 50);
    }

    /**
     * 切换到我的保单
     */
    public void selectPolicyDelayed() {
        // Same 50 ms deferral, for tab 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectTab(1);
            }
        }, 50);
    }

    /**
     * 切换到我要投保
     */
    public void selectLoginDelayed() {
        // Same deferral, for tab 3; no delayed variant exists for tab 2.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectTab(3);
            }
        }, 50);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-null cordovaPlugin takes every result, request code 9 included, and the tab
        // fragments then get nothing.
        if (cordovaPlugin != null) {
            cordovaPlugin.onActivityResult(requestCode, resultCode, data);
        } else {
            // Request code 9 is handled as the overlay-permission result. On Android M and later
            // the answer comes from Settings.canDrawOverlays and is saved as "true" or "false"
            // under "ball", which restoreFloatingBall reads on the next start. Below M nothing
            // happens in this branch.
            if (requestCode == 9) {
                PreferenceStore store = PreferenceStore.getInstance(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        Toast.makeText(this, "权限授予失败，无法开启悬浮窗", Toast.LENGTH_SHORT).show();
                        store.put("ball", "false");
                    } else {
                        Toast.makeText(this, "权限授予成功！", Toast.LENGTH_SHORT).show();
                        // Binding shows the ball as soon as floatingConnection connects; bound is
                        // set so that onDestroy unbinds.
                        bindFloatingService();
                        bound = true;
                        store.put("ball", "true");
                    }
                }
            } else {
                // Any other request code goes to the fragment of the current tab, or nowhere if
                // that fragment is null.
                Fragment fragment = null;
                switch (currentIndex) {
                    case 0:
                        fragment = homeFragment;
                        break;
                    case 1:
                        fragment = policyFragment;
                        break;
                    case 2:
                        fragment = serviceFragment;
                        break;
                    case 3:
                        fragment = loginFragment;
                        break;
                }
                if (fragment != null)
                    fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // super runs last in every branch.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding happens only if bound is set; cancelling the timer stops further status polls
        // from this activity.
        unbindFloatingService();
        stopRefreshTimer();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Runs as fragments attach, including those restored by super.onCreate. Only the first
        // fragment of each type fills an empty field, and onCreate relies on this to find the
        // restored fragments it removes.
        if (homeFragment == null && fragment instanceof HomePageFragment) {
            homeFragment = (HomePageFragment) fragment;
        } else if (policyFragment == null
                && fragment instanceof MyPolicyFragment) {
            policyFragment = (MyPolicyFragment) fragment;
        } else if (loginFragment == null
                && fragment instanceof FreeLoginFragment) {
            loginFragment = (FreeLoginFragment) fragment;
        } else if (serviceFragment == null
                && fragment instanceof SpecialServiceFragment) {
            serviceFragment = (SpecialServiceFragment) fragment;
        }
        super.onAttachFragment(fragment);
    }


    /**
     * Rebinds the floating ball if the saved "ball" flag is "true", polls once right away, then
     * starts the repeating poll timer.
     */
    private void initStartup() {
        restoreFloatingBall();
        refreshServiceStatus();
        startRefreshTimer();
    }


    private void startBackgroundTask() {
        runBackgroundTask();
    }

    private void runBackgroundTask() {
        // THREAD_POOL_EXECUTOR runs the load alongside other AsyncTasks, status polls included,
        // instead of queueing it on the serial default executor.
        new ServiceLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }


    private void refreshServiceStatus() {
        pollServiceStatus();
    }

    private void restoreFloatingBall() {
        // Only the exact string "true" binds; a missing value or "false" does not.
        if ("true".equals(PreferenceStore.getInstance(this).get("ball"))) {
            bound = true;
            bindFloatingService();
        }
    }

    private void bindFloatingService() {
        bindService(new Intent(this, MyFloatingService.class), floatingConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the ball when the screen leaves the foreground; onResume shows it again.
        if (floatingBinder != null) floatingBinder.hideBall();
    }

    private void unbindFloatingService() {
        if (bound) {
            // bound is cleared so a second call does not unbind again.
            unbindService(floatingConnection);
            bound = false;
        }
    }

    // 查询服务状态，失败时最多重试3次
    private void pollServiceStatus() {
        // Retry counting uses the shared static ServiceStatus fields. Trace: the first and second
        // failures raise retryCount to 1 and 2, and each starts a new poll. The third failure
        // makes it 3, sets failed and resets the count, so one cycle makes at most three attempts.
        // Any success clears failed and the count and starts ServiceLoadTask.
        new ServiceStatusTask(new ServiceStatusTask.Callback() {
            @Override
            public void onSuccess() {
                ServiceStatus.failed = false;
                ServiceStatus.retryCount = 0;
                startBackgroundTask();
            }

            @Override
            public void onFailure() {
                ServiceStatus.retryCount++;
                if (ServiceStatus.retryCount < 3) {
                    pollServiceStatus();
                } else {
                    ServiceStatus.failed = true;
                    ServiceStatus.retryCount = 0;
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * 24 h is 86,400,000 ms and 10 min is 600,000 ms, so the timer ticks about 144 times over a
     * day and each tick polls service status. onFinish does nothing, so polling stops after 24
     * hours unless the timer is started again.
     */
    private final long timerTotal = 24 * 60 * 60 * 1000;
    private final long timerInterval = 10 * 60 * 1000;

    private CountDownTimer refreshTimer = new CountDownTimer(timerTotal, timerInterval) {
        @Override
        public void onTick(long l) {
            pollServiceStatus();
        }

        @Override
        public void onFinish() {
        }
    };

    private void startRefreshTimer() {
        // Called once, from initStartup.
        refreshTimer.start();
    }

    private void stopRefreshTimer() {
        refreshTimer.cancel();
    }

    // 通过MY_LIFE_FRAGMENT参数切换到特色服务
    private void handleFragmentIntent(Intent intent) {
        // Both the extra's key and its expected value are MY_LIFE_FRAGMENT; a match opens tab 2.
        if (intent != null && "MY_LIFE_FRAGMENT".equals(intent.getStringExtra("MY_LIFE_FRAGMENT"))) {
            selectTab(2);
        }
    }
}
