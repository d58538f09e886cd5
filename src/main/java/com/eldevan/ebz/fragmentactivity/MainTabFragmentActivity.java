/*
 * Main tab screen. A bottom bar of four tabs plus a scan button chooses which fragment is shown in
 * rl_content. onCreate must run in order: the layout, then the view lookups, then initFragments,
 * which sets fragmentManager and marks the home tab. Only after that come the listeners, the push
 * alias, and handleIntent, which may call switchTab. switchTab hides the home, service and menu
 * fragments between visits, but removes the policy list whenever another tab other than the policy
 * tab itself is chosen. Scanning passes a camera permission check and an open test; the floating
 * ball service is bound once overlay permission is granted, and its binder is kept in a static
 * field.
 */
package com.eldevan.ebz.fragmentactivity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.event.FengongsiChannelFragment;
import com.eldevan.ebz.event.HomePageFragment;
import com.eldevan.ebz.event.MainMenuFragment;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;
import com.eldevan.ebz.ui.twodimensioncode.TwoDimensionCode;
import com.eldevan.ebz.zhinengservice.ball.MyFloatingService;
import com.eldevan.ebz.zhinengservice.chat.BallSettings;
import com.telnevio.angelia.core.AngeliaManager;

/**
 * Because of this class name, the base receiver keeps this screen open on login, device-change and
 * lottery broadcasts and starts the target screen from here.
 */
