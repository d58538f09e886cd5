/*
 * Unlocks with a stored gesture. onCreate loads the encrypted gesture, user name and login
 * password from the inputCode preferences and decrypts them with loginKey. It then shows the
 * masked user name and, only if a gesture was decrypted, builds a GestureView with that gesture
 * and handles its verify callbacks. A match sends the action.Gesture broadcast and closes the
 * screen. A mismatch updates the tip, counts down the remaining attempts and, when the shared
 * error count in AppSession reaches five, shows a dialog that closes the screen.
 */
package com.eldevan.ebz.gesture.lock.fund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.CryptoUtil;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.gesture.lock.widget.GestureEvents;
import com.eldevan.ebz.gesture.lock.widget.GestureView;
import com.eldevan.ebz.gesture.lock.widget.LockIndicator;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手势密码登录
 */
public class GestureVerifyActivity extends Activity implements View.OnClickListener {
	
	private RelativeLayout topLayout;
    private TextView titleView;
    private TextView cancelView;
    private FrameLayout lockContainer;
    private GestureView lockView;
    private LockIndicator lockIndicator;
    private TextView otherLoginView;
    private TextView tipView;
    private TextView otherAccountView;
    private Button backButton;
    private TextView usernameView;
    private Activity activity;
    private Context context;
    private SharedPreferences spfInputCode;
    /** 剩余可尝试次数 */
    private long remainingAttempts = 5;
    private String username;
    private String phoneNumber;
    /** 手势密码 */
    private String gesturePassword;
    /** 加解密所用的key */
    private String loginKey = "userInfoLoginGes";
    /**
     * The encrypted values exactly as read from preferences; the plain fields above hold their
     * decryptions.
     */
    private String encryptedGesture;
    private String encryptedUsername;
    private String encryptedLoginPwd;
    private String loginPwd;
    private boolean isVerifying = true;
    private String pendingAccount = null;
    private int intentCode;
    private long attemptCount = 0;
    
    /** 加载inputCode_pwd信息 */
    private void loadPreferences(){
    	// Missing keys read as empty strings. Decryption runs only when the gesture entry is
    	// non-empty, and an exception stops at the failing value, so gesturePassword stays null
    	// only if its own decryption failed.
    	spfInputCode = getSharedPreferences("inputCode", Context.MODE_PRIVATE);
    	encryptedGesture = spfInputCode.getString("inputCode_spf", "").toString();
    	encryptedUsername = spfInputCode.getString("encrypt_username", "").toString();
    	encryptedLoginPwd = spfInputCode.getString("encrypt_login_pwd", "").toString();
    	
    	if ((encryptedGesture != null) && (encryptedGesture != "")) {
			try {
				gesturePassword = CryptoUtil.decrypt(encryptedGesture, loginKey);
				username = CryptoUtil.decrypt(encryptedUsername, loginKey);
				loginPwd = CryptoUtil.decrypt(encryptedLoginPwd, loginKey);
			} catch (Exception e) {
				Log.e("ebz", "failed to decrypt gesture data");
				e.printStackTrace();
			}
		}
    }
    
