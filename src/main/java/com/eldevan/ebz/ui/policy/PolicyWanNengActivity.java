/*
 * Menu for a universal-life policy with two entries. Both open PolicyAcctTableActivity with the
 * same "policyIndex" extra and differ only in "inoutType": 1 for the first entry and 2 for the
 * second.
 */
package com.eldevan.ebz.ui.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

/**
 * @description 万能险保单子模块
 */
public class PolicyWanNengActivity extends BaseActivity {

	/**
	 * The value is -1 when the extra is missing; it is passed on unchecked.
	 */
	private int policyIndex;//用于传递父界面数据

	/**
	 * @description 初始化界面元素
	 */
	private void init() {
		findViewById(R.id.accttable1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PolicyWanNengActivity.this,PolicyAcctTableActivity.class);
				// The target screen tells the two entries apart only by this value.
				intent.putExtra("inoutType", 1);
				intent.putExtra("policyIndex", policyIndex);
				startActivity(intent);
			}
		});

		findViewById(R.id.accttable2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PolicyWanNengActivity.this,PolicyAcctTableActivity.class);
				intent.putExtra("policyIndex", policyIndex);
				intent.putExtra("inoutType", 2);
				startActivity(intent);
			}
		});
	}
		@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.ebz_policywanneng_list);

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();		
		policyIndex = intent.getIntExtra("policyIndex", -1);

		init();

	}

}
