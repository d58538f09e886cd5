/*
 * Drives a gesture lock screen in one of three modes: setting a new gesture, changing an existing
 * one, or unlocking with it. The "gesture_mode" intent extra picks the mode, and a missing or
 * unmatched value falls back to Unlock. The mode setup decrypts the stored gesture, then
 * initContentView builds a GestureContentView whose listener sends each finished path to
 * handleSetStep, resetForRedraw or handleUnlockError. A new gesture must be drawn twice
 * identically before saveGesture encrypts and stores it. Wrong attempts are counted in the static
 * AppConfig2.gestureErrorCount, so the count outlives this activity instance.
 */
package com.ralvolio.gestruelock;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.ralvolio.activity.BaseActivity;
import com.ralvolio.config.AppConfig2;
import com.ralvolio.dialog.DialogHelper;
import com.ralvolio.dialog.ToastHelper;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.utils.AccountCipher;
import com.ralvolio.utils.AesCipher;

import java.io.Serializable;

/**
 * 本地手势登录界面(包括设置、更改和解锁)
 **/
public class GestureActivity extends BaseActivity implements View.OnClickListener {

    // 手势密码模式枚举类
    public enum GestureMode implements Serializable {
        /**
         * Serializable so the mode can travel as an intent extra and be read back with
         * getSerializableExtra in initMode.
         */
        Set, Edit, Unlock
    }

    private PreferenceStore store; // 本地偏好设置

    private Button backButton; // 返回按钮
    private TextView titleView; // 头部标题

    private LinearLayout topLayout; // 记录之前的手势密码的信息--解锁的时候展示
    private TextView usernameView; // 用户账户展示
    private FrameLayout container; // 手势容器

    private LinearLayout bottomLayout; // 底部布局--解锁的时候展示
    private TextView unlockTipView; // 手势提示
    private TextView pwdLoginView; // 密码登录

    private LinearLayout indicatorLayout; // 指示器布局--设置/修改的时候展示
    private LockIndicator lockIndicator; // 指示的圆点的位置
    private TextView tipView; // 手势提示语

    /**
     * Passed to GestureContentView as its verify flag: true compares each drawn path with
     * savedGesture, false reports each path as a new gesture through onPathDrawn.
     */
    private boolean hasSavedGesture; // 之前是否有保存的手势密码
    private String savedGesture; // 已保存的手势密码

    private GestureMode mode; // 手势密码模式
    /**
     * Two-step confirmation state for a new gesture: the first valid path is held in firstPath,
     * and a mismatching second path resets both fields.
     */
    private boolean isFirstDraw = true; // 是否为第一次绘制
    private String firstPath = null; // 第一次绘制的手势密码
    /**
     * Compared with the shared error counter; the remaining attempts shown are this value minus
     * the counter, so the fifth wrong path leaves 0.
     */
    private int maxErrorCount = 5; // 5次机会

