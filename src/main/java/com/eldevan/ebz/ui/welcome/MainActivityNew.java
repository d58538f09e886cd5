/*
 * Home screen with one settings button and seven tappable layouts, all routed through a single
 * onClick switch on the view id. A non-null token in AppPrefs counts as logged in, so the settings
 * and policy entries open either the target screen or the login group. onCreate starts a
 * VersionCheckTask when the stored version code differs from the running one, and the result comes
 * back through onVersionsResponse. onCreate also stores screen density and size in static AppPrefs
 * fields that the whole process shares.
 */
package com.eldevan.ebz.ui.welcome;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppPrefs;
import com.eldevan.ebz.common.app.AppVersion;
import com.eldevan.ebz.common.app.MyApplication;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.AlertHelper;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.update.VersionCheckTask;
import com.eldevan.ebz.ui.dialog.DialogUtil;
import com.eldevan.ebz.ui.dialog.MessageType;
import com.eldevan.ebz.ui.call.PhoneCallActivity;
import com.eldevan.ebz.ui.customer.CustomerCenterActivity;
import com.eldevan.ebz.ui.gevey.CardStepOneActivity;
import com.eldevan.ebz.ui.loginandregister.LoginManagerActivityGroup;
import com.eldevan.ebz.ui.mianlogin.MiancheckpolicyActivity;
import com.eldevan.ebz.ui.policy.PolicyActivity;
import com.eldevan.ebz.ui.usersettings.UserSettingsActivity;

import java.util.HashMap;

public class MainActivityNew extends BaseActivity implements OnClickListener {
	/**
	 * These view fields are only used in onCreate to register this activity as the click listener.
	 */
	private Button userSettingsButton;
	private LinearLayout policyCheckLayout;
	private LinearLayout payLayout;
	private LinearLayout policyLayout;
	private LinearLayout cardLayout;
	private LinearLayout customerCenterLayout;
	private LinearLayout logoutLayout;
	private LinearLayout phoneCallLayout;
	
