/*
 * Builds a menu screen whose six rows each open another screen. onCreate sets the layout,
 * initComponent looks up the rows, and initevent attaches a click listener to each row. The 保障分析
 * row first shows a consent dialog before it opens its screen.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;

//无需登录的主界面
public class MianLoginActivity extends BaseActivity{
	
	/**
	 * The six row fields are looked up once in initComponent and are null before it runs. Their
	 * ids must exist in ebz_mianlogin_activity, or findViewById returns null and initevent fails.
	 */
	RelativeLayout checkpolicy_laytout ;//查看保单
	RelativeLayout linkman_layout;//修改联系人
	RelativeLayout huankuan_layout;
	RelativeLayout hongli_layout;
	RelativeLayout policy_receipt;
	RelativeLayout baozhangfenxi;
	private void initComponent(){
		checkpolicy_laytout = (RelativeLayout)findViewById(R.id.checkpolicy);
		linkman_layout = (RelativeLayout)findViewById(R.id.change_linkman);
		huankuan_layout  =(RelativeLayout)findViewById(R.id.huankuan);
		hongli_layout = (RelativeLayout)findViewById(R.id.hongli_layout);
		policy_receipt = (RelativeLayout)findViewById(R.id.policy_receipt);
		baozhangfenxi = (RelativeLayout)findViewById(R.id.baozhangfenxi);
		
	}
	
	/**
	 * Each row opens its own screen. This needs initComponent to have run first, since the
	 * listeners are set on the fields it fills.
	 */
	private void initevent(){
		checkpolicy_laytout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MianLoginActivity.this,MiancheckpolicyActivity.class);
				startActivity(intent);
			}
		});
		linkman_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MianLoginActivity.this,MianlinkmanActivity.class);
				startActivity(intent);
			}
		});
		huankuan_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MianLoginActivity.this,MianHuankuanStepOneActivity.class);
				startActivity(intent);
				
			}
		});
		hongli_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MianLoginActivity.this,HonglitipAcitvity.class);
				startActivity(intent);
			}
		});
		policy_receipt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MianLoginActivity.this,PolicyReceiptActivity.class);
				startActivity(intent);
			}
		});
		baozhangfenxi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the listener passed here starts the analysis web screen, so it opens only
				// through the 同意 button. The second listener is null, so this code starts nothing
				// for 不同意, and the last two strings are the button labels.
				DialogHelper.showCustomConfirmDialog(MianLoginActivity.this, "您填写的信息将仅用于测算用户寿险保障情况。", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MianLoginActivity.this, MianSafeAnalyzePolicyWebActivity.class);
						startActivity(intent);
					}
				}, null, "同意", "不同意");
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the content view is already in place when
		// BaseActivity.onCreate runs. initComponent's findViewById calls rely on it too.
		setContentView(R.layout.ebz_mianlogin_activity);
		super.onCreate(savedInstanceState);
		initComponent();
		initevent();
	}
}
