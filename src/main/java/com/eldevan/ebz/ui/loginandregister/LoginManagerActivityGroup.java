/*
 * Hosts login and registration as two tabs, LoginActivity on "left" and RegisterStepOneActivity on
 * "right". The launching Intent's "method" extra is passed to both tabs, while its "url" extra
 * goes only to the login tab. addTab needs tabHost from getTabHost first, and a TabSwitchListener
 * is attached once both tabs exist.
 */
package com.eldevan.ebz.ui.loginandregister;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseTabActivity;

/**
 * 用户登录注册界面
 */

public class LoginManagerActivityGroup extends BaseTabActivity {

	TextView titleView;

	/**
	 * Each instance keeps its own TabHost, set in onCreate.
	 */
	private TabHost tabHost;
	View leftTabView;
	View rightTabView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化控件
		setContentView(R.layout.login);

		titleView = (TextView) findViewById(R.id.tv_name);
		View backBtn = findViewById(R.id.back_btn);
		if (backBtn != null) {
			backBtn.setOnClickListener(new BackClickListener(this));
		}
		
		// Either extra may be absent; getStringExtra then returns null, and that null is forwarded
		// to the tabs.
		String method = getIntent().getStringExtra("method");
		String navigationUrl = getIntent().getStringExtra("url");

		tabHost = getTabHost();
		// 添加选项卡
		addTab("登录", "left", new Intent(this, LoginActivity.class).putExtra("method", method).putExtra("url", navigationUrl));
		addTab("注册", "right", new Intent(this, RegisterStepOneActivity.class).putExtra("method", method));
		tabHost.setOnTabChangedListener(new TabSwitchListener(this));
		// A view holds one click listener, so this CloseClickListener replaces the
		// BackClickListener set above and handles back_btn clicks.
		findViewById(R.id.back_btn).setOnClickListener(
			new CloseClickListener(this));
	}

	/**
	 * 添加选项卡
	 * @param title 选项卡按钮标题
	 * @param tag Tag
	 * @param intent Intent
	 */
	private void addTab(final String title, final String tag, final Intent intent) {
		// The title goes into the indicator's tabTitle. For "left" the divider is stored in
		// leftTabView with mobile_check; any other tag stores it in rightTabView with
		// email_uncheck.
		View tabWidget = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tabWidget, null);
		TextView tabTitleView = ((TextView) tabWidget.findViewById(R.id.tabTitle));
		tabTitleView.setText(title);
		if(tag.equals("left")){
			this.leftTabView = tabWidget.findViewById(R.id.divider);
			this.leftTabView.setBackgroundResource(R.drawable.mobile_check);
		}else{
			this.rightTabView = tabWidget.findViewById(R.id.divider);
			this.rightTabView.setBackgroundResource(R.drawable.email_uncheck);
		}
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tabWidget)
				.setContent(intent);
		tabHost.addTab(tabSpec);
	}
}
