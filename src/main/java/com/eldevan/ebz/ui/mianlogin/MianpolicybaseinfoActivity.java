/*
 * Displays the basic details of one policy and lets the user open its full detail page. onCreate
 * copies the Intent extras into the t_ fields, and initComponent then finds the text views and
 * fills them from those fields, masking the ID number through MaskUtil. initevent makes the
 * more-info text clickable. That click passes mobile, branchNo and polNo on to
 * MianPolicyDetailCodeActivity, so those three extras must reach this screen for the detail step
 * to get them.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.MaskUtil;

public class MianpolicybaseinfoActivity extends BaseActivity {

	
	TextView moreinfo;
	TextView polname_txt;
	TextView polno_txt;
	TextView holder_txt;
	TextView idcard_txt;
	TextView data_txt;
	TextView firstpay_txt;
	TextView quota_txt;
	
	
	/**
	 * Values taken from the launching Intent. A missing extra leaves its field null, because
	 * getStringExtra returns null for an absent key.
	 */
	String t_polname;
	String t_polno;
	String t_holder;
	String t_idcard;
	String t_data;
	String t_firstpay;
	String t_quota;
	
	/**
	 * These two are not shown on screen and are kept only to forward to the detail page together
	 * with t_polno.
	 */
	String t_mobile;
	String t_branchNo;
	
	
	private void initComponent(){
		polname_txt = (TextView) findViewById(R.id.polname_txt);
		polno_txt = (TextView) findViewById(R.id.polno_txt);
		holder_txt = (TextView) findViewById(R.id.holder_txt);
		idcard_txt = (TextView) findViewById(R.id.idcard_txt);
		data_txt = (TextView) findViewById(R.id.data_txt);
		firstpay_txt = (TextView) findViewById(R.id.firstpay_txt);
		quota_txt = (TextView) findViewById(R.id.quota_txt);
		moreinfo = (TextView) findViewById(R.id.moreinfo);
		
		polname_txt.setText(t_polname);
		polno_txt.setText(t_polno);
		holder_txt.setText(t_holder);
		
		//身份证号脱敏显示
		idcard_txt.setText(MaskUtil.maskLastFour(t_idcard));
		
		data_txt.setText(t_data);
		firstpay_txt.setText(t_firstpay);
		quota_txt.setText(t_quota);
	}
	/**
	 * 事件监听
	 */
	private void initevent(){
		moreinfo.setOnClickListener(new OnClickListener(){//单击查看详情按钮
			@Override
			public void onClick(View arg0) {
				// The detail screen gets the phone number, branch number and policy number that
				// onCreate read.
				Intent intent = new Intent(MianpolicybaseinfoActivity.this,MianPolicyDetailCodeActivity.class);
				intent.putExtra("mobile", t_mobile);
				intent.putExtra("branchNo", t_branchNo);
				intent.putExtra("polNo", t_polno);
				startActivity(intent);
			}});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_mianpolicybaseinfo_activity);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		t_polname = intent.getStringExtra("polName");
		t_polno = intent.getStringExtra("polNo");
		t_holder = intent.getStringExtra("holderName");
		t_idcard = intent.getStringExtra("idNo");
		t_data = intent.getStringExtra("activeDate");
		t_firstpay = intent.getStringExtra("paymentAmount");
		t_quota = intent.getStringExtra("faceAmount");
		
		
		t_mobile  = intent.getStringExtra("mobile");
		t_branchNo = intent.getStringExtra("branchNo");
		
		// The t_ fields must be filled before initComponent copies them into the views, and
		// moreinfo must be found before initevent uses it.
		initComponent();
		initevent();
	}

	
	
}
