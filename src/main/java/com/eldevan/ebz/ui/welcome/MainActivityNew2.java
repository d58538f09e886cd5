/*
 * Home screen built around a MultiDirectionSlidingDrawer holding a GridView of entries, with its
 * drawer, panel and toggle listeners in separate classes that each get this activity. Like
 * MainActivityNew it starts a version check when the stored and running version codes differ, and
 * it stores screen metrics in AppPrefs. The panel view's visibility is driven through
 * setPanelVisibility, which also runs when request 1 returns result 1.
 */
package com.eldevan.ebz.ui.welcome;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppPrefs;
import com.eldevan.ebz.common.app.AppVersion;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.AlertHelper;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.update.VersionCheckTask;
import com.eldevan.ebz.ui.dialog.DialogUtil;
import com.eldevan.ebz.ui.dialog.MessageType;
import com.eldevan.ebz.ui.welcome.widget.MultiDirectionSlidingDrawer;

import java.util.HashMap;

public class MainActivityNew2 extends BaseActivity {

	MultiDirectionSlidingDrawer drawer;
	View panelView;
	View overlayView;

	/**
	 * The handler is built at field initialisation, before onCreate, and is given this activity.
	 */
	Handler handler = new DrawerHandler(this);
	private LinearLayout drawerToggleLayout;
	private GridView gridView;
	private GridAdapter gridAdapter;

	// runs a DelayedViewRunnable on a new thread; the runnable always gets 2000 ms
	static void startDelayedThread(MainActivityNew2 activity, long delay, View view) {
		new Thread(new DelayedViewRunnable(activity, 2000L, view)).start();
	}

	public final void setPanelVisibility(int param) {
		// 1 hides the panel with GONE, so it also gives up its layout space; any other value shows
		// it.
		if (param == 1) {
			panelView.setVisibility(View.GONE);
		} else {
			panelView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled, and only result 1 changes anything;
		// super.onActivityResult is not called.
		switch (requestCode) {
		case 1:
			if (resultCode == 1) {
				setPanelVisibility(1);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// As in MainActivityNew, the layout is set before super.onCreate so views exist while the
		// base class initialises.
		super.setContentView(R.layout.main6);
		super.onCreate(savedInstanceState);
		//判断用户版本
		int actualVersion = AppVersion.getVersionCode();
		int lastVersion = AppPrefs.getAppVersionCode();
		// The check runs only when the two codes differ, so equal codes skip the network call.
		if (actualVersion != lastVersion) {
			VersionCheckTask uct = new VersionCheckTask(this);
			uct.execute("");
		}
		// 获取屏幕的高和宽
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		AppPrefs.density = getResources().getDisplayMetrics().density;
		AppPrefs.screenWidth = dm.widthPixels;
		AppPrefs.screenHeight = dm.heightPixels;
		panelView = findViewById(R.id.tvPanel);
		overlayView = findViewById(R.id.overlay_view);
		drawer = (MultiDirectionSlidingDrawer) findViewById(R.id.slidingdrawer);
		// The drawer and panel listeners get the activity, so they can call back into it, for
		// example setPanelVisibility.
		drawer.setOnFlowListener(new DrawerFlowListener(this));
		panelView.setOnClickListener(new PanelClickListener(this));
		gridView = ((GridView) findViewById(R.id.drawer_grid));
		// selector resource
		gridView.setSelector(R.drawable.grid_selector);
		gridAdapter = new GridAdapter(this, this);

		gridView.setAdapter(gridAdapter);
		// 关于屏幕剩下部分的width和height
		DisplayMetrics dm2 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm2);

		drawerToggleLayout = (LinearLayout) findViewById(R.id.drawer_toggle_layout);
		// initDrawer runs after the grid adapter is attached and before the toggle layout gets its
		// listener.
		drawer.initDrawer();
		drawerToggleLayout.setOnClickListener(new DrawerToggleListener(this));
	}

	
    @Override
    protected void onResume() {
        super.onResume();
    }
	// 检查版本回调
	@Override
	public void onVersionsResponse(ResponseResult rr) {
		// Same flow as in MainActivityNew: cache the running version code, then handle no network,
		// success and failure.
		PackageInfo pInfo = null;
		PackageManager pm = getPackageManager();
		try {
			pInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (NameNotFoundException e) {
		}
		AppVersion.setVersionCode(pInfo.versionCode);
		if (rr == null) {
			DialogUtil.showMessage(this, R.string.not_network_connection,
					MessageType.WRONG);
		} else if (rr.isSuccess()) {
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
			// The details alert shows only when the installed versionName equals the server's
			// "versionCode" string.
			if (installedVersion.equals(versionCode)) {
				StringBuffer message = new StringBuffer();
				message.append("版本名:" + versionName + "\n").append(
						"版本号:" + versionCode + "\n").append(
						"版本描述:" + versionDesc + "\n")
						.append("版本时间:" + createTime);

				AlertHelper.showAlert(this, message.toString(), null);
			}
		} else {
			String msg = rr.getMessage();
			DialogUtil.showText(this, msg);
		}
	}
}
