/*
 * Lists six common-question rows and opens a detail screen for the tapped one. The activity itself
 * is the single click listener for all six rows, so onClick tells them apart by view id. onCreate
 * must inflate the layout before calling bindViews, which both caches the rows and registers the
 * listener.
 */
package com.eldevan.ebz.ui.usersettings.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

/**
 * 客服帮助页面
 *   常见问题
 * 
 */
public class HelpCustomerMoreAcitvity extends BaseActivity implements OnClickListener{
	
	private LinearLayout question1Layout;	
	private LinearLayout question2Layout;
	private LinearLayout question3Layout;
	private LinearLayout question4Layout;
	private LinearLayout question5Layout;
	private LinearLayout question6Layout;
	private void bindViews() {
		question1Layout = (LinearLayout) findViewById(R.id.layout_question_001);
		question2Layout = (LinearLayout) findViewById(R.id.layout_question_002);
		question3Layout = (LinearLayout) findViewById(R.id.layout_question_003);
		question4Layout = (LinearLayout) findViewById(R.id.layout_question_004);
		question5Layout = (LinearLayout) findViewById(R.id.layout_question_005);
		question6Layout = (LinearLayout) findViewById(R.id.layout_question_006);
		// Registering this activity on every row sends all taps to onClick below.
		question1Layout.setOnClickListener(this);
		question2Layout.setOnClickListener(this);
		question3Layout.setOnClickListener(this);
		question4Layout.setOnClickListener(this);
		question5Layout.setOnClickListener(this);
		question6Layout.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// Rows 1 to 5 open HelpCustomerDetail_001 through _005, and row 6 opens
		// HelpCustomerDetail_00X_others; e.g. a tap on layout_question_004 starts
		// HelpCustomerDetail_004.
		switch (v.getId()) {
		case R.id.layout_question_001:
			Intent intent1 = new Intent(HelpCustomerMoreAcitvity.this,HelpCustomerDetail_001.class);
			startActivity(intent1);
			break;
		case R.id.layout_question_002:
			Intent intent2 = new Intent(HelpCustomerMoreAcitvity.this,HelpCustomerDetail_002.class);
			startActivity(intent2);
			break;
		case R.id.layout_question_003:
			Intent intent3 = new Intent(HelpCustomerMoreAcitvity.this,HelpCustomerDetail_003.class);
			startActivity(intent3);
			break;
		case R.id.layout_question_004:
			Intent intent4 = new Intent(HelpCustomerMoreAcitvity.this,HelpCustomerDetail_004.class);
			startActivity(intent4);
			break;
		case R.id.layout_question_005:
			Intent intent5 = new Intent(HelpCustomerMoreAcitvity.this,HelpCustomerDetail_005.class);
			startActivity(intent5);
			break;
		case R.id.layout_question_006:
			Intent intent6 = new Intent(HelpCustomerMoreAcitvity.this,HelpCustomerDetail_00X_others.class);
			startActivity(intent6);
			break;
		// Any other id is ignored, since only the six rows send clicks here.
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout has to be set first because bindViews looks up the rows in it.
		setContentView(R.layout.ebz_helpcustomermore_activity);
		super.onCreate(savedInstanceState);
		bindViews();
	}

}
