/*
 * Drives the user settings screen, where each row's click goes to onClick and starts one flow:
 * profile editing, service password, gesture password, logout or the floating assistant ball. The
 * profile and service-password rows first run PolicyQueryCallbackTask and continue only when its
 * result succeeds; a blacklist code clears the session user and returns to the main tab screen.
 * Gesture handling reads the "inputCode" preferences and compares the decrypted bound ecNo with
 * the logged-in user's ecNo captured in onCreate. Floating ball state lives in BallSettings under
 * "switch" and "ball", and serviceBound tells onDestroy whether to release the shared connection
 * from MainTabFragmentActivity.
 */
package com.eldevan.ebz.ui.usersettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppPreferences;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.CryptoUtil;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.gesture.lock.fund.GestureEditActivity;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.task2.CheckPwdTask;
import com.eldevan.ebz.policy.task.PolicyQueryCallbackTask;
import com.eldevan.ebz.policy.task.PolicyQueryTask2;
import com.eldevan.ebz.push.PushManager;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.mianlogin.ModifyDeviceIdMobileCodeActivity;
import com.eldevan.ebz.zhinengservice.ball.MyFloatingService;
import com.eldevan.ebz.zhinengservice.chat.BallSettings;
import com.eldevan.ebz.zhinengservice.view.OverlayPermissionDialog;

import java.io.IOException;

/**
 * 设置界面
 */
