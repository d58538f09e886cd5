/*
 * Runs the personal-center screen: it shows the signed-in user's name or mobile, opens a page for
 * each tapped row, and switches a floating-ball overlay service on or off. onCreate checks the
 * blacklist, then wires the views, then creates the handler, and onClick sends each tap to its
 * page. Progress, to-do and referee taps first run a policy query whose result opens the page or
 * shows a blacklist dialog, while signed-out taps go to LoginActivity with a "method" extra naming
 * the target. State is shared through AppSession's user, the static settingsHandler,
 * MainTabFragmentActivity's floatingBinder and floatingConnection, and the "switch" and "ball"
 * keys in BallSettings. Overlay permission returns through request code 9 and storage permission
 * through code 300.
 */
package com.eldevan.ebz.ui.usersettings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.AnimationUtil;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.task2.ManagerInfo;
import com.eldevan.ebz.task2.QueryBindingPersonTask;
import com.eldevan.ebz.task2.QueryRecommendPersonTask;
import com.eldevan.ebz.policy.task.PolicyQueryCallbackTask;
import com.eldevan.ebz.policy.task.PolicyQueryTask2;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;
import com.eldevan.ebz.ui.welcome.AboutUsActivity2;
import com.eldevan.ebz.zhinengservice.ball.MyFloatingService;
import com.eldevan.ebz.zhinengservice.chat.BallSettings;
import com.eldevan.ebz.zhinengservice.view.OverlayPermissionDialog;

/**
 * Title: UserSettingsUedActivity.java Description:
 *  测试新版UED 个人中心
 */