	@Override
	public void onClick(View v) {
		// An id with no matching case does nothing.
		switch(v.getId()){
		case R.id.btn_user_settings:
			//点击个人设置按钮，先判断当前是否已经登录，如果已经登录直接跳转到个人设置界面，如果未登录跳转到登录界面
			String token = AppPrefs.getToken();
			// Only null counts as logged out; an empty token string would still open settings.
			if(token != null){
				startActivity(new Intent(this, UserSettingsActivity.class));//跳转到个人设置界面
			}else{
				Intent intent = new Intent(this, LoginManagerActivityGroup.class );
				// The "method" extra is all that sets this login launch apart from the policy
				// entry, which sends "L", and from logout, which sends none.
				intent.putExtra("method", "UserSetting");
				startActivity(intent);//跳转到登录界面
			}
			break;
		// Unlike the settings entry, the logged-out path here opens a separate login-free check
		// screen rather than the login group.
		case R.id.ll_mainpage_policycheck://免登录验证保单
			//如果用户已登录跳转到保单查询界面，否则跳转到免登录验证界面
			String tokenforpolicycheck = AppPrefs.getToken();
			if(tokenforpolicycheck != null){
				startActivity(new Intent(this, PolicyActivity.class));//跳转到保单界面
			}else{
				startActivity(new Intent(this, MiancheckpolicyActivity.class));//跳转到免登录保单验证界面
			}
			break;
		case R.id.ll_mainpage_pay:
			// The pay entry only shows a text dialog and starts no activity.
			DialogUtil.showText(this, "我要交费，开发中");
			break;
		case R.id.ll_mainpage_policy:
			//如果用户已登录跳转到保单查询界面，否则跳转到登录验证界面
			String tokenForPolicy = AppPrefs.getToken();
			if(tokenForPolicy != null){
				Intent intent = new Intent(this, PolicyActivity.class );
				// Both branches send the same "L" extra, so the policy screen and the login group
				// get the same value.
				intent.putExtra("method", "L");
				startActivity(intent);//跳转到保单界面
			}else{
				Intent intent = new Intent(this, LoginManagerActivityGroup.class );
				intent.putExtra("method", "L");
				startActivity(intent);//跳转到登录界面
			}
			break;
		case R.id.ll_mainpage_card:
			startActivity(new Intent(this, CardStepOneActivity.class));//跳转到卡密申请流程的第一步
			break;
		case R.id.ll_mainpage_customercenter:
			startActivity(new Intent(this, CustomerCenterActivity.class));//跳转到客户中心
			break;
		case R.id.ll_mainpage_logout:
			// Resets the static MyApplication.MODULAR shared across the app to 0 before the login
			// screen opens.
			MyApplication.MODULAR = 0;
			startActivity(new Intent(this, LoginManagerActivityGroup.class ));//跳转到登录界面
			break;
		case R.id.ll_mainpage_phonecall:
			startActivity(new Intent(this, PhoneCallActivity.class));//跳转到电话呼出
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the view tree already exists while
		// BaseActivity.onCreate runs; keep this order when moving code.
		super.setContentView(R.layout.main7);
		super.onCreate(savedInstanceState);
		//判断用户版本
		int actualVersion = AppVersion.getVersionCode();
		int lastVersion = AppPrefs.getAppVersionCode();
		// For example, 5 from AppVersion and 4 stored in prefs start the network check, while
		// equal codes skip it.
		if (actualVersion != lastVersion) {
			VersionCheckTask uct = new VersionCheckTask(this);
			uct.execute("");
		}
		// 获取屏幕的高和宽
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Density comes from the resources' metrics, while width and height come from the default
		// display's metrics filled into dm.
		AppPrefs.density = getResources().getDisplayMetrics().density;
		AppPrefs.screenWidth = dm.widthPixels;
		AppPrefs.screenHeight = dm.heightPixels;
		userSettingsButton = (Button)findViewById(R.id.btn_user_settings);
		policyCheckLayout = (LinearLayout) findViewById(R.id.ll_mainpage_policycheck);
		payLayout = (LinearLayout) findViewById(R.id.ll_mainpage_pay);
		policyLayout = (LinearLayout) findViewById(R.id.ll_mainpage_policy);
		cardLayout = (LinearLayout) findViewById(R.id.ll_mainpage_card);
		customerCenterLayout = (LinearLayout) findViewById(R.id.ll_mainpage_customercenter);
		logoutLayout = (LinearLayout) findViewById(R.id.ll_mainpage_logout);
		phoneCallLayout = (LinearLayout) findViewById(R.id.ll_mainpage_phonecall);
		
		userSettingsButton.setOnClickListener(this);
		policyCheckLayout.setOnClickListener(this);
		payLayout.setOnClickListener(this);
		policyLayout.setOnClickListener(this);
		cardLayout.setOnClickListener(this);
		customerCenterLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		phoneCallLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	//检查版本回调
	@Override
	public void onVersionsResponse(ResponseResult rr) {
		// Callback of the version check: a null result is treated as no network, a successful one
		// may show the server's version details, and a failed one shows the server's message.
		PackageInfo pInfo = null;
		PackageManager pm = getPackageManager();
		try {
			pInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (NameNotFoundException e) {
		}
		// The running version code is cached in AppVersion before the response is looked at,
		// whatever the outcome.
		AppVersion.setVersionCode(pInfo.versionCode);
		if (rr == null) {
			DialogUtil.showMessage(this, R.string.not_network_connection,
					MessageType.WRONG);
		} else if (rr.isSuccess()) {
			// The cast through Object lets getData be read as a String map; other data at runtime
			// throws ClassCastException here.
			HashMap<String, String> versionMap = (HashMap<String, String>) (Object) rr
					.getData();
			String versionName = versionMap.get("versionName");
			String versionCode = versionMap.get("versionCode");
			String versionDesc = versionMap.get("versionDesc");
			String createTime = versionMap.get("createTime");
			PackageManager packageManager = getPackageManager();
			String installedVersion = null;
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(
						getPackageName(), 0);
				installedVersion = packageInfo.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			// The alert appears only when the installed versionName string equals the server's
			// "versionCode" value; otherwise nothing is shown.
			if (installedVersion.equals(versionCode)) {
				// The message holds four lines: name, code, description and time.
				StringBuffer message = new StringBuffer();
				message.append("版本名:" + versionName + "\n").append(
						"版本号:" + versionCode + "\n").append(
						"版本描述:" + versionDesc + "\n")
						.append("版本时间:" + createTime);

				AlertHelper.showAlert(this, message.toString(), null);
			}
		} else {
			// On failure the server's own message is shown as plain text.
			String msg = rr.getMessage();
			DialogUtil.showText(this, msg);
		}
	}
}
