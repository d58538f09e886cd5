/*
 * Verifies a customer on a new device and then rebinds the device to that customer. onCreate reads
 * the unmasked phone number from the Intent, initComponent shows it masked and builds the
 * countdown button and secure keyboard, and onClicklistener wires the inputs. Requesting a code
 * runs SendVerifyCodeTask, and its result drives the countdown through onMobileCodeResponse.
 * Confirming runs DeviceBindCheckTask, and only when that succeeds does modifyDevice run
 * DeviceBindTask, whose success broadcasts a list-refresh request and closes the screen.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.marketing.DeviceBindCheckTask;
import com.eldevan.ebz.marketing.DeviceBindTask;
import com.eldevan.ebz.marketing.SendVerifyCodeTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;
import com.eldevan.ebz.ui.policy.lendandpay.LendAndPayActivity;

import java.util.Date;
import java.util.List;

/**
 * 	新设备短信验证
 *
 */
public class ModifyDeviceIdMobileCodeActivity extends BaseActivity {
	private View include_modify_device_code;
	private TextView mobilecCode_txt;
	private TextView serveCode_txt;
	private EditText trendsCode_text;
	private EditText mobile_text;
	private EditText serveCode_text;
	private Button btnCode;
	private LinearLayout mobilecCodeBox;// 手机验证框
	private LinearLayout serveCodeBox;// 服务密码框
	private Button btn_back_device; // 返回按钮
	/**
	 * Unmasked phone number from the Intent extra mobile. The tasks receive this value, while
	 * mobile_text only shows a masked copy.
	 */
	private String custMobile;
	private CountdownButton timerButton;
	// 安全键盘
	private SafeKeyboard safeKeyboard;
	/**
	 * Both point at this activity once onCreate has run, and they must be set before initComponent
	 * because SafeKeyboard is built from them.
	 */
	private Activity activity;
	private Context context;
	/**
	 * True while the secure keyboard is up, so the back key can hide it instead of leaving the
	 * screen.
	 */
	private boolean keyboardShown;
	/**
	 * Last values read from the inputs by the check methods. Switching tabs clears the value of
	 * the tab being hidden.
	 */
	private String mobile_t = "";
	private String serveCode_t = "";
	private String trendsCode_t = "";
	/**
	 * 控件初始化
	 */
	private void initComponent(){
		mobilecCode_txt = (TextView) findViewById(R.id.mobileCode_txt);
		serveCode_txt = (TextView) findViewById(R.id.serveCode_txt);
		trendsCode_text = (EditText) findViewById(R.id.trendsCode_text);
		mobile_text = (EditText) findViewById(R.id.mobile_text);
		serveCode_text = (EditText) findViewById(R.id.serveCode_text);

		mobilecCodeBox = (LinearLayout) findViewById(R.id.mobileCodeBox);
		serveCodeBox = (LinearLayout) findViewById(R.id.serveBox);
		btn_back_device = (Button)findViewById(R.id.btn_back_device);
		// 移动电话号码脱敏显示
		mobile_text.setText(MaskUtil.maskPhone(custMobile));

		btnCode = (Button) findViewById(R.id.mobileCode_btn);
		
		timerButton = new CountdownButton(btnCode);
		mobile_text.setLongClickable(false);
		mobile_text.setTextIsSelectable(false);
		
		// 安全键盘设置
		safeKeyboard = new SafeKeyboard(activity, context, trendsCode_text);
		safeKeyboard.setKeyOptions(false, true, false, 1);
		
		btn_back_device.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ModifyDeviceIdMobileCodeActivity.this.finish();
				// Also sends a close broadcast for LendAndPayActivity when getTopActivity reports
				// that class as the task's top activity.
				closeUnnecessaryActivity();
			}
		});
		
		
	}
	private void closeUnnecessaryActivity(){
	
		String topActivity  = getTopActivity(ModifyDeviceIdMobileCodeActivity.this);
		if("LendAndPayActivity".equals(topActivity)){
			IntentHelper.sendCloseActivityBroadcast(ModifyDeviceIdMobileCodeActivity.this,LendAndPayActivity.class);
		}
	}
	/**
	 * Returns the simple class name of the top activity in the most recent running task by cutting
	 * after the last dot, so com.eldevan.ebz.ui.policy.lendandpay.LendAndPayActivity gives
	 * LendAndPayActivity. A name without a dot comes back whole, because lastIndexOf gives -1 and
	 * the cut starts at 0. A null task list gives an empty string.
	 */
	private String getTopActivity(Activity activity){
		//获取系统的ActivityManager管理类，来管理Activity
		ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE); 
		//通过ActivityManager管理去获取正在运行的任务列表
		List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		String topActivityName = "";
		//如果该列表不为空，则可以找到指定的信息
		if(taskInfo!=null){
		//通过列表的get方法找到我们要寻找ComponentName类
		RunningTaskInfo runningTaskInfo = taskInfo.get(0);
		ComponentName componentName = runningTaskInfo.topActivity;
		//最后通过ComponentName 的getClassName()方法得到我们要的Activity的名称
		String s = componentName.getClassName();
		//再利用String的方法来已截取字符串的方法来截取得到想要的字符串。
		 try{
		        topActivityName = s.substring(s.lastIndexOf(".")+1);
		     }catch(Exception e){
		        
		     }
		}
				return topActivityName;
}
	/**
	 * mobile校验 检查上来的手机号不为空
	 * 
	 * @return
	 */
	private boolean mobileCheckForm() {
		// Checks the text shown in mobile_text, which is the masked form, not custMobile itself.
		// An empty field blocks sending a code.
		this.mobile_t = this.mobile_text.getText().toString();
		if (TextUtils.isEmpty(this.mobile_t)) {
			Toaster.showTip(this, "查询e服务手机号异常，请稍后再试",
					TipType.WRONG);
			return false;
		}
		return true;
	}

	/**
	 * 校验用户输入的信息
	 * 
	 * @return
	 */
	private boolean codeCheckForm() {
		// 判断动态短信密码当前是否显示，来对其另一种密码做出赋值
		if (mobilecCodeBox.getVisibility() == View.VISIBLE) {
			this.trendsCode_t = this.trendsCode_text.getText().toString();
			if (TextUtils.isEmpty(this.trendsCode_t)) {
				Toaster.showTip(this, "请填写动态短信验证码", TipType.WRONG);
				return false;
			}
		} else {
			// Only the visible tab's field is read and checked, so an empty field on the hidden
			// tab never blocks confirmation.
			this.serveCode_t = this.serveCode_text.getText().toString();
			if (TextUtils.isEmpty(this.serveCode_t)) {
				Toaster.showTip(this, "请填写服务密码", TipType.WRONG);
				return false;
			}
		}

		return true;
	}
	/**
	 * Runs DeviceBindTask after the code check has passed. On success it broadcasts action
	 * com.eldevan.ebz.fragment.MyPloicyFragment with name=refreshList and finishes, and a server
	 * failure shows the server's message. A null result, or any exception in the callback, shows
	 * the network error tip, and the exception is also logged.
	 */
	private void modifyDevice(){
		//修改设备号
		DeviceBindTask task = new DeviceBindTask(this, new DeviceBindTask.DeviceBindCallback() {
			@Override
			public void result(ResponseResult result) {

				try{
					if (result == null) {
									
						Toaster.showTip(ModifyDeviceIdMobileCodeActivity.this,
								R.string.pub_network_error, TipType.WRONG);
					} else if (result.isSuccess() && result != null) {
						Intent intent = new Intent();
						intent.setAction("com.eldevan.ebz.fragment.MyPloicyFragment");
						intent.putExtra("name","refreshList");
						ModifyDeviceIdMobileCodeActivity.this.sendBroadcast(intent);
						
						ModifyDeviceIdMobileCodeActivity.this.finish();
					} else {
						Toaster.showTip(ModifyDeviceIdMobileCodeActivity.this,
								result.getMessage(), TipType.WRONG);
					}
				}catch(Exception e){
					Logger.error("ebz", "ModifyDeviceidTask error", e);
					Toaster.showTip(ModifyDeviceIdMobileCodeActivity.this, R.string.pub_network_error, TipType.WRONG);
				}
			
			}
		});
		
		task.execute("");
	}
	private void onClicklistener() {

		trendsCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		trendsCode_text.setTextIsSelectable(true);
		trendsCode_text.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Saves the input type before the keyboard is rebuilt and shown and restores it
				// afterwards, so whatever SafeKeyboard does to the field, it ends with its earlier
				// type.
				int inType = ModifyDeviceIdMobileCodeActivity.this.trendsCode_text.getInputType(); 
			   // A new SafeKeyboard is built on every touch, replacing the one made in
			   // initComponent.
			   ModifyDeviceIdMobileCodeActivity.this. safeKeyboard = new SafeKeyboard(activity, context,
						trendsCode_text);
				
				safeKeyboard.setKeyOptions(false, true, false, 1);
				
				safeKeyboard.show();
				keyboardShown = true;
				ModifyDeviceIdMobileCodeActivity.this.trendsCode_text.setInputType(inType); 
				// Returning false lets the EditText handle the touch as well, so cursor placement
				// still works.
				return false;
			}
		});
		// 短信验证码
		mobilecCode_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mobilecCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				// Shows the SMS box and clears the stored service password, so codeCheckForm reads
				// the SMS field next time.
				mobilecCodeBox.setVisibility(View.VISIBLE);
				serveCodeBox.setVisibility(View.GONE);
				serveCode_t = "";
			}
		});

		// 服务密码
		serveCode_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mobilecCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				mobilecCodeBox.setVisibility(View.GONE);
				serveCodeBox.setVisibility(View.VISIBLE);
				trendsCode_t = "";
			}
		});

		

		// 获取验证码
		btnCode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mobileCheckForm()) {
					SendVerifyCodeTask task = new SendVerifyCodeTask(
							ModifyDeviceIdMobileCodeActivity.this,
							new SendVerifyCodeTask.SendVerifyCodeCallback() {
								
								@Override
								public void result(ResponseResult result) {
								    onMobileCodeResponse(result);
								}
							});
					// The unmasked number is sent, not the masked text checked just above.
					task.execute(custMobile);

				}

			}

		});

		findViewById(R.id.mtnMobliCode_ok).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						safeKeyboard.hide();
						keyboardShown = false;
						if (codeCheckForm()) {
							safeKeyboard.hide();
							// modifyDevice is called only from this callback's success branch, so
							// the device is never rebound unless this check succeeds.
							DeviceBindCheckTask task = new DeviceBindCheckTask(ModifyDeviceIdMobileCodeActivity.this, new DeviceBindCheckTask.DeviceBindCheckCallback() {
								
								@Override
								public void result(ResponseResult result) {
									try{
										if (result == null) {
														
											Toaster.showTip(ModifyDeviceIdMobileCodeActivity.this,
													R.string.pub_network_error, TipType.WRONG);
										} else if (result.isSuccess()) {

											//验证通过之后，调用修改设备的方法
											modifyDevice();
										} else {
											Toaster.showTip(ModifyDeviceIdMobileCodeActivity.this,
													result.getMessage(), TipType.WRONG);
										}
									}catch(Exception e){
										Toaster.showTip(ModifyDeviceIdMobileCodeActivity.this, R.string.pub_network_error, TipType.WRONG);
									}
								
								
								}
							});
							//传递参数
							task.execute(trendsCode_t,custMobile);

						}

					}
				});
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_modify_deviceid_mobilecode);
		super.onCreate(savedInstanceState);
		include_modify_device_code = findViewById(R.id.include_modify_device_code);
		include_modify_device_code.setVisibility(View.VISIBLE);

		activity = this;
		context = this;
		
		custMobile = getIntent().getStringExtra("mobile");
		initComponent();

		onClicklistener();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean toReturn = false;
		// Back first closes an open secure keyboard and keeps the screen, and only a back press
		// with the keyboard hidden finishes it. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyboardShown) {
				keyboardShown = false;
				safeKeyboard.hide();
			} else {
				finish();
				toReturn = true;
			}
		} else {

			toReturn = super.onKeyDown(keyCode, event);
		}

		return toReturn;
	}
	/*
	 * 获取验证码
	 */
	public void onMobileCodeResponse(ResponseResult result) {
		// The countdown starts before the result is checked and is reset on a null or failed
		// result, so the button stays locked only after a successful send.
		timerButton.start();
		try {
			if (result == null) {
				timerButton.reset();
				Toaster.showTip(this, R.string.pub_network_error,
						TipType.WRONG);
				// A null result also closes the screen, while a server-side failure keeps it open.
				finish();
			} else if (result.isSuccess()) {
				// Records the send time in epoch milliseconds under this class's toString, which
				// is class com.eldevan.ebz.ui.mianlogin.ModifyDeviceIdMobileCodeActivity.
				AppSession.putTime(ModifyDeviceIdMobileCodeActivity.class.toString(),
						new Date().getTime());
				Toaster.showTip(this, R.string.sms_code_sent, TipType.RIGHT);
			} else {
				timerButton.reset();
				Toaster.showTip(this, result.getMessage(), TipType.WRONG);
			}
		} catch (Exception e) {
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
		}
	}
}
