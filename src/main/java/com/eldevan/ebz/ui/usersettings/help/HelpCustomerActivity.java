/*
 * Shows a help screen with three expandable question rows and a link to more questions. onCreate
 * inflates the layout, then bindViews caches the views, then setListeners wires them; that order
 * is needed because the listeners use the cached fields. Each question row toggles its own answer
 * panel, and opening one hides the other two, so after any opening tap exactly one answer is
 * visible. Collapsing the second answer also refreshes a tip text that quotes the level-four loan
 * limit from AppConfig.
 */
package com.eldevan.ebz.ui.usersettings.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.log.Logger;

/**
 * 客服帮助页面
 *
 */
public class HelpCustomerActivity extends BaseActivity {
	private LinearLayout question1Layout;
	private LinearLayout answer1Layout;
	private LinearLayout question2Layout;
	private LinearLayout answer2Layout;
	private LinearLayout question3Layout;
	private LinearLayout answer3Layout;
	private LinearLayout moreQuestionLayout;
	private TextView tipText;
	/**
	 * Looks up the views in the inflated layout; run before setContentView, findViewById would
	 * find nothing and every field would be null.
	 */
	private void bindViews() {
		question1Layout = (LinearLayout) findViewById(R.id.layout_question_001);
		question2Layout = (LinearLayout) findViewById(R.id.layout_question_002);
		question3Layout = (LinearLayout) findViewById(R.id.layout_question_003);
		moreQuestionLayout = (LinearLayout) findViewById(R.id.layout_morequestion);
		answer1Layout = (LinearLayout) findViewById(R.id.layout_answer_001);
		answer2Layout = (LinearLayout) findViewById(R.id.layout_answer_002);
		answer3Layout = (LinearLayout) findViewById(R.id.layout_answer_003);
		tipText = (TextView) findViewById(R.id.tv_tip);
	}
	
	private void setListeners() {
		question1Layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping an open answer only hides it, while tapping a closed one shows it and
				// hides answers 2 and 3; e.g. with answer 3 open, tapping question 1 leaves only
				// answer 1 visible.
				if (answer1Layout.getVisibility() == View.VISIBLE) {
					answer1Layout.setVisibility(View.GONE);
				}else{
					answer1Layout.setVisibility(View.VISIBLE);
					answer2Layout.setVisibility(View.GONE);
					answer3Layout.setVisibility(View.GONE);
				}
			}
		});
		question2Layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (answer2Layout.getVisibility() == View.VISIBLE) {
					// Collapsing answer 2 also rewrites the tip text. AppConfig.loanLimitLevel4
					// divided by 10000.0 gives the 万元 amount, e.g. 300000 shows as 30.0.
					String temp = "保单借款业务解释：保险合同具有借款功能且为有效状态，且保单的投保人与被保险人为同一人时，客户可以点击 “保单借款”功能，办理借款金额小于"	+ AppConfig.loanLimitLevel4 / 10000.0+ "万元的保单借款业务。" +
							"\n1)\t借款人输入借款账姓户名时，将自动带入操作人姓名，且不允许修改。" +
							"\n2)\t用户应具有四级权限，且保单投被保人为同一人的保单才可操作借款，合同犹豫期内不允许借款。" +
							"\n3)\t通过移动助手进行保单借款的最高借款限额为保单现金价值的80%。" +
							"\n4)\t如果用户符合以上条件仍然借款失败，请向总部推广小组反馈问题。";
					tipText.setText(temp);
					// Logs the raw limit before the division, so 300000 appears as 300000 in the
					// log while the tip shows 30.0.
					Logger.info("ebz", "jiekuan_max_level_4 = " + AppConfig.loanLimitLevel4);
					answer2Layout.setVisibility(View.GONE);
				}else{
					answer1Layout.setVisibility(View.GONE);
					answer2Layout.setVisibility(View.VISIBLE);
					answer3Layout.setVisibility(View.GONE);
				}
			}
		});
		question3Layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (answer3Layout.getVisibility() == View.VISIBLE) {
					answer3Layout.setVisibility(View.GONE);
				}else{
					answer1Layout.setVisibility(View.GONE);
					answer2Layout.setVisibility(View.GONE);
					answer3Layout.setVisibility(View.VISIBLE);
				}
			}
		});
		// Opens the longer list of common questions as a separate screen.
		moreQuestionLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpCustomerActivity.this, 
						HelpCustomerMoreAcitvity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_helpcustomer_activity);
		super.onCreate(savedInstanceState);
		bindViews();
		setListeners();
	}

}
