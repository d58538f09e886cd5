/*
 * Hosts the password recovery screens as two tabs: FindUserPwdActivity under the "left" tag and
 * NewFindUserPwdActivity under "right". Each tab's indicator is inflated from tabWidget. addTab
 * uses tabHost, so getTabHost must run first, and a TabChangeListener built with this activity is
 * attached after both tabs exist. leftTabView and rightTabView keep each tab's divider view.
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
 * 找回密码
 */
public class FindUserPwdManagerActivity extends BaseTabActivity {

	private TabHost tabHost;
	View leftTabView;
	View rightTabView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.findpasswordmanager);
		super.onCreate(savedInstanceState);
		tabHost = getTabHost();
		// 添加选项卡
		addTab(R.string.title_lost, "left", new Intent(this,
				FindUserPwdActivity.class));
		addTab(R.string.title_lost2, "right", new Intent(this,
				NewFindUserPwdActivity.class));
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
	}

	/**
	 * 添加选项卡
	 * @param resTitleId 主标题
	 * @param tag Tag
	 * @param intent Intent
	 */
	private void addTab(final int resTitleId, final String tag, final Intent intent) {
		// Each indicator is inflated from tabWidget. The tag decides which field keeps the divider
		// and its starting background: mobile_check for "left", email_uncheck for any other tag.
		View tabWidget = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tabWidget, null);
		TextView tabTitleView = ((TextView) tabWidget.findViewById(R.id.tabTitle));
		tabTitleView.setText(getString(resTitleId));
		if (tag.equals("left")) {
			this.leftTabView = tabWidget.findViewById(R.id.divider);
			this.leftTabView.setBackgroundResource(R.drawable.mobile_check);
		} else {
			this.rightTabView = tabWidget.findViewById(R.id.divider);
			this.rightTabView.setBackgroundResource(R.drawable.email_uncheck);
		}
		// The tag given here is the one the TabHost uses to identify this tab.
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tabWidget).setContent(intent);
		tabHost.addTab(tabSpec);
	}
}
