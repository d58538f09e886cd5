/*
 * Lets the user define a gesture by drawing it twice. The first valid drawing is kept, and the
 * second must equal it exactly. On a match, the gesture, user name and EC number are encrypted
 * with loginKey and written to the inputCode preferences, together with an encrypted login
 * password copied from the LoginGuesture preferences. A success dialog then shows, and the screen
 * finishes one second later. Reset sends the flow back to the first drawing, and cancel and back
 * close the screen. onCreate must run initViews before bindListeners and initLockView, because
 * both use the views it finds.
 */
package com.eldevan.ebz.gesture.lock.fund;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.CryptoUtil;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.gesture.lock.widget.GestureEvents;
import com.eldevan.ebz.gesture.lock.widget.GestureView;
import com.eldevan.ebz.gesture.lock.widget.LockIndicator;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.ui.dialog.MessageDialog;

/**
 * 创建手势密码
 */

@SuppressLint("SimpleDateFormat")
public class GestureEditActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView titleView;
    private TextView cancelView;
    private TextView resetView;
    private FrameLayout lockContainer;
    private GestureView lockView;
    private LockIndicator lockIndicator;
    private TextView tipView;
    private TextView userNameView;
    private Button backButton;
    
    /**
     * Key passed to CryptoUtil for every value written here; GestureVerifyActivity decrypts with a
     * field holding the same literal, so the two must stay equal.
     */
    private String loginKey = "userInfoLoginGes";
    
    /**
     * Filled only on a matching second drawing; they are written to preferences only when both
     * encryptedInputCode and encryptedEcNo are non-null.
     */
    private String encryptedEcNo;
    private String encryptedInputCode;
    private String encryptedUsername;
    private String encryptedLoginPwd;
    
    /** 手势密码 */
    private String gesturePassword;
    /** 第一次输入的密码 */
    private String firstPassword = null;
    /** 是否为第一次输入 */
    private boolean isFirstInput = true;
    private String tempPassword = null;
    private String unusedKey = null;
    
    /** 创建显示信息对话框 */
    public static MessageDialog showMessageDialog(Activity mActivity, String msg,
            android.view.View.OnClickListener listener) {
        // The dialog is shown at once and returned so the caller can dismiss it later, as the
        // success path does from its timer thread.
        MessageDialog messageDialog = new MessageDialog(mActivity);
        messageDialog.setMessage(msg);
        messageDialog.setOkListener(listener);
        messageDialog.show();
        return messageDialog;
    }
	
    /** 设置手势密码控件 */
    private void initLockView() {
        // Only onGestureDrawn does work on this screen; the verify callbacks stay empty because
        // this view is built for recording, not checking.
        lockView = new GestureView(this, false, "",
                new GestureEvents.GestureListener() {
                    @Override
                    public void onGestureDrawn(String recordedPassword) {
                    	/** 判断输入的密码是否不少于四位 */
                    	if(!isValidGesture(recordedPassword)){
                    		// An invalid drawing never reaches the isFirstInput update below, so
                    		// the user repeats the same step, first or second.
                    		tipView.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
                			setLockPath(recordedPassword);
                			clearLockLater();
                			lockView.clearDelayed(0);
                    	}else {
                    		if (isFirstInput) {
                				// The first valid drawing is kept for comparison, and the reset
                				// control is enabled so the user can return to this step.
                				firstPassword = recordedPassword;
                				tipView.setText(Html.fromHtml("<font color='#21B488'>请再次输入手势密码</font>"));
                				setLockPath(recordedPassword);
                				clearLockLater();
                				lockView.clearDelayed(0);
                				resetView.setClickable(true);
                				resetView.setText(getString(R.string.reset_gesture_code));
                			} else {
                				// The comparison uses exact string equality, so any difference,
                				// including the order of nodes, counts as a mismatch.
                				if (recordedPassword.equals(firstPassword)) {
                					gesturePassword = recordedPassword.toString();
                					setLockPath(recordedPassword);
                					clearLockLater();
                					
                					// With no logged-in user nothing is written, but the success
                					// dialog still appears and the screen still closes.
                					if(AppSession.getCurrentUser() != null){
                						String ECNum = AppSession.getCurrentUser().getEcNo();
                						// 将加密后的inputCode写入sharePreference
                						SharedPreferences sharedPreferenceInputCode = getSharedPreferences("inputCode", Context.MODE_PRIVATE);
                						SharedPreferences.Editor spfEditor = sharedPreferenceInputCode.edit();
                						
                						// The login password stays as stored in the LoginGuesture
                						// preferences and is passed through unchanged; a missing
                						// entry leads to null being written.
                						SharedPreferences spfInputCode = getSharedPreferences("LoginGuesture", Context.MODE_PRIVATE);
                						String inputCode_spf = spfInputCode.getString("encrypt_login_pwd", null);
                						if(inputCode_spf != null){
                							encryptedLoginPwd = inputCode_spf;
                						}else {
                							inputCode_spf = null;
                							encryptedLoginPwd = inputCode_spf;
                						}
                						
                						if ((gesturePassword != null) && (gesturePassword != "")) {
                							try {
                								String userName = AppSession.getCurrentUser().getUserName();
                								encryptedUsername = CryptoUtil.encrypt(userName, loginKey).toString();
                								encryptedInputCode = CryptoUtil.encrypt(gesturePassword, loginKey).toString();
                								encryptedEcNo = CryptoUtil.encrypt(ECNum, loginKey).toString();
                								
                							} catch (Exception e) {
                								e.printStackTrace();
                								tipView.setText(Html.fromHtml("<font color='#c70c1e'>手势密码设置失败，请重新绘制</font>"));
                								lockView.clearDelayed(0);
                								return;
                							}
                						} else {
                							Log.d("ebz", "inputCode_pwd is null");
                						}
                						
                						// commit writes synchronously. GestureVerifyActivity reads
                						// back inputCode_spf, encrypt_username and
                						// encrypt_login_pwd from these keys.
                						if(encryptedInputCode != null && encryptedEcNo != null){
                							spfEditor.putString("encrypt_username", encryptedUsername);
	                						spfEditor.putString("inputCode_spf", encryptedInputCode);
	                						spfEditor.putString("ecNo_verfify", encryptedEcNo);
	                						spfEditor.putString("encrypt_login_pwd", encryptedLoginPwd);
	                						spfEditor.commit();
                						}else {
                							Log.d("ebz", "encrypt_inputCode_pwd is null");
                						}
                					}
                					
                					// The dialog has no button listener; a background thread waits
                					// one second, then dismisses it and finishes the activity.
                					final Dialog dialog = showMessageDialog(
                							GestureEditActivity.this, "密码设置成功",
                							null);
                					new Thread(){
                						@Override
                                        public void run() {
                                            super.run();
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            if (dialog != null) {
                                            	Logger.log("gyh", "关闭了当前的对话框");
                                                dialog.dismiss();
                                            }
                                            finish();
                                        }
                					}.start();
                					lockView.clearDelayed(0);
                				} else {
                					tipView.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
                					setLockPath(recordedPassword);
                					clearLockLater();
                					// On a mismatch the tip shakes, and the lock view keeps the
                					// drawing for 1300 ms instead of clearing it at once.
                					Animation animation = AnimationUtils.loadAnimation(
                							GestureEditActivity.this,
                							R.anim.gesture_shake);
                					tipView.startAnimation(animation);
                					lockView.clearDelayed(1300);
                				}
                			}
                			
                			// Runs after every valid drawing, so from the second drawing onward
                			// each one is compared with firstPassword until reset sets the flag
                			// back.
                			isFirstInput = false;
                    	}
                    }
                    
					@Override
					public void onVerifySuccess(String recordedPassword) {
						
					}
					
					@Override
					public void onVerifyFailed(String recordedPassword) {
						
					}
                    
                });
        // The gesture view is placed in lockContainer, and the indicator starts empty.
        lockView.setParentView(lockContainer);
        setLockPath("");
    }
    
    /**
     * 是否定义有效手势
     */
    private boolean isValidGesture(String gesture) {
    	// For example, null and "" fail, a three-character string fails, and four or more
    	// characters pass.
    	return !TextUtils.isEmpty(gesture) && gesture.length() >= 4;
    }
    
    private void setLockPath(String pathStr) {
        lockIndicator.setPath(pathStr);
    }
    
    private void initViews() {
        titleView = (TextView) findViewById(R.id.text_title);//设置手势密码
        cancelView = (TextView) findViewById(R.id.text_cancel);//取消
        resetView = (TextView)findViewById(R.id.text_reset);//重新绘制
        // Reset stays unclickable until the first valid drawing enables it.
        resetView.setClickable(false);
        lockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);//动态点组
        tipView = (TextView) findViewById(R.id.text_tip);//绘制手势密码
        lockContainer = (FrameLayout) findViewById(R.id.gesture_container);//指定图形界面
        backButton = (Button)findViewById(R.id.btn_back_gesture);//返回键
        userNameView = (TextView)findViewById(R.id.tv_user_name);
       
        if(AppSession.getCurrentUser() != null){
        	// An empty nickname falls back to the user name; with no current user the name field
        	// keeps its layout text.
        	if(!"".equals(AppSession.getCurrentUser().getNickname())){
        		String nickName = AppSession.getCurrentUser().getNickname();
        		userNameView.setText(nickName);
        	}else {
				String nickName = AppSession.getCurrentUser().getUserName();
        		userNameView.setText(nickName);
			}
        }
    }

    private void bindListeners() {
        resetView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    
    /** 延时清空手势组件信息 */
    private void clearLockLater() {
        // Each call starts its own thread that sleeps one second and then clears the indicator on
        // the UI thread, so quick successive drawings queue several clears.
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
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

        case R.id.btn_back_gesture:
        	finish();
            break;
        
        case R.id.text_reset:
            // The next valid drawing becomes the new firstPassword, replacing the old one.
            isFirstInput = true;
            setLockPath("");
            tipView.setText(getString(R.string.set_gesture_pattern));
            break;

        case R.id.text_cancel:
            finish();
            break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Order matters here: the lock view attaches to lockContainer and the listeners use views
        // that initViews looks up first.
        setContentView(R.layout.ebz_gesture_activity_edit);  
        
        initViews();
        bindListeners();
        initLockView();
        
    }
}
