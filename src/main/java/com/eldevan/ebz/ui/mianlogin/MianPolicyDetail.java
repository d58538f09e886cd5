/*
 * Shows a policy's details inside a tab host. It adds one tab, labelled 保单信息 and tagged "left",
 * which runs MianPolicyDetailMessageActivity as its content. A tab-change listener swaps the left
 * and right indicator backgrounds according to the selected tag, and a back button finishes the
 * activity.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.eldevan.ebz.R;

// 无需登录的查看保单主类
@SuppressWarnings("deprecation")
public class MianPolicyDetail extends TabActivity {

	/**
	 * Static, so it is shared across instances and outlives this activity. onDestroy sets it to
	 * null only while it still points at this activity's own host, which leaves a newer instance's
	 * host in place.
	 */
	public static TabHost tabHost;

	private int policyListIndex;
	private String mPolicyBusType;
	/**
	 * These are the indicator containers assigned by setIndicator for the matching tag. The change
	 * listener swaps their _0 and _1 backgrounds to mark the selected side.
	 */
	private View leftButton, rightButton;
	private String custType;
	private String state;

	private void init() {

		View backButton = findViewById(R.id.btn_back);
		// The back button is optional in the layout; if the id is absent, no listener is set.
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		tabHost = getTabHost();

		setIndicator("保单信息", "left", new Intent(this,
				MianPolicyDetailMessageActivity.class));

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if ("left".equals(tabId)) {
					leftButton.setBackgroundResource(R.drawable.change_left_1);
					rightButton
							.setBackgroundResource(R.drawable.change_right_0);
				} else if ("right".equals(tabId)) {
					rightButton
							.setBackgroundResource(R.drawable.change_right_1);
					leftButton.setBackgroundResource(R.drawable.change_left_0);
				}
			}
		});
	}

	private void setIndicator(String title, String tag, Intent intent) {
		// Inflates a new indicator view for each tab. The tag decides whether it becomes
		// leftButton, starting selected with change_left_1, or rightButton, starting unselected
		// with change_right_0. The tag is also the tab id that onTabChanged compares.
		LayoutInflater inflater = LayoutInflater.from(tabHost.getContext());
		View tabIndicator = inflater.inflate(
				R.layout.ebz_policy_detail_tab_button, null);
		TextView textView = (TextView) tabIndicator.findViewById(R.id.text);
		textView.setText(title);

		if (tag.equals("left")) {// 左侧标签
			leftButton = tabIndicator.findViewById(R.id.tab_container);
			leftButton.setBackgroundResource(R.drawable.change_left_1);
		} else {
			rightButton = tabIndicator.findViewById(R.id.tab_container);
			rightButton.setBackgroundResource(R.drawable.change_right_0);
		}

		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag)
				.setIndicator(tabIndicator).setContent(intent);
		tabHost.addTab(tabSpec);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_policydetail);
		init();
	}

	@Override
	protected void onDestroy() {
		if (tabHost == getTabHost()) {
			tabHost = null;
		}
		super.onDestroy();
	}

}
