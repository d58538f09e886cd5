/*
 * Menu screen for an investment-linked policy. It reads the "policyIndex" extra once and passes it
 * unchanged to whichever of five screens the user taps: account info, apply info, deal info, flow
 * info or the monthly statement. Each row's listener starts its target with the same extra name,
 * so every child screen finds the same policy in PolicyCache.
 */
package com.eldevan.ebz.ui.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

/**
 * @description 投连险保单子模块，账户信息界面、申请详情等的入口界面
 */
public class PolicyToulianActivity extends BaseActivity {

	/**
	 * The value is -1 when the extra is missing; it is forwarded as is and never checked here.
	 */
	private int policyIndex;//用于传递父界面数据

	/**
	 * @description 初始化界面元素
	 */
	private void init() {
		findViewById(R.id.accountinfo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到保单账户信息界面
				Intent intent = new Intent(PolicyToulianActivity.this,PolicyAccountInfoActivity.class);
				// Each target reads this key, so renaming it here means renaming it in every child
				// screen too.
				intent.putExtra("policyIndex", policyIndex);
				startActivity(intent);
			}
		});

		findViewById(R.id.applyinfo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PolicyToulianActivity.this,PolicyApplyInfoActivity.class);
				intent.putExtra("policyIndex", policyIndex);
				startActivity(intent);
			}
		});

		findViewById(R.id.dealinfo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PolicyToulianActivity.this,PolicyDealInfoActivity.class);
				intent.putExtra("policyIndex", policyIndex);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.flowinfo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PolicyToulianActivity.this,PolicyFlowInfoActivity.class);
				intent.putExtra("policyIndex", policyIndex);
				startActivity(intent);
			}
		});
		findViewById(R.id.toulianstatement).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PolicyToulianActivity.this,PolicyToulianStatementActivity.class);
				intent.putExtra("policyIndex", policyIndex);
				startActivity(intent);
			}
		});		
	
	}
		@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.ebz_policytoulian_list);

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();		
		// The listeners read this field when they are clicked, not when they are set, so it only
		// has to be set before any click.
		policyIndex = intent.getIntExtra("policyIndex", -1);

		init();

	}

}