public class UserSettingsUedActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Shows the user's name, or the mobile number if the name is empty, once a user is in
	 * AppSession; tapping it opens login only while no user is signed in.
	 */
	private TextView loginAndRegisterView;
	/**
	 * Copied from the launching intent's "method" extra in onCreate.
	 */
	private String method;
	/**
	 * Static and replaced by initHandler on each onCreate, so it posts to the label of the most
	 * recently created instance; message what 0 redraws the label from the session.
	 */
	public static Handler settingsHandler;
	
	/**
	 * Set by bindFloatingService and cleared in onDestroy, so unbindService runs only after this
	 * activity has bound; unbinding a connection that was never bound throws
	 * IllegalArgumentException.
	 */
	private boolean serviceBound = false;

	
	/**
	 * Returns at once when there is no user. A null result shows the network-error tip, and the
	 * code ERR-BLACKLIST shows a dialog that logs the user out. Any other failure code is ignored
	 * here, unlike the row handlers in onClick, which show the server message.
	 */
	private void checkBlacklist(){
		if(AppSession.getUserInfo() == null){
			return;
		}
		//黑名单检查
	
			new PolicyQueryCallbackTask(this, 1, "Q", new PolicyQueryCallbackTask.ResultListener() {
			
			@Override
			public void result(ResponseResult result) {
				if(result == null){
					Toaster.showTip(UserSettingsUedActivity.this,
							R.string.pub_network_error, Toaster.TipType.WRONG);
					return;
				}
				// A successful query needs no action on this screen; only the blacklist code leads
				// to a visible step.
				if(result.isSuccess() && result != null){
					
				}else if("ERR-BLACKLIST".equals(result.getCode())){
					DialogHelper.showTitledDialog(UserSettingsUedActivity.this, result.getMessage(),
							new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							// Clearing the session user before opening the main tab makes every
							// screen that reads AppSession treat the person as signed out.
							AppSession.setUserInfo((UserInfo) null);
							Intent intent = new Intent();
							intent.setClass(UserSettingsUedActivity.this,MainTabFragmentActivity.class);
							startActivity(intent);	
						}
					}, "确定");
				}
				
			}
		}).execute();
		
		
	}
	/**
	 * On API 23 and up, with overlay permission, this binds the service; without permission it
	 * opens the system overlay screen with request code 9, whose outcome onActivityResult handles.
	 * Below 23 the permission comes with installation, so it binds directly. The ball is marked
	 * open in every branch, and onActivityResult marks it closed again if the grant is refused.
	 */
	private void enableFloatingBall(BallSettings ballSettings){
		// 检查情况
		if (Build.VERSION.SDK_INT >= 23) { // android6.0以上，检查权限
			if (Settings.canDrawOverlays(this)) {
				bindFloatingService();
			} else {
				// 申请权限
				try {
					// startActivityForResult throws ActivityNotFoundException when no activity
					// handles the action; the catch keeps the tap from crashing the screen, and
					// the open mark below is still written.
					startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION),9);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			bindFloatingService();
		}
		markBallOpen(ballSettings);
	}
	
	/**
	 * "switch" and "ball" are written as a pair; the toggle in onClick reads only "ball",
	 * comparing it with "true".
	 */
	private void markBallClosed(BallSettings ballSettings){
		ballSettings.put("switch", "close");
		ballSettings.put("ball", "false");
	}
	
	private void markBallOpen(BallSettings ballSettings){
		ballSettings.put("switch", "open");
		ballSettings.put("ball", "true");
	}
	
	/**
	 * Does nothing while floatingBinder is null. bindService connects asynchronously, so right
	 * after a first bind the binder can still be null and this call skips the show.
	 */
	private void showFloatingBall(BallSettings ballSettings){
		if(MainTabFragmentActivity.floatingBinder != null){
			markBallOpen(ballSettings);
			MainTabFragmentActivity.floatingBinder.show();
		}
	}
	
	/**
	 * 绑定悬浮窗服务
	 */
	private void bindFloatingService(){
		// 开始悬浮窗服务
		serviceBound = true;
		// BIND_AUTO_CREATE starts the service if it is not running. The connection object belongs
		// to MainTabFragmentActivity, so this screen uses the same connection that class holds.
		Intent intent = new Intent(this, MyFloatingService.class);
		bindService(intent, MainTabFragmentActivity.floatingConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Runs the fire-and-forget PolicyQueryTask2 only for a signed-in user whose policy flag is not
	 * "Y"; a user already flagged "Y" triggers no query.
	 */
	private void refreshUserInfo(){
		//延时刷新用户信息
		if (AppSession.getUserInfo() != null && !"Y".equals(AppSession.getUserInfo().getPolicyFlag())) {
			new PolicyQueryTask2(this, 1, "Q").execute();
		}
	}
	
	/**
	 * The Handler is created during onCreate on the UI thread, so it is tied to the main looper
	 * and may touch loginAndRegisterView directly.
	 */
	private void initHandler()
	{
		settingsHandler = new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				// The base dispatch runs first, so a callback or handleMessage attached to the
				// message is handled before the case below redraws the label.
				super.dispatchMessage(msg);
				switch (msg.what) {
				// Repeats the label logic of initViews, so a message sent after the user signs in
				// updates the screen without recreating it.
				case 0:
					if (AppSession.getUserInfo() != null) {
						refreshUserInfo();
						// A null name is not equal to "" and so takes the name branch; only an
						// empty string falls back to the mobile number.
						if (!"".equals(AppSession.getUserInfo().getFiveElements().getName())) {
							String username = AppSession.getUserInfo().getFiveElements().getName();
							loginAndRegisterView.setText(username);
							loginAndRegisterView
									.setBackgroundResource(R.color.username_background);
						} else {
							String phone = AppSession.getUserInfo().getMobile();
							loginAndRegisterView.setText(phone);
							loginAndRegisterView
									.setBackgroundResource(R.color.username_background);
						}
					}
					break;
				}
			}
		};
	}
	
	/**
	 * Binds the label and sets this activity as the click listener for each row, the floating-ball
	 * switch and the back and login buttons; onClick tells them apart by view id.
	 */
	private void initViews() {
		loginAndRegisterView = (TextView) findViewById(R.id.tv_login_and_register);
		loginAndRegisterView.setOnClickListener(this);
		if (AppSession.getUserInfo() != null) {
			refreshUserInfo();
			if (!"".equals(AppSession.getUserInfo().getFiveElements().getName())) {
				String username = AppSession.getUserInfo().getFiveElements().getName();
				loginAndRegisterView.setText(username);
				loginAndRegisterView
						.setBackgroundResource(R.color.username_background);
			} else {
				String phone = AppSession.getUserInfo().getMobile();
				loginAndRegisterView.setText(phone);
				loginAndRegisterView
						.setBackgroundResource(R.color.username_background);
			}
		}
		// 业务进度
		findViewById(R.id.policyurseset_list_RelativeLayout_business_progress)
				.setOnClickListener(this);
		// 待办
		findViewById(R.id.policyurseset_list_RelativeLayout_backlog)
				.setOnClickListener(this);
		// 推荐人
		findViewById(R.id.policyurseset_list_RelativeLayout_tj)
				.setOnClickListener(this);
		// 服务经理
		findViewById(R.id.policyurseset_list_RelativeLayout_fwjl)
				.setOnClickListener(this);
		// 设置
		findViewById(R.id.policyurseset_list_RelativeLayout_set_up)
				.setOnClickListener(this);
		
		// 关于
		findViewById(R.id.policyurseset_list_RelativeLayout_about)
				.setOnClickListener(this);
		
		
		//智能服务-开关
		findViewById(R.id.ebz_switch_zhineng_service_ued).setOnClickListener(this);
	
		// 返回
		findViewById(R.id.btn_back).setOnClickListener(this);
		// 登录
		findViewById(R.id.btn_login).setOnClickListener(this);
		
	}



	/**
	 * Dispatches on the id of the tapped view; an id with no case does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// With a user, the policy query runs first. On success it opens RefereesSettingActivity,
		// on ERR-BLACKLIST it shows the logout dialog, and any other failure shows the server
		// message. Without a user, login opens with method "tuijianren".
		case R.id.policyurseset_list_RelativeLayout_tj:// 推荐人
			if (AppSession.getUserInfo() != null) {
				// 查询保单数量
				new PolicyQueryCallbackTask(this, 1, "Q", new PolicyQueryCallbackTask.ResultListener() {
					
					@Override
					public void result(ResponseResult result) {
						if(result == null){
							Toaster.showTip(UserSettingsUedActivity.this,
									R.string.pub_network_error, Toaster.TipType.WRONG);
							return;
						}
						if(result.isSuccess() && result != null){
							Intent intent = new Intent(UserSettingsUedActivity.this,RefereesSettingActivity.class);
							intent.putExtra("method", "tuijianren");
							intent.putExtra("intentFlag", "UserSettingUedActivity");
							startActivity(intent);
						}else if("ERR-BLACKLIST".equals(result.getCode())){
							DialogHelper.showTitledDialog(UserSettingsUedActivity.this, result.getMessage(),
									new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									AppSession.setUserInfo((UserInfo) null);
									Intent intent = new Intent();
									intent.setClass(UserSettingsUedActivity.this,MainTabFragmentActivity.class);
									startActivity(intent);	
								}
							}, "确定");
						}else{
							Toaster.showTip(UserSettingsUedActivity.this,result.getMessage(), Toaster.TipType.WRONG);
						}
						
					}
				}).execute();
				
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("method", "tuijianren");
				startActivity(intent);//推荐人
			}
			break;
		// A signed-in user goes to the two-step manager lookup in openServiceManager; a signed-out
		// user gets plain login with no "method" extra.
		case R.id.policyurseset_list_RelativeLayout_fwjl:
			if (AppSession.getUserInfo() != null) {
				this.openServiceManager();// 服务经理
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);// 服务经理
			}
			
			break;

			case R.id.policyurseset_list_RelativeLayout_about://打开关于我们界面
				openAboutPage();
				break;
			
		// The settings row and the login button share this branch, so the login button opens
		// SetUpActivity when a user is already signed in.
		case R.id.policyurseset_list_RelativeLayout_set_up:// 设置
		case R.id.btn_login: // 登录
			if (AppSession.getUserInfo() != null) {// 设置

				Intent intent = new Intent(this, SetUpActivity.class);
				intent.putExtra("method", "setup");
				startActivity(intent);
			} else {

				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("method", "setup");
				startActivity(intent);
			}
			break;

		// Does nothing for a signed-in user, whose label shows a name or number instead of a login
		// prompt.
		case R.id.tv_login_and_register:// 登录/注册
			if (AppSession.getUserInfo() == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("method", "UserSetting");
				startActivity(intent);
			}
			break;

		// Follows the referee pattern: a successful policy query opens BusinessProgressWebActivity
		// with method "yewujindu".
		case R.id.policyurseset_list_RelativeLayout_business_progress:

			if (AppSession.getUserInfo() != null) {
				// 查询保单数量
				new PolicyQueryCallbackTask(this, 1, "Q", new PolicyQueryCallbackTask.ResultListener() {
					
					@Override
					public void result(ResponseResult result) {
						if(result == null){
							Toaster.showTip(UserSettingsUedActivity.this,
									R.string.pub_network_error, Toaster.TipType.WRONG);
							return;
						}
						if(result.isSuccess() && result != null){
							Intent intent = new Intent(UserSettingsUedActivity.this,
									BusinessProgressWebActivity.class);
							intent.putExtra("method", "yewujindu");
							startActivity(intent);
						}else if("ERR-BLACKLIST".equals(result.getCode())){
							DialogHelper.showTitledDialog(UserSettingsUedActivity.this, result.getMessage(),
									new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									AppSession.setUserInfo((UserInfo) null);
									Intent intent = new Intent();
									intent.setClass(UserSettingsUedActivity.this,MainTabFragmentActivity.class);
									startActivity(intent);	
								}
							}, "确定");
						}else{
							Toaster.showTip(UserSettingsUedActivity.this, result.getMessage(), Toaster.TipType.WRONG);
						}
						
					}
				}).execute();
				
				
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("method", "yewujindu");
				startActivity(intent);
			}
			break;

		// Follows the referee pattern: a successful policy query opens BackLogWebActivity with
		// method "daibanshixiang".
		case R.id.policyurseset_list_RelativeLayout_backlog:
			if (AppSession.getUserInfo() != null) {
				// 查询保单数量
				new PolicyQueryCallbackTask(this, 1, "Q", new PolicyQueryCallbackTask.ResultListener() {
					
					@Override
					public void result(ResponseResult result) {
						if(result == null){
							Toaster.showTip(UserSettingsUedActivity.this,
									R.string.pub_network_error, Toaster.TipType.WRONG);
							return;
						}
						if(result.isSuccess() && result != null){
							Intent intent = new Intent(UserSettingsUedActivity.this, BackLogWebActivity.class);
							intent.putExtra("method", "daibanshixiang");
							startActivity(intent);
							
						}else if("ERR-BLACKLIST".equals(result.getCode())){
							DialogHelper.showTitledDialog(UserSettingsUedActivity.this, result.getMessage(),
									new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									AppSession.setUserInfo((UserInfo) null);
									Intent intent = new Intent();
									intent.setClass(UserSettingsUedActivity.this,MainTabFragmentActivity.class);
									startActivity(intent);	
								}
							}, "确定");
						}else{
							Toaster.showTip(UserSettingsUedActivity.this, result.getMessage(), Toaster.TipType.WRONG);
						}
						
					}
				}).execute();
				
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("method", "daibanshixiang");
				startActivity(intent);
			}
			break;
		case R.id.btn_back:
			finish();
			// Called right after finish so that the pop transition applies to this screen's exit.
			AnimationUtil.overridePopTransition(this);
			break;
		case R.id.ebz_switch_zhineng_service_ued://智能服务
			// Declared final so the dialog listeners below can capture it.
			final BallSettings ballSettings = BallSettings.getInstance(this);
			//处于开启状态
			if("true".equals(ballSettings.get("ball"))){
				// "ball" equal to "true" means open; confirming hides the ball, if a binder
				// exists, and records it as closed, while cancelling leaves everything as it was.
				DialogHelper.showConfirmDialog(this, "关闭悬浮球?", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(MainTabFragmentActivity.floatingBinder != null){
							MainTabFragmentActivity.floatingBinder.hide();
						}
						markBallClosed(ballSettings);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});

			}else{
				// 检查权限
				if (Build.VERSION.SDK_INT >= 23) { // android6.0以上，检查权限
					// With permission, confirming enables the service and shows the ball. Without
					// it, OverlayPermissionDialog leads to enableFloatingBall, which opens the
					// system permission screen.
					if (Settings.canDrawOverlays(this)) {
						DialogHelper.showConfirmDialog(this, "开启悬浮球?", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								enableFloatingBall(ballSettings);
								showFloatingBall(ballSettings);
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});

					} else {
						new OverlayPermissionDialog(this, new OverlayPermissionDialog.OnConfirmListener() {
							@Override
							public void onConfirm() {
								enableFloatingBall(ballSettings);
							}
						}).show();
					}
				}else{
					bindFloatingService();
				}
			}
			break;
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_user_settings_ued);
		// checkBlacklist and initViews run before initHandler, so settingsHandler exists only once
		// loginAndRegisterView is found and a what 0 message never meets a null label.
		super.onCreate(savedInstanceState);
		method = getIntent().getStringExtra("method");
		checkBlacklist();
		initViews();
		initHandler();		
	}
	
	/**
	 * 打开客服经理页面
	 */
	private void openServiceManager(){
		//1. 查询个人所有绑定的客户经理
		final String type = "B";
		// First looks up the bound manager. On success with a manager, it opens
		// ManagerServiceActivity with pid, name, phone and shop URL, and a null manager opens
		// nothing. On failure it queries the referee instead, and ManagerServiceBoundActivity
		// opens with type "B" plus the referee's details, or with only the type if that query also
		// fails. A null result or an exception in either callback shows the network-error tip.
		new QueryBindingPersonTask(this, new QueryBindingPersonTask.QueryBindingPersonCallback() {
			@Override
			public void onResult(ResponseResult result) {
				try {
					if (result == null) {
						Toaster.showTip(UserSettingsUedActivity.this,
								R.string.pub_network_error, Toaster.TipType.WRONG);
					} else if (result.isSuccess()) {// 绑定关系存在
						ManagerInfo manager = (ManagerInfo) result.getObject();
						if(manager != null){
							String pid = manager.getPid();
							String name = manager.getName();
							String phoneNum = manager.getMobile();
							String eShopUrl = manager.getEShopUrl();
							Intent intent = new Intent();
							intent.setClass(UserSettingsUedActivity.this,
									ManagerServiceActivity.class);
							intent.putExtra("pid", pid);
							intent.putExtra("name", name);
							intent.putExtra("phoneNum", phoneNum);
							intent.putExtra("eShopUrl",eShopUrl);
							startActivity(intent);
						
						}
						// Returns after success whether or not a manager came back, so the referee
						// query runs only when the first query fails.
						return;
					}else{
						//绑定服务经理(推荐人)
						
						//1. 查询推荐人
						new QueryRecommendPersonTask(UserSettingsUedActivity.this, new QueryRecommendPersonTask.QueryRecommendPersonCallback() {
							@Override
							public void onResult(ResponseResult result) {
								try {
									if (result == null) {
										Toaster.showTip(UserSettingsUedActivity.this,
												R.string.pub_network_error, Toaster.TipType.WRONG);
									} else if (result.isSuccess()) {
										ManagerInfo manager = (ManagerInfo) result.getObject();
										if(manager != null){
											String name = manager.getName();
											String workId = manager.getPid();
											String phoneNum = manager.getMobile();
											Intent intent = new Intent();
											intent.setClass(UserSettingsUedActivity.this,
													ManagerServiceBoundActivity.class);
											intent.putExtra("type", type);
											intent.putExtra("name", name);
											intent.putExtra("workId", workId);
											intent.putExtra("phoneNum", phoneNum);
											startActivity(intent);
										
										}
									} else {
										Intent intent = new Intent();
										intent.setClass(UserSettingsUedActivity.this,
												ManagerServiceBoundActivity.class);
										intent.putExtra("type", type);
										startActivity(intent);
									}
								} catch (Exception e) {
									Toaster.showTip(UserSettingsUedActivity.this,
											R.string.pub_network_error, Toaster.TipType.WRONG);
								}
							}

						}).execute("");
							
					}
				} catch (Exception e) {
					Toaster.showTip(UserSettingsUedActivity.this,
							R.string.pub_network_error, Toaster.TipType.WRONG);
				}
			}

		}).execute("");
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the pop transition, and the event is then still passed to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			AnimationUtil.overridePopTransition(this);

		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the ball while this screen is not in front; onResume shows it again, so the two
		// calls stay paired.
		if(MainTabFragmentActivity.floatingBinder != null){
			MainTabFragmentActivity.floatingBinder.hide();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(MainTabFragmentActivity.floatingBinder != null){
			MainTabFragmentActivity.floatingBinder.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only what bindFloatingService bound, then clears the flag so a second call
		// cannot unbind twice.
		if(serviceBound){
			unbindService(MainTabFragmentActivity.floatingConnection);
			serviceBound = false;
		}
	}
	
	
	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 9 comes from enableFloatingBall. resultCode is not used; the grant is read back
		// from canDrawOverlays instead.
		if(requestCode == 9){
			BallSettings ballSettings = BallSettings.getInstance(this);
			if (Build.VERSION.SDK_INT >= 23) { // android6.0以上，检查权限
				// A refusal marks the ball closed, undoing the open mark that enableFloatingBall
				// wrote before the permission screen returned. A grant binds the service and marks
				// it open.
				if (!Settings.canDrawOverlays(this)) {
					Toast.makeText(this, "权限授予失败，无法开启悬浮窗", Toast.LENGTH_SHORT).show();
					markBallClosed(ballSettings);
				} else{
					Toast.makeText(this, "权限授予成功！", Toast.LENGTH_SHORT).show();
					bindFloatingService();
					markBallOpen(ballSettings);
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			// Code 300 comes from openAboutPage. An empty grantResults, as when the request is
			// interrupted, is treated as denied.
			case 300://关于我们动态权限申请
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					startActivity(new Intent(this, AboutUsActivity2.class));
				}else{
					//未授予存储权限
					DialogHelper.showConfirmDialog((Activity) this, "示例应用需要您开启权限：设置->权限管理->示例应用->存储权限",
							(View.OnClickListener) new View.OnClickListener() {
								@Override
								public void onClick(View v) {
											// Opens this app's system details page, built from its
											// own package name, where the user can grant storage
											// permission by hand.
											Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
											Uri uri = Uri.parse("package:"+getPackageName());
											intent.setData(uri);
											startActivity(intent);
								}
							}, (View.OnClickListener) null);
				}
				break;
		}
	}

	/**
	 * Opens the About page directly when READ_EXTERNAL_STORAGE is granted; otherwise it requests
	 * the permission with code 300, and onRequestPermissionsResult opens the page or explains the
	 * refusal.
	 */
	private void openAboutPage(){
		//检查存储权限是否授予
		int storagePermissionState = ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		if (storagePermissionState != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},300);
		}else{
			startActivity(new Intent(this, AboutUsActivity2.class));
		}
	}


}
