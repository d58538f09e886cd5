/*
 * Hosts the policy detail tabs. onCreate reads the "policyIndex" extra and looks up that policy in
 * PolicyCache to keep its level and category. When the cached list is null, it shows a
 * network-error tip and closes. Otherwise init wires the back button, adds one tab that opens
 * PolicyDetailMessageActivity with the same index, and swaps the left and right button backgrounds
 * when the tab changes.
 */
package com.eldevan.ebz.ui.policy;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.List;

/**
 * 保单详情页面
 */
public class PolicyDetail extends TabActivity {

	/**
	 * Static, so it holds the tab host of the most recently initialised instance.
	 */
	public static TabHost tabHost;
	private View leftButton;
	private View rightButton;
	private String custType; // 当前保单投保人与被保人是否同一人的标志
	private String state;// 保单的状态
	private int policyListIndex; // 保单列表Item的位置
	private String mPolicyBusType;

	private void init() {
		View  back_button = findViewById(R.id.btn_back);
		if (null != back_button) {
			back_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v ) {
					PolicyDetail.this.finish();
				}
			});
		}
		tabHost = getTabHost();
		setIndicator("保单信息", "left",
				new Intent(PolicyDetail.this, PolicyDetailMessageActivity.class).putExtra("policyIndex", policyListIndex));
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String arg0) {
				// Tab tags are "left" and "right"; any other tag leaves both backgrounds as they
				// were.
				if ("left".equals(arg0)) {
					leftButton.setBackgroundResource(R.drawable.change_left_1);
					rightButton.setBackgroundResource(R.drawable.change_right_0);
				} else if ("right".equals(arg0)) {
					rightButton.setBackgroundResource(R.drawable.change_right_1);
					leftButton.setBackgroundResource(R.drawable.change_left_0);
				}
			}
		});
		
	}

	/**
	 * tag is the label text and tabname becomes the tab's tag. "left" is drawn selected and kept
	 * as leftButton; any other name is drawn unselected and kept as rightButton.
	 */
	private void setIndicator(String tag, String tabname, Intent intent) {
		View view = LayoutInflater.from(tabHost.getContext()).inflate(
				R.layout.ebz_policy_detail_tab_button, null);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(tag);
		if (tabname.equals("left")) {
			leftButton = view.findViewById(R.id.tab_container);
			leftButton.setBackgroundResource(R.drawable.change_left_1);
		} else {
			rightButton = view.findViewById(R.id.tab_container);
			rightButton.setBackgroundResource(R.drawable.change_right_0);
		}
		TabHost.TabSpec tSpec = tabHost.newTabSpec(tabname).setIndicator(view).setContent(intent);
		tabHost.addTab(tSpec);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_policydetail);
		Intent intent = this.getIntent();
		policyListIndex = intent.getIntExtra("policyIndex", -1);
		List<PolicyProduct> listPolicy = PolicyCache.getPolicyList();
		if (listPolicy != null) {
			// The policy only supplies level and category here; a null slot skips them but the
			// tabs are still built.
			PolicyProduct selectedPolicy = listPolicy.get(policyListIndex);
			if (selectedPolicy != null) {
				this.state = selectedPolicy.getLevel();// 保单状态
				this.custType = selectedPolicy.getCategory(); // 是否同一人
			}
			mPolicyBusType = intent
					.getStringExtra("policyBusType");
			init();
		} else {
			Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
			this.finish();
		}
	}

}