public class MainTabFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

	private LinearLayout homeLayout, policyLayout, serviceLayout, loginLayout;
	// 底部菜单的TextView
	private TextView homeText, policyText, serviceText, loginText;
	// 底部菜单的ImageView
	private ImageView homeImage, policyImage, serviceImage, loginImage, scanImage;

	// 代表了每个页面的4个fragment
	private HomePageFragment homeFragment;

	private PolicyListFragment policyFragment;

	private FengongsiChannelFragment serviceFragment;

	private MainMenuFragment loginFragment;

	private boolean initialized = false;

	// Fragment管理器
	private FragmentManager fragmentManager;

	// Fragment事务
	private FragmentTransaction transaction;

	/**
	 * Stays null unless AppSession supplies an alias; initPushAlias passes it to AngeliaManager
	 * either way.
	 */
	private String alias;

	/**
	 * Static, so it outlives any one activity; set when MyFloatingService connects and left as is
	 * on disconnect.
	 */
	public static MyFloatingService.FloatingBinder floatingBinder;

	private static String[] storagePermissions = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * One static connection shared by every binding; on connect it stores the binder and shows the
	 * floating view at once.
	 */
	public static ServiceConnection floatingConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			floatingBinder = (MyFloatingService.FloatingBinder) service;
			floatingBinder.show();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

	};

	private void initPushAlias() {
		// 初始化sdk
		AngeliaManager.init(this);
		// 绑定设备
		if (AppSession.getAlias() != null) {
			alias = AppSession.getAlias();
		}
		AngeliaManager.setAlias(this, alias, null);

	}

	private void findViews() {
		// 获得四个TextView
		homeText = (TextView) findViewById(R.id.tv_home_page);
		policyText = (TextView) findViewById(R.id.tv_mypolicy);
		serviceText = (TextView) findViewById(R.id.tv_special_service);
		loginText = (TextView) findViewById(R.id.tv_mian_login);
		// 获得ImageView
		homeImage = (ImageView) findViewById(R.id.iv_home_page);
		policyImage = (ImageView) findViewById(R.id.iv_mypolicy);
		serviceImage = (ImageView) findViewById(R.id.iv_special_service);
		loginImage = (ImageView) findViewById(R.id.iv_mian_login);

		scanImage = (ImageView) findViewById(R.id.iv_scan_two_dimensional);
		// Glide loads the scan icon from its drawable resource id.
		Glide.with(this).load(Integer.valueOf(R.drawable.scan_two_dimensional)).into(scanImage);

		// 获得4个LinearLayout监听
		homeLayout = (LinearLayout) findViewById(R.id.ll_home_page);
		policyLayout = (LinearLayout) findViewById(R.id.ll_mypolicy);
		serviceLayout = (LinearLayout) findViewById(R.id.ll_characteristic_service);
		loginLayout = (LinearLayout) findViewById(R.id.ll_mian_login);
	}

	/**
	 * Must run after findViews, because a null view here throws; every click is dispatched by view
	 * id in onClick.
	 */
	private void setListeners() {
		// 设置监听
		homeLayout.setOnClickListener(this);
		policyLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		scanImage.setOnClickListener(this);
	}

	// 底部菜单设置为初始状态
	private void resetTabs() {
		// All four tabs go back to color2 and their plain icons; the chosen tab is then marked
		// with color1 and its press icon.
		homeText.setTextColor(getResources().getColor(R.color.navigation_bar_color2));
		homeImage.setImageResource(R.drawable.home_page);

		policyText.setTextColor(getResources().getColor(R.color.navigation_bar_color2));
		policyImage.setImageResource(R.drawable.my_policy_bar);

		serviceText.setTextColor(getResources().getColor(R.color.navigation_bar_color2));
		serviceImage.setImageResource(R.drawable.special_service);

		loginText.setTextColor(getResources().getColor(R.color.navigation_bar_color2));
		loginImage.setImageResource(R.drawable.mian_login);
	}

	private void initFragments() {
		// After a recreation super.onCreate has restored the old tab fragments, and onAttachFragment
		// stored them in these fields; they are removed before the fresh ones replace the fields.
		transaction = getSupportFragmentManager().beginTransaction();
		if (homeFragment != null && homeFragment.isAdded())
			transaction.remove(homeFragment);
		if (policyFragment != null && policyFragment.isAdded())
			transaction.remove(policyFragment);
		if (serviceFragment != null && serviceFragment.isAdded())
			transaction.remove(serviceFragment);
		if (loginFragment != null && loginFragment.isAdded())
			transaction.remove(loginFragment);
		// The removal is committed as its own transaction, ahead of the one that adds the new home
		// fragment.
		transaction.commit();

		// 初始化Fragment
		homeFragment = new HomePageFragment();
		policyFragment = new PolicyListFragment();
		serviceFragment = new FengongsiChannelFragment();
		loginFragment = new MainMenuFragment();

		// 得到fragmentmanger管理器
		fragmentManager = this.getSupportFragmentManager();

		transaction = fragmentManager.beginTransaction();

		// 设置颜色
		homeText.setTextColor(getResources().getColor(R.color.navigation_bar_color1));
		homeImage.setImageResource(R.drawable.home_page_press);

		// homeFragment was created just above and is not yet added, so this branch adds it to
		// rl_content, with hide calls for the other three fields.
		if (!homeFragment.isAdded()) {
			homeFragment = new HomePageFragment();
			transaction.hide(policyFragment).hide(serviceFragment).hide(loginFragment)

					.add(R.id.rl_content, homeFragment).commit();
		} else {
			transaction.hide(policyFragment).hide(serviceFragment).hide(loginFragment).show(homeFragment).commit();
		}

	}

	/**
	 * 检查相机权限
	 */
	private void startScan() {
		// Request code 200 ties this request to onRequestPermissionsResult, which opens the
		// scanner when the permission is granted.
		if (ContextCompat.checkSelfPermission(MainTabFragmentActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 200);
		} else {
			// Even with the permission granted, a failed open test shows the confirm dialog, whose
			// button opens this app's system settings page.
			if (!isCameraAvailable()) {
				DialogHelper.showConfirmDialog((Activity) MainTabFragmentActivity.this,
						"示例应用需要您开启权限：设置->权限管理->示例应用->相机权限", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
								intent.setData(Uri.parse("package:" + getPackageName()));
								startActivity(intent);
							}
						}, null);
			} else {
				startActivity(new Intent(this, TwoDimensionCode.class));
			}

		}
	}

	/**
	 * 跳转到我的保单页面
	 */
	private void handleIntent() {
		Intent intent = getIntent();
		if (null != intent) {
			String value = intent.getStringExtra("MY_POLICY_FRAGMENT");
			if ("MY_POLICY_FRAGMENT".equals(value)) {
				// Opens the policy tab when the launching intent carries MY_POLICY_FRAGMENT with
				// that same string as its value; fragmentManager must already be set by
				// initFragments.
				switchTab(1);
			}
		}
	}

	private void bindFloatingService() {
		Intent i = new Intent(this, MyFloatingService.class);
		// BIND_AUTO_CREATE creates the service if needed, and the shared static connection
		// receives the binder.
		this.bindService(i, floatingConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 用于获得fragment孩子
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {

		// Each field is filled only while it is null, so the first attached fragment of each type
		// wins. On recreation this captures the restored instances, which initFragments then
		// removes.
		if (homeFragment == null && (fragment instanceof HomePageFragment)) {
			homeFragment = (HomePageFragment) fragment;
		} else if (policyFragment == null && (fragment instanceof PolicyListFragment)) {
			policyFragment = (PolicyListFragment) fragment;
		} else if (loginFragment == null && (fragment instanceof MainMenuFragment)) {
			loginFragment = (MainMenuFragment) fragment;
		} else if (serviceFragment == null && (fragment instanceof FengongsiChannelFragment)) {
			serviceFragment = (FengongsiChannelFragment) fragment;
		}

		super.onAttachFragment(fragment);
	}

	/**
	 * 切换底部Tab
	 * 
	 * @param tabPosition
	 */
	public void switchTab(int tabPosition) {

		// 每次都需要新的事务
		transaction = fragmentManager.beginTransaction();

		// 底部恢复初始值
		resetTabs();

		// Positions are 0 home, 1 policy list, 2 service and 3 menu. Any other value only resets
		// the bar and commits an empty transaction, leaving no tab marked.
		switch (tabPosition) {
		case 0:

			// 设置颜色
			homeText.setTextColor(getResources().getColor(R.color.navigation_bar_color1));
			homeImage.setImageResource(R.drawable.home_page_press);

			// Home is kept and hidden on other tabs; a new instance replaces the field only when
			// it is no longer added. The policy list is removed, not hidden, when this tab is
			// chosen.
			if (!homeFragment.isAdded()) {
				homeFragment = new HomePageFragment();
				transaction.remove(policyFragment).hide(serviceFragment).hide(loginFragment)
						.add(R.id.rl_content, homeFragment);
			} else {
				transaction.show(homeFragment).hide(loginFragment).remove(policyFragment).hide(serviceFragment);
			}

			break;

		case 1: // 设置颜色
			policyText.setTextColor(getResources().getColor(R.color.navigation_bar_color1));
			policyImage.setImageResource(R.drawable.my_policy_bar_press);

			// Every other tab removes policyFragment, so returning here usually creates and adds a
			// fresh PolicyListFragment.
			if (!policyFragment.isAdded()) {

				policyFragment = new PolicyListFragment();
				transaction.hide(homeFragment).hide(serviceFragment).hide(loginFragment)
						.add(R.id.rl_content, policyFragment);
			} else {

				transaction.show(policyFragment).hide(homeFragment).hide(loginFragment).hide(serviceFragment);
			}

			break;

		case 2: // 设置颜色

			serviceText.setTextColor(getResources().getColor(R.color.navigation_bar_color1));
			serviceImage.setImageResource(R.drawable.special_service_press);

			// Same pattern as home: the service fragment stays hidden between visits and is
			// recreated only when it is not added.
			if (!serviceFragment.isAdded()) {

				serviceFragment = new FengongsiChannelFragment();
				transaction.hide(homeFragment).remove(policyFragment).hide(loginFragment)
						.add(R.id.rl_content, serviceFragment);
			} else {

				transaction.show(serviceFragment).hide(homeFragment).hide(loginFragment)
						.remove(policyFragment);
			}

			break;

		case 3: // 设置颜色

			loginText.setTextColor(getResources().getColor(R.color.navigation_bar_color1));
			loginImage.setImageResource(R.drawable.mian_login_press);

			if (!loginFragment.isAdded()) {
				loginFragment = new MainMenuFragment();
				transaction.hide(homeFragment).remove(policyFragment).hide(serviceFragment)
						.add(R.id.rl_content, loginFragment);
			} else {
				transaction.show(loginFragment).hide(serviceFragment).hide(homeFragment)
						.remove(policyFragment);
			}

			break;

		default:
			break;
		}

		// 提交，让事务有效
		transaction.commit();
	}

	/**
	 * Opens the default camera and writes its parameters back to it. Any exception, such as the
	 * camera being in use, gives false. An opened camera is released afterwards so the scanner can
	 * open it.
	 */
	public boolean isCameraAvailable() {
		Camera camera = null;
		boolean isAvailable = true;
		try {
			camera = Camera.open();
			camera.setParameters(camera.getParameters());
		} catch (Exception e) {
			isAvailable = false;
		}
		if (camera != null) {
			try {
				camera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isAvailable;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 9 carries the overlay permission result; the check and the stored flag run
		// only on API 23 and above, where canDrawOverlays exists.
		if (requestCode == 9) {
			BallSettings ballSettingsUtil = BallSettings.getInstance(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.canDrawOverlays(this)) {
					Toast.makeText(this, "权限授予失败，无法开启悬浮窗", Toast.LENGTH_SHORT).show();
					// The ball setting is stored as the string true or false.
					ballSettingsUtil.put("ball", "false");
				} else {
					Toast.makeText(this, "权限授予成功！", Toast.LENGTH_SHORT).show();
					bindFloatingService();
					ballSettingsUtil.put("ball", "true");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_home_page: // 首页 按钮
			switchTab(0);
			break;

		case R.id.ll_mypolicy: // 我的保单 按钮

			// The policy tab needs a logged-in user; otherwise LoginActivity opens and the current
			// tab stays marked.
			if (AppSession.getLoginUser() != null) {
				// 跳转 我的保单
				switchTab(1);
			} else {
				// 跳转登陆
				startActivity(new Intent(MainTabFragmentActivity.this, LoginActivity.class));
			}

			break;

		case R.id.ll_characteristic_service: // 特色服务 按钮
			switchTab(2);
			break;

		case R.id.ll_mian_login: // 我的 按钮
			switchTab(3);
			break;

		case R.id.iv_scan_two_dimensional: // 扫码 按钮
			startScan();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置布局
		setContentView(R.layout.ebz_content_fragment);

		// 初始化控件
		findViews();

		// 初始化Fragment
		initFragments();

		// 设置监听
		setListeners();

		// 设置别名
		initPushAlias();

		handleIntent();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
		case 200:
			// An empty result array, as when the request is interrupted, shows a failure tip
			// instead of the dialog.
			if (grantResults != null && grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startActivity(new Intent(this, TwoDimensionCode.class));
				} else {
					DialogHelper.showConfirmDialog((Activity) MainTabFragmentActivity.this, "示例应用需要您开启权限：设置->权限管理->示例应用->相机权限",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
									intent.setData(Uri.parse("package:" + getPackageName()));
									startActivity(intent);
								}
							}, null);
				}
			} else {
				Toaster.showTip(this, "开启权限失败，请重新开启", Toaster.TipType.WRONG);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The base class records the pause time here.
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The base class runs its idle-time login check here.
		super.onResume();
	}

	/**
	 * Only the two-argument variant is overridden, with an empty body that does not call super;
	 * the one-argument onSaveInstanceState is left to the base classes.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
	}

}