    /** 创建信息提示 */
    private void showTipToast(Activity context,String msg, Toaster.TipType type) {
        // The tip layout is inflated into a centered toast and handed to showToastRepeatedly with
        // a 300 ms limit.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        View layout = LayoutInflater.from(context).inflate(R.layout.ebz_pub_info_tip,
                (ViewGroup) context.findViewById(R.id.toast_layout_root));
        TextView txtMsg = (TextView) layout.findViewById(R.id.txt_msg);
        txtMsg.setText(msg);
        toast.setView(layout);
        showToastRepeatedly(toast,300);
    }
    
    /** 重复多次显示Toast */
    private void showToastRepeatedly(final Toast toast, final int postion) {
        // One timer shows the toast at once and then every 3000 ms, while a second timer cancels
        // both after postion ms. With 300, only the first show runs before the cancel.
        final Timer toastCountTimer = new Timer();
        toastCountTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        Timer countTimer = new Timer();
        countTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                toastCountTimer.cancel();
            }
        }, postion);
    }
    
    /** 设置手势密码指示点显示 */
    private void setLockPath(String pathStr) {
        lockIndicator.setPath(pathStr);
    }
    
    /** 用"*"遮盖用户名中间部分 */
    private String maskUsername(String user) {
        // The middle third is masked. For example, 11 characters give maskLength 3 and
        // prefixLength (11-3)/2=4, so "abcdefghijk" becomes "abcd***hijk". Names under three
        // characters get no stars.
        if (user == null){
        	return "";
        }
        int maskLength = user.length() / 3;
        int prefixLength = (user.length() - maskLength) / 2;
        StringBuilder maskedUserName = new StringBuilder(user.substring(0, prefixLength));
        for (int i = 0; i < maskLength; i++) {
        	maskedUserName.append("*");
        }
        maskedUserName.append(user.substring(prefixLength + maskLength));
        return maskedUserName.toString();
    }
    
    /** 设置手势密码控件 */
    private void initLockView() {
        // The view is given the decrypted gesture and reports each drawing through onVerifySuccess
        // or onVerifyFailed; onGestureDrawn does nothing here.
        lockView = new GestureView(this, true, gesturePassword, new GestureEvents.GestureListener() {
			
			@Override
			public void onGestureDrawn(String recordedPassword) {
				
			}

			@Override
			public void onVerifyFailed(String recordedPassword) {
				setLockPath(recordedPassword);
                clearLockLater();
                lockView.clearDelayed(1300);
                tipView.setText(Html.fromHtml("<font color='#c70c1e'>密码错误</font>"));
                Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this,
                        R.anim.gesture_shake);
                tipView.startAnimation(shakeAnimation);
                // AppSession.gestureErrorCount is shared static state that this class only
                // increments, while remainingAttempts starts at 5 in each instance. If both start
                // fresh, the fourth failure leaves count 4 and remaining 1, and the fifth shows
                // the dialog.
                AppSession.gestureErrorCount++;
                remainingAttempts--;
                if(AppSession.gestureErrorCount == 5){
    				String errorMessage = "您已5次输入错误，请通过其他方式登录";
    				// The dialog's button finishes the activity. Because the test is exact
    				// equality, the dialog appears only on the failure that brings the shared
    				// count to five.
    				DialogHelper.showSingleButtonDialog(GestureVerifyActivity.this, errorMessage, new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						finish();
    					}
    				});
    			}else{
    				String errorMessage = "密码输入错误,还可以再输入"+ remainingAttempts + "次";
    				showTipToast(GestureVerifyActivity.this, errorMessage, Toaster.TipType.WRONG);
    			}
			}

			@Override
			public void onVerifySuccess(String recordedPassword) {
				
				setLockPath(recordedPassword);
                clearLockLater();
                lockView.clearDelayed(0);
                
		        // Success is reported as a broadcast with action action.Gesture and no extras,
		        // sent before the screen closes.
		        Intent intent = new Intent();
		        intent.setAction("action.Gesture");
		        sendBroadcast(intent);
		        finish();
		        
			}
        });
        lockView.setParentView(lockContainer);
        setLockPath("");
    }
    
    /** 读取Intent参数 */
    private void readIntentExtras() {
        // When the extras are absent, these read as null and 0.
        phoneNumber = getIntent().getStringExtra("PARAM_PHONE_NUMBER");
        intentCode = getIntent().getIntExtra("PARAM_INTENT_CODE", 0);
    }
    
    /** 获取界面中显示的资源 */
    private void findViews() {
    	topLayout = (RelativeLayout)findViewById(R.id.top_layout);
        titleView = (TextView) findViewById(R.id.text_title);//设置手势密码
        cancelView = (TextView) findViewById(R.id.text_cancel);//取消
        tipView = (TextView) findViewById(R.id.text_tip);//绘制手势密码
        lockContainer = (FrameLayout) findViewById(R.id.gesture_container);//指定图形界面
        otherLoginView = (TextView)findViewById(R.id.tv_gesture_other_login);//使用其他账号方式登录
        otherAccountView = (TextView)findViewById(R.id.text_other_account);
        backButton = (Button)findViewById(R.id.btn_back_gesture);
        lockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);//动态点组
        usernameView = (TextView)findViewById(R.id.tv_gestureLoginUsername);
        lockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
        
        //遮盖部分用户名后显示
        String maskUsername = maskUsername(username);
        usernameView.setText(maskUsername);
	
    }
    
    /** 绑定监听事件 */
    private void bindListeners() {
        cancelView.setOnClickListener(this);
        otherLoginView.setOnClickListener(this);
        otherAccountView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    
    /** 延时清空手势组件信息 */
    private void clearLockLater() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLockPath("");
                    }
                });
            }
        }).start();
    }
    
    @Override
    public void onClick(View v){
    	switch(v.getId()){
    		
    		case R.id.btn_back_gesture:
				
    			// Back clears the session's current user before closing, whereas the other-login
    			// link only closes. Clicks on other bound views match no case and do nothing.
    			AppSession.setCurrentUser((UserInfo)null);
    			finish();
				
				break;
				
	        case R.id.tv_gesture_other_login:
	        	finish();
	            break;
    		
    	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_gesture_activity_verify);
        
        //初始化数据
        loadPreferences();
        readIntentExtras();
        findViews();
        bindListeners();
        
        activity = this;
        context = this;
        
        // Without a decrypted gesture only an error is logged, and no lock view is added to the
        // screen.
        if(gesturePassword != null && gesturePassword != ""){
        	initLockView();
        }else {
        	Log.e("ebz", "获取验证码错误");
		}
    }

}