public class SetUpActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * userType and productCode are passed unchanged to every policy query task started here.
	 */
	int  userType= 1;
	String productCode = "Q";
	/**
	 * Opened in onCreate on the same "inputCode" file that onClick reads; the gesture dialog
	 * handlers read from it, so they rely on onCreate having run first.
	 */
	private SharedPreferences inputCodePrefs;
	/**
	 * Stays null when no user is logged in at onCreate, and then TextUtils.equals matches only a
	 * null ecNo_spf.
	 */
	private String ecNo_check;// 当前登录用户的ecNo
	/**
	 * Assigned only when the gesture row is clicked; if decryption throws it keeps its previous
	 * value.
	 */
	private String ecNo_spf; // 手势密码绑定的ecNo
	/**
	 * Used as the second argument to CryptoUtil.decrypt when reading the stored bound ecNo.
	 */
	private String spf = "userInfoLoginGes";
	/**
	 * Raised just before bindService so that onDestroy pairs that bind with exactly one unbind.
	 */
	private boolean serviceBound = false;
	/**
	 * Every listed row routes to this activity's onClick; the identity check is started after the
	 * listeners are set.
	 */
	private void initViews() {
		findViewById(R.id.policyurseset_list_RelativeLayout_userinfo_modify)
				.setOnClickListener(this);
		findViewById(
				R.id.policyurseset_list_RelativeLayout_service_password_modify)
				.setOnClickListener(this);
		findViewById(R.id.rl_gesture).setOnClickListener(this);
		findViewById(R.id.policyurseset_list_RelativeLayout_end)
				.setOnClickListener(this);
		findViewById(R.id.ebz_switch_zhineng_service) .setOnClickListener(this);
		checkIdentityVerified();
	}

	/**
	 * When the overlay permission screen is launched, the method still reaches the final puts, so
	 * both keys read open until onActivityResult rewrites them from the real grant result.
	 */
	private void enableFloatingBall(BallSettings ballSettings) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.canDrawOverlays(this)) {
				startFloatingService();
			} else {
				try {
					Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
					startActivityForResult(intent, 9);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SetUpActivity.this, "权限授予失败，无法开启悬浮窗", Toast.LENGTH_SHORT).show();
					ballSettings.put("switch", "close");
					ballSettings.put("ball", "false");
					return;
				}
			}
		} else {
			startFloatingService();
		}
		ballSettings.put("switch", "open");
		ballSettings.put("ball", "true");
	}

	private void startFloatingService() {
		// Uses MainTabFragmentActivity's static connection, so that screen's binder field receives
		// the service; BIND_AUTO_CREATE creates the service if it is not running.
		serviceBound = true;
		bindService(new Intent(SetUpActivity.this, MyFloatingService.class),
				MainTabFragmentActivity.floatingConnection, BIND_AUTO_CREATE);
	}
	/**
	 * Does nothing without a session user; for any verify flag other than exactly "Y", null
	 * included, it starts PolicyQueryTask2.
	 */
	private void checkIdentityVerified() {
		if (AppSession.getUser() == null) {
			return;
		}
		if (!"Y".equals(AppSession.getUser().getVerifyFlag())) {
			new PolicyQueryTask2(SetUpActivity.this, userType, productCode).execute();
		}
	}
	/**
	 * The server logout runs on a background thread and an IOException is only logged, so local
	 * state below is cleared at once without waiting for the reply.
	 */
	public void logout() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ApiClient.post("mobile/login.do?method=logout",null);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

		// Clears the session, cached policy data and the push started flag so the next login
		// begins with no leftover state.
		AppSession.setUser(null);
		AppSession.sessionId = "";
		PolicyCache.setPolicyList(null);
		PolicyCache.setCustomerInfo(null);
		PolicyCache.setPolicyDetail(null);
		PolicyCache.setAccountInfo(null);
		PushManager.started = 0;
		// The handler is static and null when that screen is not alive; empty message 0 is its
		// signal.
		if(UserSettingsUedActivity.settingsHandler != null) {
			UserSettingsUedActivity.settingsHandler.sendEmptyMessage(0);
		}
		IntentHelper.finishActivities(this, UserSettingsUedActivity.class, SetUpActivity.class, ModifyDeviceIdMobileCodeActivity.class);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the overlay request from enableFloatingBall uses code 9; below API 23 nothing is
		// changed here.
		if (requestCode == 9) {
			BallSettings ballSettings = BallSettings.getInstance(SetUpActivity.this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.canDrawOverlays(this)) {
					Toast.makeText(SetUpActivity.this, "权限授予失败，无法开启悬浮窗", Toast.LENGTH_SHORT).show();
					ballSettings.put("switch", "close");
					ballSettings.put("ball", "false");
				} else {
					Toast.makeText(SetUpActivity.this, "权限授予成功！", Toast.LENGTH_SHORT).show();
					startFloatingService();
					ballSettings.put("switch", "open");
					ballSettings.put("ball", "true");

				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.policyurseset_list_RelativeLayout_userinfo_modify:
			// Null result shows a network error, success opens UserInfoActivity, the blacklist
			// code shows an alert, and any other code shows the server's message.
			new PolicyQueryCallbackTask(SetUpActivity.this, userType, productCode, new PolicyQueryCallbackTask.ResultListener() {
				@Override
				public void result(ResponseResult result) {

					
					if(result == null){						
						Toaster.showTipRes(SetUpActivity.this,
								R.string.pub_network_error,Toaster.TipType.WRONG);
					}else if (result.isSuccess()) {
						Intent intent = new Intent(SetUpActivity.this, UserInfoActivity.class);
						startActivity(intent);
					}else if ("ERR-BLACKLIST".equals(result.getCode())) {
						DialogHelper.showAlert(SetUpActivity.this, result.getMessage(), new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Clearing the user before starting MainTabFragmentActivity sends
								// the blacklisted account back to the main tabs logged out.
								AppSession.setUser(null);
								// 切换用户
    							 Intent mainIntent = new Intent();
								 mainIntent.setClass(SetUpActivity.this, MainTabFragmentActivity.class);
								 startActivity(mainIntent);
							}
						},"确定");
					} else {
						Toaster.showTip(SetUpActivity.this,
								result.getMessage(),Toaster.TipType.WRONG);
					}
				}
			}).execute();
			break;
		case R.id.policyurseset_list_RelativeLayout_service_password_modify:
			// Same gating as profile editing, but on success the session user must also have
			// verify flag "Y"; with no session user nothing happens.
			new PolicyQueryCallbackTask(SetUpActivity.this, userType, productCode, new PolicyQueryCallbackTask.ResultListener() {
				@Override
				public void result(ResponseResult result) {
					if(result == null){						
						Toaster.showTipRes(SetUpActivity.this,
								R.string.pub_network_error,Toaster.TipType.WRONG);
					}else if (result != null && result.isSuccess()) {
						UserInfo user = AppSession.getUser();
						
						if (user != null) {
							
							String isReg = user.getVerifyFlag();
							
							if (!TextUtils.isEmpty(isReg)
									&& "Y".equals(isReg)) {
								// CheckPwdTask reports whether the customer already has a service
								// password, and its "hasCustPwd" value is forwarded as a String
								// extra.
								new CheckPwdTask(new CheckPwdTask.CheckPwdCallback() {
									
									@Override
									public void result(ResponseResult result) {
										
										Intent intent = new Intent(
												SetUpActivity.this,
												ValidateHasCustomerPwdActivity.class);
										
										intent.putExtra(
												"hasCustPwd",
												(String)result.getValue("hasCustPwd"));

										startActivity(intent);
									}
								}, SetUpActivity.this).execute("");
							}else{
								Toaster.showTip(SetUpActivity.this,
										"您尚未进行身份认证，无法进行服务密码操作",Toaster.TipType.WRONG);
							}


						} 
					}else if ("ERR-BLACKLIST".equals(result.getCode())) {
						DialogHelper.showAlert(SetUpActivity.this, result.getMessage(), new OnClickListener() {
							@Override
							public void onClick(View v) {
								AppSession.setUser(null);
								// 切换用户
    							 Intent mainIntent = new Intent();
								 mainIntent.setClass(SetUpActivity.this, MainTabFragmentActivity.class);
								 startActivity(mainIntent);
							}
						},"确定");
					} else {
						Toaster.showTip(SetUpActivity.this,
								result.getMessage(),Toaster.TipType.WRONG);
					}
				}
			}).execute();
			break;
		case R.id.rl_gesture:
			// An empty stored code means no gesture password is set on this device, which leads
			// straight to GestureEditActivity.
			final String inputCode_str = SetUpActivity.this
					.getSharedPreferences("inputCode", Context.MODE_PRIVATE)
					.getString("inputCode_spf", "").toString();
			String ecNo_str = SetUpActivity.this
					.getSharedPreferences("inputCode", Context.MODE_PRIVATE)
					.getString("ecNo_verfify", "").toString();
			try {
				// The bound ecNo is stored encrypted under "ecNo_verfify"; on failure the
				// exception is only logged.
				ecNo_spf = CryptoUtil.decrypt(ecNo_str, spf);
			} catch (Exception e) {

				e.printStackTrace();
			}

			if (inputCode_str == "" || inputCode_str == null) {

				intent = new Intent(this, GestureEditActivity.class);
				startActivity(intent);
			} else {
				// Example: a stored gesture bound to ecNo "A" while user "B" is logged in offers
				// to clear the code and set a new one, and break skips the options dialog.
				if (!TextUtils.equals(ecNo_check, ecNo_spf)) {

					DialogHelper
							.showChoice(SetUpActivity.this,
									"该设备已与其他账户手势密码绑定  是否解绑重新设置",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (inputCodePrefs.getString(
													"inputCode_spf", "")
													.toString() != null) {
												Editor edit = SetUpActivity.this
														.getSharedPreferences(
																"inputCode",
																Context.MODE_PRIVATE)
														.edit();
												// Only the gesture code is removed; the stored bound
												// ecNo is left in place.
												edit.remove("inputCode_spf");// 清除文件中的内容
												edit.commit();
											}
											// 进入手势密码的界面
											Intent intent = new Intent(
													SetUpActivity.this,
													GestureEditActivity.class);
											startActivity(intent);
										}
									}, null, "是", "否");

					break;
				}

				// Options come from R.array.select_type, and the listener acts on the labels 解绑,
				// 重置 and 取消 by exact string match.
				new OptionsDialog(this, v, "您已经设置手势密码",
						R.array.select_type, new OptionsDialog.StringSelectListener() {

							@Override
							public void onSelected(String value) {

								if (value.equals("解绑")) {
									DialogHelper.showChoice(SetUpActivity.this,
											"是否将手势密码解绑？",
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													if (inputCodePrefs
															.getString(
																	"inputCode_spf",
																	"")
															.toString() != null) {
														Editor edit = SetUpActivity.this
																.getSharedPreferences(
																		"inputCode",
																		Context.MODE_PRIVATE)
																.edit();
														edit.remove("inputCode_spf");// 清除文件中的内容
														edit.commit();
													}
													// inputCode_str was read when the row was clicked,
													// so it still holds the code from before the removal
													// above.
													if (inputCode_str != ""
															&& inputCode_str != null) {
														DialogHelper
																.showMessage(SetUpActivity.this,
																		"您的手势密码已解绑成功",
																		null);
													}
												}
											}, null, "是", "否");
								}
								if (value.equals("重置")) {
									Intent intent = new Intent(
											SetUpActivity.this,
											GestureEditActivity.class);
									startActivity(intent);
								}
								if (value.equals("取消")) {

								}
							}
						}).show();

			}

			break;
		case R.id.policyurseset_list_RelativeLayout_end:
			// On confirm, login info is cleared, a login flag of "1" becomes "2", any other flag
			// is left as is, and then logout runs.
			DialogHelper.showConfirm((Activity) SetUpActivity.this, "是否安全退出当前账号？", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									PolicyCache.setLoginInfo(null);
									if (AppPreferences.getLoginFlag() != null
											&& AppPreferences.getLoginFlag()
													.equals("1")) {
										AppPreferences
												.setLoginFlag("2");
									} else if (AppPreferences.getLoginFlag() != null
											&& AppPreferences.getLoginFlag()
													.equals("2")) {
									}
									logout();
								}
							}, null);
			break;
		case R.id.ebz_switch_zhineng_service:
			final BallSettings ballSettings = BallSettings.getInstance(SetUpActivity.this);
			// A "ball" value of "true" means the ball is open; closing hides it through the static
			// binder when one exists and records closed either way.
			if ("true".equals(ballSettings.get("ball"))) {
				DialogHelper.showConfirm(this, "当前已经开启悬浮球, 是否关闭",
						new OnClickListener() {
							@Override
							public void onClick(View view) {
								//点击确定后的操作,此处是关闭悬浮小球的操作
								if (MainTabFragmentActivity.floatingBinder != null) {
									MainTabFragmentActivity.floatingBinder.hide();
								}
								ballSettings.put("switch", "close");
								ballSettings.put("ball", "false");
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View view) {
							}
						});
			} else {
				// Otherwise the overlay permission is explained first, and enableFloatingBall runs
				// only when the user confirms.
				new OverlayPermissionDialog(this,
						new OverlayPermissionDialog.OnConfirmListener() {
							@Override
							public void onConfirm() {
								enableFloatingBall(ballSettings);
							}
						}).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_set_up_ued);
		super.onCreate(savedInstanceState);
		inputCodePrefs = SetUpActivity.this.getSharedPreferences("inputCode",
				Context.MODE_PRIVATE);
		// ecNo_check is captured once here, so a user change while this screen stays open is not
		// reflected in the gesture binding check.
		if (AppSession.getUser() != null) {
			ecNo_check = AppSession.getUser().getEcNo();
			System.out.println("ecNo_check = " + ecNo_check);
		}
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only when this activity made the bind, then resets the flag so a repeat call
		// cannot unbind twice.
		if (serviceBound) {
			unbindService(MainTabFragmentActivity.floatingConnection);
			serviceBound = false;
		}
	}
}