    private GestureContentView contentView; // 手势视图

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 窗口截屏与屏幕录制的控制器
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_gesture);
        // 初始化一些资源
        store = new PreferenceStore(GestureActivity.this);
        // Order matters: views must exist before the mode setup writes into them, and the content
        // view is built from the hasSavedGesture and savedGesture values that initMode sets.
        initViews();
        initMode();
        initContentView();
    }

    //初始化视图
    private void initViews() {
        backButton = (Button) findViewById(R.id.gesture_btn_back);
        titleView = (TextView) findViewById(R.id.gesture_tv_title);
        topLayout = (LinearLayout) findViewById(R.id.gesture_ll_top);
        usernameView = (TextView) findViewById(R.id.gesture_tv_username);
        indicatorLayout = (LinearLayout) findViewById(R.id.gesture_ll_indicator);
        lockIndicator = (LockIndicator) findViewById(R.id.gesture_lock_indicator);
        tipView = (TextView) findViewById(R.id.gesture_set_tip);
        container = (FrameLayout) findViewById(R.id.gesture_container);
        bottomLayout = (LinearLayout) findViewById(R.id.gesture_ll_bottom);
        unlockTipView = (TextView) findViewById(R.id.gesture_unlock_tip);
        pwdLoginView = (TextView) findViewById(R.id.gesture_tv_pwd_login);
        backButton.setOnClickListener(GestureActivity.this);
        pwdLoginView.setOnClickListener(GestureActivity.this);
    }
    // 初始化当前模式
    private void initMode() {
        mode = (GestureMode) getIntent().getSerializableExtra("gesture_mode");
        if (mode != null && mode.equals(GestureMode.Set)) {
            setupSetMode();
        } else if (mode != null && mode.equals(GestureMode.Edit)) {
            setupEditMode();
        } else {
            mode = GestureMode.Unlock;
            setupUnlockMode();
        }
    }
    // 设置模式
    private void setupSetMode() {
        // Nothing to verify in Set mode, so the content view starts in drawing mode with an empty
        // expected path.
        hasSavedGesture = false;
        savedGesture = "";
        titleView.setText(getString(R.string.gesture_set_title));
        topLayout.setVisibility(View.INVISIBLE);
        indicatorLayout.setVisibility(View.VISIBLE);
        tipView.setText(getString(R.string.gesture_set_tip));
        bottomLayout.setVisibility(View.GONE);
    }
    // 修改模式
    private void setupEditMode() {
        hasSavedGesture = true;
        // Reads the encrypted gesture from the same preference key that saveGesture writes,
        // defaulting to empty when none was stored.
        String gestureUserCode = store.getString("gesture_inputode", "");
        try {
            savedGesture = AesCipher.decrypt(gestureUserCode,
                    "GESTURE_KEY_HERE");
        } catch (Exception e) {
            e.printStackTrace();
            // A failed decryption leaves savedGesture empty, which triggers the alert below that
            // closes the screen.
            savedGesture = "";
        }
        titleView.setText(getString(R.string.gesture_edit_title));
        topLayout.setVisibility(View.INVISIBLE);
        indicatorLayout.setVisibility(View.VISIBLE);
        lockIndicator.setVisibility(View.VISIBLE);
        tipView.setText(getString(R.string.gesture_edit_tip));
        bottomLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(savedGesture)) {
            DialogHelper.showAlert(GestureActivity.this, "获取原手势密码异常，请通过密码登录",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        }
    }
    // 解锁模式
    private void setupUnlockMode() {
        hasSavedGesture = true;
        // Same load and decrypt as Edit mode; an empty result again ends in the alert below.
        String gestureUserCode = store.getString("gesture_inputode", "");
        try {
            savedGesture = AesCipher.decrypt(gestureUserCode,
                    "GESTURE_KEY_HERE");
        } catch (Exception e) {
            e.printStackTrace();
            savedGesture = "";
        }
        titleView.setText(getString(R.string.gesture_unlock_title));
        topLayout.setVisibility(View.VISIBLE);
        String user = store.getString("gesture_useraccount", "");
        // The stored account may be kept encrypted; this flag decides whether it is decrypted
        // before masking.
        boolean hasEncrypt = store.getBoolean("has_encrypt_account", false);
        if (hasEncrypt) {
            user = AccountCipher.decrypt(user);
        }
        usernameView.setText(maskAccount(user));
        indicatorLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        unlockTipView.setText(getString(R.string.gesture_unlock_tip));
        if (TextUtils.isEmpty(savedGesture)) {
            DialogHelper.showAlert(GestureActivity.this, "获取原手势密码异常，请通过密码登录",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        }
    }
    // 初始化手势密码视图
    private void initContentView() {
        // In verify mode the drawline only fires onPathMatched or onPathMismatched; in set mode it
        // only fires onPathDrawn.
        contentView = new GestureContentView(GestureActivity.this, hasSavedGesture, savedGesture, new GestureDrawline.OnGestureListener() {
            @Override
            public void onPathDrawn(String path) {
                handleSetStep(path);
            }

            @Override
            public void onPathMatched(String path) {
                resetForRedraw(path);
            }

            @Override
            public void onPathMismatched(String path) {
                handleUnlockError(path);
            }
        });
        // 设置手势解锁显示到哪个布局里面
        contentView.setParentView(container);
    }
    //显示指示信息
    private void updatePathIndicator(String path) {
        // The indicator is the small preview of the drawn path shown in Set and Edit modes; an
        // empty string clears it.
        lockIndicator.setPath(path);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gesture_btn_back:
                goBack();
                break;
            // 转到密码登录
            case R.id.gesture_tv_pwd_login:
                // RESULT_CANCELED tells the caller to fall back to password login.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBack so Edit mode also resets the error counter; returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //回退
    private void goBack() {
        // Only leaving Edit clears the shared counter; leaving Unlock keeps it, so failures carry
        // over to a later unlock screen in the same process.
        if (mode.equals(GestureMode.Edit)) {
            AppConfig2.gestureErrorCount = 0;
        }
        finish();
    }
    //判断手势密码是否有效
    private boolean isPathValid(String path) {
        // A path holds one digit per visited node, so length 4 means four nodes: "1235" passes,
        // "123" fails.
        return !TextUtils.isEmpty(path) && path.length() >= 4;
    }

    //延时清空指示器
    private void clearIndicatorDelayed() {
        // Clears the preview 800 ms later on the thread that created the Handler, leaving the
        // drawn path briefly visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePathIndicator("");
            }
        }, 800);
    }

    //处理设置步骤（验证密码的合理性）
    private void handleSetStep(String path) {
        // Trace: a short path keeps the current step; the first valid path is stored; an equal
        // second path saves; an unequal one returns to the first step.
        if (!isPathValid(path)) {
            if (isFirstDraw) {
                showShakingTip(
                        "<font color='#ff0000'>最少链接4个点, 请重新绘制</font>",
                        "<font color='#45C473'>请绘制新手势密码</font>");
            } else {
                showShakingTip(
                        "<font color='#ff0000'>最少链接4个点, 请重新绘制</font>",
                        "<font color='#ff0000'>请再次绘制手势密码</font>");
            }
            updatePathIndicator(path);
            clearIndicatorDelayed();
            // A delay of 0 resets the grid without showing the red error path or blocking touch.
            contentView.showPathResult(0);
        } else if (isFirstDraw) {
            isFirstDraw = false;
            firstPath = path;
            tipView.setText(Html
                    .fromHtml("<font color='#45C473'>请再次绘制手势密码</font>"));
            updatePathIndicator(path);
            clearIndicatorDelayed();
            contentView.showPathResult(0);
        } else if (path.equals(firstPath)) {
            completeGestureSave(path);
        } else {
            // 恢复到初始状态
            isFirstDraw = true;
            firstPath = null;
            updatePathIndicator(path);
            clearIndicatorDelayed();
            showShakingTip(
                    "<font color='#ff0000'>绘制不一致，请重新绘制</font>",
                    "<font color='#45C473'>请重新绘制手势密码</font>");
            // The 1000 ms delay shows the path in red and blocks touch for one second before the
            // grid resets.
            contentView.showPathResult(1000);
        }
    }

    /**
     * Shows errorMsg while the tip shakes, then swaps in delayedMsg once the animation ends.
     */
    private void showShakingTip(final String errorMsg, final String delayedMsg) {
        tipView.setText(Html.fromHtml(errorMsg));
        Animation shakeAnim = AnimationUtils.loadAnimation(this,
                R.anim.gesture_shake);
        shakeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipView.setText(Html.fromHtml(delayedMsg));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tipView.startAnimation(shakeAnim);
    }
    //完成手势保存
    private void completeGestureSave(String path) {
        updatePathIndicator(path);
        clearIndicatorDelayed();
        // The gesture is saved before the result is set and the activity finishes.
        saveGesture(path);
        if (mode != null && mode.equals(GestureMode.Set)) {
            ToastHelper.show(GestureActivity.this, "设置成功!", Toast.LENGTH_SHORT);
        } else if (mode != null && mode.equals(GestureMode.Edit)) {
            ToastHelper.show(GestureActivity.this, "修改成功!", Toast.LENGTH_SHORT);
        }
        contentView.showPathResult(0);
        setResult(RESULT_OK);
        finish();
    }
    //手势密码验证通过
    private void resetForRedraw(String path) {
        // Called when the drawn path equals savedGesture.
        updatePathIndicator(path);
        clearIndicatorDelayed();
        contentView.showPathResult(0);
        if (mode.equals(GestureMode.Edit)) {
            lockIndicator.setVisibility(View.VISIBLE);
            tipView.setText(Html
                    .fromHtml("<font color='#45C473'>请绘制新手势密码</font>"));
            // Rebuilding the content view with hasSavedGesture false switches Edit into set flow:
            // later paths go to handleSetStep with isFirstDraw still true.
            hasSavedGesture = false;
            savedGesture = "";
            initContentView();
        } else {
            // A successful unlock clears the shared counter.
            AppConfig2.gestureErrorCount = 0;
            setResult(RESULT_OK);
            finish();
        }
    }
    //处理手势密码验证错误
    private void handleUnlockError(String path) {
        // An empty path, meaning the finger lifted without touching any node, is ignored and not
        // counted as a wrong attempt.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        updatePathIndicator(path);
        clearIndicatorDelayed();
        contentView.showPathResult(1000);

        // Pre-increment of the static counter; with four earlier failures this yields 5, remaining
        // 0, and the lockout dialog below.
        long errorCount = ++AppConfig2.gestureErrorCount;
        long remaining = maxErrorCount - errorCount;

        if (mode.equals(GestureMode.Edit)) {
            showShakingTip("<font color='#ff0000'>密码错误,还可以再绘制"
                            + remaining + "次</font>",
                    "<font color='#45C473'>请绘制原手势密码</font>");
        } else if (mode.equals(GestureMode.Unlock)) {
            unlockTipView.setText(Html
                    .fromHtml("<font color='#c70c1e'>密码错误,还可以再绘制"
                            + remaining + "次</font>"));
            Animation shakeAnim = AnimationUtils.loadAnimation(
                    GestureActivity.this, R.anim.gesture_shake);
            unlockTipView.startAnimation(shakeAnim);
        }

        // At the limit, Unlock cancels back to password login, while Edit resets the counter and
        // closes.
        if (errorCount >= maxErrorCount && mode.equals(GestureMode.Unlock)) {
            DialogHelper.showAlert(GestureActivity.this, "您已" + maxErrorCount
                    + "次绘制错误，请通过其他方式登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GestureActivity.this.setResult(RESULT_CANCELED);
                    GestureActivity.this.finish();
                }
            });
        } else if (errorCount >= maxErrorCount && mode.equals(GestureMode.Edit)) {
            DialogHelper.showAlert(GestureActivity.this, "您已" + maxErrorCount
                            + "次绘制错误，请稍后再试",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppConfig2.gestureErrorCount = 0;
                            finish();
                        }
                    });
        }
    }
    //账号中间三分之一以*号隐藏
    private String maskAccount(String account) {
        // Example: "13812345678" (length 11) gives maskLen 3 and prefixLen 4, producing
        // "1381***5678"; strings under 3 characters are returned unchanged.
        if (account == null) {
            return "";
        }
        int maskLen = account.length() / 3;
        int prefixLen = (account.length() - maskLen) / 2;
        StringBuilder maskedAccount = new StringBuilder(account.substring(0, prefixLen));
        for (int i = 0; i < maskLen; ++i) {
            maskedAccount.append("*");
        }
        maskedAccount.append(account.substring(prefixLen + maskLen));
        return maskedAccount.toString();
    }
    // 保存手势密码
    private void saveGesture(String path) {
        try {
            // Stored under the key that setupEditMode and setupUnlockMode decrypt; an encryption
            // failure is only logged and leaves the old value.
            String gestureUserCode = AesCipher.encrypt(path, "GESTURE_KEY_HERE").toString();
            store.putString("gesture_inputode", gestureUserCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copies the current login fields into gesture-specific keys; setupUnlockMode reads
        // "gesture_useraccount" back for display.
        String user = store.getString("username", "");
        String account = store.getString("useraccount", "");
        String pwd = store.getString("password", "");
        String ecNo = store.getString("ecNo", "");
        store.putString("gesture_username", user);
        store.putString("gesture_useraccount", account);
        store.putString("gesture_userpwd", pwd);
        store.putString("gesture_userecno", ecNo);
    }
}
